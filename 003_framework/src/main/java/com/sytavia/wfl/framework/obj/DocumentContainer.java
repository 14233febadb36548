/*
 * Lists the server's top-level process instances and looks up the parent and child reference
 * types, using two server function definitions that the static block registers under the name
 * "DocumentContainer". enumTopLevelContainers runs function 1530, turns each record of receive
 * block 1 into a ProcessInstance and keeps the list in containers. getParentReferenceType and
 * getSubReferenceType run function 854 with reference id 4 or 3 and read NAME from the single
 * returned record. The container is never loaded from or written to the server: the persistence
 * overrides only call throwMethodNotImplemented.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A <code>DocumentContainer</code> gives access to the top level process instances (containers)
 * and to the parent and sub reference types.
 */
public class DocumentContainer extends Actor
{
	private static final Log log = LogFactory.getLog(DocumentContainer.class);
	/**
	 * Replaced by a new list on each enumTopLevelContainers call that gets a result; null until
	 * then.
	 */
	private List containers = null;

	// FUC 854: Query DocumentContainer
	// FUC 1530: Get Root Process Instance
	private static final int REFERENCE_GET=854;
	private static final int ROOT_CONTAINER_LIST=1530;
	
	/**
	 * Id of the single send block of function 1530, and the key for reading the record set of a
	 * function 854 result.
	 */
	private static final int UNNAMED=-1;
	
	// Receive I/O Blocks
	private static final int BLOCK1=1;
	/**
	 * Block ids are the keys passed to res.getRecordSet; enumTopLevelContainers reads only BLOCK1.
	 */
	private static final int BLOCK2=2;
	
	// Field ids
	private static final int PROCESSINSTANCE_ID=1;		
	private static final int PROCESSINSTANCE_NAME=2;
	private static final int ACCESS_MODE=22;
	private static final int WORKITEM_ID=37;
	private static final int ATTRIBUTE_NAME=38;
	private static final int ATTRIBUTE_VALUE=39;
	private static final int REFERENCE_ID=40;
	private static final int NAME=41;
	private static final int PD_OWNER_ID=168;
	private static final int NUM_OF_SUB_PI=169;
	private static final int IS_CHILD=170;

	private static final int LINK_TYPE=172;
	private static final int UDI_1=173;
	private static final int REVERSE_NR=174;
	
	// Api Definitions
	static {
		List sndSlots = null;
		List rcvSlots = null;
		List sndBlocks = null;
		List rcvBlocks = null;

		/* FUC=854: 
		Client->Server (40=REFERENCE_ID)
		Server->Client (41=NAME, 172=LINK_TYPE, 174=REVERSE_NR)
		*/
		sndSlots = new ArrayList();
		// In this class, slots whose values are read or written as strings carry 1 here, and those
		// handled as ints carry 3.
		sndSlots.add(new ApiSlot(REFERENCE_ID,null,3,false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(NAME,null,1,false));
		rcvSlots.add(new ApiSlot(LINK_TYPE,null,3,false));
		rcvSlots.add(new ApiSlot(REVERSE_NR,null,3,false));
		ApiDefinition definition = new ApiDefinition(2, "DocumentContainer", REFERENCE_GET, sndSlots,rcvSlots);
		addDefinition(definition);
			
		
		/* FUC=1530:
		Client->Server (ATTRIBUTE_NAME = "")
		Server-> Client (37 (WORKITEM_ID)
		1 (PI_ID)
		2 (PI_OLDNAME)
		22 (PI_ACCESSMODE)
		169 (PI_NUMCONTAINER) = Count of subcontainers
		170 (PI_CHILD) = 1, for subcontainers, 0 for top-level containers
		168 (PD_OWNER_ID)
		173 (PI_UDATA1))
		*/

		// Send
		sndBlocks=new ArrayList();
		sndSlots=new ArrayList();
		sndSlots.add(new ApiSlot(ATTRIBUTE_NAME,"",1,"\f",false));
		// enumTopLevelContainers takes the first element of enumSendBlocks(), so this must stay
		// the first send block.
		ApiBlock block = new ApiBlock(UNNAMED,(byte)0,(char)0,sndSlots);
		sndBlocks.add(block);
		// Receive
		rcvBlocks=new ArrayList();
		// First block
		rcvSlots=new ArrayList();
		rcvSlots.add(new ApiSlot(WORKITEM_ID,null,1,false)); // UNIQUE_WORKITEM_ID
		rcvSlots.add(new ApiSlot(PROCESSINSTANCE_ID,null,3,false)); // PROCESS_INSTNACE_ID
		rcvSlots.add(new ApiSlot(PROCESSINSTANCE_NAME,null,1,false)); // PROCESS_INSTANCE_NAME
		rcvSlots.add(new ApiSlot(ACCESS_MODE,null,3,false)); // ACCESS_MODE
		rcvSlots.add(new ApiSlot(NUM_OF_SUB_PI,null,3,false)); // PI_NUMCONTAINER
		rcvSlots.add(new ApiSlot(IS_CHILD,null,3,false)); // PI_CHILD: 0 Parent, 1 Child
		rcvSlots.add(new ApiSlot(PD_OWNER_ID,null,3,false)); // PD_OWNER_ID
		rcvSlots.add(new ApiSlot(UDI_1,null,1,'\f',false)); // PI_UDATA1
		rcvBlocks.add(new ApiBlock(BLOCK1,(byte)0,(char)0,rcvSlots));
		
		// Second block
		rcvSlots=new ArrayList();
		rcvSlots.add(new ApiSlot(ATTRIBUTE_VALUE,null,1,'\t',false)); // ATTRIBUTE_VALUE
		rcvBlocks.add(new ApiBlock(BLOCK2,(byte)0,(char)0,rcvSlots));

		// Registered under the same name as function 854 and told apart by the function number,
		// which is how ApiFunction is given it in enumTopLevelContainers.
		definition = new ApiDefinition(2, "DocumentContainer", ROOT_CONTAINER_LIST, false,sndBlocks, rcvBlocks);
		addDefinition(definition);
	}
	/**
	 * Creates a new DocumentContainer with id 0.
	 * @param session
	 */
	public DocumentContainer(Session session) {
		super(session);
		// Id 0 is used when no container id is supplied.
		setId(0);
	}
	
	/**
	 * Creates a new DocumentContainer with the given id.
	 * @param session
	 * @param id
	 */
	public DocumentContainer(Session session, int id) {
		super(session);
		setId(id);
	}

	/**
	 * Creates a new DocumentContainer with the id of the given actor.
	 * @param session
	 * @param actor
	 * @throws FrameworkException
	 */
	public DocumentContainer(Session session, Actor actor) throws FrameworkException
	{
		super(session);
		// Only the actor's id is copied; none of its other state is taken over.
		setId(actor.getId());
	}
	@Override
	void getDB(int id) throws FrameworkException, ApiException,
			ApiServerException {
		// There is no per-id server read; container data comes only from enumTopLevelContainers.
		throwMethodNotImplemented("getDB(id)"); //$NON-NLS-1$
	}
	@Override
	public boolean isUser() throws ApiException, ApiServerException, FrameworkException {
		// A document container is never a user.
		return false;
	}
	// A container is not written to the server either; like getDB, these always throw.
	@Override
	void createDB() throws FrameworkException {
		throwMethodNotImplemented("createDB()");
	}
	@Override
	void updateDB() throws FrameworkException {
		throwMethodNotImplemented("updateDB()");
	}
	@Override
	boolean deleteDB() throws FrameworkException {
		throwMethodNotImplemented("deleteDB()");
		// The compiler needs a return value after the call, even though the call is expected to
		// throw.
		return false;
	}
	@Override
	void undeleteDB() throws FrameworkException {
		throwMethodNotImplemented("undeleteDB()");
	}
	@Override
	public String toString() {
		try {
			// getId may throw, so the fallback gives class name plus identity hash, for example
			// "…DocumentContainer@1b6d3586" instead of "…DocumentContainer-0".
			return this.getClass().getName() + '-' + getId();
		}
		catch (Exception ex) {
			return this.getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Sends function 1530 with an empty send record set and builds one ProcessInstance per record
	 * in receive block 1. Returns an enumeration over a new list, or over an empty list if execute
	 * returns null.
	 */
	public Enumeration enumTopLevelContainers() 
		throws com.sytavia.wfl.framework.base.ApiException, 
		com.sytavia.wfl.framework.base.ApiServerException, 
		com.sytavia.wfl.framework.base.FrameworkException
	{
		log.debug("enter DocumentContainer.enumTopLevelContainers()");
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentContainer", ROOT_CONTAINER_LIST);
		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
        // Function 1530 is defined with exactly one send block, so one nextElement call is enough.
        blk = (ApiBlock)blocks.nextElement();
        // No record is added, so the request carries only the block's slot defaults.
        set = new ApiRecordSet(blk);
        fun.addRecordSet(set);
		// execute
		ApiResult res = execute(fun);
		// On a null result, containers keeps whatever an earlier call stored.
		if (res != null) {
			ProcessInstance processInstance=null;
			// A fresh list each time, so an enumeration returned earlier still walks its own list.
			containers = new ArrayList();

			// first block: one record per container
			set=res.getRecordSet(BLOCK1);
			
			for (Enumeration enumR = set.enumRecords(); enumR
					.hasMoreElements();) {
				rec = (ApiRecord) enumR.nextElement();
				// The record's PROCESSINSTANCE_ID becomes the new ProcessInstance's id; the other
				// fields are copied onto it through setters.
				processInstance = new ProcessInstance(getSession(), rec.getValue(PROCESSINSTANCE_ID).asInt());
				processInstance.setName(rec.getValue(PROCESSINSTANCE_NAME).asString());
				AccessRights aAccessRight=new AccessRights(rec.getValue(ACCESS_MODE).asInt());
				// The raw access mode goes through AccessRights and is stored as the flag 1
				// (read-only) or 0.
				processInstance.setReadOnly(aAccessRight.isReadOnly() ? 1 : 0);
                processInstance.setCountOfSubProcessInstances(rec.getValue( NUM_OF_SUB_PI).asInt());
                processInstance.setIsSubProcessInstance(rec.getValue(IS_CHILD).asInt());
                processInstance.setProcessOwnerId(rec.getValue(PD_OWNER_ID).asInt());
                // The work item id is kept as a string, matching its string-typed slot.
                processInstance.setActiveWorkItemUId(rec.getValue(WORKITEM_ID).asString());
                // UDI_1 has no setter of its own and is stored as the attribute "UDI1".
                processInstance.setAttribute("UDI1", rec.getValue(UDI_1).asString());
				// Every enumerated container gets state 6.
				processInstance.setState(6);
				containers.add(processInstance);
			}
		log.debug("leave DocumentContainer.enumTopLevelContainers()");
		    return Collections.enumeration(containers);
		} 
		log.debug("leave DocumentContainer.enumTopLevelContainers()");
		return Collections.enumeration(java.util.Collections.EMPTY_LIST);
	}
 
	/**
	 * Runs function 854 with reference id 4 and returns a ReferenceType with id 4, named from the
	 * first returned record's NAME; returns null when execute returns null.
	 */
	public ReferenceType getParentReferenceType()
		throws ApiServerException, ApiException, FrameworkException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentContainer", REFERENCE_GET);
		// The record comes from the function's send slots; only REFERENCE_ID is filled in before
		// it is sent.
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(REFERENCE_ID,4); // 4 for parent

		fun.addRecord(rec);
		// execute
		ApiResult res = execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			ReferenceType referenceType= new ReferenceType(getSession(), 4); // 4 for parent
			referenceType.setName(rec.getValue(NAME).asString());
			return referenceType;
		} 
		return null;

	}
	
	/**
	 * Same flow as getParentReferenceType, but with reference id 3 for both the request and the
	 * returned ReferenceType.
	 */
	public ReferenceType getSubReferenceType()
		throws ApiServerException, ApiException, FrameworkException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentContainer", REFERENCE_GET);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(REFERENCE_ID,3); // 3 for Children

		fun.addRecord(rec);
		// execute
		ApiResult res = execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			ReferenceType referenceType= new ReferenceType(getSession(), 3); // 3 for Children
			referenceType.setName(rec.getValue(NAME).asString());
			return referenceType;
		} 
		return null;
	}


}
