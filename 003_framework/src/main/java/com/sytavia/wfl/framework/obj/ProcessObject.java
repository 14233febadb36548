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

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* WorkFLow process: base class for all process objects which are <b>not</b> process instances
*/
public abstract class ProcessObject extends WriteableObject {
	private static final Log log = LogFactory.getLog(ProcessObject.class);
	
	/**
	 * Integer.MIN_VALUE means "not set" here and for processId; isRunTime, getProcess and the lazy
	 * getters test for exactly this value, so 0 or -1 cannot stand in for it.
	 */
	private int processInstanceId	= Integer.MIN_VALUE;
	private int processId			= Integer.MIN_VALUE;
	
	/** process instance object */
	protected ProcessInstance	processInstance	= null;

	/** a collection of all following objects returned from the server 
	 *  in form of the process object itselves */
	private ArrayList nextObjects		= null;
    /**
     * A separate cache for the execution-flow successors, filled once by getNextExecProcessObjects
     * and never reset here.
     */
    private ArrayList nextExecObjects	=null;
		
	/** a collection of all preceding objects returned from the server 
	 *  in form of the process object itselves */
     private Vector prevObjects		= null;

         /** type of the object */
	private int type								= START;
	/** sequence number of the object */
	private int sequenceNumber						= Integer.MIN_VALUE;
    private int sequenceType = Integer.MIN_VALUE;
	/** name of the object */
	protected String name;
	protected String code;
	/** coordinates of the object in the graph */
	private Rectangle position						= null;
	/** information text of the object */
	protected String informationText							= null;	
	
	/** a vector that holds all agents */
	private Vector agents							= null;
	/** UId of the active work item */
    private String activeWorkItemUId				= null;
	/** The visibility defines if the step is visible for the end user in the worklist.
		Possible values are 0 (invisible) or 1 (visible) */
	private int visibility							= Integer.MIN_VALUE;
    
	private boolean isAutoStartable					= false;
	
	/** constants for the sequence type of the object */
	public final static int START = 1;
	public final static int ORDINARY = 2;
	public final static int FINAL = 3;
	
	/** constants for the object type */
	public final static int MANUAL_ACTIVITY   = 1;
	public final static int AUTOMATIC_AGENT     = 2;
	/**
	 * AUTOMATIC_AGENT and AUTOMATIC_ACTIVITY share the value 2, so the two names cannot be told
	 * apart by value.
	 */
	public final static int AUTOMATIC_ACTIVITY  = 2;
	public final static int MANUAL_SPLIT 	  = 3;
	public final static int RULE_BASED_SPLIT   = 4;
	public final static int AUTOMATIC_SPLIT  = 5;
	public final static int STANDARD_JOIN 	  = 6;
	public final static int RULE_BASED_JOIN   = 7;
	public final static int AUTOMATIC_RULE_BASED   = 8;
	public final static int AUTORELEASE_ACTIVITY = 9;
        
         /** visibility values of the object */
        public static final int INVISIBLE       = 0;
        public static final int VISIBLE         = 1;
                
        /** context of the object in runtime: process instance */
        public static final int PROCESS_INSTANCE        = 1;

	/** server function codes used inside accessor methods */	
	protected static final int PI_PROCESS_OBJECT_GET           = 1509;
	private static final int PI_GET_NEXT_PROCESS_OBJECTS		  = 1510;
	private static final int PI_PROCESS_OBJECT_GET_REACHABLE_WI= 1511;
	private static final int PI_GET_PREV_PROCESS_OBJECTS		  = 1513;
	private static final int PI_GET_NEXT_EXEC_PROCESS_OBJECTS   = 1514;	
	
	/** blocks and slots used inside accessor methods */
	protected static final int UNNAMED			= -1;
	protected static final int BLOCK1			= 1;
	protected static final int BLOCK2			= 2;
	protected static final int BLOCK3			= 3;
	
	protected static final int OBJECT_ID				= 1;
	protected static final int OBJECT_TYPE			= 2;
	protected static final int OBJECT_NAME			= 3;
	protected static final int OBJECT_CODE			= 4;
	protected static final int RELATION_TYPE 		= 5;
	protected static final int SEQUENCE_TYPE		= 6;
	protected static final int SKIP_PARTICIPANTS	= 7;
	protected static final int NO_AD_HOC_TRISTATE   = 8;
    protected static final int FCFS                 = 9;
	protected static final int INFORMATION_TEXT		= 10;
	protected static final int ROUTE_ID				= 11;
	protected static final int PARTICIPANT_TYPE 	= 12;
	protected static final int POSITION_TYPE 		= 13;
	protected static final int PARTICIPANT_ID 		= 14;
	protected static final int CONCURRENCY_MODE	= 16;
	protected static final int INSTRUCTION		= 17;
	protected static final int OWNER_ID			= 18;
 	protected static final int DEFINED_AT_BUILD_OR_RUNTIME = 41;
	protected static final int RELEASE_INFO     	= 42;
	protected static final int DEFINED_USER_ID     	= 43;	
	
	protected static final int TIMER_ID				= 20;
	protected static final int TIMEOUT				= 21;

	protected static final int AGENT_TYPE	 		= 22;
	protected static final int AGENT_NAME 			= 23;
	protected static final int FILE_NAME 			= 24;
	protected static final int EXTENSION 			= 25;
	protected static final int PROCESSINSTANCE_ID	= 26;
	protected static final int AGENT_INFO			= 27;
	protected static final int TIMER_AGENT_TYPE 	= 28;
	protected static final int TIMER_AGENT_NAME 	= 29;
	protected static final int TIMER_FILE_NAME 	= 30;
	protected static final int TIMER_EXTENSION 	= 31;
	protected static final int TIMER_AGENT_INFO	= 32;
	protected static final int RESTARTABLE		= 33;
	protected static final int WORKITEM_ID		= 34;
        protected static final int LOCATION        		= 35;
	protected static final int EXEC_TYPE       		= 36;
        protected static final int TIMER_LOCATION       	= 37;
	protected static final int TIMER_EXEC_TYPE      	= 38;
    protected static final int IS_VISIBLE               = 39;
    protected static final int AUTO_START               = 40;
	protected static final int IS_PROCESS		   	= 45;
        protected static final int HAS_TRANSFER_PARTICIPANTS	= 46; 
        protected static final int FORCE_TRANSFER_MODE          = 47;
        protected static final int EXPAND_MODE                 = 48;
    protected static final int NEED_PASSWORD                 = 49;
    protected static final int HISTORY_LOG                 = 50;
    protected static final int FUNCTION_RIGHT_GUID                 = 51;
	protected static final int PARTICIPANT_ONLY_ONCE			= 52;
	protected static final int PROCESS_OBJECT_ONLY_ONCE			= 53;
	
	protected static final int PROCESS_OBJECT_DELETE	= 5526;
	
    static {
		// object definitions for ProcessObject 
		List sndSlots, rcvSlots;
		List sndBlocks, rcvBlocks;
		ApiDefinition definition;

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(  1, null, 3, false));
		
		rcvSlots = new ArrayList();
		// The delete function sends only a single slot with id 1 and expects no reply slots.
		definition = new ApiDefinition(2, "ManualActivity", PROCESS_OBJECT_DELETE, sndSlots, rcvSlots);
        addDefinition(definition);
		
		// object definitions for ProcessObject 
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot( PROCESSINSTANCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
                sndSlots.add(new ApiSlot( IS_PROCESS, "1", 3, false));
                sndBlocks = new ArrayList();
		// All requests send one unnamed block holding the ids listed above.
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( OBJECT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( OBJECT_NAME, null, 1, false));
        rcvSlots.add(new ApiSlot( OBJECT_CODE, null, 1, false));
		rcvSlots.add(new ApiSlot( RELATION_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SEQUENCE_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SKIP_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NO_AD_HOC_TRISTATE, null, 3, false));
        rcvSlots.add(new ApiSlot( FCFS, null, 3, false));
		rcvSlots.add(new ApiSlot( RESTARTABLE, null, 3, false));		
        rcvSlots.add(new ApiSlot( INFORMATION_TEXT, null, 1, false));
        rcvSlots.add(new ApiSlot( IS_VISIBLE, null, 3, false));
        rcvSlots.add(new ApiSlot( AUTO_START, null, 3, false));
        rcvSlots.add(new ApiSlot( HAS_TRANSFER_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NEED_PASSWORD, null, 3, false));
        rcvSlots.add(new ApiSlot( HISTORY_LOG, "", 1, false));
        rcvSlots.add(new ApiSlot( FUNCTION_RIGHT_GUID, "", 1, false));
        rcvSlots.add(new ApiSlot( PROCESS_OBJECT_ONLY_ONCE, "0", 3, false, 9));
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( TIMER_EXEC_TYPE, null, 3, '\f', false));
		// BLOCK1 carries one record per process object, including the timer columns read by
		// loadProcessTimerData.
		rcvBlocks.add(new ApiBlock(BLOCK1, 1, "\r", rcvSlots));
		rcvSlots = new ArrayList(); 
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, '\f', false));
		// BLOCK2 carries agent records keyed by OBJECT_ID and is matched per object in loadData.
		rcvBlocks.add(new ApiBlock(BLOCK2, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(  OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( ROUTE_ID, null, 3, false));
        rcvSlots.add(new ApiSlot( PARTICIPANT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( POSITION_TYPE, null, 3, false));
	    rcvSlots.add(new ApiSlot( PARTICIPANT_ID, null, 3, false));
	    rcvSlots.add(new ApiSlot( CONCURRENCY_MODE, null, 3, false));
		rcvSlots.add(new ApiSlot( INSTRUCTION, null, 1, false));
		rcvSlots.add(new ApiSlot( OWNER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( DEFINED_AT_BUILD_OR_RUNTIME, null, 3, false));
		rcvSlots.add(new ApiSlot( RELEASE_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( DEFINED_USER_ID, null, 3, false));
		
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));		
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( FORCE_TRANSFER_MODE, "-1", 3, false));
		rcvSlots.add(new ApiSlot( PARTICIPANT_ONLY_ONCE, null, 3, '\f', false));
		// BLOCK3 carries participant records keyed by OBJECT_ID together with their route, timer
		// and agent columns.
		rcvBlocks.add(new ApiBlock(BLOCK3, 0, "\r\t\0", rcvSlots));
		definition = new ApiDefinition(2, "ProcessObject", PI_PROCESS_OBJECT_GET, false, sndBlocks, rcvBlocks);
                // The definitions whose replies are read through record sets are switched to raw
                // mode; the reachable work item definition is not.
                definition.setRawMode(true);
		addDefinition(definition);	
	
		//ApiDefinition
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot( PROCESSINSTANCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		// The trailing true marks WORKITEM_ID as optional in the send block, which lets the
		// previous-object lookup omit it.
		sndSlots.add(new ApiSlot( WORKITEM_ID, null, 1, true));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( OBJECT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( OBJECT_NAME, null, 1, false));
        rcvSlots.add(new ApiSlot( OBJECT_CODE, null, 1, false));
		rcvSlots.add(new ApiSlot( RELATION_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SEQUENCE_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SKIP_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NO_AD_HOC_TRISTATE, null, 3, false));
        rcvSlots.add(new ApiSlot( FCFS, null, 3, false));
		rcvSlots.add(new ApiSlot( RESTARTABLE, null, 3, false));		
        rcvSlots.add(new ApiSlot( INFORMATION_TEXT, null, 1, false));
        rcvSlots.add(new ApiSlot( IS_VISIBLE, null, 3, false));
        rcvSlots.add(new ApiSlot( AUTO_START, null, 3, false));
        rcvSlots.add(new ApiSlot( HAS_TRANSFER_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NEED_PASSWORD, null, 3, false));
        rcvSlots.add(new ApiSlot( HISTORY_LOG, "", 1, false));
        rcvSlots.add(new ApiSlot( FUNCTION_RIGHT_GUID, "", 1, false));
        rcvSlots.add(new ApiSlot( PROCESS_OBJECT_ONLY_ONCE, "0", 3, false, 9));
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( TIMER_EXEC_TYPE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK1, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList(); 
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK2, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(  OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( ROUTE_ID, null, 3, false));
        rcvSlots.add(new ApiSlot( PARTICIPANT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( POSITION_TYPE, null, 3, false));
	    rcvSlots.add(new ApiSlot( PARTICIPANT_ID, null, 3, false));
	    rcvSlots.add(new ApiSlot( CONCURRENCY_MODE, null, 3, false));
		rcvSlots.add(new ApiSlot( INSTRUCTION, null, 1, false));
		rcvSlots.add(new ApiSlot( OWNER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( DEFINED_AT_BUILD_OR_RUNTIME, null, 3, false));
		rcvSlots.add(new ApiSlot( RELEASE_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( DEFINED_USER_ID, null, 3, false));
		
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));		
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( FORCE_TRANSFER_MODE, "-1", 3, false));
		rcvSlots.add(new ApiSlot( PARTICIPANT_ONLY_ONCE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK3, 0, "\r\t\0", rcvSlots));
		definition = new ApiDefinition(2, "ProcessObject", PI_GET_NEXT_PROCESS_OBJECTS, false, sndBlocks, rcvBlocks);
		definition.setRawMode(true);
                addDefinition(definition);

                //ApiDefinition
                sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot( PROCESSINSTANCE_ID, null, 3, false));
                sndSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		rcvSlots = new ArrayList(); 
		// The reply is a list of work item ids in an unnamed block, read by reachableWorkItems.
		rcvSlots.add(new ApiSlot( WORKITEM_ID, null, 1, false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));
		definition = new ApiDefinition(2, "ProcessObject", PI_PROCESS_OBJECT_GET_REACHABLE_WI, false, sndBlocks, rcvBlocks);
                addDefinition(definition);
		
		// ApiDefinition
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot( PROCESSINSTANCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		sndSlots.add(new ApiSlot( WORKITEM_ID, null, 1, true));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( OBJECT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( OBJECT_NAME, null, 1, false));
        rcvSlots.add(new ApiSlot( OBJECT_CODE, null, 1, false));
		rcvSlots.add(new ApiSlot( RELATION_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SEQUENCE_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SKIP_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NO_AD_HOC_TRISTATE, null, 3, false));
        rcvSlots.add(new ApiSlot( FCFS, null, 3, false));
		rcvSlots.add(new ApiSlot( RESTARTABLE, null, 3, false));		
        rcvSlots.add(new ApiSlot( INFORMATION_TEXT, null, 1, false));
        rcvSlots.add(new ApiSlot( IS_VISIBLE, null, 3, false));
        rcvSlots.add(new ApiSlot( AUTO_START, null, 3, false));
        rcvSlots.add(new ApiSlot( HAS_TRANSFER_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NEED_PASSWORD, null, 3, false));
        rcvSlots.add(new ApiSlot( HISTORY_LOG, "", 1, false));
        rcvSlots.add(new ApiSlot( FUNCTION_RIGHT_GUID, "", 1, false));
        rcvSlots.add(new ApiSlot( PROCESS_OBJECT_ONLY_ONCE, "0", 3, false, 9));
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( TIMER_EXEC_TYPE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK1, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList(); 
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK2, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(  OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( ROUTE_ID, null, 3, false));
        rcvSlots.add(new ApiSlot( PARTICIPANT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( POSITION_TYPE, null, 3, false));
	    rcvSlots.add(new ApiSlot( PARTICIPANT_ID, null, 3, false));
	    rcvSlots.add(new ApiSlot( CONCURRENCY_MODE, null, 3, false));
		rcvSlots.add(new ApiSlot( INSTRUCTION, null, 1, false));
		rcvSlots.add(new ApiSlot( OWNER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( DEFINED_AT_BUILD_OR_RUNTIME, null, 3, false));
		rcvSlots.add(new ApiSlot( RELEASE_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( DEFINED_USER_ID, null, 3, false));
		
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));		
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( FORCE_TRANSFER_MODE, "-1", 3, false));
		rcvSlots.add(new ApiSlot( PARTICIPANT_ONLY_ONCE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK3, 0, "\r", rcvSlots));
		definition = new ApiDefinition(2, "ProcessObject", PI_GET_PREV_PROCESS_OBJECTS, false, sndBlocks, rcvBlocks);
		definition.setRawMode(true);
        addDefinition(definition);	
        
		// ApiDefinition
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot( PROCESSINSTANCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		sndSlots.add(new ApiSlot( WORKITEM_ID, null, 1, true));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( OBJECT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( OBJECT_NAME, null, 1, false));
        rcvSlots.add(new ApiSlot( OBJECT_CODE, null, 1, false));
		rcvSlots.add(new ApiSlot( RELATION_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SEQUENCE_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( SKIP_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NO_AD_HOC_TRISTATE, null, 3, false));
        rcvSlots.add(new ApiSlot( FCFS, null, 3, false));
		rcvSlots.add(new ApiSlot( RESTARTABLE, null, 3, false));		
        rcvSlots.add(new ApiSlot( INFORMATION_TEXT, null, 1, false));
        rcvSlots.add(new ApiSlot( IS_VISIBLE, null, 3, false));
        rcvSlots.add(new ApiSlot( AUTO_START, null, 3, false));
        rcvSlots.add(new ApiSlot( HAS_TRANSFER_PARTICIPANTS, null, 3, false));
        rcvSlots.add(new ApiSlot( NEED_PASSWORD, null, 3, false));
        rcvSlots.add(new ApiSlot( HISTORY_LOG, "", 1, false));
        rcvSlots.add(new ApiSlot( FUNCTION_RIGHT_GUID, "", 1, false));
        rcvSlots.add(new ApiSlot( PROCESS_OBJECT_ONLY_ONCE, "0", 3, false, 9));
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_AGENT_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( TIMER_LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( TIMER_EXEC_TYPE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK1, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList(); 
		rcvSlots.add(new ApiSlot( OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK2, 0, "\r", rcvSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(  OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( ROUTE_ID, null, 3, false));
        rcvSlots.add(new ApiSlot( PARTICIPANT_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot( POSITION_TYPE, null, 3, false));
	    rcvSlots.add(new ApiSlot( PARTICIPANT_ID, null, 3, false));
	    rcvSlots.add(new ApiSlot( CONCURRENCY_MODE, null, 3, false));
		rcvSlots.add(new ApiSlot( INSTRUCTION, null, 1, false));
		rcvSlots.add(new ApiSlot( OWNER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( DEFINED_AT_BUILD_OR_RUNTIME, null, 3, false));
		rcvSlots.add(new ApiSlot( RELEASE_INFO, null, 1, false));
		rcvSlots.add(new ApiSlot( DEFINED_USER_ID, null, 3, false));
		
		rcvSlots.add(new ApiSlot( TIMER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot( TIMEOUT, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( AGENT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( FILE_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot( EXTENSION, null, 1, false));		
		rcvSlots.add(new ApiSlot( AGENT_INFO, null, 1, false));
                rcvSlots.add(new ApiSlot( LOCATION, null, 3, false));
                rcvSlots.add(new ApiSlot( EXEC_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot( FORCE_TRANSFER_MODE, "-1", 3, false));
		rcvSlots.add(new ApiSlot( PARTICIPANT_ONLY_ONCE, null, 3, '\f', false));
		rcvBlocks.add(new ApiBlock(BLOCK3, 0, "\r\t\0", rcvSlots));
		definition = new ApiDefinition(2, "ProcessObject", PI_GET_NEXT_EXEC_PROCESS_OBJECTS, false, sndBlocks, rcvBlocks);
		definition.setRawMode(true);
                addDefinition(definition);	
    }

    /**
     * Constructs an empty process object.
     */
    public ProcessObject(Session session) 
    		throws FrameworkException, ApiException, ApiServerException {

		super(session);
    	// State 5 marks a new, empty object. The getters test for it and never call the accessor
    	// for such an object.
    	setState(5);
    }
    
    /**
     * Constructs a process object.
     * 
     * @param session server session
     * @param id the object id
     */
    public ProcessObject(Session session, int id) 
    		throws FrameworkException, ApiException, ApiServerException {
    	
		super(session);
    	setId(id);
    	// State 2 marks an object known only by id, so the first getter call loads its attributes
    	// through the accessor.
    	setState(2);
    }

    protected int getProcessInstanceId() throws FrameworkException, ApiException, ApiServerException {
        return this.processInstanceId;
    }
    
    protected ApiResult executeProcessObjectGet() throws FrameworkException, ApiException, ApiServerException {
    	testForValidKey();
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessObject", ProcessObject.PI_PROCESS_OBJECT_GET);
        ApiRecord rec = fun.getRecordDefinition();
        // A process instance id takes precedence. With one set, the request is flagged
        // PROCESS_INSTANCE (1). Otherwise the process id is sent in the same slot and flagged 2.
        if (getProcessInstanceId() != Integer.MIN_VALUE) {
	        rec.addValue(ProcessObject.PROCESSINSTANCE_ID, getProcessInstanceId());
	        rec.addValue(ProcessObject.IS_PROCESS, ProcessObject.PROCESS_INSTANCE);
        } else {
	        rec.addValue(ProcessObject.PROCESSINSTANCE_ID, getProcessId());
	        rec.addValue(ProcessObject.IS_PROCESS, 2);
        }
        rec.addValue(ProcessObject.OBJECT_ID, getId());
        fun.addRecord(rec);
        ApiResult res = execute(fun);
        return res;
    }
    
    protected int getProcessId() throws FrameworkException, ApiException, ApiServerException {
        return this.processId;
    }
    
    public ProcessInstance getProcessInstance() throws FrameworkException, ApiException, ApiServerException {
        // Returns null when the object is not bound to an instance. Otherwise a new
        // ProcessInstance is built on each call and carries the active work item id.
        if (processInstanceId == Integer.MIN_VALUE) {
            return null;
        }
        ProcessInstance processInstance = 
            new ProcessInstance(getSession(), processInstanceId);
        processInstance.setActiveWorkItemUId(activeWorkItemUId);
        return processInstance;
    }
    
    /**
	 * Gets the <code>Process</code> object the current object belongs to.<br>
	 * 
	 * @return process
	 * <p>Returned object can be empty.
	 */
	public Process getProcess() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled()) {
			log.debug("ProcessObject.getProcess - enter");
		}
		Process proc;
    	if (log.isDebugEnabled()) {
    		log.debug("ProcessObject.getProcess: pi=" + processInstance + "; proc-id=" + processId);
    	}
		// Without a process id, the process is taken from the instance, which is created from
		// processInstanceId and cached in processInstance for later calls.
		if (processId == Integer.MIN_VALUE) {
 	    	if (processInstance == null) {
		    	processInstance = new ProcessInstance(getSession(), processInstanceId);
		    }
			return processInstance.getProcess();
    	} else {
    		// The session cache is checked first, so repeated calls for the same process id can
    		// return a shared Process object.
    		proc = getSession().getCacheProcess(processId);
    		if (proc == null) {
    			return new Process(getSession(), processId);
    		} else { 
    			return proc;
    		}
    	}
    }
    
    protected void setProcessInstanceId(int processInstanceId) throws FrameworkException {
        this.processInstanceId = processInstanceId;
    }
    
    protected void setProcessId(int processId) throws FrameworkException {
        this.processId = processId;
    }

    protected void setActiveWorkItemUId(String activeWorkItemUId) throws FrameworkException {
    	this.activeWorkItemUId = activeWorkItemUId;
    }
    
    protected String getActiveWorkItemUId() throws ApiException, ApiServerException, FrameworkException {
    	return this.activeWorkItemUId;
    }
    
    /**
     * Returns an enumeration of the next process objects (
     * <code>ProcessObject</code> objects) following this object. It can be an
     * Enumeration of a single element only.<br>
     * The order of the objects in the vector is the same as in the process
     * instance graph.<br>
     * The relation between following process objects is a one-step one. The
     * relation between following process objects and work items is of
     * one-to-many {1:N} type.<br>
     * The returned enumeration is unspecified (on what work item this method is
     * to be called), so the user must resolve themselves the right content of
     * enumeration.
     * 
     * @return an <code>Enumeration</code> of all following process objects
     */
    public Enumeration enumNextProcessObjects() 
	    	throws FrameworkException, ApiException, ApiServerException {
	    
	    return enumNextProcessObjects(null);
    }
    
    /**
     * Returns an enumeration of the next process objects (
     * <code>ProcessObject</code> objects) following this object. It can be an
     * Enumeration of a single element only.<br>
     * The order of the objects in the vector is the same as in the process
     * instance graph.<br>
     * The relation between following process objects is a one-step one. The
     * relation between following process objects and work items is of
     * one-to-many {1:N} type.<br>
     * 
     * @param workItemId a valid work item id
     * 
     * @return an <code>Enumeration</code> of all following process objects
     */
    public Enumeration enumNextProcessObjects(String workItemId) 
    		throws FrameworkException, ApiException, ApiServerException {
    	
        return Collections.enumeration(getNextProcessObjects(workItemId));
    }
    
    /**
     * Returns an Vector containing the next for this object.<br>
     * The order of the objects in the Vector is the same as in the process
     * instance graph. The returned Vector is unspecified (on what work
     * item this method is to be called), so the user must resolve themselves
     * the right content of Vector.
     * 
     * @return a <code>Collection</code> containing all following process objects 
     */
    public Collection getNextProcessObjects()
    		throws FrameworkException, ApiException, ApiServerException {

        return getNextProcessObjects(null);
    }

    /**
     * Creates the vector lazily, so agents stays null until the first agent is added.
     */
    private void addAgent(Agent aAgent){
		if (agents == null){
			agents = new Vector();	
		}
		agents.addElement(aAgent);
	}
	    
    /**
     * Returns an Vector containing the next process objects for this object.<br>
     * The order of the objects in the Vector is the same as in the process
     * instance graph.<br>
     * 
     * @param workItemId a valid work item id
     * 
     * @return a <code>Collection</code> containing all following process objects 
     */
    public Collection getNextProcessObjects(String workItemId) 
    		throws FrameworkException, ApiException, ApiServerException {

    	// The list is assigned before the server call, so the result is cached on the first call.
    	// Later calls return the same list whatever workItemId they pass. If the id check below
    	// throws, the empty list stays cached and later calls return it without throwing.
    	if (nextObjects == null) {
    		nextObjects = new ArrayList(1);
	        if (processInstanceId == Integer.MIN_VALUE) 
	        	throw new FrameworkException(49);
	        ProcessObject processObject = null;
	        ApiRecordSet rs = null;
	        Enumeration enumR = null;
	        Participant participant = null;
	        ProcessTimer processTimer = null;
	        Agent agent = null;
	        ApiFunction fun;
	        ApiRecord rec;
	        fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessObject", ProcessObject.PI_GET_NEXT_PROCESS_OBJECTS);
	        rec = fun.getRecordDefinition();
	        rec.addValue(ProcessObject.PROCESSINSTANCE_ID, processInstanceId);
	        rec.addValue(ProcessObject.OBJECT_ID, getId());
	        // An explicit work item id overrides the active one. If both are null, a null value is
	        // added to the optional WORKITEM_ID slot.
	        if (workItemId != null) {
	            rec.addValue(ProcessObject.WORKITEM_ID, workItemId);
	        } else {
	            rec.addValue(ProcessObject.WORKITEM_ID, activeWorkItemUId);
	        }
	        fun.addRecord(rec);
	        ApiResult res = execute(fun);
			if (res != null) {
		        rs = res.getRecordSet(ProcessObject.BLOCK1);
		        enumR = rs.enumRecords();
		        while (enumR.hasMoreElements()) {
		            rec = (ApiRecord) enumR.nextElement();
		            // The type codes match the object-type constants: 1 manual, 2 and 8 automatic,
		            // 3 to 5 split, 6 and 7 join, 9 auto-release.
		            switch (rec.getValue(ProcessObject.OBJECT_TYPE).asInt()) {
		                case 1:
		                    // Manual activities share this object's cached processInstance and
		                    // create it on first need. The other kinds each get a fresh
		                    // ProcessInstance.
		                    if (processInstance == null) {
		                        processInstance = new ProcessInstance(getSession(), processInstanceId);
		                    }
		                    processObject = new ManualActivity(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            processInstance);
		                    break;
		                case 2:
		                case 8:
		                    processObject = new AutomaticActivity(getSession(),  rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            new ProcessInstance(getSession(), processInstanceId));
		                    break;
		                case 3:
		                case 4:        
		                case 5:   
		                    processObject = new Split(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            new ProcessInstance(getSession(), processInstanceId));
		                    break;
		                case 6:
		                case 7:
		                    processObject = new Join(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            new ProcessInstance(getSession(), processInstanceId));
		                    break;
		                case 9:
		            		if (processInstanceId != Integer.MIN_VALUE) {
		            			processObject = new AutoReleaseActivity(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		            				new ProcessInstance(getSession(), processInstanceId));
		            		} else {
		            			//activity belongs to process
		            			processObject = new AutoReleaseActivity(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		            				new Process(getSession(), getProcessId()));		            			
		            		}
		            		break;
		            }
		            // The whole BLOCK2 and BLOCK3 record sets are handed to every object; loadData
		            // picks out the records whose OBJECT_ID matches.
		            processObject.loadData(rec, res.getRecordSet(ProcessObject.BLOCK2), res.getRecordSet(ProcessObject.BLOCK3));
		            // The active work item is handed on, so the returned objects can in turn query
		            // their own successors without an explicit id.
		            if (activeWorkItemUId != null) {
		            	processObject.setActiveWorkItemUId(activeWorkItemUId);
		            }
		            nextObjects.add(processObject);
		        }	        	
			}
    	}
        return nextObjects;
    }

    public Enumeration reachableWorkItems() 
    		throws ApiException, ApiServerException, FrameworkException {
    	
    	testForValidKey();
    	ApiFunction fun = null;
		ApiResult res = null;
		ApiRecord rec = null;
		ApiRecordSet set = null;
		Enumeration enumR = null;
		List workItems = new ArrayList();

	    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessObject", ProcessObject.PI_PROCESS_OBJECT_GET_REACHABLE_WI);
	    rec = fun.getRecordDefinition();
	    rec.addValue(ProcessObject.PROCESSINSTANCE_ID, processInstanceId);
	    rec.addValue(ProcessObject.OBJECT_ID, getId());
	    fun.addRecord(rec);
	    res = execute(fun);
	    if (res != null) {
		    set = res.getRecordSet(ProcessObject.UNNAMED);
		    enumR = set.enumRecords();
		    while (enumR.hasMoreElements()) {
		    	rec = (ApiRecord) enumR.nextElement();
		    	// Records with an empty work item id are skipped, so the enumeration holds only
		    	// real work items and may be empty.
		    	if (rec.getValue(ProcessObject.WORKITEM_ID).asString().length() != 0) {
		    		workItems.add(new WorkItem(getSession(), rec.getValue(ProcessObject.WORKITEM_ID).asString()));
		    	}
		    }
	    }
		
    	// The list is built fresh on each call; it is not cached, unlike the next and previous
    	// object lists.
    	return Collections.enumeration(workItems);
    }

    
    /**
     * Returns an enumeration of the preceding process objects 
     * (<code>ProcessObject</code> objects) for this object.<br>
     * The order of the objects in the vector is the same as in the process
     * instance graph.<br>
     * The relation between preceding process objects is a one-step one. The
     * relation between objects and work items is of many-to-one {N:1}
     * type. The returned enumeration is unspecified (on what work item this
     * method is to be called), so the user must resolve themselves the right
     * content of enumeration.
     * 
     * @return an <code>Enumeration</code> of all preceding process objects
     */
    public Enumeration enumPreviousProcessObjects() 
	    	throws FrameworkException, ApiException, ApiServerException {
	    return enumPreviousProcessObjects(null);
	}
    
    /**
     * Returns an enumeration of the preceding process objects 
     * (<code>ProcessObject</code> objects) for this object.<br>
     * The order of the objects in the vector is the same as in the process
     * instance graph.<br>
     * The relation between preceding process objects is a one-step one. The
     * relation between objects and work items is of many-to-one {N:1}
     * type.
     * 
     */    
    public Enumeration enumPreviousProcessObjects(String workItemUId)
    		throws FrameworkException, ApiException, ApiServerException {
    	
    	// The vector is cached on the first call like nextObjects, so a later call with a
    	// different workItemUId returns the first result.
    	if (prevObjects == null) {
    		prevObjects = new Vector(6,2);
	        if (processInstanceId == Integer.MIN_VALUE) 
	        	throw new FrameworkException(49);
	        ProcessObject processObject = null;
	        ApiRecordSet rs = null;
	        Enumeration enumR = null;
	        Participant participant = null;
	        ProcessTimer processTimer = null;
	        Agent agent = null;
	        ApiFunction fun;
	        ApiRecord rec;
	        fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessObject", ProcessObject.PI_GET_PREV_PROCESS_OBJECTS);
	        rec = fun.getRecordDefinition();
	        rec.addValue(ProcessObject.PROCESSINSTANCE_ID, processInstanceId);
	        rec.addValue(ProcessObject.OBJECT_ID, getId());
	        // Unlike the "next" lookups, this one does not fall back to activeWorkItemUId. With no
	        // argument, the work item slot is left empty, which the send definition allows because
	        // it marks WORKITEM_ID as optional.
	        if (workItemUId != null) {
	        	//not obligatory
	            rec.addValue(ProcessObject.WORKITEM_ID, workItemUId);
	        }
	        fun.addRecord(rec);
			ApiResult res = execute(fun);
			if (res != null) {
		        rs = res.getRecordSet(ProcessObject.BLOCK1);
		        enumR = rs.enumRecords();
		        while (enumR.hasMoreElements()) {
		            rec = (ApiRecord) enumR.nextElement();
		            switch (rec.getValue(ProcessObject.OBJECT_TYPE).asInt()) {
		                case 1:
		                    if (processInstance == null) {
		                        processInstance = new ProcessInstance(getSession(), processInstanceId);
		                    }
		                    processObject = new ManualActivity(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            processInstance);
		                    break;
		                case 2:
		                case 8:
		                    processObject = new AutomaticActivity(getSession(),  rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            new ProcessInstance(getSession(), processInstanceId));
		                    break;
		                case 3:
		                case 4:        
		                case 5:   
		                    processObject = new Split(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            new ProcessInstance(getSession(), processInstanceId));
		                    break;
		                case 6:
		                case 7:
		                    processObject = new Join(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		                            new ProcessInstance(getSession(), processInstanceId));
		                    break;
		                case 9:
		            		if (processInstanceId != Integer.MIN_VALUE) {
		            			processObject = new AutoReleaseActivity(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		            				new ProcessInstance(getSession(), processInstanceId));
		            		} else {
		            			//activity belongs to process
		            			processObject = new AutoReleaseActivity(getSession(), rec.getValue(ProcessObject.OBJECT_ID).asInt(),
		            				new Process(getSession(), getProcessId()));		            			
		            		}
		            		break;
		            }
		            processObject.loadData(rec, res.getRecordSet(ProcessObject.BLOCK2), res.getRecordSet(ProcessObject.BLOCK3));
		            if (activeWorkItemUId != null) {
		            	processObject.setActiveWorkItemUId(activeWorkItemUId);
		            }
		            prevObjects.addElement(processObject);
		        }	        	
			}
    	}
    	// Each call returns a new enumeration over the same cached vector.
    	return prevObjects.elements();
    }    

    /**
     * Returns an enumeration of the next for this object in execution flow. The
     * Enumeration can be a multi objects(rule-based activity, incoming
     * parameter of a join<br>
     * The order of the objects in the vector is the same as in the process
     * instance graph.<br>
     * The relation between following process objects is a one-step one.<br>
     * The returned enumeration is unspecified (on what work item this method is
     * to be called), so the user must resolve themselves the right content of
     * enumeration.<br>
     * 
     * @return an <code>Enumeration</code> of all following process objects in a
     *         execution flow
     */
    public Enumeration enumNextExecProcessObjects()
	    	throws FrameworkException, ApiException, ApiServerException {
        return enumNextExecProcessObjects(null);
    }

    /**
     * Returns an enumeration of the next for this object in execution flow. The
     * Enumeration can be a multi objects(rule-based activity, incoming
     * parameter of a join<br>
     * The order of the objects in the vector is the same as in the process
     * instance graph.<br>
     * The relation between following process objects is a one-step one.<br>
     * 
     * @param workItemId a valid work item id
     * 
     * @return an <code>Enumeration</code> of all following process objects in a
     *         execution flow
     */
	public Enumeration enumNextExecProcessObjects(String workItemId)
			throws FrameworkException, ApiException, ApiServerException {

        return Collections.enumeration(getNextExecProcessObjects(workItemId));
    }

    /**
     * Returns an Vector containing the next for this object. The order of
     * the objects in the Vector is the same as in the process instance graph.
     * The returned Vector is unspecified (on what work item this method is to
     * be called), so the user must resolve themselves the right content of
     * Vector .
     * 
     * @return a <code>Vector</code> containing all following process objects in a
     *         execution flow
     */
    public Collection getNextExecProcessObjects() throws FrameworkException,
                    ApiException, ApiServerException {
        return getNextExecProcessObjects(null);
    }

    /**
     * Returns an Vector containing the next for this object. The order of
     * the objects in the Vector is the same as in the process instance graph.
     * 
     * @param workItemId a valid work item id
     * 
     * @return a <code>Vector</code> containing all following process objects in a
     *         execution flow
     */
	public Collection getNextExecProcessObjects(String workItemId)
			throws FrameworkException, ApiException, ApiServerException {

		if (log.isDebugEnabled()) {
			log.debug("ProcessObject.getNextExecProcessObjects - enter: "
					+ workItemId);
		}
		// Cached on the first call; the workItemId of later calls has no effect once the list
		// exists.
		if (nextExecObjects == null) {
			nextExecObjects = new ArrayList(2);
			if (processInstanceId == Integer.MIN_VALUE)
				throw new FrameworkException(49);
			ProcessObject processObject = null;
			ApiRecordSet rs = null;
			Enumeration enumR = null;
			Participant participant = null; // not used
			ProcessTimer processTimer = null; // not used
			Agent agent = null; // not used
			ApiFunction fun;
			ApiRecord rec;
			fun = new ApiFunction(getSession().getApiSystemSave(),
					"ProcessObject",
					ProcessObject.PI_GET_NEXT_EXEC_PROCESS_OBJECTS);
			rec = fun.getRecordDefinition();
			rec.addValue(ProcessObject.PROCESSINSTANCE_ID, processInstanceId);
			rec.addValue(ProcessObject.OBJECT_ID, getId());
			if (workItemId != null) {
				rec.addValue(ProcessObject.WORKITEM_ID, workItemId);
			} else {
				rec.addValue(ProcessObject.WORKITEM_ID, activeWorkItemUId);
			}
			fun.addRecord(rec);
			ApiResult res = execute(fun);
			if (res != null) {
				rs = res.getRecordSet(ProcessObject.BLOCK1);
				enumR = rs.enumRecords();
				while (enumR.hasMoreElements()) {
					rec = (ApiRecord) enumR.nextElement();
					switch (rec.getValue(ProcessObject.OBJECT_TYPE).asInt()) {
					case 1:
						if (processInstance == null) {
							processInstance = new ProcessInstance(getSession(),
									processInstanceId);
						}
						processObject = new ManualActivity(getSession(), rec
								.getValue(ProcessObject.OBJECT_ID).asInt(),
								processInstance);
						break;
					case 2:
					case 8:
						processObject = new AutomaticActivity(getSession(), rec
								.getValue(ProcessObject.OBJECT_ID).asInt(),
								new ProcessInstance(getSession(),
										processInstanceId));
						break;
					// The execution-flow lookup maps the same type codes as the other lookups.
					case 3:
					case 4:
					case 5:
						processObject = new Split(getSession(), rec.getValue(
								ProcessObject.OBJECT_ID).asInt(),
								new ProcessInstance(getSession(),
										processInstanceId));
						break;
					case 6:
					case 7:
						processObject = new Join(getSession(), rec.getValue(
								ProcessObject.OBJECT_ID).asInt(),
								new ProcessInstance(getSession(),
										processInstanceId));
						break;
					case 9:
						if (processInstanceId != Integer.MIN_VALUE) {
							processObject = new AutoReleaseActivity(getSession(), rec.getValue(
								ProcessObject.OBJECT_ID).asInt(),
								new ProcessInstance(getSession(), processInstanceId));
						} else {
							//activity belongs to process
	            			processObject = new AutoReleaseActivity(getSession(), rec.getValue(
	            				ProcessObject.OBJECT_ID).asInt(),
	            				new Process(getSession(), getProcessId()));		            			
	            		}
						break;
					}
					processObject.loadData(rec, res.getRecordSet(ProcessObject.BLOCK2),
							 res.getRecordSet(ProcessObject.BLOCK3));
					if (activeWorkItemUId != null) {
						processObject.setActiveWorkItemUId(activeWorkItemUId);
					}
					nextExecObjects.add(processObject);
				}
			}
		}
		return nextExecObjects;
	}
	    
    /**
     * adds one next process object; normally no user calls are required
     */
    public void addNextProcessObject(ProcessObject nextObject) 
    		throws FrameworkException, ApiException, ApiServerException {
        // If this runs before getNextProcessObjects, nextObjects is no longer null, so that method
        // skips the server fetch and returns only the objects added here.
        if (nextObjects == null) {
            nextObjects = new ArrayList(2);
        }
        nextObjects.add(nextObject);
    }
	
	/*ProcessObject.getType
	 * Returns the type of the process object 
	 *
	 * In addition to the general types START, ORDINARY and FINAL three 
	 * additional types are defined which may be applied only to one kind 
	 * of process object, some to activities, others to splits or joins 
	 * (mutually exclusive). The types MANUAL_ACTIVITY for activity, 
	 * MANUAL_SPLIT for split and STANDARD_JOIN for join are the standard
	 * ones.
	 *
	 * @return special value describing the type of the process object
	 */
	public int getType() 
			throws FrameworkException, ApiException, ApiServerException {
		
		// Holds the value loaded from OBJECT_TYPE, or START (1) for an object that was never
		// loaded.
		return type;
	}

	/**
	 * Sets the type of the process object; normally no user calls are  
	 * required
	 *
	 * @param type enumeration of classifications of process object variants 
	 */
	public void setType(int type) throws FrameworkException {
		this.type = type;
	}

	/**
	 * Returns the sequence number of the process object
	 *
	 * @return an integer number
	 */
	public int getSequenceNumber() 
			throws FrameworkException, ApiException, ApiServerException {
		
		// The server is asked only for an object that is not new (state 5) and does not belong to
		// a process definition (processId unset). Otherwise the locally held field is returned as
		// is.
		if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
			accessor(sequenceNumber);
		return sequenceNumber;
	}

	/**
	 * Sets the sequence number of the process object; normally no user calls  
	 * are required
	 *
	 * @param sequenceNumber the number
	 */
	public void setSequenceNumber(int sequenceNumber) 
			throws FrameworkException {

		this.sequenceNumber = sequenceNumber;
	}

    /**
     * Returns <strong>true</strong> if this is the start object of a process,
     * otherwise <strong>false</strong> is returned
     * 
     * @return <code>true</code> for the process start, <code>false</code> otherwise
     */
    public boolean isStart() throws FrameworkException, ApiException, ApiServerException {
    	if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
		    accessor(sequenceType);
    	// Compares against START (1), one of the sequence constants, not the object-type
    	// constants.
    	return (sequenceType == START);
    }

    /**
     * Returns <strong>true</strong> if this is the final object of a process,
     * otherwise <strong>false</strong> is returned
     * 
     * @return <code>true</code> for the process end, <code>false</code> otherwise
     */
    public boolean isFinal() throws FrameworkException, ApiException, ApiServerException {
    	if (getState() != 5 &&
    	    processId == Integer.MIN_VALUE)
    	    	accessor(sequenceType);
        // FINAL is 3; any other sequence value, including Integer.MIN_VALUE when never loaded,
        // gives false.
        return sequenceType == FINAL;
    }

    /**
     * Sets the type of the process object to start; normally no user calls  
     * are required
     *
     */
    public void setStart() throws FrameworkException {
    	// The call is ignored for a FINAL, STANDARD_JOIN (6) or RULE_BASED_JOIN (7) type. FINAL
    	// equals 3, the same value as MANUAL_SPLIT, so a type of 3 is also left unchanged.
    	if (type != FINAL && type != STANDARD_JOIN && type != RULE_BASED_JOIN)
		    sequenceType = START;
	}

    public void setSequenceType(int sequenceType) throws FrameworkException {

        this.sequenceType = sequenceType;
    }
    
    public int getSequenceType() 
    		throws ApiException, FrameworkException, ApiServerException {
    	if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
			accessor(sequenceType);
        return sequenceType;
    }

    /**
     * Returns the name of the process object as attribute
     * 
     * @return the name
     */
    public String getName() 
	    	throws FrameworkException, ApiException, ApiServerException {

        if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
				accessor(name);
        return name;
    }

    /**
     * Sets the name of the process object; normally no user calls  
     * are required
     *
     * @param name the name
     */
    public void setName(String name) throws FrameworkException {

        this.name = name;
    }

     /**
     * Returns the code of the process object as attribute
     *
     * @return the code
     */
    public String getCode() throws FrameworkException, ApiException, ApiServerException {

        if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
				accessor(name);
        return code;
    }

    /**
     * Sets the code of the process object; normally no user calls  
     * are required
     *
     * @param code the code
     */
    public void setCode(String code) throws FrameworkException {

        this.code = code;
    }
    
    /**
     * Returns the rectangle occupied in the graph plane by the  
     * representation of the process object
     *
     * @return the position
     */
    public Rectangle getPosition() 
	    	throws FrameworkException, ApiException, ApiServerException {

        // Position is never loaded from the server here, so it stays null until setPosition is
        // called.
        return position;
    }

    /**
     * Sets the rectangle occupied in the graph plane by the  
     * representation of the process object; normally no user calls  
     * are required
     *
     * @param position the position
     */
    public void setPosition(Rectangle position) throws FrameworkException {

        this.position = position;
    }

    /**
     * Returns the information text of the process object as attribute
     *
     * @return the information text
     */
    public String getInformationText() 
	    	throws FrameworkException, ApiException, ApiServerException {

        if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
				accessor(informationText);
        return informationText;
    }
    
    /**
     * Sets the information text of the process object; normally no user calls  
     * are required
     *
     * @param informationText the information text
     */
    public void setInformationText(String informationText) throws FrameworkException {

    	this.informationText = informationText;
    }
    
    /**
	 * Returns an object <code>Agent</code> associated with the process object
	 * 
	 * @return the object <code>Agent</code>
	 */
	public Agent getAgent() 
			throws FrameworkException, ApiException, ApiServerException {
		if (getState() != 5 &&
	        processId == Integer.MIN_VALUE)
			accessor(agents);
		// Returns only the first agent; null when no agent is known or the list is empty.
		if (agents == null || agents.size() == 0){
			return null;
		}		
		Agent agent = (Agent) agents.firstElement();
		return agent;
	}


	/**
	 * Returns the enumeration of <code>Agent</code> objects associated with the
	 * process object
	 * 
	 * @return an enumeration of objects <code>Agent</code>
	 */
	public Enumeration enumAgents() 
			throws FrameworkException, ApiException, ApiServerException {
		if (getState() != 5 &&
	        processId == Integer.MIN_VALUE)
			accessor(agents);
		// Returns null rather than an empty enumeration when no agent was ever added, so callers
		// must check for null.
		if (agents == null) return null;
		return agents.elements();
	}

	/**
	 * Associates an object <code>Agent</code> to the object process. A 
	 * process object may be associated with more than one agent.
	 * 
	 * @param agent the object <code>Agent</code>
	 */
	public void setAgent(Agent agent) throws FrameworkException {
		// Appends rather than replaces, so calling this twice leaves two agents and getAgent still
		// returns the first.
		if (agents == null){
			agents = new Vector();	
		}
		agents.addElement(agent);
	}
/**
	 * Associates objects <code>Agent</code> to the object process. A 
	 * ProcessObject may be associated with more than one agent.
	 * 
	 * @param agentsEnum the Enumeration of objects <code>Agent</code>
	 */
	public void setAgents(Enumeration agentsEnum) throws FrameworkException {
		// Agents are appended to any already held. The enumeration is consumed and must contain
		// only Agent instances, or the cast throws.
		if (agents == null){
			agents = new Vector();	
		}
		while (agentsEnum.hasMoreElements()){
			Agent aAgent = (Agent)agentsEnum.nextElement();
			agents.addElement(aAgent);
		}
	}	

/**
     * Sets the visibility of the step in the worklist.
     * 
     * Possible values is as follows:
     * INVISIBLE
     * VISIBLE
     */
    public void setVisibility(int visibility) throws FrameworkException 
    {
    	// Values other than VISIBLE (1) and INVISIBLE (0) are dropped silently. A field that was
    	// never set stays at Integer.MIN_VALUE.
    	if (visibility == VISIBLE || visibility == INVISIBLE){
        	this.visibility = visibility;
    	}
    }
    
/**
     * Gets the visibility of the step in the worklist.
     * 
     * Possible values is as follows:
     * INVISIBLE	= not visible
     * VISIBLE	= visible
     *
     * @return visibility of the object as an integer
     */
    public int getVisibility() 
	    	throws FrameworkException, ApiException, ApiServerException {
        if (getState() != 5 &&
            processId == Integer.MIN_VALUE)
			accessor(visibility);
        return visibility;
        
    }

	/**
	* sets the isAutoStartable-flag of the current object.
	* 
	* @param isAutoStartable indicating that an activity is autostartable
	*/
	public void setAutoStartable(boolean isAutoStartable) 
			throws FrameworkException {
		this.isAutoStartable = isAutoStartable;
	}
    
	/**
	* gets the autostartable-flag of the current object.
	* 
	* @return isAutoStartable returns true or false
	*/
	public boolean isAutoStartable() throws FrameworkException {
		return isAutoStartable;
	}

    /**
     * This method initializes a process object and its agents from the server records
     */
    
    void loadData(ApiRecord rec, ApiRecordSet agentBlock, ApiRecordSet participantBlock)
		throws FrameworkException, ApiServerException, ApiException {
		
    	// The name and code are read as strings, and the sequence type and type as integers, from
    	// the BLOCK1 record of this object.
    	setName(rec.getValue(ProcessObject.OBJECT_NAME).asString());
    	setSequenceType(rec.getValue(ProcessObject.SEQUENCE_TYPE).asInt());
		setType(rec.getValue(ProcessObject.OBJECT_TYPE).asInt());
		setCode(rec.getValue(ProcessObject.OBJECT_CODE).asString());
		setInformationText(rec.getValue(ProcessObject.INFORMATION_TEXT).asString());
		// setVisibility ignores values other than 0 and 1, so an unexpected server value leaves
		// the previous visibility in place.
		setVisibility(rec.getValue(ProcessObject.IS_VISIBLE).asInt());
        // Only the value 1 counts as auto-startable; 0 or any other value gives false.
        setAutoStartable(rec.getValue(ProcessObject.AUTO_START).asInt() == 1);
		
		// The agent block holds the agent records of every object in the reply, so each record is
		// matched against this object's id before an Agent is built.
		Enumeration e = agentBlock.enumRecords();
           while (e.hasMoreElements()) {
               ApiRecord r = (ApiRecord) e.nextElement();
               int n = r.getValue(ProcessObject.OBJECT_ID).asInt();
               if (n == getId() && r.getValue(ProcessObject.AGENT_TYPE).asInt() != 0) {
    		        Agent agent = new Agent(getSession(), n);
    		        // Agent type 1 marks an executable; any other value, including unknown ones,
    		        // is treated as a script.
    		        if (r.getValue(ProcessObject.AGENT_TYPE).asInt() == 1) {
    			        agent.setExecutable();
    		        } else {
    			        agent.setScript();
    		        }
    		        agent.setName(r.getValue(ProcessObject.AGENT_NAME).asString());
    		        agent.setFileName4Server(r.getValue(ProcessObject.FILE_NAME).asString());
    		        agent.setExtension(r.getValue(ProcessObject.EXTENSION).asString());
    		        agent.setInformationText(r.getValue(ProcessObject.AGENT_INFO).asString());
                    agent.setExecutionLocation(r.getValue(ProcessObject.LOCATION).asInt());
                    agent.setExecutionType(r.getValue(ProcessObject.EXEC_TYPE).asInt());
    		        // State 3 marks the agent as filled from server data, so it is not fetched
    		        // again.
    		        agent.setState(3);
    		        addAgent(agent);
               }
           }
    } 
    
    protected ProcessTimer loadProcessTimerData(ApiRecord rec)
    throws ApiException, FrameworkException {
    	 // A TIMER_ID of 0 means the object has no timer, and null is returned.
    	 if (rec.getValue(ProcessObject.TIMER_ID).asInt() != 0) {
			ProcessTimer processTimer = new ProcessTimer(getSession(), rec.
				getValue(ProcessObject.TIMER_ID).asInt());
			// The timer's agent is created with the timer id, not a separate agent id.
			Agent agent = new Agent(getSession(), rec.getValue(ProcessObject.TIMER_ID).asInt());
			processTimer.setTimeout(rec.getValue(ProcessObject.TIMEOUT).asInt());
            if (rec.getValue(ProcessObject.TIMER_AGENT_TYPE).asInt() == 1) {
			 	agent.setExecutable();
			} else {
				 agent.setScript();
			 }
			 agent.setName(rec.getValue(ProcessObject.TIMER_AGENT_NAME).asString());
			 agent.setFileName4Server(rec.getValue(ProcessObject.TIMER_FILE_NAME).asString());
			 agent.setExtension(rec.getValue(ProcessObject.TIMER_EXTENSION).asString());
			 agent.setInformationText(rec.getValue(ProcessObject.TIMER_AGENT_INFO).asString());
             agent.setExecutionLocation(rec.getValue(ProcessObject.TIMER_LOCATION).asInt());
             agent.setExecutionType(rec.getValue(ProcessObject.TIMER_EXEC_TYPE).asInt());
			 processTimer.setAgent(agent);
			 return processTimer;
		 }
		 return null;
	}
    
    /**
	 * Returns a string containing the type of the process object
     * 
     * @param type an integer number (flag) describing the type of the 
     * process object
     * 
     * @return a string explaining the type of the process object
     */
    public static String typeToString(int type) {

        switch (type) {
            case 1:
                return "manual activity";
            case 2:
            case 8:
                return "automatic activity";
            case 3:
            case 4:
            case 5:
                return "split";
            case 6:
            case 7:
                return "join";
			case 9:
				return "autorelease activity";
            default:
                return "activity of unknown type";
        }
    }

    /* getRuntimeObject is used to read a RunTime object with only one call. 
     * The implementation is done in the different classes */
    protected abstract void getRuntimeObject()
		throws FrameworkException, ApiException, ApiServerException;
    
    /**
     * Final so subclasses cannot bypass the check. Only runtime objects, bound to an instance or a
     * process, can be read; any other object raises error 54.
     */
    @Override
    final void getDB(int attributes) throws FrameworkException, ApiException, ApiServerException {
		if (isRunTime()) {
			getRuntimeObject();
		} else {
			throw new FrameworkException(54, "table status is not longer supported");
		}
    }
    /**
     * The accessor is triggered only for runtime objects; for others this call does nothing.
     */
    protected void runTimeProcessObjectAccessor(java.lang.Object attribute) throws FrameworkException, ApiException, ApiServerException {
		if (isRunTime())
			accessor(attribute);
    }
    protected void runTimeProcessObjectAccessor(int attribute) throws FrameworkException, ApiException, ApiServerException {
		if (isRunTime())
			accessor(attribute);
	}
	protected boolean isRunTime() throws FrameworkException, ApiException, ApiServerException {
		// An object is runtime as soon as either id is set; both still at Integer.MIN_VALUE means
		// a stand-alone object.
		if (getProcessInstanceId() == Integer.MIN_VALUE && getProcessId() == Integer.MIN_VALUE) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Process objects cannot be created, deleted, undeleted or updated through this class; each of
	 * these operations throws.
	 */
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException {
		throwMethodNotImplemented("createDB");
    }
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
		throwMethodNotImplemented("deleteDB");
		// Never reached when throwMethodNotImplemented throws; present only to satisfy the return
		// type.
		return false;
    }
	@Override
	void undeleteDB() throws FrameworkException, ApiException, ApiServerException {
		throwMethodNotImplemented("undeleteDB");
    }
	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException {
		throwMethodNotImplemented("updateDB");
	}
		
}
