package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.SrvTypes;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Objects of this class describe a complete function call defined through {@link ApiDefinition}.
 * Records are added to the send blocks with {@link #addRecord} and {@link #addRecordSet}.
 * Output streams receiving answers given as file can be attached with {@link #addContentReceiver}.
 */
public class ApiFunction {
    private static final Log log = LogFactory.getLog(ApiFunction.class);

	/**
	 * Holds ApiRecordSet entries in insertion order; enumRecordSets returns them in that order.
	 */
	private List myRecordSets = new ArrayList();
	private ApiDefinition def;
	private int functionCode = 0;
	private int functionVersion = 0;
	private int serverExecutionCode = 0;
	/**
	 * Created lazily on the first addContentReceiver; null means no receivers.
	 */
	private Map<Integer, OutputStream> contentReceivers = null;
	
	private boolean isCacheCall = false;
	
	/**
	 * Constructor for calls without function-version-Code.
	 * @param system the ApiSystem instance the function must be called for
	 * @param functionCode the code value of the function to create an ApiFunction object for
	 * @throws ApiException for any configuration errors
	 */
	public ApiFunction(ApiSystem system, int functionCode) throws ApiException {
		// The definition is resolved at construction, so a configuration error surfaces here as
		// ApiException.
		def = system.getDefinition(functionCode);
	
		this.functionCode = functionCode;
	}

	public ApiFunction(ApiSystem system, String className, int functionCode) throws ApiException {
		def = system.getDefinition(className, functionCode);
		
		this.functionCode = functionCode;
	}
	
	/**
	 * Constructor for calls with function-version-Code.
	 * @param system the ApiSystem to create an ApiFunction object for
	 * @param functionCode the code value of the function to create an ApiFunction object for
	 * @param version the version value of the function to create an ApiFunction object for
	 * @throws ApiException for any configuration errors
	 */
	public ApiFunction(ApiSystem system, int functionCode, int version) throws ApiException {
		def = system.getDefinition(functionCode, version);
		
		this.functionCode = functionCode;
		this.functionVersion = version;
	}
	/**
	 * Constructor for calls with function-version-Code.
	 * @param system the ApiSystem to create an ApiFunction object for
	 * @param functionCode the code value of the function to create an ApiFunction object for
	 * @param version the version value of the function to create an ApiFunction object for
	 * @throws ApiException for any configuration errors
	 */
	public ApiFunction(ApiSystem system, String ClassName, int functionCode, int version) throws ApiException {
		def = system.getDefinition(ClassName, functionCode, version);
		
		this.functionCode = functionCode;
		this.functionVersion = version;
	}
	/**
	 * Creates an {@link ApiOutputRecord} for the function's first send block, see {@link ApiDefinition#enumSendBlocks() enumSendBlocks}.
	 * Further calls to this method will create different but similar ApiOutputRecord objects.  
	 * @return a new ApiOutputRecord object adapted to the function definition. 
	 */
	public ApiOutputRecord getRecordDefinition() {
		Enumeration enumBlocks = def.enumSendBlocks();
		// Assumes at least one send block; an empty list makes nextElement throw
		// NoSuchElementException.
		ApiBlock block = (ApiBlock) enumBlocks.nextElement();
		return new ApiOutputRecord(block);
	}

	/**
	 * Adds a record to the first send block of this function.
	 * This way the function is called with an {@link ApiRecordSet} containing one record.
	 *
	 * @param record the record to add to the recordset object
	 * @throws ApiException if there is a problem with the record with respect to the function definition   
	 */
	public void addRecord(ApiRecord record) throws ApiException {
		Enumeration enumBlocks = def.enumSendBlocks();
		ApiBlock block = (ApiBlock) enumBlocks.nextElement();
		// Each call wraps the record in its own new recordset, so two calls yield two recordsets
		// of one record each.
		ApiRecordSet recordSet = new ApiRecordSet(block);
		recordSet.addRecord(record);
		addRecordSet(recordSet);
	}

	/**
	 * Adds a recordset to this function.
	 */
	public void addRecordSet(ApiRecordSet recordSet) {
		myRecordSets.add(recordSet);
	}

	/**
	 * Returns an enumeration of all recordsets added to this ApiFunction object.
	 * 
	 * @return enumeration of recordsets added to this function 
	 */
	public Enumeration enumRecordSets() {
		return Collections.enumeration(myRecordSets);
	}

	/**
	 * Returns the function code assigned to this ApiFunction object.
	 */
	public int getFunctionCode() {
		return functionCode;
	}

	public int getFunctionVersion() {
		return functionVersion;
	}

	public int getConnectionType() {
		return def.getConnectionType();
	}

	/**
	 * Returns the function definition assigned to this ApiFunction object.
	 */
	public ApiDefinition getFunctionDefinition() {
		return def;
	}
	
	protected void setServerExecutionCode(int serverExecutionCode) {
		this.serverExecutionCode = serverExecutionCode;
	}
	/**
	 * Returns the server execution code set for this function.
	 * @return the server execution code
	 */
	public int getServerExecutionCode() {
		return serverExecutionCode;
	}

	/**
	 * Marks this function as a cache call.
	 *  
	 * @param isCacheCall new value of the isCacheCall
	 */
	public void setFunctionIsCacheCall(boolean isCacheCall) {
		this.isCacheCall = isCacheCall;
	}

	/**
	 * Returns whether this function is marked as a cache call.
	 *  
	 * @return true if this function is a cache call
	 */
	public boolean getFunctionIsCacheCall() {
		return isCacheCall;	
	}
	
	OutputStream getContentReceiver(int answerTelegramFieldID) {
		// Returns null both when no receivers exist and when the field id has none.
		return contentReceivers == null ? null : contentReceivers.get(answerTelegramFieldID);
	}
	/**
	 * Associates an outputStream with a field of the answer telegram, for which the answer will be sent in file-form instead of records.
	 *   
	 * @param answerTelegramFieldID the id of the answer telegram field the outputStream is attached to
	 * @param contentReceiver the output channel receiving the file content   
	 */
	public void addContentReceiver(int answerTelegramFieldID, OutputStream contentReceiver) {
		if (contentReceivers == null) {
			contentReceivers = new TreeMap<Integer, OutputStream>();
		}
		// A second receiver for the same field id replaces the first.
		contentReceivers.put(answerTelegramFieldID, contentReceiver);
	}
	
	@Override
	public String toString() {
		// Copies the field to a local before the null check and reads only the local afterwards.
		ApiDefinition def = this.def;
		if (def == null) {
			return "<undefined function>";
		} else {
			return SrvTypes.toString(def.getConnectionType()) + "-call " + def.functionCode;
		}
	}
}
