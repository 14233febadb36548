// Stand-in for the document-server client library: a system (repository) of the server.
package com.sytavia.blueline;

public interface ISystem {

    /** The system id, as the workflow server's bpm_organization.mysystem names it. */
    String getId();
}
