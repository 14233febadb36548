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
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**************************************************************************************************************
 * ActivityWithParticipants, an abstract class that represents an activity with a list of participants
 **************************************************************************************************************/
public abstract class ActivityWithParticipants extends Activity {

	public ActivityWithParticipants(Session session) throws FrameworkException, ApiException, ApiServerException {
		super(session);
	}

	public ActivityWithParticipants(Session session, int activityId) throws FrameworkException, ApiException, ApiServerException {
		super(session, activityId);
	}

	protected ActivityWithParticipants(Session session, int activityId, String name, String code) throws FrameworkException, ApiException, ApiServerException {
		super(session, activityId, name, code);
	}

	private WorkItem activeWorkItem = null;

	/**
	 * Returns the currently opened WorkItem of this activity. If only its
	 * UUID is known, a new WorkItem is created for it.
	 */
	public WorkItem getActiveWorkItem() throws ApiException, ApiServerException, FrameworkException {
		// If only the UUID is known, a new WorkItem is built on every call and it is not cached in
		// activeWorkItem.
		if (activeWorkItem == null && getActiveWorkItemUId() != null) {
			return new WorkItem(getSession(), getActiveWorkItemUId());
		} else {
			return activeWorkItem;
		}
	}

	/**
	 * Sets the active WorkItem for this Activity. Fails if the WorkItem
	 * belongs to a different process instance than this activity.
	 */
	public void setActiveWorkItem(WorkItem activeWorkItem) throws FrameworkException, ApiServerException, ApiException {
		// The check only runs when this activity has a positive process instance id and the work
		// item reports an owner. Otherwise any work item is taken. A null argument throws a
		// NullPointerException.
		int i = getProcessInstanceId();
		ProcessInstance wiOwner;
		if ((i > 0)
				&& ((wiOwner = activeWorkItem.getProcessInstance()) != null && wiOwner.getId() != i))
			throw new FrameworkException(42);

		// Both the object and its UUID are stored, so getActiveWorkItemUId() stays in step with
		// the active work item.
		this.activeWorkItem = activeWorkItem;
		setActiveWorkItemUId(activeWorkItem.getUId());
	}

	/**
	 * In the case of dynamic participant transfer the list of participants is defined by a call to a PD object 
	 */
	private int 	hasTransferParticipants	= Integer.MIN_VALUE;

	/**
	 * PD ManualActivity
	 */
	protected static final int PD_OBJ_GET_TRANSFER_PART	= 1507;
	static {
		
		// The send block holds the work item UUID (slot 34) and the activity id (slot 1). The
		// records that come back carry slots 12, 13, 14, 47 and 48. getTransferParticipants()
		// reads these as the type, the sub-id, the participant id and the transfer modes.
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(34,null, 1,false));
		sndSlots.add(new ApiSlot(1,null, 3,false));
		List sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1,(char)0, sndSlots));

		List rcvSlots = new ArrayList();
		List rcvBlocks = new ArrayList();
		rcvSlots.add(new ApiSlot(12,null, 3,false));
		rcvSlots.add(new ApiSlot(13,null, 3,false));
		rcvSlots.add(new ApiSlot(14,null, 3,false));
		rcvSlots.add(new ApiSlot(47,"-1", 3,false));
		rcvSlots.add(new ApiSlot(48,"0", 3,'\f',false));
		rcvBlocks.add(new ApiBlock(1, 0, "\0", rcvSlots));

		ApiDefinition definition = new ApiDefinition(2,"ManualActivity", PD_OBJ_GET_TRANSFER_PART,false,sndBlocks,rcvBlocks);
		addDefinition(definition);
	}

	/**
	 * Setter for hasTransferParticipants flag
	 */
	protected void setHasTransferParticipants(int flag){
		hasTransferParticipants	= flag;
	}
	
	/**
	 * Returns a flag if participants are defined by a call to a PD object.
	 */

	public boolean hasTransferParticipants() throws ApiException, ApiServerException, FrameworkException{
		// This call may load the flag first. Only the value 1 means true.
		runTimeProcessObjectAccessor(hasTransferParticipants);
		return hasTransferParticipants==1;
	}

	/**
	 * Returns a collection of the participants defined for the transfer from this activity. 
	 * Use the call if the list of participants is defined by a PD.
	 */
	public Collection getTransferParticipants() throws FrameworkException, ApiException, ApiServerException{
		// The call needs the UUID of the active work item, so it fails early without one.
		if (getActiveWorkItem()==null)
			throw new ApiException(107,"activeWorkItem is required!");
		
		ArrayList transferPAList = new ArrayList();

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ManualActivity", PD_OBJ_GET_TRANSFER_PART);  

		//set input values
		ApiRecord rec = fun.getRecordDefinition();						// get record from SEND block
		rec.addValue(34, getActiveWorkItemUId());		// add UUID
		rec.addValue(1, getId());								// add Activity Id
		fun.addRecord(rec);
				
		//execute the call, the results are stored in res
		ApiResult res= execute(fun);
		
		// If there is no result, an empty list is returned.
		if(res!=null){
			//each block has an own rec-set
			ApiRecordSet set = res.getRecordSet(1);
			
			// enumerate returned records
			Enumeration enumR = set.enumRecords();
			while(enumR.hasMoreElements()){
				rec = (ApiRecord) enumR.nextElement();
				//register participant
				Participant participant	= null;
				// Slot 12 picks the kind of participant. For an unknown kind, participant stays
				// null and null is still added to the list.
				int participantId  		= rec.getValue(14).asInt();
				
				switch (rec.getValue(12).asInt()){

				// Actors and organizations are taken from the session cache first. Otherwise a new
				// object is built from the id.
				case 1 : {
					participant	= getSession().getCacheActor(participantId); 
					
					if (participant==null)
						participant= new User(getSession(), participantId);
				}	
				break;
					
				case 2	: {
					participant	= getSession().getCacheOrganization(participantId); 
					if (participant==null)
						participant= new Organization(getSession(), participantId);
					((Organization)participant).setForceTransferMode(rec.getValue(47).asInt());
					((Organization)participant).setExpandMode(rec.getValue(48).asInt());
				}	
				break;

				case 3	: {
					// For kind 3, slot 13 sets what the position is bound to. Values below 101
					// bind it to an organization, below 201 to an actor, and anything higher to a
					// process instance. A participant id of 0 gives a position with no owner.
					if(participantId != 0){
						if (rec.getValue(13).asInt() < 101){
							Organization org = getSession().getCacheOrganization(participantId); 
							
							if (org == null)
								participant= new Position(getSession(), rec.getValue(13).asInt(), 
										new Organization(getSession(), rec.getValue(14).asInt()));
							else
								participant= new Position(getSession(), rec.getValue(13).asInt(), org);
							
						}
						else if (rec.getValue(13).asInt() < 201){
							Actor act = getSession().getCacheActor(participantId); 
							
							if (act == null)
								participant= new Position(getSession(), rec.getValue(13).asInt(), 
										Actor.getRealActor(getSession(), rec.getValue(14).asInt()));
							else
								participant= new Position(getSession(), rec.getValue(13).asInt(), act);
							
						}
						else
							participant= new Position(getSession(), rec.getValue(13).asInt(), 
									new ProcessInstance(getSession(), rec.getValue(14).asInt()));
					}
					else
						participant= new Position(getSession(), rec.getValue(13).asInt());
					((Position)participant).setForceTransferMode(rec.getValue(47).asInt());
				}
				break;
				
				case 4		: {
					// For kind 4, a cached actor must be a WorkGroup, or else the cast below
					// throws a ClassCastException.
					participant	= getSession().getCacheActor(participantId); 
					if (participant==null)
						participant= new WorkGroup(getSession(), rec.getValue(14).asInt());
					((WorkGroup)participant).setForceTransferMode(rec.getValue(47).asInt());
				}
				break;
				}

				transferPAList.add(participant);
			}
  		}
		return transferPAList;
	}

}
