// Stand-in for the document-server client library: creates properties, servers and ids.
package de.serac.bluelineimpl;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocumentID;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.IProperties;

public class SERACClassFactory {

    private static final SERACClassFactory INSTANCE = new SERACClassFactory();

    public static SERACClassFactory getInstance() {
        return INSTANCE;
    }

    /** Reads the ini file; fails if it cannot be read or is malformed. */
    public IProperties getPropertiesInstance(String iniPath) throws BlueLineException {
        return IniProperties.read(iniPath);
    }

    /** Builds a new in-process document server from properties made by this factory. */
    public IDocumentServer getDocumentServerInstance(IProperties properties) throws BlueLineException {
        return new LocalDocumentServer((IniProperties) properties);
    }

    public IDocumentID getDocumentIdInstance(String id) throws BlueLineException {
        if (id == null || id.trim().length() == 0) {
            throw new BlueLineException("Empty document id");
        }
        return new DocumentIdImpl(id.trim());
    }
}
