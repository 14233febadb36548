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
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Synchronous work item search in runtime system.
 */
public class WorkItemSyncSearch extends WorkItemSearch {
	
	@SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(WorkItemSyncSearch.class);

	/**
	 * ApiFunction 474 - Delete a search request.
	 */
	private static final int SEARCH_REQUEST_DEL = 474;
	
	/**
	 * ApiFunction 478 - Set search request.
	 */
	private static final int SEARCH_REQUEST_SET = 478;

	/**
	 * ApiSlot 1 - Id of current actor.
	 */
	private static final int ACTOR_ID = 1;

	/**
	 * ApiSlot 2 - The search request is of this type.
	 */
	private static final int SEARCH_TYPE = 2;
	
	/**
	 * ApiSlot 3 - Return a maximum of n work items.
	 */
	private static final int DUMMY = 3;

	/**
	 * ApiSlot 4 - Request of this type.
	 */
	private static final int SEARCH_RULE = 4;
	
	/**
	 * ApiSlot 6 - Request-id.
	 */
	private static final int REQUEST_ID = 6;

	/**
	 * ApiSlot 68 - From clause.
	 */
	private static final int EXT_FROM_CLAUSE = 68;

	/**
	 * ApiSlot 69 - Where clause.
	 */
	private static final int EXT_WHERE_CLAUSE = 69;

	/**
	 * ApiSlot 70 - To bracket.
	 */
	private static final int TO_BRACKET = 70;
	
	/**
	 * Synchronous work item search instance.
	 * @param session Session
	 */
	public WorkItemSyncSearch(Session session) {
		// The object starts in state 6; a later get() call or the request id assignment moves it
		// on.
		super(session);
		setState(6);
	}
	
	/**
	 * Synchronous work item search instance.
	 * @param session Session
	 * @param request search request
	 */
	public WorkItemSyncSearch(Session session, String request) {
		super(session);
		setState(6);
		// The request string must be set before setSearchRequest reads it; any failure is
		// swallowed, so the id stays unset and the state stays 6.
		this.request = request;
		try {
			setSearchRequest();
		} catch (Exception e) {}
	}
	
	static {
		// Add ApiFunctions to core
		List sndSlots = null;
		List rcvSlots = null;
		List sndBlocks = null;
		List rcvBlocks = null;
		ApiDefinition definition = null;
		
		// Function 474 - Delete a search request
		sndSlots = new ArrayList();
		// Deleting needs only the request id returned by function 478.
		sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, 
										"WorkItemSyncSearch",
										SEARCH_REQUEST_DEL,
										sndSlots,
										rcvSlots);
		addDefinition(definition);

		// Function 478 - Set search request
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
		sndSlots.add(new ApiSlot(SEARCH_TYPE, "1", 3, false));
		// Default "0" is sent when no count is given; setSearchRequest fills it from
		// noOfWorkItems.
		sndSlots.add(new ApiSlot(DUMMY, "0", 3, false)); // EMPTY: maximum number of returned work items.
		sndSlots.add(new ApiSlot(SEARCH_RULE, null, 1, false));
		sndBlocks = new ArrayList();
		// The first send block carries actor, type, count and rule; setSearchRequest relies on it
		// being registered before the second.
		sndBlocks.add(new ApiBlock(1, 1, "\r", sndSlots));
        sndSlots = new ArrayList();
        // These three slots are optional, so the extended clauses and bracket may be left empty.
        sndSlots.add(new ApiSlot(EXT_FROM_CLAUSE, null, 1, true));
        sndSlots.add(new ApiSlot(EXT_WHERE_CLAUSE, null, 1, true));
        sndSlots.add(new ApiSlot(TO_BRACKET, "0", 3, true));
        sndBlocks.add(new ApiBlock(2, 1, "\0", sndSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
		rcvBlocks = new ArrayList();
		// Receive block -1 is the one setSearchRequest reads the new request id from.
		rcvBlocks.add(new ApiBlock(-1, 1, "\0", rcvSlots));
		definition = new ApiDefinition(2, 
										"WorkItemSyncSearch",
										SEARCH_REQUEST_SET,
										false,
										sndBlocks,
										rcvBlocks);
		addDefinition(definition);

	}
	
	public void delete() throws ApiException, ApiServerException, FrameworkException {
		// Removes the server-side request identified by getId(), so it must follow a successful
		// setSearchRequest.
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemSyncSearch", SEARCH_REQUEST_DEL);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(REQUEST_ID, getId());
		fun.addRecord(rec);
		execute(fun);
	}
	
	/**
	 * Sets the search request.
	 * @throws ApiException If there occur problems during server access.
	 * @throws ApiServerException If API server has encountered an error.
	 * @throws FrameworkException If there occur problems during server access.
	 */
	private void setSearchRequest() throws ApiException, ApiServerException, FrameworkException {
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiResult res = null;
		ApiRecordSet rs = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		Enumeration blocks = null;

		fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemSyncSearch", SEARCH_REQUEST_SET);
		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		// Blocks come back in the order they were added in the static definition: first the main
		// request, then the extended clauses.
		blk = (ApiBlock)blocks.nextElement();
		rs = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(ACTOR_ID, getSession().getCurrentActor().getId());
		rec.addValue(DUMMY, noOfWorkItems);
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
		// A null result leaves the id and state untouched.
		res = execute(fun);
		if (res != null) {
			rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			// Only the first returned record is read; it holds the request id.
			rec = (ApiRecord)enumR.nextElement();
			setId(rec.getValue(REQUEST_ID).asInt());
			setState(2);
		}
	}

	public Enumeration startSearch() throws FrameworkException, ApiException, ApiServerException {
		// The request is rebuilt from the current search settings each time, then stored, fetched
		// and deleted, so no request is left on the server after a normal run.
		request = buildRequestString();
		setSearchRequest();
		get();
		// If get() throws, delete() is skipped and the request stays on the server.
		delete();
		return Collections.enumeration(workItems);
	}

}
