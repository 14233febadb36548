package com.sytavia.wfl.bpmline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.sytavia.ShowVersion;

/** Runs against the packaged jar, whose manifest carries the version (kept out of package com.sytavia,
 * so that package is defined by the jar). */
public class ShowVersionIT
{
    @Test
    public void printsTheProjectVersionFromTheJarManifest()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out));
        try
        {
            ShowVersion.main(new String[0]);
        }
        finally
        {
            System.setOut(old);
        }
        assertEquals("ImplementationVersion = " + System.getProperty("project.version"), out.toString().trim());
    }
}
