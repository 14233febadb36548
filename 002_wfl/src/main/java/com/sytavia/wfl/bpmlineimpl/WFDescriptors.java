/*
 * Keeps an ordered, keyed collection of descriptors for one owner (a work item, a process
 * instance, a document reference, or a session used for queries) and tracks removals and dirtiness
 * until commit or rollback. The owner is fixed once by setParent or setQueryType, and
 * getParentType turns the set owners into bit flags that steer every later branch. For a work-item
 * owner, descriptors of meta type 3 live in the process instance's own collection, so counts,
 * index and GUID lookups and removals fall through to it after the local entries.
 * setDescriptorDefinitions fills the collection, edits mark entries dirty or queue them in
 * removeList, and commit writes dirty or new entries to the backend objects and then calls update
 * on them. In query mode (queryType non-zero) entries get generated keys, and commit and rollback
 * return without acting.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.DescriptorTools;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFDescriptors implements IWFDescriptors { 
	/**
	 * When true, checkEditRights asks the process instance for right 1 before an edit;
	 * setDescriptorDefinitions switches it off while loading and sets it true afterwards.
	 */
	private boolean accessCheck;

	/**
	 * Set by removals and storeStatus and cleared by clearStatus; while it is set, isDirty answers
	 * true without scanning the entries.
	 */
	private boolean bDirty;

	/**
	 * Active definitions keyed by their GUID, rebuilt by initDefinitions; definitions with a null
	 * or empty GUID are left out.
	 */
	private Map dDefinitionMap;

	/**
	 * Cached active definitions; initDefinitions reloads them only while this is null or empty.
	 */
	private Vector dDefintionsVect;

	/**
	 * Local entries in insertion order, keyed by descriptor GUID, or by a generated GUID in query
	 * mode; index lookups count these before delegated ones.
	 */
	protected OrderedMap descriptorsBase;

	private Session doxisSession;

	private Logger log = Logger.getLogger(getClass());

	/**
	 * Bit values returned by getParentType: work item 1, process instance 2, document 4, session
	 * query 8; the methods below test the same numbers as literals.
	 */
	protected static final int PT_DOC = 4;

	protected static final int PT_NONE = 0;

	protected static final int PT_PI = 2;

	protected static final int PT_QY = 8;

	protected static final int PT_WI = 1;

	/**
	 * 0 while attached to an owner; otherwise set by setQueryType from a meta type (3 gives 2, 4
	 * gives 1, 5 gives 4), selecting the definition list and switching key generation, lookup and
	 * commit behavior.
	 */
	private int queryType;

	/**
	 * Query types that convertMetaType2QueryType can return.
	 */
	protected static final int QY_DOC = 4;

	protected static final int QY_NONE = 0;

	protected static final int QY_PI = 2;	protected static final int QY_WI = 1;

	/**
	 * When set, addInternal throws, while the removal methods and addNewByGUIDWF return without
	 * change.
	 */
	private boolean readOnly;

	/**
	 * Descriptors taken out since the last clearStatus; commit writes the dirty or new ones among
	 * them before the live entries.
	 */
	private Vector removeList;

	/**
	 * Through the setters only one owner can be set, because checkParent refuses once
	 * getParentType is non-zero; initParentPI later adds wfParentPI next to wfParentWI.
	 */
	private WFDocumentReference wfParentDoc;

	private WFProcessInstance wfParentPI;

	private WFWorkItem wfParentWI;

	private IWFProcessInstance wfRefPI;

	/**
	 * Query session; its presence adds bit 8, which makes commit and rollback return early.
	 */
	private WFSession wfSession;
	/**
	 * Starts unattached, editable, out of query mode, and with accessCheck false.
	 */
	public WFDescriptors() {
		this.bDirty = false;
		this.descriptorsBase = new OrderedMap();
		this.dDefintionsVect = new Vector();
		this.dDefinitionMap = new HashMap();
		this.queryType = 0;
		this.removeList = new Vector();

		this.readOnly = false;
	}
	/**
	 * Adds without rights or definition checks. The key is the descriptor's own GUID, or a fresh
	 * generated GUID in query mode, so entries sharing a descriptor GUID each keep a separate key
	 * there.
	 */
	public void addInternal(WFDescriptor wfDescriptor) throws BpmLineException {
		if (this.readOnly) {
			throw new BpmLineException(99, 0);
		}

		String key = "";
		if (this.queryType == 0) {
			key = wfDescriptor.getGUID();
		} else {
			key = DescriptorTools.generateGUID();
		}

		this.descriptorsBase.add(key, wfDescriptor);
	}

	/**
	 * Finds the definition by GUID among the active ones; an unknown GUID returns null. A
	 * read-only collection returns null before rights are checked.
	 */
	public IWFDescriptor addNewByGUIDWF(String GUID)
			throws BpmLineException {
		IWFDescriptor wfDescriptor = null;
		if (this.readOnly) {
			return null;
		}

		checkEditRights();
		initDefinitions();
		IWFDescriptorDefinition spDD = (WFDescriptorDefinition) this.dDefinitionMap
				.get(GUID);
		if (spDD != null) {
			int mt = spDD.getMetaType();

			int pType = getParentType();

			// For a work item owner (bit 1) a process-instance definition (meta type 3) is added
			// to the process instance's collection; everything else becomes a new local descriptor
			// keyed by the definition GUID.
			if ((pType & 1) == 1 && mt == 3) {
				wfDescriptor = delegateAddNewByGUIDWF(GUID);
			} else {
				WFDescriptor wfDesc = new WFDescriptor();
				wfDesc.storeStatus();
				wfDesc.setNew(true);
				wfDesc.setParent(this);

				wfDesc.setDescriptorDefinitionWF(spDD);
				this.descriptorsBase.add(GUID, wfDesc);
				wfDescriptor = wfDesc;
			}
		}

		return wfDescriptor;
	}

	public IWFDescriptor addNewWF() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
		return null;
	}

	/**
	 * Throws 674 while no owner or session is set.
	 */
	private void checkDDEFParent() throws BpmLineException {
		if (getParentType() == 0) {
			throw new BpmLineException(99, 674);
		}
	}

	/**
	 * Meta type 3 fits a process instance owner, 4 a work item owner and 5 a document owner; any
	 * other pairing gives false.
	 */
	public boolean checkDescriptorType(int mt) throws BpmLineException {
		boolean retVal = false;

		if ((this.wfParentPI != null) && (mt == 3)) {
			retVal = true;
		} else if ((this.wfParentWI != null) && (mt == 4)) {
			retVal = true;
		} else if ((this.wfParentDoc != null) && (mt == 5)) {
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Does nothing while accessCheck is off or no owner is set.
	 */
	public void checkEditRights() throws BpmLineException {
		if (!this.accessCheck) {
			return;
		}

		if (getParentType() > 0) {
			IWFProcessInstance spPI = null;
			// A process instance owner is checked directly and a document through its process
			// instance; a work item alone yields no process instance here, so no check runs.
			if (this.wfParentPI != null) {
				spPI = this.wfParentPI;
			} else if (this.wfParentDoc != null) {
				spPI = this.wfParentDoc.getProcessInstance();
			}

			if (spPI != null) {
				boolean allowed = spPI.checkRights(1L);

				if (!allowed) {
					String msg = new StringBuffer().append("GUID is")
							.append(spPI.getGUID()).toString();
					throw new BpmLineException(99, 605, msg);
				}
			}
		}
	}

	/**
	 * Accepts a non-null candidate only while nothing is set yet, so the first owner wins and
	 * later setParent or setQueryType calls are ignored.
	 */
	private boolean checkParent(WFDocumentReference wfDR) {
		if (wfDR == null) {
			return false;
		}

		if (getParentType() != 0) {
			return false;
		}

		return true;
	}

	private boolean checkParent(WFProcessInstance wfPI) {
		if (wfPI == null) {
			return false;
		}

		if (getParentType() != 0) {
			return false;
		}

		return true;
	}

	private boolean checkParent(WFSession wfSession) {
		if (wfSession == null) {
			return false;
		}

		if (getParentType() != 0) {
			return false;
		}

		return true;
	}

	private boolean checkParent(WFWorkItem wfWI) {
		if (wfWI == null) {
			return false;
		}

		if (getParentType() != 0) {
			return false;
		}

		return true;
	}

	private void checkSession() throws BpmLineException {
		if (this.wfSession == null) {
			throw new BpmLineException(99, 0);
		}
	}

	/**
	 * Only resets the collection's own tracking; the descriptors' own dirty and new flags are left
	 * as they are.
	 */
	private void clearStatus() throws BpmLineException {
		this.removeList = new Vector();
		this.bDirty = false;
	}

	/**
	 * Same early returns and order as commit, but writes each entry through setBPMDescriptor
	 * against the owner objects and calls no backend update.
	 */
	private void commit_old() throws BpmLineException {
		if (this.queryType != 0) {
			return;
		}

		int pType = getParentType();
		if ((pType & 0x8) == 8) {
			return;
		}

		for (int i = 0; i < this.removeList.size(); i++) {
			WFDescriptor wfDescriptor = (WFDescriptor) this.removeList
					.elementAt(i);
			commit(wfDescriptor);
		}

		for (int i = 0; i < this.descriptorsBase.getCount(); i++) {
			WFDescriptor wfDescriptor = (WFDescriptor) this.descriptorsBase
					.getItem(i);
			commit(wfDescriptor);
		}

		clearStatus();
	}

	/**
	 * Returns without writing in query mode or when a session is set.
	 */
	protected void commit() throws BpmLineException {
		if (this.queryType != 0) {
			return;
		}

		int pType = getParentType();
		if ((pType & 0x8) == 8) {
			return;
		}

		WorkItem doxisWI = null;
		ProcessInstance doxisPI = null;
		Document doxisDR = null;

		// A work item owner also needs its process instance's backend object; any missing backend
		// object throws 553.
		if (this.wfParentWI != null) {
			doxisWI = this.wfParentWI.getDoxisWorkItem();
			if (doxisWI == null) {
				throw new BpmLineException(553, 99);
			}

			IWFProcessInstance wfPITemp = this.wfParentWI.getProcessInstance();
			if (wfPITemp != null) {
				doxisPI = ((WFProcessInstance) wfPITemp)
						.getDoxisProcessInstance();
			}

			if (doxisPI == null) {
				throw new BpmLineException(553, 99);
			}
		}

		// When initParentPI has set wfParentPI, this replaces the process instance found through
		// the work item.
		if (this.wfParentPI != null) {
			doxisPI = this.wfParentPI.getDoxisProcessInstance();
			if (doxisPI == null) {
				throw new BpmLineException(553, 99);
			}

		}

		if (this.wfParentDoc != null) {
			doxisDR = this.wfParentDoc.getDoxisDocument();
			if (doxisDR == null) {
				throw new BpmLineException(553, 99);
			}

		}

		// Removed entries are written first, then the live ones, each only if dirty or new.
		for (int i = 0; i < this.removeList.size(); i++) {
			WFDescriptor wfDescriptor = (WFDescriptor) this.removeList
					.elementAt(i);
			boolean bDirty = wfDescriptor.isDirty();
			boolean bNew = wfDescriptor.isNew();
			if ((bDirty) || (bNew)) {
				DescriptorTools.setCWFDescriptor(wfDescriptor, doxisWI,
						doxisPI, doxisDR, false);

				wfDescriptor.commit();
			}

		}

		for (int i = 0; i < this.descriptorsBase.getCount(); i++) {
			WFDescriptor wfDescriptor = (WFDescriptor) this.descriptorsBase
					.getItem(i);
			boolean bDirty = wfDescriptor.isDirty();
			boolean bNew = wfDescriptor.isNew();
			if ((bDirty) || (bNew)) {
				DescriptorTools.setCWFDescriptor(wfDescriptor, doxisWI,
						doxisPI, doxisDR, false);

				wfDescriptor.commit();
			}

		}

		// Backend failures are rethrown with category 0, 1 or 2 by exception kind; clearStatus is
		// reached only when every update succeeds, so a failed commit keeps removeList and bDirty.
		try {
			if (doxisWI != null)
				doxisWI.update();
			if (doxisPI != null)
				doxisPI.update();
			if (doxisDR != null)
				doxisDR.update();
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}

		clearStatus();
	}

	/**
	 * Writes one dirty or new descriptor against the first owner set, checked in the order work
	 * item, process instance, document.
	 */
	private void commit(WFDescriptor wfDescriptor) throws BpmLineException {
		boolean bDirty = wfDescriptor.isDirty();
		boolean bNew = wfDescriptor.isNew();
		if ((bDirty) || (bNew)) {
			if (this.wfParentWI != null) {
				DescriptorTools.setBPMDescriptor(wfDescriptor,
						this.wfParentWI, null, null, false);
			} else {
				if (this.wfParentPI != null) {
					DescriptorTools.setBPMDescriptor(wfDescriptor, null,
							this.wfParentPI, null, false);
				} else {
					if (this.wfParentDoc != null) {
						DescriptorTools.setBPMDescriptor(wfDescriptor, null,
								null, this.wfParentDoc, false);
					}
				}
			}
			wfDescriptor.commit();
		}
	}

	/**
	 * Example: meta type 4 (work item) gives query type 1; any value other than 3, 4 or 5 gives 0.
	 */
	private int convertMetaType2QueryType(int mt) {
		switch (mt) {
		case 3:
			return 2;
		case 4:
			return 1;
		case 5:
			return 4;
		}
		return 0;
	}

	/**
	 * Resolves the process instance through the work item and adds the descriptor to its
	 * collection.
	 */
	private IWFDescriptor delegateAddNewByGUIDWF(String GUID)
			throws BpmLineException {
		IWFDescriptor wfDescriptor = null;
		initParentPI();
		IWFDescriptors spDDs = getDescriptorsPI();

		wfDescriptor = spDDs.addNewByGUIDWF(GUID);

		return wfDescriptor;
	}

	/**
	 * Only a work item owner contributes extra entries: the process instance collection's count.
	 */
	private long delegateGetCount() throws BpmLineException {
		long retVal = 0L;

		int pType = getParentType();
		if ((pType & 1) == 1) {
			initParentPI();
			IWFDescriptors spDDs = getDescriptorsPI();
			retVal = spDDs.getCount();
		}

		return retVal;
	}

	private IWFDescriptor delegateGetItemByGUIDWF(String GUID)
			throws BpmLineException {
		IWFDescriptor retVal = null;

		int pType = getParentType();
		if ((pType & 1) == 1) {
			IWFDescriptor wfDescriptor = null;
			initParentPI();
			IWFDescriptors spDDs = getDescriptorsPI();
			retVal = spDDs.getItemByGUIDWF(GUID);
		}

		return retVal;
	}

	private IWFDescriptor delegateGetItemWF(long index)
			throws BpmLineException {
		IWFDescriptor retVal = null;

		int ptype = getParentType();
		if ((ptype & 1) == 1) {
			initParentPI();
			IWFDescriptors spDescriptors = getDescriptorsPI();
			retVal = spDescriptors.getItemWF(index);
		}

		return retVal;
	}

	/**
	 * Asks the process instance only if nothing local is dirty and both bits 1 and 2 are set;
	 * pType 1 (before initParentPI) does not delegate, pType 3 does.
	 */
	private boolean delegateIsDirty(boolean oldVal) throws BpmLineException {
		boolean retVal = oldVal;
		if (!oldVal) {
			int ptype = getParentType();
			if (((ptype & 0x1) == 1) && ((ptype & 0x2) == 2)) {
				initParentPI();
				IWFDescriptors spDescriptors = getDescriptorsPI();
				retVal = spDescriptors.isDirty();
			}
		}

		return retVal;
	}

	/**
	 * The index arrives already reduced by the local count.
	 */
	private void delegateRemove(long index) throws BpmLineException {
		int ptype = getParentType();
		if ((ptype & 1) == 1) {
			initParentPI();
			IWFDescriptors spDescriptors = getDescriptorsPI();
			spDescriptors.remove(index);
		}
	}

	private void delegateRemoveByGUID(String GUID) throws BpmLineException {
		int ptype = getParentType();
		if ((ptype & 1) == 1) {
			initParentPI();
			IWFDescriptors spDescriptors = getDescriptorsPI();
			spDescriptors.removeByGUID(GUID);
		}
	}

	/**
	 * Example: 2 local entries and 3 in a work item's process instance give 5.
	 */
	public long getCount() throws BpmLineException {
		long retVal = 0L;

		retVal = this.descriptorsBase.getCount();
		retVal += delegateGetCount();

		return retVal;
	}

	private IWFDescriptors getDescriptorsPI() throws BpmLineException {
		if (this.wfParentPI != null) {
			return this.wfParentPI.getDescriptorsWF();
		}

		return null;
	}

	/**
	 * Throws 679 in query mode, where keys are generated rather than descriptor GUIDs; a GUID not
	 * found locally is looked up in the process instance collection.
	 */
	public IWFDescriptor getItemByGUIDWF(String GUID)
			throws BpmLineException {
		IWFDescriptor wfDescriptor = null;

		if (this.queryType != 0) {
			throw new BpmLineException(99, 679);
		}

		wfDescriptor = (WFDescriptor) this.descriptorsBase.getItem(GUID);
		if (wfDescriptor == null) {
			wfDescriptor = delegateGetItemByGUIDWF(GUID);
		}

		return wfDescriptor;
	}

	/**
	 * Example: with 2 local entries, index 3 reads index 1 of the process instance collection.
	 */
	public IWFDescriptor getItemWF(long index) throws BpmLineException {
		IWFDescriptor wfDescriptor = null;
		if (index < this.descriptorsBase.getCount()) {
			wfDescriptor = (WFDescriptor) this.descriptorsBase.getItem(index);
		} else {
			int count = this.descriptorsBase.getCount();
			index -= count;
			wfDescriptor = delegateGetItemWF(index);
		}

		return wfDescriptor;
	}

	/**
	 * Example: a work item with resolved process instance gives 1|2 = 3; a query session alone
	 * gives 8.
	 */
	protected int getParentType() {
		int result = 0;

		if (this.wfParentWI != null)
			result |= 1;
		if (this.wfParentPI != null)
			result |= 2;
		if (this.wfParentDoc != null)
			result |= 4;
		if (this.wfSession != null) {
			result |= 8;
		}

		return result;
	}

	/**
	 * Returns early once definitions are cached.
	 */
	private void initDefinitions() throws BpmLineException {
		if (this.dDefintionsVect != null) {
			if (this.dDefintionsVect.size() > 0) {
				return;
			}

		}

		// A session takes precedence and picks the list by queryType; otherwise the owner decides,
		// checked as process instance, then work item, then document.
		if (this.wfSession != null)
			switch (this.queryType) {
			case 1:
				this.dDefintionsVect = this.wfSession.getActiveWIDDs();
				break;
			case 2:
				this.dDefintionsVect = this.wfSession.getActivePIDDs();
				break;
			case 4:
				this.dDefintionsVect = this.wfSession.getActiveDOCDDs();
			}
		else if (this.wfParentPI != null) {
			WFSession tempWFSession = this.wfParentPI.getWfSession();
			if (tempWFSession != null)
				this.dDefintionsVect = tempWFSession.getActivePIDDs();
		} else if (this.wfParentWI != null) {
			WFSession tempWFSession = this.wfParentWI.getWfSession();
			if (tempWFSession != null)
				this.dDefintionsVect = tempWFSession.getActiveWIDDs();
		} else if (this.wfParentDoc != null) {
			WFSession tempWFSession = this.wfParentDoc.getWfSession();
			if (tempWFSession != null)
				this.dDefintionsVect = tempWFSession.getActiveDOCDDs();
		}
		if (this.dDefintionsVect != null) {
			this.dDefinitionMap = new HashMap();

			for (int i = 0; i < this.dDefintionsVect.size(); i++) {
				WFDescriptorDefinition wfDD = (WFDescriptorDefinition) this.dDefintionsVect
						.elementAt(i);

				String key = wfDD.getGUID();
				if ((key != null) && (key.length() > 0))
					this.dDefinitionMap.put(key, wfDD);
			}
		}
	}

	/**
	 * No-op if the process instance is known or there is no work item; otherwise copies the work
	 * item's process instance, which adds bit 2 to getParentType when non-null.
	 */
	private void initParentPI() throws BpmLineException {
		if (this.wfParentPI != null) {
			return;
		}

		if (this.wfParentWI != null) {
			IWFProcessInstance wfPI = this.wfParentWI.getProcessInstance();

			this.wfParentPI = ((WFProcessInstance) wfPI);
			this.wfRefPI = wfPI;
			return;
		}
	}

	/**
	 * Any local dirty entry or the bDirty flag makes the result true; otherwise delegateIsDirty
	 * may still report the process instance collection as dirty.
	 */
	public boolean isDirty() throws BpmLineException {
		boolean retVal = false;

		if (!this.bDirty) {
			for (int i = 0; i < this.descriptorsBase.getCount(); i++) {
				WFDescriptor wfDesc = (WFDescriptor) this.descriptorsBase
						.getItem(i);

				if (wfDesc.isDirty()) {
					retVal = true;
					break;
				}
			}
		} else {
			retVal = true;
		}
		retVal = delegateIsDirty(retVal);

		return retVal;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	/**
	 * Indexes at or beyond the local count go to the process instance collection, rebased;
	 * negative indexes are ignored.
	 */
	public void remove(long index) throws BpmLineException {
		if (this.readOnly) {
			return;
		}

		if (index < this.descriptorsBase.getCount()) {
			if (index < 0L) {
				return;
			}

			boolean deleteable = false;
			WFDescriptor wfDesc = (WFDescriptor) this.descriptorsBase
					.getItem(index);
			if (wfDesc != null) {
				// Query entries are always deletable; otherwise the descriptor decides, and
				// refusal throws 663.
				if (this.queryType != 0)
					deleteable = true;
				else {
					deleteable = wfDesc.isDeletable();
				}

				if (!deleteable) {
					IWFDescriptorDefinition spDD = wfDesc
							.getDescriptorDefinitionWF();
					String key = "";
					if (spDD != null){
						key = spDD.getGUID();
					}
					
					throw new BpmLineException(99, 663);
				}

				// Outside query mode the value is cleared first so commit writes an empty value
				// for the removed entry.
				if (this.queryType == 0) {
					wfDesc.changeValue(0L, null);
				}

				// By index, as query mode stores the entries under generated keys.
				this.descriptorsBase.removeByIndex(index);

				// New entries were never stored, so they are dropped without being queued.
				if ((wfDesc != null) && (!wfDesc.isNew())) {
					this.removeList.addElement(wfDesc);
				}

				this.bDirty = true;
			}
		} else {
			long count = this.descriptorsBase.getCount();
			index -= count;
			delegateRemove(index);
		}
	}

	/**
	 * Allowed only in query mode (otherwise 678); an empty collection returns before storeStatus.
	 */
	public void removeAll() throws BpmLineException {
		if (this.readOnly) {
			return;
		}

		if (this.queryType == 0) {
			throw new BpmLineException(99, 678);
		}

		if (this.descriptorsBase.getCount() == 0) {
			return;
		}

		storeStatus();

		// Every entry is queued, new ones included, before the map is emptied.
		for (int i = 0; i < this.descriptorsBase.getCount(); i++) {
			WFDescriptor wfDesc = (WFDescriptor) this.descriptorsBase
					.getItem(i);

			this.removeList.add(wfDesc);
		}

		this.descriptorsBase.removeAll();
	}

	/**
	 * Throws 679 in query mode; a GUID not held locally is removed from the process instance
	 * collection instead.
	 */
	public void removeByGUID(String GUID) throws BpmLineException {
		if (this.readOnly) {
			return;
		}

		if (this.queryType != 0) {
			throw new BpmLineException(99, 679);
		}

		WFDescriptor wfDesc = (WFDescriptor) this.descriptorsBase.getItem(GUID);
		if (wfDesc != null) {
			if (!wfDesc.isDeletable()) {
				IWFDescriptorDefinition spDD = wfDesc
						.getDescriptorDefinitionWF();
				String key = "";
				if (spDD != null) {
					key = spDD.getGUID();
				}

				throw new BpmLineException(99, 663);
			}

			wfDesc.changeValue(0L, null);
			this.descriptorsBase.removeByKey(GUID);

			if ((wfDesc != null) && (!wfDesc.isNew())) {
				this.removeList.addElement(wfDesc);
			}

			this.bDirty = true;
		} else {
			delegateRemoveByGUID(GUID);
		}
	}


	/**
	 * Nothing is reverted locally: when dirty, the process instance is told to fetch descriptors
	 * again, if one is set.
	 */
	public void rollback() throws BpmLineException {
		// Same early returns as commit.
		if (this.queryType != 0) {
			return;
		}

		int pType = getParentType();
		if ((pType & 0x8) == 8) {
			return;
		}

		// clearStatus afterwards discards removeList without putting its entries back.
		if (isDirty() && this.wfParentPI != null) {
			this.wfParentPI.setFetchDescriptors(true);
		}

		clearStatus();
	}

	public void setAccessCheck(boolean accessCheck) {
		this.accessCheck = accessCheck;
	}

	/**
	 * Requires an owner (674). Local entries are dropped without being queued for removal, then
	 * rebuilt from the definitions; accessCheck ends true even if it was false before, and stays
	 * false if an exception escapes.
	 */
	public void setDescriptorDefinitions(Vector vectDDs)
			throws BpmLineException {
		checkDDEFParent();

		this.accessCheck = false;
		initParentPI();

		boolean setDescriptorDefinitionsPI = false;
		int count = vectDDs.size();

		this.descriptorsBase.removeAll();
		for (int i = 0; i < count; i++) {
			IWFDescriptorDefinition spDD = (IWFDescriptorDefinition) vectDDs
					.elementAt(i);

			int pType = getParentType();
			int mt = spDD.getMetaType();
			// For a work item owner, process-instance definitions are skipped here and left to the
			// process instance collection.
			if (((pType & 0x1) == 1) && (mt == 3)) {
				setDescriptorDefinitionsPI = true;
			} else {
				IWFDescriptor spDescriptor = null;

				if (this.wfParentWI != null) {
					spDescriptor = DescriptorTools.getDescriptor(this,
							spDD, this.wfParentWI);
				}

				else if (this.wfParentPI != null) {
					spDescriptor = DescriptorTools.getDescriptor(this,
							spDD, this.wfParentPI);
				} else if (this.wfParentDoc != null) {
					spDescriptor = DescriptorTools.getDescriptor(this,
							spDD, this.wfParentDoc);
				}

				if (spDescriptor != null) {
					((WFDescriptor) spDescriptor).setParent(this);

					spDD.getGUID();

					if (((pType & 0x1) == 1) && (mt == 3)) {
						this.wfParentPI.add((WFDescriptor) spDescriptor);
					} else {
						String key = "";
						if (this.queryType == 0) {
							key = ((WFDescriptor) spDescriptor).getGUID();
						} else {
							key = DescriptorTools.generateGUID();
						}
						// Descriptors with no GUID are skipped outside query mode.
						if (key == null) {
							log.debug("Key is null. not adding to the descriptor base.");
							continue;
						}
						this.descriptorsBase.add(key, spDescriptor);
					}
				}
			}
		}

		if (setDescriptorDefinitionsPI) {
			getDescriptorsPI();
		}

		this.accessCheck = true;
	}

	/**
	 * Only false has an effect, clearing removeList and bDirty; true is ignored.
	 */
	public void setDirty(boolean newVal) throws BpmLineException {
		if (!newVal)
			clearStatus();
	}

	public void setParent(WFDocumentReference wfDR) {
		if (checkParent(wfDR))
			this.wfParentDoc = wfDR;
	}

	public void setParent(WFProcessInstance wfProcessInstance) {
		if (checkParent(wfProcessInstance))
			this.wfParentPI = wfProcessInstance;
	}

	public void setParent(WFWorkItem wfWI) {
		if (checkParent(wfWI))
			this.wfParentWI = wfWI;
	}

	/**
	 * type is a meta type, converted to a query type; ignored once any owner is set.
	 */
	public void setQueryType(WFSession wfSession, int type)
			throws BpmLineException {
		if (checkParent(wfSession)) {
			this.wfSession = wfSession;
			this.queryType = convertMetaType2QueryType(type);
		}
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Only the first call after clearStatus snapshots descriptorsBase; later calls return while
	 * bDirty is set.
	 */
	private void storeStatus() throws BpmLineException {
		if (this.bDirty) {
			return;
		}

		this.descriptorsBase.storeStatus();
		this.bDirty = true;
	}

}
