package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Error carrying one of the numeric server codes below. The text for a code comes from
 * getErrorText, which the override at the end of this class supplies.
 */
public class ApiServerException extends CWFException {
	private static final Log log = LogFactory.getLog(ApiServerException.class);
	
	/**
	 * This is the only negative code. The switch checks it first and uses it for incomplete reads
	 * from the ApiServer, not for a code sent by the server.
	 */
	public static final int ERR_NOT_ALL_DATA = -1;
	
	/**
	 * Zero is a real code here, "unknown server error", and not the absence of a code.
	 */
	public static final int SRVERR_UNKNOWN = 0;
	/**
	 * OK shares the numbering of the error codes, so a success value can also be turned into text.
	 * It maps to "ok!".
	 */
	public static final int OK = 1; //ok
	public static final int SRVERR_NOTFOUND = 2; //no data found on database
	public static final int SRVERR_PARAMETER = 3; //incorrect number of parameters
	public static final int SRVERR_LEAKOFRESOURCE = 4; //operating system resource leak
	public static final int SRVERR_SQL = 5; //an sql error occured
	public static final int SRVERR_SYSTEM = 6; //server system error  
	public static final int SRVERR_TIMEOUT = 7; //IP-Communication Error: log on timeout!
	public static final int SRVERR_SERVER_NOT_FOUND  = 8 ; // server not found
	public static final int SRVERR_LOGGED_ON = 9 ; // already logged on
	public static final int SRVERR_NO_ACCESS_RIGHT = 10; //no access right to use this function
	public static final int SRVERR_WFLADM = 12; //general wfladm error
	public static final int SRVERR_WFLTSP = 13; //general wfltsp error
	public static final int SRVERR_UNKNOWN_FUNCTION = 16; //unknown function call
	public static final int SRVERR_INVPAR=17; //invalid value for parameter 
	public static final int SRVERR_NO_AUTHORIZATION = 18; //no authorization to use this function
	public static final int SRVERR_NO_CONNECTION = 20; //no connection to server
	public static final int SRVERR_UNKNOWN_PRODUCTID = 22; //unknown product id
	public static final int SRVERR_INV_PASSWORD = 23; //invalid password
	public static final int SRVERR_INVALID_PASSWORD_DEL=24; //user account is deactivated for login
	public static final int SRVERR_INS_PRIVS = 25; //insufficient privileges
	public static final int SRVERR_INTERRUPTED = 26; //processor error
	public static final int SRVERR_CORRUPT_DATA = 27; //corrupt data
	public static final int SRVERR_BUFFER_TOO_SMALL = 28; //internal buffer too small 
	public static final int SRVERR_INVALID_COMMAND_LINE = 29; //invalid command line
	public static final int SRVERR_WFLSRC = 33; //general WFLSRV error
	public static final int SRVERR_WFLWFS = 39; //general WFLWFS error
	public static final int SRVERR_TSPTASK = 40; //general TSPTASK error
    public static final int SRVERR_INTERNAL_SERVER_ERROR=41; //internal server error
	public static final int SRVERR_OPERATION_NOT_SUPPORTED = 42; 	//operation not supported by the server
	public static final int SRVERR_SQL_ERROR_DEADLOCK = 60; //Deadlock in DB
	public static final int SRVERR_SQL_ERROR_NOT_UNIQUE = 61; //Data not unique
	public static final int SRVERR_SQL_STMT_TOO_LONG = 65; //statement too long
	public static final int SRVERR_RESULT_TOO_LONG = 66; //result too long
	public static final int SRVERR_ANSWER_TOO_LONG = 67; //answer too long
	public static final int SRVERR_INV_PD = 71; //invalid process definition
	public static final int SRVERR_COPYLISTFILE = 100; //object could not be saved to server!
	public static final int SRVERR_ERROR_ON_REMOVE=101;	//remove failed 
	
		
	public static final int SRVERR_SIGINT = 200; //signal int detected
	public static final int SRVERR_LOSTSOCK= 201; //socket closed by system
	public static final int SRVERR_NO_TRANSFILE = 202; //translation file problem
	public static final int SRVERR_NO_CONFIGFILE = 203; //configfile problem
	public static final int SRVERR_STARTOK = 211; //server started ok
	public static final int SRVERR_NO_WFLSRV_ACTIVE = 214; //no wflsrv for client
	public static final int SRVERR_SERVER_SHUTDOWN = 250; //server shutdown 
	public static final int SRVERR_RECONNECT_FAILED=252; //reconnect failed
	
		
	public static final int SRVERR_INVALID_LSTRLEN=300; //lkey invalid length
	public static final int SRVERR_LSTR_NOTFOUND=301; //server reading lkey from file
	public static final int SRVERR_CHECKSUM_ERROR=302; //lkey checksum error
	public static final int SRVERR_INVALID_HOSTID=313; //invalid hostid
	public static final int SRVERR_LICENSE_EXPIRED=315; //license expired
	public static final int SRVERR_KEY_CHECK_ERROR=328; //key checking error
	public static final int SRVERR_CLIENT_LICENSE = 330; //number of client licenses exceeded
	/**
	 * 532 is the only code in the 500s. It is still matched by its own case below.
	 */
	public static final int SRVERR_NOT_READY = 532;	//Server not ready
	
	
	/*server error: 1000...*/
	public static final int SRVERR_UNKNOWN_COUNTER = 1003;	//invalid counter
	public static final int SRVERR_SRVERROR_GETTING_KEY = 1005;	//error in wfl_sys* call
				
	public static final int SRVERR_INVALID_DATE_FORMAT = 1009; //invalid date-format
	public static final int SRVERR_INVALID_STRLEN = 1010; //too long String
	public static final int SRVERR_LINK_NOT_CHANGABLE =	1011;  //DMS-links not changeable!
	
	public static final int SRVERR_BIT_STRING_NOT_VALID = 1012; // The given bit string is not valid (too short or too long)!
	public static final int SRVERR_BIT_STRING_WRONG_VALUES = 1013; // The given bit string includes wrong values (only 1, 2 or 0 are valid)!
	public static final int SRVERR_PROFILE_NOT_FOUND = 1014; // The given profile was not found within the database!
	public static final int SRVERR_PROFILE_INVALID = 1015; // The same profile would be defined twice for the same participant!
	public static final int SRVERR_BIT_POS_NOT_VALID = 1016; // The given bit position is too large for the defined acl!
	public static final int SRVERR_INVALID_BIT_WITHIN_ACL = 1017; // One bit within the bit string has an invalid value (only 0 and 1 are valid values for resolved bits!
	public static final int SRVERR_USER_NOT_MEMBER_OF_OU = 1018; // the user to be assigned to the position is not member of this ou!
	public static final int SRVERR_BLOB_NOT_SUPPORTED = 1019; // For MSSQL, DB 2 and informix blobs are not supported!
// Process definition errors start with 1020 ...	
	public static final int SRVERR_PI_LINK_NOT_POSSIBLE = 1021; 	// within the normal set reference call, pi-parent link and pi-child link are not possible!
	public static final int SRVERR_PI_ALREADY_SUB = 1022;			// The Process Instance (child) cannot be subordinated, because it is already subordinated!
	public static final int SRVERR_PI_NO_SUB_CHILD_PARALLEL = 1023;	// The Process Instance (child) is parallel, no subordination possible!
	public static final int SRVERR_PI_NOT_SUBORDINATED = 1024;		// The Process Instance (child) is not subordinated!
	public static final int SRVERR_PI_NOT_CIRCLE_SUB = 1025;		// No circle subordination is allowed!
	public static final int SRVERR_DIFFERENT_LINK_TYPES = 1026;		// Not possible to combine different link types
	public static final int SRVERR_NO_LINK_FOR_SUB = 1027;			// For subordinated processinstances, linktype 1 (reference to) or 2 (reference from) are not possible!
	public static final int SRVERR_PI_LINK_NOT_DELETEABLE = 1028;	// The reference with this reference type cannot be deleted!
	public static final int SRVERR_PI_LINK_TO_SAME_PI = 1029;		// A reference cannot be set to the same pi (from pi = to pi)!
	public static final int SRVERR_FROZEN_NO_CHANGE = 1030;		// document state is frozen, document state is not changeable!
	public static final int SRVERR_SIGNED_NO_CHANGE = 1031;		// document state is signed, document state can only be changed to signed-frozen or signed-doc-file-frozen!
	public static final int SRVERR_DOC_FILE_FROZEN_NO_CHANGE = 1032; // document state is document-file-frozen, document state can only be changed to frozen!
	public static final int SRVERR_NO_MOVE_TO_SAME_PI = 1034;	// document move to folder (to the same process instance) with this methode not possible!
	public static final int SRVERR_XML_DOX_TO_LONG = 1035;		// XML file to long for database!
	

//Command Locks only in Advanced Locking
	public static final int SRVERR_NOT_SUPPORTED_IN_SIMPLE_LOCKING = 1085; //feature not supported in simple lock mode 
    /**
     * The comment that follows this line continues the description of this constant.
     */
    public static final int SRVERR_PI_ID_REQUIRED_FOR_STD_LOCKTYPES = 1086; 
    	//the id of the process-instance must be given as reference-object-id for locks of standard types    
	public static final int SRVERR_WI_READ_LOCKED = 1087; //Work item is read locked from another session
	public static final int SRVERR_PI_CHILD_IS_LOCKED = 1088; //Process instance delete not possible, because one child is locked
	public static final int SRVERR_WI_LOCKED = 1089; //one or more wi-locks are set!
	public static final int SRVERR_DOC_LIST_LOCKED = 1090;  //document list is locked!
	public static final int SRVERR_PRIVATE_DOC = 1091;      //a private document cannot be locked!
	public static final int SRVERR_NO_DOC_OF_PI = 1092;     //document is not assigned to the process instance!
	public static final int SRVERR_DEPUTY_LOCKED = 1093;    //process instance is locked for deputies!
	public static final int SRVERR_NO_ACTIVITY = 1094;      //activity is not assigned to the process instance! No lock set.
	public static final int SRVERR_NO_TIMER = 1095;         //timer is not assigned to the process instance!
	public static final int SRVERR_NO_REG_DOC = 1096;       //document is not registered or is assigned to a process instance!
	public static final int SRVERR_PI_LOCKED = 1098;        //the whole process instance is locked!
	public static final int SRVERR_LOCK_NOT_SET = 1099;     //necessary lock not set!
		
	public static final int SRVERR_NO_PI_NAME = 1108; // process instance has no name!
	public static final int SRVERR_CANT_DEL_ORIGINAL = 1114; // original gst cannot be erased!
	public static final int SRVERR_DO_NOT_SKIP = 1116; // do not skip a predefined participant!
	public static final int SRVERR_COPY_OBJECT = 1117; // objects cannot be inserted into a copy of an object!
	public static final int SRVERR_NO_PRIVILEGE = 1118; // no privileged user for organization!
	public static final int SRVERR_NO_UNIQUE_ID = 1120;	// the name of the hyperlinked process instance is not unique!
	public static final int SRVERR_NO_DEL_WITHOUT_LOGICAL_DEL = 1123;	// couldn't delete object physically with a logical deletion!
	public static final int SRVERR_NO_PRIV_USER_FOR_ROLE = 1134;  // no valid user for roles (while parallel or fcfs send)
	public static final int SRVERR_SUB_PI = 1137;		// a sub process instance cannot contain sub process instances!
	
	/* process instance error = 1140...* */
	public static final int SRVERR_UNKNOWN_POSITION=1140;	// position not defined!
	public static final int SRVERR_TIMER_RUNNING=1141;	// a running timer cannot be changed!
	public static final int SRVERR_BUILTIME_TIMER=1142;	// a buildtimer timer is already defined!
	public static final int SRVERR_TIMER_EXISTS=1143;	// a timer already exists!
	public static final int SRVERR_INVALID_RULES_PRIVS=1144;	// invalid combination of access rules or privileges!
	public static final int SRVERR_CA_ALREADY_EXISTS = 1145; //custom attribute already exists!
	public static final int SRVERR_CA_INV_VALUE_LENGTH = 1147; // length of value of custom attribute too long!
	public static final int SRVERR_CUSTOM_ATTRIBUTE_NOT_EXISTS = 1148; 	//custom attribute does not exist
	public static final int SRVERR_NO_WI_EXIST = 1149;	// for updating a process-instance a work-item is required!
	public static final int SRVERR_NESTED_PARALLEL_PART = 1150; //nested parallel participants within a manual activity are not possible!
	public static final int SRVERR_NOT_IN_OWN_WORKLIST = 1151;  	// work item is not in worklist!
	public static final int SRVERR_PART_ACTIV_DUPLICATE = 1153;	// parallel participants within a manual activity must be unique!
	public static final int SRVERR_INV_SUCC_OBJECT_TYPE = 1154; // invalid type for successor object!
	public static final int SRVERR_INV_SUCC_OBJECT = 1155;  	// invalid successor object: e.g. no transiton is defined!
	public static final int SRVERR_NO_PARTS_ALLOWED = 1156;  	// no manual activity: participants are not allowed!
	public static final int SRVERR_NO_RELEASE = 1157;	// work item cannot be released!
	public static final int SRVERR_NO_OBJECT_SELECTION = 1160; 	// no successor object provided!
	public static final int SRVERR_NO_PART_JOIN_OCCURED = 1161;	// parallel participants must be joined before releasing a manual activity!
	public static final int SRVERR_BUILDTIME_TIMER_EXISTS = 1162;	// ad-hoc timer cannot be started, because there is already a build-time timer!
	public static final int SRVERR_AGENT_NOT_EXECUTED = 1163; 	// agent of manual activity was not executed!
	public static final int SRVERR_ADHOC_PART_NOT_ALLOWED = 1166;	// manual activity: inserting participant at runtime not allowed!
	public static final int SRVERR_OBJ_RESTART_NOT_ALLOWED = 1168;	// restarting of the current object is not allowed!
	public static final int SRVERR_INV_WORKING_STATUS = 1169;		// invalid working status!
	public static final int SRVERR_NO_WI_STATUS_UPD_FOR_USER = 1171;	//A normal user can only change the wi status from NEW to SEEN and from SEEN to NEW!
	public static final int SRVERR_NO_RESTART_FOR_CHILDS = 1172;	// Process object restart for children not possible!
	public static final int SRVERR_NO_RELEASE_FOR_CHILDS = 1173;	// Release for children not possible!
	public static final int SRVERR_NO_DELEGATE_FOR_CHILDS = 1174;	// Delegate for children not possible!
	public static final int SERVERR_PDE_POST_NO_EXIT = 1175;		// The process object cannot be released, some pde queries have not been completed!
	public static final int SERVERR_PDE_PRE_NO_IN = 1176;			// The process object cannot be released, some pde pre-conditions have not been completed!
	public static final int SERVERR_NO_UMP_PI_IS_SUB_PI = 1177;		// No change process is possible, the process instance is subordinated!
	public static final int SERVERR_TO_MANY_OBJECTS_FOR_XOR = 1178;		// To many process objects are selected for XOR split!
	public static final int SRVERR_NO_UMP_CONTAINER_START_IS_AUTO = 1179; //No change process is possible for a document container, if the new start activity is an automatic activity!
	public static final int SRVERR_NO_PCLASS_CHANGE = 1180; 	//No process class change possible, the new and the old process class are the same
	public static final int SRVERR_INVALID_WI_ID = 1181; 		//The work item does not exists (invalid work item id)
	public static final int SRVERR_INVALID_JOIN_ACTOR = 1183;	//The join_actor_id passed to wi_delegate is a system-user-id. The system user is not allowed.
	public static final int SRVERR_AUTO_RELEASE_NOT_ALLOWED = 1184; //Auto release activity is not allowed as start process object
	public static final int SRVERR_NO_LOCK_FOR_INTERNAL_WI_STATUS = 1186; //Locking for workitems in working status 8 or 20 is not possible
	public static final int SRVERR_ROUTE_ENTRY_HAS_WORKITEMS = 1190; //a route-entry cannot be deleted, because there are still active workitems belonging to it		

	
	/*process_definition errors start with 1200...*/
	public static final int SRVERR_INV_JOIN_OPERATION=1200;	// the operation of join is invalid!
	public static final int SRVERR_INV_OBJECT_REF = 1201;	// referenced object cannot be found!
	public static final int SRVERR_INV_PROCESS_ID = 1202;	// invalid process id!
	public static final int SRVERR_INV_NUM_TRANSITIONS = 1203;	// invalid number of transitions!
	public static final int SRVERR_INV_OBJECT_TYPE = 1204;	// invalid object type!
	public static final int SRVERR_INV_PART_TYPE = 1206;	// invalid participant type!
	public static final int SRVERR_INV_SYN_TYPE = 1207;	// invalid position type!
	public static final int SRVERR_INV_CONC_TYPE = 1208;	// invalid concurrency type!
	public static final int SRVERR_INV_AGENT_TYPE = 1209;	// invalid agent type!
	public static final int SRVERR_INV_COUNT_SUCC_OBJECTS = 1210;	// invalid count of successor objects!
	public static final int SRVERR_NO_START_OBJECT = 1211;	// there are more than one start process objects and none has been specified for creation!
	public static final int SRVERR_START_OBJECT_INVALID = 1212;	// no valid start object provided for pi creation!
	public static final int SRVERR_NO_AGENT_FOR_AUTO_ACT = 1213;	// no agent defined for agent based automatic activity!
	public static final int SRVERR_NO_AGENT_FOR_AUTO_SPLIT = 1215;	// no agent defined for automatic split!
	public static final int SRVERR_INVALID_AGENT = 1218;	// referenced pd-agent cannot be found!
	public static final int SRVERR_MANDATROY_DATA_MISSING = 1219;	// mandatory data missing!
	public static final int SRVERR_MAN_SPLIT_AFTER_MAN_SPLIT = 1221;	// manual split after manual split (nested manual splits) !
	public static final int SRVERR_MAN_SPLIT_AFTER_AUTO_SPLIT = 1222;	// manual split after automatic split!
	public static final int SRVERR_MAN_SPLIT_AFTER_JOIN = 1223;	// manual split after join!
	public static final int SRVERR_SELF_TRANSITION=1224; //"self-transition is not allowed -> use attribute 'restartable'!";		
	public static final int SRVERR_TO_LESS_TRANSITIONS_SPLIT = 1228; // a split needed at least 2 out transitions!
	public static final int SRVERR_TO_LESS_TRANSITIONS_JOIN = 1229; // a join needed at least 2 in transitions!
	public static final int SRVERR_PD_OBJECT_NOT_REACHABLE = 1230;		// pd_object is not reachable!
	public static final int SRVERR_START_OBJECT_NO_OUT_TRANS = 1231;	// start pd_object have no out-transition!
	public static final int SRVERR_INV_PARTICIPANT_ID = 1232; 		//invalid participant_id! (a participant_id instead a participant_object_id is given)
	public static final int SRVERR_INV_PART_ID_FOR_SYNONYM = 1233; 		//a participant_object_ref is given with a SYNONYM!
	public static final int SRVERR_SYN_TYPE_FOR_NO_SYN = 1234; 	//a syn_type is given for not a synonym!
	public static final int SRVERR_TOO_MUCH_AGENTS_FOR_ACTIVITY = 1235; //only one agent can be defined for this activity (only for manual activities it is possible to define more than one agents)!
	public static final int SRVERR_CLIENT_AGENT_NOT_ALLOWED = 1236; //for timers only server - agent or all - agents are allowed, not client agents!
	public static final int SRVERR_WRONG_AGENT_LOCATION = 1237; //wrong agent location for this activity or split!
	public static final int SRVERR_INV_END_OBJECT_TYPE = 1238; //"invalid end-pd-object!"; 
	public static final int SRVERR_PART_NOT_ALLOWED = 1239; //"participant not allowed: in end-activity or non-manual activity!";
	public static final int SRVERR_INFINITE_CYCLE = 1240; 	// "infinite cycle in process definition!";
	public static final int SRVERR_TO_MANY_TRANS_FOR_INVISIBLE = 1241; //"for invisible autom. activities, only one out-transition is allowed!";
	public static final int SRVERR_WRONG_OBJ_TYPE_AFTER_INVISIBLE = 1242;//"for invisible autom. activities, the next activity must be a manual or an autom. activity!";
	public static final int SRVERR_TEMPLATE_NOT_DEFINED = 1243; //"given template-ID not found within DBMS!";
	public static final int SRVERR_TEMPLATE_NOT_ALLOWED = 1244; //template not allowed within end activity!
	public static final int SRVERR_INV_TRANSITION_ID = 1245; //Invalid transition id!
	public static final int SRVERR_INV_TRANSITION_REF = 1246; //Invalid referenced, transition cannot be found!
	public static final int SRVERR_MAN_SPLIT_AFTER_AUTO_RELEASE = 1247; //manual split auto release!
	public static final int SRVERR_AUTO_RELEASE_NO_START_OR_END     = 1248; //auto release activity couldn't be start or end activity!
	public static final int SRVERR_AUTO_RELEASE_NO_POST_QUERY       = 1249; //auto release activity must not have a post condition!
	public static final int SRVERR_NO_NEEDED_WORK_ITEM  		= 1250;	 // there is no related work item for process instance!
	public static final int SRVERR_PARALLEL_WORK_ITEMS		= 1251; // process-instance has parallel work-items: operation cannot be done (e.g. changing process-definition)!
	public static final int SRVERR_NO_RELEASE_FOR_CONTAINER = 1252; 	//for a container there is no release possible!
	public static final int SRVERR_NO_RESTART_FOR_CONTAINER = 1253; 	//for a container there is no restart possible!
	public static final int SRVERR_TO_MANY_DOCS             = 1255; 	//document of PI, which should be deleted, cannot be moved, because there are more than one documents!
	public static final int SRVERR_PI_ALREADY_A_CONTAINER   = 1256; 	//"process instance is already a DMS container!"
	public static final int SRVERR_NOT_A_VALID_START_OBJECT = 1260; 	//"no valid start object given!"
	
	/*pde errors start with 1270...*/
	public static final int SRVERR_PDE_INVALID_TYPE = 1270; 	//"PDE variable type is invalid!"
	public static final int SRVERR_PDE_DEFAULT_NO_INT = 1271; //"For a PDE variable with type = integer a non-integer default is set!"
	public static final int SRVERR_PDE_ATTR_SC_NOT_UIQUE = 1272; 	//"A shortcut must be unique for one table!"
	public static final int SRVERR_PDE_COLUMN_NOT_EXISTS = 1273; //"The pde column or table does not exist!"
	public static final int SRVERR_PDE_PI_ID_KEY_NOT_EXISTS = 1274; 	//"The pde pi_id_key column or table does not exist!"
	public static final int SRVERR_PD_PDE_QUERY_INV_TYPE = 1275; 	//"For a pd_pde_query only pre (1) or post (2) conditions are allowed!"
	public static final int SRVERR_PD_PDE_QUERY_INV_JOIN = 1276; 	//"For a pd_pde_query only and (2) or or (1) joins are allowed!"
	public static final int SRVERR_PD_PDE_QUERY_IS_EMPTY = 1277; 	//"An empty query is not allowed!"
	public static final int SRVERR_PD_PDE_QUERY_JOIN_NOT_UNIQUE = 1278; 	//"For one process object and a specific type (pre/post) only one query join is allowed (and/or)!"
	public static final int SRVERR_PDE_VAR_INT_NO_CHANGE = 1279; 	//"Internal variables are not changeable!"
		
	/*document errors start with 1300...*/
	public static final int SRVERR_INVALID_SEARCH_FLAG = 1300;
	public static final int SRVERR_INV_MEDIUMNR= 1301;		// invalid medium number!
	public static final int SRVERR_ONLY_PRIVATE_SSTS = 1303; //only private documents may become deleted
	public static final int SRVERR_SST_IS_PRIVATE = 1306; //document is private, no use for other users
	public static final int SRVERR_SST_IS_FROZEN = 1307; //document is frozen
	
	/**
	 * The CA2 codes repeat the wording of the 11xx custom attribute codes under other numbers.
	 * Both numbers have their own case below.
	 */
	public static final int SRVERR_CA2_ALREADY_EXISTS = 1345;		//custom attribute already exists!		
	public static final int SRVERR_CA2_INV_VALUE_LENGTH= 1347;	 	// length of value of custom attribute too long!;
	public static final int SRVERR_CA_DOES_NOT_EXIST = 1348;		// custom attribute does not exist!
	public static final int SRVERR_CA_TO_MANY = 1349;				// too many custom attributes
	public static final int SRVERR_INVALID_DOC_TYPE = 1350;			// invalid doc_type
	public static final int SRVERR_NO_FILE_SET_EXT_DOC = 1353; 		// file set not possible, because the document is an external dcoument
	public static final int SRVERR_NO_EXT_REF_FOR_SST = 1354; 		// set of external reference not possible, because doc. is not an ext. doc
	public static final int SRVERR_EST_NOT_LONGER_SUPPORTED = 1355; //operations on est not longer supported!
	public static final int SRVERR_XML_REMOVE_NOT_ALLOWED = 1356; //it is not possible to remove an XML file!
	public static final int SRVERR_TEMPLATE_NOT_EXISTS = 1359;		//template does not exists!	
    public static final int SRVERR_LINKED_IS_SOFT_LINK = 1360;   //a soft linked document cannot linked to a soft linked document!
	public static final int SRVERR_NO_READ_FOR_LINKED_DOC	= 1365; //the user does have no read permissions for the linked document!
	public static final int SRVERR_INVALID_FILE	 			= 1366; //file does not exist or is not part of the document!
	public static final int SRVERR_SELF_POINTER 			= 1367; //file pointer must point to an other file id!
	public static final int SRVERR_SET_ARCHIVED_NOT_VALID 	= 1368; //archiving of a fileobject or document version isn't valid!
	public static final int SRVERR_FILE_ALREADY_ARCHIVED 	= 1369; //file is already archived!
	
	public static final int SRVERR_DOC_FOLDER_NO_CIRCLE_STRUCT    = 1370; //no circle structure of document folders is allowed
	public static final int SRVERR_DOC_FOLDER_CONTAINS_DOCS        = 1371; //document container contains documents, operation canceled
	public static final int SRVERR_INV_CHG_OF_MEDIAID              = 1373; //Invalid change of media type while updating document template
	public static final int SRVERR_FILEOBJECT_REQUIRED             = 1374; //the document must have at least one fileobject
	public static final int SRVERR_FOREIGN_TEMPLATE                = 1375; //the template of the fileobject must be of the same type as one of the document
	public static final int SRVERR_TEMPLATE_FILE_REQUIRED          = 1376; //this templatetyp requires a template-file
	public static final int SRVERR_WRONG_SST_EST                   = 1377; //sst_est in ssttyp_anl is not 1 or 2!
	
	/* <Session Errors at API Level> (re-issued at API) */ 	
	public static final int SRVERR_MAX_RESULTS = 1400;		// maximum number of results reached
	/**
	 * This constant has no case in getErrorText, so its text is just "1401".
	 */
	public static final int SRVERR_MAX_FETCH_REACHED= 1401;		// maximum number of fetch reached																	

// versioning	
	public static final int SRVERR_CWF_TOO_OLD = 1480; // framework version too old!		
	public static final int SRVERR_CWF_TOO_NEW = 1481; // framework version too new!		
		
	/*error of clients/wfladm*/
	public static final int SRVERR_NO_SOCKET = 1500; //No socket
	public static final int SRVERR_SOCKET_OPT = 1501; //Socket option
	public static final int SRVERR_SOCKET_BIND = 1502; //Socket binding
	public static final int SRVERR_SOCKET_NAME = 1503; //Socket name
	public static final int SRVERR_REGISTER_SERVER = 1504; //Register to wfladm process
	public static final int SRVERR_LISTEN_ERROR = 1505; // problem while listening to clients
	public static final int SRVERR_ACCEPT = 1506; //Socket acception error!
	public static final int SRVERR_RECEIVE = 1507; //Socket receive error!
	public static final int SRVERR_SEND2SRV = 1508; //Send to server
    public static final int SRVERR_CONNECT_FAILED = 1509; //Connect failed 
	public static final int SRVERR_INV_HOSTNAME = 1510; // invalid hostname 
	public static final int SRVERR_NO_SERVICE_DEF = 1511; // invalid service defined 
	public static final int SRVERR_SEND2CLIENT = 1512; // Send to client 
	public static final int SRVERR_NOWRITETOFILE = 1513; // Object could not be saved
	public static final int SRVERR_NO_WFLADM_CONNECTION = 1514; // no connection with wfladmprocess
	public static final int SRVERR_ROUTING_FAILED = 1516;			// No answer from wflsrv on host

	/*error of login*/
	public static final int SRVERR_NOT_INSTANTIATE = 2001;//object could not be instantiated due to insufficient privileges
	public static final int SRVERR_NO_VIEW = 2006;   //no right to view process instance data
	public static final int SRVERR_SYSTEM_USER_REQUIRED = 2007; //must logged on as system user
	public static final int SRVERR_INVALID_APP_CODE=2008; //invalid application code
	public static final int SRVERR_INVALID_SESSION_ID				= 2010; //invalid session Id
	public static final int SRVERR_USER_NOT_LOGGED_IN				= 2011; //User is currently not logged on!
	public static final int	SRVERR_NO_TIMER_CHANGE_RIGHT			= 2012; //user can not change a business case timer he did not create
	public static final int SRVERR_NO_FUNCTION_RIGHT = 2015; // Not permitted due insufficient function right
	public static final int SRVERR_NO_OBJECT_RIGHT	= 2016;	// Not permitted due insufficient object right
	public static final int SRVERR_NO_PRIVILEGE_RIGHT = 2017; //no right (pi-privileges) to change privileges or access rules!
    public static final	int SRVERR_DOC_NO_READ_PRIVS = 2018; //Not permitted due insufficient read privileges !
    public static final	int SRVERR_NO_WRITE_PRIVS = 2019; //	Not permitted due insufficient write privileges !
	public static final int SRVERR_PC_CLASS_USER_OU_INVALID = 2020; //Organization unit of process class and user are invalid !
	public static final int SRVERR_NO_RIGHT_TYPE_GIVEN = 2021;	// A new function right definition must be assigned to function rights and/or object rights
	public static final int SRVERR_IS_INTERNAL_RIGHT = 2022; //an internal right cannot be deleted 
	public static final int SRVERR_GSTTYP_NOT_FOUND = 2023; //gsttyp not found
    public static final int SRVERR_GSTTYP_CAT_NOT_FOUND = 2024; //gsttyp_category not found
    public static final int INVALID_USER_CODE = 2025; // invalid user code, sql statement cannot be executed
    public static final int PASS_CHECK_COLUMN_NOT_EXISTS = 2026; //srv.passcheckcolumn not found within database
    public static final int LOGIN_DATA_NOT_UNIQUE = 2027; //Login data is not unique, no login possible!
    public static final int SRVERR_SERVER_ERROR_ON_FR = 2028; //Server binary not build to support more than 60 internal function rights
	public static final int SRVERR_LOGIN_INTERVAL_REACHED = 2029; //no login possible, login interval timeout reached
	public static final int SRVERR_DOC_NO_DELETE_PRIVS = 2030; //no delete rights for the document
	public static final int SRVERR_NO_NEW_ACCESS_RIGHTS = 2032; 	//"No new access rights (search, delete) can be set (srv.UseSearchDeleteRights = off)"
	public static final int SRVERR_INSUFFICIENT_CONF_LEVEL = 2033; //Insufficient confidential level of user to access doc or pi
	public static final int SRVERR_INSUFFICIENT_USER_CONFLEVEL = 2150; //User has a lower confidential level than the object should get
	public static final int SRVERR_NO_LOGOUT_FOR_ROLE = 2507;	// no logout for rollen!
	public static final int	SRVERR_NO_START_DEPUTY = 2510;	//starting deputy mode not possible
	public static final int SRVERR_NO_LOGIN_FOR_SYSTEM = 2512; //no login for systemuser
	public static final int SRVERR_PRODUCT_ALREADY_LOGGED_IN = 2513; //product or product/user/stv currently logged in
	public static final int SRVERR_NO_LOGIN_FOR_DMS_USER = 2514; //no login for DMS user
	public static final int SRVERR_NOT_POSSIBLE_FOR_DMS_USER = 2515; //function not possible for DMS user
	public static final int SRVERR_ACTOR_ALREADY_DELETED = 2516; //actor is already deleted
	public static final int SRVERR_OU_ALREADY_DELETED = 2517; //OE is already deleted
	public static final int SRVERR_NO_DEPUTY_USER_IS_ROLE = 2518; //No deputy update is possible because current user is a role
	public static final int SRVERR_DEPUTY_OUT_OF_DATE_RANGE = 2519; 	//start deputy is not possible, because deputy isn't active!	
	public static final int SRVERR_INVALID_DEPUTY = 2520; 	//"Starting deputy is not possible, because nobody can be his own deputy!"	
	public static final int SRVERR_WG_WITHOUT_WORLIST = 2521;//"a workgroup without a worklist is not possible!"	
	public static final int SRVERR_NO_WL_NO_FOLDER = 2522; 	//"users with no worklist (has_worklist = 0) cannot create folders!"	
	public static final int SRVERR_NO_WL_NO_PROCESSOWNER = 2523; 	//"users with no worklist (has_worklist = 0) cannot be set as process owner!"	
	public static final int SRVERR_NO_WL_NO_PREDEFINE = 2524; 	//"users with no worklist (has_worklist = 0) cannot be set as predefine participant!"	
	public static final int SRVERR_NO_WL_NO_SYNONYM = 2525; 	//"users with no worklist (has_worklist = 0) cannot be set as synonym!"	
	public static final int SRVERR_NO_WL_NO_WI = 2526; 	//"users with no worklist (has_worklist = 0) cannot get/create a workitem (within own worklist)!"	
	public static final int SRVERR_NO_WL_HAS_WI = 2527; 	//"user have workitems, change user to user without worklist not possible!"	
	public static final int SRVERR_NO_WL_RT_PREDEF = 2528; 	//"user is predefined (runtime), change user to user without worklist not possible"	
	public static final int SRVERR_NO_WL_BT_PREDEF = 2529; 	//"user is predefined (buildtime), change user to user without worklist not possible!"	
	public static final int SRVERR_NO_WL_SYN_DEF = 2530; 	//"user is defined as synonym, change user to user without worklist not possible!"
	public static final int SRVERR_NO_WL_TRANSFER = 2531; 	//"user is defined as transfer participant, change user to user without worklist not possible!"
	public static final int SRVERR_NO_PD_OWNER = 2532; 	//"user is defined as process owner, change user to user without worklist not possible!"
	public static final int SRVERR_WG_NOT_EMPTY = 2533; 	//"workgroup is not empty, can't be synced with organisation!"	
	public static final int SRVERR_WG_SYNCED_WITH_OE = 2534; 	//"workgroup is synced with organisation, user can't be added!"	
		
	/* tsp errors Start with 3100...*/
	public static final int SRVERR_TSP_ERROR_ON_CALL = 3102; //error returned from tsp function
	
	public static final int SRVERR_NO_JAVA_TSP_USE = 3104; //"srv.usejavaspooler or WFL_JAVASPOOLER not set"

	
	public static final int SRVERR_SEND_TO_SPOOLER_FAILED = 3110 ; //Can't insert asynchronous agent into spooler queue

	/*dms errors start with 3500*/
	public static final int SRVERR_REMOVE_FAILED = 3501; 	//error renaming a file!
    public static final int SRVERR_MV_EACCESS = 3502; 	//permission error!
    public static final int SRVERR_MV_EINVAL = 3503; 	//invalid path/file entries!
    public static final int SRVERR_MV_ENOENT = 3504; 	//source doas not exist!
	public static final int SRVERR_SST_FILENAME_ND = 3510; 	//no sst-filename declared!
	public static final int SRVERR_SST_FILE_NF = 3511; 	//file not found!
	public static final int SRVERR_NO_DEFINITION=3520; 	//process has no assigned process definition or process definition is not active!
	public static final int SRVERR_NO_PCLASS=3521; 	//process class is not defined or cannot be found!
	public static final int SRVERR_EXEC_SERVER_AGENT_FAILED = 3530; //Execution of a synchronous agent fails	
	/* errors for application data */
	public static final int SRVERR_APPLDATA_NOT_UNIQUE = 3600;		//application data entry is not unique!	
	public static final int SRVERR_APPLDATA_NO_ID	   = 3601;	//can not create application data id!

	/* the key-errors start with 4000 */
	public static final int SRVERR_NO_KEY=4000; 	//- key not def;
	public static final int	SRVERR_NO_TSP_KEY=4001; 	//- tsp-tasknr key not def;
	public static final int	SRVERR_NO_USER_KEY=4004; 	//- usernr key not def;
	public static final int SRVERR_NO_GST_KEY=4005; 	//- igz key not def;
	public static final int	SRVERR_NO_OE_KEY=4007; 	//- oe key not def;
	public static final int SRVERR_NO_SST_KEY=4009; 	//- sst key not def
	public static final int	SRVERR_SSTTYP_KEY=4013; 	//- ssttyp key not def;
	public static final int SRVERR_NO_STATUS_KEY=4015; 	//- status key not def;
	public static final int	SRVERR_NO_GSTTYP_KEY=4016; 	//- gsttyp key not def;
	public static final int SRVERR_NO_GRAPH_KEY=4018; 	//- graph key not def;
	public static final int	SRVERR_NO_AKTKL_KEY=4019; 	//- aktkl key not def;
	public static final int	SRVERR_NO_BETREFF_KEY=4020; 	//- betreff key not def;
	public static final int	SRVERR_NO_ZAEHLER_KEY=4021; 	//- zaehler key not def;
	public static final int	SRVERR_NO_LINKTYP_KEY=4027; 	//- linktyp key not def;
	public static final int	SRVERR_NO_UNIQUE_KEY=4028; 	//- unique key not def;
	public static final int	SRVERR_NO_ELZ_SST_KEY=4029; 	//- elz_sst key not def;
	public static final int SRVERR_SYSKEY_RECOVERED = 4030;	//system key has been inserted by system!;
	public static final int	SRVERR_NO_ELZ_EST_KEY=4031; 	//- elz_est key not def;
	public static final int	SRVERR_NO_UNIQUE_FILE_KEY=4034; 	//- key for unique filename not def;
	public static final int	SRVERR_NO_TIMER_KEY=4038; 	//- key for timer not def;
	public static final int	SRVERR_NO_SID_KEY=4043; 	//- key for sid not def within wfl_sysno;
	public static final int SRVERR_NO_SYS_LOCKS_KEY=4044; 	//- key for lock-id not def within sys_locks;
	public static final int SRVERR_NO_PDEF_OBJECT_KEY=4046; 	//- key for process-definition-object not def within sys_locks;
	public static final int SRVERR_NO_AGENT_REPOS_KEY=4048; //key for agent-id nod def within wfl_sysno	
	public static final int SRVERR_NO_TIMER_EXEC_KEY=4050; //key for unique exec_id (timer) not def
	public static final int SRVERR_NO_OBJECT_RIGHT_KEY=4051; //key for unique object_right_id (pd_object_right) not def
	public static final int SRVERR_CUST_ATTR_LENGTH_INVALID=4052; 	//value for custom attribute is too long
	public static final int SRVERR_NO_GSTTYP_CATEGORY_KEY=4053; 	//key for gsttyp_category not defined
	public static final int SRVERR_NO_PDE_VAR_KEY=4054; //key for pde_variable not defined
	public static final int SRVERR_NO_PDE_ATTR_KEY=4055;	//key for pde_attribute not defined
	public static final int SRVERR_NO_PD_PDE_QUERY_KEY=4057; 	//key for pd_pde_query not defined
	public static final int SRVERR_EXTPROG_NOTDEF=4058;		//external program not defined
	public static final int	SRVERR_PROT_STATE_UNCHANGEABLE=4059;	//prot_state for event desc not changeable (internal event desc)

	
/*option errors start with 41 ...*/	
	public static final int SRVERR_NO_OPTIONS=4100; //No options available

/*error start with 5000 ...*/	
	public static final int SRVERR_ATTEMPT_DEL_PRIMOE		= 5005; //primary organization cannot be deleted!
	public static final int SRVERR_OE_PARENT_NOT_ALLOWED = 5026; //oe parent not allowed!
	public static final int SRVERR_OE_RESTRUCT_INVALID = 5027; //oe restruct invalid
	
	/**
	 * The ITAgate codes (91xx) share the 9000s with ERR_LOCKING_ERROR and SRVERR_SHUTDOWN. Check
	 * all three before choosing a new value.
	 */
	public final static int SRVERR_ARCHIVE_GENERAL = 9100; 		// general ITAgate error
	public static final int SRVERR_INVALID_ITAGATE_LICENSE = 9110; 	// no ITAGate license
	
	/**
	 * This is separate from SRVERR_SERVER_SHUTDOWN (250). The two values return different
	 * messages.
	 */
	public static final int SRVERR_SHUTDOWN=9999;	// server shutdown!	
	/**
	 * 9108 sits out of numeric order after 9999. Order does not matter to the switch, but a new
	 * constant must not reuse this value.
	 */
	public static final int ERR_LOCKING_ERROR = 9108; 	// Object could not be locked		

	
	/**
	 * The second argument passed to the superclass is always 2 for this class, whichever
	 * constructor is used.
	 */
	public ApiServerException(int errno) {
		super(errno, 2);
	}

	/**
	 * Same fixed second argument as the single-argument constructor, plus a caller-supplied
	 * message.
	 */
	public ApiServerException(int errno, String message) {
		super(errno, 2, message);
	}
	
	/**
	 * Maps a numeric error code to a fixed English message. The method never returns null: known
	 * codes get a sentence and every other int gets its decimal string.
	 */
	@Override
	public String getErrorText(int errno){
		   // Each case label must be a distinct compile-time constant, so two constants with the
		   // same value cannot both appear here; the build would fail on the duplicate label. Keep
		   // every new code unique before adding its case.
		   switch (errno){							
			// The message states a communication failure, so this code marks a client-side read
			// problem rather than a server reply.
			case ERR_NOT_ALL_DATA: return "Could not read all data from ApiServer -> communication error!"; 
			case SRVERR_UNKNOWN: 									//unknown server error
					return "unknown server error!";	
			case OK: 
				return "ok!";
				//data not found on database
			case SRVERR_NOTFOUND: 
					return "No data found on database!";			
		   
			case SRVERR_PARAMETER: 
				return "incorrect number of parameters!";			
			case SRVERR_LEAKOFRESOURCE: 
				return "operating system resource leak!";			
			case SRVERR_SQL: 
					return "an sql error occured!";
			case SRVERR_SYSTEM: 
					return "server system error!";			  
			case SRVERR_TIMEOUT:
					return "IP-Communication Error: log on timeout!";			  
	
	
			case SRVERR_SERVER_NOT_FOUND:
				return "server not found!";			
		   		
			case SRVERR_LOGGED_ON: 
					return "already logged on!";			
			case SRVERR_NO_ACCESS_RIGHT: //no access right to use this function
				return "no access right to use this function!";			
			case SRVERR_WFLADM: 
				return "general wfladm error!";			
			case SRVERR_WFLTSP: 
				return "general wfltsp error!";			
			case SRVERR_UNKNOWN_FUNCTION:
				return "unknown function call!";			
		   
			case SRVERR_INVPAR: 
				return "invalid value for parameter!";			

			case SRVERR_NO_AUTHORIZATION: 
				return "no authorization to use this function!";			
		   
				// (Verbindungsfehler)
			case SRVERR_NO_CONNECTION: 
				return "no connection to server!";			
		
			case SRVERR_UNKNOWN_PRODUCTID: 
				return "unknown product id!";			
		   
			case SRVERR_INV_PASSWORD: 
				return "invalid password!";			
			case SRVERR_INVALID_PASSWORD_DEL: 
				return "user account is deactivated for login!";
			case SRVERR_INS_PRIVS:
				return "insufficient privileges!";			
			case SRVERR_INTERRUPTED:
				return "processor error!";			
			case SRVERR_CORRUPT_DATA:
				return "corrupt data!";			
			case SRVERR_BUFFER_TOO_SMALL:
				return "internal buffer too small!";			

			case SRVERR_INVALID_COMMAND_LINE:
				return "invalid command line!";			
		   	case SRVERR_WFLSRC:
				return "general WFLSRV error!";			
			case SRVERR_WFLWFS:
				return "general WFLWFS error!";			
			case SRVERR_TSPTASK:
				return "general TSPTASK error!";			
			case SRVERR_INTERNAL_SERVER_ERROR:
				// There is no trailing "!" here, unlike most entries. Callers that compare texts
				// need the exact string.
				return "internal server error";	 //internal wfl server error	
			case SRVERR_OPERATION_NOT_SUPPORTED:
				return "operation not supported by the server";
		   
			case SRVERR_SQL_ERROR_DEADLOCK:
				return "Deadlock in DB!";			
			case SRVERR_SQL_ERROR_NOT_UNIQUE:
				return "data not unique!";			

			case SRVERR_SQL_STMT_TOO_LONG:
				return "statement too long!";			
			case SRVERR_RESULT_TOO_LONG:
				return "result too long!";			
			case SRVERR_ANSWER_TOO_LONG:
				return "answer too long!";			
			case SRVERR_INV_PD:
				return "invalid process definition!";			

		   
			case SRVERR_COPYLISTFILE:
				return "object could not be saved to server!";			
				// remove failed
			case SRVERR_ERROR_ON_REMOVE:	
				return "remove of file failed!";		
			//server error: 200...
			case SRVERR_SIGINT:
				return "signal int detected!";		
			case SRVERR_LOSTSOCK:
				return "socket closed by system!";			
			case SRVERR_NO_TRANSFILE:
				return "translation file problem!";			
			case SRVERR_NO_CONFIGFILE:
				return "configfile problem!";			
			case SRVERR_STARTOK:
				return "server started OK!";			
			case SRVERR_NO_WFLSRV_ACTIVE:
				return "no wflsrv for client!";			
			case SRVERR_SERVER_SHUTDOWN:
				return "server shutdown completed!";			
			case SRVERR_RECONNECT_FAILED:
				return "reconnect to database failed!";			
				
			//ERROR OF LKEY:	
		   
			case SRVERR_INVALID_LSTRLEN:
				return "lkey invalid length!";			
			case SRVERR_LSTR_NOTFOUND:
				return "server reading lkey from file!";			
					
				//lkey checksum error
			case SRVERR_CHECKSUM_ERROR:
				return "lkey checksum error!";			
			case SRVERR_INVALID_HOSTID:
				return "invalid hostid!";			
			case SRVERR_LICENSE_EXPIRED:
				return "license expired!";			
				//key checking error
			case SRVERR_KEY_CHECK_ERROR:
				// This text differs from the constant's own comment. This string is what callers
				// receive for code 328.
				return "Generated license key is not valid!";			
					//number of client licenses exceeded
			case SRVERR_CLIENT_LICENSE:
				return "number of client licenses exceeded!";			
			case SRVERR_NOT_READY:
				return "server not ready!";			
				//server error: 1000...
			case SRVERR_UNKNOWN_COUNTER:
				return "invalid counter!";			
			case SRVERR_SRVERROR_GETTING_KEY:	
				return "SRVERRor in wfl_sys* call!";			
		   	case SRVERR_INVALID_DATE_FORMAT:
				return "invalid date-format!";			
		   
			case SRVERR_INVALID_STRLEN:
				return "too long String!";			
		   
			case SRVERR_LINK_NOT_CHANGABLE:
				return "DMS-links not changeable!";		
		   
			case SRVERR_BIT_STRING_NOT_VALID:
				return "The given bit string is not valid (too short or too long)!";			

			case SRVERR_BIT_STRING_WRONG_VALUES:
				return "The given bit string includes wrong values (only 1, 2 or 0 are valid)!";			

			case SRVERR_PROFILE_NOT_FOUND:
				return "The given profile was not found within the database!";			

			case SRVERR_PROFILE_INVALID:
				return "The same profile would be defined twice for the same participant!";			

			case SRVERR_BIT_POS_NOT_VALID:
				return "The given bit position is too large for the defined acl!";			

			case SRVERR_INVALID_BIT_WITHIN_ACL:
				return "One bit within the bit string has an invalid value (only 0 and 1 are valid values for resolved bits!";			

			case SRVERR_USER_NOT_MEMBER_OF_OU:
				return "the user \"to be assigned\" to the position is not member of this ou!";			

			case SRVERR_BLOB_NOT_SUPPORTED:
				return "For MSSQL, DB 2 and infomix blobs are not supported!";			

// Process definition errors start with 1020 ...
			case SRVERR_PI_LINK_NOT_POSSIBLE:
					return "within the normal set reference call, pi-parent link and pi-child link are not possible!";			

			case SRVERR_PI_ALREADY_SUB:
				return "The Process Instance (child) cannot be subordinated, because it is already subordinated!";			
				
			case SRVERR_PI_NO_SUB_CHILD_PARALLEL:
				return "The Process Instance (child) is parallel, no subordination possible!";			

			case SRVERR_PI_NOT_SUBORDINATED:
				return "The Process Instance (child) is not subordinated!";			

			case SRVERR_PI_NOT_CIRCLE_SUB:
				return "No circle subordination is allowed!";			

			case SRVERR_DIFFERENT_LINK_TYPES:
				return "Not possible to combine different link types";
					
			case SRVERR_NO_LINK_FOR_SUB:
				return "For subordinated processinstances, linktype 1 (reference to) or 2  (reference from) are not possible!";			
				
			case SRVERR_PI_LINK_NOT_DELETEABLE:
				return "The reference with this reference type cannot be deleted!";			

			case SRVERR_PI_LINK_TO_SAME_PI:
				return "A reference cannot be set to the same pi (from pi = to pi)!";			

			case SRVERR_FROZEN_NO_CHANGE:
				return "document state is frozen, document state is not changeable!";			
		   
			case SRVERR_SIGNED_NO_CHANGE:
				return "document state is signed, document state can only be changed to signed-frozen or signed-doc-file-frozen!";			

			case SRVERR_DOC_FILE_FROZEN_NO_CHANGE:
				return "document state is document-file-frozen, document state can only be changed to frozen!";			

			case SRVERR_NO_MOVE_TO_SAME_PI:
				return "document move to folder (to the same process instance) with this methode not possible!";			
		   
			case SRVERR_XML_DOX_TO_LONG:
				return "XML file to long for database!";			
		   													
			case SRVERR_NOT_SUPPORTED_IN_SIMPLE_LOCKING:
				return "feature not supported in simple-locking mode";			
				
			case SRVERR_PI_ID_REQUIRED_FOR_STD_LOCKTYPES:
				return "the id of the process-instance must be given as reference-object-id for locks of standard types";			
				
			case SRVERR_WI_READ_LOCKED:
				return "Work item is read locked from another session";			
				
			case SRVERR_PI_CHILD_IS_LOCKED:
				return "Process instance delete not possible, because one child is locked";			

			case SRVERR_WI_LOCKED:
				return "one or more wi-locks are set!";			
				
			case SRVERR_DOC_LIST_LOCKED:
				return "document list is locked!";			
				
			case SRVERR_PRIVATE_DOC:
				return "a private document cannot be locked!";			
				
			case SRVERR_NO_DOC_OF_PI:
				return "document is not assigned to the process instance!";			
				
			case SRVERR_DEPUTY_LOCKED:
				return "process instance is locked for deputies!";			
				
			case SRVERR_NO_ACTIVITY:
				return "activity is not assigned to the process instance! No lock set.";			
				
			case SRVERR_NO_TIMER:
				return "timer is not assigned to the process instance!";			
				
			case SRVERR_NO_REG_DOC:
				return "document is not registered or is assigned to a process instance!";			
				
			case SRVERR_PI_LOCKED:
				return "the whole process instance is locked!";			
				
			case SRVERR_LOCK_NOT_SET:
				return "necessary lock not set!";			

		   
			case SRVERR_NO_PI_NAME:
				return "process instance has no name!";			
				// original gst cannot be erased!
			case SRVERR_CANT_DEL_ORIGINAL:	
				return "original gst cannot be erased!";		
				// do not skip a predefined participant!	
			case SRVERR_DO_NOT_SKIP: 
				return "do not skip a predefined participant!";			
				
			case SRVERR_COPY_OBJECT:
				return "objects cannot be inserted into a copy of an object!";			
				
			case SRVERR_NO_PRIVILEGE:
				return "no privileged user for organization!";			
				
			case SRVERR_NO_UNIQUE_ID:
				return "the name of the hyperlinked process instance is not unique!";			
				
			case SRVERR_NO_DEL_WITHOUT_LOGICAL_DEL:
				return "couldn't delete object physically with a logical deletion!";			
				
			case SRVERR_NO_PRIV_USER_FOR_ROLE:
				return "no valid user for roles (while parallel or fcfs send) ";			
				
			case SRVERR_SUB_PI:
				return "a sub process instance cannot contain sub process instances!";			
				
			case SRVERR_UNKNOWN_POSITION:	
				return "position not defined!";		
				
			case SRVERR_TIMER_RUNNING:	
				return "a running timer cannot be changed!";		
				
			case SRVERR_BUILTIME_TIMER:	
				return "a buildtimer timer is already defined!";		
				
			case SRVERR_TIMER_EXISTS:	
				return "a timer already exists!";		
				
			case SRVERR_INVALID_RULES_PRIVS:
				return "invalid combination of access rules or privileges!";			

			case SRVERR_CA_ALREADY_EXISTS:
				return "custom attribute already exists!";			

			case SRVERR_CA_INV_VALUE_LENGTH:
				return "length of value of custom attribute too long!";			

			case SRVERR_CUSTOM_ATTRIBUTE_NOT_EXISTS:
				return "Custom attribute does not exist!";			
		   
			case SRVERR_NO_WI_EXIST:
				return "for updating a process-instance a work-item is required!";			

			case SRVERR_NESTED_PARALLEL_PART:		
				return "nested parallel participants within a manual activity are not possible!";	

			case SRVERR_NOT_IN_OWN_WORKLIST:	
				return "work item is not in worklist!";		

			case SRVERR_PART_ACTIV_DUPLICATE:	
				return "parallel participants within a manual activity must be unique!";		

			case SRVERR_INV_SUCC_OBJECT_TYPE:	
				return "invalid type for successor object!";		

			case SRVERR_INV_SUCC_OBJECT:	
				return "invalid successor object: e.g. no transiton is defined!";		

			case SRVERR_NO_PARTS_ALLOWED:	
				return "no manual activity: participants are not allowed!";		
		   
			case SRVERR_NO_RELEASE:	
				return "work item cannot be released!";		
		   
			case SRVERR_NO_OBJECT_SELECTION:	
				return "no successor object provided!";		

			case SRVERR_NO_PART_JOIN_OCCURED:	
				return "parallel participants must be joined before releasing a manual activity!";		
			
			case SRVERR_BUILDTIME_TIMER_EXISTS:	
				return "ad-hoc timer cannot be started, because there is already a build-time timer!";		
		   
			case SRVERR_AGENT_NOT_EXECUTED:	
				return "agent of manual activity was not executed!";		
			
			case SRVERR_ADHOC_PART_NOT_ALLOWED:	
				return "manual activity: inserting participant at runtime not allowed!";		
				
			case SRVERR_OBJ_RESTART_NOT_ALLOWED:	
				return "restarting of the current object is not allowed!";		
				
			case SRVERR_INV_WORKING_STATUS:	
				return "invalid working status!";		
				
			case SRVERR_NO_WI_STATUS_UPD_FOR_USER:	
				return "A normal user can only change the wi status from NEW to SEEN and from SEEN to NEW!";		
				
			case SRVERR_NO_RESTART_FOR_CHILDS:	
				return "Process object restart for children not possible!";		
				
			case SRVERR_NO_RELEASE_FOR_CHILDS:	
				return "Release for children not possible!";				

			case SRVERR_NO_DELEGATE_FOR_CHILDS:	
				return "Delegate for children not possible!";				
				
				
			case SERVERR_PDE_POST_NO_EXIT:	
				return "The process object cannot be released, some pde queries have not been completed!";
				
			case SERVERR_PDE_PRE_NO_IN:	
				return "The process object cannot be released, some pde pre-conditions have not been completed!";

			case SERVERR_NO_UMP_PI_IS_SUB_PI:	
				return "No change process is possible, the process instance is subordinated!";

			case SERVERR_TO_MANY_OBJECTS_FOR_XOR:	
				return "To many process objects are selected for XOR split!";

			case SRVERR_NO_UMP_CONTAINER_START_IS_AUTO:	
				return "No change process is possible for a document container, if the new start activity is an automatic activity!";
				
			case SRVERR_NO_PCLASS_CHANGE:	
				return "No process class change possible, the new and the old process class are the same";
				
			case SRVERR_INVALID_WI_ID:	
				return "The work item does not exists (invalid work item id)";
				
			case SRVERR_INVALID_JOIN_ACTOR:	
				return "The join_actor_id passed to wi_delegate is a system-user-id. The system user is not allowed.";

			case SRVERR_AUTO_RELEASE_NOT_ALLOWED:	
				return "Auto release activity is not allowed as start process object";

			case SRVERR_NO_LOCK_FOR_INTERNAL_WI_STATUS:	
				// The working statuses 8 and 20 are written into the text as literals and are not
				// taken from constants.
				return "Locking for workitems in working status 8 or 20 is not possible";				

			case SRVERR_ROUTE_ENTRY_HAS_WORKITEMS:	
				return "a route-entry cannot be deleted, because there are still active workitems belonging to it";				
				
			case SRVERR_INV_JOIN_OPERATION:	
				return "the operation of join is invalid!";		

			case SRVERR_INV_OBJECT_REF:	
				return "referenced object cannot be found!";		

			case SRVERR_INV_PROCESS_ID:	
				return "invalid process id!";		
				
			case SRVERR_INV_NUM_TRANSITIONS:	
				return "invalid number of transitions!";		
				
			case SRVERR_INV_OBJECT_TYPE:	
				return "invalid object type!";		

			case SRVERR_INV_PART_TYPE:	
				return "invalid participant type!";		

			case SRVERR_INV_SYN_TYPE:	
				return "invalid position type!";		

			case SRVERR_INV_CONC_TYPE:	
				return "invalid concurrency type!";		
				
			case SRVERR_INV_AGENT_TYPE:	
				return "invalid agent type!";		
				
			case SRVERR_INV_COUNT_SUCC_OBJECTS:	
				return "invalid count of successor objects!";		

			case SRVERR_NO_START_OBJECT:	
				return "there are more than one start process objects and none has been specified for creation!";		
				
			case SRVERR_START_OBJECT_INVALID:	
				return "no valid start object provided for pi creation!";		

			case SRVERR_NO_AGENT_FOR_AUTO_ACT:	
				return "no agent defined for agent based automatic activity!";		
				
			case SRVERR_NO_AGENT_FOR_AUTO_SPLIT:	
				return "no agent defined for automatic split!";		

			case SRVERR_INVALID_AGENT:	
				return "referenced pd-agent cannot be found!";		
				
			case SRVERR_MANDATROY_DATA_MISSING:	
				return "mandatory data missing!";		
				
			case SRVERR_MAN_SPLIT_AFTER_MAN_SPLIT:	
				return "manual split after manual split (nested manual splits) !";		

			case SRVERR_MAN_SPLIT_AFTER_AUTO_SPLIT:	
				return "manual split after automatic split!";		
				
			case SRVERR_MAN_SPLIT_AFTER_JOIN:	
				return "manual split after join!";		

			case SRVERR_SELF_TRANSITION:
				return "self-transition is not allowed -> use attribute 'restartable'!";		
		   
			case SRVERR_TO_LESS_TRANSITIONS_SPLIT:
				return "a split needed at least 2 out transitions!";		

			case SRVERR_TO_LESS_TRANSITIONS_JOIN:
				return "a join needed at least 2 in transitions!";		

			case SRVERR_PD_OBJECT_NOT_REACHABLE:
				return "pd_object is not reachable!";		

			case SRVERR_START_OBJECT_NO_OUT_TRANS:
				return "start pd_object have no out-transition!";		
		   
			case SRVERR_INV_PARTICIPANT_ID:
				return "invalid participant_id!";		
				
			case SRVERR_INV_PART_ID_FOR_SYNONYM:
				// The text here is what gets returned for 1233, whatever the constant comment
				// says.
				return "a syn is given with a participant_id!";		
				
			case SRVERR_SYN_TYPE_FOR_NO_SYN:
				return "a syn type is given for not a synonym !";		
		   
			case SRVERR_TOO_MUCH_AGENTS_FOR_ACTIVITY:
				return "only one agent can be defined for this activity (only for manual activities it is possible to define more than one agents)!";		
				
			case SRVERR_CLIENT_AGENT_NOT_ALLOWED:
				return "for timers only server - agent or all - agents are allowed, not client agents!";		

			case SRVERR_WRONG_AGENT_LOCATION:
				return "wrong agent location for this activity or split!";		   
		   
			case SRVERR_INV_END_OBJECT_TYPE:
				return "invalid end-pd-object!"; 
				
			case SRVERR_PART_NOT_ALLOWED:
				return "participant not allowed: in end-activity or non-manual activity!";
		   
			case SRVERR_INFINITE_CYCLE:
				return "infinite cycle in process definition!";
				
			case SRVERR_TO_MANY_TRANS_FOR_INVISIBLE:
				return "for invisible autom. activities, only one out-transition is allowed!";
				
			case SRVERR_WRONG_OBJ_TYPE_AFTER_INVISIBLE:
				return "for invisible autom. activities, the next activity must be a manual or an autom. activity!";
				
			case SRVERR_TEMPLATE_NOT_DEFINED:
				return "given template-ID not found within DBMS!";

			case SRVERR_TEMPLATE_NOT_ALLOWED:
				return "template not allowed within end activity!";
				
			case SRVERR_INV_TRANSITION_ID:
				return "Invalid transition id!";	
		   		   
			case SRVERR_INV_TRANSITION_REF:
				return "Invalid referenced, transition cannot be found!";	
				
			case SRVERR_MAN_SPLIT_AFTER_AUTO_RELEASE:
				return "manual split auto release!";	
		   	   
			case SRVERR_AUTO_RELEASE_NO_START_OR_END:
				return "auto release activity couldn't be start or end activity!";	
				
			case SRVERR_AUTO_RELEASE_NO_POST_QUERY:
				return "auto release activity must not have a post condition!";	
				
			case SRVERR_NO_NEEDED_WORK_ITEM:
				return "there is no related work item for process instance!";
				
			case SRVERR_PARALLEL_WORK_ITEMS:
				return "process-instance has parallel work-items: operation cannot be done (e.g. changing process-definition)!";
				
			case SRVERR_NO_RELEASE_FOR_CONTAINER:
				return "for a container there is no release possible!";
				
			case SRVERR_NO_RESTART_FOR_CONTAINER:
				return "for a container there is no restart possible!";
				
			case SRVERR_TO_MANY_DOCS:
				return "document of PI, which should be deleted, cannot be moved, because there are more than one documents!";
				
			case SRVERR_PI_ALREADY_A_CONTAINER:
				return "process instance is already a DMS container!";
				
			case SRVERR_NOT_A_VALID_START_OBJECT:
				return "no valid start object given!";
				
			case SRVERR_PDE_INVALID_TYPE:
				return "PDE variable type is invalid!";

			case SRVERR_PDE_DEFAULT_NO_INT:
				return "For a PDE variable with type = integer a non-integer default is set!";
				
			case SRVERR_PDE_ATTR_SC_NOT_UIQUE:
				return "A shortcut must be unique for one table!";
				
			case SRVERR_PDE_COLUMN_NOT_EXISTS:
				return "The pde column or table does not exist!";
				
			case SRVERR_PDE_PI_ID_KEY_NOT_EXISTS:
				return "The pde pi_id_key column or table does not exist!";
				
					
			case SRVERR_PD_PDE_QUERY_INV_TYPE:
				// The values 1 and 2 in this text must match the query type values the server
				// accepts.
				return "For a pd_pde_query only pre (1) or post (2) conditions are allowed!";
			
			case SRVERR_PD_PDE_QUERY_INV_JOIN:
				// In this text "or" is 1 and "and" is 2, which is the reverse order of the type
				// codes above.
				return "For a pd_pde_query only and (2) or or (1) joins are allowed!";
			
			case SRVERR_PD_PDE_QUERY_IS_EMPTY:
				return "An empty query is not allowed!";
				
			case SRVERR_PD_PDE_QUERY_JOIN_NOT_UNIQUE:
				return "For one process object and a specific type (pre/post) only one query join is allowed (and/or)!";
				
			case SRVERR_PDE_VAR_INT_NO_CHANGE:
				return "Internal variables are not changeable!";
				
			case SRVERR_INVALID_SEARCH_FLAG:
				return "Wrong parameter for document search!";

			case SRVERR_INV_MEDIUMNR:
				return "Invalid medium number!";

			case SRVERR_ONLY_PRIVATE_SSTS:
				return "Only private documents may become deleted!";

			case SRVERR_SST_IS_PRIVATE:
				return "Document is private, no use for other users!";

			case SRVERR_SST_IS_FROZEN:
				return "Document is frozen!";

			// The text is the same as for SRVERR_CA_ALREADY_EXISTS, so a message alone cannot tell
			// the two codes apart. Use getErrorCode-level values for that.
			case SRVERR_CA2_ALREADY_EXISTS:
				return "custom attribute already exists!";			

			case SRVERR_CA2_INV_VALUE_LENGTH:
				return "length of value of custom attribute too long!";			

			case SRVERR_INVALID_DOC_TYPE:
				return "invalid doc_type";			
		   		   
			case SRVERR_NO_FILE_SET_EXT_DOC:
				return "file set not possible, because the document is an external document";			
				
			case SRVERR_CA_DOES_NOT_EXIST:
				return "custom attribute does not exist!";			
							// This case is part of the same switch as its neighbours despite its
							// deeper indentation.
							case SRVERR_NO_EXT_REF_FOR_SST:
				return "set of external reference not possible, because doc. is not an ext. doc";			
		   	
			case SRVERR_CA_TO_MANY:
				return "too many custom attributes";			
		   		
			case SRVERR_EST_NOT_LONGER_SUPPORTED:
				return "operations on est not longer supported!";			
				
			case SRVERR_XML_REMOVE_NOT_ALLOWED:
				return "it is not possible to remove an XML file!";			
		   	   	
			case SRVERR_TEMPLATE_NOT_EXISTS:
				return "template does not exists!";		
				
			case SRVERR_LINKED_IS_SOFT_LINK:
				return "a soft linked document cannot linked to a soft linked document!";		
			
			case SRVERR_NO_READ_FOR_LINKED_DOC:
				return "the user does have no read permissions for the linked document!";		

			case SRVERR_INVALID_FILE:
				return "file does not exist or is not part of the document!";		

			case SRVERR_SELF_POINTER:
				return "file pointer must point to an other file id!";		
				
			case SRVERR_SET_ARCHIVED_NOT_VALID:
				return "archiving of a fileobject or document version isn't valid!";		
				
			case SRVERR_FILE_ALREADY_ARCHIVED:
				return "file is already archived!";		
				
			case SRVERR_DOC_FOLDER_NO_CIRCLE_STRUCT:
				return "no circle structure of document folders is allowed";		

			case SRVERR_DOC_FOLDER_CONTAINS_DOCS:
				return "document container contains documents, operation canceled";		

				
			case SRVERR_INV_CHG_OF_MEDIAID:
				return "Invalid change of media type while updating document template";		
				
			case SRVERR_FILEOBJECT_REQUIRED:
				return "the document must have at least one fileobject";		
				
			case SRVERR_FOREIGN_TEMPLATE:
				return "the template of the fileobject must be of the same type as one of the document";		
				
			case SRVERR_TEMPLATE_FILE_REQUIRED:
				return "this templatetyp requires a template-file";		
				
			case SRVERR_WRONG_SST_EST:
				return "sst_est in ssttyp_anl is not 1 or 2!";		
				
			// Only 1400 has a sentence in the 14xx session range. 1401 goes to the default branch.
			case SRVERR_MAX_RESULTS:
				return "maximum number of results reached!";
			
			case SRVERR_CWF_TOO_OLD:
				return "framework version too old!";			
			case SRVERR_CWF_TOO_NEW:
				return "framework version too new!";			
				
			case SRVERR_NO_SERVICE_DEF:
				return "Invalid service defined!";			
			case SRVERR_SEND2CLIENT:
				return "Send msg to client!";			
			case SRVERR_NOWRITETOFILE:
				return "Object could not be saved!";			
			case SRVERR_NO_WFLADM_CONNECTION:
				return "No connection to wfladm server process!";			
			case SRVERR_NO_SOCKET:
				return "No socket!";			
			case SRVERR_SOCKET_OPT:
				return "Socket option!";			
			case SRVERR_SOCKET_BIND:
				return "Socket binding!";			
			case SRVERR_SOCKET_NAME:
				return "Socket name!";			
			case SRVERR_REGISTER_SERVER:
				return "Register to wfladm process!";			
			case SRVERR_LISTEN_ERROR:
				return "Problem while listening to clients!";			
			case SRVERR_ACCEPT:
				return "Socket acception error!";			
			case SRVERR_RECEIVE:
				return "Socket receive error!";			
			case SRVERR_SEND2SRV:
				return "Send msg to server!";			
		    case SRVERR_CONNECT_FAILED:
				return "Connection failed!";			
			case SRVERR_INV_HOSTNAME:
				return "Invalid hostname!";			
			case SRVERR_NO_VIEW:
				return "no right to view process instance data!";
				// invalid application code
			case SRVERR_INVALID_APP_CODE:	
				return "invalid application code!";		
							
			case SRVERR_ROUTING_FAILED:
				return "No answer from wflsrv on host!";			
			case SRVERR_NOT_INSTANTIATE:
				return "object could not be instantiated due to insufficient privileges!";			
			case SRVERR_SYSTEM_USER_REQUIRED:
				return "You must logged on as system user!";			
			case SRVERR_INVALID_SESSION_ID:
				return "invalid session id!";			
			case SRVERR_USER_NOT_LOGGED_IN:
				return "User is currently not logged on!";			
			case SRVERR_NO_TIMER_CHANGE_RIGHT:
				return "This user can not change a business case timer, because he did not create it!";					

			case SRVERR_NO_FUNCTION_RIGHT:
				return "Not permitted due insufficient function right!";			

			case SRVERR_NO_OBJECT_RIGHT:
				return "Not permitted due insufficient object right!";			

			case SRVERR_NO_PRIVILEGE_RIGHT:
				return "no right (pi-privileges) to change privileges or access rules!";			

			case SRVERR_DOC_NO_READ_PRIVS:
				return "Not permitted due insufficient read privileges !";			

			case SRVERR_NO_WRITE_PRIVS:
				return "Not permitted due insufficient write privileges !";			

			case SRVERR_PC_CLASS_USER_OU_INVALID:
				return "Organization unit of process class and user are invalid !";			

			case SRVERR_NO_RIGHT_TYPE_GIVEN:
				return "A new function right definition must be assigned to function rights and/or object rights!";			
				
			case SRVERR_IS_INTERNAL_RIGHT:
				return "An internal right cannot be deleted!";			
				
			case SRVERR_GSTTYP_NOT_FOUND:
				return "gsttyp not found!";	
				
			case SRVERR_GSTTYP_CAT_NOT_FOUND:
				return "gsttyp_category not found!";	
				
			case INVALID_USER_CODE:
				return "Invalid user code, sql statement cannot be executed !";	
				
			case PASS_CHECK_COLUMN_NOT_EXISTS:
				// The option name in this text must match the server configuration key for users
				// to find it.
				return "srv.passcheckcolumn (wflsrv.opt) not found within database!";	
				
			case LOGIN_DATA_NOT_UNIQUE:
				return "Login data is not unique, no login possible";	
				
			// The limit of 60 is part of the fixed text. Change the text if the server limit
			// changes.
			case SRVERR_SERVER_ERROR_ON_FR:
				return "Server binary not build to support more than 60 internal function rights";	
				
			case SRVERR_LOGIN_INTERVAL_REACHED:
				return "No login possible, login interval timeout reached";	
				
			case SRVERR_DOC_NO_DELETE_PRIVS:
				return "No delete privileges for the document";	
				
			case SRVERR_NO_NEW_ACCESS_RIGHTS:
				return "No new access rights (search, delete) can be set (srv.UseSearchDeleteRights = off)";	
				
			case SRVERR_INSUFFICIENT_CONF_LEVEL:
				return "Insufficient confidential level of user to access doc or pi";	
				
			case SRVERR_INSUFFICIENT_USER_CONFLEVEL:
				return "User has a lower confidential level than the object should get!";	
				
			case SRVERR_NO_LOGOUT_FOR_ROLE:
				return "no logout for rollen!";

			case SRVERR_NO_START_DEPUTY:
				return "starting deputy mode not possible!";
				
			case SRVERR_NO_LOGIN_FOR_SYSTEM:
				return "no login for systemuser!";
				
			case SRVERR_PRODUCT_ALREADY_LOGGED_IN:
				return "product or product/user/stv currently logged in!";
				
			case SRVERR_NO_LOGIN_FOR_DMS_USER:
				return "no login for DMS-user!";
				
			case SRVERR_NOT_POSSIBLE_FOR_DMS_USER:
				return "function not possible for DMS-user!";
				
			case SRVERR_ACTOR_ALREADY_DELETED:
				return "actor is already deleted!";
				
			case SRVERR_OU_ALREADY_DELETED:
				return "ou is already deleted!";
				
			case SRVERR_NO_DEPUTY_USER_IS_ROLE:
				return "No deputy update is possible because current user is a role!";
				
			case SRVERR_DEPUTY_OUT_OF_DATE_RANGE:
				return "start deputy is not possible, because deputy isn't active!";
				
			case SRVERR_INVALID_DEPUTY:
				return "Starting deputy is not possible, because nobody can be his own deputy!";		
				
			case SRVERR_WG_WITHOUT_WORLIST:
				return "a workgroup without a worklist is not possible!";		
				
			case SRVERR_NO_WL_NO_FOLDER:
				return "users with no worklist (has_worklist = 0) cannot create folders!";		
				
			case SRVERR_NO_WL_NO_PROCESSOWNER:
				return "users with no worklist (has_worklist = 0) cannot be set as process owner!";		
				
			case SRVERR_NO_WL_NO_PREDEFINE:
				return "users with no worklist (has_worklist = 0) cannot be set as predefine participant!";		
				
			case SRVERR_NO_WL_NO_SYNONYM:
				return "users with no worklist (has_worklist = 0) cannot be set as synonym!";		
				
			case SRVERR_NO_WL_NO_WI:
				return "users with no worklist (has_worklist = 0) cannot get/create a workitem (within own worklist)!";		
				
			case SRVERR_NO_WL_HAS_WI:
				return "user have workitems, change user to user without worklist not possible!";		
				
			case SRVERR_NO_WL_RT_PREDEF:
				return "user is predefined (runtime), change user to user without worklist not possible";		
				
			case SRVERR_NO_WL_BT_PREDEF:
				return "user is predefined (buildtime), change user to user without worklist not possible!";		
				
			case SRVERR_NO_WL_SYN_DEF:
				return "user is defined as synonym, change user to user without worklist not possible!";		
				
			case SRVERR_NO_WL_TRANSFER:
				return "user is defined as transfer participant, change user to user without worklist not possible!";		
				
			case SRVERR_NO_PD_OWNER:
				return "user is defined as process owner, change user to user without worklist not possible!";		
				
			case SRVERR_WG_NOT_EMPTY:
				return "workgroup is not empty, can't be synced with organisation!";		
				
			case SRVERR_WG_SYNCED_WITH_OE:
				return "workgroup is synced with organisation, user can't be added!";		
				
			case SRVERR_TSP_ERROR_ON_CALL:
				return "error returned from tsp function!";			  

			case SRVERR_NO_JAVA_TSP_USE:
				// The message names both a server option and an environment variable, and either
				// one must be set.
				return "srv.usejavaspooler or WFL_JAVASPOOLER not set";			
				
			case SRVERR_SEND_TO_SPOOLER_FAILED:
				return "Cannot insert asynchronous agent into spooler queue";			
						
			case SRVERR_REMOVE_FAILED:
				return "error renaming a file!";			 
		   
			case SRVERR_MV_EACCESS:
				return "permission error!";			  
		   	   
			case SRVERR_MV_EINVAL:
				return "invalid path/file entries!";			  
			
			case SRVERR_MV_ENOENT:
				return "source doas not exist!";			 
		   
			case SRVERR_SST_FILENAME_ND:
				return "no sst-filename declared!";			  
		   		   
			case SRVERR_SST_FILE_NF:
				return "file not found!";			 
		   	   	   
			case SRVERR_NO_DEFINITION:
				return "process has no assigned process definition or process definition is not active!";			 
				
			case SRVERR_NO_PCLASS:
				return "process class is not defined or cannot be found!";			 
			
			case SRVERR_EXEC_SERVER_AGENT_FAILED:
				return "Execution of synchronous agent fails";
							
			case SRVERR_APPLDATA_NOT_UNIQUE:
				return "application data entry is not unique!";			  
				
			case SRVERR_APPLDATA_NO_ID:
				return "can not create application data id!";			  

			case SRVERR_NO_KEY:
				return "key not def!";			  

		   	case SRVERR_NO_TSP_KEY:
				return "tsp-tasknr key not def!";			  
				
			case SRVERR_NO_USER_KEY:
				return "usernr key not def!";			  
				
			case SRVERR_NO_GST_KEY:
				return "igz key not def!";			  
				
			case SRVERR_NO_OE_KEY:
				return "oe key not def!";			  
		   
			case SRVERR_NO_SST_KEY:
				return "sst key not def!";			  
			
			case SRVERR_SSTTYP_KEY:
				return "ssttyp key not def!";			  
				
			case SRVERR_NO_STATUS_KEY:
				return "status key not def!";			  
				
			case SRVERR_NO_GSTTYP_KEY:
				return "gsttyp key not def!";			  
				
			case SRVERR_NO_GRAPH_KEY:
				return "graph key not def!";			  
		   	   
			case SRVERR_NO_AKTKL_KEY:
				return "aktkl key not def!";			  
				
			case SRVERR_NO_BETREFF_KEY:
				return "betreff key not def!";			  

			case SRVERR_NO_ZAEHLER_KEY:
				return "zaehler key not def!";			  

			case SRVERR_NO_LINKTYP_KEY:
				return "linktyp key not def!";			  
				
			case SRVERR_NO_UNIQUE_KEY:
				return "unique key not def!";			  
		   	   	   
			case SRVERR_NO_ELZ_SST_KEY:
				return "elz_sst key not def!";			  
				
			case SRVERR_SYSKEY_RECOVERED:
				return "system key has been inserted by system!";			  
			
			case SRVERR_NO_ELZ_EST_KEY:
				return "elz_est key not def!";			  
				
			case SRVERR_NO_UNIQUE_FILE_KEY:
				return "key for unique filename not def!";			  
		   	    	   
			case SRVERR_NO_TIMER_KEY:
				return "key for timer not def!";			  
				
			case SRVERR_NO_SID_KEY:
				return "key for sid not def within wfl_sysno!";			  

			case SRVERR_NO_SYS_LOCKS_KEY:
				return "key for lock-id not def within sys_locks!";			  
		   
			case SRVERR_NO_PDEF_OBJECT_KEY:
				return "key for process-definition-object not def within sys_locks!";			  
				
			case SRVERR_NO_AGENT_REPOS_KEY:
				return "key for agent-id nod def within wfl_sysno!";			  
				
			case SRVERR_NO_TIMER_EXEC_KEY:
				return "key for unique exec_id (timer) not def!";			  
				
			case SRVERR_NO_OBJECT_RIGHT_KEY:
				return "key for unique object_right_id (pd_object_right) not def!";			  
		   
		   
			case SRVERR_CUST_ATTR_LENGTH_INVALID:
				return "value for custom attribute is too long!";			  
		   
			case SRVERR_NO_GSTTYP_CATEGORY_KEY:
				return "key for gsttyp_category not defined!";			  
				
			case SRVERR_NO_PDE_VAR_KEY:
				return "key for pde_variable not defined!";			  
				
			case SRVERR_NO_PDE_ATTR_KEY:
				return "key for pde_attribute not defined!";			  
		   	
			case SRVERR_NO_PD_PDE_QUERY_KEY:
				return "key for pd_pde_query not defined!"; 
				
			case SRVERR_EXTPROG_NOTDEF:
				return "external program not defined"; 
				
			case SRVERR_PROT_STATE_UNCHANGEABLE:
				return "prot_state for event desc not changeable (internal event desc)"; 
				
			case SRVERR_NO_OPTIONS:
				return "no options available!";			  

			case SRVERR_ATTEMPT_DEL_PRIMOE:
				return "primary organization cannot be deleted!";			  

			case SRVERR_OE_PARENT_NOT_ALLOWED:
				return "oe parent not allowed!";			  

			case SRVERR_OE_RESTRUCT_INVALID:
				return "oe restruct invalid";			  



			case SRVERR_ARCHIVE_GENERAL:
				return "general ITAGate error";			
				
			case SRVERR_INVALID_ITAGATE_LICENSE:
				return "no license to use ITAGate";			
			
			case SRVERR_SHUTDOWN:
				return "server shutdown!";			

			case ERR_LOCKING_ERROR:
				return "Object could not be locked!";			

					
			// Any code without its own case, including SRVERR_MAX_FETCH_REACHED (1401), falls
			// through to this line and gets only its number as text. For example, errno 1401
			// yields "1401", not a sentence.
			default: return String.valueOf(errno);
		   }
		   
	}
}
