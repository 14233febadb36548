/*
 * Tests the work-basket methods of WorkBasketSample1 and GeneralSample1 against the database
 * behind the WorkflowServer that StandIns.start returns. Small helpers turn baskets and persons
 * into strings of ids or logins, read the deputy rows of user 21 from stellvertreter, and count
 * type 'A' work items. Tests that change data, through changeMembers or toggleAbsence, do so in a
 * session of their own. They then check the result through a fresh session or a direct query. Each
 * finally block writes the seed rows back through server, so the tests do not depend on their
 * order.
 */
package com.sytavia.wfl.bpmline.samples;

import static com.sytavia.wfl.bpmline.samples.StandIns.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.blueline.IUnit;
import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.api.IWFPersons;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.bpmlineimpl.util.ReceiverUtils;

import stubs.wfserver.WorkflowServer;

/** WorkBasketSample1, and the basket methods of GeneralSample1, against the stand-ins. */
public class WorkBasketSample1Test
{
    /**
     * Kept so that tests can query rows directly and write the seed data back after they change
     * it.
     */
    private static WorkflowServer server;

    @BeforeClass
    public static void standIns() throws Exception
    {
        server = StandIns.start();
    }

    private static long count(String where) throws Exception
    {
        // The caller's condition is joined after AND, so it must be a complete boolean SQL
        // expression.
        return StandIns.number("SELECT COUNT(*) FROM work_item WHERE wi_type = 'A' AND " + where);
    }

    private static String ids(IWFWorkBasket[] baskets) throws Exception
    {
        // Ids are joined with single spaces and the trailing space is trimmed, so an empty array
        // gives "".
        String s = "";
        for (int i = 0; i < baskets.length; i++)
            s += baskets[i].getId() + " ";
        return s.trim();
    }

    private static String logins(IWFPersons persons) throws Exception
    {
        String s = "";
        // Persons are read by index from 0 up to getCount.
        for (int i = 0; i < persons.getCount(); i++)
            s += persons.getItem(i).getLogin() + " ";
        return s.trim();
    }

    private static List<String> deputiesOf21() throws Exception
    {
        // ORDER BY 1 fixes the order, so the list's toString can be compared with strings such as
        // "[23, 127]".
        return StandIns.column("SELECT stellvertreternr FROM stellvertreter WHERE usernr = 21 ORDER BY 1");
    }

    @Test
    public void basketsAndCountsFollowTheData() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            // The log is captured before the sample methods run, so their output is recorded.
            StringWriter out = StandIns.log("GeneralSample1", "WorkBasketSample1");
            GeneralSample1.showWorkBaskets(session);
            GeneralSample1.showWorkItemCount(session);
            WorkBasketSample1.showWorkbasketDetails(session, "21");
            WorkBasketSample1.showWorkbasketsUserCanAccess(session);
            IWFWorkBaskets baskets = session.getWorkBaskets();
            // 21 is sampleuser's own, 21 stands in for 23, 21 is a member of work group 22
            assertEquals("21", ids(baskets.getItemsByFilter(1L)));
            assertEquals("23", ids(baskets.getItemsByFilter(4L)));
            assertEquals("22", ids(baskets.getItemsByFilter(2L)));
            assertEquals("sampleuser", baskets.getItemByGUID("21").getOwner().getLogin());
            assertEquals("User2 deputy", logins(baskets.getItemByGUID("21").getPersons()));
            // Both arrays follow the order of the ids passed in, so index 1 belongs to basket 22.
            int[] fresh = session.getCountOfNewWorkItems(new String[] { "21", "22" });
            int[] all = session.getCountOfAllWorkItems(new String[] { "21", "22" });
            // Here status 1 is counted as new and any status below 8 as all. These counts are
            // compared with what the session reports.
            assertEquals(count("working_status = 1 AND cur_actor_id = 22"), fresh[1]);
            assertEquals(count("working_status < 8 AND cur_actor_id = 22"), all[1]);
            // The sample prints basket 21 as "wb sampleuser(new/all)", built from the same two
            // counts for actor 21.
            assertContains(out.toString(), "wb sampleuser(" + count("working_status = 1 AND cur_actor_id = 21")
                + "/" + count("working_status < 8 AND cur_actor_id = 21") + ")",
                "FOREIGN PERSONAL WB : User1 (Id: 23)", "Number of allowed Users : 2");
        }
        finally
        {
            session.logout();
        }
    }

    /** Basket 21 in a fresh session: its members, or whether it is absent and its deputy. */
    private static String basket21(boolean absence) throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            IWFWorkBasket basket = session.getWorkBaskets().getItemByGUID("21");
            if (!absence)
                return logins(basket.getPersons());
            IWFWorkBasket deputy = basket.getAbsenceDeputy();
            // The result is, for example, "true 127", or "false null" when the basket has no
            // absence deputy.
            return basket.isAbsent() + " " + (deputy == null ? null : deputy.getId());
        }
        finally
        {
            session.logout();
        }
    }

    @Test
    public void changedMembersAreCommittedAndSeenByAFreshSession() throws Exception
    {
        try
        {
            IWFSession session = BpmLineHelper.getSession();
            try
            {
                // Adds 23 to basket 21 and removes 24.
                WorkBasketSample1.changeMembers(session, "21", new String[] { "23" }, new String[] { "24" });
            }
            finally
            {
                session.logout();
            }
            // The seed rows for 21 are 24 and 127, so adding 23 and removing 24 leaves [23, 127].
            assertEquals("[23, 127]", deputiesOf21().toString());
            // A new session must see the committed members, so an uncommitted change in the first
            // session would fail here.
            assertEquals("User1 deputy", basket21(false));
        }
        finally
        {
            // The restore removes 23, then inserts 24 only if it is missing, so it works whether
            // or not the change was applied.
            server.update("DELETE FROM stellvertreter WHERE usernr = 21 AND stellvertreternr = 23", new Object[0]);
            server.update("INSERT INTO stellvertreter (usernr, stellvertreternr) SELECT 21, 24 FROM DUAL WHERE NOT EXISTS"
                + " (SELECT 1 FROM stellvertreter WHERE usernr = 21 AND stellvertreternr = 24)", new Object[0]);
        }
    }

    @Test
    public void severalRemovedMembersAreEachRemoved() throws Exception
    {
        try
        {
            IWFSession session = BpmLineHelper.getSession();
            try
            {
                // Two removals in one call must both take effect, which leaves only the added 23.
                WorkBasketSample1.changeMembers(session, "21", new String[] { "23" }, new String[] { "24", "127" });
            }
            finally
            {
                session.logout();
            }
            assertEquals("[23]", deputiesOf21().toString());
        }
        finally
        {
            // All of 21's rows are deleted and the two seed rows are inserted again.
            server.update("DELETE FROM stellvertreter WHERE usernr = 21", new Object[0]);
            server.update("INSERT INTO stellvertreter (usernr, stellvertreternr) VALUES (21, 24), (21, 127)", new Object[0]);
        }
    }

    /** Runs toggleAbsence in a session of its own, then reads basket 21 in a fresh one. */
    private static String toggle() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            WorkBasketSample1.toggleAbsence(session);
        }
        finally
        {
            session.logout();
        }
        // The basket is read in a new session, so only a committed change is seen.
        return basket21(true);
    }

    @Test
    public void toggledAbsenceIsSeenByAFreshSessionAndTogglesBack() throws Exception
    {
        // The columns are read in the order of the placeholders of the UPDATE in the finally
        // block, so the row can be passed back as it is.
        Object[] data = (Object[]) server.rows("SELECT is_absent, absence_deputyid FROM mitarbeiter WHERE usernr = 21").get(0);
        String before = basket21(true);
        // before starts with "true" or "false". If it was "true 127", the first toggle must give
        // "false 127", because substring(4) keeps the deputy part.
        boolean absent = before.startsWith("true");
        try
        {
            // marking absent sets basket 127 as deputy, marking present keeps the deputy
            assertEquals(absent ? "false" + before.substring(4) : "true 127", toggle());
            // The second toggle must bring back the starting absence.
            assertTrue(toggle().startsWith(String.valueOf(absent)));
        }
        finally
        {
            server.update("UPDATE mitarbeiter SET is_absent = ?, absence_deputyid = ? WHERE usernr = 21", data);
        }
    }

    @Test
    public void unknownBasketChangesNothingAndUnlistedActorsAreNoBaskets() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            List<String> before = deputiesOf21();
            // Basket 999 is unknown, so the change must leave 21's deputy rows as they were.
            WorkBasketSample1.changeMembers(session, "999", new String[] { "23" }, new String[] { "24" });
            assertEquals(before, deputiesOf21());
            // an actor mapped but listed without work basket class, and an unmapped one
            assertNull(session.getWorkBaskets().getItemByGUID("2"));
            assertNull(session.getWorkBaskets().getItemByGUID("30"));
        }
        finally
        {
            session.logout();
        }
    }

    /**
     * Returns an IUnit whose id is UN01 and whose user members are the given array, which may be
     * empty.
     */
    private static IUnit unit(final IUser... members)
    {
        return new IUnit()
        {
            public String getID()
            {
                return "UN01";
            }

            public IUser[] getUserMembers()
            {
                return members;
            }
        };
    }

    @Test
    public void receiversComeFromABasketOrAMappedUserAndAUnitIsValidByAMembersBasket() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            // A basket id gives a basket participant, a user id gives an IUser, and the unit id
            // UN01 gives no participant.
            assertEquals("22", ((IWFWorkBasket) ReceiverUtils.createReceiver(session, "22").getParticipant()).getId());
            assertEquals("U1002", ((IUser) ReceiverUtils.createReceiver(session, "U1002").getParticipant()).getID());
            assertNull(ReceiverUtils.createReceiver(session, "UN01").getParticipant());
            WFSession impl = (WFSession) session;
            IUser user1 = impl.getMapper().getITAUser("U1002");
            assertTrue(ReceiverUtils.isValidParticipant(impl, user1));
            // A unit counts as valid when a member has a basket, so the same unit with no members
            // is refused.
            assertTrue(ReceiverUtils.isValidParticipant(impl, unit(user1)));
            assertFalse(ReceiverUtils.isValidParticipant(impl, unit()));
        }
        finally
        {
            session.logout();
        }
    }
}
