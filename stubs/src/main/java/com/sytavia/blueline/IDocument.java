// Stand-in for the document-server client library: a document (or folder) version.
package com.sytavia.blueline;

public interface IDocument {

    IDocumentID getDocumentID();
}
