// Stand-in for the document-server client library: a user of the document server.
package com.sytavia.blueline;

public interface IUser extends IOrgaElement {

    /** Same value as getID(). */
    String getId();

    String getLogin();

    String getLastName();

    String getGUID();
}
