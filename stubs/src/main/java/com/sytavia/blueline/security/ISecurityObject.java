// Stand-in for the document-server client library: an object rights are asked for.
package com.sytavia.blueline.security;

public interface ISecurityObject {

    String getSecurityObjectClassName();

    String getSecurityObjectID();
}
