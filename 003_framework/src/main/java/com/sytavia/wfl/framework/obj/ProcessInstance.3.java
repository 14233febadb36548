package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.DOMParser;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import org.xml.sax.SAXException;

public class ProcessInstance extends WriteableObject
{
	private String activeWorkItemUId = null;
	/**
	 * Held locks keyed by lock type as Integer; an entry exists only while the lock is held and is
	 * removed on its final release.
	 */
	private Map lockings = new HashMap(10);

	public Enumeration enumWorkItems(int workingStatus)
	  throws ApiException, ApiServerException, FrameworkException
	{
		List workItems;
		
		workItems = new ArrayList();
                   
		testForValidKey();
		
		ApiFunction fun;
		ApiRecord rec;
		ApiResult res;
		ApiRecordSet rs;
		Enumeration enumR;
		WorkItem workItem;
		
		// From compatibility level 3 the call asks for version 2 of function 1501, whose records
		// also carry the creation date read below.
		if ( this.getServerCompatibilityLevel() >= 3 )
			fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1501, 2);
		else
			fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1501);
		rec = fun.getRecordDefinition();
		rec.addValue(1, this.getId()); // id
		// Zero or a negative value sends no status filter, so work items of every working status
		// are returned.
		if ( workingStatus > 0 )
			rec.addValue(59, workingStatus); // workingstatus
		fun.addRecord(rec);
		res = this.execute(fun);
		if ( res != null ) {
			rs = res.getRecordSet(-1);
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				workItem = new WorkItem(this.getSession(), rec.getValue(100).asString());
				workItem.setIsRestartable(rec.getValue(200).asInt());
				workItem.setCurrentProcessObjectId(rec.getValue(52).asInt());
				workItem.setCurrentProcessObjectType(rec.getValue(120).asInt());
				workItem.setCurrentProcessObjectCode(rec.getValue(53).asString());
				workItem.setCurrentProcessObjectName(rec.getValue(54).asString());
				workItem.setCurrentActorId(rec.getValue(55).asInt());
				workItem.setReceivedDate(rec.getValue(57).asDateTime());
				if ( this.getServerCompatibilityLevel() >= 3 )
					workItem.setCreatedAt(rec.getValue(202).asDateTime());
				workItem.setResumeDate(rec.getValue(58).asDateTime());
				workItem.setWorkingStatus(rec.getValue(59).asInt());
				workItem.setConcurrencyMode(rec.getValue(60).asInt());
				workItem.setActivityHasAgent(rec.getValue(99).asInt());
				workItem.setFolderId(rec.getValue(61).asInt());
				workItem.setParallelActor(rec.getValue(101).asInt());
				workItem.setParallelActivity(rec.getValue(102).asInt());
				workItem.setDeputyLock(rec.getValue(23).asInt());
				workItem.setProcessInstance(this);
				workItem.setProcessingStatus(rec.getValue(20).asInt());
				// Each work item read becomes the active one in turn, so after the loop the last
				// record returned is the active work item.
				this.setActiveWorkItem(workItem);

				if ( rec.getValue(194).asInt() == 0 )
					workItem.setHasUserInfo(false);
				else
					workItem.setHasUserInfo(true);
				workItem.setInfoText(rec.getValue(198).asString());
				if (this.getServerCompatibilityLevel() >= 7)
					workItem.setRealPrevActorId(rec.getValue(187).asInt());

				// Ad hoc UDI fields are not filled by this call, so the flag starts out false for
				// every item.
				workItem.setWorkItemAdHocDataFilledInUdiFields(false);
				
				workItems.add(workItem);
			}
		}
		
		return Collections.enumeration(workItems);
	}

	private org.w3c.dom.Document getXMLDocument()
	  throws ApiException, ApiServerException, FrameworkException,
	         SAXException
	{
		this.testForValidKey();
		
		ApiFunction fun;
		ApiResult res;
		ApiRecord rec;
		ApiRecordSet set;
		
		fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1504);
		rec = fun.getRecordDefinition();
		rec.addValue(1, this.getId()); // id
		fun.addRecord(rec);
		res = this.execute(fun);
		
	    try {
			if (res == null) {
				return DOMParser.getInstance().newDocument();
			}
			// Only the first record of the first record set is read; field 208 holds the XML text.
			set = (ApiRecordSet)res.enumRecordSets().nextElement();
			rec = (ApiRecord)set.enumRecords().nextElement();
			final String s = rec.getValue(208).asString();
			// A null, empty or blank XML text yields an empty document instead of a parse error.
			if (s == null || s.trim().length() == 0) {
				return DOMParser.getInstance().newDocument();
			}
			Reader r = null;
			try {
				r = new StringReader(s);
				return DOMParser.getInstance().parse(r);
			} finally {
				CwfUtils.quietClose(r);
			}
	    } catch (final IOException ioe) {
    		// Read errors while parsing become FrameworkException 33; a SAXException for malformed
    		// XML is passed on to the caller.
    		throw new FrameworkException(33);
	    }
	}
	
	private void updateXMLDocumentFile(File file)
	  throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1505);
		def = fun.getFunctionDefinition();

		blocks = def.enumSendBlocks();

		// The first send block always carries the instance id and the file.
		blk = (ApiBlock)blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(1, this.getId()); // ID
		rec.addValue(67, file); // File-Spec.
		set.addRecord(rec);
		fun.addRecordSet(set);

		// The second send block is filled only when an active work item exists; otherwise the call
		// carries the id and file alone.
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId != null ) {
			blk = (ApiBlock)blocks.nextElement();
			set = new ApiRecordSet(blk);
			rec = new ApiOutputRecord(blk);
			rec.addValue(100, this.activeWorkItemUId); // ActiveWorkItemUId
			set.addRecord(rec);
			fun.addRecordSet(set);
		}

		this.execute(fun);
	}
	
	public Enumeration enumProcessObjects()
	  throws ApiException, ApiServerException, FrameworkException
	{
		Vector objects;
		ProcessObject processObject;
		ApiRecordSet rs;
		Enumeration enumR;
		ApiRecord rec;
		Participant participant;
		ProcessTimer processTimer;
		Agent agent;
		
		objects = new Vector(3, 1);
		processObject = null;
		rs = null;
		enumR = null;
		participant = null;
		processTimer = null;
		agent = null;
		Vector agents = new Vector(3, 1);
		
		testForValidKey();
		
		ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1508);
		rec = fun.getRecordDefinition();
		rec.addValue(1, this.getId()); // id
		fun.addRecord(rec);
		ApiResult res = this.execute(fun);
		if ( res != null ) {
			rs = res.getRecordSet(1); 
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				// Record set 1 lists the process objects; the type code in field 104 picks the
				// class, and a code outside 1 to 8 leaves the object from the previous record in
				// use.
				switch ( rec.getValue(104).asInt() ) {
					case 1 :
						processObject = new ManualActivity(this.getSession(), rec.getValue(103).asInt(), this);
						processObject.setSequenceType(rec.getValue(108).asInt());
						((ManualActivity)processObject).setSkipPredefinedParticipants(rec.getValue(109).asBoolean());
						((ManualActivity)processObject).setNoAdHocTristate(rec.getValue(110).asInt());
						((ManualActivity)processObject).setFcfs(rec.getValue(111).asBoolean());
						((ManualActivity)processObject).setRestartable(rec.getValue(127).asBoolean());
						((ManualActivity)processObject).setHasTransferParticipants(rec.getValue(199).asInt());
						if (this.getServerCompatibilityLevel() >= 9)
							((ManualActivity)processObject).setOnlyOnce(rec.getValue(209).asBoolean());
						break;
					case 2 :
					case 8 :
						processObject = new AutomaticActivity(this.getSession(), rec.getValue(103).asInt(), this);
						break;
					case 3 :
					case 4 :
					case 5 :
						processObject = new Split(this.getSession(), rec.getValue(103).asInt(), this);
						((Split)processObject).setRelationType(rec.getValue(107).asInt());
						break;
					case 6 :
					case 7 :
						processObject = new Join(this.getSession(), rec.getValue(103).asInt(), this);
						((Join)processObject).setRelationType(rec.getValue(107).asInt());
						break;
				}
				processObject.setType(rec.getValue(104).asInt());
				processObject.setName(rec.getValue(105).asString());
				processObject.setCode(rec.getValue(106).asString());
				processObject.setVisibility(rec.getValue(172).asInt());
				if ( rec.getValue(173).asInt() == 1 )
					processObject.setAutoStartable(true);
				processObject.setInformationText(rec.getValue(112).asString());

				// A timer with its agent is attached only to manual activities, which are type 1,
				// and only when field 68 holds a nonzero id.
				if ( (rec.getValue(68).asInt() != 0) && (rec.getValue(104).asInt() == 1) ) {
					processTimer = new ProcessTimer(this.getSession(), rec.getValue(68).asInt());
					agent = new Agent(this.getSession(), rec.getValue(68).asInt());
					processTimer.setTimeout(rec.getValue(70).asInt());

					if ( rec.getValue(122).asInt() == 1 ) 
						agent.setExecutable();
					else
						agent.setScript();
					agent.setName(rec.getValue(123).asString());
					agent.setFileName4Server(rec.getValue(124).asString());
					agent.setExtension(rec.getValue(125).asString());
					agent.setInformationText(rec.getValue(126).asString());
					          
					processTimer.setAgent(agent);
					((ManualActivity)processObject).setProcessTimer(processTimer);

				}

				objects.addElement(processObject);
			}

			rs = res.getRecordSet(2);
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				// Where field 117 is 0, no new agent is built and the agent from an earlier
				// record, which may be null, is set on the matching object.
				if ( rec.getValue(117).asInt() != 0 ) {
					agent = new Agent(this.getSession(), rec.getValue(103).asInt());
					if ( rec.getValue(117).asInt() == 1 ) 
						agent.setExecutable();
					else
						agent.setScript();
					agent.setName(rec.getValue(72).asString());
					agent.setFileName4Server(rec.getValue(73).asString());
					agent.setExtension(rec.getValue(86).asString());
					agent.setInformationText(rec.getValue(119).asString());
					agents.addElement(agent);
				}
				ProcessObject object = null;
				for ( int i = 0; i < objects.size(); i++ ) {
					object = (ProcessObject)objects.elementAt(i);
					if ( object.getId() == rec.getValue(103).asInt() )
						object.setAgent(agent);
				} 
			}

			rs = res.getRecordSet(3); 
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				// Record set 3 holds the predefined participants; each is added to the manual
				// activity whose id matches field 103.
				if ( rec.getValue(63) != null ) {
					int participantId = rec.getValue(63).asInt();
					Actor a;
					participant = this.getSession().getCacheActor(participantId);
					// The participant kind in field 62 picks the class, and an actor or
					// organization already cached in the session is reused before a new one is
					// created.
					switch ( rec.getValue(62).asInt() ) {
						case 1 :
							if ( participant == null )
								participant = new User(this.getSession(), participantId);
							break;
						case 2 :
						    participant = this.getSession().getCacheOrganization(participantId);
							if ( participant == null )
								participant = new Organization(this.getSession(), participantId);
							((Organization)participant).setForceTransferMode(rec.getValue(167).asInt());
							break;
						case 3 :
							// Field 118 picks the owner of the position: below 101 it is an
							// organization, from 101 to 200 an actor, and from 201 on a process
							// instance.
							if ( rec.getValue(118).asInt() < 101 ) {
								Organization org;
								org = this.getSession().getCacheOrganization(participantId);
								if ( org == null )
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), new Organization(this.getSession(), participantId));
								else
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), org);
							} else if ( rec.getValue(118).asInt() < 201 ) {
								if ( participant == null )
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), 
							                                   Actor.getRealActor(this.getSession(), participantId));
								else
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), (Actor)participant);
							} else
								participant = new Position(this.getSession(), rec.getValue(118).asInt(), new ProcessInstance(this.getSession(), participantId));

							((Position)participant).setForceTransferMode(rec.getValue(167).asInt());
							break;
						case 4 :
							if ( participant == null )
								participant = new WorkGroup(this.getSession(), participantId);
							((WorkGroup)participant).setForceTransferMode(rec.getValue(167).asInt());
							break;
					}
					// A participant kind outside 1 to 4 reuses the cached actor or the previous
					// participant, which may be null.
					participant.setOnlyOnce(rec.getValue(206).asInt() > 0);
					participant.setRouteId(rec.getValue(71).asInt());
					participant.setConcurrencyMode(rec.getValue(60).asInt());
					participant.setInstruction(rec.getValue(114).asString());
					participant.setOwnerId(rec.getValue(115).asInt());
					participant.setDefinedAt(rec.getValue(174).asInt());
					participant.setReleaseInformation(rec.getValue(175).asString());
					// The originator in field 176 is taken from the actor cache when present,
					// otherwise resolved through Actor.getRealActor.
					a = this.getSession().getCacheActor(rec.getValue(176).asInt());
					if ( a == null )
						participant.setOriginator(Actor.getRealActor(this.getSession(), 
						                                             rec.getValue(176).asInt()));
					else
						participant.setOriginator(a);

					if ( rec.getValue(68).asInt() != 0 ) {
						processTimer = new ProcessTimer(this.getSession(), rec.getValue(68).asInt());
						agent = new Agent(this.getSession(), rec.getValue(68).asInt());
						processTimer.setTimeout(rec.getValue(70).asInt());

						if ( rec.getValue(117).asInt() == 1 ) 
							agent.setExecutable();
						else
							agent.setScript();
						agent.setName(rec.getValue(72).asString());
						agent.setFileName4Server(rec.getValue(73).asString());
						agent.setExtension(rec.getValue(86).asString());
						agent.setInformationText(rec.getValue(119).asString());
						          
						processTimer.setAgent(agent);
						participant.setTimer(processTimer);
					}
					ProcessObject object = null;
					int maxObjs = objects.size();
					for ( int i = 0; i < maxObjs; i++ ) {
						object = (ProcessObject)objects.elementAt(i);
						if ( object.getId() == rec.getValue(103).asInt() ){
							((ManualActivity)object).addPredefinedParticipantBuildTime(participant);
							objects.setElementAt(object, i);
						}
					} 
				}
			}
		}
		
		return objects.elements();
	}
	
	@Override
	void undeleteDB()
	  throws FrameworkException
	{
		throwMethodNotImplemented("undeleteDB()");
	}
    		
	/**
	 * The timer is bound to this instance and its active work item with activity, flag and route
	 * set to 0 and the definition flag set to 1, then created.
	 */
	public void setTimer(Timer timer)
	  throws ApiException, ApiServerException, FrameworkException
	{
		this.testForValidKey();
		
		timer.setProcessInstanceId(this.getId());
		timer.setActiveWorkItemUId(this.getActiveWorkItemUId());
		timer.setActivityId(0);
		timer.setTimerFlag(0);
		timer.setRouteId(0);
		timer.setDefFlag(1);
		timer.create();
	}

	/**
	 * Lock types accepted by setLock(int) and releaseLock(int); any other value raises
	 * IllegalArgumentException.
	 */
	private static final Set VALID_LOCK_TYPES =
	  new HashSet(Arrays.asList(new Integer[] { new Integer(1),
	                                            new Integer(2),
	                                            new Integer(6),
	                                            new Integer(9),
	                                            new Integer(10),
	                                            new Integer(12),
	                                            new Integer(20),
	                                            new Integer(13),
	                                           }));
	
	/**
	 * Sets a lock of type 1 on this ticket.
	 * Release the lock with {@link #releaseLock()} when done with it.
	 * 
	 * @see Locking
	 * @see #releaseLock()
	 * @see #setLock(int)
	 * @see #releaseLock(int)
	 */
	public LockingStatus setLock()
	  throws ApiException, ApiServerException, FrameworkException
	{
		return this.setLock(1);
	}

	/**
	 * Locks the indicated part of this ticket for the active work item.
	 * Release the lock with {@link #releaseLock(int)} when done with it.
	 * 
	 * <p>
	 *   Locks of the same type that are already held are not requested
	 * again; their lock count is increased instead, and the lock is
	 * released once it has been released as often as it was set.
	 * 
	 * @see Locking
	 * @see #releaseLock(int)
	 * @see #setLock()
	 * @see #releaseLock()
	 */
	public LockingStatus setLock(int objectType)
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		final Integer _objectType = new Integer(objectType);
		
		// The active work item id is fetched lazily and cached in the field; every lock request is
		// made on behalf of that work item, so without one the call fails.
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		// The type is checked only after the work item lookup, so an invalid type still costs that
		// lookup and may first fail with the FrameworkException.
		if (!VALID_LOCK_TYPES.contains(_objectType)) {
			throw new IllegalArgumentException("no such object-type \"" + objectType + "\"; " +
			                                   "valid object-types are " + VALID_LOCK_TYPES);
		}

		// Only a lock that is still held is reused and counted up; a stale entry whose status is
		// no longer locked is replaced by a fresh request below.
		Locking locking = (Locking)lockings.get(_objectType);
		if (locking != null && locking.getLockingStatus().isLocked()) {
			locking.incrementLockCount();
			return locking.getLockingStatus();
		}
		
		locking = new Locking(getSession());
		final LockingStatus lockingStatus =
		  locking.setLock(objectType, this.getId(), this.getId(),
		                  1, this.activeWorkItemUId);
		
		// A refused lock is not remembered, so a later releaseLock(int) for this type finds no
		// entry and does nothing.
		if (lockingStatus.isLocked()) {
			lockings.put(_objectType, locking);
		}
		
		return lockingStatus;
	}

	/**
	 * Releases the lock of type 1 on this ticket.
	 * 
	 * @see #setLock()
	 * @see #setLock(int)
	 * @see #releaseLock(int)
	 */
	public void releaseLock()
	  throws ApiException, ApiServerException, FrameworkException
	{
		this.releaseLock(1);
	}

	/**
	 * Steals the locks on this ticket for the active work item.
	 */
	public void stealLocks()
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		final Locking locking = new Locking(this.getSession());
		// The lock type is ignored here; the last argument picks the operation, which is 1 for
		// steal, 3 for releasing foreign locks and 2 for releasing stolen locks.
		locking.setLock(0 /* irrelevant */,
		                this.getId(), this.getId(),
		                1,
		                this.activeWorkItemUId,
		                1);
	}

	/**
	 * Releases the locks that other work items hold on this ticket.
	 */
	public void releaseAllForeignLocks()
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		final Locking locking = new Locking(this.getSession());
		locking.setLock(0 /* irrelevant */,
		                this.getId(), this.getId(),
		                1,
		                this.activeWorkItemUId,
		                3);
	}
	
	/**
	 * Releases the locks on this ticket that were stolen from other
	 * work items.
	 */
	public void releaseStolenLocks()
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		final Locking locking = new Locking(this.getSession());
		locking.setLock(0 /* irrelevant */,
		                this.getId(), this.getId(),
		                1,
		                this.activeWorkItemUId,
		                2);
	}

	/**
	 * Releases the lock on the indicated part of the ticket, or only
	 * decreases its lock count while it was set more than once.
	 * 
	 * @see #releaseLock()
	 * @see #setLock(int)
	 */
	public void releaseLock(int objectType)
	  throws ApiException, ApiServerException, FrameworkException
	{
		final Integer _objectType = new Integer(objectType);

		if (!VALID_LOCK_TYPES.contains(_objectType)) {
			throw new IllegalArgumentException("no such object-type \"" + objectType + "\"; " +
			                                   "valid object-types are " + VALID_LOCK_TYPES);
		}
		
		final Locking locking = (Locking)lockings.get(_objectType);
		// Only types 1, 2 and 12 are released whether or not this lock was newly set; for any
		// other type a lock whose status is not new is left untouched.
		if (locking == null ||
		    (objectType != 1 && objectType != 2 &&
		     objectType != 12 && !locking.getLockingStatus().isNewLock())) return;
		
		// A lock set n times through setLock(int) needs n releases; only the last one removes the
		// map entry and releases it on the server.
		if (locking.getLockCount() > 1) {
			locking.decrementLockCount();
			return;
		} else if (locking.getLockCount() == 1) {
			lockings.remove(_objectType);
			locking.releaseLock();
		}
	}

    public HistoryLog getHistoryLog()
      throws FrameworkException
    {
        this.testForValidKey();
        
        // Calling the getter fills the active work item id as a side effect; any failure is
        // ignored, so the log may be built with a null work item id.
        try {
        	this.getActiveWorkItemUId();
        } catch (Exception e) {}
        
        return new HistoryLog(this.getSession(), this.getId(), this.activeWorkItemUId);
    }

	public Enumeration enumDocuments()
	  throws FrameworkException, ApiException, ApiServerException
	{
		// A folder id of -1 fetches documents from every folder, while 0 limits the call to the
		// top-level folder.
		return Collections.enumeration(finalEnumDocuments(false, null, -1));
	}
	
	public Enumeration enumDocuments(Enumeration customAttributes)
	  throws FrameworkException, ApiException, ApiServerException
	{
		return Collections.enumeration(finalEnumDocuments(true, customAttributes, -1));
	}
	
	/**
	 * Fetches the documents of the top-level folder.
	 */
	public Collection getTopLevelDocuments()
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(false, null, 0);
	}
	
	/**
	 * Does the same as {@link #getTopLevelDocuments()}, also fetching
	 * the given <tt>customAttributes</tt>.
	 */
	public Collection getTopLevelDocuments(Enumeration customAttributes)
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(true, customAttributes, 0);
	}
	
	public Collection getDocumentsFromFolder(DocumentFolder documentFolder)
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(false, null, documentFolder.getId());
	}
	
	public Collection getDocumentsFromFolder(DocumentFolder documentFolder, Enumeration customAttributes)
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(true, customAttributes, documentFolder.getId());
	}
}
