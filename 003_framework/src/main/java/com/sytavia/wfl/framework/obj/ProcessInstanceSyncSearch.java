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
 * Class for process instance synchronous search.
 * An object of this class specifies the search criteria and synchronously starts the search
 * in the database. The search request is stored in the database while it is executed and
 * deleted afterwards.
 *
 * @see ProcessInstanceSyncSearch#startSearch
 */
public class ProcessInstanceSyncSearch extends ProcessInstanceSearch {
	/**
	 * Only ProcessInstanceSyncSearch, ProcessTimer and Product carry numbered lines, so Profile
	 * gets no comments.
	 */
	private static final Log log =
		LogFactory.getLog(ProcessInstanceSyncSearch.class);

	private static final int SEARCH_REQUEST_DEL = 474;
	private static final int SEARCH_GST_SYNCH = 478;

	private static final int ACTOR_ID = 100;
	private static final int SEARCH_TYPE = 101;
	private static final int DUMMY = 102;
	private static final int SEARCH_RULE = 103;
	private static final int REQUEST_ID = 104;
	private static final int EXT_FROM_CLAUSE = 105;
	private static final int EXT_WHERE_CLAUSE = 106;
	private static final int TO_BRACKET = 107;

	// class definitions

	static {
		List snd;
		List rcv;
		ApiDefinition def;

		snd = new ArrayList();
		snd.add(new ApiSlot(REQUEST_ID, null, 3, false));
		rcv = new ArrayList();
		// The delete function sends only the request id and expects nothing back.
		def = new ApiDefinition(2,
			 "ProcessInstanceSyncSearch", SEARCH_REQUEST_DEL, snd, rcv);
		addDefinition(def);

		List _snd;
		List _rcv;
		List snd1;
		List snd2;
		ApiBlock blk;

		_snd = new ArrayList();
		snd1 = new ArrayList();
		snd1.add(new ApiSlot(ACTOR_ID, null, 3, false));
		snd1.add(new ApiSlot(SEARCH_TYPE, "2", 3, false));
		snd1.add(new ApiSlot(DUMMY, "0", 3, false));
		snd1.add(new ApiSlot(SEARCH_RULE, null, 1, false));
		// Block 1 holds the actor, search type, dummy and rule slots, in that order.
		// setSearchRequest reads the send blocks by position, so this block must stay first.
		blk = new ApiBlock(1, 1, '\r', snd1);
		_snd.add(blk);

		// Block 2 carries the optional extended FROM and WHERE clauses and TO_BRACKET.
		// setSearchRequest fills it second, after block 1.
		snd2 = new ArrayList();
		snd2.add(new ApiSlot(EXT_FROM_CLAUSE, null, 1, true));
		snd2.add(new ApiSlot(EXT_WHERE_CLAUSE, null, 1, true));
		snd2.add(new ApiSlot(TO_BRACKET, "0", 3, true));
		blk = new ApiBlock(2, 1, '\0', snd2);
		_snd.add(blk);

		_rcv = new ArrayList();
		rcv = new ArrayList();
		// The server returns the new request id here, and setSearchRequest stores it as this
		// object's id.
		rcv.add(new ApiSlot(REQUEST_ID, null, 3, false));
		blk = new ApiBlock(-1, 1, '\0', rcv);
		_rcv.add(blk);

		def = new ApiDefinition(2,
			 "ProcessInstanceSyncSearch", SEARCH_GST_SYNCH, false, _snd, _rcv);
		addDefinition(def);
	}

	// constructors

	/**
	 * Constructor.
	 *
	 * @param session Session object this object is coupled to.
	 */
	public ProcessInstanceSyncSearch(Session session) {
		super(session);
		// Both constructors start the object in state 6. setSearchRequest moves it to state 2 once
		// the server has returned a request id.
		setState(6);
	}

	/**
	 * Constructor.
	 *
	 * @param session Session object this object is coupled to.
	 * @param request Search criteria in full text search or in SQL or combinations of both; it must meet the restrictions
	 * described in process instance search.<br>
	 * @see ProcessInstanceSyncSearch#buildRequestString
	 */
	public ProcessInstanceSyncSearch(Session session, String request) {
		super(session);
		setState(6);
		this.request = request;
		// Failures while storing the request are only logged, so the constructor still returns an
		// object. In that case the id is never set and the state stays 6.
		try {
			setSearchRequest();
		} catch (Exception ex) {
			log.error(ex, ex);
		}
	}
	
	// delete a request from database
	
	/**
	 * This method deletes the search request from database.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 *
	 */
	public void delete() throws ApiException, ApiServerException, FrameworkException  {
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstanceSyncSearch", SEARCH_REQUEST_DEL);
		ApiRecord rec = fun.getRecordDefinition();
		// search request id
		rec.addValue(REQUEST_ID,getId());
		fun.addRecord(rec);
		execute(fun);
	}


	// utility Methods

	/**
	 * Set a search request.
	 * This method stores a search request in database.
	 *
	 * @throws ApiServerException serious server error
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	private void setSearchRequest() throws ApiException, ApiServerException, FrameworkException {

		ApiFunction  fun = null;
		ApiRecord    rec = null;
		ApiResult    res = null;
		ApiRecordSet set = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		Enumeration blocks = null;

		fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstanceSyncSearch", SEARCH_GST_SYNCH);
		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		// The send blocks come back in the order they were defined. The first nextElement is block
		// 1 and the second is block 2.
		blk = (ApiBlock) blocks.nextElement();

		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(ACTOR_ID,getSession().getCurrentActor().getId());
		// The DUMMY slot carries noOfProcessInstances rather than its declared default of "0".
		rec.addValue(DUMMY,noOfProcessInstances);
		rec.addValue(SEARCH_RULE,request);
		set.addRecord(rec);
		fun.addRecordSet(set);

		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(EXT_FROM_CLAUSE, extendedFromClause);
		rec.addValue(EXT_WHERE_CLAUSE, extendedWhereClause);
		rec.addValue(TO_BRACKET, toBracket);
		set.addRecord(rec);
		fun.addRecordSet(set);

		// synchronous execution
		res = execute(fun);

		// If execute returns null, no id is assigned and the state stays unchanged.
		if(res != null) {
			set = res.getRecordSet(-1);
			Enumeration enumR = set.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			setId(rec.getValue(REQUEST_ID).asInt());
			setState(2);
		}
	}

	/**
	 * Start and search.
	 * This method starts the search request and returns an enumeration of processes.
	 *
	 * @return enumeration of process instances
	 *
	 * @throws ApiException all standard exceptions.
	 * @throws ApiServerException serious server errors.
	 * @throws FrameworkException internal errors.
	 */
	public Enumeration startSearch() throws FrameworkException, ApiException, ApiServerException {

		// first generate and set request string
		request = buildRequestString();

		// The request is stored, read and deleted in that order. get() needs the id set here, and
		// delete() sends that same id.
		this.setSearchRequest();

		// get result
		get();

		// delete search request
		this.delete();

		// The returned enumeration reads processInstances, which get() is expected to have filled.
		return Collections.enumeration(processInstances);
	}
}
