package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores a history log event.
 * 
 * NOTE: The attribute 'processInstanceId' is only kept if the history log was
 * requested for the process instance only.
 */
public class HistoryLogEvent extends Object
{
	/**
	 * log4j logger
	 */
	private static final Log log = LogFactory.getLog(HistoryLogEvent.class);
	
	
	/**
	 * Integer.MIN_VALUE marks every int field as "not set"; getProcessObject and getParticipant
	 * test processInstanceId against it.
	 */
	private int processInstanceId = Integer.MIN_VALUE;

	private DateTime date;

	private int objectId = Integer.MIN_VALUE;

	private int eventType = Integer.MIN_VALUE;

	private int eventId = Integer.MIN_VALUE;

	private String eventText = null;

	private String participantName;

	private int participantType = Integer.MIN_VALUE;

	private int positionId = Integer.MIN_VALUE;;

	private int creatingUserId = Integer.MIN_VALUE;
	
	private int stepType = Integer.MIN_VALUE;
	
	private int infoFlag = Integer.MIN_VALUE;
	
	private int printFlag = Integer.MIN_VALUE;
	
	private String objectName = null;
	
	private String objectCode = null;
	
	private int objectType = Integer.MIN_VALUE;
	
	private String eventDescription = null;
	
	private String frozenActorName = null;
	
	private String frozenOUName = null;
	
	private int concurrencyMode = Integer.MIN_VALUE;
	
	private int ofParallelActor = Integer.MIN_VALUE;
	
	private int ofParallelObject = Integer.MIN_VALUE;
	
	private String udc1 = null;
	
	private String instruction = null;
	
	private int userId = Integer.MIN_VALUE;
	
	private int deputyId = Integer.MIN_VALUE;
	
	private String activeWorkItemUId = null;
	
	/**
	 * Instance represents a history log 
	 * 
	 * @param session
	 */
	public HistoryLogEvent( Session session )
	{
		super(session);
	}
	
	/**
	 * Constructor for lazy creation of values for history log of specific process object.
	 * 
	 * @param historyLogType - the processInstanceId is only kept for type 1
	 */
	protected HistoryLogEvent( 	Session session,
								int processInstanceId,
								int eventLogId,
								DateTime date,
								int objectId,
								int eventType,
								int eventId,
								String eventText,
								String participantName,
								int participantType,
								int positionId,
								int creatingUserId,
								int stepType,
								int infoFlag,
								int printFlag,
								String objectName,
								String objectCode,
								int objectType,
								String eventDescription,
								String frozenActorName,
								String frozenOUName,
								int concurrencyMode,
								int ofParallelActor,
								int ofParallelObject,
								int historyLogType,
								String udc_1,
								String instruction,
								int userId,
								int deputyId,
								String activeWorkItemUID)
	{
		super(session);

		setId( eventLogId );
		
		// processInstanceId is kept only for history log type 1, so for other types it stays
		// MIN_VALUE and getProcessObject throws.
		if( historyLogType == 1 )
		{
			this.processInstanceId = processInstanceId;
		}
		
		this.date = date;
		this.objectId = objectId;
		this.eventType = eventType;
		this.eventId = eventId;
		this.eventText = eventText;
		this.participantName = participantName;
		this.participantType = participantType;
		this.positionId = positionId;
		this.creatingUserId = creatingUserId;
		this.stepType = stepType;
		this.infoFlag = infoFlag;
		this.printFlag = printFlag;
		this.objectName = objectName;
		this.objectCode = objectCode;
		this.objectType = objectType;
		this.eventDescription = eventDescription;
		this.frozenActorName = frozenActorName;
		this.frozenOUName = frozenOUName;
		this.concurrencyMode = concurrencyMode;
		this.ofParallelActor = ofParallelActor;
		this.ofParallelObject = ofParallelObject;
		this.udc1 = udc_1;
				
		this.instruction = instruction;
		
		this.userId = userId;
		
		this.deputyId = deputyId;
				
		this.activeWorkItemUId = activeWorkItemUID;
				
		// State 3 is set last, after every field is filled from the passed values; getDB is not
		// implemented here, so nothing is fetched later.
		setState(3);
	}
	
	/**
	 * Holds the name of the Task wich will be set by this history log event 
	 */
	private String taskName = null;
	
	/**
	 * Returns the name of the task which will be stored with this history log event
	 * 
	 * @return String with the name of the history log event
	 */
	public String getTaskName() throws FrameworkException, ApiException, ApiServerException
	{
		// Below compatibility level 8 the name is reset to "" on every call, even if it was set
		// before.
		if(getServerCompatibilityLevel() < 8)
		{
			taskName = "";
		}
		else if(taskName == null)	
		{
			taskName = "";
			
	    	String instruction = getInstruction();
	    	if(instruction != null)
	    	{
	    		// The instruction holds "name|description"; with no '|' the name stays "". For
	    		// example, "Check|Verify totals" gives "Check".
	    		int index = instruction.indexOf('|');
	    		if (index >= 0)
	    			taskName = instruction.substring(0, index);
	    	}
		}
		return taskName;
	}
	
	/**
	 * Holds the description of the Task wich will be set by this history log event 
	 */
	private String taskDescription = null;
	
	/**
	 * Returns the description of the task which will be stored with this history log event
	 * 
	 * @return String with the description of the history log event
	 */
	public String getTaskDescription() throws FrameworkException, ApiException, ApiServerException
	{
		// Same rules as getTaskName: below level 8 it is always "", otherwise it is derived once
		// and cached.
		if(getServerCompatibilityLevel() < 8)
		{
			taskDescription = "";
		}
		else if(taskDescription == null)	
		{
			taskDescription = "";
		    	
	    	String instruction = getInstruction();
	    	if(instruction != null)
	    	{
	    		// Everything after the first '|' is the description, so "Check|Verify|totals"
	    		// gives "Verify|totals"; with no '|' it stays "".
	    		int index = instruction.indexOf('|');
	    		if (index >= 0)
	    			taskDescription = instruction.substring(index+1);
	    	}
		}
		return taskDescription;
	}
	
	/**
	 * Returns a string representation of the component
	 * 
	 * @return String representation of the component
	 */
	@Override
	public String toString()
	{
		try
		{
			return getClass().getName() + '-' + getId();
		}
		catch( Exception ex )
		{
			return getClass().getName() + '@' + Integer.toHexString( hashCode() );
		}
	}

	/**
	 * Get date of the history log event.
	 * 
	 * @return DateTime
	 */
	public DateTime getDate()
	{
		return date;
	}

	/**
	 * Get the object of history log event.
	 * This method is only callable, if this instance was created by lazy
	 * construction. (constructor with session, processInstanceId, logEventId)
	 * 
	 * @return ProcessObject the ProcessObject of the history log event, 
	 * 							Null, if the object type is unknown.
	 * @throws FrameworkException if processInstanceId is not valid (MIN_VALUE).
	 */
	public ProcessObject getProcessObject() throws FrameworkException, ApiException, ApiServerException	
	{
		ProcessObject	processObject = null;
		
		// Error 49 is raised when the event was not loaded for a single process instance, so no
		// ProcessInstance can be built.
		if( processInstanceId == Integer.MIN_VALUE )
			throw new FrameworkException( 49 );

		ProcessInstance pi = new ProcessInstance( getSession(), processInstanceId );
		// An empty or null work item UID is not passed on, so the instance keeps its own default.
		if(activeWorkItemUId != null && !activeWorkItemUId.equals(""))
			pi.setActiveWorkItemUId(activeWorkItemUId);
		
		// Each object type maps to a class: 1 manual, 2 and 8 automatic, 3 to 5 split, 6 and 7
		// join. Any other type returns null.
		switch ( objectType )
		{
			case 1:
			{ 
				processObject = new ManualActivity( getSession(), objectId, pi);
				processObject.setName(objectName);
				processObject.setCode(objectCode);
				break;
			}
			case 2:
			case 8:
			{
				processObject = new AutomaticActivity( getSession(), objectId, pi);
				processObject.setName(objectName);
				processObject.setCode(objectCode);
				break;
			}
			case 3:
			case 4:
			case 5:
			{
				processObject = new Split( getSession(), objectId, pi);
				processObject.setName(objectName);
				processObject.setCode(objectCode);
				break;
			}
			case 6:
			case 7:
			{
				processObject = new Join( getSession(), objectId, pi);
				processObject.setName(objectName);
				processObject.setCode(objectCode);
				break;
			}
		
		}
		
		return processObject;
	}

	/**
	 * Holds the eventId (of Type int). If not appliable: MIN_VALUE
	 * 
	 * EventId can hold the ParticipantId.
	 * 
	 * @return int the eventId
	 */
	public int getEventId()
	{
		return eventId;
	}

	/**
	 * Holds the eventText (of Type String). Null, if not appliable
	 * 
	 * @return String the eventText
	 */
	public String getEventText()
	{
		return eventText;
	}

	/**
	 * Holds the participantName (of Type String). Null, if not appliable.
	 * 
	 * @return String the participantName
	 */
	public String getParticipantName()
	{
		return participantName;
	}

	/**
	 * Holds the participant (of Type Participant). Null, if not appliable.
	 * 
	 * The returned Participant object holds the participantName.
	 * 
	 * @return Participant the participant
	 */
	public Participant getParticipant() throws FrameworkException, ApiException, ApiServerException
	{
		Participant par = null;
		Organization org = null;
		
		// eventId carries the participant id here, and participantType picks the class: 1 user, 2
		// organization, 3 position, 4 work group. Any other type returns null.
		if( participantType == 1 )
		{
			// A cached actor is returned as it is, without participantName. Only a newly built
			// object gets the name from the log.
			par = getSession().getCacheActor( eventId );
			if( par == null )
			{
				return new User( getSession(), eventId, participantName);
			}
			else
				return par;
		}
		else if ( participantType == 2 )
		{
			org = getSession().getCacheOrganization( eventId );
			if( org == null )
			{
				return new Organization( getSession(), eventId , participantName);
			}
			else
				return org;
		}
		else if ( participantType == 4 )
		{
			par = getSession().getCacheActor( eventId );
			if( par == null )
			{
				return new WorkGroup( getSession(), eventId, participantName);
			}
			else
				return par;
		}
		else if ( participantType == 3 )
		{
			Position pos;
			// The positionId range picks the position owner: below 101 an organization, 101 to 200
			// an actor, 201 and above the process instance.
			if( positionId < 101 )
			{
				org = getSession().getCacheOrganization( eventId );
				if( org == null )
				{
					org = new Organization( getSession(), eventId);
				}
				
				pos = new Position( getSession(), positionId, org);
			}
			else if( positionId < 201 )
			{
				par = getSession().getCacheActor( eventId );
				if( par == null )
				{
					Actor act = Actor.getRealActor( getSession(), eventId );
					pos = new Position( getSession(), positionId, act);
				}
				else
				{
					pos = new Position( getSession(), positionId, (Actor) par);
				}
			}
			else if( processInstanceId != Integer.MIN_VALUE ) //SD_PI
			{
				ProcessInstance processInstance = new ProcessInstance( getSession(), processInstanceId );
				if(activeWorkItemUId != null && !activeWorkItemUId.equals(""))
					processInstance.setActiveWorkItemUId(activeWorkItemUId);
				pos = new Position( getSession(), positionId, processInstance );
			}
			else
				pos = null;
			
			if(pos != null)
				pos.setName(participantName);
			
			return pos;
		}
		else
			return null;
	}
	
	/**
	 * Holds the participantType (of Type int). If not appliable: MIN_VALUE
	 * 
	 * @return int the participantType
	 */
	public int getParticipantType()
	{
		return participantType;
	}
	
	/**
	 * Holds the StepType (of Type int). If not appliable: MIN_VALUE
	 * 
	 * @return int the stepType
	 */
	public int getParallelType()
	{
		return stepType;
	}
	
	
	/**
	 * Returns the positionId.
	 * 
	 * @return int the positionId
	 */
	public int getPositionId()
	{
		return positionId;
	}

	/**
	 * Returns the creating user.
	 * 
	 * @return User the creating user
	 */
	public User getCreatingUser() throws FrameworkException
	{
		// The cast assumes the cached actor for creatingUserId is a User; any other Actor type
		// throws ClassCastException.
		User creatingUser = (User) getSession().getCacheActor( creatingUserId );
		if( creatingUser == null )
		{
			return new User( getSession(), creatingUserId );
		}
		else
			return creatingUser;
	}

	/**
	 * Returns the creating logged on user.
	 * 
	 * @return User the creatingLoggedOnUser
	 */
	public User getCreatingLoggedOnUser() throws FrameworkException
	{
		// This reads the same creatingUserId as getCreatingUser, so both return the same user.
		User creatingLoggedOnUser = (User) getSession().getCacheActor( creatingUserId );
		if( creatingLoggedOnUser == null )
		{
			return new User( getSession(), creatingUserId );
		}
		else
			return creatingLoggedOnUser;
	}
	
	/**
	 * Holds the creating Actor (of Type Actor). If not appliable: null
	 * 
	 * @return Actor the creating actor
	 */
	public Actor getCreatingActiveActor() throws FrameworkException, ApiException, ApiServerException
	{
		Actor creatingActor = null;

		// The user and deputy columns count only from compatibility level 8 on, and a non-positive
		// id means none; in both cases the result is null.
		if(userId > 0 && getServerCompatibilityLevel() >= 8)
		{
			creatingActor = getSession().getCacheActor( userId );
			if( creatingActor == null )
			{
				creatingActor = Actor.getRealActor(getSession(), userId);
			}
		}
		
		return creatingActor;
	}
	
	/**
	 * Holds the creatingDeputyUser (of Type User). If not appliable: null
	 * 
	 * @return User the creatingDeputyUser
	 */
	public User getCreatingDeputyUser() throws FrameworkException
	{
		User creatingDeputyUser = null;
		
		if(deputyId > 0 && getServerCompatibilityLevel() >= 8)
		{
			creatingDeputyUser = (User) getSession().getCacheActor( deputyId );
			if( creatingDeputyUser == null )
			{
				creatingDeputyUser = new User( getSession(), deputyId );
			}
		}
		
		return creatingDeputyUser;
	}
	
	/**
	 * Holds the EventType (of Type HistoryLogEventType).
	 * 
	 * @return HistoryLogEventType the eventType
	 */
	public HistoryLogEventType getType() throws FrameworkException
	{
		// A new type object is built on each call, already holding the description from this
		// event.
		return new HistoryLogEventType (getSession(), eventType, eventDescription);
	}
	
	
	/**
	 * Holds the UDC_1 (of Type String). If not appliable: NULL
	 * 
	 * @return String UDC_1
	 */
	public String getUDC_1()
	{
		return this.udc1;
	}
	
	
	/**
	 * Holds the Instruction (of Type String). 
	 * 
	 * @return String Instruction
	 */
	public String getInstruction()
	{
		return this.instruction;
	}
	
	
	/**
	 * Not implemented for history log events.
	 */
	@Override
	void getDB( int eventLogId ) throws FrameworkException
	{
		throwMethodNotImplemented( "getDB()" );
	}

	
	/**
	 * Returns the frozen actor name.
	 * 
	 * @return String the frozenActorName
	 */
	public String getFrozenActorName()
	{
		return frozenActorName;
	}
	
	/**
	 * Returns the frozen organization name.
	 * 
	 * @return String the frozenOUName
	 */
	public String getFrozenOrganizationName()
	{
		return frozenOUName;
	}

	public int getConcurrencyMode()
	{
		return concurrencyMode;
	}
	
	public boolean ofParallelActor()
	{
		// Only the value 1 means true; an unset value (MIN_VALUE) reads as false.
		return (ofParallelActor == 1);
	}

	public boolean ofParallelProcessObject()
	{
		return (ofParallelObject == 1);
	}
	
	/**
	 * Convert component into a string representation. This is implemented lazy,
	 * it does not contain all data of the object!
	 */
	public String asString()
	{
		// The fields are joined by '|' in a fixed order, and null strings print as "null". The
		// user and deputy ids are added only from level 8 on.
		StringBuffer out = new StringBuffer();

		out.append("{");
		out.append(String.valueOf(processInstanceId));
		out.append("|");
		// This throws NullPointerException when date is null, as it is for instances made with the
		// session-only constructor.
		out.append(date.asString());
		out.append("|");
		out.append(String.valueOf(objectId));
		out.append("|");
		out.append(String.valueOf(eventType));
		out.append("|");
		out.append(String.valueOf(eventId));
		out.append("|");
		out.append(eventDescription);
		out.append("|");
		out.append(participantName);
		out.append("|");
		out.append(String.valueOf(participantType));
		out.append("|");
		out.append(String.valueOf(positionId));
		out.append("|");
		out.append(String.valueOf(creatingUserId));
		out.append("|");
		out.append(String.valueOf(stepType));
		out.append("|");
		out.append(String.valueOf(infoFlag));
		out.append("|");
		out.append(String.valueOf(printFlag));
		out.append("|");
		out.append(frozenActorName);
		out.append("|");
		out.append(frozenOUName);
		out.append("|");
		out.append(String.valueOf(concurrencyMode));
		out.append("|");
		out.append(String.valueOf(ofParallelActor));
		out.append("|");
		out.append(String.valueOf(ofParallelObject));
		if(getServerCompatibilityLevel() >= 8)
		{
			out.append("|");
			out.append(String.valueOf(userId));
			out.append("|");
			out.append(String.valueOf(deputyId));
		}
		out.append("}");

		return out.toString();
	}
	
	
}
