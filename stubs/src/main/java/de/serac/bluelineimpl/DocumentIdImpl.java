// Stand-in for the document-server client library: a plain document id.
package de.serac.bluelineimpl;

import com.sytavia.blueline.IDocumentID;

class DocumentIdImpl implements IDocumentID {

    private final String id;

    DocumentIdImpl(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
