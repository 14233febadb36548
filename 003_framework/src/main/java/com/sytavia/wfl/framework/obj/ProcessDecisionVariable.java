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
 * Persistent variable of the process decision engine (name, type, default value),
 * read, created, deleted and updated through the API.
 */

public class ProcessDecisionVariable extends WriteableObject
{
	private static final Log log = LogFactory.getLog(ProcessDecisionVariable.class);
	
	private String name = null;
	/**
	 * Integer.MIN_VALUE marks "not set"; createDB rejects it, so a real type may never take this
	 * value.
	 */
	private int type = Integer.MIN_VALUE;
	private String defaultValue = null;
	/**
	 * Kept as an int so it can hold the MIN_VALUE "not set" mark; otherwise only 1 or 0 is stored.
	 */
	private int internal = Integer.MIN_VALUE;

	// API Definitions.
	private static final int SI_SEARCH_PDE_VAR = 6100;
	private static final int PDE_VARIABLE_ADD  = 6101;
	private static final int PDE_VARIABLE_DEL  = 6102;
	private static final int PDE_VARIABLE_UPD  = 6103;

	// Defintions of "SI_SEARCH_PDE_VAR" (6100).
	private static final int UNNAMED = -1;
	/**
	 * In this call FILTER is slot 2 and the id slot 3, unlike the attribute call; the numbers
	 * belong to call 6100 only.
	 */
	private static final int FLAG = 1;
	private static final int FILTER = 2;
	private static final int VARIABLE_ID = 3;
	private static final int NAME = 4;
	private static final int TYPE = 5;
	private static final int DEFAULT_VALUE = 6;
	private static final int INTERNAL = 7;

	/**
	 * Registers the wire layout of the four calls once per class load; slot order must match the
	 * records read and written below.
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
		rcvSlots.add(new ApiSlot(VARIABLE_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot(DEFAULT_VALUE, null, 1, false));
		// INTERNAL is the last received slot and carries the "\r\n" record terminator.
		rcvSlots.add(new ApiSlot(INTERNAL, null, 3, "\r\n", false));
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));
		ApiDefinition definition = new ApiDefinition(2, "ProcessDecisionVariable", 6100, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// Add add-function.
		sndSlots = new ArrayList();
		// The add call sends no id and no internal flag; the server assigns the id and returns it.
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		sndSlots.add(new ApiSlot(TYPE, null, 3, false));
		sndSlots.add(new ApiSlot(DEFAULT_VALUE, null, 1, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(VARIABLE_ID, null, 3, false));
		definition = new ApiDefinition(2, "ProcessDecisionVariable", 6101, sndSlots, rcvSlots);
		addDefinition(definition);

		// Add delete-function.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(VARIABLE_ID, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "ProcessDecisionVariable", 6102, sndSlots, rcvSlots);
		addDefinition(definition);

		// Add update-function.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(VARIABLE_ID, null, 3, false));
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		sndSlots.add(new ApiSlot(TYPE, null, 3, false));
		sndSlots.add(new ApiSlot(DEFAULT_VALUE, null, 1, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "ProcessDecisionVariable", 6103, sndSlots, rcvSlots);
		addDefinition(definition);
	}

	/**
	 * Constructor of an empty container object.
	 */
	public ProcessDecisionVariable(Session session) throws FrameworkException
	{
		super(session);
	}

	/**
	 * Constructor of an object container with it's persistent data.
	 * 
	 * @param session
	 *        The session for the object container.
	 * @param id
	 *        The id of the variable in the database.
	 */
	public ProcessDecisionVariable(Session session, int id) throws FrameworkException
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
	 *        The id of the variable in the database.
	 */
	public ProcessDecisionVariable(Session session, int id, String name, int type, String defaultValue, boolean internal)
			throws FrameworkException
	{
		super(session);
		setId(id);
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		// true is stored as 1 and false as 0, matching the form getDB reads.
		this.internal = (internal ? 1 : 0);
		setState(3);
	}

	/**
	 * Set a new name for this variable.
	 */
	public void setName(String value) throws FrameworkException
	{
		mutator();
		name = value;
	}

	/**
	 * Returns the name of this variable (compare setName).
	 */
	public String getName() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(name);
		return name;
	}

	/**
	 * Set a new type for this variable.
	 */
	public void setType(int value) throws FrameworkException
	{
		mutator();
		type = value;
	}

	/**
	 * Returns the type of this variable (compare setType).
	 */
	public int getType() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(type);
		return type;
	}

	/**
	 * Set a new defaultValue for this variable.
	 */
	public void setDefaultValue(String value) throws FrameworkException
	{
		mutator();
		defaultValue = value;
	}

	/**
	 * Returns the defaultValue of this variable (compare setDefaultValue).
	 */
	public String getDefaultValue() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(defaultValue);
		return defaultValue;
	}

	/**
	 * Set a new internal for this variable.
	 */
	public void setInternal(boolean value) throws FrameworkException
	{
		mutator();
		internal = (value ? 1 : 0);
	}

	/**
	 * Returns the internal of this variable (compare setInternal).
	 */
	public boolean isInternal() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(internal);
		// Any positive value counts as internal; 0 and the MIN_VALUE mark both give false.
		return (internal > 0 ? true : false);
	}

	/**
	 * Implementation of the abstract method of Object to complete the object.
	 */
	@Override
	void getDB(int id) throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionVariable", 6100);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(FLAG, 1);
		// Builds a filter such as "ID = 7" for id 7.
		rec.addValue(FILTER, new String("ID = " + id));
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		// A null result means no row with this id.
		if (res == null)
		{
			throwInvalidObjectId();
		}

		ApiRecordSet rs = res.getRecordSet(-1);
		Enumeration enumR = rs.enumRecords();
		// Only the first record is used; a filter on one id is expected to give at most one.
		rec = (ApiRecord) enumR.nextElement();
		// The id is taken from the returned row and replaces the one passed in.
		setId(rec.getValue(VARIABLE_ID).asInt());
		name = rec.getValue(NAME).asString();
		type = rec.getValue(TYPE).asInt();
		defaultValue = rec.getValue(DEFAULT_VALUE).asString();
		internal = rec.getValue(INTERNAL).asInt();
		setState(3);
	}

	/**
	 * Implementation of the abstract method of Object to create the object.
	 */
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException
	{
		// name, type and defaultValue must all be set; each missing one fails with code 107 before
		// anything is sent.
		if (name == null)
		{
			throw new ApiException(107, "name is required!");
		}

		if (type == Integer.MIN_VALUE)
		{
			throw new ApiException(107, "type is required!");
		}

		if (defaultValue == null)
		{
			throw new ApiException(107, "defaultValue is required!");
		}

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionVariable", 6101);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(NAME, name);
		rec.addValue(TYPE, type);
		rec.addValue(DEFAULT_VALUE, defaultValue);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		// With a null result the object keeps the id it had.
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			setId(rec.getValue(VARIABLE_ID).asInt());
		}
	}

	/**
	 * Implementation of the abstract method of Object to delete the object.
	 */
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionVariable", 6102);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(VARIABLE_ID, getId());
		fun.addRecord(rec);
		execute(fun);
		// Fields return to their "not set" marks after the delete call; internal keeps its value.
		name = null;
		type = Integer.MIN_VALUE;
		defaultValue = null;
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
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessDecisionVariable", 6103);
		ApiRecord rec = fun.getRecordDefinition();
		// Sends every field, not only changed ones; the internal flag is not part of the update
		// call.
		rec.addValue(VARIABLE_ID, getId());
		rec.addValue(NAME, name);
		rec.addValue(TYPE, type);
		rec.addValue(DEFAULT_VALUE, defaultValue);
		fun.addRecord(rec);
		execute(fun);
	}
}
