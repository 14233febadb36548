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
 * Holds valid event types and their descriptions.
 */
public class HistoryLogEventType extends WriteableObject 
{

	/**
	 * log4j logger
	 */
	private static final Log log = LogFactory.getLog(HistoryLogEventType.class);
	
	/**
	 * Holds the event description of the EventType
	 */
	private String eventDescription = null;

	
	/**
	 * EventType for <u>Process Object</u> (eventId)
	 */
	public final static int EVENT_PROCESS_OBJECT 		= 1;
	/**
	 * EventType for <u>Participant</u> accept item (eventId = participantId)
	 */
	public final static int EVENT_PART_ACCEPT 			= 2;
	/**
	 * EventType for <u>Participant</u> release item (eventId = participantId)
	 */
	public final static int EVENT_PART_RELEASE			= 3;
	/**
	 * EventType for <u>Participant</u> delegated item (eventId = participantId)
	 */
	public final static int EVENT_PART_DELEGATE		    = 4;
	/**
	 * EventType for <u>Participant</u> reactivated item (eventId = participantId)
	 */
	public final static int EVENT_PART_RESTART			= 5;
	/**
	 * EventType for <u>Participant</u> receiving notification (eventId = participantId)
	 */
	public final static int EVENT_PART_RECEIVED			= 6;
	/**
	 * EventType for <u>Timer</u> (eventId = participantId)
	 */
	public final static int EVENT_TIMER					= 10;
	/**
	 * EventType for <u>Paper</u> printout
	 */
	public final static int EVENT_PAPER					= 20;
	
	/**
	 * EventType for <u>Action</u> Change PClass of WorkItem.
	 */
	public final static int EVENT_ACT_CHGPCLASS				= 32;
	
	/**
	 * EventType for <u>Action</u> Copy ProcessInstance of WorkItem.
	 */
	public final static int EVENT_ACT_PROCESSINSTANCE_COPY	= 33;
	
	/**
	 * EventType for <u>Action</u> Document (of ProcessInstance) Move.
	 */
	public final static int EVENT_ACT_DOC_MOVE				= 34;
	
	/**
	 * EventType for <u>Action</u> SUSPENDED WorkItem.
	 */
	public final static int EVENT_SUSPENDED					= 35;
	
	/**
	 * EventType for <u>Action</u> RESUMED WorkItem.
	 */
	public final static int EVENT_RESUMED					= 36;

	/**
	 * EventType for <u>Action</u> CHANGE PROCESS OF WorkItem.
	 */
	public final static int EVENT_ACT_CHGPROCESS			= 37;
	
	/**
	 * EventType for <u>Action</u> DELETED WorkItem.
	 */
	public final static int EVENT_ACTION_WI_DELETED			= 38;
	
	/**
	 * EventType for <u>Action</u> DOCUMENT CHANGED.
	 */
	public final static int EVENT_ACTION_DOC_CHANGED		= 39;
	
	/**
	 * EventType for <u>Action</u> DOCUMENT DELETED.
	 */
	public final static int EVENT_ACTION_DOC_DELETED		= 40;
	
	/**
	 * EventType for <u>Action</u> DOCUMENT COPIED.
	 */
	public final static int EVENT_ACTION_DOC_CP				= 41;
	
	/**
	 * EventType for <u>Action</u> DOCUMENT CREATED.
	 */
	public final static int EVENT_ACTION_DOC_CREATED		= 42;
	
	/**
	 * EventType for <u>Action</u> ORIGINATING DOC DELETED.
	 */
	public final static int EVENT_ORIG_DOC_DELETED	= 43;

	/**
	 * EventType to subordinate son DB_document
	 */
	public final static int EVENT_SUBORDINATE_SON		  = 44;
	
	/**
	 * EventType to subordinate son in a process task
	 */
	public final static int EVENT_SUBORDINATE_PI		  = 45;
	
	/**
	 * EventType to take son DB_document out
	 */
	public final static int EVENT_SON_TAKE_OUT			  = 46;
	
	/**
	 * EventType to take PI document out
	 */
	public final static int EVENT_PI_TAKE_OUT			  = 47;
	
	/**
	 * EventType for <u>Informational</u> messages
	 */
	public final static int EVENT_INFO 			    	  = 99;
	
	
	/**
	 * Log mode. Mode is deactivate for event type
	 */
	public final static int LOGGING_OF = 0;

	/**
	 * Log mode. Mode is activate for event type
	 */
	public final static int LOGGING_ON = 1;
	
	/**
	 * Holds the logging state of the history log event type.
	 */
	private int loggingStatus = Integer.MIN_VALUE;
	
	/**
	 * Holds if the log state of this event type can be set via framework.
	 */
	private int logStateChangeable = Integer.MIN_VALUE;
	
	/**
	 * The SET function writes type id, description and logging state. The GET function reads the
	 * same three slots per record.
	 */
	private static final int RT_HISTORY_EVENT_DESC_SET  = 0x0219;// 537
	
	private static final int RT_HISTORY_EVENT_DESC_GET  = 0x021A;// 538

	private static final int UNNAMED = -1;

	private static final int EVENT_TYPE_ID					= 1;
	
	private static final int EVENT_DESCRIPTION				= 2;
	
	private static final int PROT_STATE					 	= 3;
	
	static
	{
		ApiDefinition definition;
		List sndSlots;
		List rcvSlots;
		// Set definition
		sndSlots = new ArrayList();
		// Slot order and ids must match the runtime record layout; EVENT_TYPE_ID and PROT_STATE
		// use slot format 3, the description format 1.
		sndSlots.add( new ApiSlot( EVENT_TYPE_ID, null, 3, false ) );
		sndSlots.add( new ApiSlot( EVENT_DESCRIPTION, null, 1, false ) );
		sndSlots.add( new ApiSlot( PROT_STATE, null, 3, false ) );
		rcvSlots = new ArrayList();
		definition = new ApiDefinition( 2,
		                                "HistoryLogEventType",
		                                RT_HISTORY_EVENT_DESC_SET,//0x0219
		                                sndSlots,
		                                rcvSlots );
		addDefinition( definition );
		
		// Get definition
		sndSlots = new ArrayList();
		sndSlots.add( new ApiSlot( EVENT_TYPE_ID, null, 3, false ) );
		List sndBlocks = new ArrayList();
		sndBlocks.add( new ApiBlock( UNNAMED, 1, '\0', sndSlots ) );
		rcvSlots = new ArrayList();
		rcvSlots.add( new ApiSlot( EVENT_TYPE_ID, null, 3, false ) );
		rcvSlots.add( new ApiSlot( EVENT_DESCRIPTION, null, 1, false ) );
		// The last slot of each returned record ends with CR/LF, and the block is split on
		// tab/NUL.
		rcvSlots.add( new ApiSlot( PROT_STATE, null, 3,"\r\n", false ) );
		List rcvBlocks = new ArrayList();
		rcvBlocks.add( new ApiBlock( UNNAMED, 0, "\t\0", rcvSlots ) );
		definition = new ApiDefinition( 2,
		                                "HistoryLogEventType",
		                                RT_HISTORY_EVENT_DESC_GET,//0x021A
		                                false,
		                                sndBlocks,
		                                rcvBlocks );
		addDefinition( definition );
		
	}
	
	/**
	 * Constructor for empty object
	 * @param session
	 * @param eventTypeId
	 */
	public HistoryLogEventType( Session session, int eventTypeId )
	{
		super( session );	
		setId( eventTypeId );
	}

	/**
	 * Constructor for valid object: EventType and Description given
	 * @param session
	 * @param eventTypeId
	 * @param eventDescription
	 */
	public HistoryLogEventType( Session session, int eventTypeId, String eventDescription )
	{
		super( session );	
		setId( eventTypeId );	
		this.eventDescription = eventDescription;
		// State 5 marks the object as new, so saving goes through createDB instead of updateDB.
		setState( 5 );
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

	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException 
	{
		ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "HistoryLogEventType", RT_HISTORY_EVENT_DESC_SET );
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue( EVENT_TYPE_ID, getId() );
		rec.addValue( EVENT_DESCRIPTION, eventDescription );
		// An unset logging status is sent as LOGGING_ON when creating. updateDB sends it as is,
		// even when unset.
		if(loggingStatus == Integer.MIN_VALUE){
			rec.addValue( PROT_STATE, LOGGING_ON ); //default mode 
		}
		else{
			rec.addValue( PROT_STATE, loggingStatus );
		}
		fun.addRecord( rec );
		execute( fun );
	}

	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException 
	{
		ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "HistoryLogEventType", RT_HISTORY_EVENT_DESC_SET );
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue( EVENT_TYPE_ID, getId() );
		rec.addValue( EVENT_DESCRIPTION, eventDescription );
		rec.addValue( PROT_STATE, loggingStatus );
		fun.addRecord( rec );
		execute( fun );
	}

	/**
	 * Fetches appropriate values of HistoryLogEventType from runtime
	 */
	@Override
	void getDB( int agentId ) throws ApiException, ApiServerException, FrameworkException 
	{
		ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "HistoryLogEventType", RT_HISTORY_EVENT_DESC_GET );
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue( EVENT_TYPE_ID, getId() );
		fun.addRecord( rec );
		ApiResult res = execute( fun );

		if( res == null )
		{
			throwInvalidObjectId();
		}
		else 
		{
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			// Only the first record is read; an empty record set would make nextElement throw
			// NoSuchElementException.
			rec = (ApiRecord)enumR.nextElement();
			setId( rec.getValue( EVENT_TYPE_ID ).asInt() );
			setState( 3 );
			eventDescription = rec.getValue( EVENT_DESCRIPTION ).asString();
			loggingStatus = rec.getValue( PROT_STATE ).asInt();
			// Status 2 is a fixed mode: it counts as logged, but it cannot be changed through
			// setLoggingStatus.
			if(loggingStatus == 2) //fixed mode 
			{ 
				this.logStateChangeable = LOGGING_OF;
			}
			else
			{
				this.logStateChangeable = LOGGING_ON;
			}
		}
	}

	
	/**
	 * Fetches all HistoryLogEventTypes from server
	 */
	protected Enumeration enumHistoryLogEventTypes() throws ApiException, ApiServerException, FrameworkException 
	{
		HistoryLogEventType eventType = null;
		List eventTypes = null;
		
		ApiFunction fun = new ApiFunction( getSession().getApiSystemSave(), "HistoryLogEventType", RT_HISTORY_EVENT_DESC_GET );
		ApiRecord rec = fun.getRecordDefinition();
		// An id of -1 asks the runtime for all event types instead of one.
		rec.addValue( EVENT_TYPE_ID, -1 );
		fun.addRecord( rec );
		ApiResult res = execute( fun );
		eventTypes = new ArrayList();
		
		if( res == null )
			throwInvalidObjectId();
		else 
		{
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			
			Enumeration enumR = rs.enumRecords();
			while( enumR.hasMoreElements() )
			{
				rec = (ApiRecord)enumR.nextElement();
				// Entries hold only the id and description; the logging status is loaded lazily
				// through accessor later.
				eventType = new HistoryLogEventType(getSession(), rec.getValue(EVENT_TYPE_ID).asInt() );
				eventType.setEventDescription( rec.getValue( EVENT_DESCRIPTION ).asString() );
				
				eventTypes.add( eventType );
			}
		}
		
		return Collections.enumeration( eventTypes );
	}

	/**
	 * Get the event description
	 * 
	 * @return String the event description
	 */
	public String getEventDescription() throws ApiException, ApiServerException, FrameworkException 
	{
		accessor( eventDescription );
		
		return eventDescription;
	}
	
	/**
	 * Get the event logging state
	 * 
	 * @return boolean wheather the event will be logged or not
	 */
	public boolean getLoggingStatus() throws ApiException, ApiServerException, FrameworkException
	{
		accessor( loggingStatus );
		
		// Both 1 and fixed mode 2 report true; 0 and any other value report false.
		if(loggingStatus == 2)
			return true;
		else if(loggingStatus == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Set the event logging state
	 */
	public void setLoggingStatus( int logState ) throws ApiException, ApiServerException, FrameworkException
	{
		// Changeability is checked first, so a fixed type rejects even valid values with error 35.
		// Only 0 and 1 get past error 36.
		if( ! isLogStateChangeable() )
		{
			throw new FrameworkException( 35 );
		}
		else if(logState > LOGGING_ON || logState < LOGGING_OF )
		{
			throw new FrameworkException( 36, "" + logState );
		}
		// mutator() must run before the field is changed so the object is marked for update.
		mutator();
		this.loggingStatus = logState;
	}
	
	public boolean isLogStateChangeable() throws ApiException, ApiServerException, FrameworkException
	{
		accessor( logStateChangeable );
		return logStateChangeable == LOGGING_ON;
	}

	/**
	 * Set the description of the event
	 * @param eventDescription
	 */
	protected void setEventDescription( String eventDescription ) throws FrameworkException 
	{
		this.eventDescription = eventDescription;
	}
	
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
		throwMethodNotImplemented( "deleteDB" );
		return true;
	}

	/**
	 * Undelete not implemented in this class.
	 * 
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	@Override
	void undeleteDB() throws FrameworkException, ApiException, ApiServerException {
		throwMethodNotImplemented( "undeleteDB" );
	}
}
