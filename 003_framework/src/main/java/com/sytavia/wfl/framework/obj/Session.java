package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiServers;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serializable session state. Fields marked transient (server, currentActor, btc, acd and the two
 * applicability lists) are not written on serialization and come back null after deserialization,
 * so code must not assume they survive a round trip; the id, mode and rights fields do survive.
 */
public class Session implements Serializable
{
	
	private static final Log log = LogFactory.getLog(Session.class);

    /**
     * Interne Instanzvariable DeputyMode. Ist true wenn der Anwender im DeputyMode arbeitet, false wenn nicht.
     */
    private boolean deputyMode = false;

    /**
     * Workgroup mode and deputy mode are exclusive, as stated for workgroupRights; both flags
     * start false and should not both be true at once.
     */
    private boolean workGroupMode = false;

    /**
     * Instanzvariable SessionID. Wird verwendet um die Exklusivität der Session sicherzustellen. Ohne diese ID ist die
     * Verwendung der Session nicht möglich.
     */
    private int sid;

    /**
     * Kept apart from sid so that the session id of the logon can be held separately from the id
     * in current use.
     */
    private int logOnSid;

    /**
     * Session id belonging to deputy mode, held apart from sid and logOnSid.
     */
    private int deputySid;

    /**
     * Instanzvariable mit der ID des Anwenders (Actor). Diese Variable enthält die Id des angemeldeten Actor.
     */
    private int userId;

    /**
     * Instanzvariable für technischen Gebrauch. Die Instanzvariable wird dem Anwender nicht angezeigt. Sie unterstützt
     * das BuildTimeCache.
     */
    private int loginId;

    /**
     * Instanzvariable, die - falls im DeputyMode agiert wird - die ID des Vertreters (Deputy) enthält.
     */
    private int deputyId;

    /**
     * Instanzvariable ProductID. Neben der Information über die Komplexität der Konfiguration, beschränkt der Wert von
     * ProductID ein Session entweder auf DW Client oder DW Runtime Transaktionen.
     */
    private int productId;

    /**
     * Hiernach wird immer nur der DazuBefugteZweig ausgeführt und in der Instanzvariablen CustomProductID muß folglich
     * die für diesen Zweig gültige ProdukID hinterlegt sein!
     */
    private int customProductId;

    /**
     * the current ApiServer
     */
    private transient ApiServer server = null;

    /**
     * Instanzvariable LoggedOn. Ist true wenn der Anwendr eingeloggt ist, false wenn nicht.
     */
    private boolean loggedOn = false;

    /**
     * Instanzvariable DomainRights. Diese Instanzvariable enthält Objekt der Klasse DwRights. In diesem Objekt werden
     * die Rechte für eine bestehende Session abgespeichert. Der Session-Anwendr (Actor) kann hierüber seine Rechte
     * abfragen.
     */
    private Session.Rights loginRights = null;

    /**
     * Instanzvariable Rights. Analog zur oben Beschriebenen Instanzvariable DomainRights und für den normlaen
     * Arbeitsbetrieb gedacht.
     */
    private Session.Rights deputyRights = null;

    /**
     * Rights of the current workgroup. Workgroup and Deputy are exclusive, they cannot be used together.
     */
    private Session.Rights workgroupRights = null;

    /**
     * Instanzvariable PasswdChangeFlag. Wird von der Methode "ChangePassword gesetzt." Sobald das Password des Actors
     * erfolgreich geändert wurde, wird PasswdChangeFlag auf den Wert 1 gesetzt.
     */
    private int pwdChangeFlag = 0;

    /**
     * Instanzvariable PasswdChangeDate. Liefert - nach dem Aufruf der Methode "ChangePassword" - das Datum, an dem das
     * Password geändert wurde. In allen anderen Fällen ist dieser Wert gleich null.
     */
    private DateTime pwdChangeDate = null;

    /**
     * Current actor.
     */
    private transient Actor currentActor = null;

    /**
     * The BuildTimeCache instance.
     */
    private transient BuildTimeCache btc = null;

    /**
     * Whether the rights of the actor are to be loaded.
     */
    private boolean loadRights = true;

    /**
     * Last called Api call definition.
     */
    private transient ApiCallDefinitions acd = new ApiCallDefinitions();

    /**
     * Transient: after deserialization this list is null, not empty, because field initializers do
     * not run when an object is restored from a stream.
     */
    private transient ArrayList processIsAppliableList = new ArrayList();

    /**
     * Transient like the list above: null after deserialization, so it has to be recreated before
     * use.
     */
    private transient ArrayList processClassIsAppliableList = new ArrayList();

    /**
     * Counter for the interprocess-Api calls.
     */
    private int ipCallExecutionCounter = 0;

    /**
     * Gibt die Request-ID für eine Laufzeitliste an.
     */
    public static final int LISTFILE = 1;

    /**
     * Gibt die Request-ID für eine Konfigurationsliste an.
     */
    public static final int CONF = 2;

    /**
     * Gibt die Request-ID für eine CSD-Liste an.
     */
    public static final int CSD = 3;

    /**
     * Gibt an, daß die STV-ID der Standard-STV einer Domäne ist.
     */
    public static final int STANDARD = 0;

    /**
     * Gibt an, daß die STV-ID eine benutzerdefinierte STV-ID ist
     */
    public static final int CUSTOM = 1;

    /**
     * Gibt die Standard-ProduktID für das Dokumentenworkflow Internetinterface (ServerLinkClient) an. Nur dieser Client
     * darf Benutzerobjekte anlegen.
     */
    public static final int PRODUCT_ID_EXTERNAL = 0;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Runtime an. Nur dieser Client darf im Entwicklungsbetrieb
     * (RunMode='EB') Zugriff auf Konfigurationsrechner erhalten.
     */
    public static final int PRODUCT_ID_RUNTIME = 1;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Konfigurationsclient an. Nur dieser Client darf Objekte
     * anlegen oder verändern.
     */
    public static final int PRODUCT_ID_ADMIN = 2;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Web-Search Client an.
     */
    public static final int PRODUCT_ID_WEBSEARCH = 3;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Registrationsclient an. Nur dieser Client darf
     * Benutzerobjekte anlegen.
     */
    public static final int PRODUCT_ID_REGISTRATUR = 5;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Kommando Client an.
     */
    public static final int PRODUCT_ID_FRAMEWORK = 6;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow von anderen Runtime Anwendungen an.
     */
    public static final int PRODUCT_ID_OTHER_RUNTIME = 7;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Windows Client an.
     */
    public static final int PRODUCT_ID_WINCLIENT = 8;

    /**
     * Gibt die Standard-ProduktID für den Dokumentenworkflow Outlook Client an.
     */
    public static final int PRODUCT_ID_OUTLOOK = 9;

    /**
     * Gibt an, daß in der Dokumentenworkflow Api Workflow Instanz(en) übergeben werden, die gelockt werden sollen bzw.
     * für die Lock-Informationen gewünscht werden
     */
    public static final int LOCK_INFO_FOR_ALL_WI = 2;

    /**
     * Gibt an, daß in der Dokumentenworkflow Api Prozess Instanz(en) übergeben werden, die gelockt werden sollen bzw.
     * für die Lock-Informationen gewünscht werden
     */
    public static final int LOCK_INFO_FOR_ALL_PI = 3;

    /**
     * Gibt an, daß in der Dokumentenworkflow Api Document Instanz(en) übergeben werden, die gelockt werden sollen bzw.
     * für die Lock-Informationen gewünscht werden
     */
    public static final int LOCK_INFO_FOR_ALL_DOC = 4;

    /**
     * API Prefixed for the heartbeat. HEARTBEAT = With this API Call the client can check if the login and
     * authentication have not been changed.
     */
    private static final int HEARTBEAT = 5;

    /** API Prefixed for System Check. SYSTEM_CHECK = Perform an rudimentary check on needed data and configuration. */
    private static final int SYSTEM_CHECK = 11;

    /**
     * API Prefixed for assigning the Custom Product ID. ASSIGN_CUT_PRODUCT_ID = Assigns the custom product ID to
     * identify specialised client realations and changes the way the logged on actor is seen.
     */
    private static final int ASSIGN_CUT_PRODUCT_ID = 25;

    /** API Prefixed for handling login. SYS_LOGIN_5_0_0_0 = Logs the actor at the session */
    private static final int SYS_LOGIN_5_0_0_0 = 27;

    /**
     * API Prefixed for Logon with session ID and user ID. SYS_SYSTEM_SESSION_5_0_0_0 = Logs the actor at the session
     * using a SID.
     */
    private static final int SYS_SYSTEM_SESSION_5_0_0_0 = 30;

    /**
     * API Prefixed for checking the password. SYS_PASSWD_CHECK = Checks the password for the given session and user.
     */
    private static final int SYS_PASSWD_CHECK = 31;

    /**
     * API Prefixed for setting the password. SYS_PASSWD_SET = Changes the password for the given actor.
     */
    private static final int SYS_PASSWD_SET = 33;

    /** API Prefixed for logging out. SYS_LOGOUT = Logs out the user from the session. */
    private static final int SYS_LOGOUT = 36;

    /**
     * API Prefixed for checking the login data. LOGINCHECK = Checks the login data and synchronizes.
     */
    private static final int LOGINCHECK = 37;

    /**
     * API Prefixed for the retrieval of the number of failed dongle logins. LOGIN_COUNT = Request the number of failed
     * dongle logins.
     */
    private static final int LOGIN_COUNT = 38;

    /**
     * API Prefixed for deputy in. DEPUTY_START = Almost equals the effect of logging in, but having vAdmin (Vertreter
     * in) as login name.
     */
    private static final int DEPUTY_START = 41;

    /**
     * API Prefixed for deputy out. DEPUTY_STOP = Leaves the Deputy mode of the session (vAdmin out).
     */
    private static final int DEPUTY_STOP = 42;

    /**
     * API Prefixed for returning the GUIDs of the locks for the given session. SYS_GET_CURRENT_LOCKS = Returns all
     * locks that currently belong to the given session.
     */
    private static final int SYS_GET_CURRENT_LOCKS = 45;

    /**
     * API Prefixed for retrieval of the participant list. PARTICIPANT_LIST = Retrieves all active participants,
     * regardless of the session rights.
     */
    private static final int PARTICIPANT_LIST = 106;

    /** API Prefixed for retrieval of the actor list. ACTOR_LIST = Retrieves all actors of the system. */
    private static final int ACTOR_LIST = 170;

    /**
     * Server call prefix for the link list, numbered within the same range as the actor and
     * process object list calls.
     */
    private static final int LINK_LIST_V2 = 173;

    /**
     * API Prefixed for retrieval of the process object list. PROCESS_OBJECT_LIST = Retrieves all process obejcts of the
     * system.
     */
    private static final int PROCESS_OBJECT_LIST = 174;

    /** API Prefixed for the retrieval of the domain list. DOMAIN_LIST = Returns the domains of the system. */
    private static final int DOMAIN_LIST = 190;

    /**
     * API Prefixed for the retrieval of the inactive actor list. INACTIVE_ACTOR_LIST = Returns the inactive actors of
     * the system.
     */
    private static final int INACTIVE_ACTOR_LIST = 5105;

    /**
     * API Prefixed for setting the custom attributes. SYS_SET_CUSTOM_ATTRIBUTES = Saves the given custom attributes to
     * the given object.
     */
    private static final int SYS_SET_CUSTOM_ATTRIBUTES = 70;

    /**
     * API Prefixed for setting a workflow substitute. SYS_SET_SST_CUSTOM_ATTRIBUTES = Saves the given substitutes in
     * the given work item.
     */
    private static final int SYS_SET_SST_CUSTOM_ATTRIBUTES = 72;

    /**
     * API Prefixed for getting the workflow substitutes. SYS_GET_SST_CUSTOM_ATTRIBUTES = Returns the substitutes for a
     * given work item.
     */
    private static final int SYS_GET_SST_CUSTOM_ATTRIBUTES = 73;

    /**
     * API Prefixed for the right search. RIGHT_SEARCH = With this call a search for rights in the given session is
     * executed.
     */
    private static final int RIGHT_SEARCH = 6030;

    /** API Prefixed for the profile search. PROFILE_SEARCH = With this call a search for profiles is executed. */
    private static final int PROFILE_SEARCH = 6040;

    /**
     * API Prefixed for retrieval of the archive data pools. GET_ARCHIVE_DATA_POOLS = Returns a list of all archive data
     * pools.
     */
    private static final int GET_ARCHIVE_DATA_POOLS = 550;

    /**
     * API Prefixed for modifying the autoincrement counter. SYS_ONG_AUTO_UPD = Modifies the value of an autoincrement
     * counter.
     */
    private static final int SYS_ONG_AUTO_UPD = 86;

    /**
     * API Prefixed for updating the value of an autoincrement counter. SYS_ONG_MANUAL_UPD = Modifies the value of an
     * autoincrement counter.
     */
    private static final int SYS_ONG_MANUAL_UPD = 85;

    /**
     * The API Prefix for checking the PDE query allowance.
     */
    private static final int PDE_QUERY_CHECK = 6120;

    /**
     * Sets the compatibility level of the API Session. SYS_SET_SESSION_COMPATIBILITY_LEVEL = Sets the compatibility
     * level of the API Session.
     */
    private static final int SYS_SET_SESSION_COMPATIBILITY_LEVEL = 23;

    /** API Get actor runtime data GET_ACTOR_RUNTIME_DATA = Get actor runtime data. **/
    private static final int GET_ACTOR_RUNTIME_DATA = 5885;

    /**
     * internal constants for the value to call in the ACTION part of gse itself
     */
    private static final int UNNAMED = -1;

    /**
     * The constants from here down are parameter keys passed with the server calls. Each value
     * must be distinct and must match the number the server expects, so renumbering any of them
     * changes what the server reads; UNNAMED (-1) lies outside the positive key range.
     */
    private static final int USER_NAME = 1;

    /**
     * Parameter key for the password. Distinct from OLD_PASSWORD and NEW_PASSWORD, which are used
     * when the password is changed.
     */
    private static final int PASSWORD = 2;

    private static final int PRODUCT_ID = 3;

    /**
     * Parameter key for the force-login flag sent with a login request.
     */
    private static final int FORCE_LOGIN = 4;

    private static final int USER_ID = 5;

    /**
     * Parameter key for the STV id; the value it carries is interpreted together with STANDARD (0)
     * and CUSTOM (1).
     */
    private static final int STV_ID = 6;

    /**
     * Parameter key carrying the custom product id, the value stored in customProductId.
     */
    private static final int CUSTOM_PRODUCT_ID = 7;

    private static final int APPLICATION_CODE = 8;

    private static final int TITLE = 9;

    private static final int FIRST_NAME = 10;

    private static final int LAST_NAME = 11;

    private static final int ORGANIZATION_ID = 12;

    private static final int ORGANIZATION_NAME = 13;

    private static final int USER_FUNCTION = 14;

    private static final int NEW_USER_ID = 15;

    private static final int LAST_LOGIN = 16;

    private static final int UNSUCCESSFUL_LOGINS = 17;

    private static final int INIT_MASK = 18;

    private static final int PHONE = 19;

    private static final int PROCESS_CLASS_ID = 20;

    /**
     * Parameter key for a session id. Note SESSION_ID (142) is a separate key with its own number.
     */
    private static final int SID = 21;

    private static final int TEMPLATE_ID = 22;

    private static final int STATE = 23;

    private static final int DOMAIN_ID = 24;

    private static final int NAME = 25;

    private static final int CODE = 26;

    private static final int METHOD_ID = 27;

    private static final int MEDIA = 28;

    private static final int IS_SYSTEM = 29;

    private static final int GROUP = 30;

    private static final int PRODUCT_FLAG = 31;

    private static final int GLOBAL_ADDRESS = 32;

    private static final int REPORTS = 33;

    private static final int SEARCH_RESULTS = 34;

    private static final int WORKITEMS = 35;

    private static final int WORKGROUPS = 36;

    private static final int ACTOR_ID = 37;

    private static final int ACTOR_NAME = 38;

    private static final int IS_ORGANIZATION = 39;

    private static final int LEVEL = 40;

    /**
     * Parameter key for the deputy id, the value stored in deputyId.
     */
    private static final int DEPUTY_ID = 41;

    private static final int LOGIN_COUNTER = 42;

    private static final int NODE_ID = 43;

    private static final int USER_OR_COUNTER = 44;

    private static final int RECEIVE = 45;

    private static final int STATEMENT = 46;

    private static final int DOMAIN_NAME = 47;

    private static final int HOST_NAME = 48;

    private static final int PORT_NO = 49;

    private static final int ACCOUNT = 50;

    private static final int LOGON = 51;

    private static final int TRANSPORT = 52;

    private static final int IMPORT_DIR = 53;

    private static final int ADMIN_ADDRESS = 54;

    private static final int IS_PROCESS_ACTOR = 55;

    private static final int NEW_REPORTS = 58;

    private static final int NEW_SEARCH_RESULTS = 59;

    private static final int NEW_WORKITEMS = 60;

    private static final int CHG_REPORTS = 61;

    private static final int CHG_SEARCH_RESULTS = 62;

    private static final int CHG_WORKITEMS = 63;

    private static final int OBJECT_ID = 64;

    private static final int OBJECT_NAME = 65;

    private static final int OBJECT_CODE = 66;

    private static final int OBJECT_TYPE = 67;

    private static final int RELATION_TYPE = 68;

    /**
     * Keys are not contiguous here (69, 70 and 72 to 75 are skipped); the gaps must stay free or
     * the numbering shifts against the server.
     */
    private static final int EXTENSION = 71;

    private static final int DESCRIPTION = 76;

    private static final int IS_PARENT = 80;

    private static final int DUMMY = 82;

    private static final int CUSTOM_ATTR_NAME = 83;

    private static final int CUSTOM_ATTR_LENGTH = 85;

    private static final int LINK_ID = 86;

    private static final int LINK_NAME = 87;

    private static final int COUNT_FLAG = 88;

    private static final int WORKITEM_ID = 93;

    /**
     * Parameter key for the password change flag, whose value is kept in pwdChangeFlag (set to 1
     * after a successful change).
     */
    private static final int PASSWD_CHANGE_FLAG = 97;

    /**
     * Parameter key for the password change date, stored in pwdChangeDate; null until a password
     * change has happened.
     */
    private static final int PASSWD_CHANGE_DATE = 98;

    private static final int INTERNAL_BIT_STRING = 100;

    private static final int EXTERNAL_BIT_STRING = 101;

    private static final int RIGHT_ID = 102;

    private static final int IS_INTERNAL = 103;

    private static final int BITPOSITION_FUNCTION_RIGHT = 104;

    private static final int BITPOSITION_OBJECT_RIGHT = 105;

    private static final int PROFILE_ID = 108;

    private static final int IS_OBJECT_PROFILE = 109;

    /**
     * Parameter key for the old password in a change request; paired with NEW_PASSWORD.
     */
    private static final int OLD_PASSWORD = 110;

    private static final int NEW_PASSWORD = 111;

    /**
     * Parameter key for the password check, distinct from the SYS_PASSWD_CHECK call prefix (31),
     * which has an unrelated number.
     */
    private static final int PASSWORD_CHECK = 112;

    private static final int EMAIL = 113;

    private static final int PHONE_EXTENSION = 114;

    private static final int FAX = 115;

    private static final int ROOM = 116;

    private static final int OFFICE = 117;

    private static final int JOB_SPECIFICATION = 118;

    private static final int EXTERNAL_ADDRESS = 119;

    private static final int IS_VISIBLE = 120;

    private static final int AUTO_START = 121;

    private static final int ARCHIVE_DATA_POOL_ENTRY = 122;

    private static final int PRIM_OE_STATUS = 123;

    private static final int ORGANIZATION_CODE = 124;

    /**
     * The ONG_* keys belong together and carry the counter fields used by the SYS_ONG_AUTO_UPD and
     * SYS_ONG_MANUAL_UPD calls.
     */
    private static final int ONG_COUNTER_ID = 125;

    private static final int ONG_COUNTER_START = 126;

    private static final int ONG_INC_VALUE = 127;

    private static final int ONG_OBJECT_NAME = 128;

    private static final int ONG_COUNTER_VALUE = 129;

    private static final int ONG_INPUT_VALUE = 130;

    private static final int ONG_ASCENDING_FLAG = 131;

    private static final int ERROR_TEXT = 132;

    private static final int LINK_TYPE = 133;

    private static final int REVERSE_NR = 134;

    /*
     * STAMMDATEN
     */
    private static final int DOCUMENT_ID = 135;

    /**
     * Parameter key used with the SYS_SET_SESSION_COMPATIBILITY_LEVEL call (23); the key and the
     * call prefix have different numbers and must not be swapped.
     */
    private static final int SESSION_COMPATIBILITY_LEVEL = 136;

    private static final int ALL_WORKITEMS = 137;

    private static final int IS_WORKGROUP = 138;

    /**
     * Parameter keys from here to WI_ID describe lock requests; LOCK_TYPE values are the
     * LOCK_INFO_FOR_ALL_* constants (2 to 4).
     */
    private static final int LOCK_REQUEST = 139;

    private static final int LOCK_ID = 140;

    private static final int LOCK_TYPE = 141;

    /**
     * Parameter key for a session id used in lock data, separate from SID (21).
     */
    private static final int SESSION_ID = 142;

    private static final int WI_ID = 143;

    private static final int EXTENDED_INFO = 144;

    /**
     * START_TIME and END_TIME are the last two keys; a new key should take the next free number
     * above 146.
     */
    private static final int START_TIME = 145;

    private static final int END_TIME = 146;

	// Builds the send/receive layouts of the session calls and registers them with ApiSystem.
	static {
		ApiDefinition definition = null;
		List<ApiSlot> sndSlots = null;
		List<ApiSlot> rcvSlots = null;
		List<ApiBlock> sndBlocks = null;
		List<ApiBlock> rcvBlocks = null;

		// Each definition gets freshly created lists instead of cleared ones. A list handed to an
		// earlier definition is therefore never touched again by this block, even though the same
		// local variables are reused.
		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		rcvSlots = new ArrayList<>();

		// This is the short constructor form, which takes the slot lists directly with no blocks
		// and no boolean flag. The calls further down that use blocks pass the flag and ApiBlock
		// lists instead.
		definition = new ApiDefinition(2, "Session", 5,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, null, 3, false));
		sndBlocks = new ArrayList<>();
		// There is a single block, built with first argument -1 and char 0 as its separator. Most
		// later blocks use 1 as the second argument on the send side and 0 on the receive side,
		// and this send block uses 0.
		sndBlocks.add(new ApiBlock(-1, 0, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(5, null, 3, false));
		rcvSlots.add(new ApiSlot(60, "0", 3, false));
		// The last receive slot of a block carries "\r\n", while the slots before it carry none.
		// Keep the terminator on whichever slot ends up last if slots are added or reordered.
		rcvSlots.add(new ApiSlot(137, "0", 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 5885, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(88, "0", 3, false));
		rcvSlots = new ArrayList<>();

		// This receive layout has nine slots in a fixed order, 33 through 63 with gaps. The order
		// is the positional order of the layout, so inserting a slot moves every later one.
		rcvSlots.add(new ApiSlot(33, null, 3, false));
		rcvSlots.add(new ApiSlot(34, null, 3, false));
		rcvSlots.add(new ApiSlot(35, null, 3, false));
		rcvSlots.add(new ApiSlot(58, null, 3, false));
		rcvSlots.add(new ApiSlot(59, null, 3, false));
		rcvSlots.add(new ApiSlot(60, null, 3, false));
		rcvSlots.add(new ApiSlot(61, null, 3, false));
		rcvSlots.add(new ApiSlot(62, null, 3, false));
		rcvSlots.add(new ApiSlot(63, null, 3, false));

		definition = new ApiDefinition(2, "Session", 11,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(7, null, 3, false));
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 25,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		// Slot 8 uses type 1 while the rest of this send list uses type 3 with default "0". The
		// same four-slot tail, 3, 7 and 136, recurs in the send list of call 27.
		sndSlots.add(new ApiSlot(8, null, 1, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndSlots.add(new ApiSlot(7, "0", 3, false));
		sndSlots.add(new ApiSlot(136, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(21, null, 3, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 30, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(1, null, 1, false));
		sndSlots.add(new ApiSlot(2, null, 1, false));
		// Call 27 sends slots 1, 2 and 4 ahead of the tail it shares with call 30. The shared part
		// keeps the order 3, 7, 136 in both calls.
		sndSlots.add(new ApiSlot(4, "0", 3, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndSlots.add(new ApiSlot(7, "0", 3, false));
		sndSlots.add(new ApiSlot(136, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(9, null, 1, false));
		rcvSlots.add(new ApiSlot(10, null, 1, false));
		rcvSlots.add(new ApiSlot(11, null, 1, false));
		rcvSlots.add(new ApiSlot(12, null, 3, false));
		rcvSlots.add(new ApiSlot(13, null, 1, false));
		rcvSlots.add(new ApiSlot(14, null, 1, false));
		rcvSlots.add(new ApiSlot(15, null, 3, false));
		rcvSlots.add(new ApiSlot(16, null, 2, false));
		rcvSlots.add(new ApiSlot(17, null, 3, false));
		rcvSlots.add(new ApiSlot(18, null, 1, false));
		rcvSlots.add(new ApiSlot(19, null, 1, false));
		rcvSlots.add(new ApiSlot(20, null, 3, false));
		rcvSlots.add(new ApiSlot(21, null, 3, false));

		// Slots 1, 100 and 101 follow slot 21 here, as they do in calls 30 and 41. They sit in the
		// middle of the list, so their position is fixed by what comes before them.
		rcvSlots.add(new ApiSlot(1, null, 1, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));

		rcvSlots.add(new ApiSlot(26, null, 1, false));
		rcvSlots.add(new ApiSlot(97, null, 3, false));
		// Only the final slot, 98, is flagged true in this receive list. Call 33 declares slot 98
		// with the flag false.
		rcvSlots.add(new ApiSlot(98, null, 2, true));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 27, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		// Every send slot of this call is flagged true, unlike most send lists in this block.
		sndSlots.add(new ApiSlot(44, "0", 3, true));
		sndSlots.add(new ApiSlot(31, "0", 3, true));
		sndSlots.add(new ApiSlot(3, "0", 3, true));
		sndSlots.add(new ApiSlot(5, null, 3, true));
		sndSlots.add(new ApiSlot(41, null, 3, true));
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvBlocks = new ArrayList<>();
		rcvSlots.add(new ApiSlot(42, null, 3, false));
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 38, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		// This differs from the call 38 layout above only in the default of slot 44, "1" instead
		// of "0". The receive side differs far more, so keep the two send lists in step when
		// changing either.
		sndSlots.add(new ApiSlot(44, "1", 3, true));
		sndSlots.add(new ApiSlot(31, "0", 3, true));
		sndSlots.add(new ApiSlot(3, "0", 3, true));
		sndSlots.add(new ApiSlot(5, null, 3, true));
		sndSlots.add(new ApiSlot(41, null, 3, true));
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvBlocks = new ArrayList<>();
		rcvSlots.add(new ApiSlot(5, null, 3, false));
		rcvSlots.add(new ApiSlot(138, null, 3, "\r\n", false));
		// The separator is a two-character String, tab followed by char 0, because the "" in the
		// middle forces string concatenation. Without it, (char) 9 + (char) 0 is int arithmetic
		// and yields 9, which would pick a different overload or fail to compile.
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 9 + "" + (char) 0, rcvSlots));

		// This is the second registration for call 38. The extra argument 1 is the only thing in
		// the header that tells it apart from the one above, so it must stay if both layouts are
		// to be registered separately.
		definition = new ApiDefinition(2, "Session", 38, 1,
				false, sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(3, null, 3, false));
		sndSlots.add(new ApiSlot(5, null, 3, true));
		sndSlots.add(new ApiSlot(6, null, 3, true));
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 37,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 36,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, "11", 3, false));
		sndSlots.add(new ApiSlot(6, "11", 3, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndSlots.add(new ApiSlot(4, "1", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(21, null, 3, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 41, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, null, 3, false));
		sndSlots.add(new ApiSlot(6, null, 3, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvBlocks = new ArrayList<>();
		// This receive block is given a null slot list rather than an empty one, so the call
		// declares a block header with no slots in it.
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, null));

		definition = new ApiDefinition(2, "Session", 42, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(12, null, 3, false));
		// The send default for slot 24 is "-1", but the receive side declares slot 24 with default
		// "0". The two directions carry separate defaults for the same slot number.
		sndSlots.add(new ApiSlot(24, "-1", 3, false));
		sndSlots.add(new ApiSlot(40, "1", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(13, null, 1, false));
		rcvSlots.add(new ApiSlot(12, null, 3, false));
		rcvSlots.add(new ApiSlot(39, null, 3, false));
		rcvSlots.add(new ApiSlot(24, "0", 3, false));
		rcvSlots.add(new ApiSlot(26, null, 1, false));
		rcvSlots.add(new ApiSlot(80, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 106, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(12, null, 3, false));
		sndSlots.add(new ApiSlot(36, "0", 3, false));
		sndSlots.add(new ApiSlot(24, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		// Most slots in this layout are given a tab as their own separator, and the ones from 123
		// on are not. The final slot, 183, ends the block with "\r\n".
		rcvSlots.add(new ApiSlot(37, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(38, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(10, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(11, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(16, null, 2, (char) 9, false));
		rcvSlots.add(new ApiSlot(17, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(113, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(14, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(114, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(115, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(116, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(117, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(118, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(119, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(26, null, 1, (char) 9, false));
		// Slots 12 and 13 appear a second time within this same receive list. The repetition is
		// positional and is not a lookup, so both entries are read.
		rcvSlots.add(new ApiSlot(12, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(13, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(124, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(123, null, 3, false));
		rcvSlots.add(new ApiSlot(9, null, 1, false));
		rcvSlots.add(new ApiSlot(144, null, 3, false));
		rcvSlots.add(new ApiSlot(145, "0", 3, false));
		rcvSlots.add(new ApiSlot(183, "0", 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 170, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		// The send block has an empty slot list, not null, so this call sends a block with no
		// fields at all.
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(86, null, 3, false));
		rcvSlots.add(new ApiSlot(87, null, 1, false));
		rcvSlots.add(new ApiSlot(133, null, 3, false));
		rcvSlots.add(new ApiSlot(134, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 173, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(64, null, 3, false));
		rcvSlots.add(new ApiSlot(65, null, 1, false));
		rcvSlots.add(new ApiSlot(66, null, 1, false));
		rcvSlots.add(new ApiSlot(67, null, 3, false));
		rcvSlots.add(new ApiSlot(68, null, 3, false));
		rcvSlots.add(new ApiSlot(120, null, 3, false));
		rcvSlots.add(new ApiSlot(121, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 174, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(23, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(24, "0", 3, false));
		rcvSlots.add(new ApiSlot(47, null, 1, false));
		rcvSlots.add(new ApiSlot(32, null, 1, false));
		rcvSlots.add(new ApiSlot(43, "1", 3, false));
		rcvSlots.add(new ApiSlot(48, null, 1, false));
		rcvSlots.add(new ApiSlot(49, null, 3, false));
		rcvSlots.add(new ApiSlot(50, null, 1, false));
		rcvSlots.add(new ApiSlot(51, null, 1, false));
		rcvSlots.add(new ApiSlot(2, null, 1, false));
		rcvSlots.add(new ApiSlot(52, null, 3, false));
		rcvSlots.add(new ApiSlot(53, null, 1, false));
		rcvSlots.add(new ApiSlot(54, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		// Slot 82 is listed five times in a row, and only the last occurrence carries the "\r\n"
		// terminator. Slots are positional, so the count matters, and removing a repeat shifts
		// every later field.
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 190, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		// Three of these send slots default to the empty string and one to "j". These defaults are
		// distinct from a null default, which most other slots use.
		sndSlots.add(new ApiSlot(38, "", 1, false));
		sndSlots.add(new ApiSlot(26, "", 1, false));
		sndSlots.add(new ApiSlot(11, "", 1, false));
		sndSlots.add(new ApiSlot(55, "j", 1, false));
		sndSlots.add(new ApiSlot(43, "-1", 3, false));
		sndSlots.add(new ApiSlot(12, "-1", 3, false));
		sndSlots.add(new ApiSlot(23, "2", 3, false));
		sndSlots.add(new ApiSlot(36, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(37, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(38, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(11, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(26, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(43, "1", 3, (char) 9, false));
		// From slot 113 onward the receive slots are flagged true, while the first five are
		// flagged false. The last one ends with "\r\n" instead of a tab.
		rcvSlots.add(new ApiSlot(113, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(14, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(114, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(115, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(116, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(117, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(118, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(119, null, 1, "\r\n",
				true));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 5105, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(83, null, 1, false));
		sndSlots.add(new ApiSlot(85, null, 3, false));
		rcvSlots = new ArrayList<>();

		// Calls 70 and 72 declare identical layouts, but each gets its own lists, so changing one
		// leaves the other untouched.
		definition = new ApiDefinition(2, "Session", 70,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(83, null, 1, false));
		sndSlots.add(new ApiSlot(85, null, 3, false));
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 72,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		// Calls 6030 and 6040 share this send layout and differ only on the receive side. Both
		// receive lists end with slot 23 and "\r\n".
		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(45, "1", 3, false));
		sndSlots.add(new ApiSlot(46, null, 1, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(102, null, 1, false));
		rcvSlots.add(new ApiSlot(25, null, 1, false));
		rcvSlots.add(new ApiSlot(76, null, 1, false));
		rcvSlots.add(new ApiSlot(103, null, 3, false));
		rcvSlots.add(new ApiSlot(104, null, 3, false));
		rcvSlots.add(new ApiSlot(105, null, 3, false));
		rcvSlots.add(new ApiSlot(23, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 6030, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(45, "1", 3, false));
		sndSlots.add(new ApiSlot(46, null, 1, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(108, null, 3, false));
		rcvSlots.add(new ApiSlot(25, null, 1, false));
		rcvSlots.add(new ApiSlot(76, null, 1, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		rcvSlots.add(new ApiSlot(109, null, 3, false));
		rcvSlots.add(new ApiSlot(23, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 6040, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, null, 3, false));
		sndSlots.add(new ApiSlot(111, null, 1, false));
		// The last two send slots, 110 and 112, are the only ones flagged true in this call.
		sndSlots.add(new ApiSlot(110, null, 1, true));
		sndSlots.add(new ApiSlot(112, "0", 3, true));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(98, null, 2, false));
		definition = new ApiDefinition(2, "Session", 33,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(135, "-1", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(122, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		// This is the only definition in the block whose flag is true rather than false.
		definition = new ApiDefinition(2, "Session", 550, true,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(125, null, 3, false));
		sndSlots.add(new ApiSlot(126, null, 3, false));
		sndSlots.add(new ApiSlot(127, null, 3, false));
		sndSlots.add(new ApiSlot(128, null, 1, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(129, null, 3, false));
		// Calls 86 and 85 share slots 125 and 128 and return slot 129. Only the two middle send
		// slots differ between them.
		definition = new ApiDefinition(2, "Session", 86,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(125, null, 3, false));
		sndSlots.add(new ApiSlot(130, null, 3, false));
		sndSlots.add(new ApiSlot(131, null, 3, false));
		sndSlots.add(new ApiSlot(128, null, 1, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(129, null, 3, false));
		definition = new ApiDefinition(2, "Session", 85,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(46, null, 1, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(132, null, 1, false));
		definition = new ApiDefinition(2, "Session", 6120,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(136, null, 3, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(132, null, 1, false));
		definition = new ApiDefinition(2, "Session", 23,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		// Most slots appear in both directions with default "0". The exceptions are slot 143,
		// which defaults to the empty string when sent and to null when received, and slots 145
		// and 146, which are received only, with type 2.
		sndSlots.add(new ApiSlot(139, "0", 3, false));
		sndSlots.add(new ApiSlot(140, "0", 3, false));
		sndSlots.add(new ApiSlot(141, "0", 3, false));
		sndSlots.add(new ApiSlot(142, "0", 3, false));
		sndSlots.add(new ApiSlot(5, "0", 3, false));
		sndSlots.add(new ApiSlot(41, "0", 3, false));
		sndSlots.add(new ApiSlot(64, "0", 3, false));
		sndSlots.add(new ApiSlot(143, "", 1, false));
		sndSlots.add(new ApiSlot(144, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(139, "0", 3, false));
		rcvSlots.add(new ApiSlot(140, "0", 3, false));
		rcvSlots.add(new ApiSlot(141, "0", 3, false));
		rcvSlots.add(new ApiSlot(142, "0", 3, false));
		rcvSlots.add(new ApiSlot(5, "0", 3, false));
		rcvSlots.add(new ApiSlot(41, "0", 3, false));
		rcvSlots.add(new ApiSlot(64, "0", 3, false));
		rcvSlots.add(new ApiSlot(143, null, 1, false));
		rcvSlots.add(new ApiSlot(145, "0", 2, false));
		rcvSlots.add(new ApiSlot(146, "0", 2, false));
		rcvSlots.add(new ApiSlot(144, "0", 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		// Unlike every other definition in this block, this one is registered under the name
		// "ApiCallDefinitions", not "Session". Changing the string changes the name this layout is
		// registered under.
		definition = new ApiDefinition(2,
				"ApiCallDefinitions", 45, false, sndBlocks, rcvBlocks);

		ApiSystem.addDefinition(definition);
		definition = null;
		sndSlots = null;
		rcvSlots = null;
		sndBlocks = null;
		rcvBlocks = null;
	}
	
	/**
	 * Clears the logon state and all three session ids. The rights, user ids and the server
	 * reference stay untouched, so isLoggedOn() is the flag callers must check.
	 */
	void invalidate()
	{
		loggedOn = false;
		deputyMode = false;
		workGroupMode = false;
		sid = 0;
		logOnSid = 0;
		deputySid = 0;
	}

	void reset( boolean complete )
	{
		// Only a non-complete reset with both deputy mode and workgroup mode set keeps the deputy
		// identity. In every other case the session falls back to the logon sid and drops deputy
		// mode. For example, complete=false with deputyMode=true and workGroupMode=true gives sid
		// = deputySid. The same call with workGroupMode=false gives sid = logOnSid.
		if( complete || !deputyMode || !workGroupMode )
		{
			deputyMode = false;
			sid = logOnSid;
			deputySid = 0;
		}
		else
		{
			sid = deputySid;
		}

		// Workgroup mode always ends here, whichever branch ran.
		workGroupMode = false;
	}

	protected BuildTimeCache getBuildTimeCache()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getBuildTimeCache - enter" ); }
		
		return btc;
	}

	/**
	 * Creates a session on a clone of the given ApiServer without logging in.
	 *
	 * @param server - ApiServer to use for this Session
	 */
	public Session( ApiServer server )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter - " + server ); }
		this.server = server.getApiServerClone();
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Opens a fresh clone of the root ApiServer, then copies the logon state from ses. The rights,
	 * currentActor, acd and both appliable lists are assigned by reference, so the two sessions
	 * share those objects. btc comes from the new clone, not from ses.
	 */
	Session( Session ses )
		throws FrameworkException,
				ApiServerException,
				ApiException
	{
		this( ses.getApiServer().getRootApiServer() );

		deputyMode = ses.deputyMode;
		workGroupMode = ses.workGroupMode;
		sid = ses.sid;
		logOnSid = ses.logOnSid;
		deputySid = ses.deputySid;
		loginId = ses.loginId;
		userId = ses.userId;
		deputyId = ses.deputyId;
		productId = ses.productId;
		customProductId = ses.customProductId;
		loggedOn = ses.loggedOn;
		loginRights = ses.loginRights;
		deputyRights = ses.deputyRights;
		workgroupRights = ses.workgroupRights;
		pwdChangeFlag = ses.pwdChangeFlag;
		pwdChangeDate = ses.pwdChangeDate;
		loadRights = ses.loadRights;
		currentActor = ses.currentActor;
		acd = ses.acd;
		processIsAppliableList = ses.processIsAppliableList;
		processClassIsAppliableList = ses.processClassIsAppliableList;
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param server Connection to the server.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, String username, String password, int productId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; ********; " + productId ); }
		// The server is cloned before login. The caller's ApiServer is therefore not the
		// connection this session logs in on.
		this.server = server.getApiServerClone();

		customProductId = productId;
		login( username, password, productId );
		
		// btc is assigned only after login returns. During login the getCache methods therefore
		// return null, and code running inside login must not rely on the build-time cache.
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param server Connection to the server.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, String username, Password password, int productId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; " + password + "; " + productId ); }
		this.server = server.getApiServerClone();

		customProductId = productId;
		login( username, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param srv Connection to the server.
	 * @param userName User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @param withRightCache Whether rights are loaded for this session.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer srv, String userName, String password, int productId, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + srv + "; " + userName + "; ********; " + productId + "; " + withRightCache ); }
		this.server = srv.getApiServerClone();

		// loadRights must be set before login, so that login sees the requested value. The default
		// is true.
		this.loadRights = withRightCache;

		customProductId = productId;
		login( userName, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServer srv, String userName, String password, int productId, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + srv + "; " + userName + "; ********; " + productId + "; " + withRightCache ); }
		this.server = srv.getApiServerClone();

		this.loadRights = withRightCache;

		// Only this overload family stores a custom product id that differs from the login product
		// id. productId is still the value passed to login.
		customProductId = custProductId;
		login( userName, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param server Connection to the server.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @param withRightCache Whether rights are loaded for this session.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, String username, Password password, int productId, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		customProductId = productId;
		login( username, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServer server, String username, Password password, int productId, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		customProductId = custProductId;
		login( username, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on an available server of the given list and logs in with the given user credentials.
	 *
	 * @param serverList Servers to choose the connection from.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @param withRightCache Whether rights are loaded for this session.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if no server is available or the login fails.
	 */
	public Session( ApiServers serverList, String username, Password password, int productId, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		// A null clone means no server in the list was available. The constructor stops with error
		// 30 before any login is attempted.
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = productId;
		login( username, password, productId );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServers serverList, String username, Password password, int productId, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = custProductId;
		login( username, password, productId );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with a product id and application code.
	 * 
	 * @param server Connection to the server.
	 * @param productId Product id used for the login.
	 * @param appCode Password which authorizes the product.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, int productId, Password appCode )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + productId + "; " + appCode ); }
		this.server = server.getApiServerClone();

		customProductId = productId;
		login( productId, appCode );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, with control over loading the rights.
	 */
	public Session( ApiServer server, int productId, Password appCode, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		customProductId = productId;
		login( productId, appCode );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServer server, int productId, Password appCode, boolean withRightCache, int customProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		this.customProductId = customProductId;
		login( productId, appCode );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on an available server of the given list and logs in with a product id and application code.
	 */
	public Session( ApiServers serverList, int productId, Password appCode, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = productId;
		login( productId, appCode );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServers serverList, int productId, Password appCode, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = custProductId;
		login( productId, appCode );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Takes the session id from field 21 of the logon record. Only sid changes here, not logOnSid.
	 */
	private void setUp(
		ApiRecord	rec )
		throws ApiException
	{
		sid = rec.getValue( 21 ).asInt();
	}

	/**
	 * Removes this session from the server and logs in again.
	 * @param productId	- product id used for the login
	 * @param appCode	- password which authorizes the product
	 * @return true if the re-login succeeded
	 */
	protected boolean reInitialize(int productId, Password appCode) {
		// A failure in removeSession is logged and ignored, and the login is still attempted. In
		// that case loggedOn keeps its old value until login sets it. Any exception from login
		// makes the method return false instead of throwing.
		try {
			try {
				server.removeSession(this);
				loggedOn = false;
			} catch (Exception e) {
				log.debug(e, e);
			}
			login(productId, appCode);
			return true;
		} catch (Exception e) {
			log.debug(e, e);
			return false;
		}
	}

	protected ApiCallDefinitions getApiCallDefinitions()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getApiCallDefinitions - enter" ); }
		
		return acd;
	}

	/**
	 * Each cache lookup returns null when there is no build-time cache or when it is not
	 * available. Callers must handle null and fall back to a server query.
	 */
	protected Actor getCacheActor( int actorId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheActor - enter; " + actorId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheActor( this, actorId );
		}
		
		return null;
	}
	
	protected Actor getCacheActorByName( String actorName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheActorByName - enter - " + actorName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheActorByName( this, actorName, true );
		}
		
		return null;
	}
	
	protected User getCacheUserByName( String userName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheUserByName - enter - " + userName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return (User)btc.getCacheActorByName( this, userName, false );
		}
		
		return null;
	}
	
	protected Organization getCacheOrganization( int orgId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheOrganization - enter - " + orgId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheOrganization( this, orgId );
		}
		
		return null;
	}
	
	protected Organization getCacheOrganizationByName( String orgName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheOrganizationByName - enter - " + orgName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheOrganizationByName( this, orgName );
		}
		
		return null;
	}
	
	protected Process getCacheProcess( int processId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcess - enter - " + processId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcess( this, processId );
		}
		
		return null;
	}
	
	protected Process getCacheProcessByName( String procName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcessByName - enter - " + procName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcessByName( this, procName );
		}
		
		return null;
	}
	
	protected ProcessClass getCacheProcessClass( int pcId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcessClass - enter - " + pcId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcessClass( this, pcId );
		}
		
		return null;
	}
	
	protected ProcessClass getCacheProcessClassByName( String pcName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcessClassByName - enter - " + pcName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcessClassByName( this, pcName );
		}
		
		return null;
	}

	/**
	 * Returns false without a cache. Otherwise it returns the result of the cache refresh.
	 */
	public boolean refreshBuildTimeCache()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.refreshBuildTimeCache - enter" ); }
		
		if( btc==null )
		{
			return false;
		}
		
		return btc.refresh();
	}
	
	/**
	 * Sets the working directory of the ApiServer associated with the session.
	 *
	 * @param directory new working directory.
	 */
	public void setWorkingDirectory(String directory)
		throws FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.setWorkingDirectory - enter - " + directory ); }
		
		server.setWorkingDirectory( directory );
	}

	/**
	 * Gets the working directory of the ApiServer associated with the session.
	 *
	 * @return working directory.
	 */
	public String getWorkingDirectory()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getWorkingDirectory - enter" ); }
		
		return( server.getWorkingDirectory() );
	}

	/**
	 * Indicator if the session is logged on or not.
	 *
	 * @return true if the session is logged on.
	 */
	public boolean isLoggedOn()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.isLoggedOn - enter" ); }
		
		return loggedOn;
	}

	/**
	 * Returns the product id of the session.
	 *
	 * @return product id of the session.
	 */
	public int getProductId()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getProductId - enter" ); }
		
		return productId;
	}

	public int getCustomProductId()
	{
		return( customProductId );
	}

	/**
	 * Returns the work item counts for a set of actors.
	 * @param actors Actors for which to get the data.
	 * @return the actor runtime data for all given actors.
	 * @throws ApiException if the API call fails.
	 * @throws ApiServerException if the communication with the server fails.
	 * @throws FrameworkException Any other Exception which prevented a correct processing.
	 */
	public Enumeration enumActorRuntimeData( Enumeration actors )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumActorRuntimeData - enter" ); }
		
		ArrayList actorRuntimeDataList = new ArrayList();
		ApiFunction fun = new ApiFunction( getApiSystemSave(), "Session", 5885 /* DM_Read_Actor_RuntimeData */ );
		ApiDefinition def = fun.getFunctionDefinition();
		Enumeration blocks = def.enumSendBlocks();
		// Assumes that the definition has at least one send block. nextElement fails when there is
		// none.
		ApiBlock blk = (ApiBlock)blocks.nextElement();
		ApiRecordSet set = new ApiRecordSet( blk );
		HashMap actorMap = new HashMap();
		while( actors.hasMoreElements() )
		{
			ApiRecord rec = new ApiOutputRecord( blk );
			Actor actor = (Actor)actors.nextElement();
			rec.addValue( 5 /* DM_ID */, actor.getId() );
			actorMap.put( new Integer( actor.getId() ), actor );
			set.addRecord( rec );
		}

		fun.addRecordSet( set );
		ApiResult res = execute( fun );

		// Reads the result record set through getRecordSet(-1). The records arrive in the order
		// the server returns them, not in the order of the input actors.
		ApiRecordSet rs = res.getRecordSet( -1 );
		Enumeration enumR = rs.enumRecords();
		while( enumR.hasMoreElements() )
		{
			ApiRecord rec = (ApiRecord)enumR.nextElement();

			int userId = rec.getValue( 5 /* DM_ID */ ).asInt();
			Actor actor = (Actor)actorMap.get( new Integer( userId ) );
			int newWi = rec.getValue( 60 /* DM_New_Sent_WorkItems */ ).asInt();
			int allWi = rec.getValue( 137 /* DM_All_Sent_WorkItems */ ).asInt();

			actorRuntimeDataList.add( new ActorRuntimeData( actor, allWi, newWi ) );
		}

		return Collections.enumeration( lockInfoListOrSelf( actorRuntimeDataList ) );
	}

	private static ArrayList lockInfoListOrSelf( ArrayList list )
	{
		return list;
	}

	/**
	 * Sends the criteria of the given lock info to the server and returns
	 * the lock information that the server reports for them.
	 *
	 * @param lockInfo Object with the selection criteria; must not be null.
	 *
	 * @return Lock info of all objects that match the given criteria.
	 */
	Enumeration enumLockInfos( LockInfo lockInfo )
		throws ApiException, ApiServerException, FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumLockInfos - enter" ); }

		// A null lockInfo is rejected with error 23 before any server call is made.
		if( lockInfo == null )
		{
			throw new FrameworkException(23);
		}

		ApiFunction fun = new ApiFunction( getApiSystemSave(), "ApiCallDefinitions", 45 /* CDM_Lock_With_Details */);
		// All selection criteria go into a single record, including the request type that selects
		// all objects or one object type.
		ApiRecord rec = fun.getRecordDefinition();

		rec.addValue( 139 /* CDM_Req_Operation_Type */, lockInfo.getRequestType() );
		rec.addValue( 140 /* C_Lock_ID */, lockInfo.getLockId() );
		rec.addValue( 141 /* C_Lock_Type */, lockInfo.getLockType() );
		rec.addValue( 142 /* C_Session_ID */, lockInfo.getSessionId() );
		rec.addValue( 5 /* CDM_App_ID */, lockInfo.getActorId() );
		rec.addValue( 41 /* CDM_Requestor_ID */, lockInfo.getLoggedOnActorId() );
		rec.addValue( 64 /* CDM_Object_ID */, lockInfo.getObjectId() );
		rec.addValue( 143 /* CDM_Object_Sys_ID */, lockInfo.getObjectGuid() );
		rec.addValue( 144 /* CDM_Extended_Info */, lockInfo.isExtendedInfo() );
		fun.addRecord( rec );

		ApiResult res = execute( fun );

		ArrayList lockInfoList = new ArrayList();
		ApiRecordSet rs = res.getRecordSet( -1 );
		Enumeration result = rs.enumRecords();
		while( result.hasMoreElements() )
		{
			rec = (ApiRecord) result.nextElement();

			LockInfo info = new LockInfo( this );
			info.setRequestType( rec.getValue( 139 /* CDM_Req_Operation_Type */ ).asInt() );
			info.setLockId( rec.getValue( 140 /* C_Lock_ID */ ).asInt() );
			info.setLockType( rec.getValue( 141 /* C_Lock_Type */ ).asInt() );
			info.setSessionId( rec.getValue( 142 /* C_Session_ID */ ).asInt() );
			info.setObjectId( rec.getValue( 64 /* CDM_Object_ID */ ).asInt() );
			info.setObjectGuid( rec.getValue( 143 /* CDM_Object_Sys_ID */ ).asString() );
			info.setActorId( rec.getValue( 5 /* CDM_App_ID */ ).asInt() );
			info.setLoggedOnActorId( rec.getValue( 41 /* CDM_Requestor_ID */ ).asInt() );
			info.setStartTime( rec.getValue( 145 /* CDM_Object_Lock_Time */ ).asDateTime() );
			info.setEndTime( rec.getValue( 146 /* CDM_Object_Lock_Max_Time */ ).asDateTime() );
			// The server reports extended info as an int. Any nonzero value counts as true.
			info.setExtendedInfo( rec.getValue( 144 /* CDM_Extended_Info */ ).asInt() != 0 );
			lockInfoList.add( info );
		}

		// The enumeration is built from a new list, so it is not affected by later calls.
		return Collections.enumeration( lockInfoList );
	}

	/**
	 * This method returns the lock information of all objects.
	 *
	 * @param extendedInfo whether extended lock info is requested.
	 * @return Lock info of all objects.
	 */
	public Enumeration enumAllLockInfos( boolean extendedInfo )
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfos - enter" ); }
		
		LockInfo li = new LockInfo(this);
		// Request type 5 asks for the locks of all objects. The other criteria keep the defaults
		// of a new LockInfo.
		li.setRequestType( 5 );
		li.setExtendedInfo( extendedInfo );

		return( enumLockInfos( li ) );
	}

	/**
	 * This method returns the lock information of all objects,
	 * without extended lock info.
	 *
	 * @return Lock info of all objects.
	 */
	public Enumeration enumAllLockInfos()
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfos - enter" ); }
		
		// The same as enumAllLockInfos(false).
		return( enumAllLockInfos( false ) );
	}

	/**
	 * Returns the lock information of all objects of the given type.
	 *
	 * @param objectType object type; only 2, 3 and 4 are accepted.
	 * @param extendedInfo whether extended lock info is requested.
	 * @return Lock info of all objects of the given type.
	 * @throws FrameworkException if the object type is not supported.
	 */
	public Enumeration enumAllLockInfosForObjectType(
		int objectType,
		boolean extendedInfo )
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfosForObjectType - enter" ); }
		
		LockInfo li = new LockInfo(this);

		// The object type is passed on unchanged as the request type. Only 2, 3 and 4 are
		// accepted, and any other value fails with error 2 before the server is called.
		if( objectType == 2 )
		{
			li.setRequestType( 2 );
		}
		else if( objectType == 3 )
		{
			li.setRequestType( 3 );
		}
		else if( objectType == 4 )
		{
			li.setRequestType( 4 );
		}
		else
		{
			throw new FrameworkException(2);
		}

		li.setExtendedInfo( extendedInfo );

		return( enumLockInfos( li ) );
	}

	/**
	 * Returns the lock information of all objects of the given type,
	 * without extended lock info.
	 *
	 * @param objectType object type; only 2, 3 and 4 are accepted.
	 * @return Lock info of all objects of the given type.
	 */
	public Enumeration enumAllLockInfosForObjectType(
		int objectType )
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfosForObjectType - enter" ); }
		
		// The same as the two-argument overload with extendedInfo=false.
		return( enumAllLockInfosForObjectType( objectType, false ) );
	}

  /**
   * Liefert alle Einträge der Sperrliste mit entsprechendem LockType zurück
   *
   * @param lockType Typ der zu selektierenden Sperren
   * @param extendedInfo open objects etc. auch anzeigen lassen
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   * @return Enumeration of LockInfos
   */
  public Enumeration enumLockInfosByLockType(int lockType, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockType - enter");
    }
    LockInfo li = new LockInfo(this);
    // Each lock query differs only in its request type and in which filter field it fills. The
    // remaining LockInfo fields keep their defaults.
    li.setRequestType(11);
    li.setLockType(lockType);
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
  * Liefert alle Einträge der Sperrliste mit entsprechendem LockType zurück
  *
  * @param lockType        Typ der zu selektierenden Sperren
  * @throws FrameworkException
  * @throws ApiServerException
  * @throws ApiException
  * @return Enumeration of LockInfos
  */
 public Enumeration enumLockInfosByLockType(int lockType) throws
     FrameworkException, ApiServerException, ApiException {
   if (log.isDebugEnabled()) {
     log.debug("Session.enumAllLockInfosByLockType - enter");
   }
   return enumLockInfosByLockType(lockType, false);
 }

  /**
   * Liefert alle Einträge der Sperrliste für einen User zurück
   *
   * @param user User
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForUser(User user) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockType - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(10);
    li.setActorId(user.getId());
    // The per-user query always asks for extended information, and no overload exists to turn it
    // off.
    li.setExtendedInfo(true);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine Session zurück
   *
   * @param session Session
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForSession(Session session, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForSession - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(9);
    // im Deputy- oder WorkGroup-Modus gilt die aktuelle SID, sonst die Login-SID
    li.setSessionId(!session.deputyMode && !session.workGroupMode ? session.logOnSid : session.sid);
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine Session zurück
   *
   * @param session Session
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForSession(Session session) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForSession - enter");
    }
    return enumAllLockInfosForSession(session, false);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein WorkItem zurück
   *
   * @param wi WorkItem
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForWI(WorkItem wi, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForWI - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(6);
    li.setObjectGuid(wi.getUId());
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein WorkItem zurück
   *
   * @param wi WorkItem
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForWI(WorkItem wi) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForWI - enter");
    }
    return enumAllLockInfosForWI(wi, false);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine ProcessInstance zurück
   *
   * @param pi ProcessInstance
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForPI(ProcessInstance pi, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForPI - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(7);
    li.setObjectId(pi.getId());
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine ProcessInstance zurück
   *
   * @param pi ProcessInstance
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForPI(ProcessInstance pi) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForPI - enter");
    }
    return enumAllLockInfosForPI(pi, false);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein Dokument zurück
   *
   * @param doc Document
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForDoc(Document doc, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForDoc - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(8);
    li.setObjectId(doc.getId());
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein Dokument zurück
   *
   * @param doc Document
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForDoc(Document doc) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForDoc - enter");
    }
    return enumAllLockInfosForDoc(doc, false);
  }

  /**
   * Sperrliste nach bestimmtem Lesesaal besorgen
   *
   * @param lockId Id des Lesesaals
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumLockInfosByLockId(int lockId, boolean extendedInfo) throws
      FrameworkException, ApiServerException,
      ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockId - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(1);
    // The reading room id is passed in the lock type field, as for enumLockInfosByLockType, but
    // under a different request type.
    li.setLockType(lockId);
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Sperrliste nach bestimmtem Lesesaal besorgen
   *
   * @param lockId Id des Lesesaals
   * @return Enumeration of LockInfos
   */
  public Enumeration enumLockInfosByLockId(int lockId) throws
      FrameworkException, ApiServerException,
      ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockId - enter");
    }
    return enumLockInfosByLockId(lockId, false);
  }

  /**
   * Liefert Anzahl aller Worklist-Einträge zaürck
   *
   * @return int
   * @exception ApiException
   * @exception ApiServerException
   * @exception FrameworkException
   */
  public int getCountOfAllWorkItems() throws ApiException, ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getCountOfAllWorkItems - enter");
    }
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      11);
    ApiRecord rec = fun.getRecordDefinition();
    // The same request 11 also serves the search counters. The value added here only applies to
    // the work item counts.
    rec.addValue(88,
                 1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    // The first record is read without a check. An empty record set throws NoSuchElementException
    // from the enumeration.
    rec = (ApiRecord) enumR.nextElement();
    // Total and new work item counts come from the same reply, read from different fields.
    return rec.getValue(35).asInt();
  }


  /**
  * Liefert Anzahl aller neuen Worklist-Einträge zaürck
  *
  * @return int
  * @exception ApiException
  * @exception ApiServerException
  * @exception FrameworkException
  */
 public int getCountOfNewWorkItems() throws ApiException, ApiServerException,
     FrameworkException {
   if (log.isDebugEnabled()) {
     log.debug("Session.getCountOfNewWorkItems - enter");
   }
   ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                     11);
   ApiRecord rec = fun.getRecordDefinition();
   rec.addValue(88,
                1);
   fun.addRecord(rec);
   ApiResult res = execute(fun);
   ApiRecordSet rs = res.getRecordSet( -1);
   Enumeration enumR = rs.enumRecords();
   rec = (ApiRecord) enumR.nextElement();
   return rec.getValue(60).asInt();
 }

 /**
 * Abfragen, ob die Worklist geändert wurde.
 *
 * @return boolean
 * @exception ApiException
 * @exception ApiServerException
 * @exception FrameworkException
 */
public boolean hasWorkListChanged() throws ApiException, ApiServerException,
    FrameworkException {
  if (log.isDebugEnabled()) {
    log.debug("Session.hasWorkListChanged - enter");
  }
  ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                    11);
  ApiRecord rec = fun.getRecordDefinition();
  fun.addRecord(rec);
  ApiResult res = execute(fun);
  ApiRecordSet rs = res.getRecordSet( -1);
  Enumeration enumR = rs.enumRecords();
  rec = (ApiRecord) enumR.nextElement();
  // Only the value 1 counts as changed. Every other value gives false.
  if (rec.getValue(63).asInt()==1) {
    return true;
  } else {
    return false;
  }
}

  /**
   * Liefert Anzahl aller Recherche-Einträge zaürck
   *
   * @return int
   * @exception ApiException
   * @exception ApiServerException
   * @exception FrameworkException
   */
  public int getCountOfAllSearchResults() throws ApiException,
                                        ApiServerException, FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getCountOfAllSearchResults - enter");
    }
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      11);
    ApiRecord rec = fun.getRecordDefinition();
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    rec = (ApiRecord) enumR.nextElement();
    return rec.getValue(34).asInt();
  }

  /**
  * Liefert Anzahl aller neuen Recherche-Einträge zaürck
  *
  * @return int
  * @exception ApiException
  * @exception ApiServerException
  * @exception FrameworkException
  */
 public int getCountOfNewSearchResults() throws ApiException,
                                       ApiServerException, FrameworkException {
   if (log.isDebugEnabled()) {
     log.debug("Session.getCountOfNewSearchResults - enter");
   }
   ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                     11);
   ApiRecord rec = fun.getRecordDefinition();
   fun.addRecord(rec);
   ApiResult res = execute(fun);
   ApiRecordSet rs = res.getRecordSet( -1);
   Enumeration enumR = rs.enumRecords();
   rec = (ApiRecord) enumR.nextElement();
   return rec.getValue(59).asInt();
 }


 /**
 * Abfragen, ob die Recherche geändert wurde.
 *
 * @return boolean
 * @exception ApiException
 * @exception ApiServerException
 * @exception FrameworkException
 */
public boolean hasSearchResultChanged() throws ApiException, ApiServerException,
   FrameworkException {
 if (log.isDebugEnabled()) {
   log.debug("Session.hasSearchResultChanged - enter");
 }
 ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                   11);
 ApiRecord rec = fun.getRecordDefinition();
 fun.addRecord(rec);
 ApiResult res = execute(fun);
 ApiRecordSet rs = res.getRecordSet( -1);
 Enumeration enumR = rs.enumRecords();
 rec = (ApiRecord) enumR.nextElement();
   // As in hasWorkListChanged, only 1 means changed.
   return rec.getValue(62).asInt() == 1;
}

  /**
   * Eine Session im Teilnehmermodus erzeugen
   *
   * @return Session
   * @param deputizeFor User
   */
  public Session startDeputySession(User deputizeFor) throws ApiException,
      ApiServerException, FrameworkException {
    return new DeputyOrWorkGroupSession(this, deputizeFor);
  }

  /**
   * startet Deputymodus im Server
   * dabei wird die SID auf einen neuen Wert gesetzt und das
   * Flag deputyMode gesetzt
   * @param user Actor
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void startDeputy(User user) throws ApiException,
      ApiServerException, FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.startDeputy - enter - " + user);
    }
    // Workgroup and deputy sessions are both closed before a new deputy session opens, so at most
    // one of them exists on the server at a time. stopDeputy calls stopWorkGroup again, which does
    // nothing because workGroupMode is already false by then.
    stopWorkGroup(); // in jedem Fall alle Sessions beenden!
    stopDeputy();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      41);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(5, user.getId());
    // The acting user is taken from getCurrentActor before the new SID is set up, so it is still
    // the actor of the previous session.
    rec.addValue(6, getCurrentActor().getId());
    rec.addValue(3, productId);
    rec.addValue(4, 1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    // A null result means the server gave no session back. The exception is thrown before any
    // field changes, so the session stays in its previous mode.
    if (res == null) {
      throw new ApiServerException(2);
    }
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    rec = (ApiRecord) enumR.nextElement();
    // setUp reads the new SID from the record. It must run before deputySid is copied from sid.
    setUp(rec);
    // This keeps the deputy SID so stopWorkGroup can go back to it when a workgroup was started on
    // top of deputy mode.
    deputySid = sid;
    deputyMode = true;
    loginId = user.getId();
    deputyId = user.getId(); // DeputyId merken!
    deputyRights = new Rights(rec);
    // The session is registered only after sid and the flags hold the new values.
    server.registerSession(this);
  }

  /**
   * beendet den Deputy-Modus im Server
   * dabei wird die SID auf ursprüngliche Wert gesetzt und das Flag deputyMode entsprechend
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void stopDeputy() throws ApiException, ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.stopDeputy - enter");
    }
    stopWorkGroup(); // alle Sessions beenden!
    if (log.isInfoEnabled()) {
      log.info("deputy mode = " + deputyMode);
    }
    if (deputyMode) {
      // The session is removed from the server before the SID changes back, so it is removed under
      // the SID it was registered with.
      server.removeSession(this);
      ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                        42);
      ApiRecord rec = fun.getRecordDefinition();
      // loginId is still the deputized user here. It must be read before it is reset to userId
      // below.
      rec.addValue(5, loginId);
      rec.addValue(6, userId);
      rec.addValue(3, productId);
      fun.addRecord(rec);
      execute(fun);
      deputyMode = false;
      sid = logOnSid;
      loginId = userId;
      deputyRights = null;
      // MIN_VALUE marks that no deputy is set. A real actor id is not expected to take this value.
      deputyId = Integer.MIN_VALUE;
    }
  }

  /**
   * Eine Session im WorkGroup-Modus erzeugen
   *
   * @return Session
   * @param workGroup WorkGroup
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   */
  public Session startWorkGroupSession(WorkGroup workGroup) throws ApiException,
      ApiServerException, FrameworkException {
    return new DeputyOrWorkGroupSession(this, workGroup);
  }

  /**
   * startet Workgroup im Server
   * dabei wird die SID auf einen neuen Wert gesetzt und das Workgroup-Flag gesetzt
   * @param workGroup WorkGroup
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void startWorkGroup(WorkGroup workGroup) throws ApiException,
      ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.startWorkGroup - enter");
    }
    // Only an open workgroup is closed here. Deputy mode stays active, so a workgroup can run
    // inside a deputy session.
    stopWorkGroup();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      41);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(5, workGroup.getId());
    // The request is sent for userId, not for the current actor. This differs from startDeputy.
    rec.addValue(6, userId);
    rec.addValue(3, productId);
    rec.addValue(4, 1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res == null) {
      throw new ApiServerException(2);
    }
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    rec = (ApiRecord) enumR.nextElement();
    // Unlike startDeputy, only the SID is taken from the record; setUp is not called and deputySid
    // is not changed.
    sid = rec.getValue(21).asInt();
    workGroupMode = true;
    loginId = workGroup.getId();
    workgroupRights = new Rights(rec);
    server.registerSession(this);
  }

  /**
   * beendet den Workgroup-Modus
   * dabei wird die SID auf ursprüngliche Wert gesetzt und das Flag deputyMode entsprechend
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void stopWorkGroup() throws ApiException, ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.stopWorkGroup - enter");
    }
    // When no workgroup is active, this does nothing, so it is safe to call repeatedly.
    if (workGroupMode) {
      server.removeSession(this);
      ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                        42);
      ApiRecord rec = fun.getRecordDefinition();
      rec.addValue(5, loginId);
      rec.addValue(6, userId);
      rec.addValue(3, productId);
      fun.addRecord(rec);
      execute(fun);
      workGroupMode = false;
      workgroupRights = null;
      if (log.isInfoEnabled()) {
        log.info("deputy mode = " + deputyMode);
      }
      // The SID goes back to the deputy session if one is still open, otherwise to the login SID.
      // For this to work, deputySid and deputyId must still be valid while deputyMode is true.
      if (deputyMode) {
        sid = deputySid;
        loginId = deputyId;
      } else {
        sid = logOnSid;
        loginId = userId;
      }
    }
  }

  /**
   * liefert den momentan angemeldeten User, bei WorkGroup die Gruppe, bei Deputy den Fremd-User
   * @throws FrameworkException
   * @throws ApiException
   * @throws ApiServerException
   * @return Actor
   */
  public Actor getCurrentActor() throws
      FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getCurrentActor - enter");
    }
    // The cached actor is reused only while its id matches loginId. Any change of loginId (deputy,
    // workgroup, logout) forces a fresh lookup.
    if (currentActor != null && currentActor.getId() == loginId) {
      return currentActor;
    } else {
      currentActor = Actor.getRealActor(this, loginId);
      return currentActor;
    }
  }

  /**
   * @return LicenseInformation
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   */
  public LicenseInformation getLicenseInformation() throws FrameworkException,
      ApiServerException,
      ApiException {
    ApiFunction fun = new ApiFunction(getApiSystemSave(),
                                      16);
    ApiResult res = execute(fun);
    if (res != null) {
      // Only the first record of the first record set is used. An empty result throws
      // NoSuchElementException.
      ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
      ApiRecord rec = (ApiRecord) set.enumRecords().nextElement();
      int namedLicense = rec.getValue(147).asInt();
      int demoLicense = rec.getValue(148).asInt();
      DateTime expirationDate = rec.getValue(149).asDateTime();
      String ipAddress = rec.getValue(150).asString();
      int maxRuntimeClients = rec.getValue(151).asInt();
      int currentRuntimeClients = rec.getValue(152).asInt();
      int maxDMSClients = rec.getValue(153).asInt();
      int currentDMSClients = rec.getValue(154).asInt();
      int maxRegistraturClients = rec.getValue(155).asInt();
      int currentRegistraturClients = rec.getValue(156).asInt();
      int maxAdminClients = rec.getValue(157).asInt();
      int currentAdminClients = rec.getValue(158).asInt();
      int maxWebSearchClients = rec.getValue(159).asInt();
      int currentWebSearchClients = rec.getValue(160).asInt();
      int maxFrameworkClients = rec.getValue(161).asInt();
      int currentFrameworkClients = rec.getValue(162).asInt();
      int maxOtherRuntimeClients = rec.getValue(163).asInt();
      int currentOtherRuntimeClients = rec.getValue(164).asInt();
      int itaLicense = rec.getValue(165).asInt();
      int ldapLicense = rec.getValue(166).asInt();
      int oracleIMTLicense = rec.getValue(167).asInt();
      int mssqlFulltextLicense = rec.getValue(168).asInt();
      // The argument order must match the LicenseInformation constructor exactly. Many of the
      // arguments are ints, so swapping two of them would still compile.
      LicenseInformation licenseInformation = new LicenseInformation(namedLicense,demoLicense,expirationDate,ipAddress,maxRuntimeClients, currentRuntimeClients,maxDMSClients, currentDMSClients,maxRegistraturClients, currentRegistraturClients, maxAdminClients, currentAdminClients,maxWebSearchClients, currentWebSearchClients, maxFrameworkClients, currentFrameworkClients, maxOtherRuntimeClients, currentOtherRuntimeClients, itaLicense, ldapLicense, oracleIMTLicense, mssqlFulltextLicense);
      return licenseInformation;
    }
    else
    {
      // A null server result is passed on as null, not as an exception.
      return null;
    }
  }

  /**
   * liefert das Child-Objekt User des momentan eingeloggten Benutzers.
   * @exception FrameworkException
   * @exception ApiServerException
   * @throws ApiException
   * @return User
   */
  public User getLoggedOnUser()throws FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getLoggedOnUser - enter");
    }
    User u = null;
    try {
       // A cached actor that is not a User is reported as a FrameworkException instead of a
       // ClassCastException.
       u = (User)getCacheActor(userId);
    } catch(ClassCastException cce) {
      String message = "userId(" + userId + ") is not a valid user";
      throw new FrameworkException(2, message);
    }
    // A new User is built each time. Cached values are copied into it only when the cache had an
    // entry.
    User returnUser = new User(this, userId);
    // The deputy flag reflects this session, not the user record.
    if(deputyMode) returnUser.setActiveDeputyMode(1);
    else returnUser.setActiveDeputyMode(0);
    if(u != null) returnUser.getValuesFromCacheObject(u);
    // The password change state comes from the login reply. After an application code login it
    // stays at its defaults.
    returnUser.setHasToChangePassword(pwdChangeFlag);
    returnUser.setPasswordChangeDate(pwdChangeDate);
    return returnUser;
  }

  /**
   * login über ApplikationsCode. Wird bei InvokeApplication gesetzt;
   * @param productId int
   * @param appCode Password
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
   public void login(int productId, Password appCode) throws ApiException,
       ApiServerException, FrameworkException {
     if (log.isDebugEnabled()) {
       log.debug("Session.login - enter");
     }
     // A second login first ends the current one, so there is never more than one server login per
     // Session.
     if (loggedOn) {
       logout();
     }
     String code = appCode.getEncryptedPwd();
     ApiFunction fun= new ApiFunction(getApiSystemSave(), "Session", 30);
     ApiRecord rec = fun.getRecordDefinition();
     rec.addValue(8, code);
     rec.addValue(3, productId);
     rec.addValue(7, customProductId);
     rec.addValue(136, server.getCurrentCompatibilityLevel());
     fun.addRecord(rec);
     // The call goes directly to the server because this session is not registered until the login
     // has finished.
     ApiResult res = server.execute(fun, 0);
     ApiRecordSet rs = res.getRecordSet( -1);
     Enumeration enumR = rs.enumRecords();
     rec = (ApiRecord) enumR.nextElement();
     // setUp fills sid from the reply. logOnSid must be set from it after this call.
     setUp(rec);
     this.productId = productId;
     // Application code login always uses the fixed user id 2, whatever the reply contains.
     userId = 2;
     logOnSid = sid;
     loginId = userId;
     loggedOn = true;
     loginRights = new Rights(rec);
     // Registration comes last, once sid, userId and the rights are all set.
     server.registerSession(this);
   }

   /**
    * konkreter Login an den Server, setzen diverser Flags und IDs
    * @param loginId String
    * @param password String  Papssword-Objekt-initializer
    * @param productId int
    * @throws ApiException
    * @throws ApiServerException
    * @throws FrameworkException
    */
   public void login(String loginId, String password, int productId) throws
       ApiException, ApiServerException, FrameworkException {
     if (log.isDebugEnabled()) {
       log.debug("Session.login - enter - " + loginId + "; ***; " + productId);
     }
     // The plain text password is wrapped into a Password and handled by the overload below.
     login(loginId, new Password(password), productId);
   }


  /**
    * konkreter Login an den Server, setzen diverser Flags und IDs
    * @param loginID String
    * @param password Password
    * @param productId int
    * @throws ApiException
    * @throws ApiServerException
    * @throws FrameworkException
    */
   public void login(String loginID, Password password, int productId) throws
       ApiException, ApiServerException, FrameworkException {
     if (log.isDebugEnabled()) {
       log.debug("Session.login - enter - " + loginID + "; ***; " + productId);
     }
     if (log.isInfoEnabled()) {
       log.info("loggedOn = " + loggedOn);
     }
     if (loggedOn) {
       logout();
     }
     String passwd = password.getEncryptedPwd();
     ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",27 );
     ApiRecord rec = fun.getRecordDefinition();
     rec.addValue(1, loginID);
     rec.addValue(2, passwd);
     rec.addValue(4, 1);
     rec.addValue(3, productId);
     rec.addValue(7, customProductId);
     rec.addValue(136, server.getCurrentCompatibilityLevel());
     fun.addRecord(rec);
     ApiResult res = server.execute(fun, 0);
     // A null reply is reported as a FrameworkException carrying the login name, and no session
     // state is changed.
     if (res == null) {
       throw new FrameworkException(4, loginID);
     }
     ApiRecordSet rs = res.getRecordSet( -1);
     Enumeration enumR = rs.enumRecords();
     rec = (ApiRecord) enumR.nextElement();
     this.productId = productId;
     // The SID and user id come from the reply. loginId starts equal to userId until deputy or
     // workgroup mode changes it.
     sid = rec.getValue(21).asInt();
     userId = rec.getValue(15).asInt();
     logOnSid = sid;
     loginId = userId;
     loggedOn = true;
     loginRights = new Rights(rec);
     pwdChangeFlag = rec.getValue(97).asInt();
     pwdChangeDate = rec.getValue(98).asDateTime();
     // The session is registered only after all login fields are set.
     server.registerSession(this);
   }


  /**
   * Perform a login check for a particular product.
   *
   * @param  productId  the current running client's product ID for the database
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   *
   * @see com.sytavia.wfl.framework.base.ConnectData
   */
  public void loginCheck(int productId) throws ApiException,
                                               ApiServerException,
                                               FrameworkException {
    if (log.isDebugEnabled()) log.debug("Session.loginCheck - enter - " + productId);

    ApiFunction fun = null;
    ApiRecord rec = null;

    fun = new ApiFunction(getApiSystemSave(), "Session", 37);
    rec = fun.getRecordDefinition();
    rec.addValue(3, productId);
    fun.addRecord(rec);
    execute(fun);
  }

  /**
   * Perform a login check for a particular product, user and deputy.
   *
   * @param  productId  the current running client's product ID for the database
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   *
   * @see com.sytavia.wfl.framework.base.ConnectData
   */
  public void loginCheck(int productId, int userId, int deputyId) throws ApiException,
                                               ApiServerException,
                                               FrameworkException {
    if (log.isDebugEnabled()) log.debug("Session.loginCheck - enter - " + productId + "; " + userId + "; " + deputyId);

    ApiFunction fun = null;
    ApiRecord rec = null;

    fun = new ApiFunction(getApiSystemSave(), "Session", 37);
    rec = fun.getRecordDefinition();
    rec.addValue(3, productId);
    rec.addValue(5, userId);
    rec.addValue(6, deputyId);
    fun.addRecord(rec);
    execute(fun);
  }

  /**
   * Returns the number of current logins for the actual data base.
   *
   * @return the number of current logins for the actual data base.
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   */

  public int loginCount(int productFlag, int productId) throws
      ApiException, ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 38);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(31, productFlag);
    rec.addValue(3, productId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);

    // Initiate enumeration of record sets
    ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();

    // Initiate enumeration of record fields
    rec = (ApiRecord) set.enumRecords().nextElement();

    // the login count
    return rec.getValue(42).asInt();
  }

  /**
   * The method allocates all users which are logged in to the system.
   * @param productId
   * @param customProductId
   * @return the logged in users and work groups
   *
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Collection getLoginUsers(int productId, boolean customProductId) throws
      ApiException, ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 38, 1);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(31, customProductId);
    rec.addValue(3, productId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);

    // If we got no answer at all, we return with an empty
    // array of logged in users.
    if (res == null) {
      return new ArrayList(0);
    }

    ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();

    // Initiate enumeration of record fields
    Enumeration records = set.enumRecords();

    // If we got no records, then again we return with an empty
    // array of logged in users.
    if (records == null) {
      return new ArrayList(0);
    }

    ArrayList employees = new ArrayList();
    while (records.hasMoreElements()) {
      rec = (ApiRecord) records.nextElement();
      // A positive value in field 138 marks the entry as a work group; otherwise it is a user,
      // both keyed by the id in field 5.
      if (rec.getValue(138).asInt() > 0) {
        employees.add(new WorkGroup(this, rec.getValue(5).
                                    asInt()));
      } else {
        employees.add(new User(this, rec.getValue(5).asInt()));
      }
    }
    return employees;
  }


  /**
   * Returns the number of current logins for a particular product and user
   * and the actual deputy id.
   *
   * @return the number of current logins for the actual data base.
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   */

  public int loginCount(int productFlag, int productId, int userId,
                        int deputyId) throws ApiException, ApiServerException,
      FrameworkException {

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 38);
    ApiRecord rec = fun.getRecordDefinition();
    // Field 44 is sent as 0 only in this overload; otherwise it matches the two-argument
    // loginCount apart from the user and deputy fields.
    rec.addValue(44, 0);
    rec.addValue(31, productFlag);
    rec.addValue(3, productId);
    rec.addValue(5, userId);
    rec.addValue(41, deputyId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);

    // Initiate enumeration of record sets
    ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();

    // Initiate enumeration of record fields
    rec = (ApiRecord) set.enumRecords().nextElement();

    // the login count
    return rec.getValue(42).asInt();
  }

  /**
   * Logout from the Server.
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   */

  public void logout() throws ApiException, ApiServerException,
      FrameworkException {

    if (log.isDebugEnabled()) log.debug("Session.logout - enter: for session-id: " +
                     getLogonSid());

    // Work group and deputy modes are stopped before the logout call, while the server and rights
    // are still set; ending them after the reset below would have no server to talk to.
    if (workGroupMode) {
     stopWorkGroup();
    }
    if (deputyMode) {
      stopDeputy();
    }
    ApiFunction fun = null;
    ApiRecord rec = null;

    fun = new ApiFunction(getApiSystemSave(), "Session", 36);
    rec = fun.getRecordDefinition();

    fun.addRecord(rec);
    try {
      // Logout is sent to every available server under the logon session id; errno 2010 and 20 are
      // swallowed so local cleanup still runs, any other server error is rethrown and leaves the
      // session state untouched.
      server.executeOnAllAvailableServers(fun, logOnSid);
    } catch (ApiServerException e) {
      // It's not a real problem if we could not execute the logout
      // operation.
      // Just perform a normal behavior.
      if (e.getErrno() == 2010 || e.getErrno() == 20) {
        // nop.
      } else {
        throw e;
      }
    }
    // The session must be removed from the server before the server reference is cleared below,
    // because removeSession needs it; after this point the instance holds no server and
    // getApiServer returns null.
    server.removeSession(this);
    userId = 0;
    productId = 0;
    this.loginId = 0;
    loginRights = null;
    server = null;
    loggedOn = false;
    deputyRights = null;
    workgroupRights = null;
    currentActor = null;
    btc = null;
    acd = null;
  }

  /**
   * Enumerate <i>FormWork</i> organizations which have no
   * parent organization. This is the highest level
   * of the organizations hierarchy. Only the first-level
   * information is acquired, i.e. the sub-organizations
   * of the sub-organizations are not queried. This method
   * has the same purpose as method {@link com.sytavia.wfl.framework.obj.Organization#enumSubOrganizations},
   * but starting at the hierarchy root.
   *
   * @return the enumeration of <i>FormWork</i> <code>Organization</code>s
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   */

  public Enumeration enumTopLevelOrganizations() throws FrameworkException,
      ApiException, ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumTopLevelOrganizations - enter");

    // Organization 0 stands for the hierarchy root; it is taken from the cache if present so its
    // sub-organizations are not queried again.
    Organization organization = getCacheOrganization(0);

    if (organization == null) {
      organization = new Organization(this, 0);
    }
    return organization.enumSubOrganizations();
  }

  /**
   * Enumerate top level <i>FormWork</i> positions.
   *
   * @return all top level <i>FormWork</i> <code>Position</code>s
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   */

  public Enumeration enumTopLevelPositions() throws FrameworkException,
                                                    ApiException,
                                                    ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumTopLevelPositions - enter");

    ArrayList positions = new ArrayList();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 106);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, 0);
    rec.addValue(24, 0);
    rec.addValue(40, -1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      // Record set -1 is requested from the result; a null result returns an empty enumeration.
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enumR = rs.enumRecords();
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        int posId = rec.getValue(39).asInt();
        // Records without a participant ID are skipped
        if (posId != 0) {
          String posName = rec.getValue(26).asString();
          Position pos = null;
          // Position ids from 100 to 200 get position type 4 and ids above 200 get type 3; a
          // nonzero id below 100 matches neither branch, so pos stays null and setName throws a
          // NullPointerException.
          if (posId >= 100 && posId <= 200) {
            pos = new Position(this, posId);
            pos.setPositionType(4);
          }
          if (posId > 200) {
            pos = new Position(this, posId);
            pos.setPositionType(3);
          }
          pos.setName(posName);
          positions.add(pos);
        }
      }
    }
    return Collections.enumeration(positions);
  }

  /**
   * Returns all top level participants
   *
   * @return the top level positions and organizations
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   */
  public Collection getTopLevelParticipants() throws FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) log.debug("Session.getTopLevelParticipants - enter");

    ArrayList participants = new ArrayList();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 106);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, 0);
    rec.addValue(24, 0);
    rec.addValue(40, -1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enumR = rs.enumRecords();
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        int paId = rec.getValue(39).asInt();
        // A top-level participant is a position or an organization
        if (paId != 0) {
          String posName = rec.getValue(26).asString();
          int relatedObjectId = rec.getValue(12).asInt();
          Position pos = null;
          // Same id ranges as in enumTopLevelPositions: 100 to 200 gives type 4, above 200 gives
          // type 3, and a nonzero id below 100 leaves pos null for the setName call.
          if (paId >= 100 && paId <= 200) {
            pos = new Position(this, paId, relatedObjectId);
            pos.setPositionType(4);
          }
          if (paId > 200) {
            pos = new Position(this, paId, relatedObjectId);
            pos.setPositionType(3);
          }
          pos.setName(posName);
          pos.setType(3);
          participants.add(pos);
        } else {
          Organization org = null;
          // Get the organization id of the current record
          int orgId = rec.getValue(12).asInt();
          // The organization id in the record may be negative, so its absolute value is used both
          // for the cache lookup and for the new Organization, e.g. -7 and 7 resolve to the same
          // object.
          org = getCacheOrganization(Math.abs(orgId));
          // If the organization was in the cache, there is nothing to do.
          if (org == null) {
            // Wasn't in cache. Fetch the relevant properties as well.
            String name = rec.getValue(13).asString();
            String code = rec.getValue(26).asString();
            int isParent = rec.getValue(80).asInt();
            org = new Organization(this, Math.abs(orgId), name);
            org.setCode(code);
            org.setParent(isParent>0);
            participants.add(org);
          } else  {
            participants.add(org);
          }
        }
      }
    }
    return participants;
  }


  /**
   * Returns the <i>FormWork</i> <code> ApiServer </code> instance.
   *
   * @return  the <code>ApiServer</code> instance
   */

  public ApiServer getApiServer() {
    return server;
  }

  /**
   * Get all positions which are related to an organization.
   *
   * @return all positions related to the first level of the
   *         organization hierarchy.
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   *
   *
   * @see com.sytavia.wfl.framework.obj.Position
   */
  public Collection getAllOrganizationRelatedPositions() throws
      FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) log.debug("Session.getAllOrganizationRelatedPositions - enter");

    // start at the top level organization
    Organization organization = new Organization(this, 0);
    // Organization 0 is created fresh without a cache lookup, unlike enumTopLevelOrganizations.
    return organization.getRelatedPositions();
  }

  /**
   * Enumerate all organizations that exist in the data source.
   * It offers the possibility of implementing caches in the client.
   *
   * As the calling delay of this method can be very long,
   * please use this method only in fat clients which can handle the
   * presumptive verbose memory space demand for caches.
   *
   * @return the enumeration of <i>FormWork</i> <code>Organization</code>s
   *
   * @throws  FrameworkException,  ApiException,  ApiServerException
   */

  public Enumeration enumOrganizations() throws FrameworkException,
                                                ApiException,
                                                ApiServerException {
    if (log.isDebugEnabled()) log.debug("Session.enumOrganizations - enter");
    // get the organizations held in cache

    if (btc != null && btc.isCacheAvailable()) {
      ArrayList allActiveORGs = btc.getOrganizationList(this, 0);
      if (allActiveORGs != null) {
        return Collections.enumeration(allActiveORGs);
      }
    }

    Organization dummyOrg = new Organization(this);
    // select all organizations with a positive ID and state 0
    Collection foundOrgs = dummyOrg.searchOrganizations(this,
        "ID > 0 AND State = 0");
    return Collections.enumeration(foundOrgs);
  }

  /**
   * Method which delivers the confidential levels in the database.
   *
   *
   * @return enumeration of the confidential levels
   *
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   */

  public Enumeration enumConfidentialLevels() throws FrameworkException,
      ApiException, ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumConfidentialLevels - enter");
    // Below compatibility level 6 confidential levels are not queried at all; the caller gets an
    // empty enumeration instead of an error.
    if(getApiServer().getCurrentCompatibilityLevel() < 6) {
      ArrayList emptyList = new ArrayList();
      return java.util.Collections.enumeration(emptyList);
    }

    if (btc != null && btc.isCacheAvailable()) {
      ArrayList allActiveCLs = btc.getConfidentialLevelList();
      if (allActiveCLs != null) {
        return Collections.enumeration(allActiveCLs);
      }
    }

    SQLTransaction sqlt = new SQLTransaction(this,
                                             "SELECT conflevel, description " +
                                             "FROM confidential_levels");
    // appoint the user who execute this SQL statement
    sqlt.setUserCode(new Password("<sql-user-code>"));

    Enumeration result = sqlt.enumLine();
    Collection conflevellist = new ArrayList();

    while (result.hasMoreElements()) {
      // Each line holds tab-separated columns; a line without exactly two tokens aborts the whole
      // enumeration with error 40, so no partial list is returned. A non-numeric level throws
      // NumberFormatException here.
      StringTokenizer stok = new StringTokenizer( (String) (result.nextElement()), "\t");
      // Exactly two columns per line are expected
      if (stok.countTokens() != 2) {
        // Fehler: Konnte nicht geladen werden
        throw new FrameworkException(40);
      }
      Integer level = Integer.valueOf(stok.nextToken());
      String desc = stok.nextToken();
      // create a confidential level
      ConfidentialLevel conflevel = new ConfidentialLevel(level, desc);

      conflevellist.add(conflevel);
    }
    return Collections.enumeration(conflevellist);
  }

  /**
   * Method which delivers the description for an integer value.
   *
   * @param value
   *
   *
   * @return String desc
   *
   *
   * @throws  ApiException,  FrameworkException,  ApiServerException
   */
  public String getConfidentialDescriptionByValue(int value) throws
      ApiException,
      FrameworkException, ApiServerException {
   if (log.isDebugEnabled()) log.debug("Session.getConfidentialDescriptionByValue - enter");
   // Below compatibility level 6 the description is always the empty string, without touching the
   // cache or the database.
   if(getApiServer().getCurrentCompatibilityLevel() < 6) {
       return "";
   }
   if (btc != null && btc.isCacheAvailable()) {
     ConfidentialLevel confidentialLevel = btc.getCacheConfidentialLevel(value);
     if (confidentialLevel != null) {
       return (confidentialLevel.getDescription());
     }
   }

   SQLTransaction sqlt = new SQLTransaction(this,
                                           "SELECT description " +
                                           "FROM confidential_levels WHERE conflevel = " +
                                           String.valueOf(value));
   // appoint the user who execute this SQL statement
   sqlt.setUserCode(new Password("<sql-user-code>"));
   Enumeration result = sqlt.enumLine();
   String desc ="";
   // An unknown level value fails with error 47 rather than returning an empty description; only
   // the first returned line is read.
   if (result.hasMoreElements()==false) {
     throw new FrameworkException(47);
   }

     StringTokenizer stok = new StringTokenizer( (String) (result.nextElement()), "\t");
     // Exactly one column per line is expected
     if (stok.countTokens() != 1) {
       // Fehler: Konnte nicht geladen werden
       throw new FrameworkException(40);
     }
     desc = stok.nextToken();


   return desc;
 }

  /**
   * Method which delivers the integer value for a description.
   *
   * @param description
   *
   *
   * @return int level
   *
   *
   * @throws  ApiException,  FrameworkException,  ApiServerException
   */
  public int getConfidentialLevelByDescription( String description) throws
      ApiException,
      FrameworkException, ApiServerException {
   if (log.isDebugEnabled()) log.debug("Session.getConfidentialLevelByDescription - enter");
   int level = 0;

   // Below compatibility level 6 the level is always 0, the same value returned for an unparsable
   // level.
   if(getApiServer().getCurrentCompatibilityLevel() < 6) {
       return level;
   }

   if (btc != null && btc.isCacheAvailable()) {
     ConfidentialLevel confidentialLevel = btc.getCacheConfidentialLevelByDesc(description);
     if (confidentialLevel != null) {
       return (confidentialLevel.getLevel());
     }
   }

   // single quotes are doubled to keep the description inside the SQL literal
   SQLTransaction sqlt = new SQLTransaction(this,
                                           "SELECT conflevel " +
                                           "FROM confidential_levels WHERE description = '" +
                                           (description == null ? null : description.replace("'", "''")) + "'");
   // appoint the user who execute this SQL statement
   sqlt.setUserCode(new Password("<sql-user-code>"));
   Enumeration result = sqlt.enumLine();
   // No matching description fails with error 47; if several rows match, only the first one is
   // used.
   if (result.hasMoreElements()==false) {
     throw new FrameworkException(47);
   }

     StringTokenizer stok = new StringTokenizer( (String) (result.nextElement()), "\t");
     // Exactly one column per line is expected
     if (stok.countTokens() != 1) {
       // Fehler: Konnte nicht geladen werden
       throw new FrameworkException(40);
     }
     try {
       // A level that is not an integer is silently returned as 0.
       level = Integer.parseInt(stok.nextToken());
     } catch (NumberFormatException ex) {
       // an unparsable level is returned as 0
     }

   return level;
 }

  /**
   * Enumerate all users which are stored in the data source,
   * irrespective of the parent organization.
   *
   * As the calling delay of this method can be very long,
   * please use this method only in fat clients which can handle the
   * presumptive verbose memory space demand for caches.
   *
   * @return the enumeration of all <i>FormWork</i>
   *         <code>User</code> objects
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   *
   *
   * @see com.sytavia.wfl.framework.obj.User
   */

  public Enumeration enumUsers() throws
                                        FrameworkException,
                                        ApiException,
                                        ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumUsers - enter");
    // get the users held in cache
    if (btc != null) {
      ArrayList allActiveUser = btc.getUserList(this, 0);
      if (allActiveUser != null) {
        return Collections.enumeration(allActiveUser);
      }
    }

    List users = new ArrayList();

    User user = null;
    Organization userOrg = null;

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 170);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, -1);
    rec.addValue(24, 0);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enmR = rs.enumRecords();
      while (enmR.hasMoreElements()) {
        rec = (ApiRecord) enmR.nextElement();
        // Get the ID of the current user and of its organization
        int actorId = rec.getValue(37).asInt();
        int orgId = rec.getValue(12).asInt();
        // Did we find the user or the organization in cache?
        user = (User) getCacheActor(actorId);
        userOrg = getCacheOrganization(orgId);
        // we use the cached information, if we got a user and the related org
        if (user != null && userOrg != null) {
          user.setOrganization(userOrg);
        } else {
          // OK, first step: allocate all attributes of the current user
          user = new User(this, actorId, rec.getValue(38).asString());
          user.setFirstName(rec.getValue(10).asString());
          user.setLastName(rec.getValue(11).asString());
          user.setLastLoginDate(rec.getValue(16).asDateTime());
          user.setLoginAttempts(rec.getValue(17).asInt());
          //   the profession of this user
          user.setUserFunction(rec.getValue(14).asString());
          // information about the postal situation of this user
          user.setEmailAddress(rec.getValue(113).asString());
          user.setExtension(rec.getValue(114).asString());
          user.setFax(rec.getValue(115).asString());
          user.setRoom(rec.getValue(116).asString());
          user.setOffice(rec.getValue(117).asString());
          user.setJobSpecification(rec.getValue(118).
                                   asString());
          user.setExternalAddress(rec.getValue(119).
                                  asString());
          // code for the user
          user.setCode(rec.getValue(26).asString());

          // now build up the organization base information
          if (userOrg == null) {
            // An organization built here from the user record gets state 6; a cached one keeps its
            // own state.
            userOrg = new Organization(this, orgId);
            userOrg.setName(rec.getValue(13).
                            asString());
            userOrg.setCode(rec.getValue(124).
                            asString());
            userOrg.setIState(rec.getValue(123).
                              asInt());
            userOrg.setState(6);
          }
          // assign organization to user
          user.setOrganization(userOrg);

          user.setTitle(rec.getValue(9).asString());
          // whether the user has a work list
          user.setHasWorkList(rec.getValue(144).asInt() == 1);

          // Users built from the record start with internal state 0 and state 3.
          user.setIState(0);
          user.setState(3);

        }
        // and add it to the list of found users
        users.add(user);
      }
    }
    return Collections.enumeration(users);
  }


  /**
   * Enumerate all work groups which are stored in the data source,
   * irrespective of the parent organization.
   *
   * As the calling delay of this method can be very long,
   * please use this method only in fat clients which can handle the
   * presumptive verbose memory space demand for caches.
   *
   * @return the enumeration of all <i>FormWork</i>
   *         <code>WorkGroup</code> objects
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   *
   *
   * @see com.sytavia.wfl.framework.obj.WorkGroup
   */

  public Enumeration enumWorkGroups() throws FrameworkException,
                                                ApiException,
                                                ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumWorkGroups - enter");
    // get the work groups held in cache
    if (btc != null) {
      ArrayList allActiveWGs = btc.getWorkGroupList(this, 0);
      if (allActiveWGs != null) {
        return Collections.enumeration(allActiveWGs);
      }
    }


    List workGroups = new ArrayList();

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 170);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, -1);
    // please return the work groups
    rec.addValue(36, 1);
    rec.addValue(24, 0);
    fun.addRecord(rec);
    // execute the order now
    ApiResult res = execute(fun);

    Organization wgOrg = null;
    WorkGroup workGroup = null;

    if (res != null) {
      // get the records out of it
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enumR = rs.enumRecords();
      // transfer these information in work groups
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        int wgId = rec.getValue(37).asInt();
        workGroup = (WorkGroup) getCacheActor(wgId);
        // A cached work group is reused, but every attribute below is overwritten from the record,
        // so cache and server data stay consistent.
        if (workGroup == null) {
          workGroup = new WorkGroup(this, wgId,
                                    rec.getValue(38).asString());
          workGroup.setIState(0);
        }
        // assign organization to work groups
        int orgId = rec.getValue(12).asInt();
        wgOrg = getCacheOrganization(orgId);
        if (wgOrg == null) {
          wgOrg = new Organization(this, orgId);
          wgOrg.setName(rec.getValue(13).asString());
          wgOrg.setCode(rec.getValue(124).asString());
          wgOrg.setIState(rec.getValue(123).asInt());
        }
        workGroup.setOrganization(wgOrg);
        //  the description of the work group
        workGroup.setDescription(rec.getValue(11).asString());
        // information about the postal situation of this work group
        workGroup.setEmailAddress(rec.getValue(113).asString());
        workGroup.setExtension(rec.getValue(114).asString());
        workGroup.setFax(rec.getValue(115).asString());
        workGroup.setRoom(rec.getValue(116).asString());
        workGroup.setOffice(rec.getValue(117).asString());
        workGroup.setJobSpecification(rec.getValue(118).
                                      asString());
        workGroup.setExternalAddress(rec.getValue(119).
                                     asString());
        // the transfer mode of the work group
        workGroup.setTransferMode(rec.getValue(145).asInt());
        workGroup.setSyncWithOE(rec.getValue(183).asInt() != 0);
        //   the profession of this work group
        workGroup.setUserFunction(rec.getValue(14).asString());

        // State 6 is set on the organization even when it came from the cache.
        wgOrg.setState(6);
        workGroups.add(workGroup);
      }
    }
    return Collections.enumeration(workGroups);
  }	

	public Enumeration enumInactiveUsers() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveUsers - enter");
		
		ArrayList allInactiveUser;
		
		// A non-null list from the build-time cache is returned as is and the server is not asked;
		// a null list falls through to the server query below.
		if (btc != null) {						
			allInactiveUser = btc.getUserList(this, 2 ); // 2: Inactive
			if (allInactiveUser != null) {
				return Collections.enumeration(allInactiveUser);
			}
				
		} //end if
		
		List users = new ArrayList();
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 5105);

		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(12, -1);

		fun.addRecord(rec);

		ApiResult res = this.execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);			
			ApiRecord recResult;
			Enumeration enumR  = rs.enumRecords();

			while (enumR.hasMoreElements()) {

				recResult = (ApiRecord) enumR.nextElement();
				int actorId = recResult.getValue(37).asInt();
				// An actor already in the cache is reused unchanged, so the fields read from the
				// record below are applied only to newly created users.
				User user = (User)getCacheActor(actorId);
				if (user == null) {
					user = new User(this, actorId, recResult.getValue(38).asString());
					user.setLastName(recResult.getValue(11).asString());
					user.setCode(recResult.getValue(26).asString());
					user.setEmailAddress(recResult.getValue(113).asString());
					user.setUserFunction(recResult.getValue(14).asString());
					user.setExtension(recResult.getValue(114).asString());
					user.setFax(recResult.getValue(115).asString());
					user.setRoom(recResult.getValue(116).asString());
					user.setOffice(recResult.getValue(117).asString());
					user.setJobSpecification(recResult.getValue(118).asString());
					user.setExternalAddress(recResult.getValue(119).asString());
					// Users built here are marked with state 3 and internal state 2; cached users
					// keep whatever state they already had.
					user.setState(3);
					user.setIState(2);
				}
				users.add(user);
			}
		}
		
		return Collections.enumeration(users);
	}

	public Enumeration enumInactiveWorkGroups() throws FrameworkException, ApiException, ApiServerException {			
			
			if (log.isDebugEnabled())
				log.debug("Session.enumInactiveWorkGroups - enter");
			
			ArrayList allInactiveWGs;
			if (btc != null) {						
				allInactiveWGs = btc.getWorkGroupList(this, 2); // 2: Inactive
				if (allInactiveWGs != null) {
					return Collections.enumeration(allInactiveWGs);
				}
			
			} //end if
			
			
			List workGroups = new ArrayList();
			// Same server function as for inactive users; the additional value for field 36 set
			// below is what distinguishes this request.
			ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 5105);

			ApiRecord rec = fun.getRecordDefinition();
			rec.addValue(12, -1);
			rec.addValue(36, 1);
			
			fun.addRecord(rec);

			ApiResult res = this.execute(fun);
			if (res != null) {
				ApiRecordSet rs = res.getRecordSet(-1);			
				ApiRecord recResult;
				Enumeration enumR  = rs.enumRecords();

				while (enumR.hasMoreElements()) {

					recResult = (ApiRecord) enumR.nextElement();
					int wgId = recResult.getValue(37).asInt();
					// The cast assumes every cached actor found under this ID is a WorkGroup; a
					// different actor type throws ClassCastException.
					WorkGroup workGroup = (WorkGroup) getCacheActor(wgId);
					if (workGroup == null) {
						workGroup = new WorkGroup(this, wgId, recResult.getValue(38).asString());
						workGroup.setDescription(recResult.getValue(11).asString());
						workGroup.setExtension(recResult.getValue(114).asString());
						workGroup.setEmailAddress(recResult.getValue(113).asString());
						workGroup.setUserFunction(recResult.getValue(14).asString());
						workGroup.setFax(recResult.getValue(115).asString());
						workGroup.setRoom(recResult.getValue(116).asString());
						workGroup.setOffice(recResult.getValue(117).asString());
						workGroup.setJobSpecification(recResult.getValue(118).asString());
						workGroup.setExternalAddress(recResult.getValue(119).asString());
						workGroup.setState(3);
						workGroup.setIState(2);
					}
					workGroups.add(workGroup);
				}
			}
			
			return Collections.enumeration(workGroups);
		}
		
	public Enumeration enumInactiveOrganizations() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveOrganizations - enter");
		
		ArrayList allActiveORGs;
		
		if (btc != null) {						
			allActiveORGs = btc.getOrganizationList(this, 2); // 2: Inactive
			if (allActiveORGs != null) {
				return Collections.enumeration(allActiveORGs);
			}
				
		} //end if
		
		Organization dummyOrg = new Organization(this);
		// The dummy organization exists only to call searchOrganizations; the filter selects
		// positive IDs in state 2, matching the inactive list asked of the cache.
		Collection foundOrgs = dummyOrg.searchOrganizations(this, "ID > 0 AND State = 2");
		
		return Collections.enumeration(foundOrgs);
	}

	public Enumeration enumInactiveProcesses() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveProcesses - enter");
		
		ArrayList allProcs;
		
		// Unlike the user, work group and organization lists, process lists also require
		// isCacheAvailable() before the cache is trusted.
		if (btc != null && btc.isCacheAvailable()) {
			allProcs = btc.getProcessList(this, 2);
			if (allProcs != null) {
				return Collections.enumeration(allProcs);
			}	
		}
		
		Process dummyProc = new Process(this);
		return Collections.enumeration(dummyProc.searchProcesses(this, "ID > 0 AND State = 2"));
	}
	
	/**
	 * Enumerates all agents available on the server.
	 * @return a list of {@link Agent} objects
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Enumeration enumAgents() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumAgents - enter");				
	
		Agent agent = null;
		ApiRecord rec = null;
		ArrayList agents = new ArrayList();
		
		ApiResult res = this.getApiCallDefinitions().executeApiCall5844(this, "ID > 0");
		
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);			
			Enumeration enumR  = rs.enumRecords();

			while (enumR.hasMoreElements()) {

				rec = (ApiRecord) enumR.nextElement();
				agent = new Agent(this, rec.getValue(7).asInt());
				agent.setName(rec.getValue(8).asString());
				agent.setFileName4Server(rec.getValue(9).asString());
				agent.setExtension(rec.getValue(10).asString());
				agent.setInformationText(rec.getValue(11).asString());
				agent.setExecutionLocation(rec.getValue(15).asInt());
				agent.setExecutionType(rec.getValue(16).asInt());
				
				// A value of 1 marks the agent as executable; every other value marks it as a
				// script.
				if (rec.getValue(12).asInt() == 1)
					agent.setExecutable();
				else
					agent.setScript();
								
				agents.add(agent);
			}
		}
		
		return Collections.enumeration(agents);
	}
	
	/**
	 * Enumerates all process objects available on the server.
	 * The appropriate type of the element is found out by calling {@link ProcessObject#getType()}
	 * @return a list of {@link ProcessObject} objects
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Enumeration enumProcessObjects() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumProcessObjects - enter");		
		
		ProcessObject processObject = null;
		List objects = new ArrayList();
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 174);

		ApiRecord rec = fun.getRecordDefinition();
		
		fun.addRecord(rec);

		ApiResult res = this.execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);			
			ApiRecord recResult;
			Enumeration enumR  = rs.enumRecords();

			while (enumR.hasMoreElements()) {

				recResult = (ApiRecord) enumR.nextElement();
				
				// object type decides the concrete process object class
				switch (recResult.getValue(67).asInt()) {
					
				  case 1:
					processObject = new ManualActivity(this, recResult.getValue(64).asInt());
					break;
					
				  case 2:
				  case 8:
					processObject = new AutomaticActivity(this, recResult.getValue(64).asInt());
					break;
					
				  case 3:
				  case 4:
				  case 5:
					processObject = new Split(this, recResult.getValue(64).asInt());
					((Split)processObject).setRelationType(recResult.getValue(68).asInt());
					break;
					
				  case 6:
				  case 7:
					processObject = new Join(this, recResult.getValue(64).asInt());
					((Join)processObject).setRelationType(recResult.getValue(68).asInt());
					break;
				}
				
				// If the object type is not one of 1 to 8, no case matches and processObject keeps
				// the value from the previous record, or stays null on the first record, which
				// throws a NullPointerException here.
				processObject.setType(recResult.getValue(67).asInt());
				
				processObject.setName(recResult.getValue(65).asString());
				processObject.setCode(recResult.getValue(66).asString());
				processObject.setVisibility(recResult.getValue(120).asInt());
				
				// Only the value 1 switches auto-start on; any other value leaves the object's
				// default untouched.
				if (recResult.getValue(121).asInt() == 1)
					processObject.setAutoStartable(true);
									
				objects.add(processObject);
			}
		}
		
		return Collections.enumeration(objects);
	}

	/**
	 * Every server round trip made on the session's own SID passes through here; the method is
	 * synchronized so calls from several threads, including the heart-beat, are serialized and the
	 * counter stays consistent.
	 */
	synchronized ApiResult execute(ApiFunction fun) 
		throws ApiException, ApiServerException 
	{				
		if (log.isDebugEnabled())
			log.debug("Session.execute - enter - " + fun.getFunctionCode());	
		
		// The server reference is transient, so after deserialization it is null until set again;
		// calls then fail with an ApiException rather than a NullPointerException.
		if (server == null)
			throw new ApiException(112, "" + this);
			
		// The counter wraps to 0 instead of overflowing: once it holds Integer.MAX_VALUE the next
		// call resets it rather than incrementing, so it never turns negative.
		if (ipCallExecutionCounter >= Integer.MAX_VALUE )
			ipCallExecutionCounter = 0;
		else 
			ipCallExecutionCounter++;
		
		return server.execute(fun, this.sid);		
	}

	/**
	 * Same as execute(ApiFunction) but sends the given SID instead of this.sid; the call still
	 * counts toward ipCallExecutionCounter.
	 */
	synchronized protected ApiResult execute(ApiFunction fun, int heartBeatSid) 
		throws ApiException, ApiServerException 
	{				
		
		if (log.isDebugEnabled())
			log.debug("Session.execute - enter - " + fun + "; " + heartBeatSid);	
		
		if (server == null)
			throw new ApiException(112, "" + this);
		
		if (ipCallExecutionCounter >= Integer.MAX_VALUE )
			ipCallExecutionCounter = 0;
		else 
			ipCallExecutionCounter++;
		
		return server.execute(fun, heartBeatSid);		
	}
		
	
	/**
	 * @return The number of IP calls done 
	 */
	public int getIpCallExecutionCounter() {
		return ipCallExecutionCounter;
	}
	
	/**
	 * Resets the IP call execution counter.
	 */
	public void resetIpCallExecutionCounter() {
		ipCallExecutionCounter = 0;
	}
	
	/**
	 * @return Returns the Session ID as retrieved at log on time.
	 */
	public int getLogonSid() {
		
		if (log.isDebugEnabled())
			log.debug("Session.getLogonSid - enter");
		
		return logOnSid;
	}

	/**
	 * Returns the actual heart-beated SID.
	 * 
	 * @return Returns the Session ID actually associated with the Session.
	 */
	public int getSid() {
		return sid;
	}
	
	public Collection getProducts() throws ApiException, ApiServerException, FrameworkException {    
        
         ArrayList productsList = new ArrayList();
         
         // A null result yields an empty list, not null.
         ApiResult res = this.getApiCallDefinitions().executeApiCall_5000(this);        
            
         if (res != null) {		
             ApiRecordSet rs = res.getRecordSet(-1);			
             Enumeration enumR  = rs.enumRecords();            
            
            while (enumR.hasMoreElements()) {            
            	
                ApiRecord rec = (ApiRecord) enumR.nextElement();   
                int id= rec.getValue(128).asInt();
                String name = rec.getValue(129).asString();
                int inst  = rec.getValue(130).asInt();                               
                int reg = rec.getValue(57).asInt();
                Product aProduct = new Product(id, name, inst, reg);                          
                productsList.add(aProduct);
                
            }
         }
         
         return productsList;    
         
        }
	
	public String getFile(String serverFilename, int dir) 
		throws ApiException, ApiServerException 
	{
		if (log.isDebugEnabled())
			log.debug("Session.getFile - enter - " + serverFilename + "; " + dir);
		// The server file calls use this.sid and bypass execute, so they neither throw the
		// null-server ApiException nor increment the call counter.
		return this.server.getFile(serverFilename, this.sid, dir);
	}
	
	/**
	 * Downloads the file from the server to the specified client file. 
	 * The second parameter <code>localFilename</code> contains a full qualified filename of the 
	 * client file.
	 * @param serverFilename filename of the server file
	 * @param localFilename full qualified filename of the client file
	 * @return the result of the server download
	 * @throws ApiException if a local error occurs.
	 * @throws ApiServerException Error returned from function call.
	 * @see com.sytavia.wfl.framework.obj.Session#setFile(String, String, int)
	 */
	public String getFile(String serverFilename, String localFilename) 
		throws ApiException, ApiServerException 
	{
		if (log.isDebugEnabled())
			log.debug("Session.getFile - enter - " + serverFilename + "; " + localFilename);
		return this.server.getFile(serverFilename, localFilename, this.sid);
	}
	
	public String setFile(String localFilename, String serverFilename, int dir) 
		throws ApiException, ApiServerException 
	{
		if (log.isDebugEnabled())
			log.debug("Session.setFile - enter - " + localFilename + "; " + serverFilename+ "; " + dir);
		return this.server.putFile(localFilename, serverFilename, this.sid, dir);
	}
	
	
		
	/**
	 * Deletes the file from hosting server.
	 * @param serverFilename filename of the server file
	 * @throws ApiException if a local error occurs.
	 * @throws ApiServerException Error returned from function call.
	 */
	protected void delFile(java.lang.String serverFilename) throws ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.delFile - enter - " + serverFilename);
		server.delFile(serverFilename, this.sid);
	}
		
	/**
	 * @return The host name.
	 */
	public String getHostName() {
		
		if (log.isDebugEnabled())
			log.debug("Session.getHostName - enter");
		
		return server.getHostName();
	}
	
	/**
	 * @return The port number.
	 */
	public int getPortNo () {
		
		if (log.isDebugEnabled())
			log.debug("Session.getPortNo - enter");
		
		return server.getPortNo();
	}
	
	/**
	 * @return Returns true if a deputy user is logged in with this session.
	 */
	public boolean isDeputyMode() {
		
		if (log.isDebugEnabled())
			log.debug("Session.isDeputyMode - enter");
		
		return deputyMode;
	}
	
	public boolean isWorkGroupMode() {			
		
		return workGroupMode;
	}
	
	public String getServerVersion() throws ApiException, ApiServerException {	
		if (log.isDebugEnabled())
			log.debug("Session.getServerVersion - enter");
		return server.getServerVersion();
	}
	
	public String getVersion() {		
		if (log.isDebugEnabled())
			log.debug("Session.getVersion - enter");
		// This is a fixed string for the client framework; getServerVersion asks the server
		// instead.
		return "V 5.1.3.0";
	}
	
	public Enumeration enumHistoryLogEventTypes() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumHistoryLogEventTypes - enter");
		HistoryLogEventType eventType = new HistoryLogEventType(this, 0);
		return eventType.enumHistoryLogEventTypes();
	}
		
	public Enumeration enumTopLevelProcessClasses() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumTopLevelProcessClasses - enter");
		
		ProcessClass pc = new ProcessClass(this, 0);
		return pc.enumSubProcessClasses();
	}
	
	public Enumeration enumInactiveTopLevelProcessClasses() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveTopLevelProcessClasses - enter");
		
		ProcessClass pc = new ProcessClass(this, 0);
		return pc.enumInactiveSubProcessClasses();
	}
	
	public Enumeration enumProcessClasses() throws FrameworkException, ApiException, ApiServerException {

		if (log.isDebugEnabled())
			log.debug("Session.enumProcessClasses - enter");
		
		// This local variable shadows the field; it comes from getBuildTimeCache() rather than
		// reading the field directly.
		BuildTimeCache btc = this.getBuildTimeCache();
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList allPCs = btc.getProcessClassList(0); // 0: Normal (Active)
			if (allPCs != null) {
				return Collections.enumeration(allPCs);
			}
		}
		
		ProcessClass dummyProcessClass = new ProcessClass(this);
		
		// Process classes use "ID != 0", so unlike processes the filter does not exclude negative
		// IDs; ID 0 is the top-level class passed to ProcessClass elsewhere.
		Collection foundProcessClasses = dummyProcessClass.searchProcessClasses(this, "ID != 0 AND State = 0", false);
		
		return Collections.enumeration(foundProcessClasses);
	}
	
	public Enumeration enumInactiveProcessClasses() throws FrameworkException, ApiException, ApiServerException {

		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveProcessClasses - enter");
		
		BuildTimeCache btc = this.getBuildTimeCache();
		if (btc != null && btc.isCacheAvailable()) {			
			ArrayList allPCs = btc.getProcessClassList(2); // 2: Inactive
			if (allPCs != null) {
				return Collections.enumeration(allPCs);
			}
		}
		
		ProcessClass dummyProcessClass = new ProcessClass(this);
		
		Collection foundProcessClasses = dummyProcessClass.searchProcessClasses(this, "ID != 0 AND State = 2", false);
		
		return Collections.enumeration(foundProcessClasses);
	}
	
	
	
	/**
	 * Enumerates all active processes of the repository
	 * @return a list of {@link Process} objects	 
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Enumeration enumProcesses() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumProcesses - enter");		
		
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList allProcs = btc.getProcessList(this, 0); // 0: Normal (Active)
			if (allProcs != null) {
				return Collections.enumeration(allProcs);
			}	
		}	
		Process dummyProc = new Process(this);		
		return Collections.enumeration(dummyProc.searchProcesses(this, "ID > 0 AND State = 0"));		
	}

	public Enumeration enumDocumentTemplates() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumDocumentTemplates - enter");
		DocumentTemplate templ = null;
		List templates = new ArrayList();
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 847);

		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(14, "ID >= 0");

		fun.addRecord(rec);

		ApiResult res = this.execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();

			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				int templateId = rec.getValue(53).asInt();
				String name = rec.getValue(54).asString();
				String code = rec.getValue(122).asString();
				int media = rec.getValue(123).asInt();
				String registered = rec.getValue(124).asString();
				// Registration is true only for the string "j" in any case; every other value,
				// including an empty string, counts as not registered.
				boolean isRegistered = registered.equalsIgnoreCase("j");
				String extension = rec.getValue(10).asString();
				String category = rec.getValue(141).asString();
				templ = new DocumentTemplate(this, templateId, name, code, media, isRegistered, extension);
				templ.setCategory(category);
				templ.setType(rec.getValue(12).asInt());
				templates.add(templ);
				
			}
		}
		return Collections.enumeration(templates);
	}
	
	/**
	 * Used by the heart-beat thread to prevent the connection from being shutdown.
	 * @throws ApiException 
	 * @throws ApiServerException 
	 */
	public void setHeartbeat() throws FrameworkException, ApiException, ApiServerException {		
		
		if (log.isDebugEnabled())
			log.debug("Session.setHeartbeat - enter");
			
		// Sent periodically by the heart-beat thread with the product ID so the server keeps the
		// connection open.
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 5);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(3, productId);
		fun.addRecord(rec);

		this.execute(fun);
		
	}	
	
	public LockingStatus setUserDefinedLock(int lockType, int objectId)
			throws FrameworkException, ApiException, ApiServerException {

		Locking userDefLock = new Locking(this);
		// Numeric objects pass -1 as the string-ID slot is empty, while the string variant below
		// passes -1 for the numeric ID; both request a count of 1.
		return userDefLock.setLock(lockType, objectId, -1,
				1, "");
	}
	
	public LockingStatus setUserDefinedLock(int lockType, String objectId)
			throws FrameworkException, ApiException, ApiServerException {

		Locking userDefLock = new Locking(this);
		return userDefLock.setLock(lockType, -1, -1,
				1, objectId);
	}

	public void releaseUserDefinedLock(LockingStatus lockingStatus)
			throws FrameworkException, ApiServerException, ApiException {

		// Nested acquisitions only decrement the counter; the lock is actually released when the
		// count is exactly 1, and nothing happens when the count is 0 or less.
		Locking lock = lockingStatus.getLockObject();

		if (lock.getLockCount() > 1)
			lock.decrementLockCount();
		else if (lock.getLockCount() == 1)
			lock.releaseLock();
	}

	public void setCustomAttributeName(String attrName, int attrNameLength)
			throws ApiException, ApiServerException, FrameworkException {
		
		if (log.isDebugEnabled())
			log.debug("Session.setCustomAttributeName - enter");
		
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 70);

		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(83, attrName);
		rec.addValue(85, attrNameLength);
		
		fun.addRecord(rec);

		// The cache is updated only after the server call returns without an exception, so a
		// failed call leaves the cached names unchanged.
		execute(fun);
		
		if (btc != null && btc.isCacheAvailable()) {
			btc.addCustomAttribute(attrName);
		}
	}

	public Enumeration enumCustomAttributeNames() throws ApiException,
			ApiServerException, FrameworkException {
		if (log.isDebugEnabled())
			log.debug("Session.enumCustomAttributeNames - enter");

		// A cached list is returned without a server call; if the cache is missing or unavailable,
		// names are read from the server.
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList customAttributeNames = btc.getCustomAttributeNames();
			if (customAttributeNames != null)
				return java.util.Collections.enumeration(customAttributeNames);
		}

		List customAttributes = new ArrayList();

		ApiResult res = this.getApiCallDefinitions().executeApiCall71(this);

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			ApiRecord rec;
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				String customAttribute = rec.getValue(142).asString();
				customAttributes.add(customAttribute);
			}
			
		} else {
			// Callers must handle null here: a missing server result gives null rather than an
			// empty enumeration, unlike the other enum methods.
			return null;
		}

		return java.util.Collections.enumeration(customAttributes);
	}

	/**
	 * Enumerates all reference type definitions.
	 * 
	 * @return Enumeration over ReferenceType objects.
	 */
	public Enumeration enumReferenceTypes() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.enumReferenceTypes - enter");
		}
		List referenceTypes = new ArrayList();

		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 173);
		ApiRecord rec = fun.getRecordDefinition();
		fun.addRecord(rec);

		ApiResult res = execute(fun);

		if ((res != null)) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				int linkId = rec.getValue(86).asInt();
				String name = rec.getValue(87).asString();
				int linkType = rec.getValue(133).asInt();
				ReferenceType referenceType = new ReferenceType(this);
				referenceType.setName(name);
				referenceType.setLinkType(linkType);
				referenceType.setId(linkId);
				referenceTypes.add(referenceType);
			}
		}
		// If the call returns no result, this is an empty enumeration rather than null.
		return Collections.enumeration(referenceTypes);
	}

	public Collection getDocumentsByAttribute(int attributeKey, String attributeValue, DocumentSearch docSearch) throws FrameworkException, ApiException, ApiServerException {
		String extendedWhere = "";
		// A caller-supplied search object gets its extended where-clause overwritten.
		if (docSearch == null) {
			docSearch = new DocumentSearch(this);
		}
		// Only key 0 adds a filter. Any other key leaves the where-clause empty, so the search
		// runs without an attribute condition.
		if (attributeKey == 0) {
			// quotes are doubled so the value stays inside the string literal
			String escapedValue = attributeValue == null ? null : attributeValue.replace("'", "''");
			extendedWhere += "AND v.arv_doc_id='" + escapedValue + "' ";
		}
		docSearch.setExtendedWhereClause(extendedWhere);
		
		Collection foundDocs = new ArrayList();
		Enumeration result = docSearch.startSearch();
		while (result.hasMoreElements()) {
			Document aDoc = (Document) result.nextElement();
			foundDocs.add(aDoc);
		}
		return foundDocs;
	}
	
	/**
	 * @return Collection(Reference Type)
	 */
	public Collection getDocumentReferenceTypes() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.getDocumentReferenceTypes - enter");
		}
		Vector referenceTypes = new Vector();
		Enumeration allRefTypes = enumReferenceTypes();
		ReferenceType refType = null;

		while (allRefTypes.hasMoreElements()) {
			refType = (ReferenceType) allRefTypes.nextElement();
			// Only entries with link type 2 are kept here. The process-instance variant keeps link
			// type 1.
			if (refType.getLinkType() == 2) {
				referenceTypes.add(refType);
			}
		}

		return referenceTypes;
	}

	protected ArrayList getProcessAppliableList() {
		return processIsAppliableList;
	}

	protected ArrayList getProcessClassAppliableList() {
		return processClassIsAppliableList;
	}

	/**
	 * @return Collection(Reference Type)
	 */
	public Collection getProcessInstanceReferenceTypes() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.getProcessInstanceReferenceTypes - enter");
		}
		Vector referenceTypes = new Vector();
		Enumeration allRefTypes = enumReferenceTypes();
		ReferenceType refType = null;

		while (allRefTypes.hasMoreElements()) {
			refType = (ReferenceType) allRefTypes.nextElement();
			if (refType.getLinkType() == 1) {
				referenceTypes.add(refType);
			}
		}

		return referenceTypes;
	}

	/**
	 * Change the customProductID
	 */
	public void assignCustomProductId(int newCustomProductId) throws FrameworkException, ApiServerException, ApiException {
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 25);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(7, newCustomProductId);
		fun.addRecord(rec);
		execute(fun);
		// The local value changes only after the server call returns without an exception.
		customProductId = newCustomProductId;
	}

	/**
	 * sets the new password for the actor
	 */
	public void changePassword(String newPassword) throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.changePassword - enter");
		}
		checkPasswordSyntax(newPassword);
		Password passwd = new Password(newPassword);
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 33);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(5, getCurrentActor().getId());
		rec.addValue(111, passwd.getEncryptedPwd());
		// Unlike the two-argument overload, no old password is sent here and the flag value is 0.
		rec.addValue(110, "");
		rec.addValue(112, 0);
		fun.addRecord(rec);
		// The change date is taken from the first record of the first record set of the reply.
		ApiResult res = execute(fun);
		ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
		rec = (ApiRecord) set.enumRecords().nextElement();
		pwdChangeDate = rec.getValue(98).asDateTime();
	}

	/**
	 * checks if the Password syntax is correct
	 */
	public void checkPasswordSyntax(String pwd) throws FrameworkException, ApiException, ApiServerException {
		// get Password Infos from DB
		String pwdSyntax = null;
		String charSetA = null;
		String charSetB = null;
		String charSetC = null;

		// The password rules and the character sets A, B and C are read from the Login key under
		// Components in the registry tables. The "PasswordSyntax" value holds the three fields.
		String getRegKeys = "SELECT valuename, value FROM dom_registry_value WHERE idkey= (SELECT id FROM dom_registry_key WHERE idparent= (SELECT id FROM dom_registry_key WHERE idparent=-1 AND keyname='Components') AND keyname='Login')";
		SQLTransaction sqlT = new SQLTransaction(this, getRegKeys);
		// the SQL user's code is a setting; unset, the placeholder the other SQL calls send
		sqlT.setUserCode(System.getProperty("wfl.sqlUserCode", "<sql-user-code>"));
		Collection result = sqlT.getResultRows();
		Iterator it = result.iterator();
		while (it.hasNext()) {
			SQLRow aRow = (SQLRow) it.next();
			String valName = aRow.get(0);
			String value = aRow.get(1);
			if (valName.equals("A")) {
				charSetA = value;
			} else if (valName.equals("B")) {
				charSetB = value;
			} else if (valName.equals("C")) {
				charSetC = value;
			} else if (valName.equals("PasswordSyntax")) {
				pwdSyntax = value;
			}
		}

		// no PasswordSyntax configured: there are no rules to check
		if (pwdSyntax == null) {
			return;
		}

		// get Tokens out of the Syntax
		StringTokenizer strTok = new StringTokenizer(pwdSyntax, ";", true);

		// Every error from this check carries code 39. Its additional information begins with a
		// number naming the kind of failure: "1;" means the syntax itself is invalid.
		if (!strTok.hasMoreTokens()) {
			FrameworkException fe = new FrameworkException(39, "PasswordSyntax contains no token's");
			fe.setAdditionalInformation("1;");
			throw fe;
		}
		String token = null;
		String pwdLengthToken = null;
		// test for first token
		token = strTok.nextToken();

		if (!token.equals(";")) {
			pwdLengthToken = token.trim();
			// A length range needs at least a digit, '-' and a digit, e.g. "6-9".
			if (pwdLengthToken.indexOf('-') == -1 || pwdLengthToken.length() < 3) {
				FrameworkException fe = new FrameworkException(39, "1st token contains no '-' character or to less char's!");
				fe.setAdditionalInformation("1;");
				throw fe;
			}
			if (strTok.hasMoreElements()) {
				// Consumes the ';' after the field, so the next read starts on the following
				// field.
				strTok.nextElement(); // read Delimiter Token
			}
		}

		// test for second token
		String numberOfCharToken = null;
		if (strTok.hasMoreElements()) {
			token = strTok.nextToken();
			if (!token.equals(";")) {
				numberOfCharToken = token.trim();
				if (numberOfCharToken.length() < 2) {
					FrameworkException fe = new FrameworkException(39, "2nd token contains less than 2 char's!");
					fe.setAdditionalInformation("1;");
					throw fe;
				}
				if (strTok.hasMoreElements()) {
					strTok.nextElement(); // read Delimiter Token
				}
			}
		}
		// test for Third token
		String positionChars = null;
		// An empty or blank third field is treated as having no position pattern.
		if (strTok.hasMoreElements()) {
			token = strTok.nextToken();
			if (!token.equals(";")) {
				positionChars = token.trim();
				if (positionChars.length() == 0) {
					positionChars = null;
				}
			}
		}

		// start the checks
		if (pwdLengthToken != null) {
			checkFirstToken(pwdLengthToken, pwd);
		}
		if (numberOfCharToken != null) {
			checkSecondToken(numberOfCharToken, pwd, charSetA, charSetB, charSetC);
		}
		if (positionChars != null) {
			checkThirdToken(positionChars, pwd, charSetA, charSetB, charSetC);
		}
		// everything is allright
	}

	/**
	 * private method to check the third token
	 */
	private void checkThirdToken(String token, String pwd, String charSetA, String charSetB, String charSetC) throws FrameworkException {
		// The pattern holds at most one '*'. Characters before it are matched from the start of
		// the password, and characters after it from the end. For example, with pattern "A*BB" and
		// a 7-character password, 'A' checks position 0, the star sets pwdPos to 7 - 2 = 5, and
		// the two 'B's check positions 5 and 6.
		boolean foundStern = false;
		int pwdPos = 0;
		// The loop also stops once the password runs out. A password shorter than the pattern is
		// therefore checked only on the positions it has, and its length is judged by the check
		// after the loop.
		for (int i = 0; i < token.length() && pwdPos < pwd.length(); i++) {
			char currentChar = token.charAt(i);
			if (currentChar == '*') {
				if (foundStern) {
					FrameworkException fe = new FrameworkException(39, "Character '*' can be used only one time!");
					fe.setAdditionalInformation("1;");
					throw fe;
				}
				// This is the number of pattern characters after the star, which must line up with
				// the last characters of the password.
				int lastChars = (token.length() - (i + 1)); // i = position of
															// the Stern
				pwdPos = pwd.length() - lastChars;
				foundStern = true;
			} else {
				if (currentChar == 'A') {
					if (charSetA.indexOf(pwd.charAt(pwdPos)) == -1) {
						FrameworkException fe = new FrameworkException(39, "Wrong character <" + pwd.charAt(pwdPos) + "> on position <" + pwdPos + ">. Should be from charSet A!");
						// The "5;" code carries the failing position and the expected set, e.g.
						// "5;3A".
						fe.setAdditionalInformation("5;" + pwdPos + "A");
						throw fe;
					}
				} else if (currentChar == 'B') {
					if (charSetB.indexOf(pwd.charAt(pwdPos)) == -1) {
						FrameworkException fe = new FrameworkException(39, "Wrong character <" + pwd.charAt(pwdPos) + "> on position <" + pwdPos + ">. Should be from charSet B!");
						fe.setAdditionalInformation("5;" + pwdPos + "B");
						throw fe;
					}
				} else if (currentChar == 'C') {
					if (charSetC.indexOf(pwd.charAt(pwdPos)) == -1) {
						FrameworkException fe = new FrameworkException(39, "Wrong character <" + pwd.charAt(pwdPos) + "> on position <" + pwdPos + ">. Should be from charSet C!");
						fe.setAdditionalInformation("5;" + pwdPos + "C");
						throw fe;
					}
				} else {
					// '?' accepts any character and only advances the position.
					if (currentChar == '?') {
						// need any character
					} else {
						FrameworkException fe = new FrameworkException(39, "Unknown character set <" + currentChar + "> specified. Must be A, B, C, * or ?.");
						fe.setAdditionalInformation("1;");
						throw fe;
					}
				}
				pwdPos++;
			}
		}
		// The length must match the pattern exactly only when there is no star. The "3;" code
		// means too long and the "2;" code means too short, each carrying the pattern length.
		if (!foundStern && token.length() != pwd.length()) {
			if (pwd.length() > token.length()) {
				FrameworkException fe = new FrameworkException(39, "Wrong Password length <" + pwd.length() + "> - should be <" + token.length() + "> because no <*> was found!");
				fe.setAdditionalInformation("3;" + token.length());
				throw fe;
			} else {
				if (pwd.length() < token.length()) {
					FrameworkException fe = new FrameworkException(39, "Wrong Password length <" + pwd.length() + "> - should be <" + token.length() + "> because no <*> was found!");
					fe.setAdditionalInformation("2;" + token.length());
					throw fe;
				}
			}

		}
	}

	/**
	 * private method to check the second token
	 * 
	 * @throws FrameworkException
	 */
	private void checkSecondToken(String token, String pwd, String charSetA, String charSetB, String charSetC) throws FrameworkException {
		// The counts are filled from tokens such as "2A 1B", meaning at least two characters from
		// set A and one from set B.
		int[] charCounter = { 0, 0, 0 }; // counter for the chars of the 3
											// charsets

		StringTokenizer strTok = new StringTokenizer(token, " ", false);
		String aToken = null;
		if (!strTok.hasMoreElements()) {
			return; // no rules
		}
		while (strTok.hasMoreElements()) {
			aToken = strTok.nextToken();
			// Only one digit and one set letter are allowed, so each count is 0 to 9. A set letter
			// may repeat, and its counts add up.
			if (aToken.length() > 2) {
				FrameworkException fe = new FrameworkException(39, "Invalid value in token 2 <" + aToken + ">");
				fe.setAdditionalInformation("1;");
				throw fe;
			}
			// The FrameworkException for an unknown set letter is thrown inside this try. It is
			// caught below as well, so every bad piece ends up as "Error while checking 2nd
			// token!" with code "1;".
			try {
				if (aToken.endsWith("A")) {
					charCounter[0] += Integer.parseInt(aToken.substring(0, 1));
				} else if (aToken.endsWith("B")) {
					charCounter[1] += Integer.parseInt(aToken.substring(0, 1));
				} else if (aToken.endsWith("C")) {
					charCounter[2] += Integer.parseInt(aToken.substring(0, 1));
				} else {
					FrameworkException fe = new FrameworkException(39, "Found value other than charSet A, B or C <" + aToken + ">");
					fe.setAdditionalInformation("1;");
					throw fe;
				}
			} catch (Exception ex) {
				FrameworkException fe = new FrameworkException(39, "Error while checking 2nd token!", ex);
				fe.setAdditionalInformation("1;");
				throw fe;
			}
		}
		// ok the statements are checked, now check the password string
		int needA = charCounter[0];
		int needB = charCounter[1];
		int needC = charCounter[2];

		// Each password character is counted against only the first set that contains it, checked
		// in the order A, B, C. A character that appears in several sets therefore counts toward A
		// only. Characters in none of the sets are ignored.
		for (int i = 0; i < pwd.length(); i++) {
			char currentChar = pwd.charAt(i);
			if (charSetA.indexOf(currentChar) != -1) {
				charCounter[0]--;
			} else if (charSetB.indexOf(currentChar) != -1) {
				charCounter[1]--;
			} else if (charSetC.indexOf(currentChar) != -1) {
				charCounter[2]--;
			}
		}
		// A counter above zero means too few characters from that set. The "4;" code carries the
		// required count and the set, e.g. "4;2A".
		if (charCounter[0] > 0) {
			FrameworkException fe = new FrameworkException(39, "To less characters from charSet A; required <" + needA + "> found <" + (needA - charCounter[0]) + ">");
			fe.setAdditionalInformation("4;" + needA + "A");
			throw fe;
		}
		if (charCounter[1] > 0) {
			FrameworkException fe = new FrameworkException(39, "To less characters from charSet B; required <" + needB + "> found <" + (needB - charCounter[1]) + ">");
			fe.setAdditionalInformation("4;" + needB + "B");
			throw fe;
		}
		if (charCounter[2] > 0) {
			FrameworkException fe = new FrameworkException(39, "To less characters from charSet C; required <" + needC + "> found <" + (needC - charCounter[2]) + ">");
			fe.setAdditionalInformation("4;" + needC + "C");
			throw fe;
		}
	}

	/**
	 * private method to check the first token
	 * 
	 * @throws FrameworkException
	 */
	private void checkFirstToken(String token, String pwd) throws FrameworkException {
		int minLenght = 0;
		int maxLength = Integer.MAX_VALUE; // no upper limit unless one is given
		try {
			// The token has the form "min-max", e.g. "6-12" gives a minimum of 6 and a maximum of
			// 12. Both sides must be integers, or the "1;" syntax error is thrown.
			minLenght = Integer.parseInt(token.substring(0, token.indexOf('-')));
			maxLength = Integer.parseInt(token.substring(token.indexOf('-') + 1, token.length()));
		} catch (Exception ex) {
			FrameworkException fe = new FrameworkException(39, "Error while checking the password length <" + token + ">");
			fe.setAdditionalInformation("1;");
			throw fe;
		}
		int pwdLength = pwd.length();
		if (pwdLength < minLenght) {
			FrameworkException fe = new FrameworkException(39, "minimum <" + minLenght + "> for password-length required!");
			fe.setAdditionalInformation("2;" + minLenght);
			throw fe;
		} else if (pwdLength > maxLength) {
			FrameworkException fe = new FrameworkException(39, "maximum <" + maxLength + "> for password length required!");
			fe.setAdditionalInformation("3;" + maxLength);
			throw fe;
		}
	}

	/**
	 * sets the new password for the actor
	 */
	public void changePassword(String oldPassword, String newPassword) throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.changePassword - enter");
		}

		// The new password must pass the configured syntax rules before anything is sent to the
		// server.
		checkPasswordSyntax(newPassword);
		Password oldPasswd = new Password(oldPassword);
		Password newPasswd = new Password(newPassword);
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 33);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(5, getCurrentActor().getId());
		rec.addValue(111, newPasswd.getEncryptedPwd());
		rec.addValue(110, oldPasswd.getEncryptedPwd());
		rec.addValue(112, 1);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
		rec = (ApiRecord) set.enumRecords().nextElement();
		pwdChangeDate = rec.getValue(98).asDateTime();
	}

	/**
	 * Authenticates the given password. Returns false if the password is not
	 * correct.
	 */
	public boolean checkPassword(String passwordString) throws ApiException, ApiServerException, FrameworkException {
		return checkPassword(new Password(passwordString));
	}

	/**
	 * Authenticates the given password. Returns false if the password is not
	 * correct.
	 */
	public boolean checkPassword(Password password) throws ApiException, ApiServerException, FrameworkException {
		String passwordString = password.getEncryptedPwd();
		boolean ret = false;
		try {
			getApiCallDefinitions().executeApiCall32(this, passwordString);
			ret = true;
		} catch (ApiServerException ase) {
			// Server error 23 means the password was not accepted and is reported as false. Any
			// other server error is passed on to the caller.
			if (ase.getErrno() == 23) {
				ret = false;
			} else {
				throw ase;
			}
		}
		return ret;
	}
	
	/**
	 * Sets the name of a document custom attribute
	 * 
	 * \param attrName The name of the attribute.
	 * \param attrNameLength The length of the attribute content
	 * \throws ApiException
	 * \throws ApiServerException
	 * \throws FrameworkException
	 */
	public void setDocumentCustomAttributeName(String attrName,int attrNameLength) 
	throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
		log.debug("Session.setDocumentCustomAttributeName - enter - " + attrName + "; " + attrNameLength);
		}
	
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 72);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(83, attrName);
		rec.addValue(85, attrNameLength);
		fun.addRecord(rec);
		
		execute(fun);
		
		// The cache is updated only after the server call succeeds, and only when a cache is
		// present and available.
		if (btc != null && btc.isCacheAvailable()) {
			btc.addDocumentCustomAttribute(attrName);
		}
	}
	
	/**
	 * Enumerates the document custom attributes names.
	 * 
	 * \return Enumeration over the attribute names, null if the call gave no result.
	 * \throws ApiException 
	 * \throws ApiServerException 
	 * \throws FrameworkException 
	 */
	public Enumeration enumDocumentCustomAttributeNames() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
	    	log.debug("Session.enumDocumentCustomAttributeNames - enter");
		}
		
		// The cached list is used when present. A null list from the cache falls through to a
		// server call.
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList docCustomAttributeNames = btc.getDocumentCustomAttributeNames();
			if (docCustomAttributeNames != null) {
				return Collections.enumeration(docCustomAttributeNames);
			}
		}
		
		List customAttributes = new ArrayList();

		ApiFunction fun = new ApiFunction(getApiSystemSave(), 73);

		ApiRecord rec = fun.getRecordDefinition();

		fun.addRecord(rec);

		ApiResult res = execute(fun);

		if ((res != null)) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				String customAttribute = rec.getValue(142).asString();
				customAttributes.add(customAttribute);
			}
		    return Collections.enumeration(customAttributes);
		}
	    // A null result from the call yields null, not an empty enumeration.
	    return null;
	}
	
	/**
	 * This method returns an AttributeContainer object. This object can be used
	 * to access the custom attributes of this object (Actor, Workgroup, Reference Type 
	 * or Document)
	 * It is possible to add, change, read or remove a custom attribute. Changing
	 * an attribute definition is done via the Document class.
	 */
	public AttributeContainer getAttributeContainer(int objectType, int objectId) {
		return new AttributeContainer(this, objectType, objectId);
	}

	/**
	 * Checks if the access type for a right is 'maintain' 
	 * 
	 * @return true if the right is found among the resolved function rights with access 'maintain', false otherwise 
	 * @exception ApiException 
	 * @exception ApiServerException
	 */
	public boolean checkAccessTypeFor(String rightUId) throws ApiException, ApiServerException, FrameworkException
	{
		Enumeration resFunctionRights = enumResolvedFunctionRightEntries();
		while (resFunctionRights.hasMoreElements())
		{
			RightEntry entry = (RightEntry) resFunctionRights.nextElement();
			// The first entry with a matching right decides the result. Later entries for the same
			// right are never looked at.
			if (rightUId.equals(entry.getRight().getUId()))
			{
				return entry.getAccessType() == 1;
			}
		}
		return false;
	}

	private Rights getCurrentRights() {
		// Workgroup mode takes precedence over deputy mode. The login rights apply only when
		// neither mode is set.
		return workGroupMode ? workgroupRights : deputyMode ? deputyRights : loginRights;
	}


	/**
	 * Liefert eine Aufzählung der momentan gültigen aufgelösten Funktionsrechte des
	 * angemeldeten Benutzers als Objekte der Klasse RightEntry.<br/>
	 * <br/>
	 * Die Zugriffsart jedes Funktionsrechts wird aus der Bit-Darstellung
	 * (intern bzw. extern) gelesen.
	 * Objektrechte werden nicht aufgelöst.
	 *
	 * @return Aufzählung von RightEntry
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumResolvedFunctionRightEntries() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumResolvedFunctionRightEntries - enter");
		return getCurrentRights().enumResolvedFunctionRightEntries();
	}

	/**
	 * Liefert eine Aufzählung der momentan gueltigen Rechte des angemeldeten
	 * Benutzers als Objekte der Klasse Right.
	 *
	 * @return Aufzaehlung von Right
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	protected Enumeration enumCurrentRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumCurrentRights - enter");
		return getCurrentRights().enumRights();
	}

	/**
	 * Setzt die Liste der momentan gueltigen Rechte. Diese Liste enthaelt
	 * Objekte der Klasse Right.
	 * Die alte Liste wird ersetzt.
	 * Falls <code>inputRights</code> null ist, wird eine leere Liste gesetzt.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	protected void setCurrentRights(List inputRights) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.setCurrentRights - enter - "+inputRights);
		getCurrentRights().setRights(inputRights);
	}

	/**
	 * Holt sich alle User aus dem zugehörigem AP Server, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 * @return Collection Alle gefundenen User als Collection
	 * @throws FrameworkException
	 * @throws ApiServerException
	 */
	public Collection searchUsers(String sql) throws ApiException, ApiServerException, FrameworkException
	{
		Collection users = new ArrayList();
		User user = new User(this);
		users = user.searchUsers(this,sql);
		return users;
	}

	/**
	 * Holt sich alle Workgroups, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 *
	 * @return Collection  Alle gefundenen Workgroups
	 * @throws FrameworkException
	 * @throws ApiServerException
	 */
	public Collection searchWorkGroups(String sql) throws FrameworkException, ApiException, ApiServerException
	{
		WorkGroup workgroup = new WorkGroup(this);
		return workgroup.searchWorkGroups(this, sql);
	}
	/**
	 * Holt sich alle Organisationen, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 *
	 * @return Collection  Alle gefundenen Organisationen
	 */
	public Collection searchOrganizations(String sql) throws FrameworkException, ApiException, ApiServerException
	{
		final Organization organization = new Organization(this);
		return organization.searchOrganizations(this, sql);
	}
	/**
	 * Holt sich alle Prozessklassen, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 *
	 * @return Collection  Alle gefundenen Prozessklassen
	 */
	public Collection searchProcessClasses(String sql)throws FrameworkException, ApiException, ApiServerException
	{
		ProcessClass processClass = new ProcessClass(this);
		return processClass.searchProcessClasses(this,sql,false);
	}
	/**
		 * Holt sich alle Prozesse, die dem übergebenen Statement
		 * entsprechen.
			 * @param sql String;
		 *
		 * @return Collection  Alle gefundenen Prozesse
		 */
		public Collection searchProcesses(String sql) throws FrameworkException, ApiException, ApiServerException
		{
			Process process = new Process(this);
			return process.searchProcesses(this,sql);
		}

	/**
	 * Holt sich alle User, Workgroups und Organisationen, die dem übergebenen
	 * Statement entsprechen, und schreibt sie in eine Liste.
	 * Fehler mit der Fehlernummer 6 werden dabei uebergangen.
	 * @param sql - String mit einem Statement
	 * @return Collection  Alle gefundenen Workgroups/User/Orgs
	 * @throws FrameworkException
	 * @throws ApiServerException
	 */
	public Collection searchParticipants (String sql) throws FrameworkException, ApiException, ApiServerException
	{
		Collection searchedParticipants = new ArrayList();

		User user = new User(this);
		try
		{
			Collection users = user.searchUsers(this, sql);
			searchedParticipants.addAll(users);
		}
		catch (FrameworkException e)
		{
			if (e.getErrno() != 6)
				throw (FrameworkException)e.fillInStackTrace();  
		}

		WorkGroup workGroup = new WorkGroup(this);
		try
		{
			Collection gruppen = workGroup.searchWorkGroups(this, sql);
			searchedParticipants.addAll(gruppen);
		}
		catch (FrameworkException e)
		{
			if (e.getErrno() != 6)
				throw (FrameworkException)e.fillInStackTrace();
		}

		Organization org = new Organization(this);
		try
		{
			Collection orgs = org.searchOrganizations(this, sql);
			searchedParticipants.addAll(orgs);
		}
		catch (FrameworkException e)
		{
			if (e.getErrno() != 6)
				throw (FrameworkException)e.fillInStackTrace();
		}
		return searchedParticipants;
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen Funktionsrechte des angemeldeten
	 * Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * Interne und externe Rechte werden auf ein und dieselbe Liste abgebildet.
	 * Objektrechte werden in diesem Aufruf nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumFunctionRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumFunctionRights - enter");
		List rights = new ArrayList();
		//Funktionsrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isFunctionRight())
				rights.add(right);
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen internen Funktionsrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich interne Rechte beruecksichtigt.
	 * Objektrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumInternalFunctionRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumInternalFunctionRights - enter");
		List rights = new ArrayList();
		//Interne Funktionsrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isFunctionRight() && right.isInternal())
			{
				rights.add(right);
			}
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen externen Funktionsrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich externe Rechte beruecksichtigt.
	 * Objektrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumExternalFunctionRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumExternalFunctionRights - enter");
		List rights = new ArrayList();
		//Externe Funktionsrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isFunctionRight() && ! right.isInternal())
			{
				rights.add(right);
			}
		}
        return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen Objektrechte des angemeldeten
	 * Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * Interne und externe Rechte werden auf ein und dieselbe Liste abgebildet.
	 * Funktionsrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiException 
	 * @throws ApiServerException 
	 */
	public Enumeration enumObjectRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumObjectRights - enter");
		List rights = new ArrayList();
		//Objektrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isObjectRight())
			{
				rights.add(right);
			}
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen internen Objektrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich interne Rechte beruecksichtigt.
	 * Funktionsrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumInternalObjectRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumInternalObjectRights - enter");
		List rights = new ArrayList();
		//Interne Objektrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isObjectRight() && right.isInternal())
			{
				rights.add(right);
			}
		}
        return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen externen Objektrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich externe Rechte beruecksichtigt.
	 * Funktionsrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Enumeration enumExternalObjectRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumExternalObjectRights - enter");
		List rights = new ArrayList();
		//Externe Objektrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isObjectRight() && ! right.isInternal())
			{
				rights.add(right);
			}
		}
        return Collections.enumeration(rights);
	}

	/**
	 * Sucht alle dem optionalen SQL Filter zutreffenden Rechte und liefert sie
	 * als Objekte der Klasse Right.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration findRights(String sqlFilter) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.findRights - enter - "+sqlFilter);

		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6030);
		ApiRecord rec = fun.getRecordDefinition();
		if (sqlFilter == null)
		{
			rec.addValue(46, "State = 0");
		}
		else
		{
			rec.addValue(46, "State = 0"+" AND ("+sqlFilter+")");
		}
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		List rights = new ArrayList();
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				String id = rec.getValue(102).asString();
				String name = rec.getValue(25).asString();
				String description = rec.getValue(76).asString();
				int intFlag = rec.getValue(103).asInt();
				boolean isInternal = (intFlag == 1);
				int functionRightPosition = rec.getValue(104).asInt();
				int objectRightPosition = rec.getValue(105).asInt();
				Right right = new Right(this,id,name,description,isInternal,functionRightPosition,objectRightPosition);
				rights.add(right);
			}
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Sucht alle dem optionalen SQL Filter zutreffenden Profile und liefert sie
	 * als Objekte der Klasse Profile.
	 *
	 * @return Aufzaehlung von Profile
	 * @throws FrameworkException
	 * @throws ApiException 
	 * @throws ApiServerException 
	 */
	public Enumeration findProfiles(String sqlFilter) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.findProfiles - enter");

		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6040);
		ApiRecord rec = fun.getRecordDefinition();
		if (sqlFilter == null)
		{
			rec.addValue(46, "State = 0");
		}
		else
		{
			rec.addValue(46, "State = 0"+" AND ("+sqlFilter+")");
		}
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		List profiles = new ArrayList();
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				int id = rec.getValue(108).asInt();
				String name = rec.getValue(25).asString();
				String description = rec.getValue(76).asString();
				String internalBitStr = rec.getValue(100).asString();
				String externalBitStr = rec.getValue(101).asString();
				int intFlag = rec.getValue(109).asInt();
				boolean isObjectProfile = (intFlag == 1);
				Profile profile = new Profile(this,id,name,description,isObjectProfile,internalBitStr,externalBitStr);
				profiles.add(profile);
			}
		}
		return Collections.enumeration(profiles);
	}

	/**
	 * Liefert für eine Session einen Enumerator auf die verfügbaren Datenpools für das Archivieren zurück.
	 * 
	 * @return Enumeration Alle verfügbaren Datenpools
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Enumeration enumArchiveDataPools( ) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumArchiveDataPools - enter");
		List archiveDataPool = new ArrayList();
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 550);
		ApiRecord rec = fun.getRecordDefinition();
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				String entry = rec.getValue(122).asString();
				archiveDataPool.add(entry);
			}
		}
		return Collections.enumeration(archiveDataPool);
	}

	/**
	 * Liefert für eine Session einen Datenpool für das Archivieren 
	 * zurück. 
	 * 
	 * @return String Datenpool
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public String getArchiveDataPool( int objId) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.getArchiveDataPool - enter");
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 550);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(135, objId );
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		String entry=null;
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			entry = rec.getValue(122).asString();
		}
		return entry;
	}

	/**
	 * Liefert den nächsten automatisch aktualisierten Zählerwert zum Zeitpunkt der Abfrage zurück. 
	 * 
	 * @param counterId ID des Zählers
	 * @param counterStartValue Startwert des Zählers
	 * @param incrementValue Schrittweite
	 * @param objectName Objektname
	 * @return Zählerwert 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public int getNextCounterValue(  int counterId, int counterStartValue, int incrementValue, String objectName )  throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.getNextCounterValue - enter - "+counterId+"; "+counterStartValue+"; "+incrementValue+"; "+objectName);
		int nextCounterValue=Integer.MIN_VALUE;
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 86);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(125, counterId );
		rec.addValue(126, counterStartValue);
		rec.addValue(127, incrementValue);
		rec.addValue(128, objectName);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			nextCounterValue = rec.getValue(129).asInt();
		}
		return nextCounterValue;
	}

	/**
	 * Liefert den nächsten manuell aktualisierten Zählerwert zum Zeitpunkt der Abfrage zurück. 
	 * 
	 * @param counterId ID des Zählers
	 * @param inputValue Zählerwert
	 * @param ascending true = aufsteigend; false = absteigend
	 * @param objectName Objektname
	 * @return Zählerwert 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public int getNextManualCounterValue( int counterId,  int inputValue, boolean ascending, String objectName )  throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.getNextManualCounterValue - enter - "+counterId+"; "+inputValue+"; "+ascending+"; "+objectName);
		int nextCounterValue=Integer.MIN_VALUE;
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 85);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(125, counterId );
		rec.addValue(130, inputValue);
		rec.addValue(131, (ascending?1:0));
		rec.addValue(128, objectName);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			nextCounterValue = rec.getValue(129).asInt();
		}
		return nextCounterValue;
	}

	/**
	 * Fuehrt eine Pruefung des uebergebenen Statements aus.<br/>
	 * <br/>
	 * @return Fehlertext des Servers, null wenn keiner geliefert wurde
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public String processDecisionQueryCheck (String queryStr)  throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.processDecisionQueryCheck - enter - "+queryStr);
		String errorText=null;
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6120);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(46, queryStr );
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			errorText = rec.getValue(132).asString();
		}
		return errorText;
	}

	/**
	 * Returns sub processes using a separate session on the root server,
	 * which is logged out afterwards.
	 */
	public void returnSubProcess() throws FrameworkException, ApiServerException, ApiException {
		Password pwd = new Password("<PASSWORD>");
		ApiServer srv = getApiServer().getRootApiServer();
		Session ses = null;
		try {
			ses = new Session(srv, 0, pwd);
			PIRelationElement.returnSubProcess(ses);
		} finally {
			if(ses != null) {
				try {
					ses.logout();
				} catch(Exception e) {
					//quiet
				}
			}
		}
	}
    
	private class Rights implements Serializable
	{
		/**
		 * binaere Rechte
		 */
		private String internalBitStr;
		private String externalBitStr;
		/**
		 * alle Rechte, ueber die die Positionen in den Bit-Strings gefunden werden
		 */
		private List rights;

		public Rights(ApiRecord rec) throws ApiException, ApiServerException, FrameworkException
		{
			internalBitStr = rec.getValue(100).asString();
			externalBitStr = rec.getValue(101).asString();
           
			if(log.isInfoEnabled()) {
				log.info("load rights = "+loadRights);
			}
			if(loadRights) {
			// Rechte laden...
				ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6030);
				rec = fun.getRecordDefinition();
				rec.addValue(46, "State = 0 AND Name like '%'");
				fun.addRecord(rec);
				ApiResult res = execute(fun);
				if (res != null)
				{
					ApiRecordSet rs = res.getRecordSet(-1);
					Enumeration enumR = rs.enumRecords();
					rights = new ArrayList();
					while (enumR.hasMoreElements())
					{
						rec = (ApiRecord)enumR.nextElement();
						String rightId = rec.getValue(102).asString();
						String name = rec.getValue(25).asString();
						String description = rec.getValue(76).asString();
						int intFlag = rec.getValue(103).asInt();
						boolean isInternal = (intFlag == 1);
						int functionRightPosition = rec.getValue(104).asInt();
						int objectRightPosition = rec.getValue(105).asInt();
						Right right = new Right(Session.this,rightId,name,description,isInternal,functionRightPosition,objectRightPosition);
						rights.add(right);
					}
				}
			}
		}
       
		public Enumeration enumResolvedFunctionRightEntries() throws ApiException, ApiServerException, FrameworkException
		{
			List resolvedFunctionRightEntries = new ArrayList();
			if ( rights == null )
				return Collections.enumeration(Collections.EMPTY_LIST);

			Iterator i = rights.iterator();
			while(i.hasNext())
			{
				Right right = (Right)i.next();
				if (right.isFunctionRight())
				{
					char accessType;
					RightEntry rightEntry;

					if (right.isInternal())
					{
						// interne Rechte...
						accessType = this.internalBitStr.charAt(right.getFunctionRightPosition() - 1);
						rightEntry = new RightEntry(Session.this,right,accessType);
						resolvedFunctionRightEntries.add(rightEntry);
					}
					else
					{
						// externe Rechte...
						accessType = this.externalBitStr.charAt(right.getFunctionRightPosition() - 1);
						rightEntry = new RightEntry(Session.this,right,accessType);
						resolvedFunctionRightEntries.add(rightEntry);
					}
				}
			}
			return Collections.enumeration(resolvedFunctionRightEntries);
		}
		public Enumeration enumRights()
		{
			return Collections.enumeration( rights == null ?
				Collections.EMPTY_LIST : rights);
		}

		public void setRights(List currentRights)
		{
			this.rights = new ArrayList( currentRights == null ?
				Collections.EMPTY_LIST : currentRights);
		}    
	}    
    

	/**
	 * Liefert das ApiSystem des ApiServers dieser Session.<br/>
	 *<br/>
	 *@return Das ApiSystem des ApiServers.
	 *@exception FrameworkException falls die Session keinen ApiServer hat.
	 */
	public ApiSystem getApiSystemSave() throws FrameworkException
	{
		ApiSystem apiSystem = null;
		ApiServer apiServer = this.getApiServer();
		if (apiServer != null)
		{
			apiSystem = apiServer.getApiSystem();
			return apiSystem;
		}
		throw new FrameworkException(30);
	}

	static void quietLogout(Session ses) {
		if(ses != null) {
			try {
				ses.logout();
			} catch(Throwable t) {
				log.warn(t, t);
			}
		}
	}
    


	/**
	 * Liest ein Stream-Objekt ein, welches ein Session-Objekt enthalten muss.
	 * Mit dem uebergebenen ApiServer werden die Attribute gesetzt, die
	 * nicht serialisiert werden.
	 *@param server ApiServer, der ab sofort fuer diese Session zustaendig
	 * ist.
	 *@param oin ObjectInputStream 
	 *@return Session
	 */
	public static Session readObject(ApiServer server, ObjectInputStream oin) throws IOException, ClassNotFoundException, ApiServerException, ApiException
	{
		java.lang.Object obj = oin.readObject();
		if(!(obj instanceof Session))
			throw new IllegalArgumentException("the object-input-stream doesn't contain a Session, but "+
				(obj == null ? "null" : "a \""+obj.getClass()+"\""));
		Session ses = (Session) obj;
		ses.server = server;
		ses.acd = server.getCallDefinitions();
		ses.btc = server.getBuildTimeCache();
		ses.currentActor = null;
		ses.processClassIsAppliableList=null;
		ses.processIsAppliableList=null;
		server.registerSession(ses);
		return ses;
	}
    
    
	/**
	 * Bequemlichkeitsmethode, liest die Session ein und ordnet sie einem
	 * verfuegbaren ApiServer-Clone zu.
	 *
	 *@return Session 
	 */
	public static Session readObject(ApiServers servers, ObjectInputStream oin) throws IOException, ApiServerException, ApiException, ClassNotFoundException, FrameworkException
	{
		return readObject(servers.getAvailableServerClone(), oin);
	}
}
