package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.DateTime;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serializable session state. Fields marked transient (server, currentActor, btc, acd and the two
 * applicability lists) are not written on serialization and come back null after deserialization,
 * so code must not assume they survive a round trip; the id, mode and rights fields do survive.
 */
public class Session implements Serializable
{
    /**
     * The class object is looked up once through the static field and cached there; later loads of
     * the logger reuse it instead of resolving the class by name again.
     */
    private static final Log log = LogFactory.getLog(Session.class$com$ser$wfl$framework$obj$Session == null ? (Session
        .class$com$ser$wfl$framework$obj$Session = class$("com.sytavia.wfl.framework.obj.Session")) : Session.class$com$ser$wfl$framework$obj$Session);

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

    /**
     * Cached class object of this class, filled on first use.
     */
    static Class class$com$ser$wfl$framework$obj$Session;
}
