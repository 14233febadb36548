package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.DateException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.TimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Objects of this class are instances of a send or receive block.
* These objects contain {@link ApiRecord} objects and are added to {@link ApiFunction} objects.
*/
public class ApiRecordSet {
    private static final Log log = LogFactory.getLog(ApiRecordSet.class);
	
	private ArrayList records = new ArrayList();
	private ApiBlock myRecordDefinition;
	private ApiTelegramResult telegramResult = null;
	/**
	 * Package-visible iterator reused by each addRecord call; concurrent adds on one recordset
	 * interfere.
	 */
	Iterator it = null;
	
	public ApiRecordSet(ApiBlock rsdef) {
		this.myRecordDefinition = rsdef;
	}
	
	public void setApiTelegramResult(ApiTelegramResult res) { 
		telegramResult = res;
	}
	
	public ApiTelegramResult getApiTelegramResult() { 
		return telegramResult;
	}
	
	public ApiRecord newRecord() {
		return new ApiOutputRecord(myRecordDefinition);
	}

	/**
	 * Adds a record, filling missing values from slot defaults and rejecting missing mandatory values.
	 */
	public void addRecord(ApiRecord record) throws ApiException {
		it=myRecordDefinition.getSlots().iterator();
		int valCounter = -1;
		// Values must be in slot order and at least as many as the slots.
		ApiValue[] values = record.getValues();
		while (it.hasNext()) {
			valCounter++;
			ApiSlot slot = (ApiSlot) it.next();
			// Only null values are checked; a non-null value is not checked against the slot type.
			ApiValue val = values[valCounter];
			if (val == null) {
				if (!slot.isDefault()) {
					if (!slot.isOptional()) {
						throw new ApiException(104,"Slot="+slot.getId()+", missing mandatory value");  
					}
					// An absent optional slot without a default is left null.
					continue;
				} else {
					int id = slot.getId();
					// Type codes 1 to 4 cover String, DateTime, int and File; any other type
					// leaves the default unapplied.
					switch (slot.getType()) {
						case 1	:	{
							record.addValue(id, slot.getDefault());
							break;
						}
						case 2	:	{
							try {
								record.addValue(id, new DateTime(slot.getDefault()));
							} catch (DateException e) {
								throw new ApiException(105, "Default for slot="+String.valueOf(id)+" is not a vaild date !");
							} catch (TimeException e) {
								throw new ApiException(105, "Default for slot="+String.valueOf(id)+" is not a valid time !");
							}
							break;
						}
						case 3	:	{
							// A non-numeric default throws NumberFormatException, not
							// ApiException.
							record.addValue(id, Integer.parseInt(slot.getDefault()));
							break;
						}
						case 4	:	{
							record.addValue(id, new File(slot.getDefault()));
							break;
						}
					}
				}
			}
		}
		// The record is added only after every slot passed; a failed check adds nothing, though
		// defaults already filled stay in the record.
		records.add(record);
	}

	/**
	 * Adds programatically a record without verifying the structure against the function send definition
	 * @param record the record object to be added to this function
	 */
	public void addRecordWithoutCheck(ApiRecord record) throws ApiException {
		// Skips defaults and the mandatory check; required for ApiInputRecord, whose getValues
		// throws.
		records.add(record);
	}
	/**
	 * Returns an enumeration of all records assigned to a receive or send RecordSet object
	 */
	public Enumeration enumRecords()
	{
		return Collections.enumeration(records);
	}
	
	/**
	 * Returns the block id from the described {@link ApiBlock}
	 * @return the block id of this recordset
	 */
	public int getId() {
		return myRecordDefinition.getId();
	}
	
	/**
	 * Returns the {@link ApiBlock} which corresponds to this RecordSet.
	 * @return block of this recordset
	 */
	public ApiBlock getBlock() {
		return myRecordDefinition;
	}
}
