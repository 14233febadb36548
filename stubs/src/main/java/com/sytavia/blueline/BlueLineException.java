// Stand-in for the document-server client library: the checked exception of its calls.
package com.sytavia.blueline;

public class BlueLineException extends Exception {

    private static final long serialVersionUID = 1L;

    public BlueLineException(String message) {
        super(message);
    }
}
