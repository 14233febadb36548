/*
 * Runs a filtered search through the API and turns each returned record into a ready-filled
 * ProcessDecisionQueryAttribute. The static block registers the search function under this class's
 * own name: a send block with flag and filter, and a receive block of eight attribute slots.
 * findProcessDecisionQueryAttributes calls that function with whatever filter is held at call
 * time, which the constructors or setFilter put there.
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
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Searches the process decision query attributes matching a filter.
 */
public class ProcessDecisionQueryAttributeList extends Object
{
	private static final Log log = LogFactory.getLog(ProcessDecisionQueryAttributeList.class);
	
	/**
	 * Filter text sent as-is in the FILTER slot of each search; it is not checked here.
	 */
	private String filter = null;

	/** API Definitions.
	 */
	private static final int SI_SEARCH_PDE_ATTR = 6110;

	// Defintions of "SI_SEARCH_PDE_ATTR" (6110).
	private static final int UNNAMED = -1;
	private static final int FLAG = 1;
	private static final int ATTRIBUTE_ID = 2;
	private static final int NAME = 3;
	private static final int TABLE = 4;
	private static final int COLUMN = 5;
	private static final int SHORTCUT = 6;
	private static final int PROCESS_INSTANCE_ID = 7;
	private static final int TYPE = 8;
	private static final int INTERNAL = 9;
	private static final int FILTER = 10;

	/**
	 * The receive slot order must match the record layout the search returns, since the finder
	 * reads values by these slot numbers.
	 */
	static
	{
		// Add search-function.
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(FLAG, "1", 3, false));
		sndSlots.add(new ApiSlot(FILTER, null, 1, false));
		List sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
		List rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(ATTRIBUTE_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(TABLE, null, 1, false));
		rcvSlots.add(new ApiSlot(COLUMN, null, 1, false));
		rcvSlots.add(new ApiSlot(SHORTCUT, null, 1, false));
		rcvSlots.add(new ApiSlot(PROCESS_INSTANCE_ID, null, 1, false));
		rcvSlots.add(new ApiSlot(TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot(INTERNAL, null, 3, "\r\n", false));
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, "\0", rcvSlots));
		ApiDefinition definition = new ApiDefinition(2, "ProcessDecisionQueryAttributeList", 6110, false, sndBlocks, rcvBlocks);
		addDefinition(definition);
	}

	/**
	 * Constructor of a list object searching all attributes.
	 */
	public ProcessDecisionQueryAttributeList(Session session) throws FrameworkException
	{
		super(session);
		// "ID > 0" matches every attribute with a positive id, which is how the no-filter
		// constructor lists them all.
		filter = "ID > 0";
	}

	/**
	 * Constructor of a list object with the given filter.
	 */
	public ProcessDecisionQueryAttributeList(Session session, String filter) throws FrameworkException
	{
		super(session);
		this.filter = filter;
	}

	/**
	 * Returns an enumeration of the process decision query attributes matching the filter. 
	 */
	public Enumeration findProcessDecisionQueryAttributes() throws FrameworkException, ApiException, ApiServerException
	{
		// Starts with room for 5 entries and grows by 3 at a time.
		Vector attributes = new Vector(5, 3);
		ProcessDecisionQueryAttribute attribute = null;
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionQueryAttributeList", 6110);
		ApiRecord rec = fun.getRecordDefinition();
		// The flag is always sent as 1, matching the default given to its slot in the static
		// block.
		rec.addValue(FLAG, 1);
		rec.addValue(FILTER, filter);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		// A null result yields an empty enumeration here. ProcessDecisionQueryAttribute.getDB
		// instead throws on a null result.
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord) enumR.nextElement();
				// Uses the full-data constructor, so each attribute starts in state 3 with every
				// field set instead of holding only an id in state 2. INTERNAL values above zero
				// become true: 1 gives true, 0 gives false.
				attribute = new ProcessDecisionQueryAttribute(getSession(), rec.getValue(ATTRIBUTE_ID).asInt(), rec
					.getValue(NAME).asString(), rec.getValue(TABLE).asString(), rec.getValue(COLUMN).asString(), 
					rec.getValue(SHORTCUT).asString(), rec.getValue(PROCESS_INSTANCE_ID).asString(), 
					rec.getValue(TYPE).asInt(), rec.getValue(INTERNAL).asInt() > 0);
				attributes.addElement(attribute);
			}
		}
		// The enumeration walks the collected vector in the order the records came back.
		return attributes.elements();
	}

	/**
	 * Set a new filter for this searchable attributes. 
	 */
	public void setFilter(String value)
	{
		// Only later calls to findProcessDecisionQueryAttributes use the new value.
		filter = value;
	}

	/**
	 * Returns the filter of this searchable attributes (compare setFilter). 
	 */
	public String getFilter()
	{
		return filter;
	}

	/**
	 * Implementation of the abstract method of Object to complete the object.
	 * Not available on this type of object!
	 */
	@Override
	void getDB(int id) throws FrameworkException, ApiException, ApiServerException
	{
		// A list has no single database row to load, so loading by id is refused.
		throwMethodNotImplemented("getDB");
	}
}
