package com.sytavia.wfl.framework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.sytavia.wfl.framework.base.FrameworkException;

/** Rules of Session, against the workflow-server stand-in. */
public class SessionTest extends StandInTest
{
    /** The additional information of the syntax error, or null if the password passes. */
    private static String syntaxError(String password) throws Exception
    {
        // Null means the password passed. Any refusal must carry errno 39, or the test fails here
        // rather than in the caller.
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
        // "ab1" has 3 characters, under the minimum of 6. "abcdefghij123" has 13, over the maximum
        // of 12. "1abcde" begins with a character of set B.
        assertEquals("2;6", syntaxError("ab1"));
        assertEquals("3;12", syntaxError("abcdefghij123"));
        assertEquals("5;0A", syntaxError("1abcde"));
        // This only checks that the password is refused; the additional information for this case
        // is not pinned.
        if (syntaxError("abcdefg") == null)
            fail("a password without a character of set B passed");
    }
}
