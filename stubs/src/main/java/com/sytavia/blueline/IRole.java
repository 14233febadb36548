// Stand-in for the document-server client library: a role.
package com.sytavia.blueline;

public interface IRole extends IOrgaElement {

    IUser[] getUserMembers();
}
