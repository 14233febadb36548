package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.DateTime;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This generic class is representing an abstract interface for the data transport in rows by the class
 * {@link ApiFunction}. Any class inheriting this one is a container for a collection of {@link ApiValue} objects.
 * There are two extension classes: 
 * <ul>
 * <li>{@link ApiInputRecord} - read-only records of a received answer
 * <li>{@link ApiOutputRecord} - records holding values to be sent
 * </ul>
 */

public abstract class ApiRecord {
    private static final Log log = LogFactory.getLog(ApiRecord.class);

    /**
	 * Map from slot id to the index of the slot in the block, -1 for ids not in the block.
	 */ 
	private int[] indexMap=null;
	
	public ApiRecord(ApiBlock rsdef) {
		this.indexMap = rsdef.getIndexMap();
	}
	
	/**
	* Tests whether the specified id lies within the range of the slot index map.
	* @param id the slot-id to be tested 
	*
	*/
	public boolean hasValue(int id)
	{
		// Only an upper bound check; a negative id passes and then fails in findSlot.
		return id < indexMap.length;
	}
	
	protected int findSlot(int id) {
		// Returns -1 for ids outside the block; ids at or past the map length throw instead.
		return indexMap[id];
	}
	
	public abstract ApiValue[] getValues();
	public abstract ApiValue getValue(int id) throws ApiException;
	public abstract void addValue(int id, File val) throws ApiException;
	public abstract void addValue(int id, String val) throws ApiException;
	public abstract void addValue(int id, int val) throws ApiException;
	public abstract void addValue(int id, boolean value) throws ApiException;
	public abstract void addValue(int id, DateTime val) throws ApiException;
	public abstract void addValue(int id, InputStream val) throws ApiException;
	public abstract void addValue(int id, OutputStream val) throws ApiException ;
}
