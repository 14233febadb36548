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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Persistent attribute of a process decision query (name, table, column, shortcut,
 * process instance id, type), read, created, deleted and updated through the API.
 */
public class ProcessDecisionQueryAttribute extends WriteableObject
{
	private static final Log log = LogFactory.getLog(ProcessDecisionQueryAttribute.class);
	
	private String name = null;
	private String table = null;
	private String column = null;
	private String shortcut = null;
	private String processInstanceId = null;
	/**
	 * Integer.MIN_VALUE marks "not set"; createDB rejects it, so a real type may never take this
	 * value.
	 */
	private int type = Integer.MIN_VALUE;
	/**
	 * Kept as an int rather than a boolean so it can hold the same MIN_VALUE "not set" mark;
	 * otherwise only 1 or 0 is stored.
	 */
	private int internal = Integer.MIN_VALUE;

	/** API Definitions.
	 */
	private static final int SI_SEARCH_PDE_ATTR = 6110;
	private static final int PDE_ATTRIBUTE_ADD  = 6111;
	private static final int PDE_ATTRIBUTE_DEL  = 6112;
	private static final int PDE_ATTRIBUTE_UPD  = 6113;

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
	 * Registers the wire layout of the four calls once per class load; slot order here fixes the
	 * field order sent and expected, so it must match the record read and written in the methods
	 * below.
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
		rcvSlots.add(new ApiSlot(PROCESS_INSTANCE_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(TYPE, null, 3, false));
		// INTERNAL is the last received slot and carries the "\r\n" terminator that ends each
		// record; a slot added after it needs that terminator moved.
		rcvSlots.add(new ApiSlot(INTERNAL, null, 3, "\r\n", false));
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));
		ApiDefinition definition = new ApiDefinition(2, "ProcessDecisionQueryAttribute", 6110, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// Add add-function.
		sndSlots = new ArrayList();
		// The add call sends no id and no internal flag; the server assigns the id and returns it
		// in ATTRIBUTE_ID.
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		sndSlots.add(new ApiSlot(TABLE, null, 1, false));
		sndSlots.add(new ApiSlot(COLUMN, null, 1, false));
		sndSlots.add(new ApiSlot(SHORTCUT, null, 1, false));
		sndSlots.add(new ApiSlot(PROCESS_INSTANCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot(TYPE, null, 3, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(ATTRIBUTE_ID, null, 3, false));
		definition = new ApiDefinition(2, "ProcessDecisionQueryAttribute", 6111, sndSlots, rcvSlots);
		addDefinition(definition);

		// Add delete-function.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ATTRIBUTE_ID, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "ProcessDecisionQueryAttribute", 6112, sndSlots, rcvSlots);
		addDefinition(definition);

		// Add update-function.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ATTRIBUTE_ID, null, 3, false));
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		sndSlots.add(new ApiSlot(TABLE, null, 1, false));
		sndSlots.add(new ApiSlot(COLUMN, null, 1, false));
		sndSlots.add(new ApiSlot(SHORTCUT, null, 1, false));
		sndSlots.add(new ApiSlot(PROCESS_INSTANCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot(TYPE, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "ProcessDecisionQueryAttribute", 6113, sndSlots, rcvSlots);
		addDefinition(definition);
	}

	/**
	 * Constructor of an empty container object.
	 */
	public ProcessDecisionQueryAttribute(Session session) throws FrameworkException
	{
		super(session);
	}

	/**
	 * Constructor of an object container with it's persistent data.
	 * 
	 * @param session
	 *        The session for the object container.
	 * @param id
	 *        The id of the attribute in the database.
	 */
	public ProcessDecisionQueryAttribute(Session session, int id) throws FrameworkException
	{
		// Only the id is known here; the other fields stay at their "not set" values until getDB
		// fills them.
		super(session);
		setId(id);
		setState(2);
	}

	/**
	 * Constructor of an object container with already known data.
	 * 
	 * @param session
	 *        The session for the object container.
	 * @param id
	 *        The id of the attribute in the database.
	 */
	@SuppressWarnings ("hiding")
	public ProcessDecisionQueryAttribute(Session session, int id, String name, String table, String column, String shortcut, String processIntanceId, int type, boolean internal) throws FrameworkException
	{
		// All fields come from the caller, as the list search does, so no extra read is issued for
		// this object.
		super(session);
		setId(id);
		this.name = name;
		this.table = table;
		this.column = column;
		this.shortcut = shortcut;
		this.processInstanceId = processIntanceId;
		this.type = type;
		// true is stored as 1 and false as 0, matching the form getDB reads.
		this.internal = (internal ? 1 : 0);
		setState(3);
	}

	/**
	 * Set a new name for this attribute. 
	 */
	public void setName(String value) throws FrameworkException
	{
		mutator();
		name = value;
	}

	/**
	 * Returns the name of this attribute (compare setName). 
	 */
	public String getName() throws ApiException, ApiServerException, FrameworkException
	{
		// accessor receives the current value, so a field still at its "not set" mark can be
		// loaded before it is returned.
		accessor(name);
		return name;
	}

	/**
	 * Set a new table for this attribute. 
	 */
	public void setTable(String value) throws FrameworkException
	{
		mutator();
		table = value;
	}

	/**
	 * Returns the table of this attribute (compare setTable). 
	 */
	public String getTable() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(table);
		return table;
	}

	/**
	 * Set a new column for this attribute. 
	 */
	public void setColumn(String value) throws FrameworkException
	{
		mutator();
		column = value;
	}

	/**
	 * Returns the column of this attribute (compare setColumn). 
	 */
	public String getColumn() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(column);
		return column;
	}

	/**
	 * Set a new shortcut for this attribute. 
	 */
	public void setShortcut(String value) throws FrameworkException
	{
		mutator();
		shortcut = value;
	}

	/**
	 * Returns the shortcut of this attribute (compare setShortcut). 
	 */
	public String getShortcut() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(shortcut);
		return shortcut;
	}

	/**
	 * Set a new processInstanceId for this attribute. 
	 */
	public void setProcessInstanceId(String value) throws FrameworkException
	{
		mutator();
		processInstanceId = value;
	}

	/**
	 * Returns the processInstanceId of this attribute (compare setProcessInstanceId). 
	 */
	public String getProcessInstanceId() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(processInstanceId);
		return processInstanceId;
	}

	/**
	 * Set a new type for this attribute. 
	 */
	public void setType(int value) throws FrameworkException
	{
		mutator();
		type = value;
	}

	/**
	 * Returns the type of this attribute (compare setType). 
	 */
	public int getType() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(type);
		return type;
	}

	/**
	 * Set a new internal for this attribute. 
	 */
	public void setInternal(boolean value) throws FrameworkException
	{
		mutator();
		internal = (value ? 1 : 0);
	}

	/**
	 * Returns the internal of this attribute (compare setInternal). 
	 */
	public boolean isInternal() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(internal);
		// Any positive value counts as internal; 0 and the MIN_VALUE mark both give false.
		return internal > 0;
	}

	/**
	 * Implementation of the abstract method of Object to complete the object.
	 */
	@Override
	void getDB(int id) throws FrameworkException, ApiException, ApiServerException
	{
		// Reads one attribute through the search call, narrowed by id.
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionQueryAttribute", 6110);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(FLAG, 1);
		// Builds a filter such as "ID = 42" for id 42.
		rec.addValue(FILTER, new String("ID = " + id));
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		// A null result means no row with this id.
		if (res == null)
			throwInvalidObjectId();
		ApiRecordSet rs = res.getRecordSet(-1);
		Enumeration enumR = rs.enumRecords();
		// Only the first record is used; the filter on a single id is expected to yield at most
		// one.
		rec = (ApiRecord) enumR.nextElement();
		// The id is taken from the returned row, so it replaces the one passed in.
		setId(rec.getValue(ATTRIBUTE_ID).asInt());
		name = rec.getValue(NAME).asString();
		table = rec.getValue(TABLE).asString();
		column = rec.getValue(COLUMN).asString();
		shortcut = rec.getValue(SHORTCUT).asString();
		processInstanceId = rec.getValue(PROCESS_INSTANCE_ID).asString();
		type = rec.getValue(TYPE).asInt();
		internal = rec.getValue(INTERNAL).asInt();
		// Set only after every field has been filled from the row.
		setState(3);
	}

	/**
	 * Implementation of the abstract method of Object to create the object.
	 */
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException
	{
		// Every field sent by the add call must be set first; each missing one fails with code 107
		// before anything is sent, checked in slot order.
		if (name == null)
			throw new ApiException(107, "name is required!");
		if (table == null)
			throw new ApiException(107, "table is required!");
		if (column == null)
			throw new ApiException(107, "column is required!");
		if (shortcut == null)
			throw new ApiException(107, "shortcut is required!");
		if (processInstanceId == null)
			throw new ApiException(107, "processInstanceId is required!");
		if (type == Integer.MIN_VALUE)
			throw new ApiException(107, "type is required!");

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionQueryAttribute", 6111);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(NAME, name);
		rec.addValue(TABLE, table);
		rec.addValue(COLUMN, column);
		rec.addValue(SHORTCUT, shortcut);
		rec.addValue(PROCESS_INSTANCE_ID, processInstanceId);
		rec.addValue(TYPE, type);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		// With a null result the object keeps the id it had, since nothing new was returned.
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			setId(rec.getValue(ATTRIBUTE_ID).asInt());
		}
	}

	/**
	 * Implementation of the abstract method of Object to delete the object.
	 */
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionQueryAttribute", 6112);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ATTRIBUTE_ID, getId());
		fun.addRecord(rec);
		execute(fun);
		// After the delete call the fields are returned to their "not set" marks, so a later
		// create starts from empty values.
		name = null;
		table = null;
		column = null;
		shortcut = null;
		processInstanceId = null;
		type = Integer.MIN_VALUE;
		internal = Integer.MIN_VALUE;
		return true;
	}

	/**
	 * Implementation of the abstract method of Object to undelete the object.
	 */
	@Override
	void undeleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		throwMethodNotImplemented("undeleteDB");
	}

	/**
	 * Implementation of the abstract method of Object to update the object.
	 */
	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionQueryAttribute", 6113);
		ApiRecord rec = fun.getRecordDefinition();
		// Sends all fields, not just the changed ones, so every field should hold a value; the
		// internal flag is not part of the update and cannot be changed this way.
		rec.addValue(ATTRIBUTE_ID, getId());
		rec.addValue(NAME, name);
		rec.addValue(TABLE, table);
		rec.addValue(COLUMN, column);
		rec.addValue(SHORTCUT, shortcut);
		rec.addValue(PROCESS_INSTANCE_ID, processInstanceId);
		rec.addValue(TYPE, type);
		fun.addRecord(rec);
		execute(fun);
	}
}
