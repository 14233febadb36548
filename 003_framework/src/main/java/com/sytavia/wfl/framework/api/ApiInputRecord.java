package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.DateTime;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Read-only record of a received answer. Its values are kept as ranges of an
 * {@link ApiTelegramResult} and can only be read value by value.
 */
public class ApiInputRecord extends ApiRecord {
    private static final Log log = LogFactory.getLog(ApiInputRecord.class);
	private ApiTelegramResult telegramResult = null;
	private Map incompatibleSlotDefaults;
	/**
	 * One int triple per slot: entries 0 and 1 are passed to ApiValue as a range in
	 * telegramResult, entry 2 as its second argument.
	 */
	protected int[][] myPaireValues = (int[][])null;
	
	public ApiInputRecord(ApiBlock rsdef, ApiTelegramResult telegramResult) {
		super(rsdef);
		myPaireValues = new int[rsdef.getNumSlots()][];
		this.telegramResult = telegramResult;
		incompatibleSlotDefaults = rsdef.getIncompatibleSlotDefaults();
	}
	
	/**
	 * Returns the value of the slot, or its incompatible-slot default (or null) if the slot is not part of the block.    
	 */
	public ApiValue getValue(int id) throws ApiException {
		// An id at or beyond the index map length throws ArrayIndexOutOfBoundsException, not -1.
		int pos = findSlot(id);
		if (pos == -1) {
			// Looks up by boxed id; returns null when no default is registered.
			return (ApiValue) incompatibleSlotDefaults.get(new Integer(id));
		}
		int[] d = myPaireValues[pos];
		// A slot never filled by addAbstractApiValue holds null here, so this throws
		// NullPointerException.
		return new ApiValue(id, d[2], telegramResult, d[0], d[1]);
	}
	
	/**
	 * Ids not in the block are dropped silently; the array is stored without copying.
	 */
	public void addAbstractApiValue(int id, int[] ad) throws ApiException {
		int pos = findSlot(id);
		if (pos != -1) {
			myPaireValues[pos] = ad;
		}
	}
	
	/**
	 * Not supported for input (Server2Client) records - throws exception.
	 * @throws UnsupportedOperationException not supported for input (Server2Client) records - use {@link #getValue} to obtain values 
	 */
	public ApiValue[] getValues() {
		// Values exist only as ranges until read; ApiRecordSet.addRecord calls this, so input
		// records must use addRecordWithoutCheck.
		throw new UnsupportedOperationException("input records can be read value by value only");
	}

	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, File val) throws ApiException { 
		throw new UnsupportedOperationException("input records cannot be modified");
	}
	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, String val) throws ApiException { 
		throw new UnsupportedOperationException("input records cannot be modified");
	}
	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, int val) throws ApiException {
		throw new UnsupportedOperationException("input records cannot be modified");
	}
	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, boolean value) throws ApiException{
		throw new UnsupportedOperationException("input records cannot be modified");
	}
	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, DateTime val) throws ApiException {
		throw new UnsupportedOperationException("input records cannot be modified");
	}
	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, InputStream val) throws ApiException {
		throw new UnsupportedOperationException("input records cannot be modified");
	}
	/**
	 * Adding values to input (Server2Client) records is not supported - throws exception.
	 * @throws UnsupportedOperationException because input (Server2Client) records cannot be modified (use {@link #getValue} to obtain values)
	 */
	public void addValue(int id, OutputStream val) throws ApiException {
		throw new UnsupportedOperationException("input records cannot be modified");
	}
}
