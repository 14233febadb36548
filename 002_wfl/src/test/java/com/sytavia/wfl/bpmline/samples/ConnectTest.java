/*
 * Tests logging in to and out of the workflow and document servers, and reading what they report
 * about themselves. Session bookkeeping is checked through the wfl_logins table. A test first
 * records the highest sid with lastSid, then opens and closes sessions, then uses newLogins to
 * count rows above that mark. A count of zero after logout shows that each logout removed the row
 * its login added. StandIns.start runs once before any test, and every other check reads the
 * database it serves through StandIns.number or StandIns.value.
 */
package com.sytavia.wfl.bpmline.samples;

import static com.sytavia.wfl.bpmline.samples.StandIns.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.samples.common.BlueLineHelper;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmline.samples.common.LogHelper;
import com.sytavia.wfl.bpmlineimpl.WFFrame;
import com.sytavia.wfl.bpmlineimpl.WFLMembers;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.extension.Framework;
import com.sytavia.wfl.framework.obj.Session;

public class ConnectTest
{
    /**
     * Runs once for the class, so every test shares one started StandIns and its data.
     */
    @BeforeClass
    public static void standIns() throws Exception
    {
        StandIns.start();
    }

    /** How many sessions are open on the server that were not open at the given id. */
    private static long newLogins(long lastSid) throws Exception
    {
        // The id is concatenated into the SQL, so only rows whose sid is above the mark are
        // counted and sessions open before the mark are ignored.
        return StandIns.number("SELECT COUNT(*) FROM wfl_logins WHERE sid > " + lastSid);
    }

    private static long lastSid() throws Exception
    {
        // COALESCE turns the NULL that MAX gives on an empty table into 0, so the mark is still a
        // number when no session is open.
        return StandIns.number("SELECT COALESCE(MAX(sid), 0) FROM wfl_logins");
    }

    @Test
    public void userSessionsLogInAndOut() throws Exception
    {
        long before = lastSid();
        IWFSession session = BpmLineHelper.getSession();
        assertTrue(session.isUserSession());
        assertEquals("sampleuser", session.getUserName());
        IWFSession user1 = BpmLineHelper.getUser1Session();
        assertEquals("User1", user1.getUserName());
        // Both logins must have added rows above the mark.
        assertTrue(newLogins(before) > 0);
        session.logout();
        user1.logout();
        // The count returns to zero only if both logouts removed their rows.
        assertEquals(0, newLogins(before));
    }

    @Test
    public void systemSessionIsNoUserSession() throws Exception
    {
        long before = lastSid();
        IWFSession session = BpmLineHelper.getSystemSession();
        assertFalse(session.isUserSession());
        session.logout();
        // Even a session that is not a user session must leave no row behind after logout.
        assertEquals(0, newLogins(before));
    }

    @Test
    public void frameworkLoginOpensASessionOfTheUser() throws Exception
    {
        Session session = Framework.login("User1", BpmLineHelper.DOXIS_SERVER_NAME, BpmLineHelper.DOXIS_SYSTEM_NAME);
        assertTrue(session.isLoggedOn());
        assertEquals("User1", session.getCurrentActor().getName());
        session.logout();
    }

    @Test
    public void serverIsTestedAndTellsItsVersion() throws Exception
    {
        WFFrame frame = new WFFrame();
        frame.setServer(BpmLineHelper.DOXIS_SERVER_NAME);
        frame.setSystem(BpmLineHelper.DOXIS_SYSTEM_NAME);
        assertTrue(frame.testServer(BpmLineHelper.DOXIS_SERVER_NAME, BpmLineHelper.DOXIS_SYSTEM_NAME));
        // The reported version must equal the srv.version option stored in server_options.
        assertEquals(StandIns.value("SELECT opt_value FROM server_options WHERE name = 'srv.version'"),
            frame.getServerVersion());
    }

    @Test
    public void serverVersionIsComparedSegmentBySegment() throws Exception
    {
        // the stand-in's version is "V5.12.013 STUB"
        IWFSession session = BpmLineHelper.getSession();
        // The versions are compared segment by segment: 5 equals 5, then 12 is greater than 1, so
        // the server's version is the larger and the result is 1.
        assertEquals(1, ((WFSession) session).compareWorkflowVersion("5.1.2.0"));
        // The first three segments are equal and the argument has one more segment, so the
        // server's version is the smaller and the result is -1.
        assertEquals(-1, ((WFSession) session).compareWorkflowVersion("5.12.013.1"));
        session.logout();
    }

    @Test(expected = BlueLineException.class)
    public void wrongPasswordIsRefusedByTheDocumentServer() throws Exception
    {
        // The expected attribute on the annotation makes this test pass only if the login throws
        // BlueLineException.
        BlueLineHelper.getITAServer().login(BlueLineHelper.getITASystem(), BlueLineHelper.USERNAME, "wrong");
    }

    @Test
    public void unknownUserIsRefusedByTheWorkflowServer() throws Exception
    {
        // assertThrows returns the thrown exception, so its errno can be checked, and it must be
        // 4.
        assertEquals(4, assertThrows(BpmLineException.class,
            () -> Framework.login("nobody", BpmLineHelper.DOXIS_SERVER_NAME, BpmLineHelper.DOXIS_SYSTEM_NAME)).getErrno());
    }

    @Test
    public void logHelperLoadsTheSamplesLogSetUp()
    {
        LogHelper.main(new String[0]);
        // After main runs, the framework package logs at WARN and the root logger at INFO.
        assertEquals(Level.WARN, Logger.getLogger("com.sytavia.wfl.framework").getLevel());
        assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
    }

    /**
     * StandIns.printed returns what WFLMembers' main printed, and both lists must appear in that
     * text.
     */
    @Test
    public void membersMainPrintsTheDeputyListsOfUser21() throws Exception
    {
        // users 21 stands in for, then the deputies of 21
        assertContains(StandIns.printed(WFLMembers.class), "[23]", "[24, 127]");
    }
}
