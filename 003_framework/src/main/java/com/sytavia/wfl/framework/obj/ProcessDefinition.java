package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A <code>ProcessDefinition</code> is a process model blueprint for a WorkFlow Center process.
 * It defines the order of the components that <code>ProcessInstance</code> objects consist of,
 * as well as the rules by which the process advances.<br>
 * <br>A <code>ProcessDefinition</code> is linked with a <code>Process</code> and an <code>Actor</code>
 * which may be its owner.
 * <br>ProcessObject objects are to be created by using the corresponding constructors, and
 * these objects must then be added to the process definition by using this method:
 * {@link #addProcessObject(ProcessObject)}.<br>
 * Furthermore, a ProcessDefinition is linked with its Transition objects.
 */
public class ProcessDefinition extends WriteableObject
{
  // --- fields ---
  private static final Log				log				= LogFactory.getLog(ProcessDefinition.class);
	private	int					processId				= Integer.MIN_VALUE;
	private int         processTransferType = Integer.MIN_VALUE;
	private	String				processName				= null;
	private	DateTime			activeFrom				= null;
	private	List<ProcessObject>		processObjects			= new Vector<ProcessObject>();
	private List<ProcessObject>		startProcessObjects		= new Vector<ProcessObject>();
	private List<Transition>	transitions				= new Vector<Transition>();
	private	ProcessTimer		timer					= null;
	private	int					piId					= Integer.MIN_VALUE;
	private	int					version					= Integer.MIN_VALUE;
	private Actor				owner					= null;
	// --- constants ---
	public static final int		STATUS_ACTIVE			= 0;
	public static final int		STATUS_FUTURE			= 1;
	public static final int		STATUS_PAST				= 2;
	public static final int		STATUS_INCOMPLETE		= 3;

	private static final int		PROCESS_DEFINITION_CREATE_UPDATE                    = 6000;
	private static final int		PROCESS_DEFINITION_GET              				= 6001;
	private static final int  PD_TRANSITION_GET               						= 6005;

	private static final int	HEADER								=	-1;
	private static final int	BLOCK1								=	1;
	private static final int	BLOCK2								=	2;
	private static final int	BLOCK3								=	3;
	private static final int	BLOCK4								=	4;
	private static final int	BLOCK5								=	5;
	private static final int  BLOCK6                =	6;
	private static final int  BLOCK7                =	7;
	private static final int  BLOCK8                =	8;
	private static final int  BLOCK9                =	9;
	private static final int	BLOCK10							  =	10;
	private static final int	BLOCK11 						  =	11;
	private static final int	BLOCK12 						  =	12;
	
	private static final int	PROCESS_ID						=	1;
	private static final int	ACTIVE_FROM     			=	2;
	private static final int	PROCESS_DEFINITION_ID	=	3;
	private static final int	PROCESS_OBJECT_TYPE		=	7;
	private static final int	PROCESS_OBJECT_NAME		=	8;
	private static final int	SEQUENCE_TYPE					=	9;
	private static final int	RELATION_TYPE					=	10;
	private static final int	PROCESS_OBJECT_ID			=	11;    // = SequenceNumber
	private static final int	PROCESS_OBJECT_CODE   =	12;
	private static final int	TRANSITION_CONDITION	=	13;
	private static final int  PARTICIPANT_ID			=	14;
	private static final int	PARTICIPANT_TYPE			=	15;
	private static final int	POSITION_TYPE					=	16;
	private static final int	CONCURRENCY						=	17;
	
	private static final int	POSITION_TOP					=	19;
	private static final int	POSITION_LEFT	      =	20;
	private static final int	POSITION_BOTTOM				=	21;
	private static final int	POSITION_RIGHT   			=	22;
	private static final int  INFORMATION_TEXT			=	23;
	private static final int  TIMEOUT								=	24;
	private static final int  EXTENSION							=	25;

	private static final int  AGENT_TYPE						=	27;
	private static final int  AGENT_NAME						=	28;
	private static final int  FILE_NAME             =	29;
	private static final int  FROM_PROCESS_OBJECT_ID=	30;
	private static final int  TO_PROCESS_OBJECT_ID	=	31;
	private static final int  PARTICIPANT_OWNER_ID	=	32;
	private static final int  DUMMY                 = 33;
	private static final int  PROCESS_NAME          =	34;
	private static final int  ROUTE_ID							=	35;
	private static final int  TIMER_ID							=	36;
	private static final int  RIGHT_ID							=	37;
	private static final int  INSTRUCTION						=	38;

	private static final int  SKIP_PARTICIPANTS		  =	40;
	private static final int  NO_AD_HOC_TRISTATE	  =	41;
	private static final int  FCFS                  =	42;

	private static final int  RESTARTABLE           = 46;
	private static final int  AGENT_INFO						=	47;
	private static final int  EXECUTION_LOCATION		=	48;
	private static final int  EXECUTION_TYPE				=	49;
	private static final int  PROCESS_DEFINITION_OWNER_ID	=	50;
	private static final int  IS_VISIBLE            =	52;
	private static final int  AUTO_START            =	53;
	private static final int  STATE									=	54;
	private static final int  HAS_TRANSFER_PARTICIPANTS	 = 55;
	private static final int  TEMPLATE_ID								 = 56;
	private static final int  FORCE_TRANSFER_MODE				 = 57;
	private static final int	ONLY_ONCE         			 = 58;
	private static final int	NEED_PASSWORD               = 59;
	private static final int	HISTORY_LOG                 = 60;
	private static final int	FUNCTION_RIGHT_GUID         = 61;
	private static final int  TRANSITION_NAME             = 62;
	private static final int	SOURCE_ANCHOR_INDEX         = 63;
	private static final int	DESTINATION_ANCHOR_INDEX    = 64;
	private static final int	TRANSITION_INTERPOLATION_POINTS    = 65;
	private static final int	PIID												=	66;
	private	static final int	VERSION											= 67;
	private static final int	TRANSFER_TYPE               = 68;
  private static final int AGENT_ID = 69;
  private static final int EXPAND_MODE = 70;
  private static final int INCOMPLETE_FLAG = 71;
  private static final int PARTICIPANT_PROCESS_OBJECT_ID   = 73;
  private static final int TIMER_PROCESS_OBJECT_ID   = 74;
  private static final int AGENT_PROCESS_OBJECT_ID   = 75;
  private static final int TRANSFER_PARTICIPANTS_PROCESS_OBJECT_ID   = 76;
  private static final int TEMPLATES_PROCESS_OBJECT_ID   = 77;
  private static final int PROCESS_OBJECT_ONLY_ONCE   = 78;

  static
	{
		List sndBlocks, sndSlots, rcvBlocks, rcvSlots;
		ApiDefinition definition;

		//  ApiFunction (PROCESS_DEFINITION_GET) input
		sndBlocks	= new ArrayList();

		//  ApiFunction Header
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID, "0", 3, false));
		sndSlots.add(new ApiSlot(PROCESS_DEFINITION_ID, null, 3, true));
		sndBlocks.add(new ApiBlock(HEADER, 1, '\0', sndSlots));

		//  ApiFunction output Block 1
		rcvBlocks	= new ArrayList();
		rcvSlots	= new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_DEFINITION_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(PROCESS_ID, null, 3, false)); 
		rcvSlots.add(new ApiSlot(PROCESS_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(ACTIVE_FROM, null, 2, false)); 
		rcvSlots.add(new ApiSlot(PROCESS_DEFINITION_OWNER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(STATE, null, 3, false)); 
		rcvSlots.add(new ApiSlot(TRANSFER_TYPE, null, 3, false)); 
		// The last argument appears to be the minimum compatibility level for the slot; VERSION
		// and PIID come with level 6, and the only-once flags with level 9.
		rcvSlots.add(new ApiSlot(VERSION, "0", 3, false, 6)); 
		// PIID ends the single block 1 record, so it carries the record terminator.
		rcvSlots.add(new ApiSlot(PIID, "0", 3, "\r\n", false, 6)); 
		rcvBlocks.add(new ApiBlock(BLOCK1, 1, "\r\n", rcvSlots)); 

	    //  ApiFunction output Block 2
		rcvSlots	= new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_TYPE, null, 3, false)); 
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_CODE, null, 1, false));
		rcvSlots.add(new ApiSlot(RELATION_TYPE, null, 3, false)); 
		rcvSlots.add(new ApiSlot(SEQUENCE_TYPE, null, 3, false)); 
		rcvSlots.add(new ApiSlot(SKIP_PARTICIPANTS, null, 3, false));
		rcvSlots.add(new ApiSlot(NO_AD_HOC_TRISTATE, null, 3, false)); 
		rcvSlots.add(new ApiSlot(FCFS, null, 3, false)); 
		rcvSlots.add(new ApiSlot(POSITION_TOP, null, 3, false)); 
		rcvSlots.add(new ApiSlot(POSITION_LEFT, null, 3, false)); 
		rcvSlots.add(new ApiSlot(POSITION_BOTTOM, null, 3, false));
		rcvSlots.add(new ApiSlot(POSITION_RIGHT, null, 3, false)); 
		rcvSlots.add(new ApiSlot(INFORMATION_TEXT, null, 1, false)); 
		rcvSlots.add(new ApiSlot(RESTARTABLE, null, 3, false));
		rcvSlots.add(new ApiSlot(IS_VISIBLE, null, 3, false)); 
		rcvSlots.add(new ApiSlot(AUTO_START, null, 3, false)); 
		rcvSlots.add(new ApiSlot(HAS_TRANSFER_PARTICIPANTS, null, 3, false));
		rcvSlots.add(new ApiSlot(NEED_PASSWORD, null, 3, false)); 
		rcvSlots.add(new ApiSlot(HISTORY_LOG, "", 1, false)); 
		rcvSlots.add(new ApiSlot(FUNCTION_RIGHT_GUID, "", 1, false)); 
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ONLY_ONCE, "0", 3, false, 9)); 
		rcvBlocks.add(new ApiBlock(BLOCK2, 0, "\r\n", rcvSlots)); 
		
		//  ApiFunction output Block 3
		rcvSlots	= new ArrayList();
		rcvSlots.add(new ApiSlot(FROM_PROCESS_OBJECT_ID, null, 3, false)); 
		rcvSlots.add(new ApiSlot(TO_PROCESS_OBJECT_ID, null, 3, false)); 
		rcvSlots.add(new ApiSlot(RIGHT_ID, null, 3, false)); 
		rcvSlots.add(new ApiSlot(INFORMATION_TEXT, null, 1, false)); 
		rcvSlots.add(new ApiSlot(TRANSITION_CONDITION, null, 1, false));
		rcvSlots.add(new ApiSlot(TRANSITION_NAME, null, 1, false)); 
		rcvSlots.add(new ApiSlot(SOURCE_ANCHOR_INDEX, null, 3, false)); 
		rcvSlots.add(new ApiSlot(DESTINATION_ANCHOR_INDEX, null, 3, false));
		rcvSlots.add(new ApiSlot(TRANSITION_INTERPOLATION_POINTS, null, 1, false)); 
		rcvBlocks.add(new ApiBlock(BLOCK3, 0, "\r\n", rcvSlots)); 
		
		//  ApiFunction output Block 4
		rcvSlots	= new ArrayList();
		// Block 4 rows come back per participant, and PARTICIPANT_PROCESS_OBJECT_ID points to the
		// owning activity's id.
		rcvSlots.add(new ApiSlot(PARTICIPANT_PROCESS_OBJECT_ID, null, 3, true)); 
		rcvSlots.add(new ApiSlot(ROUTE_ID, null, 3, true)); 
		rcvSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, true)); 
		rcvSlots.add(new ApiSlot(POSITION_TYPE, null, 3, true)); 
		rcvSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, true)); 
		rcvSlots.add(new ApiSlot(CONCURRENCY, null, 3, true));
		rcvSlots.add(new ApiSlot(INSTRUCTION, null, 1, true)); 
		rcvSlots.add(new ApiSlot(PARTICIPANT_OWNER_ID, null, 3, true)); 
		rcvSlots.add(new ApiSlot(TIMER_ID, null, 3, true)); 
		rcvSlots.add(new ApiSlot(TIMEOUT, null, 3, true)); 
		rcvSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		rcvSlots.add(new ApiSlot(AGENT_NAME, null, 1, true)); 
		rcvSlots.add(new ApiSlot(FILE_NAME, null, 1, true)); 
		rcvSlots.add(new ApiSlot(EXTENSION, null, 1, true)); 
		rcvSlots.add(new ApiSlot(AGENT_INFO, null, 1, true)); 
		rcvSlots.add(new ApiSlot(EXECUTION_LOCATION, null, 3, true));
		rcvSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		rcvSlots.add(new ApiSlot(FORCE_TRANSFER_MODE, null, 3, false));
		rcvSlots.add(new ApiSlot(ONLY_ONCE, null, 3, false));
		rcvBlocks.add(new ApiBlock(BLOCK4, 0, "\r\n", rcvSlots)); 

		//  ApiFunction output Block 5
		rcvSlots	= new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ID, null, 3, true));
		rcvSlots.add(new ApiSlot(TIMER_ID, null, 3, true)); 
		rcvSlots.add(new ApiSlot(TIMEOUT, null, 3, true)); 
		rcvSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		rcvSlots.add(new ApiSlot(AGENT_NAME, null, 1, true)); 
		rcvSlots.add(new ApiSlot(FILE_NAME, null, 1, true)); 
		rcvSlots.add(new ApiSlot(EXTENSION, null, 1, true));
		rcvSlots.add(new ApiSlot(AGENT_INFO, null, 1, true)); 
		rcvSlots.add(new ApiSlot(EXECUTION_LOCATION, null, 3, true)); 
		rcvSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		rcvBlocks.add(new ApiBlock(BLOCK5, 0, "\r\n", rcvSlots)); 

		// ApiFunction output Block 6
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ID, null, 3, true));
		rcvSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		rcvSlots.add(new ApiSlot(AGENT_NAME, null, 1, true));
		rcvSlots.add(new ApiSlot(FILE_NAME, null, 1, true));
		rcvSlots.add(new ApiSlot(EXTENSION, null, 1, true));
		rcvSlots.add(new ApiSlot(AGENT_INFO, null, 1, true));
		rcvSlots.add(new ApiSlot(EXECUTION_LOCATION, null, 3, true));
		rcvSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		rcvBlocks.add(new ApiBlock(BLOCK6, 0, "\r\n", rcvSlots));
		  
		// ApiFunction output Block 7
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(TIMER_ID, null, 3, true));
		rcvSlots.add(new ApiSlot(TIMEOUT, null, 3, true));
		rcvSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		rcvSlots.add(new ApiSlot(AGENT_NAME, null, 1, true));
		rcvSlots.add(new ApiSlot(FILE_NAME, null, 1, true));
		rcvSlots.add(new ApiSlot(EXTENSION, null, 1, true));
		rcvSlots.add(new ApiSlot(AGENT_INFO, null, 1, true));
		rcvSlots.add(new ApiSlot(EXECUTION_LOCATION, null, 3, true));
		rcvSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		rcvBlocks.add(new ApiBlock(BLOCK7, 1, "\r\n", rcvSlots));
		
		// ApiFunction output Block 8
		rcvSlots = new ArrayList();
		// DUMMY slots keep the field layout of blocks 8 to 10 so that blocks 11 and 12 are read at
		// the right offsets, even though the values are never used.
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvBlocks.add(new ApiBlock(BLOCK8, 0, "\r\n", rcvSlots));
		  
		// ApiFunction output Block 9
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvBlocks.add(new ApiBlock(BLOCK9, 0, "\r\n", rcvSlots));
		
		// ApiFunction output Block 10
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 1, true));
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, true));  
		rcvBlocks.add(new ApiBlock(BLOCK10, 0, "\r\n", rcvSlots));

		// ApiFunction output Block 11
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ID, null, 3, true));
		rcvSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, true)); 
		rcvSlots.add(new ApiSlot(POSITION_TYPE, null, 3, true)); 
		rcvSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, true)); 
		rcvBlocks.add(new ApiBlock(BLOCK11, 0, "\r\n", rcvSlots));
		
		// ApiFunction output Block 12
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ID, null, 3, true));
		rcvSlots.add(new ApiSlot(TEMPLATE_ID, null, 3, true)); 
		rcvBlocks.add(new ApiBlock(BLOCK12, 0, "\r\n", rcvSlots));

		definition	= new ApiDefinition(2, "ProcessDefinition", PROCESS_DEFINITION_GET, false, sndBlocks, rcvBlocks);
		// Raw mode is enabled for get and save, but not for the transition lookup below.
		definition.setRawMode(true);
		addDefinition(definition);	
	}
	
	static
	{
		List sndBlocks, sndSlots, rcvBlocks, rcvSlots;
		ApiDefinition definition;

		//  ApiFunction (PROCESS_DEFINITION_CREATE_UPDATE) input
		sndBlocks	= new ArrayList();

		//  ApiFunction Block 1
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID, "0", 3, false));
		sndSlots.add(new ApiSlot(PROCESS_NAME, null, 1, false));
		sndSlots.add(new ApiSlot(ACTIVE_FROM, "", 2, false));
		sndSlots.add(new ApiSlot(INCOMPLETE_FLAG, "0", 3, false));
		sndSlots.add(new ApiSlot(PROCESS_DEFINITION_OWNER_ID, null, 3, false));
		sndSlots.add(new ApiSlot(TRANSFER_TYPE, "1", 3, false));
		// PIID is sent only from level 6 on; older servers get the default 0.
		sndSlots.add(new ApiSlot(PIID, "0", 3, true, 6));
		sndBlocks.add(new ApiBlock(BLOCK1, false, '\r', sndSlots));

		//  ApiFunction Block 2
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_OBJECT_ID, null, 3, true));
		// A padding field between the object id and its type, always sent as 0.
		sndSlots.add(new ApiSlot(DUMMY, "0", 3, true));
		sndSlots.add(new ApiSlot(PROCESS_OBJECT_TYPE, "1", 3, true));
		sndSlots.add(new ApiSlot(PROCESS_OBJECT_NAME, "", 1, true));
		sndSlots.add(new ApiSlot(PROCESS_OBJECT_CODE, "", 1, true));
		sndSlots.add(new ApiSlot(RELATION_TYPE, "1", 3, true));
		sndSlots.add(new ApiSlot(SEQUENCE_TYPE, "2", 3, true));
		sndSlots.add(new ApiSlot(SKIP_PARTICIPANTS, "0", 3, true));
		sndSlots.add(new ApiSlot(NO_AD_HOC_TRISTATE, "0", 3, true));
		sndSlots.add(new ApiSlot(FCFS, "0", 3, true));
		sndSlots.add(new ApiSlot(POSITION_TOP, "0", 3, true));
		sndSlots.add(new ApiSlot(POSITION_LEFT, "0", 3, true));
		sndSlots.add(new ApiSlot(POSITION_BOTTOM, "0", 3, true));
		sndSlots.add(new ApiSlot(POSITION_RIGHT, "0", 3, true));
		sndSlots.add(new ApiSlot(INFORMATION_TEXT, "", 1, true));
		sndSlots.add(new ApiSlot(RESTARTABLE, "0", 3, true));
		sndSlots.add(new ApiSlot(IS_VISIBLE, "1", 3, true));
		sndSlots.add(new ApiSlot(AUTO_START, "0", 3, true));
		sndSlots.add(new ApiSlot(NEED_PASSWORD, "0", 3, true));
		sndSlots.add(new ApiSlot(HISTORY_LOG, "", 1, true));
		sndSlots.add(new ApiSlot(FUNCTION_RIGHT_GUID, "", 1, true));
		sndSlots.add(new ApiSlot(PROCESS_OBJECT_ONLY_ONCE, "0", 3, true, 9));
		sndBlocks.add(new ApiBlock(BLOCK2, true, '\r', sndSlots));

		//  ApiFunction Block 3
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(FROM_PROCESS_OBJECT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(TO_PROCESS_OBJECT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(RIGHT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(INFORMATION_TEXT, null, 1, true));
		sndSlots.add(new ApiSlot(TRANSITION_CONDITION, null, 1, true));
		sndSlots.add(new ApiSlot(TRANSITION_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(SOURCE_ANCHOR_INDEX, null, 3, true));
		sndSlots.add(new ApiSlot(DESTINATION_ANCHOR_INDEX, null, 3, true));
		sndSlots.add(new ApiSlot(TRANSITION_INTERPOLATION_POINTS, null, 1, true));
		sndBlocks.add(new ApiBlock(BLOCK3, true, '\r', sndSlots));

		//  ApiFunction Block 4
		sndSlots	= new ArrayList();
		// FORCE_TRANSFER_MODE defaults to -1 and ONLY_ONCE to an empty value, so participant types
		// that never set them still send a placeholder.
		sndSlots.add(new ApiSlot(PARTICIPANT_PROCESS_OBJECT_ID, "0", 3, true));
		sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, "0", 3, true));
		sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, true));
		sndSlots.add(new ApiSlot(PARTICIPANT_ID, "0", 3, true));
		sndSlots.add(new ApiSlot(CONCURRENCY, "0", 3, true));
		sndSlots.add(new ApiSlot(INSTRUCTION, "", 1, true));
		sndSlots.add(new ApiSlot(TIMEOUT, "0", 3, true));
		sndSlots.add(new ApiSlot(AGENT_ID, "0", 3, true));
		sndSlots.add(new ApiSlot(AGENT_TYPE, "0", 3, true));
		sndSlots.add(new ApiSlot(AGENT_NAME, "", 1, true));
		sndSlots.add(new ApiSlot(FILE_NAME, "", 1, true));
		sndSlots.add(new ApiSlot(EXTENSION, "", 1, true));
		sndSlots.add(new ApiSlot(AGENT_INFO, "", 1, true));
		sndSlots.add(new ApiSlot(EXECUTION_TYPE, "0", 3, true));
		sndSlots.add(new ApiSlot(FORCE_TRANSFER_MODE, "-1", 3, true));
		sndSlots.add(new ApiSlot(ONLY_ONCE, "", 3, true));
		sndBlocks.add(new ApiBlock(BLOCK4, true, '\r', sndSlots));

		//  ApiFunction Block 5
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(TIMER_PROCESS_OBJECT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(TIMEOUT, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(FILE_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(EXTENSION, null, 1, true));
		sndSlots.add(new ApiSlot(AGENT_INFO, null, 1, true));
		sndSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		sndBlocks.add(new ApiBlock(BLOCK5, true, '\r', sndSlots));

		// ApiFunction Block 6
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(AGENT_PROCESS_OBJECT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(FILE_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(EXTENSION, null, 1, true));
		sndSlots.add(new ApiSlot(AGENT_INFO, null, 1, true));
		sndSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		sndBlocks.add(new ApiBlock(BLOCK6, true, '\r', sndSlots));

		// ApiFunction Block 7
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(TIMEOUT, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_TYPE, null, 3, true));
		sndSlots.add(new ApiSlot(AGENT_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(FILE_NAME, null, 1, true));
		sndSlots.add(new ApiSlot(EXTENSION, null, 1, true));
		sndSlots.add(new ApiSlot(AGENT_INFO, null, 1, true));
		sndSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, true));
		sndBlocks.add(new ApiBlock(BLOCK7, false, '\r', sndSlots));

		// ApiFunction Block 8
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndBlocks.add(new ApiBlock(BLOCK8, false, '\r', sndSlots));

		// ApiFunction Block 9
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndBlocks.add(new ApiBlock(BLOCK9, true, '\r', sndSlots));

		// ApiFunction Block 10
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 1, true));
		sndSlots.add(new ApiSlot(DUMMY, null, 3, true));
		sndBlocks.add(new ApiBlock(BLOCK10, true, '\r', sndSlots));

		// ApiFunction Block 11
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(TRANSFER_PARTICIPANTS_PROCESS_OBJECT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, true));
		sndSlots.add(new ApiSlot(POSITION_TYPE, null, 3, true));
		sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(FORCE_TRANSFER_MODE, null, 3, true));
		sndSlots.add(new ApiSlot(EXPAND_MODE, null, 3, true));
		sndBlocks.add(new ApiBlock(BLOCK11, true, '\r', sndSlots));

		// ApiFunction Block 12
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(TEMPLATES_PROCESS_OBJECT_ID, null, 3, true));
		sndSlots.add(new ApiSlot(TEMPLATE_ID, null, 3, true));
		sndBlocks.add(new ApiBlock(BLOCK12, true, '\r', sndSlots));

		//  ApiFunction output
		rcvBlocks	= new ArrayList();
		rcvSlots	= new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(PROCESS_DEFINITION_ID, null, 3, false)); 
		rcvBlocks.add(new ApiBlock(HEADER, false, '\r', rcvSlots));
		
		definition	= new ApiDefinition(2, "ProcessDefinition", PROCESS_DEFINITION_CREATE_UPDATE, false, sndBlocks, rcvBlocks);
		definition.setRawMode(true);
		addDefinition(definition);	
	}
	
	static
	{
		List sndBlocks, sndSlots, rcvBlocks, rcvSlots;

	sndBlocks	= new ArrayList();
	
		// ApiFunction Header
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_DEFINITION_ID, null, 3, false));
		sndBlocks.add(new ApiBlock(HEADER, false, '\t', sndSlots));
		    
	    //  ApiFunction Block 1
		sndSlots	= new ArrayList();
		sndSlots.add(new ApiSlot(FROM_PROCESS_OBJECT_ID, null, 3, false)); 	
		sndSlots.add(new ApiSlot(TO_PROCESS_OBJECT_ID, null, 3, false));
		sndBlocks.add(new ApiBlock(BLOCK1, true, '\0', sndSlots));
		
	    //  ApiFunction output
	    rcvSlots	= new ArrayList();
		rcvSlots.add(new ApiSlot(INFORMATION_TEXT, null, 1, false));
		rcvSlots.add(new ApiSlot(TRANSITION_CONDITION, null, 1, false)); 
		rcvSlots.add(new ApiSlot(RIGHT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(FROM_PROCESS_OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(TO_PROCESS_OBJECT_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(TRANSITION_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(SOURCE_ANCHOR_INDEX, null, 3, false));
		rcvSlots.add(new ApiSlot(DESTINATION_ANCHOR_INDEX, null, 3, false));
		rcvSlots.add(new ApiSlot(TRANSITION_INTERPOLATION_POINTS, null, 1, "\r\n", false));
	    rcvBlocks = new ArrayList();
		// The reply is a list of transition records in the header block, one per requested from/to
		// pair, in request order.
		rcvBlocks.add(new ApiBlock(HEADER, true, '\0', rcvSlots));
		
		addDefinition(new ApiDefinition(2, "ProcessDefinition", PD_TRANSITION_GET, false, sndBlocks, rcvBlocks));	
	}
	
   /**
	* Initializes a new, empty ProcessDefinition object.
	* The object can be filled and then saved to a Server.
	*
	* @param session The session managing the ProcessDefinition
	* @exception FrameworkException Exception of methods from parallel classes - see the
	*  Framework exception descriptions for details.
	* @exception ApiException Exception thrown by methods from the API class
	*  (i.e. in the communication level) - see the API exception descriptions for details.
	* @exception ApiServerException Exception returned by the Server in the
	*  case of an error - see the Server exception descriptions for details.
	*
	***/
  public ProcessDefinition(Session session)
  throws FrameworkException, ApiException, ApiServerException
  {
      super(session);
  }

	/**
	 * This constructor is rather used internally.
	 * It allows to create a ProcessDefinition instance handle which can be used
	 * to lazily load its attributes on demand.
	 * 
	 * @param session The session handle
	 * @param processId The process id
	 * @param processDefinitionId The ProcessDefinition id
	 * 
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public ProcessDefinition(Session session, int processId, int processDefinitionId)
  throws FrameworkException, ApiException, ApiServerException
  {
      super(session);
      this.processId = processId;
      this.setId(processDefinitionId);
      // State 2 marks this as a handle that has not been loaded yet, so the first accessor call
      // loads the definition, possibly from the cache.
      this.setState(2);	// enable a possible Cache read!
  }

	/**
	 * This constructor is rather used internally.
	 * It allows to create a ProcessDefinition instance handle which can be used
	 * to lazily load its attributes on demand.
	 * 
	 * @param session The session handle
	 * @param processId The process id
	 * 
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
  public ProcessDefinition(Session session, int processId)
  throws FrameworkException, ApiException, ApiServerException
  {
    super(session);
    this.processId = processId;
    this.setState(2);	// enable a possible Cache read!
  }

	// --- object methods ---
	
	/**
	 * Descriptive name to make the object readable.
	 * 
	 * @return class name and definition id as string
	 */
	@Override
	public String toString()
	{
		try
		{
			// getId() may throw on an unusable object; the fallback matches Object.toString so
			// this method always returns a string.
			return getClass().getName() + '-' + getId();
		}
		catch(Exception ex)
		{
			// Must catch all exceptions here as by design this may not fail!
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

   /**
    * This method executes an API-call and saves the ProcessDefinition
    * object to the Server.
    * 
    * This method is an internal routine of this framework and should not be
    * called directly.
    * 
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
   * @exception ApiException Exception thrown by methods from the API class
   *  (i.e. in the communication level) - see the API exception descriptions for details.
   * @exception ApiServerException Exception returned by the Server in the
   *  case of an error - see the Server exception descriptions for details.
    *
    ***/
	private void executeIpCall6000()
	throws FrameworkException, ApiException, ApiServerException
	{
	  ApiFunction				apiFunction			= null;
	  ApiRecord					apiRecord				= null;
	  ApiRecordSet				apiRecordSet		= null;
	  Enumeration				enumRecords				= null;
	  ApiDefinition				apiDefinition		= null;
	  ApiBlock					apiBlock				= null;
	  Enumeration<ApiBlock>	apiBlocks               = null;
	  ApiResult					apiResult			= null;
	
	  // 1. Function Input
	  // Creating the ApiFunction for PROCESS_DEFINITION_CREATE_UPDATE
	  apiFunction		= new ApiFunction(getSession().getApiSystemSave(), "ProcessDefinition", PROCESS_DEFINITION_CREATE_UPDATE);
	  apiDefinition		= apiFunction.getFunctionDefinition();
	  apiBlocks       = apiDefinition.enumSendBlocks();
	
	  //  1.1 Process Block
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiRecord			= new ApiOutputRecord(apiBlock);
	  
	  Process process		= null;
	  // Resolving the process by name refreshes processId, processName and transfer type from the
	  // server. Error number 6 leaves processId at 0 so the call creates a new process; any other
	  // FrameworkException is swallowed and the current processId is kept.
	  try
	  {
		process	= new Process(getSession(), processName);
		setProcess(process);
	  }
	  catch(FrameworkException e)
	  {
		if(e.getErrno() == 6)
		{
		  processId = 0;
		}
	  }
	  apiRecord.addValue(PROCESS_ID, processId);
	  apiRecord.addValue(PROCESS_NAME, getProcessName()); 
	  // ACTIVE_FROM is always sent as the current time, so a value set through setActiveFrom is
	  // not used when saving.
	  apiRecord.addValue(ACTIVE_FROM, new DateTime());
	  // Only STATUS_INCOMPLETE is sent as incomplete; active, future and past are complete.
	  apiRecord.addValue(INCOMPLETE_FLAG, getIState() == STATUS_INCOMPLETE); 
	  // owner must be set before saving; a null owner fails here.
	  apiRecord.addValue(PROCESS_DEFINITION_OWNER_ID, owner.getId()); 
	  apiRecord.addValue(TRANSFER_TYPE, getTransferType());
	  apiRecordSet.addRecord(apiRecord);
	  apiFunction.addRecordSet(apiRecordSet);
	 
	  //  1.2 Activity and Split/Join Block
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  for(int i = 0; i < processObjects.size(); i++)
	  {
		ProcessObject processObject	= processObjects.get(i);
		int type = processObject.getType();
		apiRecord = new ApiOutputRecord(apiBlock);
		// The list index, not the object's own id, is sent as the process-object id, and block 4
		// refers back to it through PARTICIPANT_PROCESS_OBJECT_ID; reordering processObjects
		// changes which activity each participant is attached to.
		apiRecord.addValue(PROCESS_OBJECT_ID, i); 
		apiRecord.addValue(PROCESS_OBJECT_TYPE, type);
		apiRecord.addValue(PROCESS_OBJECT_NAME, processObject.getName());
		apiRecord.addValue(PROCESS_OBJECT_CODE, processObject.getCode());
		apiRecord.addValue(SEQUENCE_TYPE, processObject.getSequenceType()); 
		apiRecord.addValue(INFORMATION_TEXT, processObject.getInformationText()); 
		apiRecord.addValue(IS_VISIBLE, processObject.getVisibility()); 
		apiRecord.addValue(AUTO_START, processObject.isAutoStartable()); 
		switch (type)
		{
		    case 1 : // manual activity
				      apiRecord.addValue(HAS_TRANSFER_PARTICIPANTS, ((ManualActivity)processObject).hasTransferParticipants());
					  apiRecord.addValue(NO_AD_HOC_TRISTATE, ((ManualActivity)processObject).getNoAdHocTristate());
					  apiRecord.addValue(SKIP_PARTICIPANTS, ((ManualActivity)processObject).isSkippingPredefinedParticipantsAllowed()); 
					  apiRecord.addValue(FCFS, ((ManualActivity)processObject).isFcfs()); 
					  apiRecord.addValue(RESTARTABLE, ((ManualActivity)processObject).isRestartable());
					  // The only-once flag exists in block 2 only from compatibility level 9 on;
					  // older servers get the slot's default.
					  if (getServerCompatibilityLevel() >= 9)
					  {
						  apiRecord.addValue(PROCESS_OBJECT_ONLY_ONCE, ((ManualActivity)processObject).isOnlyOnce()); 
					  }
					  break;
	
		    case 2 : // automatic activities
		    case 8 :
		    		apiRecord.addValue(RESTARTABLE, ((AutomaticActivity)processObject).isRestartable()); 
		            break;
	
		    case 3 : // splits
		    case 4 :
		    case 5 :
		            apiRecord.addValue(RELATION_TYPE, ((Split)processObject).getRelationType()); 
			        break;
		    case 6 : // joins
		    case 7 :
		    		apiRecord.addValue(RELATION_TYPE, ((Join)processObject).getRelationType()); 
		            break;
	        case 9 : // auto release activity
	        	apiRecord.addValue(HAS_TRANSFER_PARTICIPANTS, ((AutoReleaseActivity)processObject).hasTransferParticipants());
	        	apiRecord.addValue(NEED_PASSWORD, ((AutoReleaseActivity)processObject).isPasswordNeeded());
	        	apiRecord.addValue(HISTORY_LOG, ((AutoReleaseActivity)processObject).getHistoryLog()); 
	        	apiRecord.addValue(FUNCTION_RIGHT_GUID, ((AutoReleaseActivity)processObject).getFunctionRightGUID()); 
	        	break;
	        default :
	        	break;
		}
	
		apiRecordSet.addRecord(apiRecord);
	  }
	  apiFunction.addRecordSet(apiRecordSet);
	    // 1.3 Transition Block (sent empty)
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  //  1.4 Predefined Participant Block
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  // Add predefined participants of activities
	  for(int i = 0; i < processObjects.size(); i++)
	  {
		ProcessObject processObject	= processObjects.get(i);
		// predefined participant of a manual activity
		if(processObject.getType() == 1)
		{
			Enumeration<Participant> participants	= ((ManualActivity)processObject).enumPredefinedParticipants();
			//  Read all participants for this process object
			while(participants.hasMoreElements())
			{
			  Participant participant	= participants.nextElement();
			  apiRecord		= new ApiOutputRecord(apiBlock);
			  // Must be the same index i used for this object in block 2, since the server links
			  // participant rows to process objects only through this number.
			  apiRecord.addValue(PARTICIPANT_PROCESS_OBJECT_ID, i);
			  int participantType = participant.getType();
			  apiRecord.addValue(PARTICIPANT_TYPE, participantType);
	
			  // Only positions (type 3) carry a position type; other participant types leave the
			  // slot at its default of 0.
			  if(participantType == 3)
			  {
				apiRecord.addValue(POSITION_TYPE, ((Position) participant).getPositionType());
			  }
			  apiRecord.addValue(PARTICIPANT_ID, participant.getId());
			  apiRecord.addValue(CONCURRENCY, participant.getConcurrencyMode());
			  apiRecord.addValue(INSTRUCTION, participant.getInstruction());
			  //  Read timer and agent for every participant
			  ProcessTimer participantTimer	= participant.getTimer();
			  if(participantTimer != null)
			  {
				apiRecord.addValue(TIMEOUT, participantTimer.getTimeout());
				Agent participantTimerAgent	= participantTimer.getAgent();
				if(participantTimerAgent != null)
				{ 
				  apiRecord.addValue(AGENT_ID, participantTimerAgent.getId()); 
				  apiRecord.addValue(AGENT_TYPE, participantTimerAgent.isExecutable());
				  apiRecord.addValue(AGENT_NAME, participantTimerAgent.getName());
				  apiRecord.addValue(FILE_NAME, ""); 
				  apiRecord.addValue(EXTENSION, participantTimerAgent.getExtension());
				  apiRecord.addValue(AGENT_INFO, participantTimerAgent.getInformationText()); 
				  apiRecord.addValue(EXECUTION_TYPE, participantTimerAgent.getExecutionType());
				}
			  }
			  switch(participantType)
		      {
		      case 2 : apiRecord.addValue(FORCE_TRANSFER_MODE, ((Organization) participant).getForceTransferMode());
		               break;
		      case 3 : apiRecord.addValue(FORCE_TRANSFER_MODE, ((Position) participant).getForceTransferMode());
		               break;
		      case 4 : apiRecord.addValue(FORCE_TRANSFER_MODE, ((WorkGroup) participant).getForceTransferMode());
		               break;
		      default :
		               break;
		      }
			  apiRecord.addValue(ONLY_ONCE, participant.isOnlyOnce()); 
			  apiRecordSet.addRecord(apiRecord);
			}
		  }
	    }
	
	  apiFunction.addRecordSet(apiRecordSet);

	  //  1.5 - 1.12 remaining blocks are sent empty
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);
	  apiBlock	= apiBlocks.nextElement();
	  apiRecordSet		= new ApiRecordSet(apiBlock);
	  apiFunction.addRecordSet(apiRecordSet);

	  // 2. Call Function and retrieve result
	  apiResult			= execute(apiFunction);
	
	  // 3. Get Attribute values from result
	  apiRecordSet	= apiResult.getRecordSet(HEADER);
	  enumRecords		= apiRecordSet.enumRecords();
	  apiRecord		= (ApiRecord) enumRecords.nextElement();
	  
	  processId	= apiRecord.getValue(PROCESS_ID).asInt();
	  
	  setId(apiRecord.getValue(PROCESS_DEFINITION_ID).asInt());
	}

	
	
   /**
    * This method executes an API-call and saves the ProcessDefinition
    * object to the Server.
    * 
    * This method is an internal routine of this framework and should not be
    * called directly.
    * 
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
   * @exception ApiException Exception thrown by methods from the API class
   *  (i.e. in the communication level) - see the API exception descriptions for details.
   * @exception ApiServerException Exception returned by the Server in the
   *  case of an error - see the Server exception descriptions for details.
    *
    ***/
	@Override
  void createDB()
  throws FrameworkException, ApiException, ApiServerException
  {
      executeIpCall6000();
  }

	@Override
  void updateDB()
  throws FrameworkException, ApiException, ApiServerException
  {
      executeIpCall6000();
  }
  
  public int getTransferType()
	throws FrameworkException, ApiException, ApiServerException
  {
	  // accessor loads the definition when the value is still unset; Integer.MIN_VALUE is used as
	  // the unset marker for the int fields.
	  accessor(processTransferType);
	  return processTransferType;
  }
  
  public void setTransferType(int transferType)
  {
	  processTransferType = transferType;
  }


   /**
    * Marks the ProcessDefinition as incomplete.
    ***/
  public void setIncomplete()
  throws FrameworkException
  {
      setIState(STATUS_INCOMPLETE);
  }

   /**
    * Returns whether the ProcessDefinition is active.
    * 
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
    * @exception ApiException Exception thrown by methods from the API class
	  *  (i.e. in the communication level) - see the API exception descriptions for details.
	  * @exception ApiServerException Exception returned by the Server in the
	  *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public boolean isActive()
  throws ApiException, FrameworkException, ApiServerException
  {
	return getIState() == STATUS_ACTIVE;
  }

   /**
    * Returns whether the ProcessDefinition is future.
    * 
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
    * @exception ApiException Exception thrown by methods from the API class
	  *  (i.e. in the communication level) - see the API exception descriptions for details.
	  * @exception ApiServerException Exception returned by the Server in the
	  *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public boolean isFuture()
  throws ApiException, FrameworkException, ApiServerException
  {
	return getIState() == STATUS_FUTURE;
  }

   /**
    * Returns whether the ProcessDefinition is past.
    * 
 	 * @exception FrameworkException Exception of methods from parallel classes - see the
	 *  Framework exception descriptions for details.
 	 * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public boolean isPast()
  throws ApiException, FrameworkException, ApiServerException
  {
    return getIState() == STATUS_PAST;
  }

   /**
    * Returns whether the ProcessDefinition is incomplete.
    * If a ProcessDefinition is complete, please refer to the state, which can 
    * be either STATUS_ACTIVE, STATUS_FUTURE or STATUS_PAST.
    * 
 	 * @exception FrameworkException Exception of methods from parallel classes - see the
	 *  Framework exception descriptions for details.
 	 * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public boolean isIncomplete()
  throws ApiException, FrameworkException, ApiServerException
  {
    return getIState() == STATUS_INCOMPLETE;
  }

   /**
    * Returns the PiId, relevant for ProcessVariants. A value other than 0
    * marks the ProcessDefinition as a variant. Servers with a compatibility
    * level below 6 always yield 0.
    * 
 	 * @exception FrameworkException Exception of methods from parallel classes - see the
	 *  Framework exception descriptions for details.
 	 * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public int getPiId()
    throws FrameworkException, ApiException, ApiServerException
  {
    // Servers below level 6 always report 0, whatever was loaded.
    int piIdReturned = 0;
    if (getServerCompatibilityLevel() >= 6)
    {
  	accessor(piId);
  	piIdReturned = piId; 
    }
    return piIdReturned;
  }

   /**
    * Only for internal use.
    * 
 	 * @exception FrameworkException Exception of methods from parallel classes - see the
	 *  Framework exception descriptions for details.
 	 * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  void setPiId(int piid)
  throws FrameworkException, ApiException, ApiServerException
  {
	// Ignored for servers below level 6, matching getPiId.
	if (getServerCompatibilityLevel() >= 6)
	{
	    mutator();
	    this.piId = piid;
	}
  }
	
	/**
	 * This method executes an API-call and returns all the ProcessDefinition data
	 * from the Server.
	 * 
	 * This method is an internal routine of this framework and should not be
	 * called directly.
	 * 
     * @exception FrameworkException Exception of methods from parallel classes - see the
     *  Framework exception descriptions for details.
     * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
	 *
	 ***/
	@Override
  void getDB(int lookupStyle)
	throws FrameworkException, ApiException, ApiServerException
	{
	  ApiFunction				function				= null;
	  ApiResult					result				= null;
	  ApiRecord					record				= null;
	  ApiRecordSet				recordSet			= null;
	  Enumeration				enumRecords 	= null;
	
	  // 1. Creating the ApiFunction for PROCESS_DEFINITION_GET
	  function			= new ApiFunction(
	                        getSession().getApiSystemSave(),"ProcessDefinition",PROCESS_DEFINITION_GET);
	
	  // 2. Adding the inputRecord to the ApiFunction
	  // Creating an inputRecord
	
	  record				= function.getRecordDefinition();
	
	  // A known definition id takes precedence and PROCESS_ID is sent as 0; without one, the
	  // lookup goes by process id with a definition id of 0.
	  if(getId() > 0)
	  {
	    record.addValue(PROCESS_ID, 0);
	    record.addValue(PROCESS_DEFINITION_ID, getId());
	  }
	  else
	  {
	      record.addValue(PROCESS_ID, processId);
		  record.addValue(PROCESS_DEFINITION_ID, 0);
	  }
	
	  function.addRecord(record);
	
	  // 3. Executing the requesting the result
	  result	= execute(function);
	  if( result == null )
		throwInvalidObjectId();
	
	  // 4. Read the values from the resulting recordSet
	  // 4.1 read the BLOCK1 values
	  recordSet	= result.getRecordSet(BLOCK1);
	  enumRecords		= recordSet.enumRecords();
		
	  record				= (ApiRecord) enumRecords.nextElement();
	  // reset() runs after the first record is read but before the lists are refilled, so a
	  // repeated load replaces process objects, start objects and transitions instead of appending
	  // to them; it also sets state 3.
	  reset();
	  
	  processId	= record.getValue(PROCESS_ID).asInt();
	  setId(record.getValue(PROCESS_DEFINITION_ID).asInt());
	  processName		= record.getValue(PROCESS_NAME).asString();
	  activeFrom		= record.getValue(ACTIVE_FROM).asDateTime();
	  setIState(record.getValue(STATE).asInt());
	  piId	= record.getValue(PIID).asInt();
	  version	= record.getValue(VERSION).asInt();
	  this.owner = Actor.getRealActor(getSession(), record.getValue(PROCESS_DEFINITION_OWNER_ID).asInt()); 
	  processTransferType = record.getValue(TRANSFER_TYPE).asInt();
	
	  // 4.2 read the remaining blocks
	  recordSet			= result.getRecordSet(BLOCK2);
	  extractProcessObjects(recordSet);
	  recordSet			= result.getRecordSet(BLOCK3);
	  extractTransitions(recordSet);
	  recordSet			= result.getRecordSet(BLOCK4);
	  extractParticipants(recordSet);
	  recordSet			= result.getRecordSet(BLOCK5);
	  extractProcessObjectTimer(recordSet);
	  recordSet			= result.getRecordSet(BLOCK6);
	  extractAgents(recordSet);
	  recordSet			= result.getRecordSet(BLOCK7);
	  extractTimer(recordSet);
	}

	public Collection getTransitionsInformation(Collection transitionsToFill)
	throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction	function		= new ApiFunction(getSession().getApiSystemSave(), PD_TRANSITION_GET);
		ApiDefinition definition= function.getFunctionDefinition();
		Enumeration blocks			= definition.enumSendBlocks();
	  ApiBlock		block					= (ApiBlock)blocks.nextElement();
	  ApiRecordSet	recordSet		= new ApiRecordSet(block);
	  // The header record carries only this definition's id; its id must already be assigned, so
	  // this only works for a saved or loaded definition.
	  ApiRecord		record			= new ApiOutputRecord(block);
	  
	  record.addValue(ProcessDefinition.PROCESS_DEFINITION_ID, this.getId());
	  recordSet.addRecord(record);
	  function.addRecordSet(recordSet);
	    
	  block				= (ApiBlock)blocks.nextElement();
	  recordSet		= new ApiRecordSet(block);
	  
	  // into block 2 we add transition's from and to id's
		for(Iterator transitionIterator = transitionsToFill.iterator(); transitionIterator.hasNext();)
		{
			Transition transition	= (Transition)transitionIterator.next();
			record = new ApiOutputRecord(block);
			record.addValue(ProcessDefinition.FROM_PROCESS_OBJECT_ID, transition.getFromObjectId());
			record.addValue(ProcessDefinition.TO_PROCESS_OBJECT_ID, transition.getToObjectId());
			recordSet.addRecord(record);
		}
		function.addRecordSet(recordSet);
		
		ApiResult aResult = this.execute(function);
		
		// A null result leaves the passed transitions unchanged, and they are still returned.
		if(aResult != null)
	  {
	  	recordSet = aResult.getRecordSet(ProcessDefinition.HEADER);
	  	Enumeration records = recordSet.enumRecords();
			
	  	// Reply records are matched to transitions by position, so the server must answer in
	  	// request order. If it returns more records than were sent, next() throws
	  	// NoSuchElementException.
	  	Iterator transitionsToFillIterator = transitionsToFill.iterator();
			while(records.hasMoreElements())
			{
			    record	      	= (ApiRecord) records.nextElement();
			    String infoText = record.getValue(ProcessDefinition.INFORMATION_TEXT).asString();
	        String condition= record.getValue(ProcessDefinition.TRANSITION_CONDITION).asString();
	        int rightId			= record.getValue(ProcessDefinition.RIGHT_ID).asInt();

	        Transition transition = (Transition) transitionsToFillIterator.next();
	        transition.setInformationText(infoText);
	        transition.setCondition(condition);
	        transition.setRightId(rightId);
	        transition.setSourceAnchorIndex(record.getValue(ProcessDefinition.SOURCE_ANCHOR_INDEX).asInt());
	        transition.setDestinationAnchorIndex(record.getValue(ProcessDefinition.DESTINATION_ANCHOR_INDEX).asInt());
	        transition.setInterpolatonPoints(record.getValue(ProcessDefinition.TRANSITION_INTERPOLATION_POINTS).asString());
	        
	        transition.setProcessDefinition(this);
			}
	  }
		return transitionsToFill;
	}
	
	public Transition getTransitionInformation(Transition transitionToFill)
	throws FrameworkException, ApiException, ApiServerException
	{
		java.util.ArrayList transList = new java.util.ArrayList();
		transList.add(transitionToFill);
		// Assumes the call returns the same collection with at least one element, which holds
		// because the argument is returned as-is.
		return (Transition) this.getTransitionsInformation(transList).iterator().next();
	}
	
  @Override
  boolean deleteDB()
  throws FrameworkException, ApiException, ApiServerException
  {
	// Deleting is not supported; the return value is never reached.
	throwMethodNotImplemented("deleteDB()");
    return true;
  }

  @Override
  void undeleteDB()
  throws FrameworkException, ApiException, ApiServerException
  {
	throwMethodNotImplemented("undeleteDB()");
  }

   /**
    * Returns an Enumeration with the start process objects of the process.
    * 
 	* @exception FrameworkException Exception of methods from parallel classes - see the
	 *  Framework exception descriptions for details.
 	* @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	* @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public Enumeration<ProcessObject> enumStartProcessObjects()
  throws FrameworkException, ApiException, ApiServerException
  {
	get();
	// The lists are created at construction and are never set to null in this class, so these null
	// checks only guard against subclasses.
	if(startProcessObjects == null)
	  return Collections.enumeration(Collections.<ProcessObject>emptyList());
	return Collections.enumeration(startProcessObjects);
  }

  public Enumeration enumStartActivities()
  throws FrameworkException, ApiException, ApiServerException
  {
    return enumStartProcessObjects();
  }

   /**
    * Sets the process which the ProcessDefinition is linked to.
    * 
    * @param process The process which the ProcessDefinition is linked to.
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
    * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  private void setProcess(Process process)
  throws ApiException, FrameworkException, ApiServerException
  {
    this.processName	= process.getName();
    this.processId	= process.getId();
    this.processTransferType = process.getTransferType();
  }

   /**
    * Returns the process which the ProcessDefinition is linked to.
    * 
    * @return The process which the ProcessDefinition is linked to.
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
    * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public Process getProcess()
  throws ApiException, ApiServerException, FrameworkException
  {
	// State 2 is the lazy-handle state set by the id-only constructors, so the definition is
	// loaded first to make processId and processName valid.
	if(getState() == 2)
	  get();
	Process process	= getSession().getCacheProcess(processId);
	// A process missing from the cache produces a fresh Process handle on every call, so two calls
	// may return different objects.
	if(process == null)
	  return new Process(getSession(), processId, processName);
	else
 	  return process;
  }

   /**
    * Returns the name of the ProcessDefinition - meaning the name of the linked
    * process.
    * 
    * @return The name of the ProcessDefinition - meaning the name of the linked process.
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
    * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public String getName()
  throws ApiException, ApiServerException, FrameworkException
  {
    return getProcessName();
  }
  
  public String getProcessName()
  throws ApiException, ApiServerException, FrameworkException
  {
    accessor(processName);
    return processName;
  }

   /**
    * Sets the name attribute for the process linked to the ProcessDefintion.
    * 
    * @param processName The name of process.
    * @exception FrameworkException Exception of methods from parallel classes - see the
    *  Framework exception descriptions for details.
    * @exception ApiException Exception thrown by methods from the API class
	 *  (i.e. in the communication level) - see the API exception descriptions for details.
	 * @exception ApiServerException Exception returned by the Server in the
	 *  case of an error - see the Server exception descriptions for details.
    *
    ***/
  public void setName(String processName)
  throws FrameworkException, ApiException, ApiServerException
  {
    setProcessName(processName);
  }

  public void setProcessName(String processName)
  throws FrameworkException, ApiException, ApiServerException
  {
    // A lazy handle is loaded before mutating, so the later load cannot overwrite the new name.
    if(getState() == 2)
      get();
    mutator();
    this.processName	= processName;
  }

   /**
		* Returns the DateTime object which is the "valid from" date of the ProcessDefinition.
		* 
		* @return The DateTime object which is the "valid from" date of the ProcessDefinition.
		* @exception FrameworkException Exception of methods from parallel classes - see the
		*  Framework exception descriptions for details.
		* @exception ApiException Exception thrown by methods from the API class
		 *  (i.e. in the communication level) - see the API exception descriptions for details.
		 * @exception ApiServerException Exception returned by the Server in the
		 *  case of an error - see the Server exception descriptions for details.
		*
		***/
  public DateTime getActiveFrom()
  throws ApiException, ApiServerException, FrameworkException
  {
	accessor(activeFrom);
    return activeFrom;
  }

   /**
		* Sets the DateTime object for the "valid from" date of the ProcessDefinition.
		* 
		* @param activeFrom Date to set the ProcessDefinition valid from.
		* @exception FrameworkException Exception of methods from parallel classes - see the
		*  Framework exception descriptions for details.
		* @exception ApiException Exception thrown by methods from the API class
		 *  (i.e. in the communication level) - see the API exception descriptions for details.
		 * @exception ApiServerException Exception returned by the Server in the
		 *  case of an error - see the Server exception descriptions for details.
		*
		***/
  public void setActiveFrom(DateTime activeFrom)
  throws FrameworkException, ApiException, ApiServerException
  {
	mutator();
    this.activeFrom	= activeFrom;
  }
  
   /**
		* Returns the id of the ProcessDefinition (the versionId).
		* 
		* @return The id of the ProcessDefinition (the versionId).
		* @exception FrameworkException Exception of methods from parallel classes - see the
		*  Framework exception descriptions for details.
		* @exception ApiException Exception thrown by methods from the API class
		 *  (i.e. in the communication level) - see the API exception descriptions for details.
		 * @exception ApiServerException Exception returned by the Server in the
		 *  case of an error - see the Server exception descriptions for details.
		*
 		***/
  public int getVersionId()
  throws ApiException, ApiServerException, FrameworkException
  {
    return getId();
  }

  public int getProcessDefinitionId()
	throws ApiException, ApiServerException, FrameworkException
  {
    return getId();
  }

   /**
		* Returns an Enumeration with all the process objects of the ProcessDefinition.
		* 
		* @return An Enumeration with all the process objects.
		* @exception FrameworkException Exception of methods from parallel classes - see the
		*  Framework exception descriptions for details.
		* @exception ApiException Exception thrown by methods from the API class
		 *  (i.e. in the communication level) - see the API exception descriptions for details.
		 * @exception ApiServerException Exception returned by the Server in the
		 *  case of an error - see the Server exception descriptions for details.
		*
		***/
  public Enumeration enumProcessObjects()
  throws FrameworkException, ApiException, ApiServerException
  {
    get();
		if(processObjects == null)
			return Collections.enumeration(Collections.emptyList());
		return Collections.enumeration(processObjects);
  }
  
  /**
   * Clears the internal processObjects, startProcessObjects and transitions lists
   * and resets the state of the ProcessDefinition.
   */
  public void reset()
  {
    processObjects.clear();
    startProcessObjects.clear();
    transitions.clear();
    setState(3);
  }

   /**
		* Adds a ProcessObject or one of it daughter objects to the ProcessDefinition.<br>
		* Calling this method makes the process object known to the
		* ProcessDefinition. This step is necessary in order to save the 
		* process object to a Server - use the
		* method {@link #save} to do that.
		* 
		* @param processObject The process object to be added to the ProcessDefinition.
		* @exception FrameworkException Exception of methods from parallel classes - see the
		*  Framework exception descriptions for details.
		*
		***/
  public void addProcessObject(ProcessObject processObject)
	throws FrameworkException
  {
	// mutator is called before the list changes, so the object is marked as modified and saved by
	// the next save.
	mutator();
    processObjects.add(processObject);
  }

   /**
		* Returns an Enumeration with all the transitions of the ProcessDefinition.
		* 
		* @return An Enumeration with all the transitions.
		* @exception FrameworkException Exception of methods from parallel classes - see the
		*  Framework exception descriptions for details.
		* @exception ApiException Exception thrown by methods from the API class
		 *  (i.e. in the communication level) - see the API exception descriptions for details.
		 * @exception ApiServerException Exception returned by the Server in the
		 *  case of an error - see the Server exception descriptions for details.
		*
 		***/
  public Enumeration enumTransitions()
	throws FrameworkException, ApiException, ApiServerException
  {
	get();
	if(transitions == null)
		return Collections.enumeration(Collections.emptyList());
	return Collections.enumeration(transitions);
  }
  
  public ProcessTimer getTimer()
	throws ApiException, ApiServerException, FrameworkException
  {
	accessor(timer);
    return timer;
  }

  public Actor getOwner()
	throws ApiException, ApiServerException, FrameworkException
  {
	accessor(owner);
    return owner;
  }

  public void setOwner(Actor owner)
	throws ApiException, ApiServerException, FrameworkException
  {
	mutator();
    this.owner	= owner;
  }
  
  public int getVersionNumber()
  throws FrameworkException, ApiServerException, ApiException
  {
	accessor(version);
	return version;
  }
  
  void setVersionNumber(int version)
  throws FrameworkException
  {
	mutator();
	this.version = version;
  }

  public boolean isVariant()
  throws FrameworkException, ApiException, ApiServerException
  {
	// A lazy handle is loaded first, as in getPiId.
	if (getServerCompatibilityLevel() >= 6)
    {
      accessor(piId);
      return (piId != 0);
    }
	else
		return false;
  }

  private void extractProcessObjects(ApiRecordSet recordSet)
	throws FrameworkException, ApiException, ApiServerException
  {
    ApiRecord 		record        = null;
    Enumeration		enumRecords   = null;
    ProcessObject processObject = null;

    enumRecords = recordSet.enumRecords();
    // A cached Process is shared by all created objects; otherwise each object gets its own new
    // Process handle for the same processId.
    Process process = getSession().getCacheProcess(processId);
    
    while(enumRecords.hasMoreElements())
    {
      record	= (ApiRecord) enumRecords.nextElement();
      switch(record.getValue(PROCESS_OBJECT_TYPE).asInt())
      {
      case 1 : // manual activity
    	  if (process == null)
    		  processObject = new ManualActivity(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), new Process(getSession(), processId));
    	  else
    		  processObject = new ManualActivity(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), process);
    	  	  
    	  ((ManualActivity)processObject).setSkipPredefinedParticipants(record.getValue(SKIP_PARTICIPANTS).asBoolean());
    	  ((ManualActivity)processObject).setNoAdHocTristate(record.getValue(NO_AD_HOC_TRISTATE).asInt());
    	  ((ManualActivity)processObject).setFcfs(record.getValue(FCFS).asBoolean()); 
    	  ((ManualActivity)processObject).setRestartable(record.getValue(RESTARTABLE).asBoolean());
    	  ((ManualActivity)processObject).setHasTransferParticipants(record.getValue(HAS_TRANSFER_PARTICIPANTS).asInt());
    	  if (getServerCompatibilityLevel() >= 9)
    	  {
    		  ((ManualActivity)processObject).setOnlyOnce(record.getValue(PROCESS_OBJECT_ONLY_ONCE).asBoolean());
    	  }
    	  break;
        
      	case 2 : // automatic activities
      	case 8 :
      		if (process == null)
      			processObject = new AutomaticActivity(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), new Process(getSession(), processId));
      		else
      			processObject = new AutomaticActivity(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), process);
        	break;
        case 3 : // splits
        case 4 :
        case 5 :
        	if (process == null)
        		processObject = new Split(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), new Process(getSession(), processId));
          else
            processObject = new Split(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), process);
        	((Split)processObject).setRelationType(record.getValue(RELATION_TYPE).asInt());
        	break;
        case 6 : // joins
        case 7 :
        	if (process == null)
        		processObject = new Join(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), new Process(getSession(), processId));
        	else
        		processObject = new Join(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), process);
        	((Join)processObject).setRelationType(record.getValue(RELATION_TYPE).asInt());
        	break;
        case 9 : // auto release activity
      		processObject = new AutoReleaseActivity(getSession(), record.getValue(PROCESS_OBJECT_ID).asInt(), (process == null)?(new Process(getSession(), processId)):(process));
        	((AutoReleaseActivity)processObject).setHasTransferParticipants(record.getValue(HAS_TRANSFER_PARTICIPANTS).asInt());
        	((AutoReleaseActivity)processObject).setHistoryLog(record.getValue(HISTORY_LOG).asString());
        	((AutoReleaseActivity)processObject).setPasswordNeeded((record.getValue(NEED_PASSWORD).asInt() > 0) ? true : false);
        	((AutoReleaseActivity)processObject).setFunctionRightGUID(record.getValue(FUNCTION_RIGHT_GUID).asString()); 
        	break;
        default :
        	break;
      }
      
      // An unknown type falls through the switch, leaving processObject as the previous record's
      // object, or null on the first record, and the setters below then act on that object.
      processObject.setType(record.getValue(PROCESS_OBJECT_TYPE).asInt());
      processObject.setName(record.getValue(PROCESS_OBJECT_NAME).asString());
      processObject.setCode(record.getValue(PROCESS_OBJECT_CODE).asString());
      processObject.setSequenceNumber(record.getValue(PROCESS_OBJECT_ID).asInt());
      processObject.setSequenceType(record.getValue(SEQUENCE_TYPE).asInt());
      processObject.setVisibility(record.getValue(IS_VISIBLE).asInt());
      int top = record.getValue(POSITION_TOP).asInt();
      int left = record.getValue(POSITION_LEFT).asInt();
      int bottom = record.getValue(POSITION_BOTTOM).asInt();
      int right = record.getValue(POSITION_RIGHT).asInt();
      // The server sends edges, and Rectangle needs origin and size; for example top 10, left 20,
      // bottom 60, right 120 gives x 20, y 10, width 100, height 50.
      processObject.setPosition(new Rectangle(left, top, right-left, bottom-top));
      processObject.setInformationText(record.getValue(INFORMATION_TEXT).asString());
      processObjects.add(processObject);
      // Start objects are also kept in processObjects, so they appear in both lists.
      if(processObject.isStart())
        startProcessObjects.add(processObject);
    }
  }

  private void extractTransitions(ApiRecordSet recordSet)
	throws FrameworkException, ApiException, ApiServerException
  {
    ApiRecord		record        = null;
    Enumeration		enumRecords   = null;
    Transition    transition    = null;

    enumRecords	= recordSet.enumRecords();
    while(enumRecords.hasMoreElements())
    {
      record		= (ApiRecord) enumRecords.nextElement();
      transition	= new Transition(getSession(), this);

      transition.setFromObjectId(record.getValue(FROM_PROCESS_OBJECT_ID).asInt());
      transition.setToObjectId(record.getValue(TO_PROCESS_OBJECT_ID).asInt());
      transition.setInformationText(record.getValue(INFORMATION_TEXT).asString());
      transition.setCondition(record.getValue(TRANSITION_CONDITION).asString());
      transition.setRightId(record.getValue(RIGHT_ID).asInt());
      transition.setSourceAnchorIndex(record.getValue(SOURCE_ANCHOR_INDEX).asInt());
      transition.setDestinationAnchorIndex(record.getValue(DESTINATION_ANCHOR_INDEX).asInt());
      transition.setInterpolatonPoints(record.getValue(TRANSITION_INTERPOLATION_POINTS).asString());
      
      transitions.add(transition);
    }
  }
  
  private void extractParticipants(ApiRecordSet recordSet)
	throws FrameworkException, ApiException, ApiServerException
  {
    ApiRecord 		record         = null;
    Enumeration		enumRecords    = null;
    Participant		participant    = null;
    ProcessTimer	processTimer   = null;
    Agent					agent          = null;

    enumRecords	= recordSet.enumRecords();
    while(enumRecords.hasMoreElements())
    {
      record	= (ApiRecord) enumRecords.nextElement();
      // Rows without a participant id are skipped entirely, so no timer or process-object link is
      // built for them.
      if(record.getValue(PARTICIPANT_ID) == null)
		continue;
      int participantId = record.getValue(PARTICIPANT_ID).asInt();
      switch(record.getValue(PARTICIPANT_TYPE).asInt())
      {
        case 1 : // user
                                         participant = getSession().getCacheActor(participantId);
                                         if(participant == null)
                                           participant = new User(getSession(), participantId);
                                         break;
        case 2 : // organization
                                         participant = getSession().getCacheOrganization(participantId);
				                         if(participant == null)
										   participant	= new Organization(getSession(), participantId);
                                         ((Organization)participant).setForceTransferMode(record.getValue(FORCE_TRANSFER_MODE).asInt());
                                         break;
        case 3 : // position
                                         // The position type picks the owner: below 101 it is an
                                         // organization, 101 to 200 an actor, and from 201 on a
                                         // process instance, all identified by participantId.
                                         if(record.getValue(POSITION_TYPE).asInt() < 101)
                                         {
	                                       Organization org = getSession().getCacheOrganization(participantId);
	                                       if(org == null)
										     participant = new Position(getSession(), record.getValue(POSITION_TYPE).asInt(), new Organization(getSession(), participantId));
                                           else
                                             participant	= new Position(getSession(), record.getValue(POSITION_TYPE).asInt(), org);                                         
										 }
                                         else if(record.getValue(POSITION_TYPE).asInt() < 201)
                                         {
                                           // The owning actor is looked up by participantId, from
                                           // the cache when present.
                                           participant = getSession().getCacheActor(participantId);
                                           if(participant == null)
										     participant = new Position(getSession(), record.getValue(POSITION_TYPE).asInt(), Actor.getRealActor(getSession(), participantId));
                                           else
                                             participant	= new Position(getSession(), record.getValue(POSITION_TYPE).asInt(), (Actor)participant);                                         
										 }
                                         else
                                           participant	= new Position(getSession(), record.getValue(POSITION_TYPE).asInt(), new ProcessInstance(getSession(), participantId));
                                         ((Position)participant).setForceTransferMode(record.getValue(FORCE_TRANSFER_MODE).asInt());
                                         break;
        case 4 : // work group
                                         participant = getSession().getCacheActor(participantId);
				                         if(participant == null)
										   participant	= new WorkGroup(getSession(), participantId);
                                         ((WorkGroup)participant).setForceTransferMode(record.getValue(FORCE_TRANSFER_MODE).asInt());
                                         break;
        default :
                                         break;
      }
      // An unknown participant type leaves participant as the previous row's value, or null on the
      // first row, and these setters then act on that value.
      participant.setOnlyOnce(record.getValue(ONLY_ONCE).asInt() > 0);
      participant.setRouteId(record.getValue(ROUTE_ID).asInt());
      participant.setConcurrencyMode(record.getValue(CONCURRENCY).asInt());
      participant.setInstruction(record.getValue(INSTRUCTION).asString());
      participant.setOwnerId(record.getValue(PARTICIPANT_OWNER_ID).asInt());
      // A timer id of 0 means the participant has no timer.
      if(record.getValue(TIMER_ID).asInt() != 0)
      {
        processTimer	= new ProcessTimer(getSession(), record.getValue(TIMER_ID).asInt());
        agent	= new Agent(getSession());
        processTimer.setTimeout(record.getValue(TIMEOUT).asInt());
        // Agent type 1 means an executable and any other value means a script; this is the same
        // mapping used for every agent in this class.
        if(record.getValue(AGENT_TYPE).asInt() == 1)
					agent.setExecutable();
				else
					agent.setScript();
        agent.setName(record.getValue(AGENT_NAME).asString());
        agent.setFileName4Server(record.getValue(FILE_NAME).asString());
        agent.setExtension(record.getValue(EXTENSION).asString());
        agent.setInformationText(record.getValue(AGENT_INFO).asString());
        agent.setExecutionLocation(record.getValue(EXECUTION_LOCATION).asInt());
        agent.setExecutionType(record.getValue(EXECUTION_TYPE).asInt());
				// State 3 is the same value reset() sets, marking the built agent as already
				// loaded so it is not fetched again.
				agent.setState(3);
        processTimer.setAgent(agent);
        participant.setTimer(processTimer);
      }

      for(int i = 0; i < processObjects.size(); i++)
      {
			ProcessObject processObject = processObjects.get(i);
			if(processObject.getType() == 1)
			{
				// Participants are matched by getId() against the participant process-object id;
				// on save that id is the list index, so this match relies on process objects
				// having been loaded with ids equal to their sequence numbers.
				if(processObject.getId() == record.getValue(PARTICIPANT_PROCESS_OBJECT_ID).asInt())
					((ManualActivity)processObject).addPredefinedParticipantBuildTime(participant);
			}
      }
    }
  }
  
  private void extractProcessObjectTimer(ApiRecordSet recordSet)
		throws FrameworkException, ApiException, ApiServerException
  {
    ApiRecord 		record         = null;
    Enumeration		enumRecords    = null;
    ProcessTimer	processTimer   = null;
    Agent					agent          = null;

    enumRecords	= recordSet.enumRecords();
    while(enumRecords.hasMoreElements())
    {
      record	= (ApiRecord) enumRecords.nextElement();
      if(record.getValue(TIMER_ID) == null)
		continue;

	  processTimer	= new ProcessTimer(getSession(), record.getValue(TIMER_ID).asInt());
	  agent	= new Agent(getSession());
	  processTimer.setTimeout(record.getValue(TIMEOUT).asInt());
	  if(record.getValue(AGENT_TYPE).asInt() == 1)
			agent.setExecutable();
		else
			agent.setScript();
	  agent.setName(record.getValue(AGENT_NAME).asString());
	  agent.setFileName4Server(record.getValue(FILE_NAME).asString());
	  agent.setExtension(record.getValue(EXTENSION).asString());
	  agent.setInformationText(record.getValue(AGENT_INFO).asString());
	  agent.setExecutionLocation(record.getValue(EXECUTION_LOCATION).asInt());
	  agent.setExecutionType(record.getValue(EXECUTION_TYPE).asInt());
	  
	  agent.setState(3);
	  processTimer.setAgent(agent);

      for(int i = 0; i < processObjects.size(); i++)
      {
		ProcessObject processObject = processObjects.get(i);
		// Process-object timers are attached only to manual activities; rows for other types are
		// read and then dropped.
		if(processObject.getType() == 1)
		{
		  if(processObject.getId() == record.getValue(PROCESS_OBJECT_ID).asInt())
			((ManualActivity)processObject).setProcessTimer(processTimer);
		}
      }
    }
  
  }
  
  private void extractAgents(ApiRecordSet recordSet)
	throws FrameworkException, ApiException, ApiServerException
  {
    ApiRecord		record        = null;
    Enumeration		enumRecords   = null;
    Agent			agent         = null;

    enumRecords = recordSet.enumRecords();
    
    while(enumRecords.hasMoreElements())
    {
      record	= (ApiRecord) enumRecords.nextElement();
      if(record.getValue(PROCESS_OBJECT_ID) == null)
		continue;
      agent	= new Agent(getSession());
      if(record.getValue(AGENT_TYPE).asInt() == 1)
		agent.setExecutable();
	  else
		agent.setScript();
      agent.setName(record.getValue(AGENT_NAME).asString());
      agent.setFileName4Server(record.getValue(FILE_NAME).asString());
      agent.setExtension(record.getValue(EXTENSION).asString());
      agent.setInformationText(record.getValue(AGENT_INFO).asString());
      agent.setExecutionLocation(record.getValue(EXECUTION_LOCATION).asInt());
      agent.setExecutionType(record.getValue(EXECUTION_TYPE).asInt());
      agent.setState(3);

      // Unlike the timer and participant links, the agent link is not limited by type, so any
      // process object with a matching id gets it.
      for(int i = 0; i < processObjects.size(); i++)
      {
		ProcessObject processObject = processObjects.get(i);
		if(processObject.getId() == record.getValue(PROCESS_OBJECT_ID).asInt())
			processObject.setAgent(agent);
      }
    }	
  }
  
  private void extractTimer(ApiRecordSet recordSet)
	throws FrameworkException, ApiException, ApiServerException
{
	ApiRecord		record        = null;
	Enumeration		enumRecords   = null;
	Agent			agent         = null;

	enumRecords = recordSet.enumRecords();
	
      // Only the first record is used; the definition has a single timer and any further rows are
      // ignored.
      if(enumRecords.hasMoreElements())
      {
		record	= (ApiRecord) enumRecords.nextElement();
		// A null timer id leaves timer at its previous value, which may be a timer from an earlier
		// load because reset() does not clear it.
		if(record.getValue(TIMER_ID) == null)
		  return;
		timer	= new ProcessTimer(getSession(), record.getValue(TIMER_ID).asInt());
		agent	= new Agent(getSession());
		timer.setTimeout(record.getValue(TIMEOUT).asInt());
		if(record.getValue(AGENT_TYPE).asInt() == 1)
		  agent.setExecutable();
		else
		  agent.setScript();
		agent.setName(record.getValue(AGENT_NAME).asString());
		agent.setFileName4Server(record.getValue(FILE_NAME).asString());
		agent.setExtension(record.getValue(EXTENSION).asString());
		agent.setInformationText(record.getValue(AGENT_INFO).asString());
		agent.setExecutionLocation(record.getValue(EXECUTION_LOCATION).asInt());
		agent.setExecutionType(record.getValue(EXECUTION_TYPE).asInt());
		agent.setState(3);
		timer.setAgent(agent);
      }	
}
}
