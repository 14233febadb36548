/*
 * Tests WorkItemSample1's helpers: creating an instance, finding a work item in a basket,
 * descriptors, locks, and main run as a whole. Each test opens its own sessions and logs them out
 * in a finally. Values written on one session are read back on a fresh one, or checked through
 * StandIns.value queries. StandIns.start must run first, since it sets the server settings the
 * sessions use.
 */
package com.sytavia.wfl.bpmline.samples;

import static com.sytavia.wfl.bpmline.samples.StandIns.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

public class WorkItemSample1Test
{
    @BeforeClass
    public static void standIns() throws Exception
    {
        StandIns.start();
    }

    private static long newInBasket23(IWFSession session) throws Exception
    {
        // Basket 23's count of new work items, taken before and after createPI.
        return WorkItemSample1.getWorkBasket(session, "23").getWorkBasketContent().getNewWorkItemCount();
    }

    private static String value(IWFDescriptors descriptors, String guid) throws Exception
    {
        // The descriptor's first value, at index 0, as text.
        return descriptors.getItemByGUIDWF(guid).getValue(0L).toString();
    }

    @Test
    public void createdInstanceHasItsWorkItemAtTheStartStepOfTheTargetBasket() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            long before = newInBasket23(session);
            IWFProcessInstance pi = WorkItemSample1.createPI(session);
            // working_status < 8 picks the new instance's open work item.
            String wiid = (String) StandIns.value("SELECT wi_id FROM work_item WHERE working_status < 8 AND igz = " + pi.getGUID());
            // Looked up through basket 23; an id the basket does not hold gives null, as the end
            // of the test shows.
            IWFWorkItem wi = WorkItemSample1.getWorkItem(session, "23", wiid);
            assertNotNull(wi);
            assertEquals(pi.getGUID(), wi.getProcessInstance().getGUID());
            assertEquals("Register", wi.getCurrentProcessStep().getName());
            // createPI adds exactly one new work item to basket 23.
            assertEquals(before + 1, newInBasket23(session));
            // the error path: an item the basket does not hold is not found
            assertNull(WorkItemSample1.getWorkItem(session, "23", "WI-9001"));
        }
        finally
        {
            session.logout();
        }
    }

    @Test
    public void descriptorsSetOnAnInstanceAndItsWorkItemAreReadBackOnAFreshSession() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            WorkItemSample1.setPIDescriptors(session, "9002");
            // This session is then logged out, so the reads below come from what the server saved
            // and not from cached objects.
            WorkItemSample1.setWIDescriptors(session, "WI-9002");
        }
        finally
        {
            session.logout();
        }
        session = BpmLineHelper.getSession();
        try
        {
            IWFDescriptors descriptors = WorkItemSample1.getProcessInstance(session, "9002").getDescriptorsWF();
            assertEquals("myname", value(descriptors, "PI_NAME"));
            assertEquals("111", value(descriptors, "PI_CUSTOM1"));
            assertEquals("val2", value(descriptors, "PI_CUSTOM2"));
            // The work item's own descriptors also show PI_CUSTOM1 as 111.
            assertEquals("111", value(session.getWorkItem("WI-9002").getDescriptorsWF(), "PI_CUSTOM1"));
        }
        finally
        {
            session.logout();
        }
    }

    @Test
    public void lockShowsInTheLockInfosUntilReleased() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        // A second session of the same user, to see the lock from another session's side.
        IWFSession other = BpmLineHelper.getSession();
        try
        {
            IWFWorkItem wi = WorkItemSample1.getWorkItem(session, "21", "WI-9001");
            // Lock 1 is set and then released with the same number.
            wi.setLockWF(1);
            IWFLockEntries entries = wi.getLockEntries();
            assertEquals(1, entries.getCount());
            // One lock entry, held by the user the samples log in as.
            assertEquals("sampleuser", entries.getItem(0).getUserName());
            // 1 locked by this session, 2 by another one
            assertEquals(1, wi.getLockInfos().getItem(0).getInfo());
            assertEquals(2, WorkItemSample1.getWorkItem(other, "21", "WI-9001").getLockInfos().getItem(0).getInfo());
            wi.releaseLockWF(1);
            // After the release no lock infos remain.
            assertEquals(0, wi.getLockInfos().getCount());
        }
        finally
        {
            session.logout();
            other.logout();
        }
    }

    @Test
    public void mainRunsTheScenario() throws Exception
    {
        // Runs main with System.out and System.err captured into one text.
        String printed = StandIns.printed(WorkItemSample1.class);
        // Any text containing "Exception", such as a printed stack trace, fails the test.
        assertFalse(printed, printed.contains("Exception"));
        // The run must reach the basket User1 and report the lock held by sampleuser.
        assertContains(printed, "Work basket: User1", "Locked by User : sampleuser");
    }
}
