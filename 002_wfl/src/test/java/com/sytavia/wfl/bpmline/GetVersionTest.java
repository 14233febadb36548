/*
 * Checks that GetVersion's main prints only "BpmlineInterfaceVersion:" followed by
 * GetVersion.getVersion(); trim drops the trailing line break.
 */
package com.sytavia.wfl.bpmline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sytavia.wfl.bpmline.samples.StandIns;

public class GetVersionTest
{
    @Test
    public void mainPrintsTheInterfaceVersion() throws Exception
    {
        assertEquals("BpmlineInterfaceVersion:" + GetVersion.getVersion(), StandIns.printed(GetVersion.class).trim());
    }
}
