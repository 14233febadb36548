// Stand-in for the document-server client library: failure while reading metadata.
package com.sytavia.blueline;

public class MetaDataException extends BlueLineException {

    private static final long serialVersionUID = 1L;

    public MetaDataException(String message) {
        super(message);
    }
}
