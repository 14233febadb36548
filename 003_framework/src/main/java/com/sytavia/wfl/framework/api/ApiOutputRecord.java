/*
 * Collects the values to send for one block, storing each at its slot's position from the
 * inherited index map. ApiRecordSet.addRecord later reads getValues and fills any still-null slot
 * from its default or rejects it.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.DateTime;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Record holding the values sent with a function call.
 */
public class ApiOutputRecord extends ApiRecord {
    private static final Log log = LogFactory.getLog(ApiOutputRecord.class);

    private ApiValue[] myValues = null;
	private boolean parseTabDelimiter = true;
	
	public ApiOutputRecord(ApiBlock rsdef) {
		super(rsdef);
		// One entry per slot of the block, in slot order; unset slots stay null.
		myValues = new ApiValue[rsdef.getNumSlots()];
	}
	
	/**
	 * Only affects String values added after this call.
	 */
	public void disableTabulatorReplacement() {
		this.parseTabDelimiter = false;
	}
	
	@Override
	public ApiValue[] getValues() {
		return myValues;
	}

	@Override
	public ApiValue getValue(int id) throws ApiException {
		return myValues[findSlot(id)];
	}
	
	@Override
	public void addValue(int id, File val) throws ApiException {
		int pos = findSlot(id);
		if (pos != -1) {
			ApiValue v = new ApiValue(id, val); 
			myValues[pos] = v;
		}
	}
	
	@Override
	public void addValue(int id, String val) throws ApiException {
		int pos = findSlot(id);
		if (pos != -1) {
			if (val != null) {
				// escape line breaks, optionally replace tabs by blanks
				int j=-1;
				// Each pass rescans from the start, which ends because the replacement holds no CR
				// or LF; "a\r\nb" becomes "a\%r\%nb".
				while ((j=val.indexOf("\r")) != -1) { val = val.substring(0, j)+"\\%r" + val.substring(j+1); }
				while ((j=val.indexOf("\n")) != -1) { val = val.substring(0, j)+"\\%n" + val.substring(j+1); }
				if (this.parseTabDelimiter) { while ((j=val.indexOf("\t")) != -1) { val = val.substring(0, j)+' ' + val.substring(j+1); }  }
			}
			ApiValue v = new ApiValue(id, val);
			myValues[pos] = v;
		}
	}
	
	@Override
	public void addValue(int id, int val) throws ApiException {
		// Integer.MIN_VALUE leaves the slot null, so ApiRecordSet.addRecord treats it as missing.
		if (val == Integer.MIN_VALUE) {
			return;
		}
		int pos = findSlot(id);
		// Ids not in the block map to -1 and are ignored.
		if (pos != -1) {
			ApiValue v = new ApiValue(id, val);
			myValues[pos] = v;
		}
	}
	
	@Override
	public void addValue(int id, boolean value) throws ApiException {
		// Stored as 1 for true and 0 for false.
		addValue(id, value ? 1 : 0);
	}
	
	@Override
	public void addValue(int id, DateTime val) throws ApiException {
		int pos = findSlot(id);
		if (pos != -1) {
			ApiValue v = new ApiValue(id, val);
			myValues[pos] = v;
		}
	}
	
	@Override
	public void addValue(int id, InputStream val) throws ApiException {
		int pos = findSlot(id);
		if (pos != -1) {
			ApiValue v = new ApiValue(id, val);
			myValues[pos] = v;
		}
	}
	
	@Override
	public void addValue(int id, OutputStream val) throws ApiException {
		int pos = findSlot(id);
		if (pos != -1) {
			ApiValue v = new ApiValue(id, val);
			myValues[pos] = v;
		}
	}
}
