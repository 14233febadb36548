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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class Right
 * <p>
 * This class simulates a right within the system. This rights exists in the
 * system and the access to it will be validated on basis of the
 * attribut/value pairs in this class.
 */
public class Right extends WriteableObject implements Serializable
{
	/**
	 * For logging info
	 */
	private static final Log log = LogFactory.getLog(Right.class);

	// -----------------------------------------------------------------------//
	// all instance variables are default initialized so maintenance process
	// can recognice these values
	// instance variable for Right
	private String name = null;
	private String description = null;
	private int functionRightPosition = Integer.MIN_VALUE;
	private int objectRightPosition = Integer.MIN_VALUE;
	private boolean isInternal = false;
	private boolean isFunctionRight = false;
	private boolean isObjectRight = false;

	// -----------------------------------------------------------------------//
	// --- STATIC Rights

	public static final String WI_PI_GET = "1C25A4EA-25CE-CEA4-A4C4-F99FEAF63633";
	public static final String WI_DELEGATE_TO = "0A468D4B-46AE-AE8D-8D8C-18B34BECD628";
	public static final String WI_RELEASE_TO = "E6859B22-85BA-BA9B-9B40-1ACD2233850F";
	public static final String WI_RESTART = "89DE8ECC-DE97-978E-8E1E-2278CC9902A2";
	public static final String WI_SEND_CC_TO = "A9189CBF-187F-7F9C-9CBA-2760BF71035D";
	public static final String WI_SEARCH = "4F91B76D-91E7-E7B7-B700-53FA6DE31D75";
	public static final String WI_START_PROCESS_OBJECT = "6AB898C4-B8E7-E798-9841-39DDC44DD314";

	public static final String PI_CREATE = "ADB98F8F-B9E3-E38F-8F7B-4DF48FCCF8CC";
	public static final String PI_GET_HISTORY = "D51480A5-14A7-A780-8001-47FEA5F4D16F";
	public static final String PI_GET_PRIVILIGES = "4D818896-8152-5288-885B-E2F296176268";
	public static final String PI_GET_DOCUMENTS = "794AAD46-4AF5-F5AD-AD43-16AD46131BE7";
	public static final String PI_OPERATE_PRIVILEGES = "CAC38980-C3FD-FD89-89BE-CA95801AAFA7";
	public static final String PI_OPERATE = "0648A257-48E1-E1A2-A290-04BB57E43A71";
	public static final String PI_DELETE = "C72AA0E7-2A07-07A0-A0A9-AB81E7A79B8C";
	public static final String PI_LOGICAL_DELETE = "C72AA0E7-2A07-07A0-A0C9-AB81E7A79B8C";
	public static final String PI_PREDEFINE_PARTICIPANT = "990ABE12-0AAF-AFBE-BEFB-6AF9128C0A39";
	public static final String PI_CHANGE_PROCESS_PROCESSCLASS = "3318A88A-186A-6AA8-A82D-D55E8A4D3476";

	public static final String PI_CREATE_TIMER = "8DAE9A8D-AE6B-6B9A-9A01-278E8D296F01";
	public static final String PI_OPERATE_ACTIVE_TIMER = "FB59B811-5999-99B8-B867-4AC411F83852";
	public static final String PI_DELETE_TIMER = "68108FC9-1094-948F-8FD8-159CC9DE63F8";

	public static final String PI_OPERATE_REFERENCES = "5B3C9C96-3CDB-DB9C-9C40-16A19614F7D2";

	public static final String PI_SEARCH = "9C8FAE18-8FCE-CEAE-AE3B-B3D018CEA4B7";

	/**
	 * System rights.
	 */
	public static final String SP_OPERATE_HISTORY_EVENT_TYPE = "D6E08424-E004-0484-843A-45B324C0FA52";
	public static final String SP_OPERATE_PROCESS_DEFINITIONS = "F488A390-8868-68A3-A314-384390DC79A5";
	public static final String SP_OPERATE_PROCESS_CLASSES = "A27CAEDB-7C06-06AE-AE6F-A5D4DBCFD000";
	public static final String SP_OPERATE_CUSTOM_ATTRIBUTE = "D566A57A-669F-9FA5-A52C-EDED7A084659";

	public static final String SP_GET_DMS_CONTAINER = "1550B098-5088-88B0-B045-C90598DC7F94";
	public static final String SP_CREATE_DMS_CONTAINER = "35DFA59C-DF5C-5CA5-A545-2D6D9C40DED2";
	public static final String SP_OPERATE_DMS_STORE = "A970B274-701D-1DB2-B217-6794745F4B2F";
	public static final String SP_OPERATE_APPLICATION_DATA = "3EC5BDB9-C5D3-D3BD-BD73-98BFB9942D8B";
	public static final String SP_OPERATE_PARTICIPANTS = "1F119D98-11BA-BA9D-9DED-117B982D8541";
	public static final String SP_OPERATE_ON_RIGHT_AND_PROFILE_DEFINITIONS = "F8F889DC-F8D6-D689-893D-D046DC1C6C23";
	public static final String SP_OPERATE_ON_REFERENCE_DEFINITIONS = "5A22B429-2297-97B4-B4FA-C4072931AFAC";
	public static final String SP_OPERATE_ON_TEMPLATES_AND_METHODS = "E577AAD4-77FB-FBAA-AA0B-07DBD4B02181";

	/*
	 * Document functions
	 */
	/***
	 * Dokument anlegen 48D88ACA-D802-028A-8A9C-3D95CA13F1BB
	 */
	public static final String DOC_CREATE = "48D88ACA-D802-028A-8A9C-3D95CA13F1BB";
	/***
	 * Dokument suchen 2F3BB2E5-3BC8-C8B2-B278-6EE5E52ADD30
	 */
	public static final String DOC_SEARCH = "2F3BB2E5-3BC8-C8B2-B278-6EE5E52ADD30";
	/***
	 * Dokument operieren 7241AE46-41FC-FCAE-AE10-9BDE46AFFCA5
	 */
	public static final String DOC_OPERATE = "7241AE46-41FC-FCAE-AE10-9BDE46AFFCA5";
	/***
	 * Dokument löschen 3E37B893-3734-34B8-B8D8-4FBD9397163F
	 */
	public static final String DOC_DELETE = "3E37B893-3734-34B8-B8D8-4FBD9397163F";
	/***
	 * Dokument logisch löschen 3E37B893-3734-34B8-B8A8-4FBD9397163F
	 */
	public static final String DOC_LOGICAL_DELETE = "3E37B893-3734-34B8-B8A8-4FBD9397163F";
	/***
	 * Dokumentberechtigungen abfragen CBCB8DB9-CBDE-DE8D-8D86-0480B97DD69A
	 */
	public static final String DOC_GET_PRIVILEGES = "CBCB8DB9-CBDE-DE8D-8D86-0480B97DD69A";
	/***
	 * Dokumentberechtigungen ändern 7A1183FB-11AC-AC83-8356-4B48FB2089AD
	 */
	public static final String DOC_OPERATE_PRIVILEGES = "7A1183FB-11AC-AC83-8356-4B48FB2089AD";

	/*
	 * Rights for Artus
	 */

	/** Registratur: Geschäftsfälle listen (keine ID in Artus bekannt!) */
	public static final String REG_BUSINESS_CASE_LIST = "F5C0B8A0-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Mehrfachbearbeitung Metadaten (keine ID in Artus bekannt!)
	 */
	public static final String REG_MULTIPLE_MD_EDITING = "F5C0B8A1-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Passwort ändern (keine ID in Artus bekannt!)
	 */
	public static final String REG_CHANGE_PASSWORD = "F5C0B8A2-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Aufschubliste (keine ID in Artus bekannt!)
	 */
	public static final String REG_SUSPENSION_LIST = "F5C0B8A3-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Registrieren im Posteingangsjournal (keine ID in Artus
	 * bekannt!)
	 */
	public static final String REG_RO_JOURNAL_REGISTER = "F5C0B8A4-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Registratur (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO = "F5C0B8A6-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Dokument anlegen (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_DOCUMENT_CREATE = "F5C0B8A7-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Dokument löschen (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_DOCUMENT_DELETE = "F5C0B8A8-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Dokument weiterleiten (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_DOCUMENT_FORWARD = "F5C0B8A9-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Dokument drucken (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_DOCUMENT_PRINT = "F5C0B8AA-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Browse & Scan (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_BROWSE_AND_SCAN = "F5C0B8C0-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Geschäftsfall anlegen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_BC_CREATE = "F5C0B8AD-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Geschäftsfall löschen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_BC_DELETE = "F5C0B8AC-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Konstellation anlegen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_C_CREATE = "F5C0B8AB-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Konstellation löschen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_C_DELETE = "F5C0B8AE-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Untergeordneter Geschäftsfall anlegen (keine ID in Artus
	 * bekannt!)
	 */
	public static final String REG_WL_SUBORDINATED_CREATE = "F5C0B8AF-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Geschäftsfall umklassifizieren (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_PI_RECLASSIFY = "F5C0B8B0-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Geschäftsfall weiterleiten (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_PI_FORWARD = "F5C0B8B1-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Referenz anlegen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_PI_CREATE_REFERENCE = "F5C0B8B2-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Mehrfachbearbeitung Metadaten (Geschäftsfall) (keine ID in
	 * Artus bekannt!)
	 */
	public static final String REG_WL_PI_MBAN = "F5C0B8B3-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Dokument anlegen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_CREATE = "F5C0B8B4-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Dokument löschen (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_DELETE = "F5C0B8B5-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Dokument importieren (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_IMPORT = "F5C0B8B6-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Dokument exportieren (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_EXPORT = "F5C0B8B7-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Dokument drucken (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_PRINT = "F5C0B8B8-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Dokumentvorlage ändern (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_CHANGE_TEMPLATE = "F5C0B8B9-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Referenz anlegen (Dokument) (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_CREATE_REFERENCE = "F5C0B8BA-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Mehrfachbearbeitung Metadaten (Dokument) (keine ID in Artus
	 * bekannt!)
	 */
	public static final String REG_WL_DOCUMENT_MBAN = "F5C0B8BB-4316-11d6-A635-0050BA2393D4";
	/**
	 * Worklist: Browse & Scan (keine ID in Artus bekannt!)
	 */
	public static final String REG_WL_BROWSE_AND_SCAN = "F5C0B8BF-4316-11d6-A635-0050BA2393D4";

	/**
	 * Zugriff auf den Punkt "Metadatenverwaltung"
	 */
	public static final String SP_METADATA_ADMINISTRATION = "ED6D73A1-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Zugriff auf den Punkt "Suchfelder"
	 */
	public static final String SP_SEARCH_ADMINISTRATION = "ED6D73A2-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Zugriff auf den Punkt "Ergebnislisten"
	 */
	public static final String SP_RESULT_LIST_ADMINISTRATION = "ED6D73A3-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Zugriff auf den Punkt "Konfiguration" (Gruppe "Administration")
	 */
	public static final String SP_CONFIG_DATA_ADMINISTRATION = "ED6D73A4-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Zugriff auf den Punkt "Registraturobjekte"
	 */
	public static final String SP_RO_ADMINISTRATION = "ED6D73A5-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Zugriff auf den Punkt "OE-Verwaltung"
	 */
	public static final String SP_ON_ADMINISTRATION = "ED6D73A6-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Zugriff auf den Punkt "Stichwörterverwaltung"
	 */
	public static final String SP_KEYWORD_ADMINISTRATION = "ED6D73A7-9E93-4c5c-80F1-891487DA2525";
	/*
	 * Adressverwaltung
	 */
	/**
	 * Zugriff auf den Punkt "Adressverwaltung" (Gruppe "Administration")
	 */
	public static final String SP_ADRESSES_ADMINISTRATION = "ED6D73A8-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Adressen: Globale Adressen
	 */
	public static final String SP_ADRESSES_GLOBAL = "ED6D73AD-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Adressen: OE zugehörige Adressen
	 */
	public static final String SP_ADRESSES_OE_RELATED = "ED6D73AE-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Adressen: Private Adressen
	 */
	public static final String SP_ADRESSES_PRIVATE = "ED6D73AF-9E93-4c5c-80F1-891487DA2525";

	/**
	 * OfficeClient: "Im Ablauf speichern" verwenden
	 */
	public static final String OFFICE_DMS_SAVE_DOCUMENT = "ED6D73B2-9E93-4c5c-80F1-891487DA2525";
	/**
	 * OfficeClient: Eingangsstelle verwenden
	 */
	public static final String OFFICE_EINGANGSSTELLE = "ED6D73B3-9E93-4c5c-80F1-891487DA2525";
	/**
	 * OfficeClient: Worklist verwenden
	 */
	public static final String OFFICE_WL = "ED6D73B4-9E93-4c5c-80F1-891487DA2525";
	/**
	 * Registratur: Dokument importieren (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_IMPORT_DOCUMENT = "F5C0B8BC-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Dokument exportieren (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_EXPORT_DOCUMENT = "F5C0B8BD-4316-11d6-A635-0050BA2393D4";
	/**
	 * Registratur: Dokumentvorlage ändern (keine ID in Artus bekannt!)
	 */
	public static final String REG_RO_CHANGE_DOCUMENT_TEMPLATE = "F5C0B8BE-4316-11d6-A635-0050BA2393D4";

	/**
	 * OFFICE: Neu Scriptingengine
	 */
	public static final String SP_SCRIPTING_ENGINE = "B65CC960-7F69-11d6-A66D-0050BA2393D4";
	/**
	 * Document: Dokument einfrieren (keine ID in Artus bekannt!)
	 */
	public static final String DOC_FREEZE = "DB495D9B-0E21-4060-9E3D-F1CC4D724800";

	/**
	 * WSDL-Interface: Verwaltung der Aufgaben (Task Administration Repository)
	 */

	public static final String FWS_TASK_REPOSITORY = "470EA70A-739D-4d37-9A47-86177BA29A5D";
	/**
	 * WSDL-Interface: Verwaltung der Bearbeitergruppen und Vertreter-Identifikation
	 */
	public static final String FWS_ACTOR_GROUP_REPOSITORY = "470EA70B-739D-4d37-9A47-86177BA29A5D";
	/**
	 * WSDL-Interface: Zugriff auf die Vordefinierten Laufwege
	 */
	public static final String FWS_PREDEFINED_ROUTES = "470EA70C-739D-4d37-9A47-86177BA29A5D";
	/**
	 * WSDL-Interface: Administrationszugriff auf die Gruppen des Task-Repository
	 */
	public static final String FWS_TASK_GROUP_REPOSITORY = "470EA70D-739D-4d37-9A47-86177BA29A5D";
	/**
	 * WSDL-Interface: Zugriff auf die vordefinierten Tasks
	 */
	public static final String FWS_DEFAULT_TASKS = "470EA70E-739D-4d37-9A47-86177BA29A5D";
	/**
	 * Artus GUI: Zugriff auf die Administration der Serviceliste
	 */
	public static final String SP_WL_FOLDER_ADMINISTRATION = "470EA70F-739D-4d37-9A47-86177BA29A5D";
	/**
	 * Artus GUI: Zugriff auf den Punkt 'Öffentliche Stichworte verwenden'
	 */
	public static final String SP_PUBLIC_RECORDING = "470EA711-739D-4d37-9A47-86177BA29A5D";
	/**
	 * Signieren eines Dokuments
	 */
	public static final String DOC_SIGN = "470EA712-739D-4d37-9A47-86177BA29A5D";

	/**
	 * Artus GUI: Zugriff auf die Verwaltung der Feiertage
	 */
	public static final String SP_PUBLIC_HOLIDAYS_ADMINISTRATION = "ED6D73A9-9E93-4c5c-80F1-891487DA2525";

	/**
	 * Artus GUI: Zugriff auf den Punkt 'CSD Administration'
	 */
	public static final String SP_CSD_ADMINISTRATION = "ED6D73AA-9E93-4c5c-80F1-891487DA2525";

	/**
	 * Artus GUI: Anzeige der Lizenzinformationen
	 */
	public static final String SP_VIEW_LICENSINFO = "ED6D73AB-9E93-4c5c-80F1-891487DA2525";

	/**
	 * Artus GUI: Zugriff auf den Punkt 'Skriptverwaltung Administration'
	 */
	public static final String SP_SCRIPTS_ADMINISTRATION = "ED6D73AC-9E93-4c5c-80F1-891487DA2525";

	/**
	 * Right to change the confidential level of users
	 */
	public static final String CHANGE_CONFIDENTIAL_LEVEL_OF_USERS = "686A6D87-DF30-724C-9062-9011CF75250A";
	// -----------------------------------------------------------------------//

	// external API definitions to read, create, update and delte a right
	// to read, create, update and delte a right
	private final static int RIGHT_SEARCH = 6030;
	private final static int RIGHT_ADD = 6031;
	private final static int RIGHT_DELETE = 6032;
	private final static int RIGHT_UPDATE = 6033;

	// Constants for block and slots definitions
	private final static int UNNAMED = -1;
	private final static int RIGHT_ID = 1;
	private final static int STATEMENT = 2;
	private final static int IS_INTERNAL = 3;
	private final static int NAME = 4;
	private final static int DESCRIPTION = 5;
	private final static int BITPOSITION_FUNCTION_RIGHT = 6;
	private final static int BITPOSITION_OBJECT_RIGHT = 7;
	private final static int IS_FUNCTION_RIGHT = 8;
	private final static int IS_OBJECT_RIGHT = 9;
	private final static int RECEIVE = 10;
	private final static int STATE = 11;
	static
	{
		//-------------------------------------------------------------------//
		// define a Right for read access
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(RECEIVE, "1", 3, false));
		sndSlots.add(new ApiSlot(STATEMENT, null, 1, false));
		List sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		List rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(RIGHT_ID, null, 1, false));
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
		rcvSlots.add(new ApiSlot(IS_INTERNAL, null, 3, false));
		rcvSlots.add(new ApiSlot(BITPOSITION_FUNCTION_RIGHT, null, 3, false));
		rcvSlots.add(new ApiSlot(BITPOSITION_OBJECT_RIGHT, null, 3, false));
		rcvSlots.add(new ApiSlot(STATE, null, 3, "\r\n", false));
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));
		ApiDefinition definition = new ApiDefinition(2, "Right", RIGHT_SEARCH, false, sndBlocks,
				rcvBlocks);
		addDefinition(definition);
		//-------------------------------------------------------------------//
		// define a Right for delete operation
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(RIGHT_ID, null, 1, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "Right", RIGHT_DELETE, sndSlots, rcvSlots);
		addDefinition(definition);
		//-------------------------------------------------------------------//
		// define a Right for add operation
		sndSlots = new ArrayList();
		// It is not possible to send the id for a new created object !!
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		sndSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
		sndSlots.add(new ApiSlot(IS_FUNCTION_RIGHT, "0", 3, false));
		sndSlots.add(new ApiSlot(IS_OBJECT_RIGHT, "0", 3, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(RIGHT_ID, null, 1, false));
		definition = new ApiDefinition(2, "Right", RIGHT_ADD, sndSlots, rcvSlots);
		addDefinition(definition);
		//-------------------------------------------------------------------//
		// define a Right for update operation
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(RIGHT_ID, null, 1, false));
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		sndSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "Right", RIGHT_UPDATE, sndSlots, rcvSlots);
		addDefinition(definition);
	}

	// -----------------------------------------------------------------------//

	/**
	 * Class Right<br>
	 * Constructor when session are given.
	 * 
	 * @param session
	 */
	public Right(Session session)
	{
		super(session);
	}

	/**
	 * Class Right<br>
	 * Constructor with right id, used by session class.
	 * 
	 */
	public Right(Session session, String rightId)
	{
		super(session);
		setId(rightId);
	}

	/**
	 * Class Right<br>
	 * Constructor with right id and all attributes; the right is marked as
	 * already read from the database.
	 * 
	 */
	protected Right(Session session, String rightId, String name, String description, boolean isInternal,
			int functionRightPosition, int objectRightPosition)
	{
		super(session);
		setId(rightId);
		this.name = name;
		this.description = description;
		if (functionRightPosition > 0) isFunctionRight = true;
		else isFunctionRight = false;
		if (objectRightPosition > 0) isObjectRight = true;
		else isObjectRight = false;
		this.functionRightPosition = functionRightPosition;
		this.objectRightPosition = objectRightPosition;
		this.isInternal = isInternal;
		setState(3);
	}

	// -----------------------------------------------------------------------//

	/**
	 * Method toString<br>
	 * This method overrides the default in the Object class to produce readable
	 * information about the current object instance. If all is well, the string
	 * generated by this method contains the record id used to connect this object
	 * to the corresponding record. For readability this method returns a string
	 * which consists of the class and the unique id for this instance.<br>
	 * <br>
	 * Afterwards or in the instance where uid is not available it`s use the
	 * default toString from the superclass.
	 * 
	 * @return Class and the instance UID for this object
	 */
	@Override
	public String toString()
	{
		try
		{
			return (this.getClass().getName() + "-" + getUId());
		}
		catch (Exception ex)
		{
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Method getDB<br>
	 * This method send the necessary calls to API to get a reader function with the
	 * given UID as parameter.
	 * 
	 * @param action
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 * @throws FrameworkException
	 */
	@Override
	void getDB(int action) throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Right", RIGHT_SEARCH);
		ApiRecord rec = fun.getRecordDefinition();
		// quotes inside the id are doubled so they cannot end the literal
		rec.addValue(STATEMENT, "ID like '" + String.valueOf(getUId()).replace("'", "''") + "'");
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res == null) throwInvalidObjectId();
		ApiRecordSet rs = res.getRecordSet(UNNAMED);
		Enumeration enumR = rs.enumRecords();
		// this is specific for each read method but in this case we expect
		// only one record as result of query
		rec = (ApiRecord) enumR.nextElement();
		if (isUpdatePending())
		{
			if (name == null) name = rec.getValue(NAME).asString();
			if (description == null) description = rec.getValue(DESCRIPTION).asString();
			if (functionRightPosition == Integer.MIN_VALUE) functionRightPosition = rec.getValue(BITPOSITION_FUNCTION_RIGHT)
					.asInt();
			if (objectRightPosition == Integer.MIN_VALUE) objectRightPosition = rec.getValue(BITPOSITION_OBJECT_RIGHT)
					.asInt();
		}
		else
		{
			this.name = rec.getValue(NAME).asString();
			this.description = rec.getValue(DESCRIPTION).asString();
			this.functionRightPosition = rec.getValue(BITPOSITION_FUNCTION_RIGHT).asInt();
			this.objectRightPosition = rec.getValue(BITPOSITION_OBJECT_RIGHT).asInt();
		}
		isInternal = (rec.getValue(IS_INTERNAL).asInt() == 1) ? true : false;
		if (functionRightPosition > 0) isFunctionRight = true;
		else isFunctionRight = false;
		if (objectRightPosition > 0) isObjectRight = true;
		else isObjectRight = false;
		setId(rec.getValue(RIGHT_ID).asString());
		setIState(0);
		setState(3);
	}

	/**
	 * Method createDB<br>
	 * This method sends a create request (add call) to API.
	 * 
	 * @throws FrameworkException
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 */
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException
	{
		if (name == null) throw new ApiException(107, "name is required!");
		if ((isFunctionRight == false) && (isObjectRight == false))
			throw new ApiException(107, "type functionRight or objectRight is required!");
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Right", RIGHT_ADD);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(NAME, name);
		rec.addValue(DESCRIPTION, description);
		if (isFunctionRight) rec.addValue(IS_FUNCTION_RIGHT, 1);
		else rec.addValue(IS_FUNCTION_RIGHT, 0);
		if (isObjectRight) rec.addValue(IS_OBJECT_RIGHT, 1);
		else rec.addValue(IS_OBJECT_RIGHT, 0);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			setId(rec.getValue(RIGHT_ID).asString());
			setIState(0);
		}
		updateCurrentRights();
	}

	/**
	 * Method updateDB<br>
	 * This method is used to update a right
	 * 
	 * @throws FrameworkException
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 */
	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Right", RIGHT_UPDATE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(RIGHT_ID, getUId());
		rec.addValue(NAME, name);
		rec.addValue(DESCRIPTION, description);
		fun.addRecord(rec);
		execute(fun);
		updateCurrentRights();
	}

	/**
	 * Method deleteDB<br>
	 * This method is used to delete a right
	 * 
	 * @return true if record was deleted from disk.
	 * @throws FrameworkException
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 * 
	 */
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Right", RIGHT_DELETE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(RIGHT_ID, getUId());
		fun.addRecord(rec);
		execute(fun);
		name = null;
		description = null;
		functionRightPosition = Integer.MIN_VALUE;
		objectRightPosition = Integer.MIN_VALUE;
		isInternal = false;
		isFunctionRight = false;
		isObjectRight = false;
		setId(null);
		setIState(2);
		updateCurrentRights();
		return true;
	}

	/**
	 * Method undeleteDB<br>
	 * This method is used to undelete records.
	 * 
	 * @throws FrameworkException
	 */
	@Override
	void undeleteDB() throws FrameworkException
	{
		throwMethodNotImplemented("undeleteDB()");
	}

	// -------------------------------------------------------------------//
	// --- Right specific methods ------------------------------------------//
	// -------------------------------------------------------------------//

	/**
	 * Method getName<br>
	 * This method returns a changed name from the item or reads the item from disk
	 * 
	 * @return String containing the value of attribute NAME
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 * @throws FrameworkException
	 */
	public String getName() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(name);
		return name;
	}

	/**
	 * Method setName<br>
	 * This method changes the attribute NAME
	 * 
	 * @param name
	 *            The name to be changed
	 * @throws FrameworkException
	 */
	public void setName(String name) throws FrameworkException
	{
		mutator();
		this.name = name;
	}

	/**
	 * Method getDescription<br>
	 * This method returns a changed description from the item or reads the item
	 * from disk
	 * 
	 * @return String containing the description
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 * @throws FrameworkException
	 */
	public String getDescription() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(description);
		return description;
	}

	/**
	 * Method setDescription<br>
	 * This method changes the attribute DESCRIPTION
	 * 
	 * @param description
	 *            New description
	 * @throws FrameworkException
	 */
	public void setDescription(String description) throws FrameworkException
	{
		mutator();
		this.description = description;
	}

	/**
	 * Method getFunctionRightPosition<br>
	 * This method returns the bit position of the function right or reads the item
	 * from disk
	 * 
	 * @return int containing the functionRightPosition
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 * @throws FrameworkException
	 */
	public int getFunctionRightPosition() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(functionRightPosition);
		return functionRightPosition;
	}

	/**
	 * Method getObjectRightPosition<br>
	 * This method returns the bit position of the object right or reads the item
	 * from disk
	 * 
	 * @return int containing the objectRightPosition
	 * @throws ApiException
	 *             API Exception
	 * @throws ApiServerException
	 *             API Server Exception
	 * @throws FrameworkException
	 */
	public int getObjectRightPosition() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(objectRightPosition);
		return objectRightPosition;
	}

	/**
	 * Method isInternal<br>
	 * This method returns a info whether the right is internal or not.
	 * 
	 * @return true if this right is internal
	 */
	public boolean isInternal()
	{
		return (isInternal);
	}

	/**
	 * Method isFunctionRight<br>
	 * This method returns a info whether the right is a function right or not.
	 * 
	 * @return true if this right is function right
	 */
	public boolean isFunctionRight()
	{
		return (isFunctionRight);
	}

	/**
	 * Method setFunctionRight<br>
	 * This method sets the value set to a valid boolean value.
	 * 
	 * @param isFunctionRight
	 * @throws FrameworkException
	 */
	public void setFunctionRight(boolean isFunctionRight) throws FrameworkException
	{
		mutator();
		this.isFunctionRight = isFunctionRight;
	}

	/**
	 * Method isObjectRight<br>
	 * This method returns info whether the right is an object right or not.
	 * 
	 * @return true if this object is a ObjectRight
	 */
	public boolean isObjectRight()
	{
		return (isObjectRight);
	}

	/**
	 * Method setObjectRight<br>
	 * This method sets whether the right is an object right.
	 * 
	 * @param isObjectRight
	 * @throws FrameworkException
	 */
	public void setObjectRight(boolean isObjectRight) throws FrameworkException
	{
		mutator();
		this.isObjectRight = isObjectRight;
	}

	/**
	 * Method updateCurrentRights<br>
	 * This method updates the current rights inside the session from loged in user
	 * (Reminder, this object must be responsible for a loged in user to be able to
	 * use the method)
	 * 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	@SuppressWarnings("unchecked")
	private void updateCurrentRights() throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();
		List<Right> rights = new ArrayList<Right>();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Right", RIGHT_SEARCH);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(STATEMENT, "State = 0 AND Name like '%'");
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord) enumR.nextElement();
				String UId = rec.getValue(RIGHT_ID).asString();
				String name = rec.getValue(NAME).asString();
				String description = rec.getValue(DESCRIPTION).asString();
				int functionRightPosition = rec.getValue(BITPOSITION_FUNCTION_RIGHT).asInt();
				int objectRightPosition = rec.getValue(BITPOSITION_OBJECT_RIGHT).asInt();
				boolean isInternal = (rec.getValue(IS_INTERNAL).asInt() == 1) ? true : false;
				Right right = new Right(getSession(), UId, name, description, isInternal, functionRightPosition,
						objectRightPosition);
				rights.add(right);
			}
		}
		getSession().setCurrentRights(rights);
	}
}
