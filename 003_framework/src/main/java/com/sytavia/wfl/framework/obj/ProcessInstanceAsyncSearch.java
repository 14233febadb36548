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
import com.sytavia.wfl.framework.base.DateException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.TimeException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Objekt-Wrapper um einen asynchronen Suchauftrag der Workflow-Engine für Vorgänge.
 * Die Suchkriterien werden als Regeltext an den Server gesendet; der Auftrag wird
 * über die Request-Group-Id bzw. die Request-Id referenziert.
 */
public class ProcessInstanceAsyncSearch extends ProcessInstanceSearch
{
    /**
     * Logger für Debugzwecke
     */
    private static final Log log = LogFactory.getLog(ProcessInstanceAsyncSearch.class);

    /**
     * Titel der durchzuführenden Suche
     */
    private String searchTitle = null;
    
    /**
     * ID der Asunchronen Suchanfrage.
     */
    private int requestGroupId = Integer.MIN_VALUE;
    
    /** 
     * Zustand der Suche. 
     */
    private int state = Integer.MIN_VALUE;
    
    /**
     * ErrorNo (Erfolg/Misserfolg) am asynchronen Auftrag
     */
    private int errno = Integer.MIN_VALUE;
    
    /**
     * Dateiname der RFR-Datei
     */
    private String ruleFile = null;
    
    /**
     * Suchanfrage wurde an Server gesendet
     */
    public static final int REQUEST_STARTED = 0;
    /**
     * Suche wird ausgeführt
     */
    public static final int IN_PROGRESS = REQUEST_STARTED + 1;
    /**
     * Suche ist abgeschlossen
     */
    public static final int COMPLETED = REQUEST_STARTED + 2;
    /**
     * Zustand der Suche wurde gesehen
     */
    public static final int STATE_SEEN = REQUEST_STARTED + 3;
    /**
     * Ergebnis der Suche wurde gesehen
     */
    public static final int RESULT_SEEN = REQUEST_STARTED + 4;
    /**
     * Fehler beim Suchauftrag
     */
    public static final int REQUEST_ERROR = REQUEST_STARTED + 5;
     
    /** 
     * Function zum setzen der Suchkriterien.      
     */
    private static final int SEARCH_REQUEST_SET = 470;
    
    /** 
     * Function zum lesen der 
     * - Group-Id für laufende und bereits gefundene Anfragen
     * - RequestId mit der auf die Suchkriterien referenziert wird
     */
    private static final int SEARCH_REQUEST_LIST = 471;
    
    /** 
     * Funktion zum lesen der Suchkriterien
     */
    private static final int SEARCH_REQUEST_GET = 472;
    
    /** 
     * Funktion zum löschen der Suchkriterien 
     */
    private static final int SEARCH_REQUEST_DEL = 474;

    /** 
     * Function zum setzen des Suchauftrag-Titels      
     */
    private static final int SEARCH_REQ_TITLE_SET = 476;
    
    /** 
     * Function zum lesen des Suchauftrag-Titels      
     */
    private static final int SEARCH_REQ_TITLE_GET = 477;

    /** 
     * Identifiziert den Anfragenden
     */
    private static final int ACTOR_ID = 1;
    
    /** 
     * Identifiziert den Typ des Suchauftrags.
     */
    private static final int SEARCH_TYPE = 2;
    
    /** 
     * Platzhalter-Slot.
     */
    private static final int DUMMY = 3;
    
    /** 
     * Suchregel
     */
    private static final int SEARCH_RULE = 4;
    
    /** 
     * ID der Suchanfrage     
     */
    private static final int REQUEST_GRP_ID = 5;    
    
    /** 
     * MasterAnfrage Id
     */
    private static final int REQUEST_ID = 6;
    
    /** 
     * Mandant (=Domain).
     */
    private static final int DOMAIN = 7;
    
    /** 
     * Ressourcendefinition (=Domain). 
     */
    private static final int RES_DOMAIN = 8;
    
    /** 
     * Ressourcendefinition (= Domainname). 
     */
    private static final int RES_DOMAIN_NAME = 9;
    
    /** 
     * Ressourcendefinition (= Node). 
     */
    private static final int RES_NODE = 10;
    
    /** 
     * Fehlernummer.
     */
    private static final int RES_ERRNO = 11;
    
    /** 
     * Startzeitpunkt 
     */
    private static final int START_TIME = 12;
    
    /** 
     * Endzeitpunkt 
     */
    private static final int FINISH_TIME = 13;
    
    /**
     * Zustand des Suchauftrags 
     */
    private static final int REQUEST_STATE = 14;
    
    /**
     * Titel des Suchauftrags 
     */
    private static final int SEARCH_TITLE = 34;
    
    /**
     * Dateiname des Regelsatzes
     */
    private static final int RULE_FILE = 35;
    
    /** 
     * Erweitertes FROM (fuer Sonderfaelle!). 
     */
    private static final int EXT_FROM_CLAUSE = 66;

    /** 
     * Erweitertes WHERE (fuer Sonderfaelle!). 
     */
    private static final int EXT_WHERE_CLAUSE = 67;
    
    /** 
     * Inklammern (fuer Sonderfaelle!). 
     */
    private static final int TO_BRACKET = 68;
    
    /**
     * Definition der Function-Calls fuer Suchanfrage.
     */
    static 
    {
        List sndSlots;
        List sndBlocks;
        List rcvSlots;
        List rcvBlocks;
        
        ApiDefinition definition = null;

        // Senden einer Anfrage
        sndSlots = new ArrayList();
        // The actor id is filled in at call time. The string defaults on other slots are sent when
        // no value is added.
        sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
        sndSlots.add(new ApiSlot(SEARCH_TYPE, "2", 3, false));
        sndSlots.add(new ApiSlot(DUMMY, "0", 3, false));
        sndSlots.add(new ApiSlot(SEARCH_RULE, null, 1, false));
        sndSlots.add(new ApiSlot(DOMAIN, "0", 3, false));
        sndBlocks = new ArrayList();
        // The first send block holds the mandatory search parameters. The order of the blocks must
        // match the order setSearchRequest reads them with nextElement.
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));
        sndSlots = new ArrayList();
        // These slots are marked true, unlike the first block, and are filled from the extended
        // clause fields of the superclass.
        sndSlots.add(new ApiSlot(EXT_FROM_CLAUSE, null, 1, true));
        sndSlots.add(new ApiSlot(EXT_WHERE_CLAUSE, null, 1, true));
        sndSlots.add(new ApiSlot(TO_BRACKET, "0", 3, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(REQUEST_GRP_ID, null, 3, false));
        rcvBlocks = new ArrayList();
        // Block id -1 matches the getRecordSet(-1) calls used to read the results.
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, 
                                       ProcessInstanceAsyncSearch.class.getSimpleName(),
                                       SEARCH_REQUEST_SET, false, sndBlocks, rcvBlocks);
        addDefinition(definition);

        
        // Zugriff auf bestehende Suchauftrag-Kriterien
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(RULE_FILE, null, 4, false));
        definition = new ApiDefinition(2, 
                                       ProcessInstanceAsyncSearch.class.getSimpleName(),
                                       SEARCH_REQUEST_GET, sndSlots, rcvSlots);
        addDefinition(definition);
                
        // Aufforderung zum löschen der Suchanfrage
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
        rcvSlots = new ArrayList();
        definition = new ApiDefinition(2, 
                                       ProcessInstanceAsyncSearch.class.getSimpleName(),
                                       SEARCH_REQUEST_DEL, sndSlots, rcvSlots);
        addDefinition(definition);
        
        // Record Get Request List
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
        // The default of -1 is replaced by the actual group id in getSearchState.
        sndSlots.add(new ApiSlot(REQUEST_GRP_ID, "-1", 3, false));
        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
        rcvSlots.add(new ApiSlot(SEARCH_TYPE, null, 3, false));
        rcvSlots.add(new ApiSlot(RES_DOMAIN, null, 3, false));
        rcvSlots.add(new ApiSlot(RES_NODE, null, 3, false));
        rcvSlots.add(new ApiSlot(RES_ERRNO, null, 3, false));
        rcvSlots.add(new ApiSlot(START_TIME, null, 2, false));
        rcvSlots.add(new ApiSlot(FINISH_TIME, null, 2, false));
        rcvSlots.add(new ApiSlot(REQUEST_STATE, null, 3, false));
        rcvSlots.add(new ApiSlot(REQUEST_GRP_ID, null, 3, false));
        rcvSlots.add(new ApiSlot(RES_DOMAIN_NAME, null, 1, false));
        // The title is the last slot and is given "\r\n" as a delimiter. The value order must
        // match the server's record layout.
        rcvSlots.add(new ApiSlot(SEARCH_TITLE, null, 1, "\r\n", false));
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 
                                   0, '\0', rcvSlots));
        definition = new ApiDefinition(2, 
                                       ProcessInstanceAsyncSearch.class.getSimpleName(),
                                       SEARCH_REQUEST_LIST, false, sndBlocks, rcvBlocks);
        addDefinition(definition);
        
        // setzt den Titel des Suchauftrags
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(REQUEST_GRP_ID, "-1", 3, false));
        // The placeholder title is replaced by searchTitle before sending.
        sndSlots.add(new ApiSlot(SEARCH_TITLE, "Search Request Title", 1, false));
        rcvSlots = new ArrayList();
        definition = new ApiDefinition(2, 
                                       ProcessInstanceAsyncSearch.class.getSimpleName(),
                                       SEARCH_REQ_TITLE_SET, sndSlots, rcvSlots);
        addDefinition(definition);

        // reads the title of the search request
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(REQUEST_GRP_ID, null, 3, false));
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(SEARCH_TITLE, null, 1, false));
        definition = new ApiDefinition(2, 
                                       ProcessInstanceAsyncSearch.class.getSimpleName(),
                                       SEARCH_REQ_TITLE_GET, sndSlots, rcvSlots);
        addDefinition(definition);
    }
    
    /**
     * Konstruktor für einen leeren Suchauftrag.
     * Die Suche wird mit startSearch() gestartet.
     * @param session - session Objekt
     */
    public ProcessInstanceAsyncSearch(Session session)
    {
        super(session);
    }
    
    /**
     * Erzeugt ein Objekt für einen bereits gestarteten Suchauftrag.
     * @param session - session Objekt
     * @param requestId - ID des Suchauftrags
     */
    public ProcessInstanceAsyncSearch(Session session, int requestId) {
        super(session);
        // Only the request id is known here. Criteria are loaded lazily via getSearchCriteria.
        setId(requestId);
    }
    
    /**
     * Konstruktor für eine Suchanfrage.
     * Der übergebene Regeltext wird sofort als Suchauftrag an den Server gesendet.
     * @param session - session Objekt
     * @param request - Regeltext der Suche
     */
    public ProcessInstanceAsyncSearch(Session session, String request) throws FrameworkException {
        super(session);
        this.request = request;
        // A failure is logged and thrown, as for startSearch.
        try {
            setSearchRequest();
        } catch(Exception e) {
            log.error(e, e);
            throw new FrameworkException(34, e);
        }
    }
    
   
    /**
     * Startet die Suche eines ProzessVorgangs auf dem Server.
     * @return ein RequestItem-Objekt, das u.a. den Zugriff auf das erzeugte ProcessInstanceAsyncSearch-Objekt liefert.
     * @throws FrameworkException
     */
    public RequestItem startSearch() throws FrameworkException {
        // Server errors are logged and thrown as FrameworkException code 34.
        try {
            // The rule text is rebuilt from the current criteria fields before sending.
            request = buildRequestString();
            setSearchRequest();
        } catch(Exception e) {
            log.error(e, e);
            throw new FrameworkException(34, e);
        }  
        
        RequestItem retVal =  new RequestItem(getSession());
        retVal.setRequestId(getId());
        retVal.setErrorNo(errno);
        retVal.setRequestGroupId(requestGroupId);
        retVal.setSearchTitle(searchTitle);
        retVal.setSearchType(RequestItem.PROCESS_INSTANCE);
        retVal.setProcessInstanceAsyncSearch(this);
        
        return retVal;
    }
    
    /**
     * Sendet den Suchauftrag an den Server und setzt ggf. den Titel des Suchauftrags.
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    private void setSearchRequest() throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiResult res = null;
        ApiRecordSet rs = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        Enumeration blocks = null;
        
        //Starten
        fun = new ApiFunction(getSession().getApiSystemSave(), ProcessInstanceAsyncSearch.class.getSimpleName(), 
                              SEARCH_REQUEST_SET);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        // The send blocks are read in definition order. The first block carries the actor and
        // rule, and the second carries the extended clauses. Swapping these steps would fill the
        // wrong slots.
        blk = (ApiBlock)blocks.nextElement();    
        rs = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        // Only the actor and rule are set here. SEARCH_TYPE, DUMMY and DOMAIN are sent with the
        // defaults from the static definition.
        rec.addValue(ACTOR_ID, getSession().getCurrentActor().getId());
        rec.addValue(SEARCH_RULE, request);
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        
        blk = (ApiBlock)blocks.nextElement();    
        rs = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(EXT_FROM_CLAUSE, extendedFromClause);
        rec.addValue(EXT_WHERE_CLAUSE, extendedWhereClause);
        rec.addValue(TO_BRACKET, toBracket);
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        
        res = execute(fun);
        
        if(res != null) {
            rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord)enumR.nextElement();
            // The server answers SEARCH_REQUEST_SET with a single record carrying the request
            // group id. Every later list and title call keys on this id.
            requestGroupId = rec.getValue(REQUEST_GRP_ID).asInt();
            // Resolves the request id, state and errno for the new group right away, so
            // startSearch can copy them into the RequestItem.
            getSearchState();
            
            // The title is sent as a separate call after the group id is known. It is only sent if
            // setSearchTitle was called before the search started.
            if(searchTitle != null) {
                fun = new ApiFunction(getSession().getApiSystemSave(), 
                                      ProcessInstanceAsyncSearch.class.getSimpleName(), SEARCH_REQ_TITLE_SET);
                rec = fun.getRecordDefinition();
                rec.addValue(REQUEST_GRP_ID, requestGroupId);
                rec.addValue(SEARCH_TITLE, searchTitle);
                fun.addRecord(rec);
                res = execute(fun);
            }
        }   
    }

    /**
     * Fragt die Suchaufträge des angemeldeten Benutzers ab und übernimmt
     * Request-Id, Zustand und Fehlernummer des eigenen Suchauftrags.
     * @return Zustand des Suchauftrags, Integer.MIN_VALUE falls nicht gefunden
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public int getSearchState() throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiResult res = null;
        ApiRecordSet rs = null;
        
        fun = new ApiFunction(getSession().getApiSystemSave(), 
                              ProcessInstanceAsyncSearch.class.getSimpleName(), 
                              SEARCH_REQUEST_LIST);
        rec = fun.getRecordDefinition();
        rec.addValue(ACTOR_ID, getSession().getCurrentActor().getId());
        rec.addValue(REQUEST_GRP_ID, requestGroupId);
        fun.addRecord(rec);
        
        res = execute(fun);
        
        if (res != null) {
            rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                int reqGrp = rec.getValue(REQUEST_GRP_ID).asInt();
                // An object made from a request id alone learns its group id here.
                if (requestGroupId == Integer.MIN_VALUE && getState() != O_CREATED && rec.getValue(REQUEST_ID).asInt() == getId())
                    requestGroupId = reqGrp;
                // The server may return several requests for the actor. Only the one matching our
                // group id is taken; when there is none, the fields stay unchanged.
                if (reqGrp == requestGroupId) {
                    setId(rec.getValue(REQUEST_ID).asInt());
                    // The object state is set to COMPLETED as soon as the request is found,
                    // whatever the server's REQUEST_STATE is. The server value is kept separately
                    // in the state field.
                    setState(COMPLETED);
                    state = rec.getValue(REQUEST_STATE).asInt();
                    errno = rec.getValue(RES_ERRNO).asInt();
                    return state;
                }
            }
        }
        // Integer.MIN_VALUE signals that no request with this group id was listed, or that the
        // call gave no result.
        return Integer.MIN_VALUE;
    }
    
    /**
     * Liefert das Ergebnis des Suchauftrags in Form eines Enumerators
     * von 'ProcessInstance' Objekten.
     * @return Vorgangs-Objekte als Ergebnis des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Enumeration enumSearchResult() throws ApiException, ApiServerException, FrameworkException {
        // accessor loads the result list on demand before it is wrapped in an enumeration.
        accessor(processInstances);
        return Collections.enumeration(processInstances);
    }

    /**
     * löscht den Suchauftrag
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public void delete() throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        
        if(getState() == IN_PROGRESS) { 
        }

        // The state is refreshed first, so the delete only runs once the server reports the
        // request as completed or seen.
        getSearchState();
        if(state == COMPLETED || state == STATE_SEEN) {
            fun = new ApiFunction(getSession().getApiSystemSave(), 
                                  ProcessInstanceAsyncSearch.class.getSimpleName(), SEARCH_REQUEST_DEL);
            rec = fun.getRecordDefinition();
            // Deletion is keyed by the request id, not the group id.
            rec.addValue(REQUEST_ID, getId());
            fun.addRecord(rec);
            execute(fun);
        }
    }
    
    /**
     * Liest die Suchanfrage erneut vom Server
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    public void getSearchCriteria() throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiResult res = null;
        ApiRecordSet rs = null;
        Enumeration enumR = null;
        
        fun = new ApiFunction(getSession().getApiSystemSave(), ProcessInstanceAsyncSearch.class.getSimpleName(), SEARCH_REQUEST_GET);
        rec = fun.getRecordDefinition();
        rec.addValue(REQUEST_ID, getId());
        fun.addRecord(rec);
        res = execute(fun);  
        
        if (res != null) {
            rs = res.getRecordSet(-1);
            enumR = rs.enumRecords();
            rec = (ApiRecord)enumR.nextElement();
            ruleFile = rec.getValue(RULE_FILE).asString();
            try {
                String line = null;
                StringBuffer content = new StringBuffer();
                // The rule file name comes from the server, and the file is opened on the local
                // file system. If opening or reading fails, the error is only logged at debug
                // level, and the criteria fields keep their previous values.
                RandomAccessFile rule = new RandomAccessFile(ruleFile, "r");
                // readLine drops line breaks, so clauses split over lines are joined without a
                // separator. The final ";" gives parseIntValue a terminator for the last value.
                while((line = rule.readLine()) != null)
                    content.append(line);
                content.append(";");
                rule.close();
                evaluateRule(new String(content));
            } catch(IOException e) {
                log.debug("System could not open search rule file!", e);
            }
            
            // The title is fetched only when the criteria request returned a result.
            fun = new ApiFunction(getSession().getApiSystemSave(), 
                                  ProcessInstanceAsyncSearch.class.getSimpleName(), SEARCH_REQ_TITLE_GET);
            rec = fun.getRecordDefinition();
            // Uses requestGroupId, which is only set after setSearchRequest or getSearchState; an
            // object built only with a request id asks getSearchState for it first.
            if (requestGroupId == Integer.MIN_VALUE)
                getSearchState();
            rec.addValue(REQUEST_GRP_ID, requestGroupId);
            fun.addRecord(rec);
            res = execute(fun);
            
            if(res != null) {
                rs = res.getRecordSet(-1);
                enumR = rs.enumRecords();
                rec = (ApiRecord)enumR.nextElement();
                searchTitle = rec.getValue(SEARCH_TITLE).asString();   
            }
        }   
    }
    
    /**
     * wertet einen Suchauftrag in Form von Rule Text aus
     * @param content Suchkriterien-Rule-file
     */
    private void evaluateRule(String content) {
        String value = null;
        
        caseCode = parseStringValue("WFOBJ_CODE = ", content);
        processClassId = parseIntValue("WFOBJ_PROCESS_CLASS_ID = ", content);
        processClassName = parseStringValue("WFOBJ_PROCESS_CLASS = ", content);
        creatingOrganizationId = parseIntValue("WFOBJ_CREATED_BY_OU_ID = ", content);
        creatingOrganizationName = parseStringValue("WFOBJ_CREATED_BY_OU = ", content);
        
        try {
            // An exact creation date takes priority over a ">=" lower bound. Both set createFrom,
            // while only "<=" sets createTo.
            if((value = parseStringValue("WFOBJ_CREATED_AT = ", content)) != null)
                createFrom = new DateTime(value);
            else if((value = parseStringValue("WFOBJ_CREATED_AT >= ", content)) != null)
                createFrom = new DateTime(value);
            if((value = parseStringValue("WFOBJ_CREATED_AT <= ", content)) != null)
                createTo = new DateTime(value);
        } catch(DateException e) {
            log.debug("Invalid date format!", e);
        } catch(TimeException e) {
            log.debug("Invalid time format!", e);
        }
        
        processId = parseIntValue("WFOBJ_PROCESS_DEF_ID = ", content);
        comment = parseStringValue("WFOBJ_COMMENT = ", content);
        subject = parseStringValue("WFOBJ_SUBJECT = ", content);
        processInstanceName = parseStringValue("WFOBJ_NAME = ", content);
        creatingActorId = parseIntValue("WFOBJ_CREATED_BY_ACTOR_ID = ", content);
        creatingActorName = parseStringValue("WFOBJ_CREATED_BY_ACTOR = ", content);
        currentActorId = parseIntValue("WFOBJ_CURRENT_ACTOR_ID = ", content);
        currentActorName = parseStringValue("WFOBJ_CURRENT_ACTOR = ", content);
        udc1 = parseStringValue("WFOBJ_UDC_1 = ", content);
        udc2 = parseStringValue("WFOBJ_UDC_2 = ", content);
        udc3 = parseStringValue("WFOBJ_UDC_3 = ", content);
        udc4 = parseStringValue("WFOBJ_UDC_4 = ", content);
        udc5 = parseStringValue("WFOBJ_UDC_5 = ", content);
        udc6 = parseStringValue("WFOBJ_UDC_6 = ", content);
        udc7 = parseStringValue("WFOBJ_UDC_7 = ", content);
        udc8 = parseStringValue("WFOBJ_UDC_8 = ", content);
        udi1 = parseIntValue("WFOBJ_UDI_1 = ", content);
        udi2 = parseIntValue("WFOBJ_UDI_2 = ", content);
        udi3 = parseIntValue("WFOBJ_UDI_3 = ", content);
        // An absent WFOBJ_CC gives Integer.MIN_VALUE, which is not 0, so copies count as included
        // in that case.
        if(parseIntValue("WFOBJ_CC = ", content) == 0)
            inclCopies = false;
        else
            inclCopies = true;
    }
    
    /**
     * Liest den Value für einen gegebenen Tag und interpretiert ihn als String
     * @param rule Zu suchender Rule-Tag
     * @param content Suchkriterien-Rule-file
     * @return Inhalt des Tags als String
     */
    private String parseStringValue(String rule, String content) {
        String value = null;
        int firstIndex = 0;
        int secondIndex = 0;
        
        // The first match of the tag wins. A tag that is a prefix of another, such as
        // "WFOBJ_CREATED_AT = ", only matches that exact spelling because the operator and spaces
        // are part of the tag text. Returns null when the tag is absent.
        if((firstIndex = content.indexOf(rule)) != -1) {
            secondIndex = content.substring(firstIndex).indexOf("\"");
            secondIndex = firstIndex + secondIndex + 1;
            // Reads from just after the first quote following the tag up to the next quote, so a
            // value cannot contain a quote. For WFOBJ_NAME = "Order 7" it returns Order 7. If
            // there is no closing quote, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            value = content.substring(secondIndex, secondIndex + content.substring(secondIndex).indexOf("\""));
            return value;
        }
        
        return null;
    }
    
    /**
     * Liest den Value für einen gegebenen Tag und interpretiert ihn als Int-Wert
     * @param rule Zu suchender Rule-Tag
     * @param content Suchkriterien-Rule-file
     * @return Inhalt des Tags als Int-Wert
     */
    private int parseIntValue(String rule, String content) {
        String buffer = null;
        int value = Integer.MIN_VALUE;
        int firstIndex = 0;
        int secondIndex = 0;
        
        if((firstIndex = content.indexOf(rule)) != -1) {
            secondIndex = content.substring(firstIndex).indexOf("= ");
            // Skips past the "= " that follows the tag. For "WFOBJ_UDI_1 = 42 AND ..." the value
            // starts at "42".
            firstIndex = firstIndex + secondIndex + 2;
            
            // The value ends at the next " AND" or, if none follows, at the next ";".
            // getSearchCriteria appends a ";" so the last clause always has a terminator.
            if((secondIndex = content.substring(firstIndex).indexOf(" AND")) != -1)
                buffer = content.substring(firstIndex, firstIndex + secondIndex);
            else
                buffer = content.substring(firstIndex, firstIndex + content.substring(firstIndex).indexOf(";"));
            
            buffer = buffer.trim();
            // A value that is not an integer, such as a quoted string, throws
            // NumberFormatException. Nothing in this class catches it.
            value = Integer.parseInt(buffer);
            return value;
        }
            
        // Integer.MIN_VALUE means the tag was not present. The getters treat that value as "not
        // yet loaded" and reload from the server.
        return Integer.MIN_VALUE;
    }
    
    /**
     * Liefert Vorgangscode des Suchauftrags
     * @return Vorgangscode des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getCaseCode() throws ApiException, ApiServerException, FrameworkException {
        // A null or Integer.MIN_VALUE field triggers a server reload. A criterion that is truly
        // absent from the rule file therefore causes a round trip on every call.
        if(caseCode == null)
            getSearchCriteria();
        
        return caseCode;
    }

    /**
     * Liefert Prozessklasse des Suchauftrags
     * @return Prozessklasse des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public ProcessClass getProcessClass() throws ApiException, ApiServerException, FrameworkException {
        if(processClassId == Integer.MIN_VALUE)
            getSearchCriteria();
        
        ProcessClass pc = getSession().getCacheProcessClass(processClassId);
        
        if(pc == null)
            return new ProcessClass(getSession(), processClassId);
        else
            return pc;
    }
    
    /**
     * Liefert Prozessklassenbenennung des Suchauftrags
     * @return Prozessklassenbenennung des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getProcessClassName() throws ApiException, ApiServerException, FrameworkException {
        if(processClassName == null)
            getSearchCriteria();
        
        return processClassName;
    }
    
    /**
     * Liefert organisatorische Einheit des Suchauftrags
     * @return organisatorische Einheit des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Organization getCreatingOrganization() throws ApiException, ApiServerException, FrameworkException {
        if(creatingOrganizationId == Integer.MIN_VALUE)
            getSearchCriteria();
        
        Organization org = getSession().getCacheOrganization(creatingOrganizationId);
        
        if(org == null)
            return new Organization(getSession(), creatingOrganizationId);
        else
            return org;
    }
    
    /**
     * Liefert Organisationseinheitsname des Suchauftrags
     * @return Organisationseinheitsname des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getCreatingOrganizationName() throws ApiException, ApiServerException, FrameworkException {
        if(creatingOrganizationName == null)
            getSearchCriteria();
        
        return creatingOrganizationName;
    }
    
    /**
     * Liefert Erstellungsdatum Anfang des Suchauftrags
     * @return Erstellungsdatum Anfang des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public DateTime getCreateFrom() throws ApiException, ApiServerException, FrameworkException {
        if(createFrom == null)
            getSearchCriteria();
        
        return createFrom;
    }
    
    /**
     * Liefert Erstellungsdatum Ende des Suchauftrags
     * @return Erstellungsdatum Ende des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public DateTime getCreateTo() throws ApiException, ApiServerException, FrameworkException {
        if(createTo == null)
            getSearchCriteria();
        
        return createTo;
    }
    
    /**
     * Liefert einen Prozesstemplate des Suchauftrags
     * @return Prozesstemplate des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Process getProcess() throws ApiException, ApiServerException, FrameworkException {
        if(processId == Integer.MIN_VALUE)
            getSearchCriteria();
        
        Process proc = getSession().getCacheProcess(processId);
        
        if(proc == null)
            return new Process(getSession(), processId);
        else
            return proc;
    }

    /**
     * Liefert Kommentar des Suchauftrags
     * @return Kommentar des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getComment() throws ApiException, ApiServerException, FrameworkException {
        if(comment == null)
            getSearchCriteria();
        
        return comment;
    }
    
    /**
     * Liefert Betreff des Suchauftrags
     * @return Betreff des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getSubject() throws ApiException, ApiServerException, FrameworkException {
        if(subject == null)
            getSearchCriteria();
        
        return subject;
    }

    /**
     * Liefert Vorgangsname des Suchauftrags
     * @return Vorgangsname des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getProcessInstanceName() throws ApiException, ApiServerException, FrameworkException {
        if(processInstanceName == null)
            getSearchCriteria();
        
        return processInstanceName;
    }
    
    /**
     * Liefert erstellenden Benutzer
     * @return erstellender Benutzer
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Actor getCreatingActor() throws ApiException, ApiServerException, FrameworkException {
        if(creatingActorId == Integer.MIN_VALUE)
            getSearchCriteria();
        
        return Actor.getRealActor(getSession(), creatingActorId);
    }

    /**
     * Liefert erstellende Benutzernamen
     * @return erstellende Benutzernamen
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getCreatingActorName() throws ApiException, ApiServerException, FrameworkException {
        if(creatingActorName == null)
            getSearchCriteria();
        
        return creatingActorName;
    }
    
    /**
     * Liefert aktuellen Benutzer
     * @return aktueller Benutzer
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Actor getCurrentActor() throws ApiException, ApiServerException, FrameworkException {
        if(currentActorId == Integer.MIN_VALUE)
            getSearchCriteria();
        
        return Actor.getRealActor(getSession(), currentActorId);
    }
    
    /**
     * Liefert den Namen des aktuellen Benutzers
     * @return Name des aktuellen Benutzers
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getCurrentActorName() throws ApiException, ApiServerException, FrameworkException {
        if(currentActorName == null)
            getSearchCriteria();
        
        return currentActorName;
    }

    /**
     * Liefert ob Kopien ins Suchergebnis eingeschlossen wurden.
     * @return Kopieauswahl des Suchauftrags
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public boolean copiesIncluded() throws ApiException, ApiServerException, FrameworkException {
        // Not reloaded lazily, so the value is false until getSearchCriteria or the superclass
        // sets it.
        return inclCopies;
    }
       
    /**
     * Liefert Titels des Suchauftrag
     * @return Titel des Suchauftrag
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getSearchTitle() throws ApiException, ApiServerException, FrameworkException {
        if(searchTitle == null)
            getSearchCriteria();
        
        return searchTitle;
    }
    
    /**
     * Setzt Titel des Suchauftrag
     */
    public void setSearchTitle(String searchTitle) throws FrameworkException {
        // mutator is called before the field changes. The title reaches the server only at the
        // next setSearchRequest.
        mutator();
        this.searchTitle = searchTitle;
    }

    /**
     * Liefert den Übergebenen UDC Wert. Die Referenz auf UDCx/UDIx erfolgt ohne 'WFOBJ_' Part.
     * @return Übergebenen UDC Wert, null bei unbekanntem Attributnamen
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public String getAttribute(String attributeName) throws ApiException, ApiServerException, FrameworkException {
        
        // Matching is exact and case-sensitive, without the WFOBJ_ prefix. Unknown names return
        // null, and a null name throws NullPointerException.
        if(attributeName.compareTo("UDC1") == 0) {
            if(udc1 == null)
                getSearchCriteria(); 
           return udc1;
        }
           
        if(attributeName.compareTo("UDC2") == 0) {
            if(udc2 == null)
                getSearchCriteria();
           return udc2;
        }
        
        if(attributeName.compareTo("UDC3") == 0) {
            if(udc3 == null)
                getSearchCriteria();
           return udc3;
        }
        
        if(attributeName.compareTo("UDC4") == 0) {
            if(udc4 == null)
                getSearchCriteria();
           return udc4;
        }
        
        if(attributeName.compareTo("UDC5") == 0) {
            if(udc5 == null)
                getSearchCriteria();
           return udc5;
        }
        
        if(attributeName.compareTo("UDC6") == 0) {
            if(udc6 == null)
                getSearchCriteria();
           return udc6;
        }
        
        if(attributeName.compareTo("UDC7") == 0) {
            if(udc7 == null)
                getSearchCriteria();
           return udc7;
        }
        
        if(attributeName.compareTo("UDC8") == 0) {
            if(udc8 == null)
                getSearchCriteria();
           return udc8;
        }
        
        if(attributeName.compareTo("UDI1") == 0) {
            if(udi1 == Integer.MIN_VALUE)
                getSearchCriteria();
           // If UDI1 is still absent after the reload, this returns the text of Integer.MIN_VALUE
           // rather than null.
           return Integer.toString(udi1);
        }
        
        if(attributeName.compareTo("UDI2") == 0) {
            if(udi2 == Integer.MIN_VALUE)
                getSearchCriteria();
           return Integer.toString(udi2);
        }
        
        if(attributeName.compareTo("UDI3") == 0) {
            if(udi3 == Integer.MIN_VALUE)
                getSearchCriteria();
           return Integer.toString(udi3);
        }
        
        
        return null;
    }
    
}
