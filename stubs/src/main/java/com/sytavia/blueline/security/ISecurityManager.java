// Stand-in for the document-server client library: answers rights questions.
package com.sytavia.blueline.security;

import com.sytavia.blueline.ISession;

public interface ISecurityManager {

    /** True if the session's user holds the given right on the object. */
    boolean hasRight(ISession session, ISecurityObject object, long right);
}
