/*
 * Client-side proxy for one server document: its fields cache the document's metadata and are
 * filled lazily, and each change or action becomes an ApiFunction request sent through the
 * inherited execute. Getters ask telegramAccessor first and fall back to accessor. Setters call
 * mutator before storing, and the getDB, createDB, updateDB and deleteDB hooks read or write those
 * same fields in bulk. Most server actions first require an active work item UId. Moves, copies,
 * deletes and status changes keep document counters on ProcessInstance and DocumentFolder in step,
 * and locks are counted per lock type in lockings. A static block registers the layout of each
 * request the class sends.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extends WriteableObject and overrides its package-private getDB, createDB, updateDB, deleteDB
 * and undeleteDB hooks. The public operations below rely on inherited helpers such as execute,
 * setId, getId, getState, testForValidKey, mutator, accessor and telegramAccessor.
 */
public class Document extends WriteableObject
{
    /**
     * Shared logger. deleteDB and createVersion send cleanup failures here as warnings instead of
     * letting them escape from a finally block, and getDB logs its entry and exit at debug level.
     */
    private final static Log log = LogFactory.getLog( Document.class );
    /**
     * Fields holding null or Integer.MIN_VALUE count as not yet known. Each getter falls back to
     * accessor while its field still holds that marker. The pending-update branch of getDB fills
     * only fields that still hold it, so values set locally before a load survive the load.
     */
    private String documentName = null;
    private int processInstanceId = Integer.MIN_VALUE;
    private int      creatingActorId = Integer.MIN_VALUE;
    private DateTime createdAt       = null;
    /**
     * Medium code for the document. The value 1 marks a paper document, which is what isPaper
     * compares against. Paper documents may carry no file content, a rule that setDocumentFile,
     * setDocumentContent, addFileObject and createDB all enforce. createDB derives this value when
     * it is still unset.
     */
    private int      medium          = Integer.MIN_VALUE;
    private int      templateId      = Integer.MIN_VALUE;
    private String   templateName    = null;
    private String   comment         = null;
    private String   subject         = null;
    /**
     * Starts as AccessRights.NONE rather than null. The full branch of getDB always replaces it
     * from the ACCESS_MODE slot, while its pending-update branch replaces it only when it is null.
     */
    private AccessRights accessRights = AccessRights.NONE;
    private int      readOnly        = Integer.MIN_VALUE;
    private int      type            = Integer.MIN_VALUE;
    private int      workingStatus   = Integer.MIN_VALUE;
    private int      registered      = 0;
    private String   extension       = null;
    private String   externalName    = null;
    private DateTime externalDate    = null;
    private DateTime inDate          = null;
    private String   additionalComment = null;
    private String   udc1            = null;
    private String   udc2            = null;
    private String   udc3            = null;
    private String   udc4            = null;
    private String   udc5            = null;
    private int      udi1            = Integer.MIN_VALUE;
    private int      udi2            = Integer.MIN_VALUE;
    private int      udi3            = Integer.MIN_VALUE;
    /**
     * Local file chosen through setDocumentFile, or a temporary file downloaded by
     * getDocumentFile. This field and content are mutually exclusive, because each setter refuses
     * when the other is already set. hasContent is true when either one is present.
     */
    private File     documentFile    = null;
    /**
     * UId sent in the WORKITEM_ID slot of nearly every request. activeWorkItem is built from it on
     * demand. getDB drops that object whenever the loaded UId differs, so a WorkItem for an old
     * UId is not returned.
     */
    private String   activeWorkItemUId = null;
    private WorkItem activeWorkItem    = null;
    /**
     * Names of custom attributes to load. getDB sends them in this order and pairs the returned
     * values with them by position, so the order must not change between sending and reading.
     */
    private Vector   customAttributeList = new Vector( 6, 2 );
    /**
     * Custom attribute values by name. createDB and updateDB send every entry, and getDB refreshes
     * the entries named in customAttributeList.
     */
    private HashMap  customAttributeMap = new HashMap();
    private int      containerDocument  = Integer.MIN_VALUE;
    private int      documentType    = Integer.MIN_VALUE;
    private String   externalReference = null;
    private int      externalReferenceType = Integer.MIN_VALUE;
    /**
     * Document id under which this object was requested. When it is set and differs from getId(),
     * the object stands for a soft link; isSoftLinked reports this, and getDB asks the server for
     * this id. createDB and copyTo both set it to the new id.
     */
    private int      requestedDocId  = Integer.MIN_VALUE;
    /**
     * Id the server reports as the original. getDB ends by calling setId with it, so after a load
     * through a soft link getId() returns the original document's id while requestedDocId keeps
     * the link id.
     */
    private int      originalDocId   = Integer.MIN_VALUE;
    private int      docFolderId     = Integer.MIN_VALUE;
    private String   docFolderName   = null;
    private int      softLinkDocFolderId = Integer.MIN_VALUE;
    private String   softLinkDocFolderName = null;
    private int      softLinkPiId    = Integer.MIN_VALUE;
    private String   softLinkWiId    = null;
    /**
     * FILE_GUID of the first file object loaded by getDB, or of the file created by createDB.
     * getDocumentFile, enumVersions, updateDocumentFile and createVersion all address the file by
     * this value.
     */
    private String   filesFileGuid   = null;
    /**
     * FileObject list for this document. getDB clears and rebuilds it on each load of a non-paper
     * document, addFileObject and createDB append to it, and enumFileObjects triggers a load while
     * it is empty.
     */
    private Vector   fileObjects     = new Vector( 6, 2 );
    /**
     * Target folder for createDB. While it is unset, createDB sends folder 0 and raises the
     * top-level counter for the new document.
     */
    private int      desDocFolderId  = Integer.MIN_VALUE;
    private int      deletable       = Integer.MIN_VALUE;
    private int      archivedState   = Integer.MIN_VALUE;
    /**
     * Owning ProcessInstance, cached by getProcessInstance or set by setProcessInstance, copyTo
     * and moveTo. assignTo, deleteDB, createDB and changeStatus change counters through it only
     * when it is set.
     */
    private ProcessInstance processInstance = null;
    private String   piName          = null;
    /**
     * Cached folder. Once set, getDocumentFolder returns it without a lookup; assignTo and copyTo
     * replace it directly.
     */
    private DocumentFolder docFolder = null;
    private int      confidentialLevel = Integer.MIN_VALUE;
    private int      status          = Integer.MIN_VALUE;
    /**
     * Held locks keyed by Integer lock type, each a Locking whose count grows with repeated
     * setLock calls. Only locks the server granted are stored, and deleteDB calls releaseLock for
     * every type still present here.
     */
    private Map      lockings        =
            new TreeMap();
    /**
     * Stream content set through setDocumentContent. It is wrapped so that createDB or
     * createVersion can send it at most once.
     */
    private ConsumableInputStream content;

    /**
     * Each document part has a plain name and a LOCK_ alias with the same value. CONTROL_DATA and
     * LOCK_META_DATA are both 3, for example, so either name can be passed to the lock methods.
     */
    public static final int CONTROL_DATA = 3;
    public static final int LOCK_META_DATA = 3;
    public static final int DOCUMENT_FILE = 4;
    public static final int LOCK_DOCUMENT_FILE = 4;
    public static final int WHOLE = 5;
    public static final int LOCK_WHOLE = 5;
    public static final int ACCESS_RULES = 16;
    public static final int LOCK_ACCESS_RULES = 16;
    public static final int REFERENCES = 18;
    public static final int LOCK_REFERENCES = 18;
    public static final int LOCK_FOR_DELETE = 19;
    /**
     * Integer.MIN_VALUE, the same unset marker the fields use, is what getLockType returns when
     * none of the six lock types is held.
     */
    public static final int NO_LOCKS = Integer.MIN_VALUE;
    public static final int LOCK_NONE = Integer.MIN_VALUE;

    /**
     * The six lock types the lock methods accept. Any other value raises an
     * IllegalArgumentException whose message prints this set; as a TreeSet it lists its values in
     * ascending order: [3, 4, 5, 16, 18, 19].
     */
    private static final Set VALID_LOCK_TYPES =
    Collections.unmodifiableSet( new TreeSet(
            Arrays.asList( new Integer[] { new Integer( LOCK_WHOLE ),
                                           new Integer( LOCK_META_DATA ),
                                           new Integer( LOCK_DOCUMENT_FILE ),
                                           new Integer( LOCK_REFERENCES ),
                                           new Integer( LOCK_FOR_DELETE ),
                                           new Integer( LOCK_ACCESS_RULES )  } ) ) );

    // field indices used with telegramAccessor
    protected static final int LDOC_ID = 0;
    protected static final int LDOC_NAME = 1;
    protected static final int LDOC_TYPE = 2;
    protected static final int LPI_ID = 3;
    protected static final int LWI_ID = 4;
    protected static final int LCREATING_ACT_ID = 5;
    /**
     * These L-prefixed values are indices for telegramAccessor, not the record slot ids declared
     * further down. LUDC1 is 20 while the UDC1 slot is 23, so the two numberings must not be
     * mixed. The indices skip from 5 to 10.
     */
    protected static final int LCREATED_AT = 10;
    protected static final int LMEDIUM = 11;
    protected static final int LCONTAINER_DOCUMENT = 12;
    protected static final int LCOMMENT = 13;
    protected static final int LSUBJECT = 14;
    protected static final int LTYPE = 15;
    protected static final int LWORKING_STATUS = 16;
    protected static final int LEXTERNAL_NAME = 17;
    protected static final int LEXTERNAL_DATE = 18;
    protected static final int LADDITIONAL_COMMENT = 19;
    protected static final int LUDC1 = 20;
    protected static final int LUDC2 = 21;
    protected static final int LUDC3 = 22;
    protected static final int LUDC4 = 23;
    protected static final int LUDC5 = 24;
    protected static final int LUDI1 = 25;
    protected static final int LUDI2 = 26;
    protected static final int LUDI3 = 27;
    protected static final int LACCESS_MODE = 28;
    protected static final int LEXTERNAL_REFERENCE = 29;
    protected static final int LEXT_REFERENCE_TYPE = 30;
    protected static final int LREQUESTED_DOC_ID = 31;
    protected static final int LORIGINAL_DOC_ID = 32;
    protected static final int LDOC_FOLDER_ID = 33;
    protected static final int LDOC_FOLDER_NAME = 34;
    protected static final int LSOFT_LINK_DOC_FOLDER_ID = 35;
    protected static final int LSOFT_LINK_DOC_FOLDER_NAME = 36;
    protected static final int LSOFT_LINK_PI_ID = 37;
    protected static final int LSOFT_LINK_WI_ID = 38;
    protected static final int LMETHOD_ID = 39;
    protected static final int LTEMPLATE_ID = 40;
    protected static final int LEXTENSION = 41;
    protected static final int LIN_DATE = 42;
    protected static final int LSL_IS_DELETABLE = 43;
    protected static final int LDOC_IS_DELETABLE = 44;
    protected static final int LARCHIVE_STATUS = 45;
    protected static final int LCONFIDENTIAL_LEVEL = 46;
    protected static final int LSTATUS = 47;

    /**
     * Wraps an existing document id. Nothing is loaded until a getter needs a field.
     */
    public Document( Session session, int documentId )
    {
        super( session );
        setId( documentId );
    }

    /**
     * Creates an empty document for createDB. Before creation it needs a process instance id and
     * an active work item, and setProcessInstance supplies both.
     */
    public Document( Session session )
    {
        super( session );
    }

    /**
     * Wraps an existing id and, when lock is true, takes a LOCK_WHOLE lock at once. setLock needs
     * a valid key, an active work item and a process instance, so this constructor can throw when
     * they cannot be resolved.
     */
    public Document( Session session, int documentId, boolean lock )
            throws FrameworkException, ApiException, ApiServerException
    {
        super( session );
        setId( documentId );
        if ( lock )
        {
            setLock();
        }
    }

    /**
     * Wraps an existing id and adopts the given process instance. setProcessInstance copies the
     * instance's id and its active work item UId.
     */
    public Document( Session session, int documentId, ProcessInstance processInstance )
            throws FrameworkException, ApiException, ApiServerException
    {
        super( session );
        setId( documentId );
        setProcessInstance( processInstance );
    }

    @Override
    public String toString()
    {
        // getId can throw, so toString catches any exception and falls back to the class name plus
        // the hexadecimal identity hash. toString itself never fails.
        try
        {
            return getClass().getName() + "-" + getId();
        }
        catch ( Exception ex )
        {
            return getClass().getName() + '@' + Integer.toHexString( hashCode() );
        }
    }

    /**
     * True when a local file or a stream is attached. The paper-document checks, createDB's choice
     * of medium and createDB's file block all depend on it.
     */
    private boolean hasContent()
    {
        return documentFile != null || content != null;
    }

    /**
     * Refreshes the soft link's process instance id and work item UId with the usual
     * telegramAccessor-then-accessor steps. Returns null for process instance id 0 or the unset
     * marker. Otherwise it builds a new ProcessInstance carrying the soft link work item UId; it
     * does this on every call and caches nothing.
     */
    public ProcessInstance getSoftlinkProcessInstance()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpSoftLinkPiId = telegramAccessor( softLinkPiId, LSOFT_LINK_PI_ID );
        if ( tmpSoftLinkPiId != Integer.MIN_VALUE )
        {
            softLinkPiId = tmpSoftLinkPiId;
        }
        else
        {
            accessor( softLinkPiId );
        }
        String tmpSoftLinkWiId = telegramAccessor( softLinkWiId, LSOFT_LINK_WI_ID );
        if ( tmpSoftLinkWiId != null )
        {
            softLinkWiId = tmpSoftLinkWiId;
        }
        else
        {
            accessor( softLinkWiId );
        }

        if ( softLinkPiId == Integer.MIN_VALUE || softLinkPiId == 0 )
        {
            return null;
        }
        else
        {
            ProcessInstance pi = new ProcessInstance( getSession(), softLinkPiId );
            pi.setActiveWorkItemUId( softLinkWiId );
            return pi;
        }
    }

    /**
     * Validates the key first, then returns requestedDocId after the same two-step refresh. The
     * result equals getId() for a document that is not a soft link.
     */
    public int getSoftLinkId() throws ApiException, ApiServerException, FrameworkException
    {
        testForValidKey();
        int tmpSoftLinkId = telegramAccessor( requestedDocId, LREQUESTED_DOC_ID );
        if ( tmpSoftLinkId != Integer.MIN_VALUE )
        {
            requestedDocId = tmpSoftLinkId;
        }
        else
        {
            accessor( requestedDocId );
        }
        return requestedDocId;
    }

    /**
     * Returns null when the soft link folder id is 0 or unset. It also returns null when no soft
     * link process instance can be resolved, because a DocumentFolder is built only when both ids
     * are available.
     */
    public DocumentFolder getSoftlinkDocumentFolder()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpSoftLinkDocFolderId = telegramAccessor( softLinkDocFolderId, LSOFT_LINK_DOC_FOLDER_ID );
        if ( tmpSoftLinkDocFolderId != Integer.MIN_VALUE )
        {
            softLinkDocFolderId = tmpSoftLinkDocFolderId;
        }
        else
        {
            accessor( softLinkDocFolderId );
        }

        if ( softLinkDocFolderId == 0 || softLinkDocFolderId == Integer.MIN_VALUE )
        {
            return null;
        }
        else
        {
            ProcessInstance softLinkPI = getSoftlinkProcessInstance();
            if ( softLinkPI != null )
            {
                return new DocumentFolder( getSession(),
                                           softLinkPI,
                                           softLinkDocFolderId );
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * After the first non-null result, the cached folder is returned without another lookup.
     * Before that, the folder id and name are refreshed, and a DocumentFolder is built under
     * getProcessInstance() and named.
     */
    public DocumentFolder getDocumentFolder()
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( docFolder != null )
        {
            return docFolder;
        }

        int tmpdocFolderId = telegramAccessor( docFolderId, LDOC_FOLDER_ID );
        if ( tmpdocFolderId != Integer.MIN_VALUE )
        {
            docFolderId = tmpdocFolderId;
        }
        else
        {
            accessor( docFolderId );
        }

        String tmpdocFolderName = telegramAccessor( docFolderName, LDOC_FOLDER_NAME );
        if ( tmpdocFolderName != null )
        {
            docFolderName = tmpdocFolderName;
        }
        else
        {
            accessor( docFolderName );
        }

        // Folder id 0 stands for the top level. assignTo, moveTo, deleteDB and changeStatus use
        // the null returned here to pick the top-level counter instead of a folder count.
        if ( docFolderId == 0 )
        {
            return null;
        }
        else
        {
            docFolder =
                    new DocumentFolder( getSession(),
                                        getProcessInstance(),
                                        docFolderId );
            docFolder.setName( docFolderName );
            return docFolder;
        }
    }

    /**
     * Moves the document into a folder through DMS_DOC_DOCUMENT_MOVE_TO_FOLDER, then updates the
     * cached folder and the counters. The folder argument is dereferenced while the request is
     * built, so it must be non-null.
     */
    public void assignTo( DocumentFolder documentFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        ApiFunction fun =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_DOCUMENT_MOVE_TO_FOLDER );
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( DOC_FOLDER_ID, documentFolder.getId() );
        fun.addRecord( rec );
        // The current folder is read before execute because the cache is overwritten afterwards.
        // If the lookup throws, oldDocFolder stays null and the document is counted as leaving the
        // top level.
        DocumentFolder oldDocFolder = null;
        try
        {
            oldDocFolder = getDocumentFolder();
        }
        catch ( Exception e )
        {
        }
        execute( fun );
        // Updating the cache here lets a later getDocumentFolder return the new folder without
        // asking the server.
        docFolder = documentFolder;
        docFolderId = documentFolder.getId();

        if ( processInstance != null && !isLogicalDeleted() )
        {
            // The document leaves its old location, so that count drops and the folder
            // count rises.
            if ( oldDocFolder == null )
            {
                processInstance.decreaseTopLevelDocumentCounter();
            }
            else
            {
                oldDocFolder.decreaseCountOfDocuments();
            }
            if ( documentFolder != null )
            {
                documentFolder.increaseCountOfDocuments();
            }
        }
    }

    /**
     * Moves the document to the top level by sending folder id 0, the value the folder getters
     * treat as top level. Afterwards it raises the owning instance's top-level counter, unless the
     * document is logically deleted.
     */
    public void assignTo()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_DOCUMENT_MOVE_TO_FOLDER );
        ApiRecord rec = fun.getRecordDefinition();

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( DOC_FOLDER_ID, 0 );
        fun.addRecord( rec );
        execute( fun );

        if ( processInstance != null && !isLogicalDeleted() )
        {
            processInstance.increaseTopLevelDocumentCounter();
        }
    }

    /**
     * Lists the stored versions of the document's file through DMS_DOC_FILE_VERS_LIST, keyed by
     * filesFileGuid. Each returned record becomes a DocumentVersion bound to the first file
     * object. A null result yields an empty enumeration.
     */
    public Enumeration enumVersions()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;

        DocumentVersion docVersion = null;

        DateTime createdAt = null;

        String actorName = null;

        int actorId;
        int version;

        List versions = new ArrayList();

        FileObject fileObject = null;

        testForValidKey();
        accessor( filesFileGuid );

        // Paper documents have no file to version and fail before any request. medium is tested as
        // cached here, without the refresh that getDocumentFileInternal performs.
        if ( medium == 1 )
        {
            throw new FrameworkException( 5,
                                          "No document file set for \"Document " + documentName + "\"" );
        }

        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_FILE_VERS_LIST );
        rec = fun.getRecordDefinition();
        rec.addValue( FILE_GUID, filesFileGuid );
        fun.addRecord( rec );

        res = execute( fun );
        if ( res != null )
        {
            // All versions attach to the first element of enumFileObjects, which loads the list
            // first if it is empty. With no file objects, nextElement throws
            // NoSuchElementException.
            fileObject = (FileObject) enumFileObjects().nextElement();
            ApiRecordSet rs = res.getRecordSet( -1 );
            for ( Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements(); )
            {
                rec = (ApiRecord) enumR.nextElement();
                createdAt   = rec.getValue( CREATED_AT ).asDateTime();
                // The reply carries no actor name, so each version gets a null name and only the
                // USER_ID as its actor id.
                actorName   = null;
                version     = rec.getValue( VERSION ).asInt();
                actorId     = rec.getValue( USER_ID ).asInt();
                int isArchived = rec.getValue( DOC_IS_ARCHIVED ).asInt();
                String extension = rec.getValue( EXTENSION ).asString();
                docVersion  =
                        new DocumentVersion( getSession(), fileObject, version, actorName, createdAt,
                                             actorId, isArchived, extension );
                // The file attributes of each version are copied under the same keys getDB uses
                // for FileObject attributes: UDC1 to UDC10 and the three ARCHIV_ keys.
                docVersion.setAttribute("UDC1", rec.getValue( FILE_UDC_1 ).asString());
                docVersion.setAttribute("UDC2", rec.getValue( FILE_UDC_2 ).asString());
                docVersion.setAttribute("UDC3", rec.getValue( FILE_UDC_3 ).asString());
                docVersion.setAttribute("UDC4", rec.getValue( FILE_UDC_4 ).asString());
                docVersion.setAttribute("UDC5", rec.getValue( FILE_UDC_5 ).asString());
                docVersion.setAttribute("UDC6", rec.getValue( FILE_UDC_6 ).asString());
                docVersion.setAttribute("UDC7", rec.getValue( FILE_UDC_7 ).asString());
                docVersion.setAttribute("UDC8", rec.getValue( FILE_UDC_8 ).asString());
                docVersion.setAttribute("UDC9", rec.getValue( FILE_UDC_9 ).asString());
                docVersion.setAttribute("UDC10", rec.getValue( FILE_UDC_10 ).asString());
                docVersion.setAttribute("ARCHIV_DOC_ID", rec.getValue( FILE_ARCHIV_DOC_ID ).asString());
                docVersion.setAttribute("ARCHIV_REP_NO", rec.getValue( FILE_ARCHIV_REP_NO ).asString());
                docVersion.setAttribute("ARCHIV_PART_DOC_NO", rec.getValue( FILE_ARCHIV_PART_DOC_NO ).asString());
                // Each version gets state 3, the same value getDB gives file objects it has just
                // loaded.
                docVersion.setState( 3 );
                versions.add( docVersion );
            }
        }

        return Collections.enumeration( versions );
    }

    /**
     * Marks the document CREATOR_PRIVATE on the server through DOC_PRIVATE_FREEZE, sending the
     * current actor's id and the active work item. The local workingStatus changes only after
     * execute returns.
     */
    public void setPrivate()
            throws ApiException, ApiServerException, FrameworkException
    {

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_PRIVATE_FREEZE );
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( USER_ID, getSession().getCurrentActor().getId() );
        rec.addValue( PRIVATE_FREEZE, CREATOR_PRIVATE );
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        fun.addRecord( rec );

        execute( fun );

        workingStatus = CREATOR_PRIVATE;
    }

    /**
     * Signs the document through DOC_PRIVATE_FREEZE and keeps any freeze, because the status sent
     * combines signing with the current freeze state. Returns at once when the document is already
     * signed in any form.
     */
    public void sign()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun;
        ApiRecord rec;

        if ( isSigned() )
        {
            return;
        }

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        // Worked cases, given that isSigned was false: FROZEN (4) sends SIGNED_AND_FROZEN (6),
        // DOC_FILE_FROZEN (7) sends DOC_FILE_FROZEN_AND_SIGNED (8), and CREATOR_PUBLIC (0) sends
        // SIGNED (5). Because signed states are already excluded, isFrozen can only match FROZEN
        // here and isDocumentFileFrozen only DOC_FILE_FROZEN.
        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_PRIVATE_FREEZE );
        rec = fun.getRecordDefinition();
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( USER_ID, getSession().getCurrentActor().getId() );

        // If the document or its file is already frozen, the matching combined status is sent so
        // that signing does not drop the freeze.
        if ( isFrozen() )
        {
            rec.addValue( PRIVATE_FREEZE, SIGNED_AND_FROZEN );
            workingStatus = SIGNED_AND_FROZEN;
        }
        else if ( isDocumentFileFrozen() )
        {
            rec.addValue( PRIVATE_FREEZE, DOC_FILE_FROZEN_AND_SIGNED );
            workingStatus = DOC_FILE_FROZEN_AND_SIGNED;
        }
        else
        {
            rec.addValue( PRIVATE_FREEZE, SIGNED );
            workingStatus = SIGNED;
        }
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        fun.addRecord( rec );

        execute( fun );
    }

    /**
     * Same as the one-argument form with an empty mapping file name.
     */
    public void synchArchiveMetadata()
            throws ApiException, ApiServerException, FrameworkException
    {
        synchArchiveMetadata( "" );
    }

    /**
     * Sends the archive ids stored on the first file object, with the document id and mapping file
     * name, through ARV_ARCHIVE_SYNCH_DATA. An ARCHIV_DOC_ID shorter than 15 characters is
     * rejected with FrameworkException before any request is built.
     */
    public void synchArchiveMetadata( String mappingFileName )
            throws ApiException, ApiServerException, FrameworkException {

        testForValidKey();
        Enumeration allFileObjects = this.enumFileObjects();

        FileObject aFileObject = null;
        aFileObject = (FileObject) allFileObjects.nextElement();

        String archiveDocId = aFileObject.getAttribute("ARCHIV_DOC_ID");
        String archiveRepNo = aFileObject.getAttribute("ARCHIV_REP_NO");
        String archivePartDocNo = aFileObject.getAttribute("ARCHIV_PART_DOC_NO");
        if (archiveDocId.length() < 15)
            throw new FrameworkException(107, "ARCHIV_DOC_ID is required for fileobject with id '" + aFileObject.getUId() + "'");

        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Document", ARV_ARCHIVE_SYNCH_DATA);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(DOCUMENT_ID, getId());
        rec.addValue(ARCHIVE_DOC_ID, archiveDocId);
        rec.addValue(ARCHIVE_REP_NO, archiveRepNo);
        rec.addValue(ARCHIVE_PART_DOC_NO, archivePartDocNo);
        rec.addValue(MAPPING_FILE_NAME, mappingFileName);
        fun.addRecord(rec);

        this.execute(fun);
    }

    /**
     * Freezes the whole document and returns early when isFrozen is already true. A signed
     * document keeps its signature: SIGNED (5) and DOC_FILE_FROZEN_AND_SIGNED (8) both become
     * SIGNED_AND_FROZEN (6), and every other state becomes FROZEN (4).
     */
    public void freeze()
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( isFrozen() )
        {
            return;
        }

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        ApiFunction fun =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_PRIVATE_FREEZE );
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( USER_ID, getSession().getCurrentActor().getId() );
        if ( isSigned() )
        {
            rec.addValue( PRIVATE_FREEZE, SIGNED_AND_FROZEN );
            workingStatus = SIGNED_AND_FROZEN;
        }
        else
        {
            rec.addValue( PRIVATE_FREEZE, FROZEN );
            workingStatus = FROZEN;
        }
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        fun.addRecord( rec );

        execute( fun );
    }

    /**
     * Freezes only the document file. isDocumentFileFrozen also counts FROZEN and
     * SIGNED_AND_FROZEN, so a fully frozen document returns early untouched. Signed documents move
     * to DOC_FILE_FROZEN_AND_SIGNED (8), all others to DOC_FILE_FROZEN (7).
     */
    public void freezeDocumentFile()
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( isDocumentFileFrozen() )
        {
            return;
        }

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        ApiFunction fun =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_PRIVATE_FREEZE );
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( USER_ID, getSession().getCurrentActor().getId() );
        if ( isSigned() )
        {
            rec.addValue( PRIVATE_FREEZE, DOC_FILE_FROZEN_AND_SIGNED );
            workingStatus = DOC_FILE_FROZEN_AND_SIGNED;
        }
        else
        {
            rec.addValue( PRIVATE_FREEZE, DOC_FILE_FROZEN );
            workingStatus = DOC_FILE_FROZEN;
        }
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        fun.addRecord( rec );

        execute( fun );
        // After the file is frozen the cached deletable flag becomes 0, so isDeletable reports
        // false unless telegramAccessor later supplies another value.
        deletable = 0;
    }


    /**
     * The WriteableObject hook deletes without force. forceDelete is the public path that sends
     * FORCE 1.
     */
    @Override
    boolean deleteDB()
            throws FrameworkException, ApiException, ApiServerException
    {
        return deleteDB( false );
    }

    /**
     * Deletes the document on the server through DOC_DEL, adjusts the counters and clears cached
     * metadata. In the finally block it calls releaseLock once for each lock type still in
     * lockings, whether or not the delete succeeded.
     */
    private boolean deleteDB( boolean force )
            throws FrameworkException, ApiException, ApiServerException
    {
        try
        {
            ApiFunction fun               = null;
            ApiRecord   rec               = null;


            if ( getActiveWorkItemUId() == null )
            {
                throw new FrameworkException( 19 );
            }
            if ( registered == 0 )
            {
                fun =
                        new ApiFunction( getSession().getApiSystemSave(),
                                         "Document",
                                         DOC_DEL );
            }
            rec = fun.getRecordDefinition();

            rec.addValue( DOCUMENT_ID, getId() );
            rec.addValue( WORKITEM_ID, activeWorkItemUId );
            // FORCE is always added, 1 for forceDelete and 0 for the plain hook, so both paths
            // send the flag explicitly.
            if ( force )
            {
                rec.addValue( FORCE, 1 );
            }
            else
            {
                rec.addValue( FORCE, 0 );
            }
            fun.addRecord( rec );

            execute( fun );

            // The instance total drops by one, then either the top-level counter or the current
            // folder's count. Any exception in this step is swallowed, so a delete that already
            // succeeded on the server still returns true.
            try
            {
                if ( processInstance != null && !isLogicalDeleted() )
                {
                    processInstance.decreaseNumberOfDocuments();
                    DocumentFolder currentDocFolder = getDocumentFolder();
                    if ( currentDocFolder == null )
                    {
                        processInstance.decreaseTopLevelDocumentCounter();
                    }
                    else
                    {
                        currentDocFolder.decreaseCountOfDocuments();
                    }
                }
            }
            catch ( Exception e )
            {
            }

            // Cached metadata is reset, mostly to the unset markers, so later getters go back
            // through telegramAccessor and accessor. The custom attribute list and map are emptied
            // and also replaced with new instances.
            documentName = null;
            processInstanceId = Integer.MIN_VALUE;
            creatingActorId = Integer.MIN_VALUE;
            createdAt = null;
            medium = Integer.MIN_VALUE;
            templateId = Integer.MIN_VALUE;
            comment = null;
            subject = null;
            type = Integer.MIN_VALUE;
            workingStatus = Integer.MIN_VALUE;
            registered = 0;
            extension = null;
            externalName = null;
            externalDate = null;
            additionalComment = null;
            udc1 = null;
            udc2 = null;
            udc3 = null;
            udc4 = null;
            udc5 = null;
            udi1 = Integer.MIN_VALUE;
            udi2 = Integer.MIN_VALUE;
            udi3 = Integer.MIN_VALUE;
            documentFile = null;
            activeWorkItemUId = null;
            customAttributeList.removeAllElements();
            customAttributeList = new Vector( 6, 2 );
            activeWorkItem = null;
            customAttributeMap.clear();
            customAttributeMap = new HashMap();
            containerDocument = Integer.MIN_VALUE;


            return true;

        }
        finally
        {
            // release every lock still held by this instance
            Set locks = new TreeSet( lockings.keySet() );
            // Iterates over a copy of the key set because releaseLock removes entries from
            // lockings, which would break a live TreeMap key iterator. A failed release is logged
            // and the loop goes on to the next lock type.
            for ( Iterator i = locks.iterator() ; i.hasNext() ; )
            {
                try
                {
                    releaseLock( ( (Integer) i.next() ).intValue() );
                }
                catch ( Throwable t )
                {
                    log.warn( t, t );
                }
            }
        }
    }

    /**
     * Deletes with FORCE 1, under the same work item precondition and the same cleanup as the
     * plain delete.
     */
    public void forceDelete()
            throws FrameworkException, ApiException, ApiServerException
    {
        deleteDB( true );
    }

    /**
     * Copies into the top level of the target instance; see the two-argument form.
     */
    public void copyTo( ProcessInstance processInstance )
            throws ApiException, ApiServerException, FrameworkException
    {
        copyTo( processInstance, null );
    }

    /**
     * Copies the document on the server through DOC_COPY, then turns this object into the copy. It
     * takes the new id, drops file data so it is reloaded, and points at the target process
     * instance, the folder and the target's active work item.
     */
    public void copyTo( ProcessInstance processInstance, DocumentFolder docFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun         = null;
        ApiResult   res         = null;
        ApiRecordSet rs         = null;
        ApiRecord rec           = null;
        Enumeration enumR       = null;
        int targetDocId = 0;


        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_COPY );
        rec = fun.getRecordDefinition();
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( PROCESSINSTANCE_ID, processInstance.getId() );
        rec.addValue( WORKITEM_ID, getActiveWorkItemUId() );
        if ( docFolder != null )
        {
            rec.addValue( DES_DOC_FOLDER_ID, docFolder.getId() );
        }
        fun.addRecord( rec );

        res = execute( fun );
        if ( res == null )
        {
            throwInvalidObjectId();
        }

        rs = res.getRecordSet( -1 );
        enumR = rs.enumRecords();
        // The first record of the reply carries the new DOCUMENT_ID. requestedDocId is set to the
        // same id so the object is not treated as a soft link.
        rec = (ApiRecord) enumR.nextElement();
        targetDocId = rec.getValue( DOCUMENT_ID ).asInt();
        setId( targetDocId );
        requestedDocId = targetDocId;
        // Clearing filesFileGuid and fileObjects makes the next enumFileObjects call go through
        // accessor again, instead of returning the source document's file objects.
        filesFileGuid = null;
        fileObjects.removeAllElements();
        this.docFolder = docFolder;
        docFolderId = docFolder == null ? 0 : docFolder.getId();
        docFolderName = null;
        // processInstance is replaced before setActiveWorkItem runs, because that method compares
        // the work item's owner with getProcessInstance(), which now returns the target. In the
        // other order, a work item of the target could be rejected with FrameworkException.
        this.processInstance = processInstance;
        this.processInstanceId = processInstance.getId();
        setActiveWorkItem( processInstance.getActiveWorkItem() );
        if ( this.processInstance != null && !isLogicalDeleted() )
        {
            this.processInstance.increaseNumberOfDocuments();
            if ( docFolder != null )
            {
                docFolder.increaseCountOfDocuments();
            }
            else
            {
                this.processInstance.increaseTopLevelDocumentCounter();
            }

        }
    }

    /**
     * Copies into the top level of the target instance.
     */
    public Document copy( ProcessInstance processInstance )
            throws ApiException, ApiServerException, FrameworkException
    {
        return copy( processInstance, null );
    }

    /**
     * Makes the same server call as copyTo, but this object stays as it is. A new Document
     * wrapping the copy's id is returned, bound to the target instance through setProcessInstance.
     */
    public Document copy( ProcessInstance processInstance, DocumentFolder docFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecordSet rs = null;
        ApiRecord rec = null;
        Enumeration enumR = null;

        int targetDocId = 0;
        Document targetDoc = null;

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_COPY );
        rec = fun.getRecordDefinition();
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( PROCESSINSTANCE_ID, processInstance.getId() );
        rec.addValue( WORKITEM_ID, getActiveWorkItemUId() );
        if ( docFolder != null )
        {
            rec.addValue( DES_DOC_FOLDER_ID, docFolder.getId() );
        }
        fun.addRecord( rec );

        res = execute( fun );
        if ( res == null )
        {
            throwInvalidObjectId();
        }

        rs = res.getRecordSet( -1 );
        enumR = rs.enumRecords();
        rec = (ApiRecord) enumR.nextElement();

        targetDocId = rec.getValue( DOCUMENT_ID ).asInt();
        targetDoc = new Document( getSession(), targetDocId );
        targetDoc.setProcessInstance( processInstance );
        // processInstance is the target passed in. The counters changed here belong to that
        // instance, which receives the copy.
        if ( processInstance != null && !isLogicalDeleted() )
        {
            processInstance.increaseNumberOfDocuments();
            if ( docFolder != null )
            {
                docFolder.increaseCountOfDocuments();
            }
            else
            {
                processInstance.increaseTopLevelDocumentCounter();
            }
        }

        return targetDoc;
    }

    /**
     * The public moveTo overloads only choose the FLAG value sent with DOC_MOVE: 0 by default, 1
     * when deleteProcessInstance is true, and 2 for the moveToWithHistory forms. A null folder
     * means the target's top level.
     */
    public void moveTo( ProcessInstance processInstance, DocumentFolder docFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        moveTo( processInstance, 0, docFolder );
    }

    public void moveTo( ProcessInstance processInstance )
            throws ApiException, ApiServerException, FrameworkException
    {
        moveTo( processInstance, 0, null );
    }

    /**
     * deleteProcessInstance true sends FLAG 1, false sends 0.
     */
    public void moveTo( ProcessInstance processInstance, boolean deleteProcessInstance, DocumentFolder docFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( deleteProcessInstance )
        {
            moveTo( processInstance, 1, docFolder );
        }
        else
        {
            moveTo( processInstance, 0, docFolder );
        }
    }

    public void moveTo( ProcessInstance processInstance, boolean deleteProcessInstance )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( deleteProcessInstance )
        {
            moveTo( processInstance, 1, null );
        }
        else
        {
            moveTo( processInstance, 0, null );
        }
    }

    /**
     * The WithHistory forms send FLAG 2.
     */
    public void moveToWithHistory( ProcessInstance processInstance, DocumentFolder docFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        moveTo( processInstance, 2, docFolder );
    }

    public void moveToWithHistory( ProcessInstance processInstance )
            throws ApiException, ApiServerException, FrameworkException
    {
        moveTo( processInstance, 2, null );
    }

    /**
     * Moves the document to another process instance through DOC_MOVE, addressing source and
     * target by their active work item UIds. Both work items must be known; a null processInstance
     * argument fails in the first check with NullPointerException.
     */
    private void moveTo( ProcessInstance processInstance, int historyFlag, DocumentFolder destDocFolder )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( getActiveWorkItemUId() == null || processInstance.getActiveWorkItem() == null )
        {
            throw new FrameworkException( 19 );
        }

        // The old folder is captured before the move so the right counter can be lowered
        // afterwards. A failing lookup leaves it null, which counts the document as top level.
        DocumentFolder oldDocFolder = null;
        try
        {
            oldDocFolder = getDocumentFolder();
        }
        catch ( java.lang.Exception e )
        {
        }

        ApiRecord rec = null;

        ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_MOVE );
        rec = fun.getRecordDefinition();
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( SOURCE_WORKITEM_ID, getActiveWorkItemUId() );
        rec.addValue( TARGET_WORKITEM_ID, processInstance.getActiveWorkItem().getUId() );
        rec.addValue( FLAG, historyFlag );
        if ( destDocFolder != null )
        {
            rec.addValue( DES_DOC_FOLDER_ID, destDocFolder.getId() );
        }
        fun.addRecord( rec );

        ApiResult res = execute( fun );
        if ( res == null )
        {
            throwInvalidObjectId();
        }
        ApiRecordSet rs = res.getRecordSet( -1 );
        Enumeration enumR = rs.enumRecords();
        rec = (ApiRecord) enumR.nextElement();
        // The DOCUMENT_ID from the reply replaces the current id before any counter work, so later
        // calls address the document by the returned id.
        setId( rec.getValue( DOCUMENT_ID ).asInt() );

        ProcessInstance oldProcessInstance = this.processInstance;
        this.processInstance = processInstance;
        // setActiveWorkItem runs after processInstance points at the target, so its owner check
        // compares against the target instance.
        setActiveWorkItem( processInstance.getActiveWorkItem() );
        this.processInstanceId = processInstance.getId();

        // Counters are moved from the old location to the new one. The decrease calls go to
        // the source instance captured before this.processInstance was set to the target.
        if ( this.processInstance != null && !isLogicalDeleted() )
        {
            // Worked cases. Moving from a folder of instance A to the top level of B lowers A's
            // total and raises B's total and top-level counter. Moving from A's top level into
            // folder F of B lowers A's total and top-level counter and raises B's total and F's
            // count.
            if ( oldProcessInstance != null && oldDocFolder != null )
            {
                oldProcessInstance.decreaseNumberOfDocuments();
            }
            else if ( oldProcessInstance != null )
            {
                oldProcessInstance.decreaseNumberOfDocuments();
                oldProcessInstance.decreaseTopLevelDocumentCounter();
            }

            if ( destDocFolder != null )
            {
                processInstance.increaseNumberOfDocuments();
                destDocFolder.increaseCountOfDocuments();
            }
            else
            {
                processInstance.increaseNumberOfDocuments();
                processInstance.increaseTopLevelDocumentCounter();
            }
        }

    }

    /**
     * Sends access rules in two blocks through DOC_ACCESS_RULES_SET. The first block holds the
     * document id, the access mode and the work item; the second holds one record per rule. The
     * access mode is read from the first rule only, so the access types of later rules are never
     * sent.
     */
    public void assignAccessRules( Enumeration accessRules )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;
        Enumeration blocks         = null;
        AccessRule  accessRule     = null;
        boolean first              = false;

        testForValidKey();
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_ACCESS_RULES_SET );

        def    = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        while ( accessRules.hasMoreElements() )
        {
            accessRule = (AccessRule) accessRules.nextElement();

            // The header record is written once, on the first rule, and the second block is
            // fetched from the definition right after it. Every rule, the first included, then
            // gets its own record in that second block.
            if ( first == false )
            {
                first = true;

                rec.addValue( DOCUMENT_ID, getId() );
                rec.addValue( ACCESS_MODE, accessRule.getAccessType() );
                rec.addValue( WORKITEM_ID, activeWorkItemUId );

                set.addRecord( rec );

                fun.addRecordSet( set );

                blk    = (ApiBlock) blocks.nextElement();
                set    = new ApiRecordSet( blk );
            }

            rec    = new ApiOutputRecord( blk );
            rec.addValue( RULE_TYPE, accessRule.getRuleType() );
            // Rule types 20 and 21 carry a participant; enumAccessRules turns 20 into an actor and
            // 21 into an organization. Other rule types send no PARTICIPANT_ID.
            if ( accessRule.getRuleType() == 20 ||
                    accessRule.getRuleType() == 21 )
            {
                rec.addValue( PARTICIPANT_ID, accessRule.getParticipant().getId() );
            }

            set.addRecord( rec );
        }

        // With an empty enumeration the loop never runs, so only the still-empty record set of the
        // first block is added before execute.
        fun.addRecordSet( set );

        execute( fun );
    }

    /**
     * Deletes one rule through DOC_ACCESS_RULES_DEL. The rule is matched by access mode, rule type
     * and, for types 20 and 21, participant id. The work item UId comes from getActiveWorkItem().
     */
    public void deleteAccessRule( AccessRule accessRule )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun = null;
        ApiRecord rec = null;

        testForValidKey();

        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_ACCESS_RULES_DEL );
        rec = fun.getRecordDefinition();

        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( ACCESS_MODE, accessRule.getAccessType() );
        rec.addValue( RULE_TYPE, accessRule.getRuleType() );
        if ( accessRule.getRuleType() == 20 ||
                accessRule.getRuleType() == 21 )
        {
            rec.addValue( PARTICIPANT_ID, accessRule.getParticipant().getId() );
        }
        rec.addValue( WORKITEM_ID, getActiveWorkItem().getUId() );
        fun.addRecord( rec );

        execute( fun );
    }

    /**
     * Sends rule type -1 with no participant for the given access mode, in place of a specific
     * rule.
     */
    public void deleteAccessRule( int accessType )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun = null;
        ApiRecord rec = null;

        testForValidKey();

        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_ACCESS_RULES_DEL );
        rec = fun.getRecordDefinition();

        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( ACCESS_MODE, accessType );
        rec.addValue( RULE_TYPE, -1  );
        rec.addValue( WORKITEM_ID, getActiveWorkItemUId() );
        fun.addRecord( rec );

        execute( fun );
    }

    /**
     * Lists the rules for one access mode through DOC_ACCESS_RULES_GET and turns each record into
     * an AccessRule. A null result yields an empty enumeration.
     */
    public Enumeration enumAccessRules( int accessType )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun         = null;
        ApiResult   res         = null;
        ApiRecord rec           = null;

        List accessRules = null;
        AccessRule accessRule = null;

        Participant participant = null;
        int ruleType            = 0;
        int participantId       = 0;
        String participantName  = null;

        testForValidKey();

        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_ACCESS_RULES_GET );
        rec = fun.getRecordDefinition();
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( ACCESS_MODE, accessType );

        fun.addRecord( rec );

        res = execute( fun );

        accessRules = new ArrayList();

        if ( res != null )
        {
            ApiRecordSet rs = res.getRecordSet( -1 );
            Enumeration enumR = rs.enumRecords();
            while ( enumR.hasMoreElements() )
            {
                rec = (ApiRecord) enumR.nextElement();
                ruleType = rec.getValue( RULE_TYPE ).asInt();
                participantId = rec.getValue( PARTICIPANT_ID ).asInt();
                participantName = rec.getValue( PARTICIPANT_NAME ).asString();
                // Rule type 20 names an actor: PARTICIPANT_TYPE 1 gives a User, any other value a
                // WorkGroup. Rule type 21 names an Organization. In each case the session cache is
                // tried first, and a new object is built from the record's id and name only on a
                // miss.
                if ( ruleType == 20 )
                {
                    if ( rec.getValue( PARTICIPANT_TYPE ).asInt() == 1 )
                    {
                        participant = getSession().getCacheActor( participantId );
                        if ( participant == null )
                        {
                            participant =
                            new User( getSession(), participantId, participantName );
                        }
                    }
                    else
                    {
                        participant = getSession().getCacheActor( participantId );
                        if ( participant == null )
                        {
                            participant =
                            new WorkGroup( getSession(), participantId, participantName );
                        }
                    }
                }
                if ( ruleType == 21 )
                {
                    participant = getSession().getCacheOrganization( participantId );
                    if ( participant == null )
                    {
                        participant =
                                new Organization( getSession(), participantId, participantName );
                    }
                }

                accessRule = new AccessRule( getSession(), accessType, ruleType, participant );
                accessRules.add( accessRule );
            }
        }

        return Collections.enumeration( accessRules );
    }

    /**
     * Reports write access by whether DOC_CHANGE_PRIVS_CHECK succeeds. A normal return gives
     * WRITE_PRIVILEGES (2), and any exception while building or executing the call gives
     * NO_PRIVILEGES (0), so READ_PRIVILEGES is never returned. testForValidKey runs outside the
     * try and can still throw.
     */
    public int checkPrivileges()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun = null;
        ApiRecord rec = null;

        testForValidKey();

        try
        {
            fun = new ApiFunction( getSession().getApiSystemSave(),
                                   "Document",
                                   DOC_CHANGE_PRIVS_CHECK );
            rec = fun.getRecordDefinition();
            rec.addValue( DOCUMENT_ID, getId() );
            rec.addValue( PARTICIPANT_ID, getSession().getCurrentActor().getId() );
            fun.addRecord( rec );

            execute( fun );

            return WRITE_PRIVILEGES;
        }
        catch ( Exception ex )
        {
            return NO_PRIVILEGES;
        }
    }

    /**
     * Reduces the full AccessRights to the older int form through toOldAccess. Each call costs one
     * DOC_PRIVILEGES_CHECK request.
     */
    public int checkAccess()
            throws ApiException, ApiServerException, FrameworkException
    {
        return getAccessRights().toOldAccess();
    }

    /**
     * Asks the server for the current actor's rights on this document. The result is built from
     * ACCESS_MODE and DOC_CAN_DELETE and is new on every call; the accessRights field is not
     * updated.
     */
    public AccessRights getAccessRights()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;

        testForValidKey();

        fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_PRIVILEGES_CHECK );
        rec = fun.getRecordDefinition();
        rec.addValue( DOCUMENT_ID, getId() );
        rec.addValue( PARTICIPANT_ID, getSession().getCurrentActor().getId() );
        fun.addRecord( rec );

        res = execute( fun );
        if ( res == null )
        {
            throwInvalidObjectId();
        }

        ApiRecordSet rs = res.getRecordSet( -1 );
        Enumeration enumR = rs.enumRecords();
        rec = (ApiRecord) enumR.nextElement();
        AccessRights accessRights = new AccessRights( rec.getValue( ACCESS_MODE ).asInt(),
                                                      rec.getValue( DOC_CAN_DELETE ).asInt());
        return accessRights;
    }

    /**
     * Downloads the current file to a local file and returns that file's name.
     */
    public String getDocumentFile()
            throws ApiException, ApiServerException, FrameworkException
    {
        return getDocumentFileInternal( null );
    }

    /**
     * Streams the current file into dest instead of a local file. Nothing is returned, and
     * documentFile ends up null.
     */
    public void getDocumentFile( OutputStream dest )
            throws ApiException, ApiServerException, FrameworkException
    {
        getDocumentFileInternal( dest );
    }

    /**
     * Fetches version 0 of the file named by filesFileGuid through DMS_DOC_FILE_GET. Paper
     * documents fail with FrameworkException first. A null result returns null and leaves
     * documentFile untouched.
     */
    private String getDocumentFileInternal( OutputStream dest )
            throws ApiException, ApiServerException, FrameworkException
    {
        testForValidKey();

        int tmpMedium = telegramAccessor( medium, LMEDIUM );
        if ( tmpMedium != Integer.MIN_VALUE )
        {
            medium = tmpMedium;
        }
        else
        {
            accessor( medium );
        }
        if ( medium == 1 )
        {
            throw new FrameworkException( 5 );
        }
        accessor( filesFileGuid );
        ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_FILE_GET );
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue( FILE_GUID, filesFileGuid );
        rec.addValue( VERSION_ID, 0 );
        fun.addRecord( rec );

        if ( dest != null )
        {
            // A destination stream is registered for the FILE_NAME content through
            // addContentReceiver, which is why the reply's FILE_NAME value is not read in that
            // case.
            fun.addContentReceiver( FILE_NAME, dest );
        }
        ApiResult res = execute( fun );
        if ( res != null )
        {
            ApiRecordSet rs = res.getRecordSet( -1 );

            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord) enumR.nextElement();

            // Only the file name is returned, not its path: a downloaded File at /tmp/x/report.pdf
            // gives "report.pdf". documentFile keeps the full File, which createVersion then sends
            // and deletes.
            documentFile = dest == null ? rec.getValue( FILE_NAME ).asFile() : null;
            return documentFile == null ? null : documentFile.getName();
        }
        else
        {
            return null;
        }
    }

    /**
     * Attaches a local file by name for a later createDB. It is refused when a stream is already
     * set or when the cached medium is 1. The file is not checked for existence here.
     */
    public void setDocumentFile( String fileName )
            throws ApiException, FrameworkException, ApiServerException
    {
        if ( content != null )
        {
            throw new ApiException( 114, "stream already set" );
        }

        mutator();
        if ( medium == 1 )
        {
            throw new FrameworkException( 43, "paper-documents cannot have fileobjects" );
        }
        documentFile = new File( fileName );
    }

    /**
     * Attaches stream content for a later createDB or createVersion. The session must support
     * streams, no file may already be set, and paper documents are refused. Passing null clears
     * the stream.
     */
    public void setDocumentContent( InputStream documentContent )
            throws ApiException, FrameworkException, ApiServerException
    {
        CwfUtils.checkStreamSupport( getSession() );
        if ( documentFile != null )
        {
            throw new ApiException( 114, "file already set" );
        }
        mutator();
        if ( medium == 1 )
        {
            throw new FrameworkException( 43, "paper-documents cannot have fileobjects" );
        }
        content = documentContent == null ? null : new ConsumableInputStream( documentContent );
    }

    /**
     * Replaces the file content from a local file name.
     */
    public void updateDocumentFile( String fileName )
            throws ApiException, ApiServerException, FrameworkException
    {
        updateDocumentFile( fileName, null );
    }


    /**
     * Replaces the file content from a stream.
     */
    public void updateDocumentFile( InputStream fileContent )
            throws ApiException, ApiServerException, FrameworkException
    {
        updateDocumentFile( null, fileContent );
    }


    /**
     * Replaces the current file content through DMS_DOC_FILE_SET with FORCE_NEW_VERSION 0, whereas
     * createVersion sends 1. The stream is passed directly without the ConsumableInputStream
     * wrapper, so no single-use check applies to it.
     */
    private void updateDocumentFile( String fileName, InputStream fileContent )
            throws ApiException, ApiServerException, FrameworkException
    {
        // An empty file list triggers accessor(null) before filesFileGuid goes into the second
        // block.
        if ( fileObjects == null || fileObjects.size() == 0 )
        {
            accessor( null );
        }

        ApiFunction fun            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;
        Enumeration blocks         = null;


        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        if ( medium == 1 )
        {
            throw new FrameworkException( 5,
                                          "No document file set for \"Document " + fileName + "\"" );
        }

        fun    =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_FILE_SET );
        def    = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        rec = fun.getRecordDefinition();
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        rec.addValue( DOCUMENT_ID, getId() );

        set.addRecord( rec );

        fun.addRecordSet( set );

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        rec.addValue( FORCE_NEW_VERSION, 0 );
        rec.addValue( FILE_GUID, filesFileGuid );
        if ( fileContent == null )
        {
            // A file name is sent as a File. When a stream is given, the name is not used.
            rec.addValue( FILENAME, new File( fileName ) );
        }
        else
        {
            rec.addValue( FILENAME, fileContent );
        }

        set.addRecord( rec );

        fun.addRecordSet( set );

        execute( fun );
    }

    /**
     * Documents do not support undelete; the hook hands over to throwMethodNotImplemented.
     */
    @Override
    void undeleteDB()
            throws FrameworkException
    {
        throwMethodNotImplemented( "undeleteDB()" );
    }

    /**
     * Locks the whole document (LOCK_WHOLE, 5).
     */
    public LockingStatus setLock()
            throws ApiException, ApiServerException, FrameworkException
    {
        return setLock( LOCK_WHOLE );
    }


    /**
     * Takes a server lock of the given type, or counts up one already held. If lockings has a
     * Locking of that type that still reports locked, its count is incremented and no request is
     * sent. Checks run in this order: valid key, active work item, lock type.
     */
    public LockingStatus setLock( int objectType )
            throws ApiException, ApiServerException, FrameworkException
    {
        Locking current = null;
        LockingStatus st  = null;

        testForValidKey();
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        Integer objectTypeKey = new Integer( objectType );
        if ( !VALID_LOCK_TYPES.contains( objectTypeKey ) )
        {
            throw new IllegalArgumentException(
                    "no such object-type \"" + objectType + "\"; " +
                    "valid object-types are " + VALID_LOCK_TYPES );
        }

        current = (Locking) lockings.get( objectTypeKey );
        if ( current != null && ( st = current.getLockingStatus() ).isLocked() )
        {
            current.incrementLockCount();
            return current.getLockingStatus();
        }

        // A new Locking is kept only when the server granted it. A refused lock leaves lockings
        // unchanged, and a later releaseLock of that type does nothing.
        current = new Locking( getSession() );
        st = current.setLock(
                objectType,
                getId(),
                getProcessInstance().getId(),
                1,
                activeWorkItemUId );
        if ( st.isLocked() )
        {
            lockings.put( objectTypeKey, current );
        }

        return st;
    }


    /**
     * Releases one hold on LOCK_WHOLE.
     */
    public void releaseLock()
            throws ApiException, ApiServerException, FrameworkException
    {
        releaseLock( LOCK_WHOLE );

    }


    /**
     * Undoes one setLock of the given type. Worked case: two setLock(5) calls leave count 2; the
     * first releaseLock(5) lowers it to 1, and the second removes the entry and releases the lock
     * on the server. A type never locked through this object is ignored.
     */
    public void releaseLock( int objectType )
            throws ApiException, ApiServerException, FrameworkException
    {
        Integer objectTypeKey = new Integer( objectType );
        if ( !VALID_LOCK_TYPES.contains( objectTypeKey ) )
        {
            throw new IllegalArgumentException(
                    "no such object-type \"" + objectType + "\"; " +
                    "valid object-types are " + VALID_LOCK_TYPES );
        }
        Locking current = ( Locking ) lockings.get( objectTypeKey );
        if ( current != null )
        {
            if ( current.getLockCount() > 1 )
            {
                current.decrementLockCount();
            }
            else
            {
                // The entry is removed before the server release, so it is gone from lockings even
                // if current.releaseLock throws.
                lockings.remove( objectTypeKey );
                current.releaseLock();
            }
        }
    }

    /**
     * Answers through getLock, which queries the session for this document's lock infos instead of
     * consulting the local lockings map.
     */
    public boolean isLocked( int objectType )
            throws FrameworkException, ApiServerException, ApiException
    {
        Integer objectTypeKey = new Integer( objectType );
        if ( !VALID_LOCK_TYPES.contains( objectTypeKey ) )
        {
            throw new IllegalArgumentException(
                    "no such object-type \"" + objectType + "\"; " +
                    "valid object-types are " + VALID_LOCK_TYPES );
        }

        LockInfo lockInfo = getLock( objectType );
        if ( lockInfo != null )
        {
            return true;
        }

        return false;
    }

    /**
     * True when the session reports any lock info for this document, whatever its type.
     */
    public boolean isLocked()
            throws FrameworkException, ApiServerException, ApiException
    {
        Enumeration lockInfoList = getLocks();
        if ( lockInfoList.hasMoreElements() )
        {
            return true;
        }

        return false;
    }


    public LockInfo getLock( int lockType )
            throws FrameworkException, ApiServerException, ApiException
    {
        return getLock( lockType, false );
    }

    /**
     * Scans the session's lock infos in order and returns the first one whose type matches, or
     * null. extendedInfo is passed on to the session query.
     */
    public LockInfo getLock( int lockType, boolean extendedInfo )
            throws FrameworkException, ApiServerException, ApiException
    {
        Integer type = new Integer( lockType );
        if ( !VALID_LOCK_TYPES.contains( type ) )
        {
            throw new IllegalArgumentException(
                    "no such object-type \"" + type + "\"; " +
                    "valid object-types are " + VALID_LOCK_TYPES );
        }

        Enumeration lockInfoList = getSession().enumAllLockInfosForDoc( this, extendedInfo );

        LockInfo lockInfo = null;
        while ( lockInfoList.hasMoreElements() )
        {
            lockInfo = (LockInfo) lockInfoList.nextElement();
            if ( lockInfo.getLockType() == lockType )
            {
                return lockInfo;
            }
        }

        return null;

    }


    /**
     * Enumeration taken directly from the session.
     */
    public Enumeration getLocks( boolean extendedInfo )
            throws FrameworkException, ApiServerException, ApiException
    {
        return getSession().enumAllLockInfosForDoc( this, extendedInfo );
    }


    /**
     * Same query without extended info.
     */
    public Enumeration getLocks()
            throws FrameworkException, ApiServerException, ApiException
    {
        return getSession().enumAllLockInfosForDoc( this, false );
    }

    /**
     * Checks in a fixed order, not numeric order: REFERENCES, WHOLE, META_DATA, DOCUMENT_FILE,
     * ACCESS_RULES, FOR_DELETE. With LOCK_WHOLE and LOCK_META_DATA both held, the result is 5.
     * Each isLocked call queries the session again, so up to six queries run.
     */
    public int getLockType()
            throws FrameworkException, ApiServerException, ApiException
    {
        if ( isLocked( LOCK_REFERENCES ) )
        {
            return LOCK_REFERENCES;
        }
        if ( isLocked( LOCK_WHOLE ) )
        {
            return LOCK_WHOLE;
        }
        if ( isLocked( LOCK_META_DATA ) )
        {
            return LOCK_META_DATA;
        }
        if ( isLocked( LOCK_DOCUMENT_FILE ) )
        {
            return LOCK_DOCUMENT_FILE;
        }
        if ( isLocked( LOCK_ACCESS_RULES ) )
        {
            return LOCK_ACCESS_RULES;
        }
        if ( isLocked( LOCK_FOR_DELETE ) )
        {
            return LOCK_FOR_DELETE;
        }

        return NO_LOCKS;
    }



    /**
     * Cached after the first call. Otherwise the id is refreshed, and a new ProcessInstance
     * receives piName and the active work item UId. piName is filled only by getDB, so it can be
     * null before a load.
     */
    public ProcessInstance getProcessInstance()
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( processInstance != null )
        {
            return processInstance;
        }

        int tmpProcessInstanceId = telegramAccessor( processInstanceId, LPI_ID );
        if ( tmpProcessInstanceId != Integer.MIN_VALUE )
        {
            processInstanceId = tmpProcessInstanceId;
        }
        else
        {
            accessor( processInstanceId );
        }

        processInstance = new ProcessInstance( getSession(), processInstanceId );

        processInstance.setName( piName );
        processInstance.setActiveWorkItemUId( getActiveWorkItemUId() );

        return processInstance;
    }


    /**
     * mutator runs first, then the instance id, its active work item UId and the object itself are
     * adopted, which gives a later createDB both values it requires.
     */
    public void setProcessInstance( ProcessInstance processInstance )
            throws ApiException, ApiServerException, FrameworkException
    {
        mutator();

        processInstanceId = processInstance.getId();
        activeWorkItemUId = processInstance.getActiveWorkItemUId();
        this.processInstance = processInstance;
    }


    /**
     * Unlike setProcessInstance, skips mutator and keeps the current active work item UId.
     */
    protected void setProcessInstanceWithoutActiveWorkItem( ProcessInstance mypi )
            throws ApiException, ApiServerException, FrameworkException
    {
        processInstanceId = mypi.getId();
        processInstance = mypi;
    }


    /**
     * Changes only the id. A processInstance object already cached stays, and getProcessInstance
     * keeps returning it.
     */
    protected void setProcessInstanceId( int processInstanceId )
            throws FrameworkException
    {
        mutator();

        this.processInstanceId = processInstanceId;
    }

    /**
     * The usual two-step read. telegramAccessor is asked first, and only when it gives null
     * (Integer.MIN_VALUE for ints) is accessor called; the field is then returned as it stands.
     * The name travels as DOCUMENT_NUMBER in getDB and in createDB's request, but as DOCUMENT_NAME
     * in updateDB.
     */
    public String getName()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpDocumentName = telegramAccessor( documentName, LDOC_NAME );
        if ( tmpDocumentName != null )
        {
            documentName = tmpDocumentName;
        }
        else
        {
            accessor( documentName );
        }

        return documentName;
    }


    /**
     * mutator runs before the value is stored, as in the other public setters. createDB later
     * replaces the name with the DOCUMENT_NAME from its reply.
     */
    public void setName( String documentName )
            throws FrameworkException
    {
        mutator();

        this.documentName = documentName;
    }


    /**
     * Asks the server through DMS_DOC_NO_DELETE to make the document non-deletable. It returns
     * early only when deletable is already 0, so the unset marker still leads to a request. The
     * cached flag becomes 0 after execute returns.
     */
    public void setNotDeletable()
            throws ApiServerException, ApiException, FrameworkException
    {
        if ( deletable == 0 )
        {
            return;
        }

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }

        ApiFunction fun =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_NO_DELETE );
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        rec.addValue( DOCUMENT_ID, getId() );

        fun.addRecord( rec );
        execute( fun );
        deletable = 0;
    }

    /**
     * Refreshes the creator's id, then maps it to a concrete actor object through
     * Actor.getRealActor.
     */
    public Actor getCreatingActor()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpCreatingActorId = telegramAccessor( creatingActorId, LCREATING_ACT_ID );
        if ( tmpCreatingActorId != Integer.MIN_VALUE )
        {
            creatingActorId = tmpCreatingActorId;
        }
        else
        {
            accessor( creatingActorId );
        }

        return Actor.getRealActor( getSession(), creatingActorId );
    }


    /**
     * Protected setters such as this one assign directly, without mutator or a server call.
     */
    protected void setCreatingActorId( int creatingActorId )
            throws FrameworkException, ApiException, ApiServerException
    {
        this.creatingActorId = creatingActorId;
    }

    /**
     * createDB fills this value from CREATED_AT in its reply.
     */
    public DateTime getCreationDate()
            throws ApiException, ApiServerException, FrameworkException
    {
        DateTime tmpCreatedAt = telegramAccessor( createdAt, LCREATED_AT );
        if ( tmpCreatedAt != null )
        {
            createdAt = tmpCreatedAt;
        }
        else
        {
            accessor( createdAt );
        }

        return createdAt;
    }


    protected void setCreationDate( DateTime creationDate )
            throws FrameworkException
    {
        createdAt = creationDate;
    }

    /**
     * The unset marker counts as not paper; only the value 1 gives true.
     */
    public boolean isPaper()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpMedium = telegramAccessor( medium, LMEDIUM );
        if ( tmpMedium != Integer.MIN_VALUE )
        {
            medium = tmpMedium;
        }
        else
        {
            accessor( medium );
        }

        return medium == 1;
    }


    /**
     * Takes the raw medium code; isPaper reports true only for 1.
     */
    protected void setPaper( int medium )
            throws FrameworkException
    {
        this.medium = medium;
    }

    /**
     * Builds a new DocumentTemplate on each call. Its name is set only when templateName is known,
     * which getDB fills for paper documents. For other documents getDB takes templateId from the
     * first file record.
     */
    public DocumentTemplate getTemplate()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpTemplateId = telegramAccessor( templateId, LTEMPLATE_ID );
        if ( tmpTemplateId != Integer.MIN_VALUE )
        {
            templateId = tmpTemplateId;
        }
        else
        {
            accessor( templateId );
        }

        DocumentTemplate docTemplate = new DocumentTemplate( getSession(), templateId );

        if ( templateName != null )
        {
            docTemplate.setName( templateName );
        }

        return docTemplate;
    }


    /**
     * Refuses a paper template while local content or any file object exists. Otherwise it copies
     * id and medium from the template, so the template decides whether the document counts as
     * paper.
     */
    public void setTemplate( DocumentTemplate template )
            throws FrameworkException, ApiException, ApiServerException
    {
        mutator();

        if ( template.isPaper() && ( hasContent() || fileObjects != null && fileObjects.size() > 0 ) )
        {
            throw new FrameworkException( 31,
                                          "a paper-template cannot be assigned to a document having fileobjects" );
        }

        templateId = template.getId();
        medium = template.getMedium();
    }

    /**
     * The template is checked before mutator runs, so a non-paper template throws first.
     */
    public void setPaperTemplate( DocumentTemplate paperTemplate )
            throws FrameworkException, ApiException, ApiServerException
    {

        if ( !paperTemplate.isPaper() )
        {
            throw new FrameworkException( 32 );
        }

        mutator();

        templateId = paperTemplate.getId();
        medium = paperTemplate.getMedium();

    }


    protected void setTemplateId( int templateId )
            throws FrameworkException, ApiException, ApiServerException
    {
        this.templateId = templateId;
    }

    /**
     * The comment travels in the COMMENT slot in both directions.
     */
    public String getComment()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpComment = telegramAccessor( comment, LCOMMENT );
        if ( tmpComment != null )
        {
            comment = tmpComment;
        }
        else
        {
            accessor( comment );
        }

        return comment;
    }


    public void setComment( String comment )
            throws FrameworkException
    {
        mutator();

        this.comment = comment;
    }

    /**
     * The subject is stored under EXTERNAL_COMMENT in requests and replies, and read here through
     * index LSUBJECT.
     */
    public String getSubject()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpComment = telegramAccessor( subject, LSUBJECT );
        if ( tmpComment != null )
        {
            subject = tmpComment;
        }
        else
        {
            accessor( subject );
        }

        return subject;
    }


    public void setSubject( String subject )
            throws FrameworkException
    {
        mutator();

        this.subject = subject;
    }


    /**
     * Any type other than 0 counts as a copy, including the unset marker when no value could be
     * obtained.
     */
    public boolean isCopy()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpType = telegramAccessor( type, LTYPE );
        if ( tmpType != Integer.MIN_VALUE )
        {
            type = tmpType;
        }
        else
        {
            accessor( type );
        }

        if ( type == 0 )
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    protected void setCopy( int type )
            throws FrameworkException
    {
        this.type = type;
    }

    /**
     * Calls getWorkingStatus to refresh the field, then tests for CREATOR_PRIVATE (1) or
     * SENT_PRIVATE (3).
     */
    public boolean isPrivate()
            throws ApiException, ApiServerException, FrameworkException
    {
        getWorkingStatus();
        if ( workingStatus == CREATOR_PRIVATE || workingStatus == SENT_PRIVATE )
        {
            return true;
        }
        else
        {
            return false;
        }
    }



    /**
     * New means still in a creator state, CREATOR_PUBLIC (0) or CREATOR_PRIVATE (1). createDB sets
     * CREATOR_PUBLIC.
     */
    public boolean isNew()
            throws ApiException, ApiServerException, FrameworkException
    {
        getWorkingStatus();
        if ( workingStatus == CREATOR_PUBLIC || workingStatus == CREATOR_PRIVATE )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Only FROZEN (4) and SIGNED_AND_FROZEN (6) count. A document whose file alone is frozen (7 or
     * 8) is not frozen here.
     */
    public boolean isFrozen()
            throws ApiException, ApiServerException, FrameworkException
    {
        getWorkingStatus();
        if ( workingStatus == FROZEN || workingStatus == SIGNED_AND_FROZEN )
        {
            return true;
        }
        else
        {
            return false;
        }
    }



    /**
     * True for SIGNED (5), SIGNED_AND_FROZEN (6) and DOC_FILE_FROZEN_AND_SIGNED (8).
     */
    public boolean isSigned()
            throws FrameworkException, ApiException, ApiServerException
    {
        getWorkingStatus();
        if ( workingStatus == SIGNED || workingStatus == SIGNED_AND_FROZEN
                        || workingStatus == DOC_FILE_FROZEN_AND_SIGNED )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * A full freeze includes the file, so FROZEN (4) and SIGNED_AND_FROZEN (6) count alongside
     * DOC_FILE_FROZEN (7) and DOC_FILE_FROZEN_AND_SIGNED (8).
     */
    public boolean isDocumentFileFrozen()
            throws FrameworkException, ApiException, ApiServerException
    {
        getWorkingStatus();
        if ( workingStatus == FROZEN ||
                workingStatus == SIGNED_AND_FROZEN ||
                workingStatus == DOC_FILE_FROZEN ||
                workingStatus == DOC_FILE_FROZEN_AND_SIGNED )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * The status predicates above call this to refresh workingStatus before they test it.
     */
    public int getWorkingStatus()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpRes = telegramAccessor( workingStatus, LWORKING_STATUS );
        if ( tmpRes != Integer.MIN_VALUE )
        {
            workingStatus = tmpRes;
        }
        else
        {
            accessor( workingStatus );
        }

        return workingStatus;
    }


    protected void setWorkingStatus( int workingStatus )
            throws FrameworkException
    {
        this.workingStatus = workingStatus;
    }



    /**
     * getDB also sets this from the first file record, and createDB derives it from the file name
     * when it is unset.
     */
    public String getExtension()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpExtension = telegramAccessor( extension, LEXTENSION );
        if ( tmpExtension != null )
        {
            extension = tmpExtension;
        }
        else
        {
            accessor( extension );
        }

        return extension;
    }


    /**
     * A value set here is sent by createDB as FILE_EXTENSION in place of one derived from the file
     * name.
     */
    public void setExtension( String extension )
            throws FrameworkException
    {
        mutator();

        this.extension = extension;
    }



    /**
     * Null when the creating actor is not a user.
     */
    public String getFirstName()
            throws ApiException, ApiServerException, FrameworkException
    {
        Actor act = getCreatingActor();
        if ( act.isUser() )
        {
            return ( (User) act ).getFirstName();
        }
        else
        {
            return null;
        }
    }

    public void setFirstName( String firstName )
            throws FrameworkException
    {
        mutator();
    }


    /**
     * Same as getFirstName, for the last name.
     */
    public String getLastName()
            throws ApiException, ApiServerException, FrameworkException
    {
        Actor act = getCreatingActor();
        if ( act.isUser() )
        {
            return ( (User) act ).getLastName();
        }
        else
        {
            return null;
        }
    }

    public void setLastName( String lastName )
            throws FrameworkException
    {
        mutator();
    }


    /**
     * Read from and sent as EXTERNAL_ID.
     */
    public String getExternalName()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpExternalName = telegramAccessor( externalName, LEXTERNAL_NAME );
        if ( tmpExternalName != null )
        {
            externalName = tmpExternalName;
        }
        else
        {
            accessor( externalName );
        }

        return externalName;
    }


    public void setExternalName( String externalName )
            throws FrameworkException
    {
        mutator();

        this.externalName = externalName;
    }

    /**
     * Sent as EXTERNAL_DATE by createDB and updateDB.
     */
    public void setExternalDate( DateTime externalDate )
            throws FrameworkException
    {
        mutator();

        this.externalDate = externalDate;
    }


    public void setInDate( DateTime inDate )
            throws FrameworkException
    {
        mutator();

        this.inDate = inDate;
    }


    /**
     * Read by getDB and sent by createDB and updateDB in the IN_DATE slot.
     */
    public DateTime getInDate()
            throws ApiException, ApiServerException, FrameworkException
    {
        DateTime tmpInDate = telegramAccessor( inDate, LIN_DATE );
        if ( tmpInDate != null )
        {
            inDate = tmpInDate;
        }
        else
        {
            accessor( inDate );
        }

        return inDate;
    }

    public DateTime getExternalDate()
            throws ApiException, ApiServerException, FrameworkException
    {
        DateTime tmpExternalDate = telegramAccessor( externalDate, LEXTERNAL_DATE );
        if ( tmpExternalDate != null )
        {
            externalDate = tmpExternalDate;
        }
        else
        {
            accessor( externalDate );
        }

        return externalDate;
    }

    /**
     * Stored under the ENCLOSURES slot in requests and replies.
     */
    public String getAdditionalComment()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpAdditionalComment = telegramAccessor( additionalComment, LADDITIONAL_COMMENT );
        if ( tmpAdditionalComment != null )
        {
            additionalComment = tmpAdditionalComment;
        }
        accessor( additionalComment );

        return additionalComment;
    }

    /**
     * getDB writes archivedState on every load, outside its pending-update branch, so the value
     * always comes from the last load.
     */
    public int getArchiveState()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpArchivedState = telegramAccessor( archivedState, LARCHIVE_STATUS );
        if ( tmpArchivedState != Integer.MIN_VALUE )
        {
            archivedState = tmpArchivedState;
        }
        else
        {
            accessor( archivedState );
        }

        return archivedState;
    }

    /**
     * Asked from the session by id on every call; nothing is cached here.
     */
    public String getArchiveDataPoolName()
            throws ApiException, ApiServerException, FrameworkException
    {
        return getSession().getArchiveDataPool( getId() );
    }


    public void setAdditionalComment( String additionalComment )
            throws FrameworkException
    {
        mutator();

        this.additionalComment = additionalComment;
    }


    /**
     * Text field sent and read in slot UDC1 and fetched through index LUDC1. The four sibling
     * fields follow the same pattern with their own slots and indices.
     */
    public String getUdc1()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpUdc1 = telegramAccessor( udc1, LUDC1 );
        if ( tmpUdc1 != null )
        {
            udc1 = tmpUdc1;
        }
        else
        {
            accessor( udc1 );
        }

        return udc1;
    }

    public void setUdc1( String udc1 )
            throws FrameworkException
    {
        mutator();

        this.udc1 = udc1;
    }


    public String getUdc2()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpUdc2 = telegramAccessor( udc2, LUDC2 );
        if ( tmpUdc2 != null )
        {
            udc2 = tmpUdc2;
        }
        else
        {
            accessor( udc2 );
        }

        return udc2;
    }

    public void setUdc2( String udc2 )
            throws FrameworkException
    {
        mutator();

        this.udc2 = udc2;
    }

    public String getUdc3()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpUdc3 = telegramAccessor( udc3, LUDC3 );
        if ( tmpUdc3 != null )
        {
            udc3 = tmpUdc3;
        }
        else
        {
            accessor( udc3 );
        }

        return udc3;
    }


    public void setUdc3( String udc3 )
            throws FrameworkException
    {
        mutator();

        this.udc3 = udc3;
    }


    public String getUdc4()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpUdc4 = telegramAccessor( udc4, LUDC4 );
        if ( tmpUdc4 != null )
        {
            udc4 = tmpUdc4;
        }
        else
        {
            accessor( udc4 );
        }

        return udc4;
    }

    public void setUdc4( String udc4 )
            throws FrameworkException
    {
        mutator();

        this.udc4 = udc4;
    }


    public String getUdc5()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpUdc5 = telegramAccessor( udc5, LUDC5 );
        if ( tmpUdc5 != null )
        {
            udc5 = tmpUdc5;
        }
        else
        {
            accessor( udc5 );
        }

        return udc5;
    }

    public void setUdc5( String udc5 )
            throws FrameworkException
    {
        mutator();

        this.udc5 = udc5;
    }


    /**
     * Integer field read through slot UDI1. The unset marker remains when no value could be
     * obtained; UDI2 and UDI3 behave the same way.
     */
    public int getUdi1()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpUdi1 = telegramAccessor( udi1, LUDI1 );
        if ( tmpUdi1 != Integer.MIN_VALUE )
        {
            udi1 = tmpUdi1;
        }
        else
        {
            accessor( udi1 );
        }

        return udi1;
    }


    public void setUdi1( int udi1 )
            throws FrameworkException
    {
        mutator();

        this.udi1 = udi1;
    }



    public int getUdi2()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpUdi2 = telegramAccessor( udi2, LUDI2 );
        if ( tmpUdi2 != Integer.MIN_VALUE )
        {
            udi2 = tmpUdi2;
        }
        else
        {
            accessor( udi2 );
        }

        return udi2;
    }

    public void setUdi2( int udi2 )
            throws FrameworkException
    {
        mutator();

        this.udi2 = udi2;
    }



    public int getUdi3()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpUdi3 = telegramAccessor( udi3, LUDI3 );
        if ( tmpUdi3 != Integer.MIN_VALUE )
        {
            udi3 = tmpUdi3;
        }
        else
        {
            accessor( udi3 );
        }

        return udi3;
    }

    public void setUdi3( int udi3 )
            throws FrameworkException
    {
        mutator();

        this.udi3 = udi3;
    }

    /**
     * Differs from the other getters: the telegramAccessor result is stored directly and accessor
     * is always called. The document counts as read-only only when the value equals
     * READ_PRIVILEGES (1).
     */
    public boolean isReadOnly()
            throws ApiException, ApiServerException, FrameworkException
    {
        readOnly = telegramAccessor( readOnly, LACCESS_MODE );
        accessor( readOnly );

        return readOnly == READ_PRIVILEGES;
    }


    protected void setReadOnly( int readOnly )
            throws FrameworkException
    {
        this.readOnly = readOnly;
    }

    /**
     * True only for 1; both 0 and the unset marker give false.
     */
    public boolean isDeletable()
            throws ApiServerException, ApiException, FrameworkException
    {
        int tmpDeletable = telegramAccessor( deletable, LDOC_IS_DELETABLE );
        if ( tmpDeletable != Integer.MIN_VALUE )
        {
            deletable = tmpDeletable;
        }
        else
        {
            accessor( deletable );
        }

        return deletable == 1;
    }


    public int getRequestId()
            throws ApiException, ApiServerException, FrameworkException
    {
        return Integer.MIN_VALUE;
    }


    protected void setRequestId( int reqId )
    {
    }

    /**
     * Maps the flag to 1 or 0 directly, without mutator.
     */
    protected void setContainerDocument( boolean isContainerDocument )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( isContainerDocument )
        {
            containerDocument = 1;
        }
        else
        {
            containerDocument = 0;
        }
    }

    /**
     * The document is a container only when the value is 1. createDB fills the value from
     * IS_CONTAINER in its reply.
     */
    public boolean isContainerDocument()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpContainerDocument = telegramAccessor( containerDocument, LCONTAINER_DOCUMENT );
        if ( tmpContainerDocument != Integer.MIN_VALUE )
        {
            containerDocument = tmpContainerDocument;
        }
        else
        {
            accessor( containerDocument );
        }

        return containerDocument == 1;
    }


    /**
     * Removing before adding keeps names unique and moves a repeated name to the end: fetching "a"
     * with the list [a, b] gives [b, a]. getDB pairs values with that new order on the next load.
     */
    public void fetchCustomAttribute( String attributeName )
            throws ApiException, ApiServerException, FrameworkException
    {
        mutator();

        customAttributeList.removeElement( attributeName );
        customAttributeList.addElement( attributeName );
    }


    /**
     * Only the value map changes. The name is not added to the fetch list and mutator is not
     * called; the value is sent by whichever of createDB or updateDB runs next.
     */
    public void setCustomAttribute( String attributeName, String attributeValue )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( customAttributeMap.containsKey( attributeName ) )
        {
            customAttributeMap.remove( attributeName );
        }
        customAttributeMap.put( attributeName, attributeValue );
    }

    /**
     * Returns null both for unknown names and for names mapped to null. A value exists only after
     * setCustomAttribute, or after a load that requested the name.
     */
    public String getCustomAttribute( String attributeName )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( customAttributeMap.containsKey( attributeName ) )
        {
            return (String) customAttributeMap.get( attributeName );
        }
        else
        {
            return null;
        }
    }

    /**
     * Enumerates the names getDB will request, in request order.
     */
    public Enumeration enumFetchCustomAttributes()
            throws ApiException, ApiServerException, FrameworkException
    {
        return customAttributeList.elements();
    }

    /**
     * Replaces the whole fetch list. Unlike fetchCustomAttribute it keeps duplicates, and mutator
     * is not called.
     */
    public void setCustomAttributesToFetch( Enumeration customAttributeNames )
            throws ApiException, ApiServerException, FrameworkException
    {
        customAttributeList.clear();

        while ( customAttributeNames.hasMoreElements() )
        {
            customAttributeList.addElement( customAttributeNames.nextElement() );
        }
    }

    /**
     * Only stops fetching the name. A value already in customAttributeMap stays there and is still
     * sent by createDB and updateDB.
     */
    public void removeCustomAttribute( String attributeName )
            throws ApiException, ApiServerException, FrameworkException
    {
        customAttributeList.removeElement( attributeName );
    }

    /**
     * Empties the fetch list only; the value map is untouched.
     */
    public void removeAllCustomAttributes()
            throws ApiException, ApiServerException, FrameworkException
    {
        customAttributeList.removeAllElements();
    }


    /**
     * Accepts the work item when the document's instance id is not positive, when the work item
     * reports no instance, or when both ids match; anything else throws FrameworkException. Worked
     * case: a document of instance 12 accepts a work item of instance 12 and throws for one of
     * instance 15. getProcessInstance may build and cache the instance object as a side effect.
     */
    public void setActiveWorkItem( WorkItem activeWorkItem )
            throws FrameworkException, ApiServerException, ApiException
    {
        mutator();

        int i = getProcessInstance().getId();
        ProcessInstance wiOwner;
        if ( i <= 0 || ( wiOwner = activeWorkItem.getProcessInstance() ) == null || wiOwner.getId() == i )
        {
            this.activeWorkItem = activeWorkItem;
            activeWorkItemUId = activeWorkItem.getUId();
            return;
        }

        throw new FrameworkException( 42 );
    }


    /**
     * The UId is refreshed first. A missing or empty UId sets both fields to null and returns
     * null. Otherwise a WorkItem is built once and cached until getDB drops it on a UId change.
     */
    public WorkItem getActiveWorkItem()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpWi = telegramAccessor( activeWorkItemUId, LWI_ID );
        if ( tmpWi != null )
        {
            activeWorkItemUId = tmpWi;
        }
        else
        {
            accessor( activeWorkItemUId );
        }

        if ( activeWorkItem == null )
        {
            if ( activeWorkItemUId == null || activeWorkItemUId.equals( "" ) )
            {
                activeWorkItemUId = null;
                activeWorkItem = null;
                return null;
            }
            else
            {
                activeWorkItem = new WorkItem( getSession(), activeWorkItemUId );
                return activeWorkItem;
            }
        }
        return activeWorkItem;
    }


    /**
     * Whitespace-only UIds count as none, so the callers that throw when this returns null also
     * throw for them.
     */
    protected String getActiveWorkItemUId()
            throws ApiServerException, ApiException, FrameworkException
    {
        getActiveWorkItem();
        if ( activeWorkItemUId == null || activeWorkItemUId.trim().equals( "" ) )
        {
            return null;
        }
        else
        {
            return activeWorkItemUId;
        }
    }

    /**
     * Validates the key and returns a HistoryLog for this id with the fixed argument 2; nothing is
     * fetched here.
     */
    public HistoryLog getHistoryLog()
            throws FrameworkException
    {
        testForValidKey();
        return new HistoryLog(getSession(), getId(), 2);
    }

    /**
     * Stores the current content as a new file version through DMS_DOC_FILE_SET with
     * FORCE_NEW_VERSION 1. Without local content, the current file is first downloaded through
     * getDocumentFile and sent back, so the new version holds the same content.
     */
    public void createVersion()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;
        Enumeration blocks         = null;

        String documentFilePath    = null;

        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }

        int tmpMedium = telegramAccessor( medium, LMEDIUM );
        if ( tmpMedium != Integer.MIN_VALUE )
        {
            medium = tmpMedium;
        }
        else
        {
            accessor( medium );
        }
        accessor( filesFileGuid );

        if ( medium == 1 )
        {
            throw new FrameworkException( 5,
                                          "No document file set for \"Document " + documentName + "\"" );
        }

        // The download fills documentFile. documentFilePath also marks the file as temporary, so
        // the finally block deletes it.
        if ( !hasContent() )
        {
            documentFilePath = getDocumentFile();
            if ( documentFilePath == null )
            {
                throw new FrameworkException( 5,
                                              "No document file set for Document <" + getName() + ">" );
            }
        }
        fun    =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_FILE_SET );
        def    = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        rec = fun.getRecordDefinition();
        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        rec.addValue( DOCUMENT_ID, getId() );

        set.addRecord( rec );

        fun.addRecordSet( set );

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        rec.addValue( FORCE_NEW_VERSION, 1 );
        rec.addValue( FILE_GUID, filesFileGuid );
        if ( content == null )
        {
            rec.addValue( FILENAME, documentFile );
        }
        else
        {
            // checkConsumed refuses a stream already sent by createDB or by an earlier
            // createVersion, because its data has already been read once.
            content.checkConsumed();
            rec.addValue( FILENAME, content.getInputStream() );
        }

        set.addRecord( rec );

        fun.addRecordSet( set );

        try
        {
            execute( fun );
        }
        finally
        {
            // Runs whether or not execute succeeded. The stream is marked as used, and only a
            // downloaded temporary file is deleted; a file attached with setDocumentFile is kept,
            // because documentFilePath stays null for it.
            if ( content != null )
            {
                content.setConsumed();
            }

            try
            {
                if ( documentFilePath != null )
                {
                    documentFile.delete();
                    documentFile = null;
                }
            }
            catch ( Throwable e )
            {
                log.warn( e, e );
            }
        }
    }


    /**
     * createDB sets this to 2 when neither external reference nor reference type is set, and to 3
     * otherwise.
     */
    public int getDocumentType()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpDocumentType = telegramAccessor( documentType, LDOC_TYPE );
        if ( tmpDocumentType != Integer.MIN_VALUE )
        {
            documentType = tmpDocumentType;
        }
        else
        {
            accessor( documentType );
        }

        return documentType;
    }

    public void setDocumentType( int documentType )
            throws ApiException, ApiServerException, FrameworkException
    {
        mutator();

        this.documentType = documentType;
    }

    public String getExternalDocumentReference()
            throws ApiException, ApiServerException, FrameworkException
    {
        String tmpExternalReference = telegramAccessor( externalReference, LEXTERNAL_REFERENCE );
        if ( tmpExternalReference != null )
        {
            externalReference = tmpExternalReference;
        }
        else
        {
            accessor( externalReference );
        }

        return externalReference;
    }

    /**
     * While local content is attached, the new reference is dropped, whereas
     * setExternalDocumentReferenceType throws in that case. mutator runs either way.
     */
    public void setExternalDocumentReference( String externalDocReference )
            throws ApiException, ApiServerException, FrameworkException
    {
        mutator();

        if ( !hasContent() )
        {
            externalReference = externalDocReference;
        }
    }

    public int getExternalDocumentReferenceType()
            throws ApiException, ApiServerException, FrameworkException
    {
        int tmpExternalReferenceType = telegramAccessor( externalReferenceType, LEXT_REFERENCE_TYPE );
        if ( tmpExternalReferenceType != Integer.MIN_VALUE )
        {
            externalReferenceType = tmpExternalReferenceType;
        }
        else
        {
            accessor( externalReferenceType );
        }

        return externalReferenceType;
    }

    /**
     * Throws ApiException when content is attached, after mutator has run.
     */
    public void setExternalDocumentReferenceType( int externalDocReferenceType )
            throws ApiException, ApiServerException, FrameworkException
    {
        mutator();

        if ( hasContent() )
        {
            throw new ApiException( 110 );
        }

        externalReferenceType = externalDocReferenceType;
    }

    /**
     * Deletes the soft link entry, the id under which this object was requested, through DOC_DEL.
     * It refuses when requestedDocId equals getId(), since there is then no link. Afterwards
     * requestedDocId becomes getId(), so isSoftLinked turns false.
     */
    public void deleteSoftLink()
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }

        if ( requestedDocId == getId() )
        {
            throw new FrameworkException( 22 );
        }

        ApiFunction fun =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DOC_DEL );
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue( DOCUMENT_ID, requestedDocId );

        rec.addValue( WORKITEM_ID, activeWorkItemUId );

        fun.addRecord( rec );
        execute( fun );
        requestedDocId = getId();
    }

    /**
     * False when the requested id is unknown or equals getId(); true only when it differs from the
     * loaded id. Worked case: requested 41 with original 37 loaded gives true.
     */
    public boolean isSoftLinked()
            throws ApiException, ApiServerException, FrameworkException
    {
        testForValidKey();
        int tmpRequestedDocId = telegramAccessor( requestedDocId, LREQUESTED_DOC_ID );
        if ( tmpRequestedDocId != Integer.MIN_VALUE )
        {
            requestedDocId = tmpRequestedDocId;
        }
        else
        {
            accessor( requestedDocId );
        }

        if ( requestedDocId == Integer.MIN_VALUE )
        {
            return false;
        }

        if ( requestedDocId != getId() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setSoftLinkId( int requestedDocId )
            throws ApiException, ApiServerException, FrameworkException
    {
    }

    /**
     * Adds a further file to a document that already exists, through DMS_DOC_FILE_ADD. Checks run
     * in this order: not paper by the cached medium, a file object with content, an id, a state
     * other than 1 or 5, an active work item, and a template id on the file object.
     */
    public void addFileObject( FileObject fileObject )
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun            = null;
        ApiResult   res            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        Enumeration blocks         = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;


        if ( medium == 1 )
        {
            throw new FrameworkException( 43, "paper-documents cannot have fileobjects" );
        }


        if ( !fileObject.hasContent() )
        {
            throw new FrameworkException( 5 );
        }

        if ( getId() == Integer.MIN_VALUE )
        {
            throw new FrameworkException( 2 );
        }

        if ( getState() != 1 && getState() != 5 )
        {
            if ( getActiveWorkItemUId() == null )
            {
                throw new FrameworkException( 19 );
            }

            if ( fileObject.templateId == Integer.MIN_VALUE )
            {
                throw new ApiException( 107, "fileObject.templateId is required" );
            }
            fun    =
                    new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_FILE_ADD );
            def    = fun.getFunctionDefinition();
            blocks = def.enumSendBlocks();

            blk    = (ApiBlock) blocks.nextElement();
            set    = new ApiRecordSet( blk );
            rec    = new ApiOutputRecord( blk );

            rec.addValue( WORKITEM_ID, activeWorkItemUId );
            rec.addValue( DOCUMENT_ID, getId() );

            set.addRecord( rec );

            fun.addRecordSet( set );

            blk    = (ApiBlock) blocks.nextElement();
            set    = new ApiRecordSet( blk );
            rec    = new ApiOutputRecord( blk );

            // When no extension is set, "report.final.pdf" gives "*.pdf" from its last dot, a name
            // without a dot gives "*.*", and a stream gives "*.*" because it has no name.
            if ( fileObject.extension == null )
            {
                if ( fileObject.content == null )
                {
                    String nameOfFile = fileObject.getDocumentFileName();
                    int indexOfExt = nameOfFile.lastIndexOf( '.' );
                    if ( indexOfExt != -1 )
                    {
                        fileObject.extension = "*" + nameOfFile.substring( indexOfExt );
                    }
                    else
                    {
                        fileObject.extension = "*.*";
                    }
                }
                else
                {
                    fileObject.extension = "*.*";
                }

            }

            if ( fileObject.content == null )
            {
                rec.addValue( FILE_NAME, new File( fileObject.getDocumentFileName() ) );
            }
            else
            {
                // The stream is checked before use and marked consumed in the finally block below,
                // so it can be sent only once.
                fileObject.content.checkConsumed();
                rec.addValue( FILE_NAME, fileObject.content.getInputStream() );
            }
            rec.addValue( FILE_EXTENSION, fileObject.extension );
            rec.addValue( TEMPLATE_ID, fileObject.templateId );
            rec.addValue( TYPE, fileObject.type );

            rec.addValue( DOCUMENT_NAME, fileObject.name );
            rec.addValue( DOCUMENT_DESCRIPTION, fileObject.description );
            rec.addValue( DOC_SEQUENCE_NUMBER, fileObject.sequenceNumber );
            // Only the value 1 is sent as archived; any other value, the unset marker included, is
            // sent as 0.
            if ( fileObject.isArchived == 1 )
            {
                rec.addValue( DOC_IS_ARCHIVED, 1 );
            }
            else
            {
                rec.addValue( DOC_IS_ARCHIVED, 0 );
            }
            // Null text fields are sent as empty strings, for all ten UDC values and the three
            // archive ids.
            if ( fileObject.udc1 != null )
            {
                rec.addValue( FILE_UDC_1, fileObject.udc1 );
            }
            else
            {
                rec.addValue( FILE_UDC_1, "" );
            }

            if ( fileObject.udc2 != null )
            {
                rec.addValue( FILE_UDC_2, fileObject.udc2 );
            }
            else
            {
                rec.addValue( FILE_UDC_2, "" );
            }

            if ( fileObject.udc3 != null )
            {
                rec.addValue( FILE_UDC_3, fileObject.udc3 );
            }
            else
            {
                rec.addValue( FILE_UDC_3, "" );
            }

            if ( fileObject.udc4 != null )
            {
                rec.addValue( FILE_UDC_4, fileObject.udc4 );
            }
            else
            {
                rec.addValue( FILE_UDC_4, "" );
            }

            if ( fileObject.udc5 != null )
            {
                rec.addValue( FILE_UDC_5, fileObject.udc5 );
            }
            else
            {
                rec.addValue( FILE_UDC_5, "" );
            }

            if ( fileObject.udc6 != null )
            {
                rec.addValue( FILE_UDC_6, fileObject.udc6 );
            }
            else
            {
                rec.addValue( FILE_UDC_6, "" );
            }

            if ( fileObject.udc7 != null )
            {
                rec.addValue( FILE_UDC_7, fileObject.udc7 );
            }
            else
            {
                rec.addValue( FILE_UDC_7, "" );
            }

            if ( fileObject.udc8 != null )
            {
                rec.addValue( FILE_UDC_8, fileObject.udc8 );
            }
            else
            {
                rec.addValue( FILE_UDC_8, "" );
            }

            if ( fileObject.udc9 != null )
            {
                rec.addValue( FILE_UDC_9, fileObject.udc9 );
            }
            else
            {
                rec.addValue( FILE_UDC_9, "" );
            }

            if ( fileObject.udc10 != null )
            {
                rec.addValue( FILE_UDC_10, fileObject.udc10 );
            }
            else
            {
                rec.addValue( FILE_UDC_10, "" );
            }

            if ( fileObject.archivDocId != null )
            {
                rec.addValue( FILE_ARCHIV_DOC_ID, fileObject.archivDocId );
            }
            else
            {
                rec.addValue( FILE_ARCHIV_DOC_ID, "" );
            }

            if ( fileObject.archivRepNo != null )
            {
                rec.addValue( FILE_ARCHIV_REP_NO, fileObject.archivRepNo );
            }
            else
            {
                rec.addValue( FILE_ARCHIV_REP_NO, "" );
            }

            if ( fileObject.archivPartDocNo != null )
            {
                rec.addValue( FILE_ARCHIV_PART_DOC_NO, fileObject.archivPartDocNo );
            }
            else
            {
                rec.addValue( FILE_ARCHIV_PART_DOC_NO, "" );
            }

            set.addRecord( rec );

            fun.addRecordSet( set );

            try
            {
                res = execute( fun );
            }
            finally
            {
                if ( fileObject.content != null )
                {
                    fileObject.content.setConsumed();
                }
            }

            // The first record of the reply carries the new FILE_GUID. It becomes the file
            // object's id, and the file object is bound to this document and appended to
            // fileObjects.
            ApiRecordSet rs = res.getRecordSet( -1 );
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord) enumR.nextElement();
            fileObject.setDocument( this );
            fileObject.setId( rec.getValue( FILE_GUID ).asString() );

            fileObjects.addElement( fileObject );
        }
        else
        {
            throw new FrameworkException( 19 );
        }
    }


    /**
     * Package-private hook; accessor runs on the list before the element is removed.
     */
    void removeFileObject( FileObject fileObject )
            throws ApiException, ApiServerException, FrameworkException
    {

        accessor( fileObjects );

        fileObjects.removeElement( fileObject );
    }


    /**
     * An empty list triggers accessor(null) on every call. For paper documents getDB never fills
     * the list, so each call repeats that step.
     */
    public Enumeration enumFileObjects()
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( fileObjects == null || fileObjects.size() == 0 )
        {
            accessor( null );
        }

        return fileObjects.elements();
    }

    /**
     * Loads the metadata, file objects and requested custom attributes through DMS_DOC_MD_GET.
     * When an update is pending, only fields still holding the unset markers are filled, so local
     * edits survive; otherwise every cached field is overwritten.
     */
    @Override
    void getDB( int documentId )
            throws ApiException, ApiServerException, FrameworkException
    {
        if ( log.isDebugEnabled() )
        {
            log.debug( "Document.getDB - enter <" + documentId + ">" );
        }

        ApiFunction fun            = null;
        ApiResult   res            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        Enumeration blocks         = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;


        boolean found              = false;

        FileObject fileObject      = null;


        fun    =
        new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_MD_GET );
        def    = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        // A soft link is loaded by its requested id, and the reply's ORIGINAL_DOC_ID later becomes
        // getId().
        if ( requestedDocId == Integer.MIN_VALUE ||
                requestedDocId == documentId )
        {
            rec.addValue( DOCUMENT_ID, documentId );
        }
        else
        {
            rec.addValue( DOCUMENT_ID, requestedDocId );
        }

        set.addRecord( rec );
        fun.addRecordSet( set );

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );

        // Sends one ATTRIBUTE_NAME record per requested name. With none requested, a single empty
        // record is added so the second block is never sent without a record.
        for ( Enumeration attrList = customAttributeList.elements() ;
              attrList.hasMoreElements() ; )
        {
            found = true;

            rec    = new ApiOutputRecord( blk );
            rec.addValue( ATTRIBUTE_NAME, (String) attrList.nextElement() );

            set.addRecord( rec );
        }

        if ( !found )
        {
            rec = new ApiOutputRecord( blk );

            set.addRecord( rec );
        }

        fun.addRecordSet( set );

        res = execute( fun );
        if ( res == null )
        {
            throwInvalidObjectId();
            return;
        }

        // BLOCK1 of the reply holds one metadata record, read by slot id.
        set = res.getRecordSet( BLOCK1 );
        blocks = set.enumRecords();
        rec = (ApiRecord) blocks.nextElement();


        if ( isUpdatePending() )
        {
            if ( documentName == null )
                documentName = rec.getValue( DOCUMENT_NUMBER ).asString();
            if ( documentType == Integer.MIN_VALUE )
                documentType   = rec.getValue( DOCUMENT_TYPE ).asInt();
            if ( processInstanceId == Integer.MIN_VALUE )
                processInstanceId = rec.getValue( PROCESSINSTANCE_ID ).asInt();
            // An empty UId counts as unset here, and taking a new UId also drops the cached
            // WorkItem.
            if ( activeWorkItemUId == null || activeWorkItemUId.equals( "" ) )
            {
                activeWorkItemUId = rec.getValue( WORKITEM_ID ).asString();
                activeWorkItem = null;
            }
            if(creatingActorId == Integer.MIN_VALUE) creatingActorId = rec.getValue(CREATING_ACTOR_ID).asInt();
            if(createdAt == null) createdAt = rec.getValue(CREATED_AT).asDateTime();
            if(medium == Integer.MIN_VALUE) medium = rec.getValue(MEDIUM_ID).asInt();
            if (containerDocument == Integer.MIN_VALUE) containerDocument = rec.getValue(IS_CONTAINER).asInt();
            if (comment == null) comment = rec.getValue(COMMENT).asString();
            if (subject == null) subject = rec.getValue(EXTERNAL_COMMENT).asString();
            if (type == Integer.MIN_VALUE) type = rec.getValue(TYPE).asInt();
            if (workingStatus == Integer.MIN_VALUE) workingStatus = rec.getValue(WORKING_STATUS).asInt();
            if (externalName == null) externalName = rec.getValue(EXTERNAL_ID).asString();
            if (externalDate == null) externalDate = rec.getValue(EXTERNAL_DATE).asDateTime();
            if (additionalComment == null) additionalComment = rec.getValue(ENCLOSURES).asString();
            if (udc1 == null) udc1 = rec.getValue(UDC1).asString();
            if (udc2 == null) udc2 = rec.getValue(UDC2).asString();
            if (udc3 == null) udc3 = rec.getValue(UDC3).asString();
            if (udc4 == null) udc4 = rec.getValue(UDC4).asString();
            if (udc5 == null) udc5 = rec.getValue(UDC5).asString();

            if (udi1 == Integer.MIN_VALUE) udi1 = rec.getValue(UDI1).asInt();
            if (udi2 == Integer.MIN_VALUE) udi2 = rec.getValue(UDI2).asInt();
            if (udi3 == Integer.MIN_VALUE) udi3 = rec.getValue(UDI3).asInt();


            if (accessRights == null)
                accessRights = new AccessRights(rec.getValue(ACCESS_MODE).asInt());

            if (externalReference == null)
                externalReference = rec.getValue(EXTERNAL_REFERENCE).asString();
            if (externalReferenceType == Integer.MIN_VALUE)
                externalReferenceType = rec.getValue(EXTERNAL_REFERENCE_TYPE).asInt();

            if (requestedDocId == Integer.MIN_VALUE)
                requestedDocId = rec.getValue(REQUESTED_DOC_ID).asInt();
            if (originalDocId == Integer.MIN_VALUE)
                originalDocId = rec.getValue(ORIGINAL_DOC_ID).asInt();

            if (docFolderId == Integer.MIN_VALUE)
                docFolderId = rec.getValue(DOC_FOLDER_ID).asInt();
            if (docFolderName == null) docFolderName = rec.getValue(DOC_FOLDER_NAME).asString();

            if (softLinkDocFolderId == Integer.MIN_VALUE)
                softLinkDocFolderId = rec.getValue(SOFT_LINK_DOC_FOLDER_ID).asInt();
            if (softLinkDocFolderName == null)
                softLinkDocFolderName = rec.getValue(SOFT_LINK_DOC_FOLDER_NAME).asString();
            if (softLinkPiId == Integer.MIN_VALUE)
                softLinkPiId = rec.getValue(SOFT_LINK_PI_ID).asInt();
            if (softLinkWiId == null)
                softLinkWiId = rec.getValue(SOFT_LINK_WI_ID).asString();

            if (piName == null)
                piName = rec.getValue(PI_NAME).asString();
            if (inDate == null)
                inDate = rec.getValue(IN_DATE).asDateTime();

            // Template id and name come from the PAPER_TEMPLATE_ slots only for paper documents.
            // For other documents templateId is taken from the first file record further down.
            if (medium == 1) {
                if (templateId == Integer.MIN_VALUE)
                    templateId = rec.getValue(PAPER_TEMPLATE_ID).asInt();
                if (templateName == null)
                    templateName = rec.getValue(PAPER_TEMPLATE_NAME).asString();
            }

            if (confidentialLevel == Integer.MIN_VALUE)
                confidentialLevel = rec.getValue(CONFIDENTIAL_LEVEL).asInt();
            if (status == Integer.MIN_VALUE)
                status = rec.getValue(STATUS).asInt();

        }
        else
        {

            // Full refresh: every field is overwritten from the record.
            documentName   = rec.getValue(DOCUMENT_NUMBER).asString();
            documentType = rec.getValue(DOCUMENT_TYPE).asInt();
            processInstanceId = rec.getValue(PROCESSINSTANCE_ID).asInt();
            String tmpUId = rec.getValue(WORKITEM_ID).asString();
            // The cached WorkItem is dropped only when the UId actually changes, so a WorkItem
            // object survives a reload with the same UId.
            if (!tmpUId.equals(activeWorkItemUId)) {
                 activeWorkItemUId = tmpUId;
                 activeWorkItem = null;
            }
            creatingActorId = rec.getValue(CREATING_ACTOR_ID).asInt();
            createdAt = rec.getValue(CREATED_AT).asDateTime();
            medium = rec.getValue(MEDIUM_ID).asInt();

            containerDocument = rec.getValue(IS_CONTAINER).asInt();
            comment = rec.getValue(COMMENT).asString();
            subject = rec.getValue(EXTERNAL_COMMENT).asString();
            type      = rec.getValue(TYPE).asInt();

            workingStatus = rec.getValue(WORKING_STATUS).asInt();

            externalName = rec.getValue(EXTERNAL_ID).asString();
            externalDate = rec.getValue(EXTERNAL_DATE).asDateTime();
            additionalComment = rec.getValue(ENCLOSURES).asString();
            udc1 = rec.getValue(UDC1).asString();
            udc2 = rec.getValue(UDC2).asString();
            udc3 = rec.getValue(UDC3).asString();
            udc4 = rec.getValue(UDC4).asString();
            udc5 = rec.getValue(UDC5).asString();
            udi1 = rec.getValue(UDI1).asInt();
            udi2 = rec.getValue(UDI2).asInt();
            udi3 = rec.getValue(UDI3).asInt();

            accessRights = new AccessRights(rec.getValue(ACCESS_MODE).asInt());

            externalReference = rec.getValue(EXTERNAL_REFERENCE).asString();
            externalReferenceType = rec.getValue(EXTERNAL_REFERENCE_TYPE).asInt();

            requestedDocId = rec.getValue(REQUESTED_DOC_ID).asInt();
            originalDocId = rec.getValue(ORIGINAL_DOC_ID).asInt();

            docFolderId = rec.getValue(DOC_FOLDER_ID).asInt();
            docFolderName = rec.getValue(DOC_FOLDER_NAME).asString();

            softLinkDocFolderId = rec.getValue(SOFT_LINK_DOC_FOLDER_ID).asInt();
            softLinkDocFolderName = rec.getValue(SOFT_LINK_DOC_FOLDER_NAME).asString();

            softLinkPiId = rec.getValue(SOFT_LINK_PI_ID).asInt();
            softLinkWiId = rec.getValue(SOFT_LINK_WI_ID).asString();

            piName = rec.getValue(PI_NAME).asString();
            inDate = rec.getValue(IN_DATE).asDateTime();

            if (medium == 1) {
                templateId = rec.getValue(PAPER_TEMPLATE_ID).asInt();
                templateName = rec.getValue(PAPER_TEMPLATE_NAME).asString();
            }

            confidentialLevel = rec.getValue(CONFIDENTIAL_LEVEL).asInt();
            status = rec.getValue(STATUS).asInt();
        }

        // Runs in both branches. After a load through a soft link, getId() returns the original id
        // while requestedDocId keeps the link's id.
        setId(originalDocId);

        // deletable and archivedState are overwritten on every load, even when an update is
        // pending.
        deletable = rec.getValue(DOC_IS_DELETABLE).asInt();
        archivedState = rec.getValue(ARCHIVED_STATE).asInt();

        // File records are read only for non-paper documents. The list is cleared and rebuilt,
        // each loaded file object gets state 3, and the first record also supplies the
        // document-level GUID, extension and template id.
        if ( medium != 1 )
        {
            set    = res.getRecordSet( BLOCK4 );
            blocks = set.enumRecords();

            fileObjects.removeAllElements();
            for ( boolean first = true ; blocks.hasMoreElements() ; first = false )
            {
                rec = (ApiRecord) blocks.nextElement();
                if ( first )
                {
                    filesFileGuid   = rec.getValue( FILE_GUID ).asString();
                    extension       = rec.getValue( FILE_EXTENSION ).asString();
                    templateId      = rec.getValue( TEMPLATE_ID ).asInt();
                }

                fileObject      = new FileObject( getSession() );
                fileObject.setDocument( this );

                fileObject.setId( rec.getValue( FILE_GUID ).asString() );
                fileObject.setVersion( rec.getValue( VERSION_ID ).asInt() );
                fileObject.setTemplateId( rec.getValue( TEMPLATE_ID ).asInt() );
                fileObject
                        .setTemplateName( rec.getValue( TEMPLATE_NAME ) .asString() );
                fileObject.setType( rec.getValue( DOCUMENT_TYPE ) .asInt() );
                fileObject.setName( rec.getValue( DOCUMENT_NAME ).asString() );
                fileObject.setDescription( rec.getValue( DOCUMENT_DESCRIPTION ).asString() );
                fileObject.setSequenceNumber( rec.getValue( DOC_SEQUENCE_NUMBER ).asInt() );
                fileObject.setArchived( rec.getValue( DOC_IS_ARCHIVED )
                                        .asInt() > 0 );

                fileObject.setExtension( rec.getValue( FILE_EXTENSION ).asString() );
                fileObject.setAttribute( "UDC1", rec.getValue( FILE_UDC_1 ).asString() );
                fileObject.setAttribute( "UDC2", rec.getValue( FILE_UDC_2 ).asString() );
                fileObject.setAttribute( "UDC3", rec.getValue( FILE_UDC_3 ).asString() );
                fileObject.setAttribute( "UDC4", rec.getValue( FILE_UDC_4 ).asString() );
                fileObject.setAttribute( "UDC5", rec.getValue( FILE_UDC_5 ).asString() );
                fileObject.setAttribute( "UDC6", rec.getValue( FILE_UDC_6 ).asString() );
                fileObject.setAttribute( "UDC7", rec.getValue( FILE_UDC_7 ).asString() );
                fileObject.setAttribute( "UDC8", rec.getValue( FILE_UDC_8 ).asString() );
                fileObject.setAttribute( "UDC9", rec.getValue( FILE_UDC_9 ).asString() );
                fileObject.setAttribute( "UDC10", rec.getValue( FILE_UDC_10 ).asString() );
                fileObject.setAttribute( "ARCHIV_DOC_ID", rec.getValue( FILE_ARCHIV_DOC_ID ).asString() );
                fileObject.setAttribute( "ARCHIV_REP_NO", rec.getValue( FILE_ARCHIV_REP_NO ).asString() );
                fileObject.setAttribute( "ARCHIV_PART_DOC_NO", rec.getValue( FILE_ARCHIV_PART_DOC_NO ).asString() );

                fileObject.setState( 3 );


                fileObjects.add( fileObject );
            }
        }

        // Values come back in the order the names were sent, so they are paired by position and
        // the loop stops at the shorter sequence. Names [x, y] with values [v1, v2] map x to v1
        // and y to v2.
        set    = res.getRecordSet( BLOCK2 );
        blocks = set.enumRecords();
        for ( Enumeration attrList = customAttributeList.elements() ;
                blocks.hasMoreElements() && attrList.hasMoreElements() ; )
        {
            rec    = (ApiRecord) blocks.nextElement();

            String attrName = (String) attrList.nextElement();
            customAttributeMap.remove( attrName );
            String value = rec.getValue( ATTRIBUTE_VALUE ).asString();
            customAttributeMap.put( attrName, value );
        }


        if ( log.isDebugEnabled() )
        {
            log.debug( "Document.getDB - leave <" + documentId + ">" );
        }
    }


    /**
     * Sends each cached metadata field through DMS_DOC_MD_UPD as it currently stands. The second
     * block carries every entry of customAttributeMap and the third block is empty. Requires an
     * active work item; nothing is read from the reply.
     */
    @Override
    void updateDB()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;
        Enumeration blocks         = null;
        Iterator customAttributeIt = null;
        Map.Entry customAttributeEntry = null;


        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }

        fun    =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_MD_UPD );
        def    = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );

        rec.addValue( WORKITEM_ID, activeWorkItemUId );
        rec.addValue( DOCUMENT_ID, getId() );


        rec.addValue( DOCUMENT_NAME, documentName );
        rec.addValue( COMMENT, comment );
        rec.addValue( EXTERNAL_COMMENT, subject );
        rec.addValue( EXTERNAL_ID, externalName );
        rec.addValue( EXTERNAL_DATE, externalDate );
        rec.addValue( ENCLOSURES, additionalComment );
        rec.addValue( UDC1, udc1 );
        rec.addValue( UDC2, udc2 );
        rec.addValue( UDC3, udc3 );
        rec.addValue( UDC4, udc4 );
        rec.addValue( UDC5, udc5 );
        rec.addValue( UDI1, udi1 );
        rec.addValue( UDI2, udi2 );
        rec.addValue( UDI3, udi3 );
        rec.addValue( EXTERNAL_REFERENCE, externalReference );
        rec.addValue( EXTERNAL_REFERENCE_TYPE, externalReferenceType );
        rec.addValue( IN_DATE, inDate );
        rec.addValue( PAPER_TEMPLATE_ID, templateId );
        rec.addValue( CONFIDENTIAL_LEVEL, confidentialLevel );

        set.addRecord( rec );

        fun.addRecordSet( set );


        // Every map entry is sent, not only the names in the fetch list. HashMap iteration order
        // decides the record order.
        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        customAttributeIt = customAttributeMap.entrySet().iterator();
        while ( customAttributeIt.hasNext() )
        {
            customAttributeEntry = (Map.Entry) customAttributeIt.next();
            rec    = new ApiOutputRecord( blk );
            rec.addValue( ATTRIBUTE_NAME, (String) ( customAttributeEntry.getKey() ) );
            rec.addValue( ATTRIBUTE_VALUE, (String) ( customAttributeEntry.getValue() ) );
            set.addRecord( rec );
        }
        fun.addRecordSet( set );

        // The third block is sent as an empty record set.
        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        fun.addRecordSet( set );

        execute( fun );
    }


    /**
     * Creates the document on the server through DMS_DOC_CREATE, then fills the id, name, creation
     * data and file GUID from the reply. It requires a process instance id and an active work
     * item, and paper documents must not have local content.
     */
    @Override
    void createDB()
            throws ApiException, ApiServerException, FrameworkException
    {
        ApiFunction fun            = null;
        ApiRecord   rec            = null;
        ApiDefinition def          = null;
        ApiBlock blk               = null;
        ApiRecordSet set           = null;
        Enumeration blocks         = null;
        Iterator customAttributeIt = null;
        Map.Entry customAttributeEntry = null;

        ApiResult res              = null;
        FileObject fileObject      = null;
        Enumeration enumR          = null;

        String nameOfFile = "";

        if ( processInstanceId == Integer.MIN_VALUE )
        {
            throw new ApiException( 107, "processInstanceId is required!" );
        }
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }

        fun    =
                new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_CREATE );
        def    = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        rec    = new ApiOutputRecord( blk );


        rec.addValue( PROCESSINSTANCE_ID, processInstanceId );
        rec.addValue( WORKITEM_ID, activeWorkItemUId );

        // Worked case: with neither externalReference nor externalReferenceType set, documentType
        // is 2, and setting either one makes it 3. A value set earlier through setDocumentType is
        // overwritten here.
        if (externalReference == null && externalReferenceType == Integer.MIN_VALUE)
            documentType = 2;
        else
            documentType = 3;
        rec.addValue( DOCUMENT_TYPE, documentType );

        rec.addValue( DOCUMENT_NUMBER, documentName );
        // An unset medium is derived: local content gives 0 and no content gives 1, so a document
        // created without content counts as paper. An explicit 1 together with content throws.
        if ( medium == Integer.MIN_VALUE )
        {
            if ( hasContent() )
            {
                medium = 0;
            }
            else
            {
                medium = 1;
            }
        }
        else if ( medium == 1 )
        {
            if ( hasContent() )
            {
                throw new FrameworkException( 43, "paper-documents cannot have fileobjects" );
            }
        }


        rec.addValue( MEDIUM, medium );

        rec.addValue( COMMENT, comment );
        rec.addValue( EXTERNAL_COMMENT, subject );
        rec.addValue( EXTERNAL_ID, externalName );
        rec.addValue( EXTERNAL_DATE, externalDate );
        rec.addValue( ENCLOSURES, additionalComment );
        rec.addValue( UDC1, udc1 );
        rec.addValue( UDC2, udc2 );
        rec.addValue( UDC3, udc3 );
        rec.addValue( UDC4, udc4 );
        rec.addValue( UDC5, udc5 );
        rec.addValue( UDI1, udi1 );
        rec.addValue( UDI2, udi2 );
        rec.addValue( UDI3, udi3 );

        rec.addValue( EXTERNAL_REFERENCE, externalReference );
        rec.addValue( EXTERNAL_REFERENCE_TYPE, externalReferenceType );

        // An unset desDocFolderId sends folder 0, the value the folder getters treat as top level.
        if ( desDocFolderId != Integer.MIN_VALUE )
        {
            rec.addValue( DES_DOC_FOLDER_ID, desDocFolderId );
        }
        else
        {
            rec.addValue( DES_DOC_FOLDER_ID, 0 );
        }

        rec.addValue( IN_DATE, inDate );

        // The paper template id is sent only for paper documents.
        if ( medium == 1 )
        {
            rec.addValue( PAPER_TEMPLATE_ID, templateId );
        }

        rec.addValue( CONFIDENTIAL_LEVEL, confidentialLevel );

        set.addRecord( rec );

        fun.addRecordSet( set );

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );

        customAttributeIt = customAttributeMap.entrySet().iterator();
        while ( customAttributeIt.hasNext() )
        {
            customAttributeEntry = (Map.Entry) customAttributeIt.next();

            rec    = new ApiOutputRecord( blk );
            rec.addValue( ATTRIBUTE_NAME, (String) ( customAttributeEntry.getKey() ) );
            rec.addValue( ATTRIBUTE_VALUE, (String) ( customAttributeEntry.getValue() ) );
            set.addRecord( rec );
        }
        fun.addRecordSet( set );

        blk    = (ApiBlock) blocks.nextElement();
        set    = new ApiRecordSet( blk );
        fun.addRecordSet( set );

        // With content, a fourth block describes the file. It carries the local File or the
        // stream, the extension, the template id (0 when unset), and empty or zero values for the
        // name, description, sequence number, archived flag and attributes.
        if ( hasContent() )
        {
            blk    = (ApiBlock) blocks.nextElement();
            set    = new ApiRecordSet( blk );
            rec    = new ApiOutputRecord( blk );

            if ( content == null )
            {
                rec.addValue( FILE_NAME, documentFile );
            }
            else
            {
                content.checkConsumed();
                rec.addValue( FILE_NAME, content.getInputStream() );
            }

            // When no extension was set it is derived from the absolute path: C:\in\scan.tif gives
            // "*.tif", and a path without a dot, or a stream, gives "*.*".
            if ( extension == null )
            {
                if ( documentFile != null )
                {
                    nameOfFile = documentFile.getAbsolutePath();
                    int indexOfExt = nameOfFile.lastIndexOf( '.' );
                    if ( indexOfExt != -1 )
                    {
                        extension = "*" + nameOfFile.substring( indexOfExt );
                    }
                    else
                    {
                        extension = "*.*";
                    }
                }
                else
                {
                    extension = "*.*";
                }

            }
            rec.addValue( FILE_EXTENSION, extension );
            if ( templateId == Integer.MIN_VALUE )
            {
                templateId = 0;
            }
            rec.addValue( TEMPLATE_ID, templateId );
            rec.addValue( DOC_TYPE_ID, 0 );

            rec.addValue( DOC_NAME, "" );
            rec.addValue( DOC_DESCRIPTION, "" );
            rec.addValue( DOC_SEQUENCE_NUMBER, 0 );
            rec.addValue( DOC_IS_ARCHIVED, 0 );

            rec.addValue( FILE_UDC_1, "" );
            rec.addValue( FILE_UDC_2, "" );
            rec.addValue( FILE_UDC_3, "" );
            rec.addValue( FILE_UDC_4, "" );
            rec.addValue( FILE_UDC_5, "" );
            rec.addValue( FILE_UDC_6, "" );
            rec.addValue( FILE_UDC_7, "" );
            rec.addValue( FILE_UDC_8, "" );
            rec.addValue( FILE_UDC_9, "" );
            rec.addValue( FILE_UDC_10, "" );

            rec.addValue( FILE_ARCHIV_DOC_ID, "" );
            rec.addValue( FILE_ARCHIV_REP_NO, "" );
            rec.addValue( FILE_ARCHIV_PART_DOC_NO, "" );

            set.addRecord( rec );
        }

        fun.addRecordSet( set );

        // The stream is marked consumed in finally whether or not creation succeeds, so a retry
        // with the same stream fails at checkConsumed.
        try
        {
            res = execute( fun );
        }
        finally
        {
            if ( content != null )
            {
                content.setConsumed();
            }
        }
        if ( res == null )
        {
            throwInvalidObjectId();
        }
        set = res.getRecordSet( BLOCK1 );
        enumR = set.enumRecords();
        rec = (ApiRecord) enumR.nextElement();

        // The id and document name come from the server. The creator is the current actor, the
        // working status starts as CREATOR_PUBLIC, and requestedDocId equals the new id, so the
        // document is not a soft link.
        setId( rec.getValue( DOCUMENT_ID ).asInt() );
        documentName   = rec.getValue( DOCUMENT_NAME ).asString();
        createdAt         = rec.getValue( CREATED_AT ).asDateTime();
        containerDocument = rec.getValue( IS_CONTAINER ).asInt();
        creatingActorId   = getSession().getCurrentActor().getId();

        workingStatus     = CREATOR_PUBLIC;
        requestedDocId = getId();

        // The new file's GUID is read from BLOCK3 of the reply only for non-paper documents.
        if ( medium != 1 )
        {
            set = res.getRecordSet( BLOCK3 );
            enumR = set.enumRecords();
            rec = (ApiRecord) enumR.nextElement();

            filesFileGuid   = rec.getValue( FILE_GUID ).asString();
        }

        // A FileObject describing the file just created is appended with state 6. Without a stream
        // it also receives nameOfFile, which the extension step above may have filled with the
        // absolute path.
        fileObject      = new FileObject( getSession() );
        fileObject.setDocument( this );

        fileObject.setId( filesFileGuid );
        fileObject.setTemplateId( templateId );
        fileObject.setType( 0 );
        fileObject.setName( "" );
        fileObject.setDescription( "" );
        fileObject.setSequenceNumber( 0 );
        fileObject.setArchived( false );

        fileObject.setExtension( extension );
        if ( content == null )
            fileObject.setDocumentFile( nameOfFile );

        fileObject.setState( 6 );

        fileObjects.add( fileObject );

        // Counters rise on the owning instance; the top-level counter rises only when no target
        // folder was set.
        if ( processInstance != null )
        {
            processInstance.increaseNumberOfDocuments();
            if ( desDocFolderId == Integer.MIN_VALUE )
            {
                processInstance.increaseTopLevelDocumentCounter();
            }
        }
    }

    /**
     * Creates a document around archive ids. A dummy file gives createDB content to send;
     * afterwards the first file object receives the archive ids and is marked archived. A document
     * template must be set first.
     */
    public void createDocumentByArchivedID(String archiv_doc_id,
                                           String archiv_rep_no,
                                           String archiv_part_doc_no)
             throws ApiException, ApiServerException, FrameworkException
    {

        String nameOfFile = "archived_doc_dummy_file";

        if ( templateId == Integer.MIN_VALUE )
        {
            throw new FrameworkException( 23, "There must be a documentTemplate set!" );
        }

        DocumentTemplate dt = new DocumentTemplate( getSession(), templateId );
        String extension = dt.getExtension();
        // substring(2) drops the first two characters, so a template extension "*.txt" becomes
        // "txt" and the dummy file is named archived_doc_dummy_file.txt. An extension shorter than
        // two characters throws StringIndexOutOfBoundsException.
        extension = extension.substring( 2 );

        // The relative name resolves against the process's working directory, and createNewFile
        // leaves a file that already exists there in place.
        documentFile = new File( nameOfFile + "." + extension );

        try
        {
            documentFile.createNewFile();
        }
        catch ( Exception ex )
        {
            throw new ApiException( 1, ex );
        }

        // The file object and the lock are requested only after create(), because both need the id
        // and file list that creation supplies.
        create();

        FileObject fileObject = (FileObject) enumFileObjects().nextElement();
        setLock();

        fileObject.setAttribute( "ARCHIV_DOC_ID", archiv_doc_id );

        // Missing repository and part numbers are sent as "0". The attributes reach the server
        // through fileObject.update() while the whole-document lock is held.
        if ( archiv_rep_no == null )
        {
            archiv_rep_no = "0";
        }
        fileObject.setAttribute( "ARCHIV_REP_NO", archiv_rep_no );

        if ( archiv_part_doc_no == null )
        {
            archiv_part_doc_no = "0";
        }
        fileObject.setAttribute( "ARCHIV_PART_DOC_NO", archiv_part_doc_no );

        fileObject.setArchived( true );

        fileObject.update();


        releaseLock();
    }


    /**
     * These protected setters assign folder and soft link data directly, without mutator or a
     * server call.
     */
    protected void setDocFolderId( int docFolderId )
    {
        this.docFolderId = docFolderId;
    }

    protected void setDocFolderName( String docFolderName )
    {
        this.docFolderName = docFolderName;
    }

    protected void setSoftLinkDocFolderId( int softDocFolderId )
    {
        softLinkDocFolderId = softDocFolderId;
    }

    protected void setSoftLinkDocFolderName( String softDocFolderName )
    {
        softLinkDocFolderName = softDocFolderName;
    }

    protected void setSoftLinkPIId( int slPIId )
    {
        softLinkPiId = slPIId;
    }

    /**
     * Requests manual archiving into the named pool through DMS_DOC_MANUAL_ARCHIVING, with
     * ARCHIVE_VERSION 1 when versions are included. Objects in state 1 or 5 are refused with the
     * same exception as a missing work item.
     */
    public void archive(String poolName, boolean includeVersions)
                     throws ApiException,
                            ApiServerException,
                            FrameworkException
    {
        testForValidKey();
        if ( getState() != 1 && getState() != 5 )
        {
            if ( getActiveWorkItemUId() == null )
            {
                throw new FrameworkException( 19 );
            }
            ApiFunction fun =
                    new ApiFunction( getSession().getApiSystemSave(), "Document", DMS_DOC_MANUAL_ARCHIVING );
            ApiRecord rec = fun.getRecordDefinition();
            rec.addValue( WORKITEM_ID, activeWorkItemUId );
            rec.addValue( DOCUMENT_ID, getId() );
            rec.addValue( ARCHIVE_DATA_POOL, poolName );
            rec.addValue( ARCHIVE_VERSION, includeVersions ? 1 : 0);

            fun.addRecord( rec );
            execute( fun );
        }
        else
        {
            throw new FrameworkException( 19 );
        }
    }

    /**
     * Lists references from this document through a call on the session's API call definitions,
     * and turns each record into a DocumentReference with this document as its source. Values are
     * read by numeric slot ids given inline. A null result yields an empty Vector.
     */
    public Collection getReferences()
            throws FrameworkException, ApiServerException, ApiException
    {
        int         linkId;
        String      linkName;
        String      dstName;
        int         dstId;
        AccessRights accessRights;
        String      comment;
        int         userId;
        Vector      references = new Vector();


        ApiResult res =
                getSession().getApiCallDefinitions().executeApiCall504(
                        getSession(),
                        getId());
        if ( res != null )
        {

            ApiRecordSet set = res.getRecordSet( -1 );

            Enumeration enumR  = set.enumRecords();

            ApiRecord rec = null;
            while ( enumR.hasMoreElements() )
            {
                rec       = (ApiRecord) enumR.nextElement();
                linkId    = rec.getValue(27).asInt();
                linkName  =       rec.getValue(28).asString();
                dstName   =       rec.getValue(29).asString();
                dstId     = rec.getValue(30).asInt();
                accessRights   =
                             new AccessRights( rec.getValue( 31 ).asInt(),
                            rec.getValue( 178 ).asInt());
                comment   =       rec.getValue(32).asString();
                userId    = rec.getValue(23).asInt();

                references.add(new DocumentReference(getSession(),
                                                       this,
                                                       dstId,
                                                       dstName,
                                                       linkId,
                                                       linkName,
                                                       accessRights,
                                                       comment,
                                                       userId) );
            }
        }

        return references;
    }

    /**
     * Below server compatibility level 6 the value is 0 and no lookup happens; from level 6 on,
     * the usual two-step refresh applies.
     */
    public int getConfidentialLevel() throws FrameworkException, ApiServerException, ApiException {
        int tmp2Confidential = 0;

        if (getServerCompatibilityLevel() >= 6) {
            tmp2Confidential = telegramAccessor(confidentialLevel, LCONFIDENTIAL_LEVEL);
            if (tmp2Confidential != Integer.MIN_VALUE) {
                confidentialLevel = tmp2Confidential;
            }
            else {
                accessor(confidentialLevel);
            }

            tmp2Confidential = confidentialLevel;
        }
        return tmp2Confidential;
    }

    /**
     * Below level 6 the call does nothing, not even mutator.
     */
    public void setConfidentialLevel(int confidentialLevel) throws FrameworkException, ApiServerException, ApiException {
        if (getServerCompatibilityLevel() >= 6) {
            mutator();

            this.confidentialLevel = confidentialLevel;
        }
    }

    /**
     * Below level 6 this always returns false, so the counter code elsewhere treats every document
     * as active. From level 6 on it is true only when status equals LOGICAL_DELETED (2).
     */
    public boolean isLogicalDeleted() throws FrameworkException, ApiServerException, ApiException {

        if (getServerCompatibilityLevel() >= 6) {
            testForValidKey();

            int docStatus = telegramAccessor(status, LSTATUS);
            if (docStatus != Integer.MIN_VALUE) {
                status = docStatus;
            }
            else {
                accessor(status);
            }

            return (status == LOGICAL_DELETED);
        }
        else {
            return false;
        }
    }

    /**
     * Below level 6 both status setters throw FrameworkException instead of doing nothing.
     */
    public void setLogicalDeleted() throws FrameworkException, ApiServerException, ApiException {
        if (getServerCompatibilityLevel() < 6) {
            throw new FrameworkException(46);
        }
        changeStatus(LOGICAL_DELETED);
    }

    public void setLogicalUndeleted() throws FrameworkException, ApiServerException, ApiException {
        if (getServerCompatibilityLevel() < 6) {
            throw new FrameworkException(46);
       }
        changeStatus(LOGICAL_ACTIVE);
    }

    /**
     * Status values that changeStatus sends and isLogicalDeleted compares.
     */
    private final int LOGICAL_ACTIVE = 0;
    private final int LOGICAL_DELETED = 2;


    /**
     * Function ids passed to ApiFunction. Each one used in this class has a matching ApiDefinition
     * registered in the static block.
     */
    private static final int DOC_PRIVATE_FREEZE = 416;
    private static final int DOC_DEL = 417;
    private static final int DOC_COPY = 418;
    private static final int DOC_MOVE = 419;
    private static final int DOC_PRIVILEGES_CHECK = 453;
    private static final int DOC_CHANGE_PRIVS_CHECK = 454;
    private static final int DOC_ACCESS_RULES_SET = 455;
    private static final int DOC_ACCESS_RULES_DEL = 456;
    private static final int DOC_ACCESS_RULES_GET = 457;

    private static final int DMS_DOC_CREATE = 460;
    private static final int DMS_DOC_MD_GET = 461;
    private static final int DMS_DOC_MD_UPD = 462;
    private static final int DMS_DOC_FILE_ADD = 463;
    private static final int DMS_DOC_FILE_GET = 464;
    private static final int DMS_DOC_FILE_UPD = 465;
    private static final int DMS_DOC_FILE_DEL = 466;
    private static final int DMS_DOC_FILE_SET = 467;
    private static final int DMS_DOC_FILE_VERS_LIST = 468;
    private static final int DMS_DOC_CHANGE_STATUS = 421;
    private static final int ARV_ARCHIVE_SYNCH_DATA = 551;

    private static final int DMS_DOC_DOCUMENT_MOVE_TO_FOLDER = 503;
    private static final int DMS_DOC_NO_DELETE = 507;
    private static final int DMS_DOC_MANUAL_ARCHIVING = 497;

    /**
     * Record block ids. UNNAMED is -1, the id the reply readers pass to getRecordSet for
     * single-block replies.
     */
    private static final int UNNAMED = -1;
    private static final int BLOCK1 = 1;
    private static final int BLOCK2 = 2;
    private static final int BLOCK3 = 3;
    private static final int BLOCK4 = 4;
    /**
     * Slot ids used in ApiRecord values and ApiSlot definitions, numbered separately from the
     * L-prefixed telegramAccessor indices.
     */
    private static final int DOCUMENT_ID = 1;
    private static final int DOCUMENT_NAME = 2;
    private static final int PROCESSINSTANCE_ID = 3;
    private static final int CREATING_ACTOR_ID = 4;
    private static final int CREATED_AT = 6;
    private static final int MEDIUM = 7;
    private static final int METHOD_ID = 8;
    private static final int METHOD_NAME = 9;
    private static final int TEMPLATE_ID = 10;
    private static final int TEMPLATE_NAME = 11;
    private static final int COMMENT = 12;
    private static final int SUBJECT = 13;
    private static final int TYPE = 14;
    private static final int WORKING_STATUS = 15;
    private static final int EXTENSION = 17;
    private static final int FIRST_NAME = 18;
    private static final int LAST_NAME = 19;
    private static final int EXTERNAL_NAME = 20;
    private static final int EXTERNAL_DATE = 21;
    private static final int ADDITIONAL_COMMENT = 22;
    private static final int UDC1 = 23;
    private static final int UDC2 = 24;
    private static final int UDC3 = 25;
    private static final int UDC4 = 26;
    private static final int UDC5 = 27;
    private static final int UDI1 = 28;
    private static final int UDI2 = 29;
    private static final int UDI3 = 30;
    private static final int VERSION = 31;
    private static final int FILENAME = 32;
    private static final int PRIVATE_FREEZE = 34;
    private static final int ARCHIVE_DOC_ID = 35;
    private static final int ARCHIVE_REP_NO = 36;
    private static final int ARCHIVE_PART_DOC_NO = 37;
    private static final int MAPPING_FILE_NAME = 38;
    private static final int USER_ID = 51;
    private static final int REQUEST_KEY = 52;
    private static final int FORCE = 53;
    private static final int ACCESS_MODE = 54;
    private static final int IS_CONTAINER = 58;
    private static final int ATTRIBUTE_NAME = 59;
    private static final int ATTRIBUTE_VALUE = 60;
    private static final int SOURCE_WORKITEM_ID = 61;
    private static final int TARGET_WORKITEM_ID = 62;
    private static final int FLAG = 63;
    private static final int WORKITEM_ID = 64;
    private static final int RULE_TYPE = 65;
    private static final int PARTICIPANT_ID = 66;
    private static final int PARTICIPANT_NAME = 67;
    private static final int PARTICIPANT_TYPE = 68;
    private static final int DOCUMENT_TYPE = 69;
    private static final int EXTERNAL_REFERENCE = 70;
    private static final int EXTERNAL_REFERENCE_TYPE = 71;
    private static final int DOCUMENT_NUMBER = 72;
    private static final int EXTERNAL_COMMENT = 73;
    private static final int EXTERNAL_ID = 74;
    private static final int ENCLOSURES = 75;
    private static final int XML_FILE_ID = 76;
    private static final int XML_FILE = 77;
    private static final int XML_FILE_EXTENSION = 78;
    private static final int FILE_NAME = 79;
    private static final int FILE_EXTENSION = 80;
    private static final int DOC_TYPE_ID = 81;
    private static final int DOC_NAME = 82;
    private static final int DOC_DESCRIPTION = 83;
    private static final int DOC_SEQUENCE_NUMBER = 84;
    private static final int DOC_IS_ARCHIVED = 85;
    private static final int FILE_GUID = 86;
    private static final int VERSION_ID = 87;
    private static final int MEDIUM_ID = 88;
    private static final int REQUESTED_DOC_ID = 89;
    private static final int ORIGINAL_DOC_ID = 90;
    private static final int DOCUMENT_DESCRIPTION = 91;
    private static final int FORCE_NEW_VERSION = 92;
    private static final int USER_NAME = 93;
    private static final int FILE_UDC_1 = 94;
    private static final int FILE_UDC_2 = 95;
    private static final int FILE_UDC_3 = 96;
    private static final int FILE_UDC_4 = 97;
    private static final int FILE_UDC_5 = 98;
    private static final int FILE_UDC_6 = 99;
    private static final int FILE_UDC_7 = 100;
    private static final int FILE_UDC_8 = 101;
    private static final int FILE_UDC_9 = 102;
    private static final int FILE_UDC_10 = 103;
    private static final int FILE_ARCHIV_DOC_ID = 104;
    private static final int FILE_ARCHIV_REP_NO = 105;
    private static final int FILE_ARCHIV_PART_DOC_NO = 106;
    private static final int ARCHIVE_DATA_POOL = 107;
    private static final int ARCHIVE_VERSION = 108;
    private static final int DOC_FOLDER_ID = 109;
    private static final int DOC_FOLDER_NAME = 110;
    private static final int SOFT_LINK_DOC_FOLDER_ID = 112;
    private static final int SOFT_LINK_DOC_FOLDER_NAME = 113;
    private static final int SOFT_LINK_PI_ID = 114;
    private static final int SOFT_LINK_WI_ID = 115;
    private static final int DES_DOC_FOLDER_ID = 116;
    private static final int PI_NAME = 117;
    private static final int IN_DATE = 118;
    private static final int SOFT_LINK_IS_DELETABLE = 119;
    private static final int DOC_IS_DELETABLE = 120;
    private static final int ARCHIVED_STATE = 121;
    private static final int PAPER_TEMPLATE_ID = 122;
    private static final int PAPER_TEMPLATE_NAME = 123;
    private static final int DOC_CAN_DELETE = 124;

    private static final int CONFIDENTIAL_LEVEL = 125;
    private static final int STATUS = 126;


    /**
     * Working status values. The combined states let signing and freezing coexist: 6 is signed and
     * fully frozen, 7 is file-only frozen, and 8 is file-only frozen and signed, as the isFrozen,
     * isSigned and isDocumentFileFrozen tests show.
     */
    public final static int CREATOR_PUBLIC = 0;
    public final static int CREATOR_PRIVATE = 1;
    public final static int SENT_PUBLIC = 2;
    public final static int SENT_PRIVATE = 3;
    public final static int FROZEN = 4;
    public final static int SIGNED = 5;
    public final static int SIGNED_AND_FROZEN = 6;

    public final static int DOC_FILE_FROZEN = 7;

    public static final int DOC_FILE_FROZEN_AND_SIGNED = 8;

    /**
     * checkPrivileges returns 0 or 2 from these, and isReadOnly compares against 1.
     */
    public final static int NO_PRIVILEGES = 0;
    public final static int READ_PRIVILEGES = 1;
    public final static int WRITE_PRIVILEGES = 2;

    public final static int NOT_ARCHIVED = 0;
    public final static int PART_ARCHIVED = 1;
    public final static int ARCHIVED = 2;

    // API function definitions used by this class
    static
    {
        // Each group builds the send and receive slots of one function and registers them with
        // addDefinition. Simple groups pass plain slot lists; the others wrap slots in ApiBlock
        // objects whose ids match the BLOCK constants that the request builders and reply readers
        // use.
        List sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( ARCHIVE_DOC_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( ARCHIVE_REP_NO, null, 1, false ) );
        sndSlots.add( new ApiSlot( ARCHIVE_PART_DOC_NO, null, 1, false ) );
        sndSlots.add( new ApiSlot( MAPPING_FILE_NAME, "", 1, false ) );
        List rcvSlots = new ArrayList();
        ApiDefinition definition = new ApiDefinition( 2, "Document", ARV_ARCHIVE_SYNCH_DATA, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( USER_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( PRIVATE_FREEZE, null, 3, false ) );
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        rcvSlots = new ArrayList();
        // DOC_PRIVATE_FREEZE is shared by setPrivate, sign, freeze and freezeDocumentFile, which
        // differ only in the PRIVATE_FREEZE value.
        definition = new ApiDefinition( 2, "Document", DOC_PRIVATE_FREEZE, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( FORCE, "1", 3, false ) );
        rcvSlots = new ArrayList();
        // DOC_DEL is sent by both deleteDB and deleteSoftLink; only deleteDB adds FORCE.
        definition = new ApiDefinition( 2, "Document", DOC_DEL, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( PROCESSINSTANCE_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DES_DOC_FOLDER_ID, null, 3, true ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        // The copy methods add DES_DOC_FOLDER_ID only when a folder is given, and read the new
        // DOCUMENT_ID from the single receive slot.
        definition = new ApiDefinition( 2, "Document", DOC_COPY, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( SOURCE_WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( TARGET_WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( FLAG, null, 3, false ) );
        sndSlots.add( new ApiSlot( DES_DOC_FOLDER_ID, "0", 3, true ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        // DOC_MOVE addresses source and target by work item UIds and returns the document id that
        // moveTo adopts.
        definition = new ApiDefinition( 2, "Document", DOC_MOVE, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( ACCESS_MODE, null, 3, false ) );
        sndSlots.add( new ApiSlot( RULE_TYPE, null, 3, false ) );
        sndSlots.add( new ApiSlot( PARTICIPANT_ID, "-1", 3, false ) );
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        rcvSlots = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DOC_ACCESS_RULES_DEL, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( ACCESS_MODE, null, 3, false ) );
        List sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock( UNNAMED, 1, '\0', sndSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( RULE_TYPE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( PARTICIPANT_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( PARTICIPANT_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( PARTICIPANT_TYPE, null, 3, "\r\n", false ) );
        List rcvBlocks = new ArrayList();
        rcvBlocks.add( new ApiBlock( UNNAMED, 0, '\0', rcvSlots ) );
        // Rules come back with rule type, participant id, name and type, and enumAccessRules reads
        // these slots by id.
        definition = new ApiDefinition( 2, "Document", DOC_ACCESS_RULES_GET, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( ACCESS_MODE, null, 3, false ) );
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        // BLOCK1 carries the header written for the first rule and BLOCK2 one record per rule,
        // matching assignAccessRules.
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( RULE_TYPE, null, 3, false ) );
        sndSlots.add( new ApiSlot( PARTICIPANT_ID, "-1", 3, false ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\0', sndSlots ) );
        // rcvBlocks still refers to the list built for DOC_ACCESS_RULES_GET. DOC_ACCESS_RULES_SET
        // and DOC_CHANGE_PRIVS_CHECK share that receive layout until rcvBlocks is reassigned for
        // DOC_PRIVILEGES_CHECK.
        definition = new ApiDefinition( 2, "Document", DOC_ACCESS_RULES_SET, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndBlocks = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( PARTICIPANT_ID, null, 3, false ) );
        sndBlocks.add( new ApiBlock( UNNAMED, 1, '\0', sndSlots ) );
        definition = new ApiDefinition( 2, "Document", DOC_CHANGE_PRIVS_CHECK, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndBlocks = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( PARTICIPANT_ID, null, 3, false ) );
        sndBlocks.add( new ApiBlock( UNNAMED, 1, '\0', sndSlots ) );
        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvSlots.add( new ApiSlot( ACCESS_MODE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOC_CAN_DELETE, null, 3, false ) );
        rcvBlocks.add( new ApiBlock( UNNAMED, 1, '\0', rcvSlots ) );
        // ACCESS_MODE and DOC_CAN_DELETE are the two values getAccessRights combines.
        definition = new ApiDefinition( 2, "Document", DOC_PRIVILEGES_CHECK, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        // The create layout has four send blocks: metadata (BLOCK1), custom attributes (BLOCK2), a
        // BLOCK3 that createDB always sends empty, and the file description (BLOCK4). Reply blocks
        // BLOCK1 and BLOCK3 supply the id, name, creation date, container flag and file GUID.
        sndSlots.add( new ApiSlot( PROCESSINSTANCE_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_TYPE, null, 3, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, "0", 3, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_NUMBER, null, 1, false ) );
        sndSlots.add( new ApiSlot( MEDIUM, null, 3, false ) );
        sndSlots.add( new ApiSlot( COMMENT, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_COMMENT, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_DATE, null, 2, false ) );
        sndSlots.add( new ApiSlot( ENCLOSURES, null, 2, false ) );
        sndSlots.add( new ApiSlot( UDC1, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC2, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC3, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC4, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC5, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDI1, "0", 3, false ) );
        sndSlots.add( new ApiSlot( UDI2, "0", 3, false ) );
        sndSlots.add( new ApiSlot( UDI3, "0", 3, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_REFERENCE, "", 1, true ) );
        sndSlots.add( new ApiSlot( EXTERNAL_REFERENCE_TYPE, "0", 3, true ) );
        sndSlots.add( new ApiSlot( DES_DOC_FOLDER_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( IN_DATE, null, 2, false ) );
        sndSlots.add( new ApiSlot( PAPER_TEMPLATE_ID, "0", 3, false ) );
        sndSlots.add( new ApiSlot( CONFIDENTIAL_LEVEL, "0", 3, false, 6 ) );
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( ATTRIBUTE_NAME, null, 1, true ) );
        sndSlots.add( new ApiSlot( ATTRIBUTE_VALUE, null, 1, '\f', true ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( XML_FILE, null, 1, true ) );
        sndSlots.add( new ApiSlot( XML_FILE_EXTENSION, null, 1, true ) );
        sndBlocks.add( new ApiBlock( BLOCK3, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( FILE_NAME, null, 4, false ) );
        sndSlots.add( new ApiSlot( FILE_EXTENSION, null, 1, false ) );
        sndSlots.add( new ApiSlot( METHOD_ID, "0", 3, false ) );
        sndSlots.add( new ApiSlot( TEMPLATE_ID, "0", 3, false ) );
        sndSlots.add( new ApiSlot( DOC_TYPE_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( DOC_NAME, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOC_DESCRIPTION, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOC_SEQUENCE_NUMBER, "0", 3, false ) );
        sndSlots.add( new ApiSlot( DOC_IS_ARCHIVED, "0", 3, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_1, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_2, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_3, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_4, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_5, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_6, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_7, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_8, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_9, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_10, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_ARCHIV_DOC_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_ARCHIV_REP_NO, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILE_ARCHIV_PART_DOC_NO, null, 1, '\f', false ) );
        sndBlocks.add( new ApiBlock( BLOCK4, 0, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOCUMENT_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FIRST_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( LAST_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( CREATED_AT, null, 2, false ) );
        rcvSlots.add( new ApiSlot( IS_CONTAINER, null, 3, "\r", false ) );
        rcvBlocks.add( new ApiBlock( BLOCK1, 1, "\0", rcvSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( XML_FILE, null, 1, "\r", false ) );
        rcvBlocks.add( new ApiBlock( BLOCK2, 1, "\0", rcvSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( FILE_GUID, null, 1, '\t', false ) );
        rcvBlocks.add( new ApiBlock( BLOCK3, 0, "\0", rcvSlots ) );
        definition = new ApiDefinition( 2, "Document", DMS_DOC_CREATE, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        // MD_GET sends the document id and the requested attribute names. In the reply, BLOCK1
        // feeds getDB's metadata branches, BLOCK2 the attribute values, and BLOCK4 one record per
        // file.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( ATTRIBUTE_NAME, null, 1, '\f', true ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( DOCUMENT_NUMBER, null, 1, false ) );
        rcvSlots.add( new ApiSlot( DOCUMENT_TYPE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( PROCESSINSTANCE_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( CREATING_ACTOR_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( CREATED_AT, null, 2, false ) );
        rcvSlots.add( new ApiSlot( MEDIUM_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( IS_CONTAINER, null, 3, false ) );
        rcvSlots.add( new ApiSlot( COMMENT, null, 1, false ) );
        rcvSlots.add( new ApiSlot( EXTERNAL_COMMENT, null, 1, false ) );
        rcvSlots.add( new ApiSlot( TYPE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( WORKING_STATUS, null, 3, false ) );
        rcvSlots.add( new ApiSlot( EXTERNAL_ID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( EXTERNAL_DATE, null, 2, false ) );
        rcvSlots.add( new ApiSlot( ENCLOSURES, null, 1, false ) );
        rcvSlots.add( new ApiSlot( UDC1, null, 1, false ) );
        rcvSlots.add( new ApiSlot( UDC2, null, 1, false ) );
        rcvSlots.add( new ApiSlot( UDC3, null, 1, false ) );
        rcvSlots.add( new ApiSlot( UDC4, null, 1, false ) );
        rcvSlots.add( new ApiSlot( UDC5, null, 1, false ) );
        rcvSlots.add( new ApiSlot( UDI1, null, 3, false ) );
        rcvSlots.add( new ApiSlot( UDI2, null, 3, false ) );
        rcvSlots.add( new ApiSlot( UDI3, null, 3, false ) );
        rcvSlots.add( new ApiSlot( ACCESS_MODE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( EXTERNAL_REFERENCE, null, 1, false ) );
        rcvSlots.add( new ApiSlot( EXTERNAL_REFERENCE_TYPE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( REQUESTED_DOC_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( ORIGINAL_DOC_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOC_FOLDER_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOC_FOLDER_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( SOFT_LINK_DOC_FOLDER_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( SOFT_LINK_DOC_FOLDER_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( SOFT_LINK_PI_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( SOFT_LINK_WI_ID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( PI_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( IN_DATE, null, 2, false ) );
        rcvSlots.add( new ApiSlot( SOFT_LINK_IS_DELETABLE, null, 2, false ) );
        rcvSlots.add( new ApiSlot( DOC_IS_DELETABLE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( ARCHIVED_STATE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( PAPER_TEMPLATE_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( PAPER_TEMPLATE_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( CONFIDENTIAL_LEVEL, "0", 3, false, 6 ) );
        rcvSlots.add( new ApiSlot( STATUS, "0", 3, "\t\r", false, 6 ) );
        rcvBlocks.add( new ApiBlock( BLOCK1, 1, '\0', rcvSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( ATTRIBUTE_VALUE, null, 1, "\f", false ) );
        rcvBlocks.add( new ApiBlock( BLOCK2, 0, '\r', rcvSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( XML_FILE_ID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( XML_FILE_EXTENSION, null, 1, false ) );
        rcvSlots.add( new ApiSlot( VERSION_ID, null, 3, false ) );
        rcvBlocks.add( new ApiBlock( BLOCK3, 1, '\r', rcvSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( FILE_GUID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_EXTENSION, null, 1, false ) );
        rcvSlots.add( new ApiSlot( VERSION_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOCUMENT_TYPE, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOCUMENT_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( DOCUMENT_DESCRIPTION, null, 1, false ) );
        rcvSlots.add( new ApiSlot( DOC_SEQUENCE_NUMBER, null, 3, false ) );
        rcvSlots.add( new ApiSlot( DOC_IS_ARCHIVED, null, 3, false ) );
        rcvSlots.add( new ApiSlot( METHOD_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( METHOD_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( TEMPLATE_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( TEMPLATE_NAME, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_1, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_2, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_3, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_4, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_5, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_6, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_7, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_8, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_9, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_10, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_ARCHIV_DOC_ID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_ARCHIV_REP_NO, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_ARCHIV_PART_DOC_NO, null, 1, '\f', false ) );
        rcvBlocks.add( new ApiBlock( BLOCK4, 0, "\0", rcvSlots ) );
        definition = new ApiDefinition( 2, "Document", DMS_DOC_MD_GET, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        // MD_UPD mirrors the three send blocks that updateDB builds.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_NAME, null, 1, false ) );
        sndSlots.add( new ApiSlot( COMMENT, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_COMMENT, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_DATE, null, 2, false ) );
        sndSlots.add( new ApiSlot( ENCLOSURES, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC1, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC2, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC3, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC4, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDC5, null, 1, false ) );
        sndSlots.add( new ApiSlot( UDI1, "0", 3, false ) );
        sndSlots.add( new ApiSlot( UDI2, "0", 3, false ) );
        sndSlots.add( new ApiSlot( UDI3, "0", 3, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_REFERENCE, null, 1, false ) );
        sndSlots.add( new ApiSlot( EXTERNAL_REFERENCE_TYPE, "0", 3, false ) );
        sndSlots.add( new ApiSlot( IN_DATE, null, 2, false ) );
        sndSlots.add( new ApiSlot( PAPER_TEMPLATE_ID, "0", 3, false ) );
        sndSlots.add( new ApiSlot( CONFIDENTIAL_LEVEL, "0", 3, false, 6 ) );
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( ATTRIBUTE_NAME, null, 1, false ) );
        sndSlots.add( new ApiSlot( ATTRIBUTE_VALUE, null, 1, '\f', false ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( XML_FILE, null, 4, false ) );
        sndSlots.add( new ApiSlot( XML_FILE_EXTENSION, null, 1, false ) );
        sndBlocks.add( new ApiBlock( BLOCK3, 1, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_MD_UPD, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( FILE_NAME, "", 4, false ) );
        sndSlots.add( new ApiSlot( FILE_EXTENSION, "", 1, false ) );
        sndSlots.add( new ApiSlot( METHOD_ID, "3", 3, false ) );
        sndSlots.add( new ApiSlot( TEMPLATE_ID, "0", 3, false ) );
        sndSlots.add( new ApiSlot( TYPE, "0", 3, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_NAME, "", 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_DESCRIPTION, "", 1, false ) );
        sndSlots.add( new ApiSlot( DOC_SEQUENCE_NUMBER, "0", 3, false ) );
        sndSlots.add( new ApiSlot( DOC_IS_ARCHIVED, "0", 3, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_1, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_2, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_3, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_4, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_5, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_6, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_7, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_8, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_9, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_UDC_10, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_ARCHIV_DOC_ID, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_ARCHIV_REP_NO, "", 1, false ) );
        sndSlots.add( new ApiSlot( FILE_ARCHIV_PART_DOC_NO, "", 1, "\r\n", false ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\0', sndSlots ) );
        // FILE_ADD reuses the rcvSlots and rcvBlocks lists created in the group above instead of
        // new ones. Its unnamed receive block holds the FILE_GUID that addFileObject reads.
        rcvSlots.add( new ApiSlot( FILE_GUID, "", 1, false ) );
        rcvBlocks.add( new ApiBlock( UNNAMED, 0, '\0', rcvSlots ) );
        definition = new ApiDefinition( 2, "Document", DMS_DOC_FILE_ADD, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        // FILE_GET sends the GUID and version id. getDocumentFileInternal reads the reply's
        // FILE_NAME slot or routes it to a stream.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( FILE_GUID, null, 1, false ) );
        sndSlots.add( new ApiSlot( VERSION_ID, "0", 3, '\f', false ) );
        sndBlocks.add( new ApiBlock( BLOCK1, 0, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( FILE_NAME, null, 4, '\f', false ) );
        rcvBlocks.add( new ApiBlock( UNNAMED, 0, "\t\0", rcvSlots ) );
        definition = new ApiDefinition( 2, "Document", DMS_DOC_FILE_GET, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( FILE_GUID, null, 1, "\t", false ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_FILE_DEL, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        // FILE_SET is shared by updateDocumentFile and createVersion, which differ in
        // FORCE_NEW_VERSION.
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\r', sndSlots ) );
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( FORCE_NEW_VERSION, "0", 3, false ) );
        sndSlots.add( new ApiSlot( FILE_GUID, null, 1, false ) );
        sndSlots.add( new ApiSlot( FILENAME, "", 4, '\f', false ) );
        sndBlocks.add( new ApiBlock( BLOCK2, 0, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_FILE_SET, false, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        // These reply slots are the ones enumVersions copies into each DocumentVersion.
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( FILE_GUID, null, 1, false ) );
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock( BLOCK1, 1, '\0', sndSlots ) );
        rcvSlots = new ArrayList();
        rcvSlots.add( new ApiSlot( CREATED_AT, null, 2, false ) );
        rcvSlots.add( new ApiSlot( VERSION, null, 3, false ) );
        rcvSlots.add( new ApiSlot( USER_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( EXTENSION, null, 1, false ) );
        rcvSlots.add( new ApiSlot( METHOD_ID, null, 3, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_1, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_2, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_3, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_4, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_5, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_6, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_7, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_8, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_9, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_UDC_10, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_ARCHIV_DOC_ID, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_ARCHIV_REP_NO, null, 1, false ) );
        rcvSlots.add( new ApiSlot( FILE_ARCHIV_PART_DOC_NO, null, 1, false ) );
        rcvSlots.add( new ApiSlot( DOC_IS_ARCHIVED, null, 3, '\f', false ) );
        rcvBlocks = new ArrayList();
        rcvBlocks.add( new ApiBlock( UNNAMED, 0, '\0', rcvSlots ) );
        definition = new ApiDefinition( 2, "Document", DMS_DOC_FILE_VERS_LIST, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( ARCHIVE_DATA_POOL, null, 1, false ) );
        sndSlots.add( new ApiSlot( ARCHIVE_VERSION, null, 3, "\r\n", false ) );
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock( UNNAMED, 0, '\0', sndSlots ) );
        rcvBlocks = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_MANUAL_ARCHIVING, false, sndBlocks, rcvBlocks );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( DOC_FOLDER_ID, null, 3, false ) );
        rcvSlots = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_DOCUMENT_MOVE_TO_FOLDER, sndSlots, rcvSlots );
        addDefinition( definition );

        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( WORKITEM_ID, null, 1, false ) );
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        rcvSlots = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_NO_DELETE, sndSlots, rcvSlots );
        addDefinition( definition );

        // CHANGE_STATUS sends only the id and the status; changeStatus is its one caller.
        sndSlots = new ArrayList();
        sndSlots.add( new ApiSlot( DOCUMENT_ID, null, 3, false ) );
        sndSlots.add( new ApiSlot( STATUS, null, 3, false ) );
        rcvSlots = new ArrayList();
        definition = new ApiDefinition( 2, "Document", DMS_DOC_CHANGE_STATUS, sndSlots, rcvSlots );
        addDefinition( definition );
    }

    /**
     * Sends the new logical status and moves counters only on an actual transition. Worked cases:
     * active to deleted lowers the instance total and the folder or top-level count, deleted to
     * active raises them, and repeating the current state changes no counter. The local status
     * field is updated at the end in every case.
     */
    private void changeStatus( int status )
            throws ApiServerException, ApiException, FrameworkException
    {
        if ( getSession().getApiServer().getCurrentCompatibilityLevel() >= 6 )
        {
            // Read before execute, so the counter step compares against the state the document had
            // before this change.
            boolean wasLogicalDeleted = isLogicalDeleted();

            ApiFunction fun =
                    new ApiFunction( getSession().getApiServer().getApiSystem(), "Document", DMS_DOC_CHANGE_STATUS );
            ApiRecord rec = fun.getRecordDefinition();
            rec.addValue( DOCUMENT_ID, getId() );
            rec.addValue( STATUS, status );
            fun.addRecord( rec );
            execute( fun );

            if ( processInstance != null )
            {
                if ( wasLogicalDeleted && status == LOGICAL_ACTIVE )
                {
                    processInstance.increaseNumberOfDocuments();
                    DocumentFolder currentDocFolder = getDocumentFolder();
                    if ( currentDocFolder == null )
                    {
                        processInstance.increaseTopLevelDocumentCounter();
                    }
                    else
                    {
                        currentDocFolder.increaseCountOfDocuments();
                    }
                }
                if ( !wasLogicalDeleted && status == LOGICAL_DELETED )
                {
                    processInstance.decreaseNumberOfDocuments();
                    DocumentFolder currentDocFolder = getDocumentFolder();
                    if ( currentDocFolder == null )
                    {
                        processInstance.decreaseTopLevelDocumentCounter();
                    }
                    else
                    {
                        currentDocFolder.decreaseCountOfDocuments();
                    }
                }
            }
        }
        this.status = status;
    }

    /**
     * Links this document to another through the session's API call definitions, without a
     * comment. Requires a valid key and an active work item; a null target throws
     * FrameworkException.
     */
    public void setReference( Document refDocument, ReferenceType refType )
            throws ApiException, ApiServerException, FrameworkException
    {
        testForValidKey();
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        if ( refDocument == null )
        {
            throw new FrameworkException( 26, "refDocument = " + refDocument );
        }
        getSession().getApiCallDefinitions()
                .executeApiCall505( getSession(), activeWorkItemUId, this, refDocument, refType, null, null );
    }

    /**
     * Same link, with a comment text.
     */
    public void setReference( Document refDocument, ReferenceType refType, String comment )
            throws ApiException, ApiServerException, FrameworkException
    {
        testForValidKey();
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        if ( refDocument == null )
        {
            throw new FrameworkException( 26, "refDocument = " + refDocument );
        }
        getSession().getApiCallDefinitions()
                .executeApiCall505( getSession(), activeWorkItemUId, this, refDocument, refType, comment, null );
    }

    /**
     * Links to an external reference string instead of a document, with an info text. The string
     * and the reference type must both be non-null.
     */
    public void setReference( String externalReferenceString, ReferenceType refType, String infoText )
            throws ApiException, ApiServerException, FrameworkException
    {
        testForValidKey();
        if ( getActiveWorkItemUId() == null )
        {
            throw new FrameworkException( 19 );
        }
        if ( externalReferenceString == null )
        {
            throw new FrameworkException( 26, "externalReferenceString = " + externalReferenceString );
        }
        if ( refType == null )
        {
            throw new FrameworkException( 26, "refType = " + refType );
        }
        getSession().getApiCallDefinitions()
                .executeApiCall505( getSession(), activeWorkItemUId, this, null, refType, infoText,
                                    externalReferenceString );
    }

    // wraps a content stream that may be sent to the server only once
    static class ConsumableInputStream
    {
        private InputStream inputStream;
        private boolean consumed = false;

        ConsumableInputStream( InputStream inputStream )
        {
            this.inputStream = inputStream;
        }

        /**
         * Only sets the flag; the wrapped stream is not read or closed here. Callers set it in
         * finally blocks, so a failed send also counts as a use.
         */
        void setConsumed()
        {
            consumed = true;
        }

        public InputStream getInputStream()
        {
            return inputStream;
        }

        /**
         * Throws once setConsumed has run. createDB, createVersion and addFileObject call it
         * before putting the stream into a request.
         */
        public void checkConsumed()
                throws FrameworkException
        {
            if ( consumed )
            {
                throw new FrameworkException( 50 );
            }
        }
    }
}
