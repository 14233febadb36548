package com.sytavia.wfl.bpmline.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFHistoryEvents;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.api.IWFWorkItems;
import com.sytavia.wfl.bpmline.api.WFClassFactory;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmlineimpl.WFProcessInstance;

/**
 * The work-item actions of WorkItemSample1, each on instances of its own (createPI: the work item
 * at "Register" in basket 23), read back on a fresh session.
 */
public class WorkItemActionsTest
{
    /**
     * The session the samples act through; BpmLineHelper opens it anew for every test.
     */
    private IWFSession session;
    /** A User1 session, to hold work items locked. */
    private IWFSession other;

    /**
     * Runs once for the class, so it runs before logIn opens the first sessions of any test.
     */
    @BeforeClass
    public static void standIns() throws Exception
    {
        StandIns.start();
    }

    @Before
    public void logIn() throws Exception
    {
        session = BpmLineHelper.getSession();
        other = BpmLineHelper.getUser1Session();
    }

    @After
    public void logOut() throws Exception
    {
        session.logout();
        other.logout();
    }

    /** A new instance of createPI: its work item. */
    private String newWorkItem() throws Exception
    {
        // Each call starts its own instance, so no two tests act on the same work item; the new
        // instance's only work item is at index 0.
        return WorkItemSample1.createPI(session).getWorkItems().getItem(0L).getGUID();
    }

    /** The open work items of an instance on a fresh session as step@basket, sorted. */
    private static String items(String piid) throws Exception
    {
        // A fresh session shows what was stored rather than what the acting session still holds,
        // and finally logs it out even when a read fails.
        IWFSession fresh = BpmLineHelper.getSession();
        try
        {
            IWFWorkItems items = fresh.getProcessInstance(piid).getWorkItems();
            List names = new ArrayList();
            for (long i = 0; i < items.getCount(); i++)
                names.add(items.getItem(i).getCurrentProcessStep().getName() + "@" + items.getItem(i).getCurrentWorkBasket().getId());
            // Sorting makes the result independent of the order the items come back in, e.g.
            // "[Register@21, Register@23]".
            Collections.sort(names);
            return names.toString();
        }
        finally
        {
            fresh.logout();
        }
    }

    private static String instanceOf(IWFSession session, String wiid) throws Exception
    {
        return session.getWorkItem(wiid).getProcessInstance().getGUID();
    }

    /** Fails unless the action is refused with a message holding the text. */
    private static void assertRefused(ThrowingRunnable action, String text)
    {
        // Fails when nothing or another exception type is thrown; the real message is the
        // assertion text, so a mismatch shows it.
        String message = assertThrows(BpmLineException.class, action).getMessage();
        assertTrue(message, message.contains(text));
    }

    @Test
    public void delegatedWorkItemMovesToTheReceiversBaskets() throws Exception
    {
        String plain = newWorkItem();
        String parallel = newWorkItem();
        String locked = newWorkItem();
        WorkItemSample1.delegateWorkItem(session, plain, false);
        WorkItemSample1.delegateWorkItem(session, parallel, true);
        // the error path: another session holds the work item locked
        other.getWorkItem(locked).setLockWF(15);
        assertRefused(() -> WorkItemSample1.delegateWorkItem(session, locked, true), "Cannot set Lock");
        // the step's receivers: the definition's (23) and those the sample adds (21, 22)
        assertEquals("[Register@21, Register@22, Register@23]", items(instanceOf(session, plain)));
        // A parallel delegation leaves two work items instead, both flagged as having parallel
        // actors.
        assertEquals("[Register@21, Register@24]", items(instanceOf(session, parallel)));
        // The refused delegation leaves the instance as created.
        assertEquals("[Register@23]", items(instanceOf(session, locked)));
        IWFSession fresh = BpmLineHelper.getSession();
        IWFWorkItems items = fresh.getProcessInstance(instanceOf(fresh, parallel)).getWorkItems();
        assertTrue(items.getItem(0L).hasParallelActors() && items.getItem(1L).hasParallelActors());
        assertEquals(256, fresh.getWorkItem(plain).getWorkingStatus());
        fresh.logout();
    }

    @Test
    public void releasedWorkItemsMoveOnUntilTheFinalStepCompletesTheInstance() throws Exception
    {
        IWFProcessInstance pi = WorkItemSample1.createPI(session);
        String piid = pi.getGUID();
        // Releasing with true leaves four open work items, two steps in each of baskets 21 and 22.
        WorkItemSample1.releaseWorkItem(session, pi.getWorkItems().getItem(0L).getGUID(), true);
        assertEquals("[Approve@21, Approve@22, Check@21, Check@22]", items(piid));
        // each to its one next step: the AND join lets the last one through
        for (int i = 0; i < 4; i++)
        {
            // Refreshed before each release, so getItem(0L) comes from the current open work items
            // and not from the list read before the last release.
            pi.refresh();
            WorkItemSample1.releaseWorkItem(session, pi.getWorkItems().getItem(0L).getGUID(), false);
        }
        assertEquals("[Archive@24]", items(piid));
        pi.refresh();
        // Releasing the item at the final step leaves no open work item, and the instance is
        // completed.
        WorkItemSample1.releaseWorkItem(session, pi.getWorkItems().getItem(0L).getGUID(), false);
        assertEquals("[]", items(piid));
        IWFSession fresh = BpmLineHelper.getSession();
        // The cast reaches the implementation class, whose underlying instance reports completion.
        assertTrue(((WFProcessInstance) fresh.getProcessInstance(piid)).getDoxisProcessInstance().isCompleted());
        fresh.logout();
        // the error path: another session holds the work item locked
        String locked = newWorkItem();
        other.getWorkItem(locked).setLockWF(15);
        assertRefused(() -> WorkItemSample1.releaseWorkItem(session, locked, true), "Cannot set Lock");
        assertEquals("[Register@23]", items(instanceOf(session, locked)));
    }

    @Test
    public void suspendedWorkItemIsFlaggedUntilResumed() throws Exception
    {
        String wiid = newWorkItem();
        // Other tests' instances also sit in basket 23, so only the change of this count is
        // checked.
        long fresh23 = WorkItemSample1.getWorkBasket(session, "23").getWorkBasketContent().getNewWorkItemCount();
        WorkItemSample1.suspendWorkItem(session, "", wiid);
        // the suspending session's work item shows it too
        assertEquals("testing..", session.getWorkItem(wiid).getSuspendInfo());
        IWFSession fresh = BpmLineHelper.getSession();
        IWFWorkItem held = fresh.getWorkItem(wiid);
        assertEquals(128, held.getWorkingStatus());
        assertEquals("testing..", held.getSuspendInfo());
        // While suspended, the work item is no longer counted as new in basket 23.
        assertEquals(fresh23 - 1, WorkItemSample1.getWorkBasket(fresh, "23").getWorkBasketContent().getNewWorkItemCount());
        fresh.logout();
        // back as new, in the basket named at the suspension
        WorkItemSample1.resumeWorkItem(session, "", wiid);
        assertEquals("[Register@21]", items(instanceOf(session, wiid)));
        fresh = BpmLineHelper.getSession();
        // Working status 2 after the resume, where it was 128 while suspended.
        assertEquals(2, fresh.getWorkItem(wiid).getWorkingStatus());
        fresh.logout();
        // the error path: another session holds the work item locked
        String locked = newWorkItem();
        other.getWorkItem(locked).setLockWF(1);
        // This refusal is checked by its error number, not by its message.
        assertEquals(550, assertThrows(BpmLineException.class, () -> WorkItemSample1.suspendWorkItem(session, "", locked)).getErrno());
    }

    @Test
    public void copyStandsInTheReceiversBasket() throws Exception
    {
        String wiid = newWorkItem();
        // The copy stands at 21, and the original stays at 23.
        WorkItemSample1.sendCopy(session, wiid);
        assertEquals("[Register@21, Register@23]", items(instanceOf(session, wiid)));
        // the error path: a receiver without a participant
        assertRefused(() -> session.getWorkItem(wiid).sendCopy(WFClassFactory.createReceiver(session), "copy"), "NO PARTICIPANT FOUND");
    }

    @Test
    public void historyEventShowsInTheHistoryOfTheInstance() throws Exception
    {
        String wiid = newWorkItem();
        WorkItemSample1.writeHistory(session, wiid);
        IWFSession fresh = BpmLineHelper.getSession();
        IWFHistoryEvents events = fresh.getProcessInstance(instanceOf(fresh, wiid)).getHistoryEvents();
        fresh.logout();
        // A new instance has no history, so the one event is the one writeHistory wrote.
        assertEquals(1, events.getCount());
        assertEquals(911, events.getItem(0L).getEventType());
        assertTrue(events.getItem(0L).getEventText().startsWith("copying at "));
        // the error path: a work item that is in no basket any more (WI-11 is archived)
        assertEquals(528, assertThrows(BpmLineException.class, () -> WorkItemSample1.writeHistory(session, "WI-11")).getErrno());
    }

    @Test
    public void stoppingParallelActorsLeavesOnlyTheCurrentOne() throws Exception
    {
        WorkItemSample1.stopParallelActors(session);
        // The sample creates its own instance; it is found as the highest igz in gst, which holds
        // only while no other instance is created meanwhile.
        String piid = StandIns.value("SELECT MAX(igz) FROM gst").toString();
        assertEquals("[Register@21]", items(piid));
        IWFSession fresh = BpmLineHelper.getSession();
        assertFalse(fresh.getProcessInstance(piid).getWorkItems().getItem(0L).hasParallelActors());
        fresh.logout();
        // the error path: another session holds the work item locked
        String wiid = newWorkItem();
        WorkItemSample1.delegateWorkItem(session, wiid, true);
        // The parallel work item that the delegation put into basket 21 for this instance.
        String parallel = (String) StandIns.value("SELECT wi_id FROM work_item WHERE working_status < 8 AND cur_actor_id = 21"
            + " AND igz = " + instanceOf(session, wiid));
        other.getWorkItem(parallel).setLockWF(1);
        assertEquals(535, assertThrows(BpmLineException.class, () -> session.getWorkItem(parallel).stopParallelReceivers(null)).getErrno());
        // After the refusal, both parallel work items are still open.
        assertEquals("[Register@21, Register@24]", items(instanceOf(session, wiid)));
    }
}
