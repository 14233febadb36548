package com.sytavia.wfl.framework.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* This class holds the result of an {@link ApiFunction} call: a status, the
* {@link ApiRecordSet} objects received and the underlying {@link ApiTelegramResult}.
* 
* @see ApiFunction
*/
public class ApiResult {
    private static final Log log = LogFactory.getLog(ApiResult.class);

	private List recordSets = new ArrayList();
	private boolean status = false;
	private ApiTelegramResult telegramResult = null;
	
	public ApiResult(boolean status)
	{
		this.status = status;
	}
	
	public ApiResult(List recordSets)
	{
		// Keeps the caller's list; status stays false and telegramResult null.
		this.recordSets = recordSets;
	}
	
	public ApiResult(ApiTelegramResult telegramResult, boolean status)
	{
		this.telegramResult = telegramResult;
		this.status = status;
	}
	
	public ApiTelegramResult getApiTelegramResult() { 
		return telegramResult;
	}
	
	public void setApiTelegramResult(ApiTelegramResult telegramRes) { 
		telegramResult = telegramRes;
	}
	
	/**
	 * Returns the recordset with the given block id.
	 * @param blockId the block id of the recordset
	 * @return null if not found
	 */
	public ApiRecordSet getRecordSet(int blockId) {
		// Linear scan returning the first match, so with duplicate block ids later recordsets are
		// never found.
		Enumeration en = enumRecordSets();
		while (en.hasMoreElements()) {
			ApiRecordSet recordSet = (ApiRecordSet) en.nextElement();
			if (recordSet.getId() == blockId) {
				return recordSet;
			}
		}
		return null;
	}
	
	/**
	 * Returns an {@link java.util.Enumeration Enumeration} of {@link ApiRecordSet ApiRecordSet} objects that belong to this result.
	 * 
	 * @return Enumeration of {@link ApiRecordSet ApiRecordSet}
	 */
	public Enumeration enumRecordSets()
	{
		return Collections.enumeration(recordSets);
	}
	
	public boolean getStatus() {
		return this.status;
	}
	
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	public void addRecordSet(ApiRecordSet s) {
		recordSets.add(s);
	}
}
