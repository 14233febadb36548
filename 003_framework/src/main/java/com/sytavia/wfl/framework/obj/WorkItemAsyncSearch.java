/*
 * Starts, tracks, reads back and deletes an asynchronous work item search held on the server,
 * sending each function code through the inherited execute. The String constructor and startSearch
 * both go through setSearchRequest, which sends the rule, keeps the returned group id, calls
 * getSearchState to learn the request id, server state and error number, and then sends the title
 * if one was set. An object built from a request id alone gets its group id later, inside
 * getSearchState. The getters load lazily: while a field still holds null or Integer.MIN_VALUE
 * they call getSearchCriteria, which fetches the rule file path, reads the file and parses the
 * criteria back into the inherited fields. The static block registers the wire layout for every
 * function code used here.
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

public class WorkItemAsyncSearch extends WorkItemSearch {

	private static final Log log = LogFactory.getLog(WorkItemAsyncSearch.class);

	private String searchTitle = null;
	/**
	 * Integer.MIN_VALUE means that no group id has been received yet. getSearchState compares
	 * against this value, so before a request is set it matches no real group; an object made
	 * from a request id takes the group of that request there.
	 */
	private int requestGroupId = Integer.MIN_VALUE;
	/**
	 * Server-side state of the request, copied from REQUEST_STATE by getSearchState; it is
	 * separate from the inherited getState/setState object state and stays Integer.MIN_VALUE until
	 * a matching record is seen.
	 */
	private int state = Integer.MIN_VALUE;
	/**
	 * Error number from RES_ERRNO of the matching list record; startSearch copies it into the
	 * RequestItem, so it is Integer.MIN_VALUE there when no record matched.
	 */
	private int errno = Integer.MIN_VALUE;
	/**
	 * Path returned by SEARCH_REQUEST_GET; getSearchCriteria opens it as a local file.
	 */
	private String ruleFile = null;

	// Request states
	public static final int REQUEST_STARTED = 0;
	/**
	 * States are consecutive from 0 to 5 and are compared against the server's REQUEST_STATE
	 * value; delete acts only on COMPLETED and STATE_SEEN.
	 */
	public static final int IN_PROGRESS = REQUEST_STARTED + 1;
	public static final int COMPLETED = IN_PROGRESS + 1;
	public static final int STATE_SEEN = COMPLETED + 1;
	public static final int RESULT_SEEN = STATE_SEEN + 1;
	public static final int REQUEST_ERROR = RESULT_SEEN + 1;

	// Function codes
	private static final int SEARCH_REQUEST_SET = 470;
	/**
	 * Each function code has a matching definition registered in the static block under the name
	 * "WorkItemAsyncSearch"; an ApiFunction built with a code that has no definition there has
	 * nothing to describe its records.
	 */
	private static final int SEARCH_REQUEST_LIST = 471;
	private static final int SEARCH_REQUEST_GET = 472;
	private static final int SEARCH_REQUEST_DEL = 474;
	private static final int SEARCH_REQ_TITLE_SET = 476;
	private static final int SEARCH_REQ_TITLE_GET = 477;

	// Parameter codes
	private static final int ACTOR_ID = 1;
	/**
	 * Parameter codes name slots both in the static definitions and in every addValue and getValue
	 * call, so a code must agree in both places.
	 */
	private static final int SEARCH_TYPE = 2;
	private static final int DUMMY = 3;
	private static final int SEARCH_RULE = 4;
	private static final int REQUEST_GRP_ID = 5;
	private static final int REQUEST_ID = 6;
	private static final int DOMAIN = 7;
	private static final int RES_DOMAIN = 8;
	private static final int RES_DOMAIN_NAME = 9;
	private static final int RES_NODE = 10;
	private static final int RES_ERRNO = 11;
	private static final int START_TIME = 12;
	private static final int FINISH_TIME = 13;
	private static final int REQUEST_STATE = 14;
	private static final int SEARCH_TITLE = 34;
	private static final int RULE_FILE = 35;
	private static final int EXT_FROM_CLAUSE = 69;
	private static final int EXT_WHERE_CLAUSE = 70;
	private static final int TO_BRACKET = 71;

	/**
	 * Criteria are meant to be set through the inherited setters on this object before startSearch
	 * sends them.
	 */
	public WorkItemAsyncSearch(Session session) {
		super(session);
	}

	/**
	 * Only the request id is known here; requestGroupId stays Integer.MIN_VALUE until
	 * getSearchState finds the record carrying this id and takes its group.
	 */
	public WorkItemAsyncSearch(Session session, int requestId) {
		super(session);
		setId(requestId);
	}

	/**
	 * Sends the given rule string to the server at once. A failure is thrown as for startSearch.
	 */
	public WorkItemAsyncSearch(Session session, String request) throws FrameworkException {
		super(session);
		// The rule string is sent as given, without buildRequestString, so criteria fields on this
		// object are not consulted.
		this.request = request;
		try {
			setSearchRequest();
		} catch (Exception e) {
			log.debug("System could not set search request !!!");
			// Every exception, including an unchecked one, is wrapped with code 34, so callers see
			// one failure type.
			throw new FrameworkException(34, e);
		}
	}

	/**
	 * The request string is rebuilt from the current criteria before it is sent, so criteria set
	 * after construction are included. As in the String constructor, a failure here is wrapped in
	 * FrameworkException code 34.
	 */
	public RequestItem startSearch() throws FrameworkException {

		try {
			// convert search request to server sapi
			this.request = buildRequestString();
			setSearchRequest();
		} catch (Exception e) {
			log.debug("System could not start search request !!!");
			throw new FrameworkException(34, e);
		}

		// The summary reads fields that setSearchRequest and getSearchState have just filled, so
		// it must be built after the send succeeds.
		RequestItem item = new RequestItem(getSession());
		item.setRequestId(getId());
		item.setErrorNo(errno);
		item.setRequestGroupId(requestGroupId);
		item.setSearchTitle(searchTitle);
		item.setSearchType(RequestItem.WORKITEM);
		item.setWorkItemAsyncSearch(this);
		return item;
	}

	/**
	 * Sends the rule through SEARCH_REQUEST_SET in two send blocks taken in the order the static
	 * definition lists them: first the actor and rule, then the extended clauses. Swapping the
	 * nextElement calls would put values into the wrong block.
	 */
	private void setSearchRequest() throws ApiException, ApiServerException, FrameworkException {
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiResult res = null;
		ApiRecordSet rs = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		Enumeration blocks = null;

		// Set search request
		fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemAsyncSearch", SEARCH_REQUEST_SET);
		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		// First send block: block 1 of the definition, holding the actor id and the rule text.
		blk = (ApiBlock) blocks.nextElement();
		rs = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(ACTOR_ID, getSession().getCurrentActor().getId());
		rec.addValue(SEARCH_RULE, request);
		rs.addRecord(rec);
		fun.addRecordSet(rs);
		// Second send block: block 2, holding the extended from and where clauses and the bracket
		// value taken from the inherited fields.
		blk = (ApiBlock) blocks.nextElement();
		rs = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(EXT_FROM_CLAUSE, extendedFromClause);
		rec.addValue(EXT_WHERE_CLAUSE, extendedWhereClause);
		rec.addValue(TO_BRACKET, toBracket);
		rs.addRecord(rec);
		fun.addRecordSet(rs);
		res = execute(fun);

		if (res != null) {
			// Get request group id
			rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			requestGroupId = rec.getValue(REQUEST_GRP_ID).asInt();
			// Get search initial state
			getSearchState();
			// Set search title
			if (searchTitle != null) {
				fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemAsyncSearch", SEARCH_REQ_TITLE_SET);
				rec = fun.getRecordDefinition();
				rec.addValue(REQUEST_GRP_ID, requestGroupId);
				rec.addValue(SEARCH_TITLE, searchTitle);
				fun.addRecord(rec);
				res = execute(fun);
			}
		}
	}

	/**
	 * Lists the actor's requests, sending requestGroupId as the filter slot, and scans the records
	 * for the first one whose group equals requestGroupId. On a match it stores the request id,
	 * marks the object state, saves server state and errno and returns the state. Example: an
	 * object built with id 42 and no group meets a record with id 42 and group 7, takes group 7,
	 * and that same record then matches.
	 */
	public int getSearchState() throws ApiException, ApiServerException, FrameworkException {
		// Get search list
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemAsyncSearch", SEARCH_REQUEST_LIST);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACTOR_ID, getSession().getCurrentActor().getId());
		rec.addValue(REQUEST_GRP_ID, requestGroupId);
		fun.addRecord(rec);
		ApiResult res = execute(fun);

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				int reqGrp = rec.getValue(REQUEST_GRP_ID).asInt();
				// An object made from a request id alone learns its group id here.
				if (requestGroupId == Integer.MIN_VALUE && getState() != O_CREATED && rec.getValue(REQUEST_ID).asInt() == getId())
					requestGroupId = reqGrp;
				// Records of other groups are skipped; only the first record of the wanted group
				// is used.
				if (reqGrp == requestGroupId) {
					setId(rec.getValue(REQUEST_ID).asInt());
					// Marks the inherited object state; the server's own value goes into the state
					// field on the next line.
					setState(COMPLETED);
					state = rec.getValue(REQUEST_STATE).asInt();
					errno = rec.getValue(RES_ERRNO).asInt();
					return state;
				}
			}
		}
		// Returned when there is no result or no record of this group; id, state and errno keep
		// their previous values.
		return Integer.MIN_VALUE;
	}

	public Enumeration enumSearchResult() throws ApiException, ApiServerException, FrameworkException {
		// The inherited accessor is called on the list before it is wrapped; getSearchCriteria
		// replaces the list with an empty one.
		accessor(workItems);
		return Collections.enumeration(workItems);
	}

	public void delete() throws ApiException, ApiServerException, FrameworkException {
		if (getState() == IN_PROGRESS) {
		}
		// delete
		getSearchState();
		if (state == COMPLETED || state == STATE_SEEN) {
			ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemAsyncSearch", SEARCH_REQUEST_DEL);
			ApiRecord rec = fun.getRecordDefinition();
			rec.addValue(REQUEST_ID, getId());
			fun.addRecord(rec);
			execute(fun);
		}
	}

	/**
	 * Makes two calls in order: SEARCH_REQUEST_GET by request id for the rule file path, which is
	 * read and parsed into the criteria fields, then SEARCH_REQ_TITLE_GET by group id for the
	 * title. When the first call returns no result, neither step runs and only workItems is reset.
	 */
	public void getSearchCriteria() throws FrameworkException, ApiException, ApiServerException {

		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiResult res = null;
		ApiRecordSet rs = null;
		Enumeration enumR = null;
		workItems = new ArrayList();

		// First Get rulefile
		fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemAsyncSearch", SEARCH_REQUEST_GET);
		rec = fun.getRecordDefinition();
		rec.addValue(REQUEST_ID, getId());
		fun.addRecord(rec);
		res = execute(fun);

		if (res != null) {
			rs = res.getRecordSet(-1);
			enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			ruleFile = rec.getValue(RULE_FILE).asString();

			// Read all search criteria from rule file
			try {
				String line = null;
				StringBuffer content = new StringBuffer();
				// Lines are joined with no separator and a ";" is appended, giving parseIntValue a
				// terminator for the last value. Example: a file holding "WFOBJ_UDI_1 = 5" becomes
				// "WFOBJ_UDI_1 = 5;" and parses to 5.
				RandomAccessFile rule = new RandomAccessFile(ruleFile, "r");
				while ((line = rule.readLine()) != null) {
					content.append(line);
				}
				content.append(";");
				rule.close();
				// Evaluate search rule
				evaluateRule(new String(content));
			} catch (IOException e) {
				// A read failure is only logged; the criteria keep their old values and the title
				// is still fetched.
				log.debug("System could not open search rule file!");
			}

			// Second Get search title
			fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemAsyncSearch", SEARCH_REQ_TITLE_GET);
			rec = fun.getRecordDefinition();
			// an object made from a request id alone asks getSearchState for its group id first
			if (requestGroupId == Integer.MIN_VALUE)
				getSearchState();
			rec.addValue(REQUEST_GRP_ID, requestGroupId);
			fun.addRecord(rec);
			res = execute(fun);
			if (res != null) {
				rs = res.getRecordSet(-1);
				enumR = rs.enumRecords();
				rec = (ApiRecord) enumR.nextElement();
				searchTitle = rec.getValue(SEARCH_TITLE).asString();
			}
		}
	}

	/**
	 * Assigns every criterion from its key in the rule text. A key that is absent sets the field
	 * to null or Integer.MIN_VALUE, overwriting any earlier value. Each key ends in " = ", so
	 * "WFOBJ_CREATED_BY_ACTOR = " does not match "WFOBJ_CREATED_BY_ACTOR_ID = 5".
	 */
	private void evaluateRule(String content) {
		String value = null;

		// evaluate easy ones
		caseCode = parseStringValue("WFOBJ_CODE = ", content);
		objectId = parseIntValue("WFOBJ_CURRENT_ACTIVITY_ID = ", content);
		processClassId = parseIntValue("WFOBJ_PROCESS_CLASS_ID = ", content);
		processClassName = parseStringValue("WFOBJ_PROCESS_CLASS = ", content);
		creatingOrganizationId = parseIntValue("WFOBJ_CREATED_BY_OU_ID = ", content);
		creatingOrganizationName = parseStringValue("WFOBJ_CREATED_BY_OU = ", content);

		try {
			// createFrom comes from an exact "=" match or, failing that, from ">="; createTo comes
			// only from "<=".
			if ((value = parseStringValue("WFOBJ_CREATED_AT = ", content)) != null) {
				createFrom = new DateTime(value);
			} else if ((value = parseStringValue("WFOBJ_CREATED_AT >= ", content)) != null) {

				createFrom = new DateTime(value);
			}
			if ((value = parseStringValue("WFOBJ_CREATED_AT <= ", content)) != null) {
				createTo = new DateTime(value);
			}
		} catch (DateException e) {
			// A bad date or time skips the rest of the date assignments in this try, but the
			// fields after it are still parsed.
			log.debug("Invalid date format!");
		} catch (TimeException e) {
			log.debug("Invalid time format!");
		}
		processId = parseIntValue("WFOBJ_PROCESS_DEF_ID = ", content);
		workingStatus = parseIntValue("WFOBJ_WI_WORKING_STATUS = ", content);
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

		processDefinitionId = parseIntValue("PROCESS_DEFINITION_ID = ", content);
		// An absent WFOBJ_CC yields Integer.MIN_VALUE, which is not 0, so inclCopies becomes true;
		// only an explicit 0 makes it false.
		if (parseIntValue("WFOBJ_CC = ", content) == 0) {
			inclCopies = false;
		} else {
			inclCopies = true;
		}
	}

	/**
	 * Finds the first occurrence of the key, then returns the text between the next pair of double
	 * quotes. Example: in WFOBJ_SUBJECT = "abc" AND ... it returns abc. If the closing quote is
	 * missing, the end index falls before the start and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private String parseStringValue(String rule, String content) {
		String value = null;
		int firstIndex = 0;
		int secondIndex = 0;

		// find init rule parameter
		if ((firstIndex = content.indexOf(rule)) != -1) {
			// next "
			secondIndex = content.substring(firstIndex).indexOf("\"");
			secondIndex = firstIndex + secondIndex + 1;
			// value
			value = content.substring(secondIndex, secondIndex
					+ content.substring(secondIndex).indexOf("\""));
			return value;
		}
		return null;
	}

	/**
	 * Skips past the "= " that ends the key, then takes the text up to the next " AND" or, failing
	 * that, up to the next ";", trims it and parses it. Example: "WFOBJ_UDI_1 = 12 AND WFOBJ_UDI_2
	 * = 3;" gives 12 for the first key and 3 for the second. Text that is not a number throws
	 * NumberFormatException, which evaluateRule does not catch.
	 */
	private int parseIntValue(String rule, String content) {
		String buffer = null;
		int value = Integer.MIN_VALUE;
		int firstIndex = 0;
		int secondIndex = 0;

		// find init rule parameter
		if ((firstIndex = content.indexOf(rule)) != -1) {
			// next =
			secondIndex = content.substring(firstIndex).indexOf("= ");
			firstIndex = firstIndex + secondIndex + 2;
			// value
			if ((secondIndex = content.substring(firstIndex).indexOf(" AND")) != -1) {
				buffer = content.substring(firstIndex, firstIndex + secondIndex);
			} else {
				buffer = content.substring(firstIndex, firstIndex
						+ content.substring(firstIndex).indexOf(";"));
			}

			buffer = buffer.trim();
			value = Integer.parseInt(buffer);

			return value;
		}
		// Integer.MIN_VALUE is the same sentinel the lazy getters test, so an absent key reads as
		// not loaded.
		return Integer.MIN_VALUE;
	}

	/**
	 * Each lazy getter calls getSearchCriteria while its field holds the sentinel; a criterion
	 * that the rule file does not contain stays at the sentinel, so every call repeats the two
	 * server calls and the file read.
	 */
	public String getCaseCode() throws ApiException, ApiServerException, FrameworkException {
		if (caseCode == null)
			getSearchCriteria();
		return caseCode;
	}

	public int getProcessObjectId() throws ApiException, ApiServerException, FrameworkException {
		if (objectId == Integer.MIN_VALUE)
			getSearchCriteria();
		return objectId;
	}

	public ProcessClass getProcessClass() throws ApiException, ApiServerException,
			FrameworkException {
		// The id is passed on as it stands after loading, even if it is still Integer.MIN_VALUE; a
		// cached object is preferred, otherwise a new one is built on each call.
		if (processClassId == Integer.MIN_VALUE)
			getSearchCriteria();
		ProcessClass pc = getSession().getCacheProcessClass(processClassId);
		if (pc == null) {
			return new ProcessClass(getSession(), processClassId);
		} else {
			return pc;
		}
	}

	public String getProcessClassName() throws ApiException, ApiServerException, FrameworkException {
		if (processClassName == null)
			getSearchCriteria();
		return processClassName;
	}

	public Organization getCreatingOrganization() throws ApiException, ApiServerException,
			FrameworkException {
		if (creatingOrganizationId == Integer.MIN_VALUE)
			getSearchCriteria();
		Organization org = getSession().getCacheOrganization(creatingOrganizationId);
		if (org == null) {
			return new Organization(getSession(), creatingOrganizationId);
		} else {
			return org;
		}
	}

	public String getCreatingOrganizationName() throws ApiException, ApiServerException,
			FrameworkException {
		if (creatingOrganizationName == null)
			getSearchCriteria();
		return creatingOrganizationName;
	}

	/**
	 * The date bounds come only from the WFOBJ_CREATED_AT keys parsed in evaluateRule; a bound
	 * absent from the rule stays null.
	 */
	public DateTime getCreateFrom() throws ApiException, ApiServerException, FrameworkException {
		if (createFrom == null)
			getSearchCriteria();
		return createFrom;
	}

	public DateTime getCreateTo() throws ApiException, ApiServerException, FrameworkException {
		if (createTo == null)
			getSearchCriteria();
		return createTo;
	}

	public Process getProcess() throws ApiException, ApiServerException, FrameworkException {
		if (processId == Integer.MIN_VALUE)
			getSearchCriteria();
		Process proc = getSession().getCacheProcess(processId);
		if (proc == null) {
			return new Process(getSession(), processId);
		} else {
			return proc;
		}
	}

	public int getWorkingStatus() throws ApiException, ApiServerException, FrameworkException {
		if (workingStatus == Integer.MIN_VALUE)
			getSearchCriteria();
		return workingStatus;
	}

	public String getComment() throws ApiException, ApiServerException, FrameworkException {
		if (comment == null)
			getSearchCriteria();
		return comment;
	}

	public String getSubject() throws ApiException, ApiServerException, FrameworkException {
		if (subject == null)
			getSearchCriteria();
		return subject;
	}

	public String getProcessInstanceName() throws ApiException, ApiServerException,
			FrameworkException {
		if (processInstanceName == null)
			getSearchCriteria();
		return processInstanceName;
	}

	public Actor getCreatingActor() throws ApiException, ApiServerException, FrameworkException {
		// The id is handed to Actor.getRealActor as it stands after loading, including
		// Integer.MIN_VALUE when the rule has no such key.
		if (creatingActorId == Integer.MIN_VALUE)
			getSearchCriteria();
		return Actor.getRealActor(getSession(), creatingActorId);
	}

	public String getCreatingActorName() throws ApiException, ApiServerException,
			FrameworkException {
		if (creatingActorName == null)
			getSearchCriteria();
		return creatingActorName;
	}

	public Actor getCurrentActor() throws ApiException, ApiServerException, FrameworkException {
		if (currentActorId == Integer.MIN_VALUE)
			getSearchCriteria();
		return Actor.getRealActor(getSession(), currentActorId);
	}

	public String getCurrentActorName() throws ApiException, ApiServerException, FrameworkException {
		if (currentActorName == null)
			getSearchCriteria();
		return currentActorName;
	}

	/**
	 * Unlike the other getters it never triggers loading; it returns whatever inclCopies holds,
	 * which in this class only evaluateRule sets.
	 */
	public boolean copiesIncluded() throws ApiException, ApiServerException, FrameworkException {
		return inclCopies;
	}

	public String getSearchTitle() throws ApiException, ApiServerException, FrameworkException {
		if (searchTitle == null)
			getSearchCriteria();
		return searchTitle;
	}

	public void setSearchTitle(String searchTitle) throws FrameworkException {
		// The inherited mutator runs before the change; the title reaches the server only through
		// setSearchRequest, so set it before startSearch.
		mutator();
		this.searchTitle = searchTitle;
	}

	/**
	 * Matching is exact and case-sensitive on "UDC1" to "UDC8" and "UDI1" to "UDI3"; any other
	 * name returns null. An absent UDI value comes back as the string "-2147483648".
	 */
	public String getAttribute(String attributeName) throws ApiException, ApiServerException,
			FrameworkException {

		if ((attributeName.compareTo("UDC1")) == 0) {
			if (udc1 == null)
				getSearchCriteria();
			return udc1;
		} else if ((attributeName.compareTo("UDC2") == 0)) {
			if (udc2 == null)
				getSearchCriteria();
			return udc2;
		} else if ((attributeName.compareTo("UDC3")) == 0) {
			if (udc3 == null)
				getSearchCriteria();
			return udc3;
		} else if ((attributeName.compareTo("UDC4") == 0)) {
			if (udc4 == null)
				getSearchCriteria();
			return udc4;
		} else if ((attributeName.compareTo("UDC5")) == 0) {
			if (udc5 == null)
				getSearchCriteria();
			return udc5;
		} else if ((attributeName.compareTo("UDC6") == 0)) {
			if (udc6 == null)
				getSearchCriteria();
			return udc6;
		} else if ((attributeName.compareTo("UDC7")) == 0) {
			if (udc7 == null)
				getSearchCriteria();
			return udc7;
		} else if ((attributeName.compareTo("UDC8") == 0)) {
			if (udc8 == null)
				getSearchCriteria();
			return udc8;
		} else if ((attributeName.compareTo("UDI1")) == 0) {
			if (udi1 == Integer.MIN_VALUE)
				getSearchCriteria();
			return Integer.toString(udi1);
		} else if ((attributeName.compareTo("UDI2") == 0)) {
			if (udi2 == Integer.MIN_VALUE)
				getSearchCriteria();
			return Integer.toString(udi2);
		} else if ((attributeName.compareTo("UDI3")) == 0) {
			if (udi3 == Integer.MIN_VALUE)
				getSearchCriteria();
			return Integer.toString(udi3);
		}

		return null;
	}

	static {

		// Registers one definition per function code. For SEARCH_REQUEST_SET, the order of its
		// send blocks (1, then 2) fixes the order setSearchRequest fills them, and its receive
		// block -1 is the one read back with getRecordSet(-1).
		List sndSlots, sndBlocks, rcvSlots, rcvBlocks;
		ApiDefinition definition;

		// Set search request
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
		// setSearchRequest adds values only for ACTOR_ID and SEARCH_RULE in this block;
		// SEARCH_TYPE, DUMMY and DOMAIN are given preset strings here instead.
		sndSlots.add(new ApiSlot(SEARCH_TYPE, "1", 3, false));
		sndSlots.add(new ApiSlot(DUMMY, "0", 3, false));
		sndSlots.add(new ApiSlot(SEARCH_RULE, null, 1, false));
		sndSlots.add(new ApiSlot(DOMAIN, "0", 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

		sndSlots = new ArrayList();
		// These three slots take the last argument true, unlike the first block; setSearchRequest
		// still adds a value to each of them.
		sndSlots.add(new ApiSlot(EXT_FROM_CLAUSE, null, 1, true));
		sndSlots.add(new ApiSlot(EXT_WHERE_CLAUSE, null, 1, true));
		sndSlots.add(new ApiSlot(TO_BRACKET, "0", 3, true));
		sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(REQUEST_GRP_ID, null, 3, false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));
		definition = new ApiDefinition(2,
				"WorkItemAsyncSearch", SEARCH_REQUEST_SET, false, sndBlocks, rcvBlocks);

		addDefinition(definition);

		// Get search rule file
		sndSlots = new ArrayList();
		// The rule file path comes back as a single slot that getSearchCriteria reads with
		// asString.
		sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(RULE_FILE, null, 4, false));
		definition = new ApiDefinition(2,
				"WorkItemAsyncSearch", SEARCH_REQUEST_GET, sndSlots, rcvSlots);
		addDefinition(definition);

		// Delete async search
		sndSlots = new ArrayList();
		// Deletion sends only the request id and expects no returned slots.
		sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2,
				"WorkItemAsyncSearch", SEARCH_REQUEST_DEL, sndSlots, rcvSlots);
		addDefinition(definition);

		// Get list of all requests
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
		// The group id slot has the preset "-1", but getSearchState always adds requestGroupId,
		// which may itself be Integer.MIN_VALUE.
		sndSlots.add(new ApiSlot(REQUEST_GRP_ID, "-1", 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));
		rcvSlots = new ArrayList();
		// getSearchState reads REQUEST_ID, REQUEST_GRP_ID, REQUEST_STATE and RES_ERRNO from each
		// listed record; the other slots are received but not used in this class.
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
		// The title is the last slot of a list record and is the only one built with the extra
		// "\r\n" argument.
		rcvSlots.add(new ApiSlot(SEARCH_TITLE, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));
		definition = new ApiDefinition(2,
				"WorkItemAsyncSearch", SEARCH_REQUEST_LIST, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// Set search title
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(REQUEST_GRP_ID, "-1", 3, false));
		// setSearchRequest sends this code only when searchTitle is not null and always adds both
		// values, so the preset strings here are overridden on that path.
		sndSlots.add(new ApiSlot(SEARCH_TITLE, "Search Request Title", 1, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));
		rcvSlots = new ArrayList();
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));
		definition = new ApiDefinition(2,
				"WorkItemAsyncSearch", SEARCH_REQ_TITLE_SET, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// Get search title
		sndSlots = new ArrayList();
		// getSearchCriteria makes sure requestGroupId has been looked up before it fills this
		// slot.
		sndSlots.add(new ApiSlot(REQUEST_GRP_ID, null, 3, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(SEARCH_TITLE, null, 1, false));
		definition = new ApiDefinition(2,
				"WorkItemAsyncSearch", SEARCH_REQ_TITLE_GET, sndSlots, rcvSlots);
		addDefinition(definition);

	}

}
