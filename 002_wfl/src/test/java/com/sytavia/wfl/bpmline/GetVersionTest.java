package com.sytavia.wfl.bpmline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionTest
{
    @Test
    public void mainPrintsTheInterfaceVersion()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out));
        try
        {
            GetVersion.main(new String[0]);
        }
        finally
        {
            System.setOut(old);
        }
        assertEquals("BpmlineInterfaceVersion:" + GetVersion.getVersion(), out.toString().trim());
    }
}
