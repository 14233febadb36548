/*
 * Checks SessionSample1's helpers: counters, rights, configuration and the kind of session. One
 * session is shared by all tests; it is opened after StandIns.start in logIn and logged out once
 * in logOut. Expected values come from the server's tables or from the rights Blueline.ini grants.
 */
package com.sytavia.wfl.bpmline.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.bpmline.api.EnumSysRights;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

public class SessionSample1Test
{
    private static IWFSession session;

    @BeforeClass
    public static void logIn() throws Exception
    {
        StandIns.start();
        // Shared by every test, so no test may log it out.
        session = BpmLineHelper.getSession();
    }

    @AfterClass
    public static void logOut() throws Exception
    {
        session.logout();
    }

    @Test
    public void counterStartsAtTheStartValueAndAddsTheIncrementPerObjectName() throws Exception
    {
        // The nanoTime suffix gives a name unused before, so the counter starts fresh: 500, then
        // 500 + 7 = 507, and another name starts again at 500.
        String name = "SessionSample1Test-" + System.nanoTime();
        assertEquals(500, SessionSample1.nextCounterValue(session, 8612, 500, 7, name));
        assertEquals(507, SessionSample1.nextCounterValue(session, 8612, 500, 7, name));
        assertEquals(500, SessionSample1.nextCounterValue(session, 8612, 500, 7, name + "-other"));
    }

    @Test
    public void rightsAreThoseTheIniGrantsTheUser() throws Exception
    {
        // Blueline.ini grants sampleuser the wfSystems rights 1-4: bits 1, 2, 4 and 8
        assertEquals(15, session.getAllowedRights());
        // showRights doubles the right from rtSYS_Metadata up to rtSYS_CreateWfPIViewDef and ORs
        // in each granted one: 1 | 2 | 4 | 8 = 15.
        assertEquals(15, SessionSample1.showRights(session));
        // a mask passes when one of its rights is granted
        assertTrue(session.checkRights(EnumSysRights.rtSYS_QueryPI | EnumSysRights.rtSYS_CreateWfProcDef));
        // On its own rtSYS_CreateWfProcDef is refused, so the mask above passed on rtSYS_QueryPI.
        assertFalse(session.checkRights(EnumSysRights.rtSYS_CreateWfProcDef));
    }

    @Test
    public void configurationReadsTheServersValues() throws Exception
    {
        // The expected value is read straight from bpm_configuration.
        assertEquals(StandIns.value("SELECT myvalue FROM bpm_configuration WHERE myapplication = 'SAMPLES'"
            + " AND mysection = 'COUNTER' AND mykey = 'INCREMENT'"),
            SessionSample1.readConfiguration(session, "SAMPLES", "COUNTER", "INCREMENT"));
        // A key with no entry, here one that holds a quote, reads as null.
        assertNull(SessionSample1.readConfiguration(session, "SAMPLES", "COUNTER", "NO'KEY"));
    }

    @Test
    public void onlyAUserSessionIsAUserSession() throws Exception
    {
        assertTrue(SessionSample1.showUser(session));
        // A second, system session, logged out in the finally even when the assertion fails.
        IWFSession system = BpmLineHelper.getSystemSession();
        try
        {
            assertFalse(SessionSample1.showUser(system));
        }
        finally
        {
            system.logout();
        }
    }
}
