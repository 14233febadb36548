package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAccessRightEntry;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.AccessRule;
import com.sytavia.wfl.framework.obj.Participant;
import com.sytavia.wfl.framework.obj.Privilege;

import org.apache.log4j.Logger;

/**
 * Implementation of IWFAccessRightEntry interface for bpmLine API
 */
public class WFAccessRightsEntry implements IWFAccessRightEntry
{	
	private AccessRule doxisAccessRule = null;
	private Privilege doxisPrivilege = null;
	
	private WFSession wfSession = null;
	
	private Logger log = null;
	
	/**
	 * Constructor of this class
	 * @param wfSession the WFSession created by user and logged in Doxis server
	 */
	public WFAccessRightsEntry(WFSession wfSession)
	{
		this.wfSession = wfSession;
		this.doxisPrivilege = null;
		this.doxisAccessRule = null;
		
		log = Logger.getLogger(this.getClass());
	}
	
	/**
	 * Get the AccessRule object from this current WFAccessRightsEntry object. This method only can be called by WFAccessRightsEntries class
	 * @return the AccessRule object from this current WFAccessRightsEntry object of Doxis API core layer
	 */
	protected AccessRule getAccessRule()
	{
		return this.doxisAccessRule;
	}

	/**
	 * Get the access type of this current WFAccessRightsEntry object
	 */
	public int getAccessType() throws BpmLineException
	{
		log.debug("getAccessType() begins...");
		try {
			// An access rule reports its own access type. A privilege has none, so 3 is returned,
			// the same value the collection uses for privileges.
			if(this.doxisAccessRule != null){
				return this.doxisAccessRule.getAccessType();
			}else{
				if(this.doxisPrivilege != null){
					return 3;
				}
			}
			// Reached only when neither object is set, as after construction before init.
			throw new BpmLineException(99, 622);
		} catch (FrameworkException ex) {
			log.debug("getAccessType Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("getAccessType Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("getAccessType Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}
	}

	/**
	 * Get the IWFWorkBasket object which is responsible for this AccessRightsEntry's privileges
	 */
	public IWFWorkBasket getParticipant() throws BpmLineException
	{
		log.debug("getParticipant() begins...");
		Participant doxisParticipant = null;
		IWFWorkBasket wb = null;
		// Entries with neither object fail with 622 before any Doxis call is made.
		if(this.doxisAccessRule == null && this.doxisPrivilege == null){
			throw new BpmLineException(99, 622);
		}
		try {
			int ruleType = 0;
			if(this.doxisAccessRule != null){
				ruleType = this.doxisAccessRule.getRuleType();
			}else{
				if(this.doxisPrivilege != null){
					ruleType = this.doxisPrivilege.getRuleType();
				}else{
					throw new BpmLineException(99, 622);
				}
			}
			// Only rule type 20 carries a participant. Other types return null.
			if(ruleType == 20){
				if(this.doxisAccessRule != null){
					doxisParticipant = this.doxisAccessRule.getParticipant();
				}else{
					if(this.doxisPrivilege != null){
						doxisParticipant = this.doxisPrivilege.getParticipant();
					}
				}
				
				if(doxisParticipant != null){
					int type = doxisParticipant.getType();
					// Only participant types 1 and 4 are looked up as work baskets. Any other
					// participant type yields null even though a participant exists.
					if(type == 1 || type == 4){
						// The numeric id is turned into its decimal string, for example 42 gives
						// "42", which is then used as the GUID for the work basket lookup.
						String id = "" + doxisParticipant.getId();
						IWFWorkBaskets wbs = this.wfSession.getWorkBaskets();
						wb = wbs.getItemByGUID(id);
					}
				}
			}
			// Null means the entry has no resolvable work basket; it is not an error.
			return wb;
		} catch (FrameworkException ex) {
			log.debug("getParticipant Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("getParticipant Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("getParticipant Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}
	}

	/**
	 * Get the Privilege object from this current WFAccessRightsEntry object. This method only can be called by WFAccessRightsEntries class
	 * @return the Privilege object from this current WFAccessRightsEntry object of Doxis API core layer
	 */
	protected Privilege getPrivilege()
	{
		return this.doxisPrivilege;
	}
	
	/**
	 * Get the rule type of this current WFAccessRightsEntry object
	 */
	public int getRuleType() throws BpmLineException
	{
		log.debug("getRuleType() begins...");
		try {
			// The access rule takes precedence when both objects are set.
			if(this.doxisAccessRule != null){
				return this.doxisAccessRule.getRuleType();
			}else{
				if(this.doxisPrivilege != null){
					return this.doxisPrivilege.getRuleType();
				}
			}
			
			throw new BpmLineException(99, 622);
			
		} catch (FrameworkException ex) {
			log.debug("getRuleType Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiException ex) {
			log.debug("getRuleType Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		} catch (ApiServerException ex) {
			log.debug("getRuleType Error:" + ex.getErrorText());
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}
	}
	
	/**
	 * Initiate the current IWFAccessRightEntry object by a Doxis AccessRule object of Doxis API core layer
	 * @param rule the AccessRule object of this current WFAccessRightsEntry object. This AccessRule object 
	 * 		  is from Doxis API core layer and belongs to the same object of this current WFAccessRightsEntry
	 * @param privilege the Privilege object of this cuurent WFAccessRightsEntry object. This Privilege object
	 * 	      is from Doxis API core layer and belongs to the same object of this current WFAccessRightsEntry
	 * @throws BpmLineException
	 */
	protected void init(AccessRule rule, Privilege privilege) throws BpmLineException
	{
		log.debug("init() begins...");
		this.doxisAccessRule = rule;
		this.doxisPrivilege = privilege;
		
	}

}
