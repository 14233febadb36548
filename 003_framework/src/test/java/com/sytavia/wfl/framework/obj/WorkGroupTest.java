package com.sytavia.wfl.framework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** A work group known by id and name only, as enumUsers builds them, loads the rest on use. */
public class WorkGroupTest extends StandInTest
{
    @Test
    public void visibilitySetBeforeTheLoadIsKept() throws Exception
    {
        // seed: 22 Team A, visible
        WorkGroup team = new WorkGroup(session, 22, "Team A");
        team.setVisible(false);
        assertEquals("Work group of the sales team", team.getDescription());
        assertFalse(team.isVisible());
    }
}
