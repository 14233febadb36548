/*
 * Models one stored version of a file object and keeps its metadata in step with the server
 * through three function definitions registered once in the static block: a read by file id and
 * version, a metadata update, and an archive-flag setter. The constructors only record the file
 * object and version number, and getDB later fills the remaining fields from the first record of
 * the read call. updateDB and setArchived both need the owning document's active work item, whose
 * UId is sent with the request. Signatures and annotations are sibling file objects of the same
 * document, matched to this version through the number stored in their UDC1 attribute.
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
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocumentVersion extends WriteableObject
{
    private static final Log log = LogFactory.getLog(DocumentVersion.class);

    private FileObject fileObject = null;
    private int version = 0;
    private DateTime createdAt = null;
    /**
     * Integer.MIN_VALUE marks the creator id as not yet loaded, and getDB relies on that when an
     * update is pending.
     */
    private int userId = Integer.MIN_VALUE;
    private String fileExtension = null;
    private String udc1 = null;
    private String udc2 = null;
    private String udc3 = null;
    private String udc4 = null;
    private String udc5 = null;
    private String udc6 = null;
    private String udc7 = null;
    private String udc8 = null;
    private String udc9 = null;
    private String udc10 = null;
    private String archivDocId = null;
    private String archivRepNo = null;
    private String archivPartDocNo = null;
    /**
     * Integer.MIN_VALUE means not loaded; after loading, isArchived() treats 1 as archived and any
     * other value as not archived.
     */
    private int isArchived = Integer.MIN_VALUE;

    /**
     * Shared by every instance and used only to order the list that enumAnnotations returns.
     */
    private static Comparator comp = new VersionComparator();
    
    /**
     * Each ApiFunction built below selects its registered definition by one of these three
     * function numbers.
     */
    private static final int DMS_DOC_FILE_VERS_GET = 0x000001ef;
    private static final int DMS_DOC_FILE_VERS_MD_UPD = 0x000001ee;
    private static final int DMS_DOC_FILE_VERS_SET_ARCHIVED = 0x000001f0;

    /**
     * The same id names the single block in every definition and is the key used to fetch the
     * result record set in getDB.
     */
    private static final int UNNAMED = -1;

    /**
     * Slot ids are the keys used by addValue and getValue on records, so a value is matched to the
     * slot declared with the same number in the static block.
     */
    private static final int FILE_ID = 1;
    private static final int VERSION = 2;
    
    private static final int USER_ID = 3;
    private static final int CREATED_AT = 4;
    private static final int FILE_EXTENSION = 5;
    private static final int METHOD_ID = 6;
    private static final int UDC_1 = 7;
    private static final int UDC_2 = 8;
    private static final int UDC_3 = 9;
    private static final int UDC_4 = 10;
    private static final int UDC_5 = 11;
    private static final int UDC_6 = 12;
    private static final int UDC_7 = 13;
    private static final int UDC_8 = 14;
    private static final int UDC_9 = 15;
    private static final int UDC_10 = 16;
    private static final int ARCHIV_DOC_ID = 17;
    private static final int ARCHIV_REP_NO = 18;
    private static final int ARCHIV_PART_DOC_NO = 19;
    private static final int IS_ARCHIVED = 20;

    /**
     * Sent only by the update and set-archived calls, never by the read.
     */
    private static final int WORKITEM_ID = 21;
    
    


    static 
    {
	// The read request is one block holding the file id and the version, and the version slot has
	// the default "0".
	ArrayList sndSlots = new ArrayList();
	sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));
	sndSlots.add(new ApiSlot(VERSION, "0", 3, false));
	ArrayList sndBlocks = new ArrayList();
	sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));
	
	// getDB reads these slots by id, not by position; METHOD_ID is received but no field keeps it.
	ArrayList rcvSlots = new ArrayList();
	rcvSlots.add(new ApiSlot(USER_ID, null, 3, false));
	rcvSlots.add(new ApiSlot(CREATED_AT, null, 2, false));
	rcvSlots.add(new ApiSlot(FILE_EXTENSION, null, 1, false));
	rcvSlots.add(new ApiSlot(METHOD_ID, null, 3, false));
	rcvSlots.add(new ApiSlot(UDC_1, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_2, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_3, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_4, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_5, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_6, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_7, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_8, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_9, null, 1, false));
	rcvSlots.add(new ApiSlot(UDC_10, null, 1, false));
	rcvSlots.add(new ApiSlot(ARCHIV_DOC_ID, null, 1, false));
	rcvSlots.add(new ApiSlot(ARCHIV_REP_NO, null, 1, false));
	rcvSlots.add(new ApiSlot(ARCHIV_PART_DOC_NO, null, 1, false));
	rcvSlots.add(new ApiSlot(IS_ARCHIVED, null, 3, false));
	ArrayList rcvBlocks = new ArrayList();
	rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char) 0, rcvSlots));
	
	ApiDefinition definition = new ApiDefinition(2, "DocumentVersion", DMS_DOC_FILE_VERS_GET, false, sndBlocks, rcvBlocks);
	addDefinition(definition);
	
	// The update sends the work item, file id, version, ten UDC strings and three archive strings;
	// creator, timestamp, extension and archived flag are not in it, so updateDB cannot change
	// them.
	sndSlots = new ArrayList();
	sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
	sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));
	sndSlots.add(new ApiSlot(VERSION, "0", 3, false));
	sndSlots.add(new ApiSlot(UDC_1, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_2, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_3, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_4, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_5, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_6, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_7, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_8, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_9, null, 1, false));
	sndSlots.add(new ApiSlot(UDC_10, null, 1, false));
	sndSlots.add(new ApiSlot(ARCHIV_DOC_ID, null, 1, false));
	sndSlots.add(new ApiSlot(ARCHIV_REP_NO, null, 1, false));
	sndSlots.add(new ApiSlot(ARCHIV_PART_DOC_NO, null, 1, false));
	sndBlocks = new ArrayList();
	sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));
	// An empty receive-block list means the update returns no record set to read.
	rcvBlocks = new ArrayList();
	rcvSlots = new ArrayList();
	definition = new ApiDefinition(2, "DocumentVersion", DMS_DOC_FILE_VERS_MD_UPD, false, sndBlocks, rcvBlocks);
	addDefinition(definition);
	
	// The archive call sends only the key triple plus IS_ARCHIVED, whose default is "0".
	sndSlots = new ArrayList();
	sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
	sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));
	sndSlots.add(new ApiSlot(VERSION, "0", 3, false));
	sndSlots.add(new ApiSlot(IS_ARCHIVED, "0", 3, false));
	sndBlocks = new ArrayList();
	sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));
	rcvBlocks = new ArrayList();
	rcvSlots = new ArrayList();
	definition = new ApiDefinition(2, "DocumentVersion", DMS_DOC_FILE_VERS_SET_ARCHIVED, false, sndBlocks, rcvBlocks);
	addDefinition(definition);
    }

    /**
     * The id comes from fileObject.getUId(), so all versions of one file share an id and only the
     * version field tells them apart; a null fileObject throws NullPointerException here.
     */
    public DocumentVersion(Session session, FileObject fileObject, int version) throws ApiException, ApiServerException, FrameworkException 
    {
	super(session);
	setId(fileObject.getUId());
	mutator();
	this.fileObject = fileObject;
	this.version = version;
    }

    /**
     * Takes values the caller already has, so getDB on a pending update will not overwrite
     * creator, timestamp, archived flag or extension.
     */
    protected DocumentVersion(Session session, FileObject fileObject, int version, String userName, DateTime createdAt,
	    int userId, int isArchived, String extension) throws ApiException, ApiServerException, FrameworkException 
    {
	super(session);
	setId(fileObject.getUId());
	mutator();
	this.fileObject = fileObject;
	this.version = version;
	this.createdAt = createdAt;
	this.userId = userId; 
	this.isArchived = isArchived;
	this.fileExtension = extension;
    }

    @Override
    public String toString() 
    {
	try 
	{
	    // If getId throws, the fallback gives the class name plus the identity hash code instead.
	    return getClass().getName() + "-" + getId();
	} catch (Exception ex) 
	{
	    return getClass().getName() + '@' + Integer.toHexString(hashCode());
	}
    }


    /**
     * Builds one request record from the file UId and the version field, runs it, and copies the
     * first result record into the fields.
     */
    @Override
    void getDB(int id) throws ApiException, ApiServerException, FrameworkException 
    {
	ApiFunction fun = null;
	ApiResult res = null;
	ApiRecord rec = null;
	ApiDefinition def = null;
	Enumeration blocks = null;
	ApiBlock blk = null;
	ApiRecordSet set = null;

	fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentVersion", DMS_DOC_FILE_VERS_GET);
	
	def = fun.getFunctionDefinition();
	blocks = def.enumSendBlocks();
	// Only the first send block is used; the read definition declares exactly one.
	blk = (ApiBlock) blocks.nextElement();
	set = new ApiRecordSet(blk);
	rec = new ApiOutputRecord(blk);
	rec.addValue(FILE_ID, getUId());
	rec.addValue(VERSION, version);
	set.addRecord(rec);
	fun.addRecordSet(set);

	res = execute(fun);
	if (res == null) 
	{
	    throwInvalidObjectId();
	    // The return keeps control from reaching getRecordSet with a null result.
	    return;
	}

	set = res.getRecordSet(UNNAMED);
	blocks = set.enumRecords();
	// Only the first record is read; the call is expected to return at least one.
	rec = (ApiRecord) blocks.nextElement();
	// With an update pending, locally set values win and only unset fields are taken from the
	// server. Example: after setAttribute("UDC3", "x"), getDB keeps udc3 = "x" but still fills
	// udc1 from the record. A field set back to null counts as unset and gets the server value.
	if (isUpdatePending()) 
	{
	    // userId starts at MIN_VALUE unless a constructor supplied it, so on this path it is only
	    // replaced while it is still unset.
	    if (userId == Integer.MIN_VALUE) 
	    {
		userId = rec.getValue(USER_ID).asInt();
	    }
	    if (createdAt == null) 
	    {
		createdAt = rec.getValue(CREATED_AT).asDateTime();
	    }
	    if (fileExtension == null) 
	    {
		fileExtension = rec.getValue(FILE_EXTENSION).asString();
	    }
	    if (udc1 == null) 
	    {
		udc1 = rec.getValue(UDC_1).asString();
	    }
	    if (udc2 == null) 
	    {
		udc2 = rec.getValue(UDC_2).asString();
	    }
	    if (udc3 == null) 
	    {
		udc3 = rec.getValue(UDC_3).asString();
	    }
	    if (udc4 == null) 
	    {
		udc4 = rec.getValue(UDC_4).asString();
	    }
	    if (udc5 == null) 
	    {
		udc5 = rec.getValue(UDC_5).asString();
	    }
	    if (udc6 == null) 
	    {
		udc6 = rec.getValue(UDC_6).asString();
	    }
	    if (udc7 == null) 
	    {
		udc7 = rec.getValue(UDC_7).asString();
	    }
	    if (udc8 == null) 
	    {
		udc8 = rec.getValue(UDC_8).asString();
	    }
	    if (udc9 == null) 
	    {
		udc9 = rec.getValue(UDC_9).asString();
	    }
	    if (udc10 == null) 
	    {
		udc10 = rec.getValue(UDC_10).asString();
	    }
	    if (archivDocId == null) 
	    {
		archivDocId = rec.getValue(ARCHIV_DOC_ID).asString();
	    }
	    if (archivRepNo == null) 
	    {
		archivRepNo = rec.getValue(ARCHIV_REP_NO).asString();
	    }
	    if (archivPartDocNo == null) 
	    {
		archivPartDocNo = rec.getValue(ARCHIV_PART_DOC_NO).asString();
	    }
	    if (isArchived == Integer.MIN_VALUE) 
	    {
		isArchived = rec.getValue(IS_ARCHIVED).asInt();
	    }
	} 
	else 
	{
	    // Without a pending update, every field is overwritten by the server record.
	    userId = rec.getValue(USER_ID).asInt();
	    createdAt = rec.getValue(CREATED_AT).asDateTime();
	    fileExtension = rec.getValue(FILE_EXTENSION).asString();
	    udc1 = rec.getValue(UDC_1).asString();
	    udc2 = rec.getValue(UDC_2).asString();
	    udc3 = rec.getValue(UDC_3).asString();
	    udc4 = rec.getValue(UDC_4).asString();
	    udc5 = rec.getValue(UDC_5).asString();
	    udc6 = rec.getValue(UDC_6).asString();
	    udc7 = rec.getValue(UDC_7).asString();
	    udc8 = rec.getValue(UDC_8).asString();
	    udc9 = rec.getValue(UDC_9).asString();
	    udc10 = rec.getValue(UDC_10).asString();
	    archivDocId = rec.getValue(ARCHIV_DOC_ID).asString();
	    archivRepNo = rec.getValue(ARCHIV_REP_NO).asString();
	    archivPartDocNo = rec.getValue(ARCHIV_PART_DOC_NO).asString();
	    isArchived = rec.getValue(IS_ARCHIVED).asInt();
	}
    }

    /**
     * Sends the current UDC and archive strings for this file id and version under the active work
     * item; the call returns nothing that is read.
     */
    @Override
    void updateDB() throws FrameworkException, ApiException, ApiServerException 
    {
	ApiFunction fun = null;
	ApiRecord rec = null;
	String activeWorkItemUId = null;

	testForValidKey();
	
	// The update is tied to the document's active work item; a null UId raises
	// FrameworkException(19) before any call is made.
	activeWorkItemUId = fileObject.getDocument().getActiveWorkItem().getUId();
	if (activeWorkItemUId == null) 
	{
	    throw new FrameworkException(19);
	}
	
	fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentVersion", DMS_DOC_FILE_VERS_MD_UPD);
	// getRecordDefinition yields a record shaped by the single send block of the update
	// definition.
	rec = fun.getRecordDefinition();
	rec.addValue(WORKITEM_ID, activeWorkItemUId);
	rec.addValue(FILE_ID, getUId());
	rec.addValue(VERSION, version);
	rec.addValue(UDC_1, udc1);
	rec.addValue(UDC_2, udc2);
	rec.addValue(UDC_3, udc3);
	rec.addValue(UDC_4, udc4);
	rec.addValue(UDC_5, udc5);
	rec.addValue(UDC_6, udc6);
	rec.addValue(UDC_7, udc7);
	rec.addValue(UDC_8, udc8);
	rec.addValue(UDC_9, udc9);
	rec.addValue(UDC_10, udc10);
	rec.addValue(ARCHIV_DOC_ID, archivDocId);
	rec.addValue(ARCHIV_REP_NO, archivRepNo);
	rec.addValue(ARCHIV_PART_DOC_NO, archivPartDocNo);

	fun.addRecord(rec);
	execute(fun);
    }

    /**
     * Versions are never created, deleted or undeleted through this class; these three methods
     * only raise the not-implemented error.
     */
    @Override
    void undeleteDB() throws ApiException, ApiServerException, FrameworkException 
    {
	throwMethodNotImplemented("undeleteDB()");
    }
    
    @Override
    boolean deleteDB() throws ApiException, ApiServerException, FrameworkException 
    {
	throwMethodNotImplemented("deleteDB()");
	return true;
    }

    @Override
    void createDB() throws ApiException, ApiServerException, FrameworkException 
    {
	throwMethodNotImplemented("createDB()");
    }
    
    
	/**
	 * Writes the flag straight to the server with the same work-item check as updateDB. The local
	 * isArchived field is not changed, so isArchived() keeps whatever was loaded.
	 */
	public void setArchived(boolean archived) throws FrameworkException, ApiException, ApiServerException 
    {
	ApiFunction fun = null;
	ApiRecord rec = null;
	String activeWorkItemUId = null;
	
	testForValidKey();
	
	activeWorkItemUId = fileObject.getDocument().getActiveWorkItem().getUId();
	if (activeWorkItemUId == null) 
	{
	    throw new FrameworkException(19);
	}
	
	fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentVersion", DMS_DOC_FILE_VERS_SET_ARCHIVED);
	rec = fun.getRecordDefinition();
	rec.addValue(WORKITEM_ID, activeWorkItemUId);
	rec.addValue(FILE_ID, getUId());
	rec.addValue(VERSION, version);
	// true is sent as 1 and false as 0, matching the == 1 test in isArchived().
	rec.addValue(IS_ARCHIVED, archived ? 1 : 0);
	
	fun.addRecord(rec);
	execute(fun);
    }
    
    public boolean isArchived() throws FrameworkException, ApiException, ApiServerException 
    {
	accessor(isArchived);
	return (isArchived == 1);
    }

    public FileObject getFileObject() 
    {
	return fileObject;
    }
    
    /**
     * Streams the content of this particular version by passing the version number on to the file
     * object.
     */
    public void getDocumentFile(OutputStream dest) throws ApiException, ApiServerException, FrameworkException 
    {
	accessor(fileObject);
	fileObject.getDocumentFile(version, dest);
    }
	
	public int getVersion() throws FrameworkException, ApiException, ApiServerException {
	accessor(version);
	return version;
    }
	
	/**
	 * Same delegation as the stream variant, but returns the content as a String.
	 */
	public String getDocumentFile() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(fileObject);
		return fileObject.getDocumentFile(version);
	}

    /**
     * Looks in the session's actor cache first; on a miss it builds a new User for the id, and
     * this method does not add it to the cache.
     */
    public User getCreatingUser() throws FrameworkException, ApiException, ApiServerException 
    {
	User user = null;
	accessor(userId);
	user = (User) getSession().getCacheActor(userId);
	if (user != null) return user;
	user = new User(getSession(), userId);
	return user;
    }
	
    /**
     * Leaves the choice of concrete actor type for the id to Actor.getRealActor.
     */
    public Actor getCreatingActor() throws ApiException, ApiServerException, FrameworkException 
    {
	accessor(userId);
	return Actor.getRealActor(getSession(), userId);
    }

	public DateTime getCreatedAt() throws FrameworkException, ApiException, ApiServerException {
	accessor(createdAt);
	return createdAt;
    }

	/**
	 * Names must match exactly and are case-sensitive: UDC1 to UDC10, ARCHIV_DOC_ID,
	 * ARCHIV_REP_NO, ARCHIV_PART_DOC_NO. Any other name throws FrameworkException(23), and a null
	 * name throws NullPointerException from compareTo. The values stored here are the ones
	 * updateDB later sends.
	 */
	public void setAttribute(String attributeName, String value) throws FrameworkException
	{
		if (attributeName.compareTo("UDC1") == 0)
		{
		    mutator();
			this.udc1 = value;
		}
		else if (attributeName.compareTo("UDC2") == 0)
		{
		    mutator();
			this.udc2 = value;
		}
		else if (attributeName.compareTo("UDC3") == 0)
		{
		    mutator();
			this.udc3 = value;
		}
		else if (attributeName.compareTo("UDC4") == 0)
		{
		    mutator();
			this.udc4 = value;
		}
		else if (attributeName.compareTo("UDC5") == 0)
		{
		    mutator();
			this.udc5 = value;
		}
		else if (attributeName.compareTo("UDC6") == 0)
		{
		    mutator();
			this.udc6 = value;
		}
		else if (attributeName.compareTo("UDC7") == 0)
		{
		    mutator();
			this.udc7 = value;
		}
		else if (attributeName.compareTo("UDC8") == 0)
		{
		    mutator();
			this.udc8 = value;
		}
		else if (attributeName.compareTo("UDC9") == 0)
		{
		    mutator();
			this.udc9 = value;
		}
		else if (attributeName.compareTo("UDC10") == 0)
		{
		    mutator();
			this.udc10 = value; 
		}
		else if (attributeName.compareTo("ARCHIV_DOC_ID") == 0)
		{
		    mutator();
			this.archivDocId = value; 
		}
		else if (attributeName.compareTo("ARCHIV_REP_NO") == 0)
		{
		    mutator();
			this.archivRepNo = value; 
		}
		else if (attributeName.compareTo("ARCHIV_PART_DOC_NO") == 0)
		{
		    mutator();
			this.archivPartDocNo = value; 
		}
		else throw new FrameworkException(23);
	}

	/**
	 * Accepts the same thirteen names as setAttribute and rejects others with
	 * FrameworkException(23).
	 */
	public String getAttribute(String attributeName) throws FrameworkException, ApiException, ApiServerException
	{
		if (attributeName.compareTo("UDC1") == 0)
		{
		    accessor(udc1);
			return udc1;
		}
		else if (attributeName.compareTo("UDC2") == 0)
		{
		    accessor(udc2);
			return udc2;
		}
		else if (attributeName.compareTo("UDC3") == 0)
		{
		    accessor(udc3);
			return udc3;
		}
		else if (attributeName.compareTo("UDC4") == 0)
		{
		    accessor(udc4);
			return udc4;
		}
		else if (attributeName.compareTo("UDC5") == 0)
		{
		    accessor(udc5);
			return udc5;
		}
		else if (attributeName.compareTo("UDC6") == 0)
		{
		    accessor(udc6);
			return udc6;
		}
		else if (attributeName.compareTo("UDC7") == 0)
		{
		    accessor(udc7);
			return udc7;
		}
		else if (attributeName.compareTo("UDC8") == 0)
		{
		    accessor(udc8);
			return udc8;
		}
		else if (attributeName.compareTo("UDC9") == 0)
		{
		    accessor(udc9);
			return udc9;
		}
		else if (attributeName.compareTo("UDC10") == 0)
		{
		    accessor(udc10);
			return udc10;
		}
		else if (attributeName.compareTo("ARCHIV_DOC_ID") == 0)
		{
		    accessor(archivDocId);
			return archivDocId;
		}
		else if (attributeName.compareTo("ARCHIV_REP_NO") == 0)
		{
		    accessor(archivRepNo);
			return archivRepNo;
		}
		else if (attributeName.compareTo("ARCHIV_PART_DOC_NO") == 0)
		{
		    accessor(archivPartDocNo);
			return archivPartDocNo;
		}
		else throw new FrameworkException(23);
	}
	/**
	 * Keeps the type-3 file objects whose UDC1 parses to this version. Example: for version 2,
	 * objects with UDC1 "1", "2" and "x" give only the "2" one; "x" and a null UDC1 throw
	 * NumberFormatException and are skipped.
	 */
	public Enumeration enumSignatures() throws ApiException, FrameworkException, ApiServerException 
	{
		FileObject fo = null;
		// This local shadows the field, so the comparison below uses this.version explicitly.
		int version = 0;
		Enumeration fos = enumFileObject(3);
		ArrayList signatureList = new ArrayList();
		while (fos.hasMoreElements()) 
		{
			fo = (FileObject) fos.nextElement();
			try 
			{
				version = Integer.parseInt(fo.getAttribute("UDC1")); 
				if (version == this.version) 
				{
				    signatureList.add(fo);
				}
			} catch (NumberFormatException ex) 
			{
			}
		}
		return Collections.enumeration(signatureList);
	}
	
	public void attachSignature(FileObject signature, String hashAlgo, String cryptAlgo, String cryptParam,
			String signersName, String signingDate) throws FrameworkException, ApiServerException, ApiException
	{
		// Passes -1 as domSignId when the caller has none.
		attachSignature(signature, hashAlgo, cryptAlgo, cryptParam, signersName, signingDate, -1);
	}

	/**
	 * Setting type 3 and writing this version into UDC1 are what let enumSignatures find the
	 * signature again; UDC2 to UDC7 hold the hash and crypt algorithms, parameter, signer, date
	 * and domSignId.
	 */
	public void attachSignature(FileObject signature, String hashAlgo, String cryptAlgo, String cryptParam,
			String signersName, String signingDate, int domSignId) throws FrameworkException, ApiServerException, ApiException
	{
		signature.setType(3);

		signature.setAttribute("UDC1", String.valueOf(getVersion()));
		signature.setAttribute("UDC2", hashAlgo);
		signature.setAttribute("UDC3", cryptAlgo);
		signature.setAttribute("UDC4", cryptParam);
		signature.setAttribute("UDC5", signersName);
		signature.setAttribute("UDC6", signingDate);
		signature.setAttribute("UDC7", String.valueOf(domSignId));
		attachFileObject(signature);
	}
	

	/**
	 * Returns an empty enumeration when the server compatibility level is below 6. Otherwise it
	 * picks at most one version of each type-2 file object and sorts the result with comp.
	 */
	public Enumeration enumAnnotations() throws ApiException, FrameworkException, ApiServerException 
	{
		Enumeration fos = null;
     	Enumeration avs = null;		
		FileObject fo = null;
		DocumentVersion dv = null;
		DocumentVersion current_av = null;
		int oldversion = 0;
		ArrayList annotations = new ArrayList();
		
		if (getServerCompatibilityLevel() < 6) {
		    return Collections.enumeration(annotations);
		}

		fos = enumFileObject(2);
		while (fos.hasMoreElements()) 
		{
			fo = (FileObject) fos.nextElement();
			avs = fo.enumVersions();
			oldversion = 0;
			current_av = null;
			// UDC1 of an annotation version holds the document version it belongs to
			while (avs.hasMoreElements()) 
			{
			    dv = (DocumentVersion) avs.nextElement();
			    try 
			    {
				int ver = Integer.parseInt(dv.getAttribute("UDC1")); 
				// oldversion stays 0 inside this loop, so each version whose UDC1 is between 1 and
				// this.version replaces current_av, and the last one in enumeration order wins.
				// Example: with version 3 and UDC1 values "1", "4", "2", the "2" version is
				// chosen.
				if (ver > oldversion)
				{
				    if (ver <= version)	current_av = dv;
				}
			    } catch (NumberFormatException ex) 
			    {
				// A version whose UDC1 does not parse also becomes the candidate, replacing any
				// earlier pick.
				current_av = dv;
				
			    }
			}
			if (current_av != null) 
			{
			    annotations.add(current_av);
			}
			
		}
		Collections.sort(annotations, comp);
		return Collections.enumeration(annotations);
	}
	
	

	/**
	 * Runs call 492 for this UId and turns each returned record whose field 199 equals type into a
	 * new FileObject. A null result yields an empty enumeration. The locals below shadow the class
	 * fields of the same names, so this object's own state is left unchanged.
	 */
	private Enumeration enumFileObject(int type) throws ApiException, FrameworkException, ApiServerException 
	{
		ApiFunction fun = null;
		ApiResult res = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;
		List signatures = null;

		res = getSession().getApiCallDefinitions().executeApiCall492(getSession(), getUId());
		FileObject fileObject = null;
		signatures = new ArrayList();
		if (res != null) 
		{
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
	
			String id;
			String name;
			int version;
			String extension;
			String description;
			boolean isArchived;
			String udc1;
			String udc2;
			String udc3;
			String udc4;
			String udc5;
			String udc6;
			String udc7;
			String udc8;
			String udc9;
			String udc10;
			int sequenceNumber;
			int templateId;
			String templateName;
	
			int FILERS_SYSTEM_ID = 197;
			while (enumR.hasMoreElements()) 
			{
				rec = (ApiRecord) enumR.nextElement();
				int fileObjectType = rec.getValue(199).asInt();
				if (fileObjectType != type) 
				{
					continue;
				}
				id = rec.getValue(FILERS_SYSTEM_ID).asString();
				name = rec.getValue(8).asString();
				version = rec.getValue(198).asInt();
				description = rec.getValue(200).asString();
				extension = rec.getValue(10).asString();
				templateName = rec.getValue(54).asString();
				// Any positive value counts as archived.
				isArchived = rec.getValue(202).asInt() > 0;
				sequenceNumber = rec.getValue(201).asInt();
				templateId = rec.getValue(53).asInt();
				udc1 = rec.getValue(184).asString();
				udc2 = rec.getValue(185).asString();
				udc3 = rec.getValue(186).asString();
				udc4 = rec.getValue(187).asString();
				udc5 = rec.getValue(188).asString();
				udc6 = rec.getValue(189).asString();
				udc7 = rec.getValue(190).asString();
				udc8 = rec.getValue(191).asString();
				udc9 = rec.getValue(192).asString();
				udc10 = rec.getValue(193).asString();
				// Each record gets a fresh FileObject built only from the record's values, with no
				// further server read in this loop.
				fileObject = new FileObject(getSession());
				fileObject.setId(id);
				fileObject.setExtension(extension);
				fileObject.setVersion(version);
				fileObject.setType(type);
				fileObject.setName(name);
				fileObject.setDescription(description);
				fileObject.setArchived(isArchived);
				fileObject.setTemplateId(templateId);
				fileObject.setTemplateName(templateName);
				fileObject.setSequenceNumber(sequenceNumber);
				fileObject.setAttribute("UDC1", udc1);
				fileObject.setAttribute("UDC2", udc2);
				fileObject.setAttribute("UDC3", udc3);
				fileObject.setAttribute("UDC4", udc4);
				fileObject.setAttribute("UDC5", udc5);
				fileObject.setAttribute("UDC6", udc6);
				fileObject.setAttribute("UDC7", udc7);
				fileObject.setAttribute("UDC8", udc8);
				fileObject.setAttribute("UDC9", udc9);
				fileObject.setAttribute("UDC10", udc10);
				signatures.add(fileObject);
			}
		}
		return Collections.enumeration(signatures);
	}
	

	private void attachFileObject(FileObject fileObject) throws FrameworkException, ApiServerException, ApiException 
	{
		// this.fileObject is needed because the parameter shadows the field; the new object is
		// added to the owning document.
		Document doc = this.fileObject.getDocument();
		doc.addFileObject(fileObject);
		Enumeration fos = doc.enumFileObjects();
		while (fos.hasMoreElements()) {
			FileObject fo = (FileObject) fos.nextElement();
			// Only type-0 file objects in the document get a pointer to the newly attached object.
			if (fo.getType() != 0) {
				continue;
			}
			fo.addPointerTo(fileObject);
		}
	}
}
