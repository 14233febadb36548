package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An item of the queue of asynchronous search requests.
 *
 * @see RequestList
 */
public class RequestItem extends Object {
	
	// initialize logger
	private static final Log log = LogFactory.getLog(RequestItem.class);
	
	/**
	 * A new item is a work item request unless setSearchType changes it; every value other than
	 * WORKITEM is treated as a process instance request.
	 */
	private int searchType = WORKITEM;
	/**
	 * Integer.MIN_VALUE marks a value that has not been read from the server yet.
	 */
	private int errorNo = Integer.MIN_VALUE;
	private DateTime startTime = null;
	private DateTime finishTime = null;
	private int requestState = Integer.MIN_VALUE;
	private int requestGroupId = Integer.MIN_VALUE;
	private String domainName = null;
	private String searchTitle = null;

	private ProcessInstanceAsyncSearch	piSearchRequest = null;
	private WorkItemAsyncSearch			wiSearchRequest = null;
	
	/**
	 * Constant containing the value for RequestItems correlated to
	 * {@link WorkItemAsyncSearch} objects.
	 * @see #getSearchType()
	 */
	public static int WORKITEM = 1;
	
	/**
	 * Constant containing the value for RequestItems correlated to
	 * {@link ProcessInstanceAsyncSearch} objects.
	 * @see #getSearchType()
	 */
	public static int PROCESS_INSTANCE = 2;

	// define constants for API-interface function and record definitions
	private static final int REQUEST_DELETE = 474;

	// slot and block constants
	private static final int REQUEST_ID = 1; 

	static {
		// **************************************************
		// **************************************************
		// ** delete RequestItem object
		// **************************************************
		// **************************************************

		// send blocks and slots
		List sndSlots = new ArrayList();
		// The request id is the only value sent; the delete returns nothing.
		sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));

		List rcvSlots = new ArrayList();

		ApiDefinition definition = new ApiDefinition(2,
				"RequestItem", REQUEST_DELETE, sndSlots, rcvSlots);

		addDefinition(definition);	
	}//static 	
	
	public RequestItem(Session session) {
		super(session);
		// A new item starts in request state 0 until the list fills in the server value.
		this.requestState = 0;
	}

	protected RequestItem(Session session, int requestId) {
		super(session);
		setId(requestId);
		this.requestState = 0;
	}
		
	void getDB(int dummyId) throws FrameworkException {
		throwMethodNotImplemented("method not implemented !!! RequestItem.getDB()");
	}
	
	// **************************************************
	// **************************************************
	// ** following are RequestItem specific methods
	// **************************************************
	// **************************************************
	/**
	 * Enumerates the search results for this RequestItem object.
	 * @see RequestList
	 */
	public Enumeration enumSearchResult() throws ApiException, ApiServerException, FrameworkException {
		
		// The matching search object is created on first use from this item's id and reused on
		// later calls.
		if (searchType == WORKITEM) {			
			if (wiSearchRequest == null)
				wiSearchRequest = new WorkItemAsyncSearch(getSession(), getId());
			return wiSearchRequest.enumSearchResult();
		}
		else{
			if (piSearchRequest == null)
				piSearchRequest = new ProcessInstanceAsyncSearch(getSession(), getId());
			return piSearchRequest.enumSearchResult();			
		}
	}
	
	/**
	 * Delete the current RequestItem Object.
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 * @see RequestList
	 */
	public void delete() throws ApiException,
			ApiServerException, FrameworkException {
		
		testForValidKey();

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
				"RequestItem", REQUEST_DELETE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(REQUEST_ID, getId());
		fun.addRecord(rec);
		execute(fun);
	}
	
	/**
	 * @throws FrameworkException
	 * @see #getId()
	 */
	public int getRequestId() throws FrameworkException {
		return getId();
	}

	void setRequestId(int requestId) throws FrameworkException {
		setId(requestId);
	}

	public int getSearchType() throws FrameworkException {
		return searchType;
	}

	void setSearchType(int searchType) throws FrameworkException {
		this.searchType = searchType;
	}
	
	public int getErrorNo() throws FrameworkException {
		return errorNo;
	}

	void setErrorNo(int errorNo) throws FrameworkException {
		this.errorNo = errorNo;
	}
	
	public DateTime getStartTime() throws FrameworkException {
		return startTime;
	}

	void setStartTime(DateTime startTime) throws FrameworkException {
		this.startTime = startTime;
	}
	
	public DateTime getFinishTime() throws FrameworkException {
		return finishTime;
	}

	void setFinishTime(DateTime finishTime) throws FrameworkException {
		this.finishTime = finishTime;
	}
	
	/**
	 * Returns the request state; unless the request is already finished,
	 * the state is read from the corresponding search.
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public int getRequestState() throws FrameworkException, ApiException, ApiServerException {
		
	  // State 4 is treated as final: once reached, the server is no longer asked and the cached
	  // state is returned.
	  if(requestState != 4){
		  if (searchType == WORKITEM) {			
			  if (wiSearchRequest == null)
				  wiSearchRequest = new WorkItemAsyncSearch(getSession(), getId());
			  // The state read from the search object replaces the cached one, so later calls
			  // return the latest value.
			  requestState = wiSearchRequest.getSearchState();
		  }
		  else{
			  if (piSearchRequest == null)
				  piSearchRequest = new ProcessInstanceAsyncSearch(getSession(), getId());
			  requestState = piSearchRequest.getSearchState();
		  }
	   }
		return requestState;
	}

	void setRequestState(int requestState) throws FrameworkException {
		this.requestState = requestState;
	}
	
	public int getRequestGroupId() throws FrameworkException {
		return requestGroupId;
	}

	/**
	 * Sets the process instance search to correspond to this request item.
	 * @param pias The process instance search request.
	 */
	public void setProcessInstanceAsyncSearch(ProcessInstanceAsyncSearch pias) {
		this.piSearchRequest = pias;
	}
	
	/**
	 * Sets the work item search to correspond to this request item.
	 * @param wias The work item search request.
	 */
	public void setWorkItemAsyncSearch(WorkItemAsyncSearch wias) {
		this.wiSearchRequest = wias;
	}
	
	void setRequestGroupId(int requestGroupId) throws FrameworkException {
		this.requestGroupId = requestGroupId;
	}
	
	public String getDomainName() throws FrameworkException {
		return domainName;
	}

	void setDomainName(String domainName) throws FrameworkException {
		this.domainName = domainName;
	}
	
	public String getSearchTitle() throws FrameworkException {
		return searchTitle;
	}

	void setSearchTitle(String searchTitle) throws FrameworkException {
		this.searchTitle = searchTitle;
	}
}//-- class RequestItem
