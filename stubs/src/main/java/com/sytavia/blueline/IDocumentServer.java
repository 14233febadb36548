// Stand-in for the document-server client library: the document server.
package com.sytavia.blueline;

import com.sytavia.blueline.metaDataComponents.IWFProcess;
import com.sytavia.blueline.security.ISecurityManager;

public interface IDocumentServer {

    /** Fails for an unknown system or user and for a wrong password. */
    ISession login(ISystem system, String user, String password) throws BlueLineException;

    ISystem[] getSystems();

    /** Looks a system up by name or id; null if there is none. */
    ISystem getSystem(String name);

    /** Null for an unknown id. */
    IUser getUser(ISession session, String id);

    /** Null for an unknown id. */
    IDocument getDocument4ID(IDocumentID id, ISession session) throws BlueLineException;

    /** Null if the object has no null version. */
    IDocument getDocumentNullVersion(IDocument document, ISession session) throws BlueLineException;

    /** Fails for an unknown id. */
    IInformationObject getInformationObjectByID(String id, ISession session) throws BlueLineException;

    ISecurityManager getSecurityManager();

    IWFProcess[] getWFProcesses(ISession session) throws MetaDataException;
}
