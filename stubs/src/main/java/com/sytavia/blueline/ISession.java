// Stand-in for the document-server client library: a logged-in user on one system.
package com.sytavia.blueline;

public interface ISession {

    boolean isValid();

    IUser getUser();

    ISystem getSystem();
}
