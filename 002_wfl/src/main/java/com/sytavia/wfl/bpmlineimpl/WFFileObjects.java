/*
 * Keeps an ordered, name-keyed list of workflow file objects for one process instance, stored in
 * that instance's backend document whose udi1 equals ITAFO. The public accessors call init first,
 * and init loads the list lazily. For a new instance the list starts empty, for a copy instance it
 * is cloned from the main instance's list, and otherwise it is read from the document. Removals
 * are staged: storeStatus snapshots the map and sets bDirty, and entries that already exist in the
 * backend are queued in removeList. internalCommit creates the document if it is missing, applies
 * the queued deletions, commits every entry and resets the dirty state. setPI must run before any
 * accessor, because init reads the parent.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFFileObject;
import com.sytavia.wfl.bpmline.api.IWFFileObjects;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.FileObject;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Session;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFFileObjects implements IWFFileObjects {
	/**
	 * Marker value: documents are matched when their udi1 equals it, and file objects when their
	 * type equals it.
	 */
	protected static final int	ITAFO = 42;
	/**
	 * Key that addNew uses for an unnamed entry; only one entry can hold it at a time.
	 */
	private static final String EMPTY_KEY = " ";
	private WFSession			wfSession;
	/**
	 * Entries keyed by name in insertion order; lookups by index and by name both read from this
	 * map.
	 */
	private OrderedMap			fileObjectsBase;
	/**
	 * Removed entries that already existed in the backend; internalCommit deletes them from the
	 * document. New entries are never queued, because nothing was stored for them.
	 */
	private Vector				removeList;
	/**
	 * Cached backend document; null until init finds it or internalCommit creates it.
	 */
	private Document			doxisDocument;
	/**
	 * Set once by storeStatus on the first removal; isDirty also checks each entry's own flag.
	 */
	private boolean 			bDirty;
	private boolean				bInited;
	private WFProcessInstance	parent;
	private Logger				log;
	
	public WFFileObjects(WFSession wfSession) {
		this.wfSession = wfSession;
		log = Logger.getLogger(this.getClass());
		this.bDirty = false;
		this.bInited = false;
		this.parent = null;
		fileObjectsBase = new OrderedMap();
		removeList = new Vector();
	}
	
	/**
	 * A second addNew before the first entry is renamed fails with 761, because both would use
	 * EMPTY_KEY.
	 */
	public IWFFileObject addNew() throws BpmLineException {
		init();
		check4Double(EMPTY_KEY);
		WFFileObject wfFO = new WFFileObject();
		wfFO.setName(EMPTY_KEY);
		wfFO.setNew(true);
		wfFO.setParent(this);
		fileObjectsBase.add(EMPTY_KEY, wfFO);
		return wfFO;
	}

	/**
	 * Throws 761 for a taken EMPTY_KEY and 762 for any other taken name; the comparison is exact,
	 * so "a" and "a " are different names.
	 */
	protected void check4Double(String name) throws BpmLineException {
		if (fileObjectsBase.getItem(name) != null) {
			if (name.compareTo(EMPTY_KEY) == 0) {
				throw new BpmLineException(99, 761);
			} else {
				throw new BpmLineException(99, 762);
			}
		}
	}
	
	/**
	 * Each key is trimmed, so the EMPTY_KEY left by addNew trims to "" and blocks the commit with
	 * 764.
	 */
	private void check4Empty() throws BpmLineException {
		Set keySet = fileObjectsBase.getObjectMap().keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (key.trim().compareTo("") == 0) {
				throw new BpmLineException(99, 764);
			}
		}
	}
	
	/**
	 * Drops the map snapshot, the queued deletions and bDirty; the entries' own dirty flags are
	 * left unchanged.
	 */
	private void clearStatus() throws BpmLineException {
		fileObjectsBase.clearStatus();
		removeList.clear();
		bDirty = false;
	}
	
	public long getCount() throws BpmLineException {
		init();
		return fileObjectsBase.getCount();
	}
	
	/**
	 * Returns the first document whose type is not 3 and whose udi1 equals ITAFO, or null if there
	 * is none. A null enumeration throws 553.
	 */
	private Document getDoxisDocument(ProcessInstance doxisProcessInstance) throws BpmLineException {
		Document retVal = null;
		try {
			Enumeration enumWflDocs = doxisProcessInstance.enumDocuments();
			if (enumWflDocs == null) {
				log.debug("No documents");
				throw new BpmLineException(99, 553, "");
			}
			while (enumWflDocs.hasMoreElements()) {
				Document doxisDoc = (Document)enumWflDocs.nextElement();
				int docType = -1;
				int ourDocType = -1;
				docType = doxisDoc.getDocumentType();
				ourDocType = doxisDoc.getUdi1();
				if (docType == 3) {
					continue;
				}
				if (ourDocType != ITAFO) {
					continue;
				}
				retVal = doxisDoc;
				break;
			}

			return retVal;
		} catch (FrameworkException e) {
			log.debug("getDoxisDocument Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			// Framework, Api and ApiServer errors are wrapped with first argument 0, 1 and 2,
			// keeping the original errno and text.
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("getDoxisDocument Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getDoxisDocument Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
	}
	
	/**
	 * Returns null when the map has no entry at that index; any exception thrown by the lookup is
	 * wrapped with errno 0.
	 */
	public IWFFileObject getItem(long index) throws BpmLineException {
		init();
		try {
			if (fileObjectsBase.getItem(index) == null) {
				return null;
			}
			WFFileObject wfFO = (WFFileObject)fileObjectsBase.getItem(index);
			return wfFO;
		} catch (Exception e) {
			log.debug("Unable to get Item by index["+index+"]");
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by index["+index+"]", e);
		}
	}

	/**
	 * Same pattern as getItem, keyed by name.
	 */
	public IWFFileObject getItemByName(String name) throws BpmLineException {
		init();
		try {
			if (fileObjectsBase.getItem(name) == null) {
				return null;
			}
			WFFileObject wfFO = (WFFileObject)fileObjectsBase.getItem(name);
			return wfFO;
		} catch (Exception e) {
			log.debug("Unable to get Item by name["+name+"]");
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by name["+name+"]", e);
		}
	}

	public WFProcessInstance getPI() {
		return parent;
	}

	protected WFSession getWfSession() {
		return wfSession;
	}
	
	/**
	 * Does nothing after the first successful run until refresh or setPI clears bInited.
	 */
	private void init() throws BpmLineException {
		if (bInited) {
			return;
		}
		
		// A new parent has no backend document yet, so the list simply starts empty.
		if (parent.isNew()) {
			bInited = true;
			return;
		}
		
		if (parent != null) {
			if (!parent.isMain()) {				// if wfPI is copy...
				WFProcessInstance mainPI =	parent.getMainPI();
				if (mainPI != null) {
					// The main list is initialized first, because makeCopyFrom does nothing unless
					// its source is initialized.
					mainPI.fileObjects.init();
					makeCopyFrom(mainPI.fileObjects);
					bInited = true;
					return;
				}
			}			
		}
		// A reload discards all entries and any unsaved changes.
		fileObjectsBase.removeAll();
		clearStatus();
		ProcessInstance doxisProcessInstance = parent.getDoxisProcessInstance();
		if (doxisProcessInstance == null) {
			throw new BpmLineException(99, 553);
		}
				
		doxisDocument	= null;
		doxisDocument	= getDoxisDocument(doxisProcessInstance);
		
		// If no matching document exists, the list stays empty and is marked initialized.
		// internalCommit creates the document when something is saved.
		if (doxisDocument == null) {
			bInited = true;
			return;
		}

		try {
			Enumeration fileObjects = doxisDocument.enumFileObjects();
			while (fileObjects.hasMoreElements()) {
				FileObject fo = (FileObject)fileObjects.nextElement();
				// Only file objects of type ITAFO are listed; a duplicate name aborts the load
				// through check4Double.
				if (fo.getType() != ITAFO) {
					continue;
				}
				String name = fo.getName();
				check4Double(name);
				WFFileObject wfFO = new WFFileObject();
				wfFO.putName(name);
				wfFO.setDoxisFileObject(fo);
				wfFO.setNew(false);
				wfFO.setParent(this);
				fileObjectsBase.add(name, wfFO);
			}
		} catch (FrameworkException e) {
			log.debug("getDoxisDocument Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("getDoxisDocument Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getDoxisDocument Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}

		// Freshly loaded entries must not count as pending changes.
		clearStatus();
		bInited = true;
	}

	/**
	 * Returns early when nothing is dirty. Otherwise it checks for blank names, then creates the
	 * document if needed, then deletes the queued entries, then commits the rest.
	 */
	protected void internalCommit() throws BpmLineException {
		try {
			if (!isDirty()) {
				return;
			}

			check4Empty();

			boolean isNew = false;
			if (doxisDocument == null) {	// Creating new document if filemobjects dont exist
				if (parent == null) {
					throw new BpmLineException(99, 758);
				}
				ProcessInstance doxisProcessInstance = parent.getDoxisProcessInstance();
				if (doxisProcessInstance == null) {
					throw new BpmLineException(99, 553);
				}
				Session doxisSession = doxisProcessInstance.getSession();
				Document document = new Document(doxisSession);
				document.setProcessInstance(doxisProcessInstance);
				document.setUdi1(ITAFO);
				String path = "";
				try {
					// The document is given a file path before create; a temporary file name is
					// used, and that file is deleted once its path has been set.
					File file = File.createTempFile("test", "txt");
					path = file.getCanonicalPath();
					document.setDocumentFile(path);
					file.delete();
				} catch (Exception e) {
					throw new BpmLineException(0, 0, "Unexpected error");
				}
				document.create();
				document.refresh();
				
				// look up the created document again among the process instance's documents
				int docId = document.getId();
				Document newDoc = null;
				Enumeration docs = doxisProcessInstance.enumDocuments();
				while (docs.hasMoreElements()) {
					Document doc = (Document)docs.nextElement();
					// The match requires both the id and ITAFO; if nothing matches, doxisDocument
					// is set to null.
					if ((doc.getId() == docId) && (doc.getUdi1() == ITAFO)) {
						newDoc = doc;
						break;
					}
				}
				
				doxisDocument = newDoc;
				isNew = true;
			}
			
			// The queued deletions are applied to the document before the remaining entries are
			// committed to it.
			Iterator iter = removeList.iterator();
			while (iter.hasNext()) {
				WFFileObject wfFO = (WFFileObject)iter.next();
				removeFileObject(wfFO);
			}
            
			Vector vect = fileObjectsBase.getObjectVector();
			iter = vect.iterator();
			while (iter.hasNext()) {
				WFFileObject wfFO = (WFFileObject)iter.next();
				wfFO.commit(doxisDocument);
			}
			// An existing document is updated while lock 5 is held and then released; a document
			// created in this call skips this step.
			if (!isNew) {
				doxisDocument.setLock(5);
				doxisDocument.update();
				doxisDocument.releaseLock(5);
			}
			vect = fileObjectsBase.getObjectVector();
			iter = vect.iterator();
			// After a successful commit every entry is marked not new and not dirty, so a repeat
			// call returns at once.
			while (iter.hasNext()) {
				WFFileObject wfFO = (WFFileObject)iter.next();
				wfFO.setNew(false);
				wfFO.setDirty(false);
			}
			clearStatus();
		} catch (FrameworkException e) {
			log.debug("commit Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("commit:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("commit:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
	}
	
	public boolean isDirty() throws BpmLineException {
		if (bDirty == true) {
			return true;
		}
		
		Vector vect = fileObjectsBase.getObjectVector();
		Iterator iter = vect.iterator();
		while (iter.hasNext()) {
			WFFileObject wfFO = (WFFileObject)iter.next();
			if (wfFO.isDirty()) {
				return true;
			}
		}

		return false;
	}

	private boolean isInitialized() {
		return bInited;
	}

	/**
	 * Acts only when a source is given, this list is not dirty and the source is initialized;
	 * otherwise the list is left unchanged.
	 */
	private void makeCopyFrom(WFFileObjects fileObjects) throws BpmLineException {
		if ((fileObjects != null) && (!bDirty) && (fileObjects.isInitialized())) {
			fileObjectsBase.removeAll();
			
			Vector vect = fileObjects.fileObjectsBase.getObjectVector();
			Iterator iter = vect.iterator();
			while (iter.hasNext()) {
				WFFileObject wfFO = (WFFileObject)iter.next();
				String name = wfFO.getName();
				check4Double(name);
				// The originals are queued, but clearStatus below empties removeList, so nothing
				// is pending after the copy.
				if (!wfFO.isNew()) {
					removeList.addElement(wfFO);
				}
				// Each entry is a fresh clone owned by this list, while the document reference is
				// shared with the main list.
				WFFileObject wfFONew = new WFFileObject();
				wfFONew.clone(wfFO);
				wfFONew.setNew(false);
				wfFONew.setParent(this);
				fileObjectsBase.add(name, wfFONew);
			}
			doxisDocument = fileObjects.doxisDocument;
			clearStatus();
		}
	}

	/**
	 * Re-keys an entry after a rename. The same name is a no-op, and a missing old name or a taken
	 * new name throws "Invalid arg".
	 */
	protected void onNameChanged(String oldName, String name) throws BpmLineException {
		if ((oldName == null) || (name == null)) {
			throw new BpmLineException(99, 0, "Invalid arg");
		}
		WFFileObject wfFO = (WFFileObject)fileObjectsBase.getItem(oldName);
		if (wfFO == null) {
			throw new BpmLineException(99, 0, "Invalid arg");
		}
		if (oldName.compareTo(name) == 0) {
			return;
		}
		if (fileObjectsBase.getItem(name) != null) {
			throw new BpmLineException(99, 0, "Invalid arg");
		}
		fileObjectsBase.removeByKey(oldName);
		fileObjectsBase.add(name, wfFO);		
	}
	
	/**
	 * Only clears the flag; the next access reloads the list and discards unsaved changes.
	 */
	public void refresh() {
		bInited = false;
	}
	
	/**
	 * With three entries, index 3 fails the range check with 757. Removal is refused with 733 on a
	 * copy instance.
	 */
	public void remove(long index) throws BpmLineException {
		init();
		if ((index < 0) || (index >= fileObjectsBase.getCount())) {
			log.debug("Index out of range, Cannot remove any document reference");
			throw new BpmLineException(99, 757);
		}
		if (fileObjectsBase.getItem(index) == null) {
			log.debug("Cannot find object, Cannot remove any fileobj");
			throw new BpmLineException(99, 757);
		}
		if ((parent != null) && (parent.isCopy())) {
			throw new BpmLineException(99, 733);
		}
		WFFileObject wfFO = (WFFileObject)fileObjectsBase.getItem(index);
		// The snapshot is taken before the map changes, so it keeps the state from before the
		// first removal.
		storeStatus();
		fileObjectsBase.removeByKey(wfFO.getName());
		
		if (wfFO != null) {
			if (!wfFO.isNew()) {
				removeList.addElement(wfFO);
			}
		}
	}

	public void removeAll() throws BpmLineException {
		init();
		// An empty list returns without being marked dirty.
		if (fileObjectsBase.getCount() == 0) {
			return;
		}
		storeStatus();
		
		if ((parent != null) && (parent.isCopy())) {
			throw new BpmLineException(99, 733);
		}		
		
		Vector vect = fileObjectsBase.getObjectVector();
		Iterator iter = vect.iterator();
		while (iter.hasNext()) {
			WFFileObject wfFO = (WFFileObject)iter.next();
			if (!wfFO.isNew()) {
				removeList.addElement(wfFO);
			}
		}
		
		fileObjectsBase.removeAll();
	}
	
	/**
	 * An unknown name throws 757 and a copy instance throws 733, both before anything is changed.
	 */
	public void removeByName(String name) throws BpmLineException {
		init();
		if (fileObjectsBase.getItem(name) == null) {
			log.debug("Cannot find object, Cannot remove any file obj");
			throw new BpmLineException(99, 757);
		}
		if ((parent != null) && (parent.isCopy())) {
			throw new BpmLineException(99, 733);
		}
		
		WFFileObject wfFO = (WFFileObject)fileObjectsBase.getItem(name);
		storeStatus();
		fileObjectsBase.removeByKey(wfFO.getName());
		
		if (wfFO != null) {
			if (!wfFO.isNew()) {
				removeList.addElement(wfFO);
			}
		}
	}

	/**
	 * Deletes the entry's backend file object from the cached document.
	 */
	protected void removeFileObject(WFFileObject wfFO) throws BpmLineException {
		if (wfFO != null) {
	        wfFO.deleteFileObject(doxisDocument);
		}
	}
	
	/**
	 * Forces the next access to initialize the list again for the new parent.
	 */
	protected void setPI(WFProcessInstance pi) throws BpmLineException {
		this.parent = pi;
		bInited = false;
	}

	/**
	 * The snapshot is stored only once per commit cycle; later removals keep the first snapshot.
	 */
	private void storeStatus() throws BpmLineException {
		if (bDirty) {
			return;
		}
		
		fileObjectsBase.storeStatus();
		
		bDirty = true;
	}
}
