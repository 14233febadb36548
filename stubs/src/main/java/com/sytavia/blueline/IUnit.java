// Stand-in for the document-server client library: an organisational unit.
package com.sytavia.blueline;

public interface IUnit extends IOrgaElement {

    IUser[] getUserMembers();
}
