// Stand-in for the document-server client library: any object stored on the server.
package com.sytavia.blueline;

public interface IInformationObject {

    /** 0 for a document, 2 for a folder. */
    int getType();
}
