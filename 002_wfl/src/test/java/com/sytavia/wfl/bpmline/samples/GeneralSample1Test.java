/*
 * Checks the lines GeneralSample1 logs for process definitions, the steps of definition "4" and
 * agents. Each test opens its own session, then captures the GeneralSample1 logger into a
 * StringWriter through StandIns.log. It compares what was written with fixed names and with counts
 * queried from the server's tables. Expected counts come from pd_object, pd_transition and agent,
 * so the tests follow the data.
 */
package com.sytavia.wfl.bpmline.samples;

import static com.sytavia.wfl.bpmline.samples.StandIns.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFTransition;
import com.sytavia.wfl.bpmline.api.IWFTransitions;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

/** The definitions part of GeneralSample1: process definitions, the steps of "4", agents. */
public class GeneralSample1Test
{
    private IWFSession session;
    private StringWriter log;

    @BeforeClass
    public static void standIns() throws Exception
    {
        // Must run before any session, since BpmLineHelper reads the server settings it sets.
        StandIns.start();
    }

    /** Opens the session first, as it resets the log set-up, then records the sample's lines. */
    @Before
    public void logIn() throws Exception
    {
        session = BpmLineHelper.getSession();
        // A new writer for each test, so every test reads only the lines logged after its own
        // log-in.
        log = StandIns.log("GeneralSample1");
    }

    @After
    public void logOut() throws Exception
    {
        session.logout();
    }

    @Test
    public void definitionsAreTheLiveProcessesOfTheStandardClass() throws Exception
    {
        GeneralSample1.showProcessDefinitions(session);
        String out = log.toString();
        // Only definitions 1 and 4 are expected, each with its id and active status.
        assertContains(out, "Process : Request (Id: 1) Status: active", "Process : Order (Id: 4) Status: active");
        // 5 is deleted, 6 is not of the standard class
        assertFalse(out, out.contains("Complaint"));
        assertFalse(out, out.contains("Stocktaking"));
        // The collection holds just these two, so the excluded definitions are left out of it and
        // not only out of the log.
        assertEquals(2, session.getProcessDefinitions().getCount());
    }

    @Test
    public void stepsOfDefinition4ShowTheirAgentsAndTimer() throws Exception
    {
        GeneralSample1.showProcessSteps(session);
        // The logged step count must equal the pd_object rows of definition 4, and its agents and
        // its timer with its 1440 timeout must appear.
        assertContains(log.toString(), "steps count=" + StandIns.value("SELECT COUNT(*) FROM pd_object WHERE pd_id = 4"),
            "Step details for  : Enter order", "Agent -> Id[1]Name[CreditCheck]", "Agent -> Id[2]Name[Invoice]",
            "Timer Id[403] TimerAgentInfo[Escalate after one day without shipping]Timeout[1440]", "Agent -> Id[4]Name[Escalate]");
    }

    @Test
    public void stepsOfDefinition4KnowTheirTransitionsAndTheAgentInfoOfTheirVersion() throws Exception
    {
        IWFProcessDefinition definition = session.getProcessDefinitions().getItemByGUID("4");
        IWFTransitions transitions = definition.getProcessSteps().getItemByGUID("401").getOutgoingTransitions();
        // The outgoing transitions of step 401 are expected to number as many as pd_transition
        // holds for all of definition 4.
        assertEquals(StandIns.number("SELECT COUNT(*) FROM pd_transition WHERE pd_id = 4"), transitions.getCount());
        IWFTransition entered = transitions.getItem(0L);
        assertEquals("Enter order", entered.getSourceProcessStep().getName());
        assertEquals("Check credit", entered.getTargetProcessStep().getName());
        // Step 402's agent info is read through the first version of the definition, not the
        // definition itself.
        assertEquals("Credit check of the order",
            definition.getProcessDefinitionVersions().getItem(0L).getProcessSteps().getItemByGUID("402").getAgentInfo());
    }

    @Test
    public void agentsAreThoseNotRunOnTheClient() throws Exception
    {
        GeneralSample1.showAgents(session);
        String out = log.toString();
        // The logged count must equal the agents whose location is neither 0 nor 2; Reminder, at
        // location 1, is listed with its details.
        assertContains(out, "cnt: " + StandIns.value("SELECT COUNT(*) FROM agent WHERE location NOT IN (0, 2)"),
            "Id[3]Name[Reminder]Extension[js]Location[1]]Info[Mails a reminder]");
        assertFalse(out, out.contains("LocalPrint"));
    }
}
