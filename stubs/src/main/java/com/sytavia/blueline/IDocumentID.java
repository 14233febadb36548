// Stand-in for the document-server client library: the id of a document.
package com.sytavia.blueline;

public interface IDocumentID {

    String getID();
}
