package com.sytavia.wfl.framework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;

import stubs.wfserver.WorkflowServer;

/** Rules of the merged Session, against the workflow-server stand-in. */
public class SessionTest
{
    private static WorkflowServer server;
    private static ApiServer api;
    private static Session session;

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
        session.logout();
        api.disconnectServer();
        server.close();
    }

    /** The additional information of the syntax error, or null if the password passes. */
    private static String syntaxError(String password) throws Exception
    {
        try
        {
            session.checkPasswordSyntax(password);
            return null;
        }
        catch (FrameworkException e)
        {
            assertEquals(39, e.getErrno());
            return e.getAdditionalInformation();
        }
    }

    @Test
    public void passwordSyntaxFollowsTheServersRules() throws Exception
    {
        // rules in the data: 6-12 characters; one of set A and one of set B; set A first
        assertEquals(null, syntaxError("abc123"));
        assertEquals("2;6", syntaxError("ab1"));
        assertEquals("3;12", syntaxError("abcdefghij123"));
        assertEquals("5;0A", syntaxError("1abcde"));
        if (syntaxError("abcdefg") == null)
            fail("a password without a character of set B passed");
    }
}
