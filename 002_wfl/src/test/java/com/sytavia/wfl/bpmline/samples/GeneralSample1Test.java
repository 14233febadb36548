package com.sytavia.wfl.bpmline.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

/** The definitions part of GeneralSample1: process definitions, the steps of "4", agents. */
public class GeneralSample1Test
{
    private IWFSession session;
    private StringWriter log = new StringWriter();
    private WriterAppender appender;

    @BeforeClass
    public static void standIns() throws Exception
    {
        StandIns.start();
    }

    /** Opens the session first, as it resets the log set-up, then records the sample's lines. */
    @Before
    public void logIn() throws Exception
    {
        session = BpmLineHelper.getSession();
        appender = new WriterAppender(new PatternLayout("%m%n"), log);
        Logger.getLogger("GeneralSample1").addAppender(appender);
    }

    @After
    public void logOut() throws Exception
    {
        Logger.getLogger("GeneralSample1").removeAppender(appender);
        session.logout();
    }

    @Test
    public void definitionsAreTheLiveProcessesOfTheStandardClass() throws Exception
    {
        GeneralSample1.showProcessDefinitions(session);
        assertTrue(log.toString(), log.toString().contains("Process : Request (Id: 1) Status: active"));
        assertTrue(log.toString(), log.toString().contains("Process : Order (Id: 4) Status: active"));
        // 5 is deleted, 6 is not of the standard class
        assertFalse(log.toString(), log.toString().contains("Complaint"));
        assertFalse(log.toString(), log.toString().contains("Stocktaking"));
        assertEquals(2, session.getProcessDefinitions().getCount());
    }

    @Test
    public void stepsOfDefinition4ShowTheirAgentsAndTimer() throws Exception
    {
        GeneralSample1.showProcessSteps(session);
        String out = log.toString();
        assertTrue(out, out.contains("steps count=" + StandIns.value("SELECT COUNT(*) FROM pd_object WHERE pd_id = 4")));
        assertTrue(out, out.contains("Step details for  : Enter order"));
        assertTrue(out, out.contains("Agent -> Id[1]Name[CreditCheck]"));
        assertTrue(out, out.contains("Agent -> Id[2]Name[Invoice]"));
        assertTrue(out, out.contains("Timer Id[403] TimerAgentInfo[Escalate after one day without shipping]Timeout[1440]"));
        assertTrue(out, out.contains("Agent -> Id[4]Name[Escalate]"));
    }

    @Test
    public void agentsAreThoseNotRunOnTheClient() throws Exception
    {
        GeneralSample1.showAgents(session);
        String out = log.toString();
        assertTrue(out, out.contains("cnt: " + StandIns.value("SELECT COUNT(*) FROM agent WHERE location NOT IN (0, 2)")));
        assertTrue(out, out.contains("Id[3]Name[Reminder]Extension[js]Location[1]]Info[Mails a reminder]"));
        assertFalse(out, out.contains("LocalPrint"));
    }
}
