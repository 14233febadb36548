/*
 * Checks that a work item from the current actor's basket list returns the values of its database
 * rows. These are the work_item row and the joined process instance, step object and custom
 * attribute rows. Each getter is compared with one column of a direct query on the inherited
 * server, after the item with id WI-9001 is found in the unsorted work list. The second test
 * checks that a work list asked for with an empty status array holds as many items as the unsorted
 * list.
 */
package com.sytavia.wfl.framework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.junit.Test;

import com.sytavia.wfl.framework.base.DateTime;

import stubs.wfserver.WorkflowServer;

/** A work item of a basket's list reads the raw row of call 1550 through Helper's mapping tables. */
public class WorkItemTest extends StandInTest
{
    /**
     * Row values come back as some Number type, and intValue makes them comparable with the int
     * getters.
     */
    private static int number(java.lang.Object o)
    {
        return ((Number) o).intValue();
    }

    /**
     * Formats a DateTime to whole seconds, so it can be compared as text with the escaped date
     * columns.
     */
    private static String seconds(DateTime t)
    {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(t.asCalendar().getTime());
    }

    @Test
    public void gettersOfAListedWorkItemGiveTheValuesOfItsRow() throws Exception
    {
        Folder folder = new Folder(session, session.getCurrentActor());
        // The custom attribute is set before the list is read, so each listed instance can answer
        // getCustomAttribute for it.
        folder.setCustomAttribute("PI_CUSTOM1");
        WorkItem wi = null;
        // Walks the whole list and keeps the item whose id is WI-9001.
        for (Iterator i = folder.getUnsortedWorkList().iterator(); i.hasNext();)
        {
            WorkItem w = (WorkItem) i.next();
            if (w.getUId().equals("WI-9001"))
                wi = w;
        }
        assertNotNull(wi);
        // the seed gives each of these a value of its own
        java.lang.Object[] row = (java.lang.Object[]) server.rows("SELECT ab.cur_actor_id, ab.received_date, ab.creation_date,"
            + " ab.working_status, ab.userinfo, ab.prev_actor_id, ab.step_id, o.name, g.igz, g.name, g.creating_actor_id,"
            + " a.attr_value FROM work_item ab JOIN gst g ON g.igz = ab.igz JOIN pd_object o ON o.pd_id = g.pd_id"
            + " AND o.object_id = ab.step_id JOIN pi_attribute a ON a.igz = g.igz AND a.name = 'PI_CUSTOM1'"
            + " WHERE ab.wi_id = 'WI-9001'").get(0);
        assertEquals(number(row[0]), wi.getCurrentActor().getId());
        assertEquals(WorkflowServer.escape(row[1]), seconds(wi.receivedAt()));
        assertEquals(WorkflowServer.escape(row[2]), seconds(wi.getCreatedAt()));
        assertEquals(number(row[3]), wi.getWorkingStatus());
        assertEquals(row[4], wi.getInfoText());
        assertEquals(number(row[5]), wi.getRealPrevActor().getId());
        assertEquals(number(row[6]), wi.getCurrentProcessObject().getId());
        assertEquals(row[7], wi.getCurrentProcessObject().getName());
        ProcessInstance pi = wi.getProcessInstance();
        assertEquals(number(row[8]), pi.getId());
        assertEquals(row[9], pi.getName());
        assertEquals(number(row[10]), pi.getCreatingActor().getId());
        assertEquals(row[11], pi.getCustomAttribute("PI_CUSTOM1"));
        // The item's own process instance must name this item as its active work item.
        assertEquals("WI-9001", pi.getActiveWorkItem().getUId());
    }

    @Test
    public void aListWithoutStatusLabelsHoldsTheOpenItemsAsOneWithOnlyZeros() throws Exception
    {
        Folder folder = new Folder(session, session.getCurrentActor());
        int open = folder.getUnsortedWorkList().size();
        assertTrue(open > 0);
        // An empty status array, NOT_ORDERED_WORK_LIST and true must give a list of the same size
        // as the unsorted list.
        assertEquals(open, folder.getWorkList(new int[0], Folder.NOT_ORDERED_WORK_LIST, true).size());
    }
}
