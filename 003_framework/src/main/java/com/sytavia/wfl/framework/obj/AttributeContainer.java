package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.DOMParser;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.XMLReader;
import com.sytavia.wfl.framework.base.XMLWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the XML attribute document of one user or workgroup object. It works either on a parsed
 * DOM tree or on a file named in documentFile; a non-empty documentFile makes reads and writes go
 * to the file instead of the tree.
 */
public class AttributeContainer extends WriteableObject {
	private static final Log log = LogFactory.getLog(AttributeContainer.class);
	
    /**
    * Die Konstante <code>USER</code> dient zum Erstellen und Suchen eines
    * benutzer- Attributcontainers.
    */
    public static int USER = 0;
    /**
    * Die Konstante <code>WORKGROUP</code> dient zum Erstellen und Suchen eines
    * workgroup- AttributeContainers
    */
    public static int WORKGROUP = 1;
    /* klassenspezifische Eigenschaften */
    private int objectType = Integer.MIN_VALUE;
    private int objectId = Integer.MIN_VALUE;
    private String documentFile = null;
    private org.w3c.dom.Document xmlDocument;

    /**
     * Reader and writer are held only weakly, so the collector may drop them and each use rebuilds
     * them from xmlDocument. They are bound to the tree they were built from, so they no longer
     * match once getDB parses a new document.
     */
    private WeakReference xmlReader;
    private WeakReference xmlWriter;

    /** CWFLib API-Konstanten fÃ¼r diese Klasse */
    private static final int SYS_XMLDOC_SET = 88;
    private static final int SYS_XMLDOC_GET = 87;
    private static final int SYS_XMLDOC_DEL = 89;
    private static final int OBJECT_ID = 0;
    private static final int OBJECT_TYPE = 1;
    private static final int XML_FILENAME = 2;
    private static final int XML_FILE_STREAM = 3;

    /* statische Initialisierung */
    static {
        ApiDefinition definition;
        List sndSlots = new ArrayList();
        List rcvSlots = new ArrayList();

        // The GET request sends id and type and gets the whole document back in a single
        // XML_FILE_STREAM slot. SET sends the same key plus a file name, and DEL sends only the
        // key.
        sndSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
        sndSlots.add(new ApiSlot(OBJECT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot(XML_FILE_STREAM, null, 1,
                "\r\n", false));
        definition = new ApiDefinition(2,
                                           "AttributeContainer", SYS_XMLDOC_GET,
                                           sndSlots, rcvSlots);
        addDefinition(definition);

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
        sndSlots.add(new ApiSlot(OBJECT_TYPE, null, 3, false));
        sndSlots.add(new ApiSlot(XML_FILENAME, null, 4,
                false));
        rcvSlots = new ArrayList();
        definition = new ApiDefinition(2,
                                           "AttributeContainer", SYS_XMLDOC_SET,
                                           sndSlots, rcvSlots);
        addDefinition(definition);

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
        sndSlots.add(new ApiSlot(OBJECT_TYPE, null, 3, false));
        rcvSlots = new ArrayList();
        definition = new ApiDefinition(2,
                                           "AttributeContainer", SYS_XMLDOC_DEL,
                                           sndSlots, rcvSlots);
        addDefinition(definition);
    }

    /**
    * Erzeugt einen <code>AttributeContainer</code> fÃ¼r das Objekt mit den
    * genannten Identifikationsmerkmalen.
    *
    * @param objectId ID des Objektes, an welches dieser Attributcontainer
    * gebunden ist
    * @param objectType Der Typ des Objektes, an welches dieser
    * Attributcontainer gebunden ist. Mã¶gliche Werte sind:<br>
    *    - <code>AttributeContainer.USER</code><br>
    *    - <code>AttributeContainer.WORKGROUP</code>
    */
    public AttributeContainer(Session session, int objectType, int objectId) 
    {
    	super(session);
    	
        this.objectType = objectType;
        this.objectId = objectId;
        // State 2 is set so that the first accessor call triggers getDB and loads the document
        // from the server.
        setState(2);
    }

    /**
    * Mit dieser Methode wird ein Element des
    * <code>AttributeContainers</code>anhand seines Namens neu gesetzt
    * oder mit geã¤ndertem Wert neu gesetzt.
    *
    * @param str der Name des Elementes, auf welches zugegriffen werden soll
    * @param value der Wert des Attributes
    *
    * @throws ApiException wenn ein Netzwerk- Kommunikationsproblem auftrat.
    */
    public void setAttribute(String str, String value)
            throws ApiServerException, ApiException, FrameworkException {
        try {
            // When a file is bound, the change goes straight to disk. An empty file gets the flag
            // true, which differs from the non-empty case; xmlDocument is left unchanged.
            if (documentFile != null && documentFile.length() > 0) {
                File file = new File(documentFile);
                XMLWriter xmlWriter = new XMLWriter(documentFile);
                if (file.length() == 0)
                    xmlWriter.writeAttribute(str, value, true);
                else
                    xmlWriter.writeAttribute(str, value, false);

            } else {
                // accessor is called first so xmlDocument is loaded before writing, and mutator
                // then marks the object as changed. Reversing them would write into a tree that
                // may still be unloaded.
                accessor(xmlDocument);
                mutator();
                XMLWriter xmlWriter = (this.xmlWriter == null) ? null :
                                      (XMLWriter) this.xmlWriter.get();
                if (xmlWriter == null) {
                    xmlWriter = new XMLWriter(xmlDocument);
                    this.xmlWriter = new WeakReference(xmlWriter);
                }
                xmlWriter.writeAttribute(str, value);
            }
        } catch (java.io.IOException e) {
            throw new ApiException(1, e);
        } catch (org.xml.sax.SAXException e) {
            throw new FrameworkException(45,e);
        }
    }
    

    /**
    * Mit dieser Methode wird ein Element des
    * <code>AttributeContainers</code>anhand seines Namens abgefragt. Ist
    * innerhalb des AttributeContainers kein Element dieses Namens enthalten,
    * so wird <code>null</code> zurã¼ckgeliefert.
    *
    * @param str Der Name des Attributs, welches im
    * <code>AttributeContainer</code> gesucht werden soll
    * @return Den zur mit der spezifizierten ID gespeicherten Objekt-Referenz
    * oder <code>null</code>, wenn der <code>AttributeContainer</code> kein Element mit
    * der spezifizierten ID enthã¤lt
    *
    * @throws ApiException wenn ein Netzwerkfehler bei der Kommunikation
    * auftrat
    * @throws ApiServerException wenn ein Fehler auf dem Server auftrat
    * @throws FrameworkException wenn ein nicht kommunikaionsbedingter Fehler
    * auftrat
    */
    public String getAttribute(String str)
            throws ApiException, ApiServerException, FrameworkException {
            // accessor runs before the file check, so a bound file may first be overwritten with
            // the server content by getDB unless local changes are pending.
            accessor(xmlDocument);
        if (documentFile != null && documentFile.length() > 0) {
            File file = new File(documentFile);
            // A zero-length file holds no document, so every name reads as absent rather than as a
            // parse error.
            if (file.length() == 0)
                return null;
            XMLReader xmlReader;
            try {
                xmlReader = new XMLReader(documentFile);
                return xmlReader.evaluateAttribute(str);
            } catch (Exception e) {
                throw new FrameworkException(27,e);
            }
        } else {
            try {
                XMLReader xmlReader = (this.xmlReader == null) ? null :
                                      (XMLReader) this.xmlReader.get();
                if (xmlReader == null) {
                    xmlReader = new XMLReader(xmlDocument);
                    this.xmlReader = new WeakReference(xmlReader);
                }
                return xmlReader.evaluateAttribute(str);
            } catch (org.xml.sax.SAXException e) {
                throw new FrameworkException(45,e);
            } catch (java.io.IOException e) {
                throw new ApiException(1, e);
            }
        }
    }

    /**
     * externe-Dateien API wird emuliert
     * */
    public void setXMLDocument(String xmlFileName) throws FrameworkException{
        // Only the file name is stored; nothing is read from it here. Later reads and writes use
        // that file, and updateDB sends it.
        mutator();
        documentFile = xmlFileName;
    }

    /**
     * externe-Dateien API wird emuliert
     * */
    public String getXMLDocument() throws ApiServerException, ApiException,
            FrameworkException {
        // If no file is bound yet, the loaded tree is written to a unique file in the session
        // working directory. From then on that file is bound, so later setAttribute calls edit the
        // file and leave the tree unchanged.
        accessor(documentFile);
        if (documentFile == null) {
            documentFile = getSession().getApiServer().getUniqueFileName(
                    getSession().getLogonSid());
            documentFile = getSession().getWorkingDirectory() + documentFile;
            try {
                writeToFile(new File(documentFile));
            } catch (java.io.IOException e) {
                throw new ApiException(1, e);
            }
        }
        return documentFile;
    }
    
    public int getObjectId() {
        return objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public void deleteXMLFile() {
        // Only the file is removed. documentFile keeps its name, so later reads see a length of 0
        // and return null.
        if (documentFile != null) {
            File fileToDelete = new File(documentFile);
            if (!fileToDelete.exists())
                return;
            fileToDelete.delete();
        }
    }
    

    @Override
    void getDB(int requiredState) throws ApiException, ApiServerException,
            FrameworkException {
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                              "AttributeContainer",
                                              SYS_XMLDOC_GET);
        ApiRecord rec;
        ApiResult res;

        /* ApiFunction erstellen und ausfã¼hren */
        rec = fun.getRecordDefinition();
        rec.addValue(OBJECT_ID, objectId);
        rec.addValue(OBJECT_TYPE, objectType);
        fun.addRecord(rec);
        res = execute(fun);
        // With local changes pending and a tree already present, the server result is thrown away
        // so unsaved edits are not overwritten. The server request is still sent.
        if (isUpdatePending() && xmlDocument != null)
            return;

        /* Dokument zerlegen */
        try {
            // A null result means nothing is stored for this key, so it starts from an empty
            // document instead of failing.
            if (res == null) {
                xmlDocument = DOMParser.getInstance().newDocument();
            } else {
                ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
                rec = (ApiRecord) set.enumRecords().nextElement();
                String s = rec.getValue(XML_FILE_STREAM).asString();
                // When a file is bound and no local changes are pending, it is overwritten with the
                // server content, including when that content is empty.
                if (documentFile != null && documentFile.length() > 0 && !isUpdatePending()) {
                    Reader r = null;
                    Writer w = null;
                    try {
                        r = new StringReader(s);
                        w = new OutputStreamWriter(new FileOutputStream(documentFile), DOMParser.FILE_ENCODING);
                        com.sytavia.wfl.framework.base.CwfUtils.copyData(r, w);
                    } finally {
                        CwfUtils.quietClose( w );
                        CwfUtils.quietClose( r );
                    }
                }
                if (s == null || s.length() == 0) {
                    xmlDocument = DOMParser.getInstance().newDocument();
                } else {
                    Reader r = null;
                    try {
                        r = new StringReader(s);
                        xmlDocument = DOMParser.getInstance().parse(r);
                    } finally {
                        CwfUtils.quietClose( r );
                    }
                }
            }
        } catch (org.xml.sax.SAXException e) {
            throw new FrameworkException(33,e);
        } catch (java.io.IOException e) {
            throw new FrameworkException(33,e);
        }
    }

    @Override
    boolean deleteDB() throws FrameworkException, ApiException,
            ApiServerException {
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                              "AttributeContainer",
                                              SYS_XMLDOC_DEL);
        ApiRecord rec;

        /* ApiFunction erstellen und ausfã¼hren */
        rec = fun.getRecordDefinition();

        rec.addValue(OBJECT_ID, objectId);
        rec.addValue(OBJECT_TYPE, objectType);
        fun.addRecord(rec);
        execute(fun);
        
        // Always returns false after the delete request.
        return false;
    }

    /**
    * Schreibt den <code>AttributeContainer</code> auf die Datenbank; liegt
    * keine Datei vor, wird das Dokument Ã¼ber eine temporÃ¤re Datei gesendet.
    */
    @Override
    void updateDB() throws FrameworkException, ApiException,
            ApiServerException 
    {
    	accessor(documentFile);
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                              "AttributeContainer",
                                              SYS_XMLDOC_SET);
        ApiRecord rec;
        File tmpFile = null;
        
        /* ApiFunction erstellen und ausfã¼hren */
        rec = fun.getRecordDefinition();

        rec.addValue(OBJECT_ID, objectId);
        rec.addValue(OBJECT_TYPE, objectType);
        try 
        {
            // With no bound file, the in-memory tree is sent through a temporary file. The finally
            // block deletes it after execute, or on failure; quietDelete is reached with null when
            // a bound file was used.
            if ( documentFile == null ) {
                try 
                {
                    tmpFile = File.createTempFile( "cwf", ".tmp" );
                    writeToFile( tmpFile );
                } catch ( java.io.IOException e ) {
                    throw new ApiException( 1, e );
                }
                rec.addValue( XML_FILENAME, tmpFile );
            } else {
                rec.addValue( XML_FILENAME, documentFile );
            }
            
            fun.addRecord(rec);
            execute(fun);
        } finally {
            CwfUtils.quietDelete( tmpFile );
        }
    }

    @Override
    void createDB() throws FrameworkException, ApiException,
            ApiServerException {
        // Containers cannot be created or undeleted here; both operations always fail with code
        // 21.
        throw new FrameworkException(21);
    }

    @Override
    void undeleteDB() throws FrameworkException, ApiException,
        ApiServerException {
            throw new FrameworkException(21);
    }

    /**
     * Writes the in-memory tree to f, replacing what f held. The cached writer is reused only if
     * it has not been collected.
     */
    private void writeToFile(File f) throws IOException 
    {
        XMLWriter xmlWriter = (this.xmlWriter==null) ? null
                : (XMLWriter)this.xmlWriter.get();
        if (xmlWriter == null) 
        {
            xmlWriter = new XMLWriter(xmlDocument);
            this.xmlWriter = new WeakReference(xmlWriter);
        }
        Writer w = null;
        try 
        {
            w = new OutputStreamWriter(new FileOutputStream(f), DOMParser.FILE_ENCODING);
            xmlWriter.print(w);
        } finally
        {
            CwfUtils.quietClose( w );
        }
        
    }
}
