/*
 * Declares the wire layouts of numbered server API functions and wraps many of them in typed
 * execute methods that fill request records and run them through a Session. A layout is an
 * ApiDefinition keyed by a function code and built from ApiSlot fields, either as flat send and
 * receive slot lists or grouped into ApiBlock sections. The int constants below supply the
 * function codes, block numbers and slot numbers that definitions and records share. Definitions
 * reach ApiSystem only through addDefinition: a fixed group eagerly in the static initializer, the
 * rest lazily the first time an execute method cannot construct its ApiFunction. Most execute
 * methods then fill one record, or one record set per send block, call Session.execute and return
 * the ApiResult, its first record, or nothing.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Callsdefinitionen der API(Klasse nicht für öffentliche(?) Nutzung gedacht)
 * 
 */
public final class ApiCallDefinitions {

  /**
   * Shared by all methods for their entry traces. Each trace is guarded by isDebugEnabled, so the
   * message strings, which concatenate every logged argument, are only built when debug logging is
   * on.
   */
  private static final Log log = LogFactory.getLog(ApiCallDefinitions.class);
  
  /* 
   * Konstanten die bei der Definition der Aufrufe verwendet werden
   */

  public static final int ALL_DOCUMENTS = -1;
  public static final int ALL_ROOT_DOCUMENTS = 0;

  private static final int xxx = 0;

  /**
   * Function codes follow. Each value is passed once to the ApiDefinition that describes a call
   * and again to the ApiFunction that looks it up, so both uses must name the same number. Every
   * public code in this group is registered by the static initializer, which lets code outside the
   * class build an ApiFunction for it without an execute method here. This one has an empty send
   * list and 22 receive slots.
   */
  public static final int SYS_LICENSEINFO_GET = 16;
  /**
   * Registered lazily by executeApiCall32, whose layout sends a user id and a password and
   * declares no receive slots.
   */
  private static final int SYS_PASSWD_CHECK = 32;
  /**
   * Its layout, built in executeApiCall71, is slot for slot the one the static initializer
   * registers under SYS_GET_SST_CUSTOM_ATTRIBUTES: an empty send block and a single
   * CUSTOM_ATTR_NAME receive slot built with "\t".
   */
  private static final int SYS_GET_CUSTOM_ATTRIBUTES = 71;
  /**
   * Registered at class load. No execute method here uses it, so callers reach it by building
   * their own ApiFunction with this code.
   */
  public static final int SYS_GET_SST_CUSTOM_ATTRIBUTES = 73;
  /**
   * Used by executeApiCall83, whose definition is the only one here switched to raw mode before it
   * is registered.
   */
  private static final int SYS_SQL_TRANSACTION_V3 = 83;
  /**
   * Used by executeApiCall101; the ACTOR_ID slot appears in its send list as the key and again in
   * its receive list as a returned field.
   */
  private static final int ACTOR_GET = 101;
  /**
   * Used by executeApiCall_104. Its reply block is built with the string "\t\0" and its last slot,
   * ACTOR_ID, with '\f'.
   */
  private static final int SI_SYN_INSTANCE_GET_OU = 104;
  /**
   * Used by executeApiCall109, which sends one empty record and receives organization, position
   * and user id fields.
   */
  private static final int SI_POSITION_INSTANCE_GET_ALL_V2 = 109;
  /**
   * Used by executeApiCall323, which fills two send blocks and declares two receive blocks.
   * PI_CHANGE_PROCESS_CLASS, registered statically, carries only WORKITEM_ID, PROCESS_CLASS_ID and
   * RECALCULATE_RIGHTS in one flat slot list.
   */
  private static final int PI_PROCESS_CLASS_UPD = 323;
  /**
   * Public and registered at class load with an empty receive list; in that layout
   * RECALCULATE_RIGHTS is given the default "1".
   */
  public static final int PI_CHANGE_PROCESS_CLASS = 324;
  /**
   * Used by executeApiCall354, which sends PI_ID and LINK_ID and reads back a single LINK_COUNT
   * field.
   */
  private static final int PI_LINK_COUNT = 354;
  /**
   * Used by executeApiCall492, which sends a text FILE_ID and receives 25 fields ending in
   * ARCHIV_PART_DOC_NO.
   */
  private static final int DMS_DOC_FILE_POINTER_GET_TO = 492;
  /**
   * The five folder codes from 498 to 502 all put the uid of the process instance's active work
   * item into WORKITEM_ID first. Creation reads back a single DOC_FOLDER_ID; update and delete
   * declare no receive slots.
   */
  private static final int DMS_DOC_FOLDER_CREATE = 498;
  private static final int DMS_DOC_FOLDER_UPDATE = 499;
  private static final int DMS_DOC_FOLDER_DELET = 500;
  /**
   * Unlike DMS_DOC_FOLDER_GET, which uses flat slot lists, executeApiCall501 builds this one with
   * blocks and returns the whole ApiResult instead of one record.
   */
  private static final int DMS_DOC_FOLDER_GET_STRUCTURE = 501;
  private static final int DMS_DOC_FOLDER_GET = 502;
  /**
   * The three link codes: GET returns link rows, while SET and DEL each send a header block and a
   * link block and register a receive block without slots.
   */
  private static final int DOC_LINKS_GET = 504;
  private static final int DOC_LINKS_SET = 505;
  private static final int DOC_LINKS_DEL = 506;
  /**
   * The search codes here share one send layout, RECEIVE with default "1" followed by STATEMENT in
   * a single ALL_DOCUMENTS block. Of their methods only the user search and the actor search ever
   * set RECEIVE.
   */
  private static final int USER_SEARCH = 840;
  private static final int ORG_SEARCH = 842;
  private static final int PROCESS_CLASS_SEARCH = 843;
  private static final int PROCESS_SEARCH = 844;
  /**
   * Document template search, registered statically with defaults on all four of its send slots.
   */
  public static final int SI_SEARCH_DOC_TEMPL = 847;
  /**
   * Package-private and registered statically. executeApiCall839 uses it without any fallback, so
   * the static registration is what makes that method work.
   */
  static final int SI_SEARCH_ACTORS = 839;
  /**
   * Used by executeApiCall533, which turns its boolean argument into 1 or 0 for the ONLY_ONCE
   * slot.
   */
  private static final int RT_STEP_UPD = 533;
  /**
   * Used by executeApiCall1502, which registers this code with an empty receive block list.
   */
  private static final int PI_DOC_LIST = 1502;
  /**
   * Used by executeApiCall1550, which fills four send blocks under this code and receives one
   * SERVER_FILE_NAME field.
   */
  private static final int WI_LIST = 1550;
  /**
   * Registered statically as a flat layout, ACTOR_ID in and FOLDER_COUNT out. It is private and no
   * method here uses it.
   */
  private static final int ACTOR_FOLDER_COUNT = 1308;
  /**
   * Used by executeApiCall1335, which sends PI_ID and an optional USER_ID and reads one
   * ACCESS_RIGHT.
   */
  private static final int PI_PRIVS_CHECK = 1335;
  /**
   * Used by executeApiCall5123, which passes its delete string unchanged into the ASSIGN_DELETE
   * text slot.
   */
  private static final int ASSIGN_DELETE_POSITION = 5123;
  /**
   * Used by executeApiCall_5000, which sends an empty block and reads product rows.
   */
  private static final int GET_PRODUCTS = 5000;
  /**
   * The access-rule trio is registered statically. GET sends PROCESS_ID, RIGHT_TYPE and
   * ACCESS_TYPE in one block, SET sends the same three as a header block plus a rule block, and
   * DEL puts the header and rule fields into one flat list.
   */
  public static final int ACCESS_RULES_GET = 5510;
  public static final int ACCESS_RULES_SET = 5511;
  public static final int ACCESS_RULES_DEL = 5512;
  /**
   * The change-privilege trio has the same shapes as the access-rule trio, minus ACCESS_TYPE in
   * every layout.
   */
  public static final int CHANGE_PRIVS_GET = 5516;
  public static final int CHANGE_PRIVS_SET = 5517;
  public static final int CHANGE_PRIVS_DEL = 5518;
  /**
   * Agent codes: search is used by executeApiCall5844, create by 5845 and delete by 5846;
   * AGENT_UPDATE is the code that executeApiCall5847 sends.
   */
  private static final int AGENT_SEARCH = 5844;
  private static final int AGENT_CREATE = 5845;
  private static final int AGENT_DELETE = 5846;
  private static final int AGENT_UPDATE = 5849;
  /**
   * The three template codes differ in their key. TEMPLATE_OU_GET sends a TEMPLATE_ID and returns
   * ORGANIZATION_ID rows; the other two send an organization or actor id and return the 13-field
   * template row also used by SI_SEARCH_DOC_TEMPL.
   */
  private static final int TEMPLATE_OU_GET = 5882;
  private static final int OU_TEMPLATE_GET = 5883;
  private static final int ACTOR_TEMPLATE_GET = 5884;
  /**
   * Registered statically. Its reply includes the three private anchor and interpolation slots,
   * which only this class can name.
   */
  private static final int PD_TRANSITION_GET = 6005;

  /**
   * Passed as the user id by the one-argument password check, so that record's USER_ID holds -1,
   * the same value as ALL_DOCUMENTS.
   */
  public static final int UNNAMED = -1;


  /*
   * Blocknummern
   */

  /** Nummer des ersten Blockes */
  public static final int BLOCK1 = 1;
  /** Nummer des zweiten Blockes */
  public static final int BLOCK2 = 2;
  /** Nummer des dritten Blockes */
  public static final int BLOCK3 = 3;
  /** Nummer des vierten Blockes */
  public static final int BLOCK4 = 4;


  /*
   * Slot-Nummern
   */

  ///slot 0
  public static final int WORKITEM_ID = 0;
  ///slot 1
  public static final int PARENT_FOLDER_ID = WORKITEM_ID + 1;
  ///slot 2
  public static final int DOC_FOLDER_NAME = PARENT_FOLDER_ID + 1;
  ///slot 3
  public static final int DOC_FOLDER_DESCRIPTION = DOC_FOLDER_NAME + 1;
  ///slot 4
  public static final int DOC_FOLDER_ID = DOC_FOLDER_DESCRIPTION + 1;
  ///slot 5
  public static final int DOC_FOLDER_CHILD_COUNTER = DOC_FOLDER_ID + 1;
  ///slot 6
  public static final int DOCUMENT_COUNTER = DOC_FOLDER_CHILD_COUNTER + 1;
  ///slot 7
  public static final int AGENT_ID = DOCUMENT_COUNTER + 1;
  ///slot 8
  public static final int NAME = AGENT_ID + 1;
  ///slot 9
  public static final int FILE_NAME = NAME + 1;
  ///slot 10
  public static final int EXTENSION = FILE_NAME + 1;
  ///slot 11
  public static final int INFORMATION_TEXT = EXTENSION + 1;
  ///slot 12
  public static final int TYPE = INFORMATION_TEXT + 1;
  ///slot 13
  public static final int RECEIVE = TYPE + 1;
  ///slot 14
  public static final int STATEMENT = RECEIVE + 1;
  ///slot 15
  public static final int EXECUTION_LOCATION = STATEMENT + 1;
  ///slot 16
  public static final int EXECUTION_TYPE = EXECUTION_LOCATION + 1;
  ///slot 17
  public static final int ROUTE_ID = EXECUTION_TYPE + 1;
  ///slot 18
  public static final int ORGANIZATION_ID = ROUTE_ID + 1;
  ///slot 19
  public static final int PARTICIPANT_ID = ORGANIZATION_ID + 1;
  ///slot 20
  public static final int NODE_ID = PARTICIPANT_ID + 1;
  ///slot 21
  public static final int POSITION_ID = NODE_ID + 1;
  ///slot 22
  public static final int ASSIGN_DELETE = POSITION_ID + 1;
  ///slot 23
  public static final int USER_ID = ASSIGN_DELETE + 1;
  ///slot 24
  public static final int PASSWORD = USER_ID + 1;
  ///slot 26
  public static final int DOCUMENT_ID = PASSWORD + 2;
  ///slot 27
  public static final int LINK_ID = DOCUMENT_ID + 1;
  ///slot 28
  public static final int LINK_NAME = LINK_ID + 1;
  ///slot 29
  public static final int DST_NAME = LINK_NAME + 1;
  ///slot 30
  public static final int DST_ID = DST_NAME + 1;
  ///slot 31
  public static final int ACCESS_RIGHT = DST_ID + 1;
  ///slot 32
  public static final int COMMENT = ACCESS_RIGHT + 1;
  ///slot 33
  public static final int PI_ID = COMMENT + 1;
  ///slot 34
  public static final int PROCESS_CLASS_ID = PI_ID + 1;
  ///slot 35
  public static final int PROCESS_MODEL_FLAG = PROCESS_CLASS_ID + 1;
  ///slot 36
  public static final int PROCESS_ID = PROCESS_MODEL_FLAG + 1;
  ///slot 37
  public static final int ACTIVITY_ID = PROCESS_ID + 1;
  ///slot 38
  public static final int OBJECT_ID = ACTIVITY_ID + 1;
  ///slot 39
  public static final int OBJECT_NAME = OBJECT_ID + 1;
  ///slot 40
  public static final int OBJECT_TYPE = OBJECT_NAME + 1;
  ///slot 41
  public static final int PDE_OK_INFO = OBJECT_TYPE + 1;
  ///slot 42
  public static final int PDE_ERROR_INFO = PDE_OK_INFO + 1;
  ///slot 43
  public static final int PI_NAME = PDE_ERROR_INFO + 1;
  ///slot 44
  public static final int SOURCE_DOC_FOLDER_ID = PI_NAME + 1;
  ///slot 45
  public static final int ATTRIBUTE_NAME = SOURCE_DOC_FOLDER_ID + 1;
  ///slot 46
  public static final int DOCUMENT_NAME = ATTRIBUTE_NAME + 1;
  ///slot 47
  public static final int CREATING_ACTOR_ID = DOCUMENT_NAME + 1;
  ///slot 48
  public static final int CREATING_ACTOR_NAME = CREATING_ACTOR_ID + 1;
  ///slot 49
  public static final int CREATION_DATE = CREATING_ACTOR_NAME + 1;
  ///slot 50
  public static final int MEDIUM = CREATION_DATE + 1;
  ///slot 51
  public static final int METHOD_ID = MEDIUM + 1;
  ///slot 52
  public static final int METHOD_NAME = METHOD_ID + 1;
  ///slot 53
  public static final int TEMPLATE_ID = METHOD_NAME + 1;
  ///slot 54
  public static final int TEMPLATE_NAME = TEMPLATE_ID + 1;
  ///slot 55
  public static final int SUBJECT = TEMPLATE_NAME + 1;
  ///slot 56
  public static final int WORKING_STATUS = SUBJECT + 1;
  ///slot 57
  public static final int REGISTERED = WORKING_STATUS + 1;
  ///slot 58
  public static final int FIRST_NAME = REGISTERED + 1;
  ///slot 59
  public static final int LAST_NAME = FIRST_NAME + 1;
  ///slot 60
  public static final int EXTERNAL_NAME = LAST_NAME + 1;
  ///slot 61
  public static final int EXTERNAL_DATE = EXTERNAL_NAME + 1;
  ///slot 62
  public static final int ADDITIONAL_COMMENT = EXTERNAL_DATE + 1;
  ///slot 63
  public static final int UDC1 = ADDITIONAL_COMMENT + 1;
  ///slot 64
  public static final int UDC2 = UDC1 + 1;
  ///slot 65
  public static final int UDC3 = UDC2 + 1;
  ///slot 66
  public static final int UDC4 = UDC3 + 1;
  ///slot 67
  public static final int UDC5 = UDC4 + 1;
  ///slot 68
  public static final int UDI1 = UDC5 + 1;
  ///slot 69
  public static final int UDI2 = UDI1 + 1;
  ///slot 70
  public static final int UDI3 = UDI2 + 1;
  ///slot 71
  public static final int ACCESS_MODE = UDI3 + 1;
  ///slot 72
  public static final int CREATING_ACTOR_IS_ROLE = ACCESS_MODE + 1;
  ///slot 73
  public static final int IS_CONTAINER = CREATING_ACTOR_IS_ROLE + 1;
  /** Typ des Dokumentes. */
  ///slot 74
  public static final int DOCUMENT_TYPE = IS_CONTAINER + 1;
  /**
   * Slot 75, one above DOCUMENT_TYPE (74). EXTERNAL_REFERENCE_TYPE follows at 76, which is why
   * SOFT_LINK_DOC_FOLDER_ID lands on 77.
   */
  public static final int EXTERNAL_REFERENCE = DOCUMENT_TYPE + 1;
  public static final int EXTERNAL_REFERENCE_TYPE = EXTERNAL_REFERENCE + 1;
  ///slot 77
  public static final int SOFT_LINK_DOC_FOLDER_ID = EXTERNAL_REFERENCE_TYPE + 1;
  ///slot 78
  public static final int SOFT_LINK_DOC_FOLDER_NAME = SOFT_LINK_DOC_FOLDER_ID + 1;
  ///slot 79
  public static final int ATTRIBUTE_VALUE = SOFT_LINK_DOC_FOLDER_NAME + 1;
  ///slot 80
  public static final int FOLDER_ID = ATTRIBUTE_VALUE + 1;
  ///slot 81
  public static final int WI_PROCESSING_STATUS = FOLDER_ID + 1;
  ///slot 82
  public static final int FROM_DATE = WI_PROCESSING_STATUS + 1;
  ///slot 83
  public static final int TO_DATE = FROM_DATE + 1;
  ///slot 84
  public static final int NO_OF_WORKITEMS = TO_DATE + 1;
  ///slot 85
  public static final int ONLY_UNLOCKED_WI = NO_OF_WORKITEMS + 1;
  ///slot 86
  public static final int SERVER_FILE_NAME = ONLY_UNLOCKED_WI + 1;
  ///slot 87
  public static final int ADMIN_TITLE_ID = SERVER_FILE_NAME + 1;
  ///slot 88
  public static final int TITLE = ADMIN_TITLE_ID + 1;
  ///slot 89
  public static final int FUNCTION_ID = TITLE + 1;
  ///slot 90
  public static final int CODE = FUNCTION_ID + 1;
  ///slot 91
  public static final int LAST_LOGON = CODE + 1;
  ///slot 92
  public static final int UNSUCCESSFUL_LOGONS = LAST_LOGON + 1;
  ///slot 93
  public static final int STATE = UNSUCCESSFUL_LOGONS + 1;
  ///slot 94
  public static final int DOMAIN_ID = STATE + 1;
  ///slot 95
  public static final int EMAIL = DOMAIN_ID + 1;
  ///slot 96
  public static final int FUNCTION_NAME = EMAIL + 1;
  ///slot 97
  public static final int FAX = FUNCTION_NAME + 1;
  ///slot 98
  public static final int ROOM_NUMBER = FAX + 1;
  ///slot 99
  public static final int OFFICE = ROOM_NUMBER + 1;
  ///slot 100
  public static final int JOB_SPECIFICATION = OFFICE + 1;
  ///slot 101
  public static final int EXTERNAL_ADDRESS = JOB_SPECIFICATION + 1;
  ///slot 102
  public static final int IS_WORKGROUP = EXTERNAL_ADDRESS + 1;
  ///slot 103
  public static final int PARENT_PROCESS_CLASS_ID = IS_WORKGROUP + 1;
  ///slot 104
  public static final int CASE_CODE = PARENT_PROCESS_CLASS_ID + 1;
  ///slot 105
  public static final int INFO_TEXT = CASE_CODE + 1;
  ///slot 106
  public static final int DUMMY = INFO_TEXT + 1;
  ///slot 107
  public static final int HAS_SUB_PROCESS_CLASSES = DUMMY + 1;
  ///slot 108
  public static final int OU_IS_APPLIABLE = HAS_SUB_PROCESS_CLASSES + 1;
  ///slot 109
  public static final int DATE_ID = OU_IS_APPLIABLE + 1;
  ///slot 110
  public static final int RIGHT_ID = DATE_ID + 1;
  ///slot 111
  public static final int TUP_VERSION = RIGHT_ID + 1;
  ///slot 112
  public static final int PARENT_ORGANIZATION_ID = TUP_VERSION + 1;
  ///slot 113
  public static final int NO_OF_CHILDREN = PARENT_ORGANIZATION_ID + 1;
  ///slot 114
  public static final int SQLSTATEMENT = NO_OF_CHILDREN + 1;
  ///slot 115
  public static final int LINE = SQLSTATEMENT + 1;
  ///slot 116
  public static final int USER_CODE = LINE + 1;
  ///slot 117
  public static final int ACTOR_ID = USER_CODE + 1;
  ///slot 118
  public static final int ORGANIZATION_NAME = ACTOR_ID + 1;
  ///slot 119
  public static final int INIT_STRING = ORGANIZATION_NAME + 1;
  ///slot 120
  public static final int PROCESS_CLASS_NAME = INIT_STRING + 1;
  ///slot 121
  public static final int USER_FUNCTION = PROCESS_CLASS_NAME + 1;
  ///slot 122
  public static final int TEMPLATE_CODE = USER_FUNCTION + 1;
  ///slot 123
  public static final int MEDIUM_ID = TEMPLATE_CODE + 1;
  ///slot 124
  public static final int IS_REGISTERED = MEDIUM_ID + 1;
  /** Typ des Dokumentes. */
  ///slot 125
  public static final int DOC_TYPE = IS_REGISTERED + 1;
  ///slot 126
  public static final int POSITION_NAME = DOC_TYPE + 1;
  ///slot 127
  public static final int LINK_COUNT = POSITION_NAME + 1;
  ///slot 128
  public static final int PRODUCT_ID = LINK_COUNT + 1;
  ///slot 129
  public static final int PRODUCT_NAME = PRODUCT_ID +1;
  ///slot 130
  public static final int INSTALLED = PRODUCT_NAME + 1;
  ///slot 131
  public static final int RULE_TYPE = INSTALLED + 1;
  ///slot 132
  public static final int PARTICIPANT_TYPE = RULE_TYPE + 1;
  ///slot 133
  public static final int RIGHT_TYPE = PARTICIPANT_TYPE + 1;
  ///slot 134
  public static final int PARTICIPANT_NAME = RIGHT_TYPE + 1;
  ///slot 135
  public static final int ACCESS_TYPE = PARTICIPANT_NAME + 1;
  /**
   * Kennzeichen, ob die Berechtigungen neu ermittelt werden sollen.
   */
  ///slot 136
  public static final int RECALCULATE_RIGHTS = ACCESS_TYPE + 1;
  ///slot 137
  public static final int TRANSFER_TYPE = RECALCULATE_RIGHTS + 1;
  ///slot 138
  public static final int CONDITION = TRANSFER_TYPE + 1;
  ///slot 139
  public static final int FROM_PO_ID = CONDITION + 1;
  ///slot 140
  public static final int TO_PO_ID = FROM_PO_ID + 1;
  ///slot 141
  public static final int CATEGORY = TO_PO_ID + 1;
  ///slot 142
  public static final int CUSTOM_ATTR_NAME = CATEGORY + 1;
  ///slot 143
  public static final int FOLDER_COUNT = CUSTOM_ATTR_NAME + 1;
  ///slot 144
  public static final int HAS_WORKLIST = FOLDER_COUNT + 1;
  ///slot 145
  public static final int TRANSFER_MODE = HAS_WORKLIST + 1;
  ///slot 146
  public static final int GROUP = TRANSFER_MODE + 1;
  ///slot 147
  public static final int NAMED_LICENSE = GROUP + 1;
  ///slot 148
  public static final int DEMO_LICENSE = NAMED_LICENSE + 1;
  ///slot 149
  public static final int EXPIRATION_DATE = DEMO_LICENSE + 1;
  ///slot 150
  public static final int IP_ADDRESS = EXPIRATION_DATE + 1;
  ///slot 151
  public static final int MAX_RUNTIME_CLIENT = IP_ADDRESS + 1;
  ///slot 152
  public static final int CURRENT_RUNTIME_CLIENT = MAX_RUNTIME_CLIENT + 1;
  ///slot 153
  public static final int MAX_DMS_CLIENT = CURRENT_RUNTIME_CLIENT + 1;
  ///slot 154
  public static final int CURRENT_DMS_CLIENT = MAX_DMS_CLIENT + 1;
  ///slot 155
  public static final int MAX_REGISTRATUR_CLIENT = CURRENT_DMS_CLIENT + 1;
  ///slot 156
  public static final int CURRENT_REGISTRATUR_CLIENT = MAX_REGISTRATUR_CLIENT + 1;
  ///slot 157
  public static final int MAX_ADMIN_CLIENT = CURRENT_REGISTRATUR_CLIENT +1;
  ///slot 158
  public static final int CURRENT_ADMIN_CLIENT = MAX_ADMIN_CLIENT + 1;
  ///slot 159
  public static final int MAX_WEBSEARCH_CLIENT = CURRENT_ADMIN_CLIENT + 1;
  ///slot 160
  public static final int CURRENT_WEBSEARCH_CLIENT = MAX_WEBSEARCH_CLIENT + 1;
  ///slot 161
  public static final int MAX_FRAMEWORK_CLIENT = CURRENT_WEBSEARCH_CLIENT + 1;
  ///slot 162
  public static final int CURRENT_FRAMEWORK_CLIENT = MAX_FRAMEWORK_CLIENT + 1;
  ///slot 163
  public static final int MAX_OTHER_RUNTIME_CLIENT = CURRENT_FRAMEWORK_CLIENT +1;
  ///slot 164
  public static final int CURRENT_OTHER_RUNTIME_CLIENT = MAX_OTHER_RUNTIME_CLIENT + 1;
  ///slot 165
  public static final int ITA_LICENSE = CURRENT_OTHER_RUNTIME_CLIENT + 1;
  ///slot 166
  public static final int LDAP_LICENSE = ITA_LICENSE + 1;
  ///slot 167
  public static final int ORACLE_IMT_LICENSE = LDAP_LICENSE + 1;
  ///slot 168
  public static final int MSSQL_FULLTEXT_LICENSE = ORACLE_IMT_LICENSE + 1;
  ///slot 169
  public static final int TRANSITION_INFO = MSSQL_FULLTEXT_LICENSE + 1;
  ///slot 170
  public static final int TRANSITION_CONDITION = TRANSITION_INFO + 1;
  ///slot 171
  public static final int FROM_OBJ_TYPE = TRANSITION_CONDITION + 1;
  ///slot 172
  public static final int TO_OBJ_TYPE = FROM_OBJ_TYPE + 1;
  ///slot 173
  public static final int ONLY_ONCE = TO_OBJ_TYPE + 1;
  ///slot 174
  private  static final int SOURCE_ANCHOR_INDEX = ONLY_ONCE + 1;
  ///slot 175
  private  static final int DESTINATION_ANCHOR_INDEX = SOURCE_ANCHOR_INDEX + 1;
  ///slot 176
  private  static final int TRANSITION_INTERPOLATION_POINTS = DESTINATION_ANCHOR_INDEX + 1;
  ///slot 177
  static final int TRANSITION_NAME = TRANSITION_INTERPOLATION_POINTS + 1;
  ///slot 178
  public static final int DOC_CAN_DELETE = TRANSITION_NAME + 1;
  /**
   * The chain continues past DOC_CAN_DELETE (178): IS_VISIBLE is 179, EXTENDED_FROM 180,
   * EXTENDED_WHERE 181, BPM_IS_ROLE 182 and SYNC_WITH_OE 183. IS_VISIBLE defaults to "0" in the
   * actor search reply but to "1" in the actor read reply.
   */
  public static final int IS_VISIBLE = DOC_CAN_DELETE + 1;
  /**
   * EXTENDED_FROM and EXTENDED_WHERE carry the webAttribute_from and webAttribute_where strings of
   * executeApiCall1550. Both are text slots with default "" and are only set when the argument is
   * not null.
   */
  public static final int EXTENDED_FROM = IS_VISIBLE + 1;
  public static final int EXTENDED_WHERE = EXTENDED_FROM + 1;
  /**
   * Read only as the last field of the organization search reply, where it defaults to "0" and is
   * built with "\r\n".
   */
  public static final int BPM_IS_ROLE = EXTENDED_WHERE + 1;
  /**
   * Read by the actor read and the actor search replies, with default "0" in both.
   */
  public static final int SYNC_WITH_OE = BPM_IS_ROLE + 1;

  /**
   * UDC_1 to UDC_10 take slots 184 to 193 and are distinct from UDC1 to UDC5, which sit at 63 to
   * 67. The file pointer reply reads the underscored set, and the process class search reads UDC1
   * to UDC3.
   */
  public static final int UDC_1 = SYNC_WITH_OE + 1;
  public static final int UDC_2 = UDC_1 + 1;
  public static final int UDC_3 = UDC_2 + 1;
  public static final int UDC_4 = UDC_3 + 1;
  public static final int UDC_5 = UDC_4 + 1;
  public static final int UDC_6 = UDC_5 + 1;
  public static final int UDC_7 = UDC_6 + 1;
  public static final int UDC_8 = UDC_7 + 1;
  public static final int UDC_9 = UDC_8 + 1;
  public static final int UDC_10 = UDC_9 + 1;

  /**
   * Slots 194 to 196, the last three fields of the file pointer reply, all passed BLOCK1.
   */
  public static final int ARCHIV_DOC_ID = UDC_10 + 1;
  public static final int ARCHIV_REP_NO = ARCHIV_DOC_ID + 1;
  public static final int ARCHIV_PART_DOC_NO = ARCHIV_REP_NO + 1;
  /**
   * Slot 197. executeApiCall492 both sends it, holding the caller's object_id string, and reads it
   * back as the first reply field.
   */
  public static final int FILE_ID = ARCHIV_PART_DOC_NO + 1;
  /**
   * VERSION (198) through IS_ARCHIVED (202) are likewise read only by the file pointer reply.
   */
  public static final int VERSION = FILE_ID + 1;
  public static final int TYPE_ID = VERSION + 1;
  public static final int DESCRIPTION = TYPE_ID + 1;
  public static final int SEQUENCE_NO = DESCRIPTION + 1;
  public static final int IS_ARCHIVED = SEQUENCE_NO + 1;

  /**
   * Slot 203, the last receive slot of each actor reply. Every use also passes a trailing int, 7
   * in the actor search and 6 in the actor read and the user search.
   */
  public static final int CONFIDENTIAL_LEVEL = IS_ARCHIVED + 1;
 
  /**
   * TEMPLATE_USER_ID 204, ACTOR_GUID 205 and IS_PROCESS_USER 206 end the chain. 206 is the highest
   * slot number declared, below the 300 at which getNextIPSlotID starts handing out helper slot
   * ids.
   */
  public static final int TEMPLATE_USER_ID = CONFIDENTIAL_LEVEL + 1;
  public static final int ACTOR_GUID = TEMPLATE_USER_ID + 1;
  public static final int IS_PROCESS_USER = ACTOR_GUID + 1;
  
  /**
   * Nächste ID für Hilfsslots von in-place-gesetzten Indizes.
   */
  static int nextIPSlotID = 300;


  static {
    // Scratch lists shared by all sections of the initializer. Each section assigns newly created
    // lists before adding slots, so no two definitions are built from the same list object.
    List sndSlots = null;
    List rcvSlots = null;
    List rcvBlocks = null;
    List sndBlocks = null;

    /*
     * Eigene Attribute der Schnittstelle lesen
     */
    sndSlots = new ArrayList();
    // The request has one ALL_DOCUMENTS block with no slots, so it carries no caller data.
    sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
    rcvSlots = new ArrayList();
    // The reply is a single CUSTOM_ATTR_NAME field (slot 142), built with "\t".
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CUSTOM_ATTR_NAME, null, ApiCallDefinitions.BLOCK1, "\t", false));
    rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
    // Runs during class initialization, before any instance method can execute, so code 73 is
    // known to ApiSystem as soon as the class is loaded.
    addDefinition(new ApiDefinition(
        2, "ApiCallDefinitions", ApiCallDefinitions.SYS_GET_SST_CUSTOM_ATTRIBUTES, false, sndBlocks, rcvBlocks));


    /*
     * Lizenzinformationen holen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // Flat slot-list form: without blocks, the definition takes the send and receive lists
    // directly. The send list stays empty.
    sndSlots = new ArrayList(); // Sendeslots
    rcvSlots = new ArrayList(); // Empfangsslots
    
    // 22 receive slots. EXPIRATION_DATE is the only one passed BLOCK2 and IP_ADDRESS the only one
    // passed BLOCK1; all the counters and flags pass BLOCK3.
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAMED_LICENSE, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DEMO_LICENSE, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXPIRATION_DATE, null, ApiCallDefinitions.BLOCK2, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.IP_ADDRESS, null, ApiCallDefinitions.BLOCK1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_RUNTIME_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_RUNTIME_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_DMS_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_DMS_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_REGISTRATUR_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_REGISTRATUR_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_ADMIN_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_ADMIN_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_WEBSEARCH_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_WEBSEARCH_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_FRAMEWORK_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_FRAMEWORK_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MAX_OTHER_RUNTIME_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CURRENT_OTHER_RUNTIME_CLIENT, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.ITA_LICENSE, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.LDAP_LICENSE, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORACLE_IMT_LICENSE, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MSSQL_FULLTEXT_LICENSE, null, ApiCallDefinitions.BLOCK3, false));

    // The five-argument constructor takes slot lists instead of block lists and has no boolean
    // flag.
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SYS_LICENSEINFO_GET, sndSlots, rcvSlots));


    /*
     * Prozessklasse einer Prozessinstanz ändern
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // The work item uid travels as a BLOCK1 text slot, as in the other layouts here, and
    // RECALCULATE_RIGHTS has "1" as its declared default.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_CLASS_ID, null, ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RECALCULATE_RIGHTS, "1", ApiCallDefinitions.BLOCK3, false));
    // An empty receive list, so the call declares no returned fields.
    rcvSlots = new ArrayList();
    addDefinition(new ApiDefinition(2, "ApiCallDefinition", ApiCallDefinitions.PI_CHANGE_PROCESS_CLASS, sndSlots, rcvSlots));


    /*
     * Anzahl der Ordner eines Actors
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // One ACTOR_ID in and one FOLDER_COUNT out, both passed BLOCK3.
    sndSlots = new ArrayList(); // Sendeslots
    sndSlots.add(new ApiSlot(ApiCallDefinitions.ACTOR_ID, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots = new ArrayList(); // Empfangsslots
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.FOLDER_COUNT, null, ApiCallDefinitions.BLOCK3, false));
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ACTOR_FOLDER_COUNT, sndSlots, rcvSlots));


    /*
     * Dokumentvorlagen suchen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // All four send slots carry defaults: STATE "1", STATEMENT "", ACTOR_ID "-1" and WORKITEM_ID
    // "".
    sndSlots = new ArrayList();// Sendeslots
    sndSlots.add(new ApiSlot(ApiCallDefinitions.STATE, "1", ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, "", ApiCallDefinitions.BLOCK1, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.ACTOR_ID, "-1", ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, "", ApiCallDefinitions.BLOCK1, false));
    sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
    rcvSlots = new ArrayList();
    // 13 receive slots. DOMAIN_ID defaults to "0", and TYPE, the last, also defaults to "0" and is
    // built with "\r\n".
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_ID, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_CODE, null, ApiCallDefinitions.BLOCK1, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_NAME, null, ApiCallDefinitions.BLOCK1, false));   
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.METHOD_ID, null, ApiCallDefinitions.BLOCK3, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.MEDIUM_ID, null, ApiCallDefinitions.BLOCK3, false));           
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_REGISTERED, null, ApiCallDefinitions.BLOCK1, false));            
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_TYPE, null, ApiCallDefinitions.BLOCK3, false));           
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));                 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TUP_VERSION, null, ApiCallDefinitions.BLOCK3, false));        
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));           
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));        
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CATEGORY, null, ApiCallDefinitions.BLOCK1, false));        
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TYPE, "0", ApiCallDefinitions.BLOCK3, "\r\n", false));         
    rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
    // The six-argument constructor with false takes block lists; every block-based definition here
    // passes false.
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SI_SEARCH_DOC_TEMPL, false, sndBlocks, rcvBlocks));


    /*
     * Zugriffsregeln lesen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // The three header fields; only RIGHT_TYPE has a default, "0".
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_TYPE, "0", ApiCallDefinitions.BLOCK3, false)); 
    sndSlots.add(new ApiSlot(ApiCallDefinitions.ACCESS_TYPE, null, ApiCallDefinitions.BLOCK3, false));  
    sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
    rcvSlots = new ArrayList(); 
    // Six receive slots, identical to the change-privilege read reply. DUMMY sits third and is
    // passed BLOCK1, and PARTICIPANT_TYPE closes the list with "\r\n".
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.RULE_TYPE, null, ApiCallDefinitions.BLOCK3, false));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DUMMY, null, ApiCallDefinitions.BLOCK1, false));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_NAME, null, ApiCallDefinitions.BLOCK1, false));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_TYPE, null, ApiCallDefinitions.BLOCK3, "\r\n", false)); 
    rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ACCESS_RULES_GET, false, sndBlocks, rcvBlocks));


    /*
     * Zugriffsregeln setzen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // Two send blocks. BLOCK1 is built with (char)9, the tab character, and second argument
    // BLOCK1, and holds the three header fields.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_TYPE, "0", ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.ACCESS_TYPE, null, ApiCallDefinitions.BLOCK3, false));  
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)9,  sndSlots));
    sndSlots = new ArrayList();
    // BLOCK2 holds the rule fields and is built with '\0' and second argument 0. PARTICIPANT_ID
    // and DOMAIN_ID default to "-1", PARTICIPANT_NAME to "", and RULE_TYPE has no default.
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RULE_TYPE, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, "-1", ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_NAME, "", ApiCallDefinitions.BLOCK1, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "-1", ApiCallDefinitions.BLOCK3, false)); 
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0',  sndSlots));

    // An empty receive block list.
    rcvBlocks = new ArrayList();
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ACCESS_RULES_SET, false, sndBlocks, rcvBlocks));


    /*
     * Zugriffsregeln löschen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // Flat slot list. The last three slots, PARTICIPANT_ID, PARTICIPANT_NAME and DOMAIN_ID, are
    // flagged true and default to "0", "" and "-1".
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_TYPE, "0", ApiCallDefinitions.BLOCK3, false)); 
    sndSlots.add(new ApiSlot(ApiCallDefinitions.ACCESS_TYPE, null, ApiCallDefinitions.BLOCK3, false)); 
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RULE_TYPE, null, ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, "0", ApiCallDefinitions.BLOCK3, true));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_NAME, "", ApiCallDefinitions.BLOCK1, true));   
    sndSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "-1", ApiCallDefinitions.BLOCK3, true));   
    rcvSlots = new ArrayList(); 
    addDefinition(new ApiDefinition(2, "Process", ApiCallDefinitions.ACCESS_RULES_DEL, sndSlots, rcvSlots));


    /*
     * Änderungsrechte lesen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // Same as the access-rule read request without ACCESS_TYPE.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_TYPE, "0", ApiCallDefinitions.BLOCK3, false));
    sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
    rcvSlots = new ArrayList(); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.RULE_TYPE, null, ApiCallDefinitions.BLOCK3, false));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DUMMY, null, ApiCallDefinitions.BLOCK1, false));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_NAME, null, ApiCallDefinitions.BLOCK1, false));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_TYPE, null, ApiCallDefinitions.BLOCK3, "\r\n", false)); 
    rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.CHANGE_PRIVS_GET, false, sndBlocks, rcvBlocks));


    /*
     * Änderungsrechte setzen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // Same two-block shape as the access-rule set; the header has only PROCESS_ID and RIGHT_TYPE.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_TYPE, "0", ApiCallDefinitions.BLOCK3, false));
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)9,  sndSlots));
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RULE_TYPE, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, "-1", ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_NAME, "", ApiCallDefinitions.BLOCK1, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "-1", ApiCallDefinitions.BLOCK3, false)); 
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0',  sndSlots));

    rcvSlots = new ArrayList(); 
    rcvBlocks = new ArrayList();
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.CHANGE_PRIVS_SET, false, sndBlocks, rcvBlocks));


    /*
     * Änderungsrechte löschen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // Same as the access-rule delete without ACCESS_TYPE. The three participant and domain slots
    // are again flagged true with defaults "0", "" and "-1".
    sndSlots = new ArrayList(); 
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_TYPE, "0", ApiCallDefinitions.BLOCK3, false)); 
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RULE_TYPE, null, ApiCallDefinitions.BLOCK3, false));
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, "0", ApiCallDefinitions.BLOCK3, true));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_NAME, "", ApiCallDefinitions.BLOCK1, true));   
    sndSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "-1", ApiCallDefinitions.BLOCK3, true));  
    rcvSlots = new ArrayList();
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.CHANGE_PRIVS_DEL, sndSlots, rcvSlots));


    /*
     * Transitionen lesen
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // BLOCK1, built with (char)9, holds PROCESS_ID alone. BLOCK2 holds FROM_PO_ID and TO_PO_ID
    // without defaults.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)9,  sndSlots));
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.FROM_PO_ID, null, ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.TO_PO_ID, null, ApiCallDefinitions.BLOCK3, false));
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0',  sndSlots));
    rcvSlots = new ArrayList();
    // Nine receive slots. FROM_PO_ID and TO_PO_ID come back after INFO_TEXT, CONDITION and
    // RIGHT_ID, and TRANSITION_INTERPOLATION_POINTS ends the list with "\r\n".
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.INFO_TEXT, null, ApiCallDefinitions.BLOCK1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CONDITION, null, ApiCallDefinitions.BLOCK1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_ID, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.FROM_PO_ID, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TO_PO_ID, null, ApiCallDefinitions.BLOCK3, false));
    // TRANSITION_NAME is package-private, while the three slots after it are private to this
    // class.
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TRANSITION_NAME, null, ApiCallDefinitions.BLOCK1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.SOURCE_ANCHOR_INDEX, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DESTINATION_ANCHOR_INDEX, null, ApiCallDefinitions.BLOCK3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TRANSITION_INTERPOLATION_POINTS, null, ApiCallDefinitions.BLOCK1, "\r\n", false));
    rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PD_TRANSITION_GET, false, sndBlocks, rcvBlocks));


    /*
     * Suchen eines Actors
     */
    sndSlots = null;
    rcvSlots = null;
    rcvBlocks = null;
    sndBlocks = null;

    // RECEIVE defaults to "1". STATEMENT has no default and is the value executeApiCall839 always
    // sets.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(ApiCallDefinitions.RECEIVE, "1", ApiCallDefinitions.BLOCK3, false));  
    sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, null, ApiCallDefinitions.BLOCK1, false));
    sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0',  sndSlots));
    rcvSlots = new ArrayList();
    // 28 receive slots. Compared with the user search reply, this one starts with IS_WORKGROUP and
    // adds TRANSFER_MODE, IS_VISIBLE and SYNC_WITH_OE before CONFIDENTIAL_LEVEL. HAS_WORKLIST
    // defaults to "1" here but has no default there.
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_WORKGROUP, null, ApiCallDefinitions.BLOCK3, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, null, ApiCallDefinitions.BLOCK3, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));        
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.NODE_ID, "1", ApiCallDefinitions.BLOCK3, false));            
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.ADMIN_TITLE_ID, null, ApiCallDefinitions.BLOCK3, false)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TITLE, null, ApiCallDefinitions.BLOCK1, false));                 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.FIRST_NAME, null, ApiCallDefinitions.BLOCK1, false));    
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.LAST_NAME, null, ApiCallDefinitions.BLOCK1, false));              
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));   
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.FUNCTION_ID, null, ApiCallDefinitions.BLOCK3, false));     
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CODE, null, ApiCallDefinitions.BLOCK1, false));             
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.LAST_LOGON, null, ApiCallDefinitions.BLOCK2, false));            
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.UNSUCCESSFUL_LOGONS, null, ApiCallDefinitions.BLOCK3, false));   
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));                 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));            
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false)); 
    // From EMAIL to the end of the list, all twelve slots are flagged true.
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.EMAIL, null, ApiCallDefinitions.BLOCK1, true));          
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_FUNCTION, null, ApiCallDefinitions.BLOCK1, true)); 
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.FAX, null, ApiCallDefinitions.BLOCK1, true));            
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.ROOM_NUMBER, null, ApiCallDefinitions.BLOCK1, true));                    
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OFFICE, null, ApiCallDefinitions.BLOCK1, true));        
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.JOB_SPECIFICATION, null, ApiCallDefinitions.BLOCK1, true));      
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTERNAL_ADDRESS, null, ApiCallDefinitions.BLOCK1, true));       
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.HAS_WORKLIST, "1", ApiCallDefinitions.BLOCK3, true));  
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.TRANSFER_MODE, "0", ApiCallDefinitions.BLOCK3, true));        
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_VISIBLE, "0", ApiCallDefinitions.BLOCK3, true));           
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.SYNC_WITH_OE, "0", ApiCallDefinitions.BLOCK3, true));           
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.CONFIDENTIAL_LEVEL, "0", ApiCallDefinitions.BLOCK3, "\r\n", true, 7));            
    rcvBlocks = new ArrayList(); 
    rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0',  rcvSlots));  
    // Registration here is required: executeApiCall839 constructs its ApiFunction with this code
    // directly and has no catch that would build the layout on demand.
    addDefinition(new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SI_SEARCH_ACTORS, false, sndBlocks, rcvBlocks));
  }

  /**
   * Dieser Funktionsaufruf prüft ein Passwort am Server.
   *
   * @param session
   *
   * @param passwordString
   *                das zu prüfende Passwort
   */
  public void executeApiCall32(Session session, String passwordString) throws ApiException, ApiServerException, FrameworkException {
    // Passes UNNAMED as the user id, so the record's USER_ID slot carries -1 together with the
    // password.
    this.executeApiCall32(session, ApiCallDefinitions.UNNAMED, passwordString);
  }

  /**
   * Dieser Funktionsaufruf prüft das Passwort eines Benutzers am Server.
   *
   * @param userId
   *                ID des Benutzers, dessen Passwort geprüft werden soll.
   */
  public void executeApiCall32(Session session, int userId, String password) throws ApiException, ApiServerException, FrameworkException {
    // The debug line shows the user id but a fixed mask in place of the password.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall32 - enter - " + session + " - " + userId + " - ********");

    ApiFunction fun = null;

    // The lazy registration used by most methods here. Any exception from constructing the
    // ApiFunction is taken to mean the layout is not yet registered. The catch builds it, adds it
    // through addDefinition and constructs the function once more; if that second attempt throws,
    // the exception leaves the method.
    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SYS_PASSWD_CHECK);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();
      // USER_ID is passed BLOCK3 and PASSWORD BLOCK1, neither with a default; the receive list
      // stays empty.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.PASSWORD, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots = new ArrayList();
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SYS_PASSWD_CHECK, sndSlots, rcvSlots);
      // Registration has to come before the second constructor call, because that call looks the
      // code up again.
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SYS_PASSWD_CHECK);
    }

    // The record comes from the function's definition. Both values are added, then the record is
    // attached with addRecord before execution.
    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.USER_ID, userId);
    rec.addValue(ApiCallDefinitions.PASSWORD, password);
    fun.addRecord(rec);

    // The ApiResult is dropped. Because the method is void, the caller only learns whether execute
    // returned or threw one of the declared exceptions.
    session.execute(fun);
  }

  /**
   * Dieser Funktionsaufruf liest die Namen der eigenen Attribute.
   *
   * @return den beschriebenen Sachverhalt.
   */
  public ApiResult executeApiCall71(Session session) throws ApiException,
      ApiServerException, FrameworkException {

    ApiFunction fun = null;

    try {
      // Same lazy registration as the password check. The layout built in the catch equals the one
      // the static initializer registers for SYS_GET_SST_CUSTOM_ATTRIBUTES.
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SYS_GET_CUSTOM_ATTRIBUTES);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();
      // The send block has no slots.
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
      rcvSlots = new ArrayList();
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CUSTOM_ATTR_NAME, null, ApiCallDefinitions.BLOCK1, "\t", false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SYS_GET_CUSTOM_ATTRIBUTES, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SYS_GET_CUSTOM_ATTRIBUTES);
    }

    // Executes the bare function without attaching any record; the attribute names come back in
    // the returned result.
    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Dieser Funktionsaufruf führt ein SQL-Statement am Server aus.
   *
   * @param session Session
   * @param sqlStatement SQL-Statement
   * @param userCode Benutzerkennung
   * @return ein ApiResult mit dem Ergebnis
   *
   */
  public ApiResult executeApiCall83(Session session, String sqlStatement, String userCode)
      throws ApiException, ApiServerException,
      FrameworkException {
    
    // With debug logging on, the full SQL text and the user code are written to the log.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall83 - enter - " + session + " - " + sqlStatement + " - " + userCode);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SYS_SQL_TRANSACTION_V3);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();

      // BLOCK1 holds USER_CODE and is built with the string "\r" and second argument 0.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.USER_CODE, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, 0, "\r", sndSlots));

      sndSlots = new ArrayList();
      // BLOCK2 holds SQLSTATEMENT and is built with '\0' and second argument BLOCK1, the reverse
      // of the first block's second argument.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.SQLSTATEMENT, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();
      // A single LINE slot built with "\r\n", in a receive block built with the string "\t\0".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LINE, null, ApiCallDefinitions.BLOCK1, "\r\n", false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, "\t\0", rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SYS_SQL_TRANSACTION_V3, false, sndBlocks, rcvBlocks);
      // Raw mode is set before the definition is registered, so the registered object already
      // carries it.
      definition.setRawMode(true);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SYS_SQL_TRANSACTION_V3);
    }

    // The two send blocks are filled in the order enumSendBlocks yields them. The code takes the
    // first as the USER_CODE block and the second as the SQLSTATEMENT block, the order in which
    // they were added when the layout was built.
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration blocks = def.enumSendBlocks();
    ApiBlock blk = (ApiBlock)blocks.nextElement();
    ApiRecordSet set = new ApiRecordSet(blk);
    // Each block gets its own ApiRecordSet holding one ApiOutputRecord created for that block, and
    // the set is attached to the function with addRecordSet.
    ApiOutputRecord rec = new ApiOutputRecord(blk);
    rec.addValue(ApiCallDefinitions.USER_CODE, userCode);
    set.addRecord(rec);
    fun.addRecordSet(set);

    blk = (ApiBlock)blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    // Called only on the statement record; the user code record keeps its default treatment of
    // tabulators.
    rec.disableTabulatorReplacement();
    rec.addValue(ApiCallDefinitions.SQLSTATEMENT, sqlStatement);
    set.addRecord(rec);
    fun.addRecordSet(set);

    // The server result is returned without inspection.
    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Dieser Funktionsaufruf liest Daten über einen Actor.
   *
   * @param session Session
   * @param actorID der gesuchte Actor
   * @return ein ApiResult mit dem Ergebnis
   */
  public ApiResult executeApiCall101(Session session, int actorID)

      throws ApiException, ApiServerException,
      FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall101 - enter - " + session + " - " + actorID);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ACTOR_GET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();
      // ACTOR_ID has the default "0" in the send list, but the method always sets it from actorID.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ACTOR_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots = new ArrayList();
      // 29 receive slots, ACTOR_ID among them. From EMAIL to the end, all thirteen are flagged
      // true, and IS_VISIBLE defaults to "1" here against "0" in the actor search.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TITLE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FIRST_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LAST_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FUNCTION_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ACTOR_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LAST_LOGON, null, ApiCallDefinitions.BLOCK2, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UNSUCCESSFUL_LOGONS, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.INIT_STRING, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_CLASS_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_CLASS_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_WORKGROUP, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EMAIL, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_FUNCTION, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FAX, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ROOM_NUMBER, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.OFFICE, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.JOB_SPECIFICATION, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTERNAL_ADDRESS, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CODE, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.HAS_WORKLIST, null, ApiCallDefinitions.BLOCK3, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TRANSFER_MODE, "0", ApiCallDefinitions.BLOCK3, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_VISIBLE, "1", ApiCallDefinitions.BLOCK3, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.SYNC_WITH_OE, "0", ApiCallDefinitions.BLOCK3, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CONFIDENTIAL_LEVEL, "0", ApiCallDefinitions.BLOCK3, true, 6));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ACTOR_GET, sndSlots, rcvSlots);
      // Added before the retry below, so the second constructor call can find ACTOR_GET.
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ACTOR_GET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // actorID goes in as given, without checks; 0 is sent like any other value.
    rec.addValue(ApiCallDefinitions.ACTOR_ID, actorID);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Dieser Funktionsaufruf liest die Stelleninstanzen einer Organisationseinheit.
   *
   * @param session Session
   * @param OUID die Organisationseinheit
   * @return ein ApiResult mit dem Ergebnis
   */
  public ApiResult executeApiCall_104(Session session, int OUID)
      throws ApiException, ApiServerException,
      FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall_104 - enter - " + session + " - " + OUID);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SI_SYN_INSTANCE_GET_OU);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();
      // One ORGANIZATION_ID in a single ALL_DOCUMENTS send block.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
      rcvSlots = new ArrayList();
      rcvBlocks = new ArrayList();
      // POSITION_ID, POSITION_NAME, then ACTOR_ID built with '\f', all in one receive block built
      // with "\t\0".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.POSITION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.POSITION_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ACTOR_ID, null, ApiCallDefinitions.BLOCK3,'\f', false));
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, "\t\0", rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SI_SYN_INSTANCE_GET_OU, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SI_SYN_INSTANCE_GET_OU);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // OUID goes into ORGANIZATION_ID as given.
    rec.addValue(ApiCallDefinitions.ORGANIZATION_ID, OUID);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Dieser Funktionsaufruf liest alle Stelleninstanzen.
   *
   * @param session Session
   * @return ein ApiResult mit dem Ergebnis
   */
  public ApiResult executeApiCall109(Session session)

      throws ApiException, ApiServerException,
      FrameworkException {
    
    if(log.isDebugEnabled())
       log.debug("ApiCallDefinitions.executeApiCall109 - enter - " + session);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SI_POSITION_INSTANCE_GET_ALL_V2);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();

      // An empty send block, as in the custom attribute read.
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));
      rcvSlots = new ArrayList();

      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.POSITION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.POSITION_NAME, null, ApiCallDefinitions.BLOCK1, false));
      // USER_ID ends the reply with "\r\n"; the receive block is built with the string "\0".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, null, ApiCallDefinitions.BLOCK3,"\r\n", false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, "\0", rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.SI_POSITION_INSTANCE_GET_ALL_V2, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SI_POSITION_INSTANCE_GET_ALL_V2);
    }

    // Unlike executeApiCall71, an empty record taken from the definition is still attached before
    // execution.
    ApiRecord rec = fun.getRecordDefinition();

    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }
  
  /**
   * Dieser Funktionsaufruf ändert die Prozessklasse einer Instanz im laufenden Betrieb.
   *
   * @return HashMap mit "result" und "function".
   */
  public HashMap executeApiCall323(Session session, ProcessInstance processInstance,
      ProcessClass processClass, int processModell, Process process,
      ProcessObject processObject, WorkItem wi, int rights) throws ApiException, ApiServerException,
      FrameworkException {

      // The debug line lists every argument except rights.
      if(log.isDebugEnabled())
          log.debug("ApiCallDefinitions.executeApiCall323 - enter - " + session + " - " + processInstance + " - " + processClass
              + " - " + processModell + " - " + process + " - " + processObject + " - " + wi);

      // Raw HashMap keyed by "result" and "function", so the caller gets both the server result
      // and the ApiFunction that was filled and executed.
      HashMap hash = new HashMap();
      ApiFunction fun = null;

      try {
        fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_PROCESS_CLASS_UPD);
      }
      catch(Exception e) {
      	ApiDefinition definition = null;
        List sndSlots = null;
        List rcvSlots = null;
        List rcvBlocks = null;
        List sndBlocks = null;

        // BLOCK1, built with (char)13, the carriage return, carries PI_ID, PROCESS_CLASS_ID,
        // PROCESS_MODEL_FLAG (default "0"), PROCESS_ID and ACTIVITY_ID (default "-1").
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(ApiCallDefinitions.PI_ID, null, ApiCallDefinitions.BLOCK3, false));
        sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_CLASS_ID, null, ApiCallDefinitions.BLOCK3, false));
        sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_MODEL_FLAG, "0", ApiCallDefinitions.BLOCK3, false));
        sndSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));
        sndSlots.add(new ApiSlot(ApiCallDefinitions.ACTIVITY_ID, "-1", ApiCallDefinitions.BLOCK3, false));
        sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)13,sndSlots));
        sndSlots = new ArrayList();
        // BLOCK2 carries the work item uid as text and RECALCULATE_RIGHTS with default "1".
        sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
        sndSlots.add(new ApiSlot(ApiCallDefinitions.RECALCULATE_RIGHTS, "1", ApiCallDefinitions.BLOCK3, false));
        sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, ApiCallDefinitions.BLOCK1, '\0',sndSlots));
        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        // Two receive blocks. BLOCK1 holds PI_NAME and WORKITEM_ID. BLOCK2 holds OBJECT_ID,
        // OBJECT_NAME, OBJECT_TYPE, PDE_OK_INFO and PDE_ERROR_INFO, the last built with '\f'.
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.PI_NAME, null, ApiCallDefinitions.BLOCK1, false));
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
        rcvBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)13,rcvSlots));
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_ID, null, ApiCallDefinitions.BLOCK3, false));
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_NAME, null, ApiCallDefinitions.BLOCK1, false));
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_TYPE, null, ApiCallDefinitions.BLOCK3, false));
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.PDE_OK_INFO, null, ApiCallDefinitions.BLOCK1, false));
        rcvSlots.add(new ApiSlot(ApiCallDefinitions.PDE_ERROR_INFO, null, ApiCallDefinitions.BLOCK1, '\f', false));
        rcvBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0',rcvSlots));
        definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PI_PROCESS_CLASS_UPD, false, sndBlocks, rcvBlocks);
        ApiCallDefinitions.addDefinition(definition);
        fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_PROCESS_CLASS_UPD);
      }

      // The send blocks are taken in definition order: the first receives the process values and
      // the second the work item values.
      ApiDefinition def = fun.getFunctionDefinition();
      Enumeration blocks = def.enumSendBlocks();
      ApiBlock blk = null;
      ApiRecordSet set = null;
      ApiRecord rec = null;
      blk = (ApiBlock)blocks.nextElement();
      set = new ApiRecordSet(blk);
      rec = new ApiOutputRecord(blk);
      // processInstance, processClass, process and wi are dereferenced without checks, so each
      // must be non-null.
      rec.addValue(ApiCallDefinitions.PI_ID, processInstance.getId());
      rec.addValue(ApiCallDefinitions.PROCESS_CLASS_ID, processClass.getId());
      rec.addValue(ApiCallDefinitions.PROCESS_ID, process.getId());
      // Without a processObject, ACTIVITY_ID stays unset; in the layout built here that slot is
      // declared with "-1".
      if(processObject != null) {
          rec.addValue(ApiCallDefinitions.ACTIVITY_ID, processObject.getId());
      }
      // Integer.MIN_VALUE means no model flag, and PROCESS_MODEL_FLAG stays unset with "0"
      // declared in the layout built here. Any other value, 0 included, is sent as given.
      if(processModell != Integer.MIN_VALUE) {
          rec.addValue(ApiCallDefinitions.PROCESS_MODEL_FLAG, processModell);
      }
      set.addRecord(rec);
      fun.addRecordSet(set);
      blk = (ApiBlock)blocks.nextElement();
      set = new ApiRecordSet(blk);
      rec = new ApiOutputRecord(blk);
      rec.addValue(ApiCallDefinitions.WORKITEM_ID, wi.getUId());
      // rights is sent as given; the method does not check or map it.
      rec.addValue(ApiCallDefinitions.RECALCULATE_RIGHTS, rights);
      set.addRecord(rec);
      fun.addRecordSet(set);

      // The result is stored in the map without inspection.
      ApiResult res = session.execute(fun);
      hash.put("result", res);
      hash.put("function", fun);

      return hash;

  }
  
  /**
   * Sends a process instance id and a link id as a flat record and returns the raw result, whose
   * layout holds one LINK_COUNT field.
   */
  public ApiResult executeApiCall354(Session session, int pi_id, int linkId)

      throws ApiException, ApiServerException,
      FrameworkException {
    
    if(log.isDebugEnabled())
       log.debug("ApiCallDefinitions.executeApiCall354 - enter - " + session + " - " + pi_id + " - " + linkId);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_LINK_COUNT);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.PI_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.LINK_ID, null, ApiCallDefinitions.BLOCK3, false));

      rcvSlots = new ArrayList();

      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LINK_COUNT, null, ApiCallDefinitions.BLOCK3, false));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PI_LINK_COUNT, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_LINK_COUNT);
    }

    // pi_id and linkId go straight into the two BLOCK3 slots.
    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.PI_ID, pi_id);
    rec.addValue(ApiCallDefinitions.LINK_ID, linkId);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }
  
  
  /**
   * Sends the active work item uid of pi, the parent folder id, a name and a description under
   * DMS_DOC_FOLDER_CREATE. It returns the first reply record, whose layout holds DOC_FOLDER_ID, or
   * null when execute returns null.
   */
  public ApiRecord executeApiCall498(Session session,
      ProcessInstance pi, int parent_folder, String new_name,
      String doc_folder_description) throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall498 - enter - " + session + " - " + pi + " - " + parent_folder + " - "
          + new_name + " - " + doc_folder_description);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_CREATE);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      // Four send slots without defaults; WORKITEM_ID, name and description are text, and the
      // parent folder id is numeric.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.PARENT_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_NAME, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_DESCRIPTION, null, ApiCallDefinitions.BLOCK1, false));

      rcvSlots = new ArrayList();

      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_CREATE, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_CREATE);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // pi.getActiveWorkItem() must return a work item; its uid fills WORKITEM_ID.
    rec.addValue(ApiCallDefinitions.WORKITEM_ID, pi.getActiveWorkItem().getUId());
    rec.addValue(ApiCallDefinitions.PARENT_FOLDER_ID, parent_folder);
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_NAME, new_name);
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_DESCRIPTION, doc_folder_description);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    // A null result leads to the null return; otherwise the record set stored under ALL_DOCUMENTS
    // is read.
    if(res != null) {
      ApiRecordSet rs = res.getRecordSet(ApiCallDefinitions.ALL_DOCUMENTS);
      Enumeration enumR = rs.enumRecords();

      // Only the first record is returned; any further records are ignored.
      rec = (ApiRecord)enumR.nextElement();
      return rec;
    }

		return null;

  }
  
  /**
   * Sends the same values as folder creation plus DOC_FOLDER_ID under DMS_DOC_FOLDER_UPDATE, and
   * returns nothing.
   */
  public void executeApiCall499(Session session, ProcessInstance pi,
      int dir_dobj_ap_ID, int parent_folder, String new_name, String doc_folder_description)
      throws ApiException, ApiServerException,
      FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall499 - enter - " + session + " - " + pi + " - " + dir_dobj_ap_ID + " - "
          + parent_folder + " - " + new_name + " - " + doc_folder_description);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_UPDATE);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      // DOC_FOLDER_ID sits between WORKITEM_ID and PARENT_FOLDER_ID in the send list.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.PARENT_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_NAME, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_DESCRIPTION, null, ApiCallDefinitions.BLOCK1, false));

      rcvSlots = new ArrayList();

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_UPDATE, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_UPDATE);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.WORKITEM_ID, pi.getActiveWorkItem().getUId());
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_ID, dir_dobj_ap_ID);
    rec.addValue(ApiCallDefinitions.PARENT_FOLDER_ID, parent_folder);
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_NAME, new_name);
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_DESCRIPTION, doc_folder_description);
    fun.addRecord(rec);

    // The result is discarded.
    session.execute(fun);

  }

  
  /**
   * Sends the work item uid and a folder id under DMS_DOC_FOLDER_DELET and discards the result.
   */
  public void executeApiCall500(Session session, ProcessInstance pi,
      int dir_dobj_ap_ID) throws ApiException, ApiServerException,
      FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall500 - enter - " + session + " - " + pi + " - " + dir_dobj_ap_ID);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_DELET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));

      rcvSlots = new ArrayList();

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_DELET, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_DELET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // As in the other folder calls, pi must have an active work item, or the uid cannot be read.
    rec.addValue(ApiCallDefinitions.WORKITEM_ID, pi.getActiveWorkItem().getUId());
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_ID, dir_dobj_ap_ID);
    fun.addRecord(rec);

    session.execute(fun);

  }
  
  /**
   * Returns the whole ApiResult of DMS_DOC_FOLDER_GET_STRUCTURE for the folder id dobj_up_id, sent
   * with the work item uid of pi.
   */
  public ApiResult executeApiCall501(Session session, ProcessInstance pi,
      int dobj_up_id) throws ApiException, ApiServerException,
      FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall501 - enter - " + session + " - " + pi + " - " + dobj_up_id);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_GET_STRUCTURE);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks = new ArrayList();
      // The send block is built with the string "\r".
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, "\r", sndSlots));

      rcvSlots = new ArrayList();

      // Five receive fields, starting with DOC_FOLDER_ID and ending with DOCUMENT_COUNTER built
      // with '\f'.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_DESCRIPTION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_CHILD_COUNTER, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOCUMENT_COUNTER, null, ApiCallDefinitions.BLOCK3, '\f', false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_GET_STRUCTURE, false, sndBlocks,
          rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_GET_STRUCTURE);
    }

    // Although the layout uses blocks, the single-block request is filled through
    // getRecordDefinition and addRecord, like the flat layouts.
    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.WORKITEM_ID, pi.getActiveWorkItem().getUId());
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_ID, dobj_up_id);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Sends the same two values as the structure read, under DMS_DOC_FOLDER_GET, and returns only
   * the first reply record, or null for a null result.
   */
  public ApiRecord executeApiCall502(Session session,
      ProcessInstance pi, int dobj_up_id) throws ApiException,
      ApiServerException, FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall502 - enter - " + session + " - " + pi + " - " + dobj_up_id);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_GET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));

      rcvSlots = new ArrayList();

      // This reply starts with PARENT_FOLDER_ID, where the structure read reply starts with
      // DOC_FOLDER_ID; both end with DOCUMENT_COUNTER built with '\f'.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARENT_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_DESCRIPTION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_FOLDER_CHILD_COUNTER, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOCUMENT_COUNTER, null, ApiCallDefinitions.BLOCK3, '\f', false));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_GET, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FOLDER_GET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.WORKITEM_ID, pi.getActiveWorkItem().getUId());
    rec.addValue(ApiCallDefinitions.DOC_FOLDER_ID, dobj_up_id);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    // Same null check and first-record read as folder creation.
    if(res != null) {
      ApiRecordSet rs = res.getRecordSet(ApiCallDefinitions.ALL_DOCUMENTS);
      Enumeration enumR = rs.enumRecords();

      rec = (ApiRecord)enumR.nextElement();
      return rec;
		}
		return null;
  }
  
  
  /**
   * Sends one DOCUMENT_ID and returns the link rows unprocessed.
   */
  public ApiResult executeApiCall504(Session session, int docId)
      throws ApiException, ApiServerException,
      FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall504 - enter - " + session + " - " + docId);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_GET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOCUMENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks = new ArrayList();
      // The send block is built with the char '\r', where the folder structure read uses the
      // string "\r".
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\r', sndSlots));

      rcvSlots = new ArrayList();

      // Eight receive fields, ending with DOC_CAN_DELETE built with "\r\n".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LINK_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LINK_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DST_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DST_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ACCESS_RIGHT, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.COMMENT, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_CAN_DELETE, null, ApiCallDefinitions.BLOCK3, "\r\n", false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_GET, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_GET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.DOCUMENT_ID, docId);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }


  /**
   * Sends org_doc's id and the work item uid in the first block, then the link target and type
   * under DOC_LINKS_SET. The target can come from dst_doc, from externalss, or from both.
   */
  public void executeApiCall505(Session session, String workItemUId, Document org_doc,
      Document dst_doc, ReferenceType reference_type, String comment, String externalss)
      throws ApiException, ApiServerException, FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall505 - enter - " + session + " - " + workItemUId + " - " + org_doc + " - "
          + dst_doc + " - " + reference_type + " - " + comment + " - " + externalss);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_SET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndBlocks = new ArrayList();
      sndSlots = new ArrayList();
      // BLOCK1, built with (char)9, holds DOCUMENT_ID followed by the work item uid.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOCUMENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)9, sndSlots));

      sndSlots = new ArrayList();
      // BLOCK2 defaults: DST_ID "0", DST_NAME "", COMMENT "". LINK_ID has no default and is always
      // set below.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DST_ID, "0", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DST_NAME, "", ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.LINK_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.COMMENT, "", ApiCallDefinitions.BLOCK1, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0', sndSlots));

      rcvSlots = new ArrayList();
      rcvBlocks = new ArrayList();
      // A receive block without slots.
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_SET, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_SET);
    }

    // The first enumerated block gets org_doc and the uid, the second the target values, matching
    // the order of the layout built above.
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration enumB = def.enumSendBlocks();
    ApiBlock block = (ApiBlock)enumB.nextElement();
    ApiRecordSet rs = new ApiRecordSet(block);
    ApiRecord rec = new ApiOutputRecord(block);

    // org_doc is dereferenced without a check, and so is reference_type further down.
    rec.addValue(ApiCallDefinitions.DOCUMENT_ID, org_doc.getId());
    rec.addValue(ApiCallDefinitions.WORKITEM_ID, workItemUId);
    rs.addRecord(rec);
    fun.addRecordSet(rs);
    block = (ApiBlock)enumB.nextElement();
    rs = new ApiRecordSet(block);
    rec = new ApiOutputRecord(block);
    // With a dst_doc, both its id and its name are added.
    if(dst_doc != null) {
      rec.addValue(ApiCallDefinitions.DST_ID, dst_doc.getId());
      rec.addValue(ApiCallDefinitions.DST_NAME, dst_doc.getName());
    }
    // externalss is added to DST_NAME after any dst_doc name, so when both are given DST_NAME
    // receives two addValue calls in that order.
    if(externalss != null) {
      rec.addValue(ApiCallDefinitions.DST_NAME, externalss);
    }
    rec.addValue(ApiCallDefinitions.LINK_ID, reference_type.getId());
    // A null comment leaves COMMENT unset; the layout built here declares "" for it.
    if(comment != null) {
      rec.addValue(ApiCallDefinitions.COMMENT, comment);
    }
    rs.addRecord(rec);
    fun.addRecordSet(rs);

    session.execute(fun);
  }

  /**
   * Sends a link removal under DOC_LINKS_DEL. All three target values are added as given,
   * externals even when it is null.
   */
  public void executeApiCall506(Session session, String workItemUId, int org_doc, int dst_doc,
      String externals, int ref_id) throws ApiException, ApiServerException, FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall506 - enter - " + session + " - " + workItemUId + " - " + org_doc + " - "
          + dst_doc + " - " + externals + " - " + ref_id);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_DEL);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndBlocks = new ArrayList();
      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOCUMENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)9, sndSlots));

      sndSlots = new ArrayList();
      // BLOCK2 lists DST_ID, LINK_ID and DST_NAME, none with a default.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DST_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.LINK_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DST_NAME, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0', sndSlots));

      rcvSlots = new ArrayList();
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_DEL, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DOC_LINKS_DEL);
    }

    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration enumB = def.enumSendBlocks();
    ApiBlock block = (ApiBlock)enumB.nextElement();
    ApiRecordSet rs = new ApiRecordSet(block);
    ApiRecord rec = new ApiOutputRecord(block);

    rec.addValue(ApiCallDefinitions.DOCUMENT_ID, org_doc);
    rec.addValue(ApiCallDefinitions.WORKITEM_ID, workItemUId);
    rs.addRecord(rec);
    fun.addRecordSet(rs);
    block = (ApiBlock)enumB.nextElement();
    rs = new ApiRecordSet(block);

    rec = new ApiOutputRecord(block);
    // Unlike the link set, no target value here is conditional.
    rec.addValue(ApiCallDefinitions.DST_ID, dst_doc);
    rec.addValue(ApiCallDefinitions.LINK_ID, ref_id);
    rec.addValue(ApiCallDefinitions.DST_NAME, externals);
    rs.addRecord(rec);
    fun.addRecordSet(rs);

    session.execute(fun);

  }

  /**
   * Sends a route step update for a work item, with onlyOnce turned into 1 or 0.
   */
  public void executeApiCall533(Session session, String workItemUId, int route_id,
      String information_text, boolean onlyOnce) throws ApiException, ApiServerException, FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall533 - enter - " + session + " - " + workItemUId + workItemUId + " - "
          + route_id + " - " + information_text);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.RT_STEP_UPD);
    }
    catch(Exception e) {

      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKITEM_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ROUTE_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.INFORMATION_TEXT, null, ApiCallDefinitions.BLOCK1, false));
      // ONLY_ONCE has no default; the method always sets it.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ONLY_ONCE, null, ApiCallDefinitions.BLOCK3, false));

      rcvSlots = new ArrayList();

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.RT_STEP_UPD, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.RT_STEP_UPD);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.WORKITEM_ID, workItemUId);
    rec.addValue(ApiCallDefinitions.ROUTE_ID, route_id);
    rec.addValue(ApiCallDefinitions.INFORMATION_TEXT, information_text);
    // Example: onlyOnce true sends 1, false sends 0.
    rec.addValue(ApiCallDefinitions.ONLY_ONCE, onlyOnce ? 1 : 0);
    fun.addRecord(rec);

    session.execute(fun);

  }


  /**
   * Sends STATEMENT and an optional RECEIVE under SI_SEARCH_ACTORS and returns the raw result.
   */
  public ApiResult executeApiCall839(Session session, String statement, int receive)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall839 - enter - " + session + " - " + statement + " - " + receive);

    // No try/catch: the code relies on the static initializer, which has run before any instance
    // method executes, having registered SI_SEARCH_ACTORS.
    ApiFunction fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.SI_SEARCH_ACTORS);

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.STATEMENT, statement);
    // Integer.MIN_VALUE leaves RECEIVE unset, where the layout declares "1"; any other value, 0
    // included, is sent.
    if(receive != Integer.MIN_VALUE) {
      rec.addValue(ApiCallDefinitions.RECEIVE, receive);
    }
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * User search with the same send layout as the actor search, 24 receive slots and the last nine
   * flagged true.
   */
  public ApiResult executeApiCall840(Session session, String statement, int receive)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall840 - enter - " + session + " - " + statement + " - " + receive);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.USER_SEARCH);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.RECEIVE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();

      // Starts with USER_ID and ends with CONFIDENTIAL_LEVEL built with "\r\n"; NODE_ID defaults
      // to "1" and DOMAIN_ID to "0".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NODE_ID, "1", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ADMIN_TITLE_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TITLE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FIRST_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LAST_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FUNCTION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CODE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.LAST_LOGON, null, ApiCallDefinitions.BLOCK2, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UNSUCCESSFUL_LOGONS, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EMAIL, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.USER_FUNCTION, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FAX, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ROOM_NUMBER, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.OFFICE, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.JOB_SPECIFICATION, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTERNAL_ADDRESS, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.HAS_WORKLIST, null, ApiCallDefinitions.BLOCK3, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CONFIDENTIAL_LEVEL, "0", ApiCallDefinitions.BLOCK3, "\r\n", true, 6));

      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.USER_SEARCH, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.USER_SEARCH);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.STATEMENT, statement);
    // Same Integer.MIN_VALUE rule as the actor search.
    if(receive != Integer.MIN_VALUE) {
      rec.addValue(ApiCallDefinitions.RECEIVE, receive);
    }
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Führt eine Suche nach Organisationseinheiten durch.
   */
  public ApiResult executeApiCall842(Session session, String statement)
      throws ApiException, ApiServerException,
      FrameworkException {
    // Organization search. RECEIVE is never set, so it stays at the "1" declared in the layout
    // built here.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall842 - enter - " + session + " - " + statement);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ORG_SEARCH);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.RECEIVE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();

      // Eleven reply fields ending with BPM_IS_ROLE; NODE_ID defaults to "1" and DOMAIN_ID to "0".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CODE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARENT_ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NO_OF_CHILDREN, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NODE_ID, "1", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TUP_VERSION, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TRANSFER_MODE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.BPM_IS_ROLE, "0", ApiCallDefinitions.BLOCK3, "\r\n", false));

      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ORG_SEARCH, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ORG_SEARCH);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.STATEMENT, statement);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * @param isCacheCall
   *          Kennzeichen, ob der Aufruf als Cache-Aufruf ausgeführt wird.
   */
  public ApiResult executeApiCall843(Session session, String statement, boolean isCacheCall)
      throws ApiException, ApiServerException,
      FrameworkException {
    // Process class search by STATEMENT; isCacheCall is left out of the debug line.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall843 - enter - " + session + " - " + statement);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PROCESS_CLASS_SEARCH);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.RECEIVE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, null, ApiCallDefinitions.BLOCK1, false));

      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();

      // 17 reply fields. HAS_SUB_PROCESS_CLASSES is passed BLOCK1 and DUMMY BLOCK3, where the
      // access-rule replies pass DUMMY BLOCK1. UDC1 to UDC3 are flagged true.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_CLASS_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CODE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PARENT_PROCESS_CLASS_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CASE_CODE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.INFO_TEXT, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DUMMY, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.HAS_SUB_PROCESS_CLASSES, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.OU_IS_APPLIABLE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC1, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC2, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC3, null, ApiCallDefinitions.BLOCK1, true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DATE_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.RIGHT_ID, null, ApiCallDefinitions.BLOCK3, "\r\n", false));

      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PROCESS_CLASS_SEARCH, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PROCESS_CLASS_SEARCH);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.STATEMENT, statement);
    fun.addRecord(rec);

    // The cache flag is set on the function after the record is attached and before execute.
    fun.setFunctionIsCacheCall(isCacheCall);

    ApiResult res = session.execute(fun);

    return res;
  }



  /**
   * Process search that sends only STATEMENT, leaving RECEIVE at "1".
   */
  public ApiResult executeApiCall844(Session session, String statement)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall844 - enter - " + session + " - " + statement);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PROCESS_SEARCH);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.RECEIVE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();

      // Seven reply fields, ending with TRANSFER_TYPE built with "\r\n".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PROCESS_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TUP_VERSION, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.OU_IS_APPLIABLE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TRANSFER_TYPE, null, ApiCallDefinitions.BLOCK3, "\r\n", false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PROCESS_SEARCH, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PROCESS_SEARCH);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.STATEMENT, statement);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Sends a process instance id and an optional user id under PI_PRIVS_CHECK and returns the
   * result holding ACCESS_RIGHT.
   */
  public ApiResult executeApiCall1335(Session session, int processInstanceId, int user_id)
      throws ApiException, ApiServerException,
      FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall1335 - enter - " + session + " - " + processInstanceId + " - " + user_id);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_PRIVS_CHECK);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.PI_ID, null, ApiCallDefinitions.BLOCK3, false));
      // USER_ID is flagged true with default "0".
      sndSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, "0", ApiCallDefinitions.BLOCK3, true));
      rcvSlots = new ArrayList();
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ACCESS_RIGHT, null, ApiCallDefinitions.BLOCK3, false));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PI_PRIVS_CHECK, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_PRIVS_CHECK);
    }

    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(ApiCallDefinitions.PI_ID, processInstanceId);
    // Integer.MIN_VALUE leaves USER_ID at its declared "0"; any other id, 0 included, is sent.
    if(user_id != Integer.MIN_VALUE) {
      rec.addValue(ApiCallDefinitions.USER_ID, user_id);
    }
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }
  
  /**
   * Liest die Dokumente zu einem Prozess.
   *
   * @param session Session
   * @param pi_id ID der Prozessinstanz
   * @param doc_types ID des Quellordners; Integer.MIN_VALUE, wenn nicht gesetzt.
   * @param attribute_list Namen der zu lesenden Attribute
   * @param softlinksOnly true, wenn nur Softlinks geliefert werden sollen
   * @return ein ApiResult mit dem Ergebnis
   */
  public ApiResult executeApiCall1502(Session session, int pi_id,
      int doc_types, ArrayList attribute_list, boolean softlinksOnly) throws ApiException,
      ApiServerException, FrameworkException {
    // Fills BLOCK1 with the process instance, an optional source folder and the document type,
    // then BLOCK2 with one ATTRIBUTE_NAME record per requested attribute. The layout declares no
    // receive blocks.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall1502 - enter - " + session + " - " + pi_id + " - "
          + doc_types + " - " + attribute_list);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_DOC_LIST);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.PI_ID, null, ApiCallDefinitions.BLOCK3, false));
      // SOURCE_DOC_FOLDER_ID is flagged true with no default; DOCUMENT_TYPE defaults to "-1"; the
      // block is built with (char)13.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.SOURCE_DOC_FOLDER_ID, null, ApiCallDefinitions.BLOCK3, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DOCUMENT_TYPE, "-1", ApiCallDefinitions.BLOCK3, false));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)13, sndSlots));
      
      sndSlots = new ArrayList();
      // BLOCK2 has one ATTRIBUTE_NAME slot with default "", built with "\t".
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ATTRIBUTE_NAME, "", ApiCallDefinitions.BLOCK1, "\t", false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, '\0', sndSlots));

      rcvBlocks = new ArrayList();
      
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.PI_DOC_LIST, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.PI_DOC_LIST);
    }

    // The first enumerated block takes the header values and the second the attribute names.
    ApiDefinition definition = fun.getFunctionDefinition();
    Enumeration blocks = definition.enumSendBlocks();
    ApiBlock blk = (ApiBlock)blocks.nextElement();
    ApiRecordSet set = new ApiRecordSet(blk);
    ApiRecord rec = new ApiOutputRecord(blk);
    rec.addValue(ApiCallDefinitions.PI_ID, pi_id);

    // Integer.MIN_VALUE leaves the source folder unset; any other value is sent.
    if(doc_types != Integer.MIN_VALUE) {
      rec.addValue(ApiCallDefinitions.SOURCE_DOC_FOLDER_ID,doc_types);
    }
    
    if(softlinksOnly) { // Wenn Softlinks, dann nur Softlinks
      rec.addValue(ApiCallDefinitions.DOCUMENT_TYPE, 4);
    }
    else {
      // Without softlinksOnly, DOCUMENT_TYPE gets ALL_DOCUMENTS, -1, the same value the slot
      // declares as default; with it, 4.
      rec.addValue(ApiCallDefinitions.DOCUMENT_TYPE,ApiCallDefinitions.ALL_DOCUMENTS);
    }
    
    set.addRecord(rec);
    fun.addRecordSet(set);

    // Each list element becomes its own record through toString. Example: a list of "A" and 7
    // yields records "A" and "7". A null or empty list leaves the BLOCK2 record set without
    // records, but it is still attached.
    blk = (ApiBlock)blocks.nextElement();
    set = new ApiRecordSet(blk);

    boolean found = false;
    if(attribute_list != null) {
      for(int i = 0; i < attribute_list.size(); i++) {
        found = true;
        rec = new ApiOutputRecord(blk);
        rec.addValue(ApiCallDefinitions.ATTRIBUTE_NAME, attribute_list.get(i).toString());
        set.addRecord(rec);
      }
    }
    found = false;
    if(found) {
      rec = new ApiOutputRecord(blk);
      set.addRecord(rec);
    }
    fun.addRecordSet(set);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Liest die Arbeitsliste zu einem Benutzer.
   *
   * @param session
   * @param org_ID
   *                ID des Ordners.
   * @param user_ID
   *                ID des Benutzers.
   * @param wob_labels
   *                Bearbeitungsstatus der zu lesenden Workitems; Einträge mit 0 werden übergangen.
   * @param max_workitems
   *                Maximale Anzahl der Workitems; Integer.MIN_VALUE für den Standardwert.
   * @param webAttribute_from
   *                Optionale Erweiterung der FROM-Klausel.
   * @param webAttribute_where
   *                Optionale Erweiterung der WHERE-Klausel.
   */
  public ApiResult executeApiCall1550(Session session, int org_ID, int user_ID, int[] wob_labels, DateTime start, DateTime end,
      int max_workitems, SortedSet sattributes, int only_unlocked, String webAttribute_from, String webAttribute_where) throws ApiException,
      ApiServerException, FrameworkException {

    // The debug line leaves out the two web attribute strings.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall1550 - enter - " + session + " - "
          + org_ID + " - " + user_ID + " - " + wob_labels + " - " + start + " - " + end + " - "
          + max_workitems + " - " + sattributes + " - " + only_unlocked);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.WI_LIST);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      // All BLOCK1 slots are flagged true with defaults: FOLDER_ID "-1", DUMMY "0", USER_ID "0",
      // WI_PROCESSING_STATUS "0", both dates "", NO_OF_WORKITEMS "100", and both extended clauses
      // "".
      sndSlots.add(new ApiSlot(ApiCallDefinitions.FOLDER_ID, "-1", ApiCallDefinitions.BLOCK3, true));
      // The method never sets DUMMY or WI_PROCESSING_STATUS, so those two always stay at their
      // declared "0".
      sndSlots.add(new ApiSlot(ApiCallDefinitions.DUMMY, "0", ApiCallDefinitions.BLOCK3, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.USER_ID, "0", ApiCallDefinitions.BLOCK3, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.WI_PROCESSING_STATUS, "0", ApiCallDefinitions.BLOCK3, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.FROM_DATE, "", ApiCallDefinitions.BLOCK2, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.TO_DATE, "", ApiCallDefinitions.BLOCK2, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.NO_OF_WORKITEMS, "100", ApiCallDefinitions.BLOCK3, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXTENDED_FROM, "", ApiCallDefinitions.BLOCK1, true));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXTENDED_WHERE, "", ApiCallDefinitions.BLOCK1, true));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK1, ApiCallDefinitions.BLOCK1, (char)13, sndSlots));
      sndSlots = new ArrayList();
      // BLOCK2 has one ATTRIBUTE_NAME slot with default "", built with "\f"; the block uses
      // (char)13 and second argument 0.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ATTRIBUTE_NAME, "", ApiCallDefinitions.BLOCK1, "\f", false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK2, 0, (char)13, sndSlots));
      sndSlots = new ArrayList();
      // BLOCK3 holds only ONLY_UNLOCKED_WI (default "0"); BLOCK4 holds only WORKING_STATUS,
      // without a default.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ONLY_UNLOCKED_WI, "0", ApiCallDefinitions.BLOCK3, true));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK3, ApiCallDefinitions.BLOCK1, (char)13, sndSlots));
      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.WORKING_STATUS, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.BLOCK4, ApiCallDefinitions.BLOCK1, (char)13, sndSlots));
      rcvBlocks = new ArrayList();
      rcvSlots = new ArrayList();
      // The reply has a single SERVER_FILE_NAME field.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.SERVER_FILE_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.WI_LIST, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.WI_LIST);
    }

    // The four send blocks are taken in order, BLOCK1 to BLOCK4, with one nextElement call each.
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration blocks = def.enumSendBlocks();
    def = null;

    ApiBlock blk = (ApiBlock)blocks.nextElement();
    ApiRecordSet set = new ApiRecordSet(blk);
    ApiRecord rec = new ApiOutputRecord(blk);
    // org_ID and user_ID are always set, even though their slots declare defaults.
    rec.addValue(ApiCallDefinitions.FOLDER_ID, org_ID);
    rec.addValue(ApiCallDefinitions.USER_ID, user_ID);

    // A null start or end leaves FROM_DATE or TO_DATE at ""; a DateTime is handed to addValue as
    // is.
    if(start != null) {
      rec.addValue(ApiCallDefinitions.FROM_DATE, start);
    }
    if(end != null) {
      rec.addValue(ApiCallDefinitions.TO_DATE, end);
    }
    // Integer.MIN_VALUE keeps the declared "100"; for example 25 sends 25.
    if(max_workitems != Integer.MIN_VALUE) {
      rec.addValue(ApiCallDefinitions.NO_OF_WORKITEMS, max_workitems);
    }
    // Null clauses stay at ""; non-null strings are sent as given.
    if(webAttribute_from != null) {
      rec.addValue(ApiCallDefinitions.EXTENDED_FROM, webAttribute_from);
    }
    if(webAttribute_where != null) {
      rec.addValue(ApiCallDefinitions.EXTENDED_WHERE, webAttribute_where);
    }

    set.addRecord(rec);
    fun.addRecordSet(set);

    blk = (ApiBlock)blocks.nextElement();
    set = new ApiRecordSet(blk);
    boolean found = false;
    // Each attribute becomes its own record, in the SortedSet's iteration order, cast to String.
    // Example: "b" and "a" under natural ordering send "a" first, then "b".
    if(sattributes != null && sattributes.size() > 0) {
      found = true;

      Iterator i = sattributes.iterator();

      while(i.hasNext()) {
        rec = new ApiOutputRecord(blk);
        rec.addValue(ApiCallDefinitions.ATTRIBUTE_NAME, (String)i.next());
        set.addRecord(rec);
      }
    }
    // With no attributes, one empty record is still added, so BLOCK2 is never sent without
    // records, unlike the attribute block of executeApiCall1502.
    if(found == false) {
      rec = new ApiOutputRecord(blk);
      set.addRecord(rec);
    }
    fun.addRecordSet(set);

    // only_unlocked is always sent, so its "0" default never applies in this method.
    blk = (ApiBlock)blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    rec.addValue(ApiCallDefinitions.ONLY_UNLOCKED_WI, only_unlocked);
    set.addRecord(rec);
    fun.addRecordSet(set);

    // The working-status block is filled only when labels are given. Entries equal to 0 are
    // skipped, so a list of only zeros, like none, yields an empty set.
    blk = (ApiBlock)blocks.nextElement();
    // Example: labels 0, 3, 0, 5 add two records, carrying 3 and 5.
    set = new ApiRecordSet(blk);
    if(wob_labels != null && wob_labels.length > 0) {
      for(int i=0;i<wob_labels.length;i++) {
				if(wob_labels[i] != 0) {
					rec = new ApiOutputRecord(blk);
					rec.addValue(ApiCallDefinitions.WORKING_STATUS, wob_labels[i]);
					set.addRecord(rec);
				}
      }
    }
    fun.addRecordSet(set);

    ApiResult res = session.execute(fun);

    fun = null;
    rec = null;
    set = null;
    blk = null;
    def = null;

    return res;

  }
  
  /**
   * Sends an empty request under GET_PRODUCTS and returns the product rows; there is no debug
   * trace.
   */
  public ApiResult executeApiCall_5000(Session session)
      throws ApiException, ApiServerException,
      FrameworkException {
    ApiFunction fun = null;
    
    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.GET_PRODUCTS);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();
      // The empty send block is built with '\r'.
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\r', sndSlots));
      rcvBlocks = new ArrayList();
      rcvSlots = new ArrayList();
      // Four reply fields, REGISTERED last with "\r\n".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PRODUCT_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.PRODUCT_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.INSTALLED, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.REGISTERED, null, ApiCallDefinitions.BLOCK3, "\r\n", false));
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.GET_PRODUCTS, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.GET_PRODUCTS);
    }

    // No record is attached before execution.
    ApiResult res = session.execute(fun);
    
    return res;
  }

  /**
   * Sends organization, participant and position ids together with the delete string under
   * ASSIGN_DELETE_POSITION, and discards the result.
   */
  public void executeApiCall5123(Session session, int org_id, int part_id, int id_role, String delete)
      throws ApiException, ApiServerException,
      FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5123 - enter - " + session + " - " + org_id + " - " + part_id + " - " + id_role
          + " - " + delete);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ASSIGN_DELETE_POSITION);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      // NODE_ID defaults to "1" and is never set by the method. PARTICIPANT_ID and POSITION_ID
      // default to "" even though they are passed BLOCK3.
      sndSlots.add(new ApiSlot(ApiCallDefinitions.NODE_ID, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.PARTICIPANT_ID, "", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.POSITION_ID, "", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ASSIGN_DELETE, "", ApiCallDefinitions.BLOCK1, false));

      rcvSlots = new ArrayList();

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ASSIGN_DELETE_POSITION, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ASSIGN_DELETE_POSITION);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // id_role goes into POSITION_ID, and delete into ASSIGN_DELETE as given.
    rec.addValue(ApiCallDefinitions.ORGANIZATION_ID, org_id);
    rec.addValue(ApiCallDefinitions.PARTICIPANT_ID, part_id);
    rec.addValue(ApiCallDefinitions.POSITION_ID, id_role);
    rec.addValue(ApiCallDefinitions.ASSIGN_DELETE, delete);
    fun.addRecord(rec);

    session.execute(fun);

  }

  /**
   * Agent search by STATEMENT; RECEIVE stays at the declared "1".
   */
  public ApiResult executeApiCall5844(Session session, String statement)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5844 - enter - " + session + " - " + statement);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_SEARCH);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.RECEIVE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.STATEMENT, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();

      // Eight reply fields. EXECUTION_LOCATION and EXECUTION_TYPE are flagged true with "0", and
      // the latter ends the list with "\r\n".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.AGENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FILE_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.INFORMATION_TEXT, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TYPE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXECUTION_LOCATION, "0", ApiCallDefinitions.BLOCK3,true));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXECUTION_TYPE, "0", ApiCallDefinitions.BLOCK3,"\r\n",true));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.AGENT_SEARCH, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_SEARCH);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.STATEMENT, statement);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }


  /**
   * Sends an agent's fields under AGENT_CREATE and returns the first reply record, whose layout
   * holds AGENT_ID, or null for a null result.
   */
  public ApiRecord executeApiCall5845(Session session, String name,
      String information_text, String filename, int type, String extension, int execution_location, int execution_type)

      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5845 - enter - " + session + " - "
          + name + " - " + information_text + " - " + filename + " - " + type + " - " + extension + " - "
          + execution_location + " - " + execution_type);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_CREATE);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.INFORMATION_TEXT, null, ApiCallDefinitions.BLOCK1, false));
      // FILE_NAME is passed BLOCK4 with default "". TYPE defaults to "1", EXTENSION to "", and the
      // two execution slots to "0".
      sndSlots.add(new ApiSlot(ApiCallDefinitions.FILE_NAME, "", ApiCallDefinitions.BLOCK4, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.TYPE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, "", ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXECUTION_LOCATION, "0", ApiCallDefinitions.BLOCK3,false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXECUTION_TYPE, "0", ApiCallDefinitions.BLOCK3,false));

      rcvSlots = new ArrayList();
      // The reply declares a single AGENT_ID field.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.AGENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.AGENT_CREATE, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_CREATE);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.NAME, name);
    rec.addValue(ApiCallDefinitions.INFORMATION_TEXT, information_text);
    // A non-null filename is wrapped in a java.io.File, which holds only the path, before it is
    // added; null leaves FILE_NAME at "".
    if(filename != null) {
      rec.addValue(ApiCallDefinitions.FILE_NAME, new File(filename));
    }
    // type, extension and the two execution values are always set, so their declared defaults do
    // not apply here.
    rec.addValue(ApiCallDefinitions.TYPE, type);
    rec.addValue(ApiCallDefinitions.EXTENSION, extension);
    rec.addValue(ApiCallDefinitions.EXECUTION_LOCATION,execution_location);
    rec.addValue(ApiCallDefinitions.EXECUTION_TYPE,execution_type);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    // Same null check and first-record read as folder creation.
    if(res != null) {
      ApiRecordSet rs = res.getRecordSet(ApiCallDefinitions.ALL_DOCUMENTS);
      Enumeration enumR = rs.enumRecords();

      rec = (ApiRecord)enumR.nextElement();

      return rec;
    }

    return null;

  }

  /**
   * Sends one AGENT_ID under AGENT_DELETE and discards the result.
   */
  public void executeApiCall5846(Session session, int agent_id)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5846 - enter - " + session + " - " + agent_id);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_DELETE);
    }
    catch(Exception e) {

      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.AGENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots = new ArrayList();
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.AGENT_DELETE, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_DELETE);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // agent_id is sent as given.
    rec.addValue(ApiCallDefinitions.AGENT_ID, agent_id);
    fun.addRecord(rec);

    session.execute(fun);
  }

  /**
   * Sends the same fields as agent creation, with AGENT_ID in front, under AGENT_UPDATE, using the
   * same filename handling; nothing is returned.
   */
  public void executeApiCall5847(Session session, int agent_id, String name, String information_text,
      String filename, int type, String extension, int execution_location, int execution_type)
      throws ApiException, ApiServerException,
      FrameworkException {

    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5847 - enter - " + session + " - "
          + agent_id + " - " + name + " - " + information_text + " - " + filename + " - " + type + " - " + extension
          + " - " + execution_location + " - " + execution_type);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_UPDATE);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;

      // The send list repeats the creation layout with AGENT_ID first; the receive list is empty.
      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.AGENT_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.INFORMATION_TEXT, null, ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.FILE_NAME, "", ApiCallDefinitions.BLOCK4, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.TYPE, "1", ApiCallDefinitions.BLOCK3, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, "", ApiCallDefinitions.BLOCK1, false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXECUTION_LOCATION, "0", ApiCallDefinitions.BLOCK3,false));
      sndSlots.add(new ApiSlot(ApiCallDefinitions.EXECUTION_TYPE, "0", ApiCallDefinitions.BLOCK3,false));

      rcvSlots = new ArrayList();

      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.AGENT_UPDATE, sndSlots, rcvSlots);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.AGENT_UPDATE);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.AGENT_ID, agent_id);
    rec.addValue(ApiCallDefinitions.NAME, name);
    rec.addValue(ApiCallDefinitions.INFORMATION_TEXT, information_text);
    if(filename != null) {
      rec.addValue(ApiCallDefinitions.FILE_NAME, new File(filename));
    }
    rec.addValue(ApiCallDefinitions.TYPE, type);
    rec.addValue(ApiCallDefinitions.EXTENSION, extension);
    rec.addValue(ApiCallDefinitions.EXECUTION_LOCATION,execution_location);
    rec.addValue(ApiCallDefinitions.EXECUTION_TYPE,execution_type);
    fun.addRecord(rec);

    session.execute(fun);
  }

  /**
   * Sends TEMPLATE_ID under TEMPLATE_OU_GET and returns the ORGANIZATION_ID rows.
   */
  public ApiResult executeApiCall5882(Session session, int template_ID)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5882 - enter - " + session + " - " + template_ID);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.TEMPLATE_OU_GET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();

      sndSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();
      rcvBlocks = new ArrayList();

      // The single reply slot is built with "\r\n", and its block with "\t\0".
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3,"\r\n",false));
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, "\t\0", rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.TEMPLATE_OU_GET, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.TEMPLATE_OU_GET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.TEMPLATE_ID, template_ID);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Sends ORGANIZATION_ID under OU_TEMPLATE_GET and returns the template rows.
   */
  public ApiResult executeApiCall5883(Session session, int OUID)
      throws ApiException, ApiServerException,
      FrameworkException {
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5883 - enter - " + session + " - " + OUID);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.OU_TEMPLATE_GET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ORGANIZATION_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();
      rcvBlocks = new ArrayList();
      // The same 13 reply fields as the document template search, in a block built with '\0'.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_CODE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.METHOD_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.MEDIUM_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_REGISTERED, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_TYPE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TUP_VERSION, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CATEGORY, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TYPE, "0", ApiCallDefinitions.BLOCK3,"\r\n", false));
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.OU_TEMPLATE_GET, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.OU_TEMPLATE_GET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.ORGANIZATION_ID, OUID);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Sends ACTOR_ID under ACTOR_TEMPLATE_GET and returns the template rows.
   */
  public ApiResult executeApiCall5884(Session session, int actorID)
      throws ApiException, ApiServerException,
      FrameworkException {
    
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.executeApiCall5884 - enter - " + session + " - " + actorID);

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ACTOR_TEMPLATE_GET);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndBlocks = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.ACTOR_ID, null, ApiCallDefinitions.BLOCK3, false));
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();
      rcvBlocks = new ArrayList();
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_CODE, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.METHOD_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.MEDIUM_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_REGISTERED, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOC_TYPE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.STATE, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TUP_VERSION, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DOMAIN_ID, "0", ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.CATEGORY, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TYPE, "0", ApiCallDefinitions.BLOCK3,"\r\n", false));
      // Same reply slots as the organization variant, but the block is built with the string
      // "\t\0" instead of '\0'.
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, "\t\0", rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.ACTOR_TEMPLATE_GET, false, sndBlocks, rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.ACTOR_TEMPLATE_GET);
    }

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(ApiCallDefinitions.ACTOR_ID, actorID);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Sends object_id as the text FILE_ID under DMS_DOC_FILE_POINTER_GET_TO and returns the raw
   * result; there is no debug trace.
   */
  public ApiResult executeApiCall492(Session session, String object_id)
      throws ApiException, ApiServerException,
      FrameworkException {

    ApiFunction fun = null;

    try {
      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FILE_POINTER_GET_TO);
    }
    catch(Exception e) {
      ApiDefinition definition = null;
      List sndSlots = null;
      List rcvSlots = null;
      List rcvBlocks = null;
      List sndBlocks = null;

      sndSlots = new ArrayList();
      sndSlots.add(new ApiSlot(ApiCallDefinitions.FILE_ID, null, ApiCallDefinitions.BLOCK1, false));
      sndBlocks = new ArrayList();
      sndBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, ApiCallDefinitions.BLOCK1, '\0', sndSlots));

      rcvSlots = new ArrayList();
      // 25 reply fields. FILE_ID comes back first, and the three archive slots close the list, the
      // last built with '\f'.
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.FILE_ID, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.EXTENSION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.VERSION, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TYPE_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.DESCRIPTION, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.SEQUENCE_NO, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.IS_ARCHIVED, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.METHOD_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.METHOD_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_ID, null, ApiCallDefinitions.BLOCK3, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.TEMPLATE_NAME, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_1, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_2, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_3, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_4, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_5, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_6, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_7, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_8, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_9, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.UDC_10, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ARCHIV_DOC_ID, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ARCHIV_REP_NO, null, ApiCallDefinitions.BLOCK1, false));
      rcvSlots.add(new ApiSlot(ApiCallDefinitions.ARCHIV_PART_DOC_NO, null, ApiCallDefinitions.BLOCK1, '\f', false));
      rcvBlocks = new ArrayList();
      rcvBlocks.add(new ApiBlock(ApiCallDefinitions.ALL_DOCUMENTS, 0, '\0', rcvSlots));
      definition = new ApiDefinition(2, "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FILE_POINTER_GET_TO, false, sndBlocks,
          rcvBlocks);
      ApiCallDefinitions.addDefinition(definition);

      fun = new ApiFunction(session.getApiSystemSave(), "ApiCallDefinitions", ApiCallDefinitions.DMS_DOC_FILE_POINTER_GET_TO);
    }

    ApiRecord rec = fun.getRecordDefinition();

    // object_id is added without a check.
    rec.addValue(ApiCallDefinitions.FILE_ID, object_id);
    fun.addRecord(rec);

    ApiResult res = session.execute(fun);

    return res;
  }

  /**
   * Every definition, eager or lazy, passes through here to the static ApiSystem.addDefinition and
   * not to a session's ApiSystem instance, so registration does not depend on which session
   * triggered it.
   */
  protected static void addDefinition(ApiDefinition newDefinition) {
    
    // Reads functionCode straight from the definition for the trace.
    if(log.isDebugEnabled())
      log.debug("ApiCallDefinitions.addDefinition - enter - " + newDefinition.functionCode);
    
    // If two threads miss the same code at the same time, both catches build and add a definition;
    // how a repeated code is handled is decided by ApiSystem.addDefinition.
    ApiSystem.addDefinition(newDefinition);
  }

  /**
   * static synchronized locks on the class, so two callers of this method never receive the same
   * id.
   */
  static synchronized int getNextIPSlotID() {
    // The post-increment returns the current value and then advances it: starting from 300, the
    // first call returns 300 and leaves 301 for the next.
    return ApiCallDefinitions.nextIPSlotID++;
  }
}
