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
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A SearchInFolder performs a search for work items in a particular folder according to the search parameters specified.
 * 
 *  
 */
public class SearchInFolder extends Object
{
	private static final Log log = LogFactory.getLog(SearchInFolder.class);

	private String processInstanceName = null;
	private String processClassName = null;
	private String comment = null;
	private DateTime receivedAt = null;
	private String activityName = null;
	private List /* Found_Objects */workItems = null;

	//
	// constants
	//
	private static final int SEARCH_IN_FOLDER = 1315;
	private static final int UNNAMED = -1;

	private static final int PROCESSINSTANCE_NAME = 1;
	private static final int PROCESS_CLASS_NAME = 2;
	private static final int COMMENT = 3;
	private static final int RECEIVED_AT = 4;
	private static final int ACTIVITY_NAME = 5;
	private static final int USER_ID = 6;
	private static final int WORKITEM_ID = 7;
	private static final int FOLDER_ID = 8;
	private static final int PARENT_FOLDER_ID = 9;
	private static final int FOLDER_PATH = 10;

	//
	// class variables
	//
	static
	{
		//
		// 'SearchInFolder'
		//
		java.util.List sndSlots = new java.util.ArrayList();
		sndSlots.add(new ApiSlot(USER_ID, null, 3, false));
		sndSlots.add(new ApiSlot(PROCESSINSTANCE_NAME, null, 1, false));
		sndSlots.add(new ApiSlot(PROCESS_CLASS_NAME, null, 1, false));
		sndSlots.add(new ApiSlot(COMMENT, null, 1, false));
		sndSlots.add(new ApiSlot(RECEIVED_AT, null, 2, false));
		sndSlots.add(new ApiSlot(ACTIVITY_NAME, null, 1, false));
		java.util.List sndBlocks = new java.util.ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, (char)0, sndSlots));
		java.util.List rcvSlots = new java.util.ArrayList();
		rcvSlots.add(new ApiSlot(FOLDER_PATH, null, 1, false));
		rcvSlots.add(new ApiSlot(COMMENT, null, 1, false));
		rcvSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
		rcvSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(PARENT_FOLDER_ID, null, 3, "\r\n", false));
		java.util.List rcvBlocks = new java.util.ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char)0, rcvSlots));
		// The receive layout lists FOLDER_PATH and PARENT_FOLDER_ID, but getDB reads only
		// WORKITEM_ID, COMMENT and FOLDER_ID from each record.
		ApiDefinition definition = new ApiDefinition(2, "SearchInFolder", SEARCH_IN_FOLDER, false,
		 sndBlocks,
		 rcvBlocks);
		addDefinition(definition);
	}

	/** 
	 * Constructor of search object. 
	 * @param session is the current session.
	 */
	public SearchInFolder(Session session) throws FrameworkException, ApiException, ApiServerException
	{
		// getDB sends getId() as USER_ID, so the search always runs for the actor that was current
		// at construction.
		super(session);
		// this instance represents the current session's current user
		// use this as id!
		setId(session.getCurrentActor().getId());
	}

	void getDB(int userId)
	 throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiResult res = null;
		testForValidKey();
		// special implementation since the found folder object requires special handling
		fun = new ApiFunction(getSession().getApiSystemSave(), "SearchInFolder", SEARCH_IN_FOLDER);
		rec = fun.getRecordDefinition();
		// Unset criteria are passed as null. Each setter only stores its value, which takes effect
		// on the next getDB.
		rec.addValue(USER_ID, getId());
		rec.addValue(PROCESSINSTANCE_NAME, processInstanceName);
		rec.addValue(PROCESS_CLASS_NAME, processClassName);
		rec.addValue(COMMENT, comment);
		rec.addValue(RECEIVED_AT, receivedAt);
		rec.addValue(ACTIVITY_NAME, activityName);
		fun.addRecord(rec);
		res = execute(fun);
		// clear out existing work items and prepare to fill the found ones
		workItems = new java.util.ArrayList();
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				// Each hit becomes a WorkItem keyed by its id string, with comment and folder id
				// copied from the record.
				WorkItem workItem = new WorkItem(getSession(), rec.getValue(WORKITEM_ID).asString());
				workItem.setComment(rec.getValue(COMMENT).asString());
				workItem.setFolderId(rec.getValue(FOLDER_ID).asInt());
				workItems.add(workItem);
			}
		}
	}

	/** 
	 * Returns the enumeration of work items.
	 * @return A pointer to the collection of objects of type WorkItem 
	 * (s. {@link WorkItem#WorkItem(Session, String)}).
	 */
	public Enumeration enumWorkItems()
	 throws ApiException, ApiServerException, FrameworkException
	{
		// workItems is null until getDB has run.
		accessor(workItems);
		return Collections.enumeration(workItems);
	}

	/** 
	 * Sets the name of the process instance.
	 * @param processInstanceName is the name of the process instance.
	 */
	public void setProcessInstanceName(String processInstanceName)
	 throws FrameworkException
	{
		this.processInstanceName = processInstanceName;
	}

	/** 
	 * Sets the name of the process class, the process instance belongs to.
	 * @param processClassName is the name of the process class.
	 */
	public void setProcessClassName(String processClassName)
	 throws FrameworkException
	{
		this.processClassName = processClassName;
	}

	/** 
	 * Sets the comment of the work item.
	 * @param comment is the comment of the work item.
	 */
	public void setComment(String comment) throws FrameworkException
	{
		this.comment = comment;
	}

	/** 
	 * Sets the date when the process instance has been received.
	 * @param receivedDate is the date when the process instance has been received.
	 */
	public void setReceivedDate(DateTime receivedDate)
	 throws FrameworkException
	{
		receivedAt = receivedDate;
	}

	/** 
	 * Sets the name of the active activity of the process class, the process instance belongs to.
	 * @param activityName is the name of the active activity.
	 */
	public void setActivityName(String activityName)
	 throws FrameworkException
	{
		this.activityName = activityName;
	}
}
