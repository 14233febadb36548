/*
 * Links one workflow document record (Document) to the external document it points to (IDocument)
 * and keeps the two in step. Instances come from createRDR, which reuses entries of the session's
 * RDR cache keyed by the record's id. Changes are staged in the bNew, dirty and bDeleted flags, in
 * the descriptors and in docUpdate, which holds the external id and null version to write.
 * internalCommit then deletes, creates or updates the record, locking it before an update, and
 * clears the flags. When a parent collection is set, edit rights and the process instance come
 * from it; otherwise they come from the session and the record.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentID;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFDocumentReference;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFLockState;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmlineimpl.cache.ObjCache;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.DMSObject;
import com.sytavia.wfl.bpmlineimpl.util.DMSTools;
import com.sytavia.wfl.bpmlineimpl.util.LockEntriesTools;
import com.sytavia.wfl.bpmlineimpl.util.SmartLock;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CWFException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.LockingStatus;
import com.sytavia.wfl.framework.obj.ProcessInstance;

import de.serac.bluelineimpl.SERACClassFactory;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFDocumentReference extends LockableObject implements IWFDocumentReference {
	private Logger log = Logger.getLogger(getClass());
	/**
	 * Workflow-side record; most public methods refuse with error 536 through checkWflObj while it
	 * is null, and a committed delete sets it to null.
	 */
	private Document doxisDocument;
	/**
	 * External document, loaded lazily by getDocument or getDoc, or supplied through
	 * setItaDocument.
	 */
	private IDocument itaDocument;

	/**
	 * Copied from the session in setWFSession; getItaDocument needs the document server (error 542
	 * if null), and getNullVersion is given both values.
	 */
	private ISession itaSession;
	private IDocumentServer itaSystem;

	/**
	 * While set, edit rights checks are skipped, commit and rollback are refused, and the external
	 * id comes from dmsId instead of the record.
	 */
	boolean bNew; // if a new document has to be commited first
	private boolean bAllowNoDescriptors;
	private boolean bFetchDescriptors; // true if descriptors have to be fetched
	/**
	 * Owning collection; when set, it answers edit rights checks and supplies the process
	 * instance, and it is told when a new document is committed.
	 */
	private WFDocumentReferences parent;

	/**
	 * Key of this reference in the session's RDR cache; createRDR sets it to the record's id as
	 * text, and committing a new document replaces it with the id the record gets on creation.
	 */
	private String GUID;
	private boolean bMainDoc; // true if this is the main doc
	/**
	 * External id; the only source of the id while the reference is new, otherwise refreshed from
	 * the record by getDoc.
	 */
	private String dmsId;

	/**
	 * Pending external id change: oldId is the id asked for or known, newId the id actually found
	 * or set, nullId the null version to store with it.
	 */
	class DocUpdate {
		public String oldId;
		public String newId;
		public String nullId;

		/**
		 * Compares the two fields with != on references, so it returns false only when both hold
		 * the same String object or both are null, as in a fresh DocUpdate.
		 */
		public boolean isNecessary() {
			if (oldId != newId)
				return true;
			return false;
		}
	}

	/**
	 * Written by getItaDocument and setItaDocument, read by internalCommit when it writes the id
	 * into the record.
	 */
	private DocUpdate docUpdate;

	// descriptors are only created on demand (see createDescriptors())
	private WFDescriptors wfDescriptors; // descriptors
	private Date creationDate; // creation date of the doc, only used to keep
								// the date of new documents
	private Vector customAttributes;
	boolean bDeleted;
	private boolean dirty;

	private WFSession wfSession;
	private WFProcessInstance wfProcessInstance;

	/**
	 * Returns the reference for a record, preferring a cached one so that one record maps to one
	 * reference within a session while caching is allowed.
	 */
	public static WFDocumentReference createRDR(Document doxisDoc, WFSession wfSession) throws BpmLineException {
		boolean cachingAllowed = wfSession.isCachingAllowed();
		WFDocumentReference wfDR = null;
		try {
			ObjCache objCache = wfSession.getRDRCache();
			// The cache key is the record id as text, the same string used as GUID below.
			if (cachingAllowed && objCache != null) {
				// get from cache....
				Object obj = objCache.get("" + doxisDoc.getId());
				if (obj != null) {
					wfDR = (WFDocumentReference) obj;
					// A cached reference keeps its flags, GUID and staged changes; only the record
					// object is replaced with the one passed in.
					wfDR.setDoxisDocument(doxisDoc);
				}
			}

			// nothing in cache
			if (wfDR == null) {
				wfDR = new WFDocumentReference();
				wfDR.setWFSession(wfSession);
				wfDR.setDoxisDocument(doxisDoc);
				wfDR.setParent(null);
				String id = "" + doxisDoc.getId();
				wfDR.setGUID(id);
				if (cachingAllowed)
					objCache.add(id, wfDR);
			}
			return wfDR;
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public WFDocumentReference() {
		super();
		bNew = false;
		bMainDoc = false;
		bDeleted = false;
		dirty = false;
		bAllowNoDescriptors = true;
		bFetchDescriptors = true; // always fetch first time after fetching doc
		// Starts with all ids null, so isNecessary is false until an external document is read or
		// set.
		docUpdate = new DocUpdate();

		parent = null;
		wfSession = null;

		// Descriptors always exist; only their definitions are loaded later by createDescriptors.
		wfDescriptors = new WFDescriptors();
		wfDescriptors.setParent(this);
		dmsId = null;
	}

	private void checkDeleted() throws BpmLineException {
		if (bDeleted)
			throw new BpmLineException(99, 637);
	}

	/**
	 * New references pass without a check. Otherwise the parent decides for this GUID, or, without
	 * a parent, the process instance must grant checkRights(8L), else error 605; with no process
	 * instance the check passes.
	 */
	private void checkEditRights() throws BpmLineException {
		if (bNew)
			return;

		// processinstance rights set for PI -> use it also for RDR
		if (parent != null)
			parent.checkEditRights(GUID);
		else {
			IWFProcessInstance wfPI = getProcessInstance();
			if (wfPI != null)
				if (!wfPI.checkRights(8L))
					throw new BpmLineException(99, 605);
		}
	}

	private void checkNew() throws BpmLineException {
		if (bNew)
			throw new BpmLineException(99, 672);
	}

	private void checkParent() throws BpmLineException {
		if (parent == null) {
			throw new BpmLineException(99, 0);
		}
	}

	private void checkSession() throws BpmLineException {
		if (wfSession == null) {
			throw new BpmLineException(99, 0);
		}
	}

	private void checkWflObj() throws BpmLineException {
		if (doxisDocument == null) {
			throw new BpmLineException(99, 536);
		}
	}

	public void commit() throws BpmLineException {
		log.debug("commit begins");
		if (bNew) {
			throw new BpmLineException(99, 676);
		}
		checkWflObj();
		internalCommit();
		log.debug("commit ends");
	}

	/**
	 * Loads the session's active document descriptor definitions once until bFetchDescriptors is
	 * set again by commit or refresh, and clears the descriptors' dirty flag first.
	 */
	private long createDescriptors() throws BpmLineException {
		if (bFetchDescriptors) {
			long i = 0;

			checkSession();
			wfDescriptors.setDirty(false);
			Vector descriptorsToFetch = wfSession.getActiveDOCDDs();
			// A null list leaves bFetchDescriptors set, so the next call tries again.
			if (descriptorsToFetch != null) {
				wfDescriptors.setDescriptorDefinitions(descriptorsToFetch);
				bFetchDescriptors = false;
			}
			// The result is always 0 on both paths.
			return i;
		} else
			return 0;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getDate() throws BpmLineException {
		log.debug("getDate begins...");
		Date retVal = null;
		try {
			// A new reference has no stored creation date yet, so the value kept by
			// setCreationDate is returned instead.
			if (bNew)
				retVal = creationDate;
			else {
				checkWflObj();
				retVal = BpmLineUtil.convertToDate(doxisDocument.getCreationDate());
			}

			log.debug("getDate ends :" + retVal);
			return retVal;
		} catch (FrameworkException e) {
			log.debug("getDate Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("getDate Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getDate Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getDate Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public IWFDescriptors getDescriptorsWF() throws BpmLineException {
		log.debug("getDescriptorsWF begins...");
		// For a new reference the descriptors are returned without loading definitions, and no
		// record is required.
		if (!bNew) {
			checkWflObj();
			// create descriptors and fetch new data
			createDescriptors();
		}
		return wfDescriptors;
	}

	/**
	 * Reads the external id stored in the record, fetches that external document and keeps both; a
	 * null or empty id gives error 537.
	 */
	private void getDoc() throws BpmLineException {
		log.debug("getDocument begins");
		checkSession();
		checkWflObj();
		DMSObject dmsObj = DMSTools.getDmsId(doxisDocument);
		String dmsId = dmsObj.getDmsId();

		if (dmsId == null || dmsId.length() <= 0)
			throw new BpmLineException(99, 537);
		IDocument retVal = null;
		// getItaDocument also resets docUpdate, so reading the document marks no id change unless
		// the server returns a document with another id.
		retVal = getItaDocument(dmsId, null);
		this.dmsId = dmsId;
		itaDocument = retVal;
		return;
	}

	public IDocument getDocument() throws BpmLineException {
		log.debug("getDescriptorsWF begins...");
		// A new reference without dmsId returns null here instead of failing; a non-new one needs
		// a session and a record.
		if (itaDocument == null) {
			if (bNew) {
				if (dmsId != null && dmsId.length() > 0) {
					itaDocument = getItaDocument(dmsId, null);
				}
			} else
				getDoc();
		}
		return itaDocument;
	}

	public Document getDoxisDocument() throws BpmLineException {
		return doxisDocument;
	}

	public String getExternalDocumentID() throws BpmLineException {
		log.debug("getExternalDocumentID begins...");

		String retVal = "";
		// For a new reference dmsId is returned as is, possibly null; otherwise a null stored id
		// gives error 537, while an empty one is returned, unlike in getDoc.
		if (bNew)
			retVal = dmsId;
		else {
			checkWflObj();
			DMSObject dmsObj = DMSTools.getDmsId(doxisDocument);
			retVal = dmsObj.getDmsId();
			if (retVal == null) {
				throw new BpmLineException(99, 537);
			}
		}
		return retVal;
	}

	public String getGUID() throws BpmLineException {
		log.debug("getGUID begins...");
		return GUID;
	}

	/**
	 * docVersion is not used; the document is looked up by docId alone.
	 */
	private IDocument getItaDocument(String docId, String docVersion) throws BpmLineException {
		log.debug("getItaDocument begins");

		IDocument retVal = null;
		checkSession();
		try {
			if (itaSystem == null) {
				throw new BpmLineException(99, 542);
			}
			// docVersion ignored at the moment:

			docUpdate.oldId = docId;
			// Cleared before the lookup so that a failed or empty lookup leaves newId "" instead
			// of the previous document's id.
			docUpdate.newId = "";
			docUpdate.nullId = "";
			IDocumentID itaDocumentId = SERACClassFactory.getInstance().getDocumentIdInstance(docId);
			retVal = itaSystem.getDocument4ID(itaDocumentId, wfSession.getItaSystem());
			// newId takes the id of the returned document, so a returned document whose id differs
			// from docId makes oldId and newId differ.
			if (retVal != null) {
				docUpdate.newId = retVal.getDocumentID().getID();
				docUpdate.nullId = retVal.getDocumentID().getID();
			}
			return retVal;
		} catch (BlueLineException e) {
			log.debug("getItaDocument Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		} catch (Exception e) {
			log.debug("getItaDocument Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public IWFProcessInstance getProcessInstance() throws BpmLineException {
		log.debug("getGUID begins...");
		WFProcessInstance wfPI = null;
		try {
			// The parent's process instance wins; otherwise one is built from the record's process
			// instance, which needs a session.
			if (parent != null)
				wfPI = parent.getPI();
			if (wfPI == null) {
				checkSession();
				wfPI = WFProcessInstance.createPI(wfSession, doxisDocument.getProcessInstance(), null);
			}
			return wfPI;
		} catch (FrameworkException e) {
			log.debug("getProcessInstance Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("getProcessInstance Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getProcessInstance Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getProcessInstance Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public WFSession getWfSession() {
		return wfSession;
	}

	/**
	 * A reference flagged as deleted is deleted first; once its document is gone, the commit ends
	 * there.
	 */
	public void internalCommit() throws BpmLineException {
		log.debug("internalCommit begins...");
		/*
		 * if document is flagged deleted, committing will cause this
		 * document to be deleted.
		 */
		if (bDeleted) {
			// internalDelete acts only when the reference is also dirty; a deleted but clean
			// reference keeps its record, and the commit goes on as a normal update.
			internalDelete();
			if (doxisDocument == null)
				return;
		}
		try {
			String strOldId = GUID;
			// Creating the record: the external id and null version from docUpdate are stored in
			// it before create, so the new record points to the external document.
			if (bNew) {
				// if no doc set -> reget doc
				if (itaDocument == null)
					getItaDocument(dmsId, null);
				DMSObject dmsObj = new DMSObject();
				dmsObj.setDmsId(docUpdate.newId);
				dmsObj.setNullVersion(docUpdate.nullId);
				DMSTools.setDmsId(doxisDocument, dmsObj);
				doxisDocument.create();

				// The refresh reads back the id the record got on creation, used as the new GUID
				// below.
				doxisDocument.refresh();

				// commit sucessfull:
				// now update rdr cache and set new id!
				ObjCache drCache = wfSession.getRDRCache();
				// The cache entry moves from the old GUID to the new id, and the parent is told
				// the old one so it can rekey too; for example a reference held under GUID "tmp"
				// and created as record 42 ends up under "42".
				String GUID = "" + doxisDocument.getId();
				setGUID(GUID);
				drCache.delete(strOldId);
				drCache.add(this.GUID, this);
				if (parent != null)
					parent.onNewCommitted(this, strOldId);
			} else if (docUpdate.isNecessary()) {
				DMSObject dmsObj = new DMSObject();
				dmsObj.setDmsId(docUpdate.newId);
				dmsObj.setNullVersion(docUpdate.nullId);
				DMSTools.setDmsId(doxisDocument, dmsObj);
			}

			// The record is updated only when the reference or its descriptors hold changes;
			// otherwise only the flags below are reset.
			if (wfDescriptors.isDirty() || dirty) {
				SmartLock docLock = new SmartLock();
				// Lock type 3 must be obtained or the commit fails with error 535 before anything
				// is written.
				if (!docLock.lock(doxisDocument, 3)) {
					log.debug("Unable to set Lock....");
					throw new BpmLineException(99, 535);
				}

				try {
					// update descriptors (if any)
					if (wfDescriptors.isDirty())
						wfDescriptors.commit();

					log.debug("Able to set Lock....");
					doxisDocument.update();
				} finally {
					// The lock is released even when the descriptor commit or the update throws.
					docLock.unLock();
				}
			}

			// descriptors get fetched again on next access
			bFetchDescriptors = true;
			// Clearing bNew here makes later calls read the id from the record instead of dmsId.
			setDirty(false);
			setNew(false);
		} catch (FrameworkException e) {
			log.debug("internalCommit Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("internalCommit Error: " + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("internalCommit Error: " + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("internalCommit Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public void internalDelete() throws BpmLineException {
		log.debug("internalDelete begins...");
		// Only a reference that is both flagged deleted and dirty is removed. A new one exists
		// only locally, so dropping the record is enough; an existing one is locked with type 5
		// and force deleted first.
		if (bDeleted && dirty) {
			if (bNew == false) {
				boolean throwException = false;
				Exception e = null;
				try {
					doxisDocument.setLock(5);
					doxisDocument.forceDelete();
				} catch (FrameworkException e1) {
					log.debug("commit Error in force delete.. Release Lock" + e1.getErrorText());
					e = e1;
					throwException = true;

				} catch (ApiException e1) {
					log.debug("commit Error in force delete.. Release Lock" + e1.getErrorText());
					e = e1;
					throwException = true;
				} catch (ApiServerException e1) {
					log.debug("commit Error in force delete.. Release Lock:" + e1.getErrorText());
					e = e1;
					throwException = true;
				} finally {
					// On failure the type 5 lock is released, with errors from the release only
					// printed, and the delete error is rethrown with the usual type code; after a
					// successful delete no release is made.
					if (throwException) {
						try {
							doxisDocument.releaseLock(5);
						} catch (ApiException e1) {
							BpmLineUtil.printStackTrace(e1);
						} catch (ApiServerException e1) {
							BpmLineUtil.printStackTrace(e1);
						} catch (FrameworkException e1) {
							BpmLineUtil.printStackTrace(e1);
						}
						if (e instanceof ApiServerException)
							throw new BpmLineException(2, ((CWFException) e).getErrno(),
									((CWFException) e).getErrorText(), e);
						else if (e instanceof ApiException)
							throw new BpmLineException(1, ((CWFException) e).getErrno(), ((CWFException) e).getErrorText(), e);
						else if (e instanceof FrameworkException)
							throw new BpmLineException(0, ((CWFException) e).getErrno(),
									((CWFException) e).getErrorText(), e);
					}
				}
			}
			// With the record gone, internalCommit stops after this call.
			doxisDocument = null;
			setNew(false);
			setDirty(false);
		}
	}

	public boolean isAllowNoDescriptors() {
		return bAllowNoDescriptors;
	}

	public boolean isDeleted() {
		return bDeleted;
	}

	/**
	 * Changed descriptors count as changes of the reference even while its own flag is clear.
	 */
	public boolean isDirty() throws BpmLineException {
		if (dirty)
			return true;
		else if (wfDescriptors != null)
			return wfDescriptors.isDirty();
		else return false;
	}

	public boolean isMain() {
		return bMainDoc;
	}

	public boolean isNew() {
		return bNew;
	}

	public void refresh() throws BpmLineException {
		log.debug("refresh begins..");
		try {
			// uncommitted changes must not be overwritten
			if (dirty)
				throw new BpmLineException(99, 638);

			// Reloads the record and then the descriptor definitions, discarding the ones fetched
			// before.
			doxisDocument.refresh();

			// descriptors have to be reset
			bFetchDescriptors = true;
			createDescriptors();
		} catch (FrameworkException e) {
			log.debug("refresh Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("refresh Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("refresh Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("refresh Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Releases the given lock type on the record; the type is passed through unchanged.
	 */
	public void releaseLockWF(int lockType) throws BpmLineException {
		log.debug("releaseLockWF begins");
		checkWflObj();
		try {
			doxisDocument.releaseLock(lockType);
		} catch (FrameworkException e) {
			log.debug("releaseLockWF Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("releaseLockWF Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("releaseLockWF Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("releaseLockWF Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public void rollback() throws BpmLineException {
		log.debug("rollback begins...");
		// New references cannot be rolled back (error 672); rollback resets only the descriptors
		// and the dirty and deleted flags, while itaDocument and docUpdate keep what setDocument
		// stored.
		checkNew();
		if ( wfDescriptors != null && wfDescriptors.isDirty() )
			wfDescriptors.rollback();
		setDirty(false);
		setDeleted(false);
		log.debug("rollback ends...");
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setDeleted(boolean bDeleted) {
		this.bDeleted = bDeleted;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Refused for deleted references (637) and without edit rights; the change is only staged and
	 * reaches the record at commit.
	 */
	public void setDocument(IDocument newVal) throws BpmLineException {
		log.debug("setDocument begins..");
		checkDeleted();
		checkEditRights();
		setItaDocument(newVal);
		setDirty(true);
		// notify the process instance about the changed doc
		if (newVal != null) {
			IWFProcessInstance wfPI = getProcessInstance();
			if (wfPI != null) {
				((WFProcessInstance) wfPI).onDocChanged(GUID, this);
			}
		}
		log.debug("setDocument ends..");
	}

	public void setDoxisDocument(Document doxisDocument) {
		this.doxisDocument = doxisDocument;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	/**
	 * oldId is cleared and newId takes the id of the new document, so the id counts as changed and
	 * is written at commit. nullId comes from DMSTools for the new document.
	 */
	public void setItaDocument(IDocument itaDocument) throws BpmLineException {
		// set new one
		this.itaDocument = itaDocument;
		// A null document clears itaDocument but leaves docUpdate unchanged.
		if (this.itaDocument != null) {
			// remember the id of the new doc and its null version
			docUpdate.oldId = "";
			docUpdate.newId = this.itaDocument.getDocumentID().getID();

			// Needs the session values copied by setWFSession.
			String nullId = DMSTools.getNullVersion(itaSession, itaSystem, this.itaDocument);
			docUpdate.nullId = nullId;

		}

	}

	public IWFLockState setLockWF(int lockType) throws BpmLineException {
		log.debug("setLockWF begins");
		checkWflObj();
		LockingStatus lockStatus;
		boolean isLocked;
		boolean isNewLock;

		WFLockState wfLockState = new WFLockState();

		try {
			ProcessInstance doxisPI = doxisDocument.getProcessInstance();
			SmartLock smartLock = new SmartLock();

			// When the process instance already holds this lock type, no lock is requested and the
			// state reports not locked and not new, with the current lock entries.
			if (smartLock.checkLocked(doxisPI, lockType)) {
				IWFLockEntries wfLockEntries = LockEntriesTools.getLockEntries(this);

				wfLockState.init(false, false, wfLockEntries);
				return wfLockState;
			}
			smartLock.setActiveWorkItem(doxisPI); // set active workitem
													// before locking
			lockStatus = doxisDocument.setLock(lockType);
			IWFLockEntries wfLockEntries = LockEntriesTools.getLockEntries(this);

			// Both flags come from the record's LockingStatus, the entries are read after the lock
			// call.
			isLocked = lockStatus.isLocked();
			isNewLock = lockStatus.isNewLock();

			wfLockState.init(isLocked, isNewLock, wfLockEntries);
		} catch (FrameworkException e) {
			log.debug("setLockWF Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("setLockWF Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("setLockWF Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("setLockWF Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return wfLockState;
	}

	public void setMain(boolean bMainDoc) {
		this.bMainDoc = bMainDoc;
	}

	public void setNew(boolean bNew) {
		this.bNew = bNew;
	}

	public void setParent(WFDocumentReferences parent) {
		this.parent = parent;
	}

	/**
	 * A null session keeps the previously copied server, session and attributes.
	 */
	public void setWFSession(WFSession wfSession) throws BpmLineException {
		this.wfSession = wfSession;
		if (this.wfSession != null) {
			itaSystem = this.wfSession.getDocumentServer();
			itaSession = this.wfSession.getItaSystem();
			customAttributes = this.wfSession.getAttributesPI();
		}
	}

	/**
	 * Re-reads the external document and, if its id differs from the one stored in the record,
	 * writes the new id and its null version into the record at once under lock type 3, without
	 * waiting for commit.
	 */
	public void updateReference() throws BpmLineException {
		log.debug("updateReference begins...");
		checkDeleted();

		// A new reference has no record to update, so it returns without doing anything.
		if (bNew)
			return;
		checkWflObj();
		checkEditRights();
		try {
			// This local variable is only checked for null; the lookups below use the field set by
			// setWFSession.
			IDocumentServer itaSystem = wfSession.getDocumentServer();
			if (itaSystem == null)
				throw new BpmLineException(99, 542);

			// get current itadoc
			dmsId = "";
			itaDocument = null;
			getDoc();

			String lastId = itaDocument.getDocumentID().getID();
			// getDoc has set dmsId to the stored id; if the record holds "A" and the server
			// returns a document with id "B", dmsId becomes "B" and is written back.
			if (lastId.compareTo(dmsId) != 0) {
				// set id and nullVersion!
				dmsId = lastId;
				DMSObject dmsObj = new DMSObject();
				String nullId = DMSTools.getNullVersion(itaSession, this.itaSystem, itaDocument);
				dmsObj.setDmsId(dmsId);
				dmsObj.setNullVersion(nullId);

				DMSTools.setDmsId(doxisDocument, dmsObj);

				// The lock is released in the finally block even when the update throws.
				SmartLock docLock = new SmartLock();
				if (!docLock.lock(doxisDocument, 3)) {
					log.debug("Unable to set Lock....");
					throw new BpmLineException(99, 535);
				}
				log.debug("Able to set Lock....");
				try {
					doxisDocument.update();
				} finally {
					docLock.unLock();
				}
			}
		} catch (FrameworkException e) {
			log.debug("updateReference Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("updateReference Error: " + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("updateReference Error: " + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("updateReference Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Always false for this kind of reference.
	 */
	public boolean usesDocStorage() throws BpmLineException {
		return false;
	}
}
