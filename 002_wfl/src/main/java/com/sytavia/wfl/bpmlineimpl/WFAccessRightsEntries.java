package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAccessRightEntries;
import com.sytavia.wfl.bpmline.api.IWFAccessRightEntry;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.AccessRule;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.LockingStatus;
import com.sytavia.wfl.framework.obj.Participant;
import com.sytavia.wfl.framework.obj.Privilege;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of IWFAccessRightEntries interface for bpmLine API
 */
public class WFAccessRightsEntries implements IWFAccessRightEntries
{
	private WFSession wfSession = null;
	// the document from Doxis API for this Document
	private Document doxisDocument = null;
	// the ProcessInstance object from Doxis API for this WFProcessInstance
	private ProcessInstance doxisPI = null;
	// the vector of EACH IWFAccessRightsEntry for this WFProcessInstance or Document
	private Vector accessRightsBase = null;
	// the access type that this Vector holds
	private int accessType = 0;
	
	private boolean inited = false;
	
	private Logger log = null;
	
	/**
	 * Constructor of this class
	 * @param wfSession the WFSession created by user and logged in Doxis server
	 */
	public WFAccessRightsEntries(WFSession wfSession)
	{
		this.wfSession = wfSession;
		this.accessRightsBase = new Vector();
		
		log = Logger.getLogger(this.getClass());
	}
	
	private void addNewAccessRules(Enumeration accessRules) throws BpmLineException
	{
		if(accessRules != null){
			while(accessRules.hasMoreElements()){
				AccessRule rule = (AccessRule)accessRules.nextElement();
				if(this.isValidAccessRule(rule)){
					WFAccessRightsEntry entry = new WFAccessRightsEntry(this.wfSession);
					entry.init(rule, null);
					this.accessRightsBase.add(entry);
				}
			}
		}
	}
	
	/**
	 * Add new IWFAccessRightEntry object into current IWFAccessRightsEntries
	 * @param wfWorkBasket the IWFWorkBasket object which has the privilege to the object which current
	 * 		   IWFAccessRightsEntries belongs to
	 * @param accessType the access type of the new AccessRule
	 * @param ruleType the AccessRule type
	 */
	public IWFAccessRightEntry addNewEntry(IWFWorkBasket wfWorkBasket, int accessType, int ruleType) throws BpmLineException
	{
		log.debug("addNewEntry() begins...");
		try{
			Session doxisSession = this.wfSession.getDoxisSession();
			Privilege privilege = null;
			AccessRule accessRule = null;
			
			// Access type 3 marks a collection of privileges, so the new entry wraps a Privilege;
			// any other type wraps an AccessRule. The collection's type decides this, not the
			// accessType argument.
			if(this.accessType == 3){
				Participant participant = null;
				// A null work basket is allowed and leaves the participant null. A non-null basket
				// that resolves to no participant fails with 617.
				if(wfWorkBasket != null){
					participant = this.getDoxisParticipantFromParticipant(wfWorkBasket, accessType, ruleType);
					if(participant == null){
						throw new BpmLineException(99, 617);
					}
				}
				// The accessType argument is not passed to a Privilege; only the rule type and
				// participant are.
				privilege = new Privilege(doxisSession,ruleType, participant);
				
			}else{
				Participant participant = null;
				if(wfWorkBasket != null){
					participant = this.getDoxisParticipantFromParticipant(wfWorkBasket, accessType, ruleType);
					if(participant == null){
						throw new BpmLineException(99, 617);
					}
				}
				accessRule = new AccessRule(doxisSession,accessType, ruleType, participant);
				
			}
			
			// Exactly one of accessRule and privilege is non-null here, which is the form update()
			// and WFAccessRightsEntry expect.
			WFAccessRightsEntry entry = new WFAccessRightsEntry(this.wfSession);
			entry.init(accessRule, privilege);
			// The entry is only held in memory. Nothing reaches the process instance until
			// update() is called.
			this.accessRightsBase.addElement(entry);

			return entry;
		} catch(Exception ex){
			log.debug("addNewEntry Error:" + ex.getMessage());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(99, 0, ex.getMessage(), ex);
		}
	}

	private void addNewPrivileges(Enumeration privileges) throws BpmLineException
	{
		if(privileges != null){
			while(privileges.hasMoreElements()){
				Privilege privilege = (Privilege)privileges.nextElement();
				if(this.isValidPrivilege(privilege)){
					WFAccessRightsEntry entry = new WFAccessRightsEntry(this.wfSession);
					entry.init(null, privilege);
					this.accessRightsBase.add(entry);
				}
			}
		}
	}
	
	/**
	 * Get the access type of current IWFAccessRightsEntries
	 */
	public int getAccessType() throws BpmLineException
	{
		log.debug("getAccessType() begins...");
		return this.accessType;
	}

	/**
	 * Get the count of the total IWFAccessRightEntry objects in this IWFAccessRightsEntries
	 */
	public long getCount() throws BpmLineException
	{
		log.debug("getCount() begins...");
		return this.accessRightsBase.size();
	}

	/**
	 * Resolve the Doxis Participant (User or WorkGroup) for the given work basket.
	 * Returns null unless the rule type is 20 or the work basket type is not a user or work group type.
	 * @throws BpmLineException
	 */
	public Participant getDoxisParticipantFromParticipant(IWFWorkBasket wfWorkBasket, int accessType, int ruleType) throws BpmLineException
	{
		log.debug("getDoxisParticipantFromParticipant() begins");
		try{
			// Only rule type 20 names a participant. For any other rule type this returns null,
			// even when a work basket is given.
			if(ruleType != 20){
				return null;
			}
			
			// The null and session checks run only for rule type 20.
			if(wfWorkBasket == null){
				throw new BpmLineException(99, 616);
			}
			if(this.wfSession == null){
				throw new BpmLineException(99, 522);
			}
			Session doxisSession = this.wfSession.getDoxisSession();
			String wbId = wfWorkBasket.getId();
			log.debug("workBasket ID (string):[" + wbId + "]");
			int wbType = wfWorkBasket.getType();
			int id = 0;
			// The basket id must be a decimal integer. For example, "42" gives 42, while a
			// non-numeric id throws NumberFormatException, which the last catch turns into a
			// BpmLineException.
			id = Integer.parseInt(wbId);
			log.debug("workBasket id (int):[" + id + "]");
			// Basket types 1, 4 and 16 map to a User. Types 2 and 8 map to a WorkGroup. Any other
			// type returns null, which addNewEntry reports as 617.
			if(wbType == 1 || wbType == 4 || wbType == 16){
				User user = new User(doxisSession, id);
				return user;
			}
			if(wbType == 2 || wbType == 8){
				WorkGroup wg = new WorkGroup(doxisSession, id);
				return wg;
			}
			
			return null;
		} catch(FrameworkException ex){
			log.debug("getDoxisParticipantFromParticipant Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("getDoxisParticipantFromParticipant Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("getDoxisParticipantFromParticipant Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}catch(Exception ex){
			log.debug("getDoxisParticipantFromParticipant Error:" + ex.getMessage());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(99, 0, ex.getMessage(), ex);
		}
	}

	/**
	 * Get the IWFAccessRightEntry object from current IWFAccessRightsEntries
	 * @param index the index of the IWFAccessRightEntry object to get
	 */
	public IWFAccessRightEntry getItem(long index) throws BpmLineException
	{
		log.debug("getItem() begins...");

		try{
			// The long index is cast to int, so values beyond the int range wrap before the
			// lookup. An out-of-range index ends as a BpmLineException with code 99.
			WFAccessRightsEntry rightEntry = (WFAccessRightsEntry)this.accessRightsBase.elementAt((int)index);
			log.debug("getItem ends.....");
			return rightEntry;
		} catch (Exception ex) {
			BpmLineUtil.printStackTrace(ex);
			log.debug("getItem Error:Unable to get Item by index[" + index + "]");
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", ex);
		}
		
	}
	
	/**
	 * Initiate the current IWFAccessRightsEntries object by a ProcessInstance object's AccessRules List
	 * @param pi the ProcessInstance object from Doxis API core layer
	 * @param doc the Document object from Doxis API core layer
	 * @param accessRules the AccessRules List from a specific ProcessInstance or Document object
	 * @param privileges the Privileges List from a specific ProcessInstance or Document object
	 * @param accessType the accessType of the accessRules
	 * @throws BpmLineException
	 */
	public void init(ProcessInstance pi, Document doc, Enumeration accessRules, Enumeration privileges, int accessType) throws BpmLineException
	{
		log.debug("init() begins...");
		this.doxisPI = pi;
		this.doxisDocument = doc;
		this.accessType = accessType;

		// With access type 3, only the privileges enumeration is read and accessRules is ignored.
		// With any other type it is the reverse.
		if(accessType == 3){
			// Null enumerations are skipped and leave the collection unchanged. Entries already
			// present are kept, so calling this again appends to them.
			if(privileges != null){
				while(privileges.hasMoreElements()){
					Privilege privilege = (Privilege)privileges.nextElement();
					// Privileges whose rule type is not accepted by isValidPrivilege are silently
					// dropped.
					if(this.isValidPrivilege(privilege)){
						WFAccessRightsEntry entry = new WFAccessRightsEntry(this.wfSession);
						entry.init(null, privilege);
						this.accessRightsBase.add(entry);
					}
				}
			}
		}else{
			if(accessRules != null){
				while(accessRules.hasMoreElements()){
					AccessRule rule = (AccessRule)accessRules.nextElement();
					if(this.isValidAccessRule(rule)){
						WFAccessRightsEntry entry = new WFAccessRightsEntry(this.wfSession);
						entry.init(rule, null);
						this.accessRightsBase.add(entry);
					}
				}
			}
		}
	}
	
	/**
	 * This overload loads the rules or privileges straight from the process instance. It returns
	 * at once when inited is true; this method never sets that flag itself.
	 */
	public void init(WFProcessInstance processInstance, int accessType) throws BpmLineException
	{
		if(this.inited){
			return;
		}
		log.debug("init() begins...");
		this.doxisPI = processInstance.getDoxisProcessInstance();
		// Fails with 529 before any field but doxisPI changes when the wrapper holds no Doxis
		// process instance.
		if(this.doxisPI == null){
			throw new BpmLineException(99, 529);
		}
		this.accessType = accessType;

		if(accessType != 3){
			
			Enumeration accessRules = null;
			try {
				// Only the rules of the requested access type are fetched, so this collection
				// mirrors one access type at a time.
				accessRules = this.doxisPI.enumAccessRules(accessType);
			} catch (FrameworkException ex) {
				log.debug("init Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			} catch (ApiException ex) {
				log.debug("init Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			} catch (ApiServerException ex) {
				log.debug("init Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			}
			this.addNewAccessRules(accessRules);
			
		}else{
			Enumeration privileges = null;
			try {
				privileges = this.doxisPI.enumPrivileges();
			} catch (FrameworkException ex) {
				log.debug("init Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			} catch (ApiException ex) {
				log.debug("init Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			} catch (ApiServerException ex) {
				log.debug("init Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			}
			this.addNewPrivileges(privileges);
		}
	}
	/**
	 * Accepts only rule types 1, 5, 6, 7 and 20; any other type yields false and the rule is left
	 * out of the collection.
	 */
	private boolean isValidAccessRule(AccessRule accessRule) throws BpmLineException
	{
		log.debug("isValidAccessRule() begins...");
		boolean result = false;
		
		try{
			switch(accessRule.getRuleType()){
				case 1:{
					result = true;
					break;
				}
				case 5:{
					result = true;
					break;
				}
				case 6:{
					result = true;
					break;
				}
				case 7:{
					result = true;
					break;
				}
				case 20:{
					result = true;
					break;
				}
			}
			
			return result;

		} catch (FrameworkException ex) {
			log.debug("isValidAccessRule Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("isValidAccessRule Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("isValidAccessRule Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}
	}

	/**
	 * Privileges accept a narrower set than access rules, only rule types 5, 7 and 20.
	 */
	private boolean isValidPrivilege(Privilege privilege) throws BpmLineException
	{
		log.debug("isValidPrivilege() begins...");
		boolean result = false;
		
		try{
			switch(privilege.getRuleType()){
				case 5:{
					result = true;
					break;
				}
				case 7:{
					result = true;
					break;
				}
				case 20:{
					result = true;
					break;
				}
			}
			
			return result;

		} catch (FrameworkException ex) {
			log.debug("isValidPrivilege Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("isValidPrivilege Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("isValidPrivilege Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}
	}
	
	/**
	 * Remove the IWFAccessRightEntry object from current IWFAccessRightsEntries
	 * @param index the index of the IWFAccessRightEntry object to remove
	 */
	public void remove(long index) throws BpmLineException
	{
		// The index is cast to int. An invalid index throws ArrayIndexOutOfBoundsException
		// directly, because this method does not wrap it.
		this.accessRightsBase.removeElementAt((int)index);
	}

	/**
	 * Remove all the IWFAccessRightEntry objects from current IWFAccessRightsEntries object
	 */
	public void removeAll() throws BpmLineException
	{
		// This only empties the in-memory list. The process instance keeps its rules until
		// update() writes the now empty state.
		this.accessRightsBase.clear();
	}
	
	/**
	 * Write the collected access rules and privileges back to the process instance
	 */
	public void update() throws BpmLineException
	{
		// Entries are split by access type because each assignAccessRules call receives one list.
		// Rules with type 1 go to READ and type 2 to WRITE.
		Vector spAccessRulesREAD = new Vector();
		Vector spAccessRulesWRITE = new Vector();
		Vector spPrivileges = new Vector();
		boolean addedAR = false;
		boolean addedAW = false;
		boolean addedP = false;
		
		//loop all objects inside the vector
		long count = this.accessRightsBase.size();
		for(int i = 0; i < count; i++){
			WFAccessRightsEntry entry = (WFAccessRightsEntry)this.accessRightsBase.elementAt(i);
			AccessRule rule = entry.getAccessRule();
			Privilege privilege = entry.getPrivilege();
			
			if(rule != null){
				if(entry.getAccessType() == 1){
					spAccessRulesREAD.add(rule);
					addedAR = true;
				}else if(entry.getAccessType() == 2){
					spAccessRulesWRITE.add(rule);
					addedAW = true;
				}
				
			}else if(privilege != null){
				spPrivileges.add(privilege);
				addedP = true;
			}
		}
		
		try{
			if(this.doxisPI != null){
				// The process instance is locked before writing. When the lock is not granted,
				// nothing is assigned and the method returns without an error.
				LockingStatus lockingStatus = this.doxisPI.setLock(1);
				if(lockingStatus.isLocked()){
						// A list is written when it holds at least one element. An emptied collection
						// deletes the rules of its access type, or writes its empty privilege list.
						if(addedAR){
							this.doxisPI.assignAccessRules(spAccessRulesREAD.elements());
						}else if(this.accessType == 1){
							this.doxisPI.deleteAccessRule(1);
						}
						
						if(addedAW){
							this.doxisPI.assignAccessRules(spAccessRulesWRITE.elements());
						}else if(this.accessType == 2){
							this.doxisPI.deleteAccessRule(2);
						}
						if(addedP || this.accessType == 3){
							this.doxisPI.assignPrivileges(spPrivileges.elements());
						}
				}
			}
			
		} catch (FrameworkException ex) {
			log.debug("isValidPrivilege Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("isValidPrivilege Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("isValidPrivilege Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}finally{
			// The lock is released in every case, including after a failed write or a refused
			// lock. An error during release replaces any exception thrown in the try block.
			try {
				if(this.doxisPI != null){
					this.doxisPI.releaseLock(1);
				}
			} catch (FrameworkException ex) {
				log.debug("isValidPrivilege Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			} catch (ApiException ex) {
				log.debug("isValidPrivilege Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			} catch (ApiServerException ex) {
				log.debug("isValidPrivilege Error:" + ex.getErrorText());
				BpmLineUtil.printStackTrace(ex);
				throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
			}
		}
	}

	
}
