// Stand-in for the document-server client library: a user, unit or role.
package com.sytavia.blueline;

public interface IOrgaElement {

    String getID();
}
