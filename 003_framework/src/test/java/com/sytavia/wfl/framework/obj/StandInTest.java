package com.sytavia.wfl.framework.obj;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.Password;

import stubs.wfserver.WorkflowServer;

/** Base of the tests that run against a fresh workflow-server stand-in, logged on as sampleuser. */
public abstract class StandInTest
{
    protected static WorkflowServer server;
    protected static ApiServer api;
    protected static Session session;

    /**
     * This runs once per test class, so all tests of a class share one server and one session, and
     * data one test changes is seen by the next.
     */
    @BeforeClass
    public static void logOn() throws Exception
    {
        server = new WorkflowServer(0, 0, 0);
        api = new ApiServer("127.0.0.1", server.getAdmPort());
        session = new Session(api, "sampleuser", new Password("013yufen"), 6);
    }

    @AfterClass
    public static void logOff() throws Exception
    {
        // This undoes logOn in reverse order, ending the session before the connection closes and
        // the server stops.
        session.logout();
        api.disconnectServer();
        server.close();
    }
}
