/*
 * Loads and manages a user's queue of asynchronous search requests through server API calls. The
 * static block registers two function layouts under the name "RequestList": a list call that sends
 * a user id and receives one record per request, and a delete call that sends a request id. The
 * constructor stores the user id and then calls get(). getDB turns each received record into a
 * RequestItem in the items list, which enumRequestItems exposes.
 */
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The list of asynchronous search requests of a user.
 * 
 * @see RequestItem
 * @see ProcessInstanceAsyncSearch
 * @see WorkItemAsyncSearch
 *
 */
public class RequestList extends Object {

	// initialize logger
	private static final Log log = LogFactory.getLog(RequestList.class);

	/**
	 * Holds RequestItem objects built by getDB; it stays null until a load has run.
	 */
	private List items = null;

	// define constants for API-interface function and record definitions
	private static final int REQUEST_LIST = 471;
	/**
	 * Same function number RequestItem uses to delete itself, registered here under the
	 * "RequestList" name so deleteRequest can delete any request id without a RequestItem
	 * instance.
	 */
	private static final int REQUEST_DELETE = 474;

	// slot and block constants
	private static final int UNNAMED = -1;

	/**
	 * Slot numbers used both in the layouts below and when reading values from records in getDB; a
	 * layout and its reads must use the same number.
	 */
	private static final int REQUEST_ID = 1;
	private static final int SEARCHTYPE = 2;
	private static final int DOMAIN_ID = 3;
	private static final int NODE_ID = 4;
	private static final int ERRORNO = 5;
	private static final int STARTTIME = 6;
	private static final int FINISHTIME = 7;
	private static final int REQUESTSTATE = 8;
	private static final int REQUESTGROUP_ID = 9;
	private static final int DOMAINNAME = 10;
	private static final int SEARCHTITLE = 11;
	private static final int USERID = 12;

	static {
		// **************************************************
		// **************************************************
		// ** get request list
		// **************************************************
		// **************************************************
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(USERID, null, 3, false));
		List sndBlocks = new ArrayList();
		// The send block carries one slot, the USERID that getDB fills from this object's id.
		sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));

		// receive blocks and slots
		List rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(SEARCHTYPE, null, 3, false));
		rcvSlots.add(new ApiSlot(DOMAIN_ID, "0", 3, false));
		rcvSlots.add(new ApiSlot(NODE_ID, "1", 3, false));
		rcvSlots.add(new ApiSlot(ERRORNO, null, 3, false));
		rcvSlots.add(new ApiSlot(STARTTIME, null, 2, false));
		rcvSlots.add(new ApiSlot(FINISHTIME, null, 2, false));
		rcvSlots.add(new ApiSlot(REQUESTSTATE, null, 3, false));
		rcvSlots.add(new ApiSlot(REQUESTGROUP_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(DOMAINNAME, null, 1, false));
		rcvSlots.add(new ApiSlot(SEARCHTITLE, null, 1, "\r\n",
				false));

		List rcvBlocks = new ArrayList();
		// Received records land in the UNNAMED block (-1), which is the key getDB later passes to
		// getRecordSet.
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char) 0, rcvSlots));

		ApiDefinition definition = new ApiDefinition(2,
				"RequestList", REQUEST_LIST, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// **************************************************
		// **************************************************
		// ** delete RequestItem object
		// **************************************************
		// **************************************************
		// send blocks and slots
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));

		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList();
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "RequestList",
				REQUEST_DELETE, false, sndBlocks, rcvBlocks);

		addDefinition(definition);
	}// static

	public RequestList(Session session, int userId) throws FrameworkException,
			ApiException, ApiServerException {
		super(session);
		// The id must be set before get() runs, because getDB sends getId() as the user id.
		setId(userId);
		get();
	}

	// **************************************************
	// **************************************************
	// ** following are RequestList specific methods
	// **************************************************
	// **************************************************
	/**
	 * This method returns an enumeration containing all enqueued search
	 * requests that are stored in the server database.
	 * 
	 * @see RequestItem
	 */
	public Enumeration enumRequestItems() throws ApiException,
			ApiServerException, FrameworkException {
		
		// accessor is given the items list before the enumeration is built from it.
		accessor(items);
		return Collections.enumeration(items);
	}

	/**
	 * This method lets client delete a search request identified by the
	 * requestId
	 * 
	 * @param requestId
	 *            requestId of object you want to delete
	 * @see RequestItem
	 */
	public void deleteRequest(int requestId) throws ApiException,
			ApiServerException, FrameworkException {
		
		// check if this object has a valid key
		testForValidKey();

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
				"RequestList", REQUEST_DELETE);
		ApiRecord rec = fun.getRecordDefinition();
		// The id comes from the argument, not from this object; this object's id is checked only
		// by testForValidKey.
		rec.addValue(REQUEST_ID, requestId);
		fun.addRecord(rec);
		execute(fun);
	}

	public String toString() {
		
		try {
			// getId can throw, so on any exception the name falls back to the class name plus the
			// hex hash code.
			return getClass().getName() + "-" + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@'
					+ Integer.toHexString(hashCode());
		}
	}

	void getDB(int userId) throws FrameworkException, ApiException,
			ApiServerException {
		
		// Each load starts a new list, so items read earlier are dropped; if the call returns null
		// the list stays empty.
		items = new ArrayList();

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
				"RequestList", REQUEST_LIST);
		ApiRecord rec = fun.getRecordDefinition();
		// The query uses the id already set on this object, not the userId argument.
		rec.addValue(USERID, getId());
		fun.addRecord(rec);
		ApiResult res = execute(fun);

		if (res != null) {
			// The id is reset from the argument only when a result came back.
			setId(userId);
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				RequestItem req = new RequestItem(getSession());
				// The request id is set first; RequestItem later uses it to build its search
				// objects on demand.
				req.setRequestId(rec.getValue(REQUEST_ID).asInt());
				req.setRequestGroupId(rec.getValue(REQUESTGROUP_ID).asInt());
				// RequestItem treats 1 as a work item search and any other value as a process
				// instance search.
				req.setSearchType(rec.getValue(SEARCHTYPE).asInt());
				req.setErrorNo(rec.getValue(ERRORNO).asInt());
				req.setStartTime(rec.getValue(STARTTIME).asDateTime());
				req.setFinishTime(rec.getValue(FINISHTIME).asDateTime());
				// RequestItem returns this stored state as is only when it is 4; any other value
				// is re-read from the search on each getRequestState call.
				req.setRequestState(rec.getValue(REQUESTSTATE).asInt());
				req.setDomainName(rec.getValue(DOMAINNAME).asString());
				req.setSearchTitle(rec.getValue(SEARCHTITLE).asString());
				items.add(req);
			}
		}
	}
}//class RequestList
