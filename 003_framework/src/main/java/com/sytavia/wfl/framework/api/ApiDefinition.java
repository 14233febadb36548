package com.sytavia.wfl.framework.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class stores the definition of a function having one or several send- and receive-blocks.
 * A definition is used to create {@link ApiFunction} objects.
 *   
 * @see ApiFunction
 *
 */
public class ApiDefinition {
	private static final Log log = LogFactory.getLog(ApiDefinition.class);
	
	/**
	 * Public and mutable; toString reads these fields directly, so a later change shows up there
	 * too.
	 */
	public int functionCode = 0;
	public int functionVersion = 0;
	public String className = null;
	/** id used for blocks without a name */
	public static final int UNNAMED = -1;
	
	/**
	 * Fixed at construction; ApiFunction.getConnectionType and toString both read it through this
	 * definition.
	 */
	private int connType;
	private boolean givesAnswerAsFile;
	private boolean rawMode = false;
	/**
	 * Defaults to true; only the constructors that take the flag explicitly can set it to false.
	 */
	private boolean ignoreNotFound = true;
	
	/**
	 * Raw lists keep ApiBlock entries; the constructors replace these initial lists with the
	 * caller's lists.
	 */
	private List receiveBlocks = new ArrayList();
	private List sendBlocks = new ArrayList();
		
	private ApiSystem apiSystem;
	
	/**
	 * Constructor for a local function defined through block lists.
	 * @param connectionType connectionType for which this definition will be used
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param givesAnswerAsFile true if a server or remote system will give an answer as file instead of records
	 * @param sendBlocksSlots a list of send blocks
	 * @param receiveBlocksSlots a list of receive blocks
	 */
	public ApiDefinition(int connectionType, int functionCode, boolean givesAnswerAsFile, List sendBlocksSlots, List receiveBlocksSlots) {
		// Delegates with version 0, no class name and ignoreNotFound true.
		this(connectionType, null, functionCode, 0, givesAnswerAsFile, true, sendBlocksSlots, receiveBlocksSlots);
		
	}
	/**
	 * Constructor for a local function defined through block lists.
	 * @param connectionType connectionType for which this definition will be used
	 * @param className the name of the function to find, or null
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param givesAnswerAsFile true if a server or remote system gives an answer as file instead of records
	 * @param sendBlocksSlots a list of send blocks
	 * @param receiveBlocksSlots a list of receive blocks
	 */
	public ApiDefinition(int connectionType, String className, int functionCode, boolean givesAnswerAsFile, List sendBlocksSlots, List receiveBlocksSlots) {
		this(connectionType, className, functionCode, 0, givesAnswerAsFile, true, sendBlocksSlots, receiveBlocksSlots);
		
	}
	/**
	 * Constructor for a local function defined through block lists.
	 * @param connectionType connectionType for which this definition will be used
	 * @param className the name of the function to find, or null
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param givesAnswerAsFile true if a server or remote system gives an answer as file instead of records
	 * @param ignoreNotFound the should-ignore-not-found flag
	 * @param sendBlocksSlots a list of send blocks
	 * @param receiveBlocksSlots a list of receive blocks
	 */
	public ApiDefinition(int connectionType, String className, int functionCode, boolean givesAnswerAsFile, boolean ignoreNotFound, List sendBlocksSlots, List receiveBlocksSlots) {
		this(connectionType, className, functionCode, 0, givesAnswerAsFile, ignoreNotFound, sendBlocksSlots, receiveBlocksSlots);
		
	}
	/**
	 * Constructor for a local function without version-Id
	 * @param connectionType connectionType for which this definition will be used
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param sendBlocksSlots the only one list of send slots (is transformed to a list containing this list)
	 * @param receiveBlocksSlots the only one list of receive slots (is transformed to a list containing this list)
	 */
	public ApiDefinition(int connectionType, int functionCode, List sendBlocksSlots, List receiveBlocksSlots) {
		// Each flat slot list is wrapped into one unnamed block, so callers iterating blocks
		// always see exactly one here.
		this(connectionType, null, functionCode, 0, false, true, singleBlockList(sendBlocksSlots), singleBlockList(receiveBlocksSlots));
		
	}

	/**
	 * Constructor for a local function without version-Id
	 * @param connectionType connectionType for which this definition will be used
	 * @param className the name of the function to find, or null
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param sendBlocksSlots the only one list of send slots (is transformed to a list containing this list)
	 * @param receiveBlocksSlots the only one list of receive slots (is transformed to a list containing this list)
	 */
	public ApiDefinition(int connectionType, String className, int functionCode, List sendBlocksSlots, List receiveBlocksSlots) {
		this(connectionType, className, functionCode, 0, false, true, singleBlockList(sendBlocksSlots), singleBlockList(receiveBlocksSlots));
		
	}
	/**
	 * Wraps a slot list into a one-element block list: an UNNAMED block with count 1 and '\0' as
	 * its char argument.
	 */
	private static List singleBlockList(List blocks) {
		List result = new ArrayList();
		result.add(new ApiBlock(UNNAMED, 1, '\0', blocks));
		return result;
	}
	
	/**
	 * Constructor for a local function with version-Id
	 * @param connectionType connectionType for which this definition will be used
	 * @param className the name of the function to find, or null
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param functionVersion the function version the definition of which must be described by send- and receiveBlocks
	 * @param sendBlocksSlots the only one list of send slots (is transformed to a list containing this list)
	 * @param receiveBlocksSlots the only one list of receive slots (is transformed to a list containing this list)
	 */
	public ApiDefinition(int connectionType, String className, int functionCode, int functionVersion, List sendBlocksSlots, List receiveBlocksSlots) {
		this(connectionType, className, functionCode, functionVersion, false, true, singleBlockList(sendBlocksSlots), singleBlockList(receiveBlocksSlots));
	}

	/**
	 * Constructor for a local function definition through block lists.
	 * @param connectionType connectionType for which this definition will be used
	 * @param className the name of the function to find, or null
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param functionVersion the function version the definition of which must be described by send- and receiveBlocks
	 * @param givesAnswerAsFile true if a server or remote system give an answer as file instead of records
	 * @param sendBlocks a list of send blocks 
	 * @param receiveBlocks a list of receive blocks 
	 */
	public ApiDefinition(int connectionType, String className, int functionCode, int functionVersion, boolean givesAnswerAsFile, List sendBlocks, List receiveBlocks) {
		this(connectionType, className, functionCode, functionVersion, givesAnswerAsFile, true, sendBlocks, receiveBlocks);
	
	}
	/**
	 * Constructor for a local function definition through block lists.
	 * @param connectionType connectionType for which this definition will be used
	 * @param className the name of the function to find, or null
	 * @param functionCode the function code the definition of which must be described by send- and receiveBlocks
	 * @param functionVersion the function version the definition of which must be described by send- and receiveBlocks
	 * @param givesAnswerAsFile true if a server or remote system give an answer as file instead of records
	 * @param ignoreNotFound the should-ignore-not-found flag
	 * @param sendBlocks a list of send blocks 
	 * @param receiveBlocks a list of receive blocks 
	 */
	public ApiDefinition(int connectionType, String className, int functionCode, int functionVersion, boolean givesAnswerAsFile, boolean ignoreNotFound, List sendBlocks, List receiveBlocks) {
		// The caller's lists are stored without copying, so later changes to them change this
		// definition.
		this.ignoreNotFound = ignoreNotFound;
		this.connType = connectionType;
		this.className = className;
		this.functionCode = functionCode;
		this.functionVersion = functionVersion;
		this.givesAnswerAsFile = givesAnswerAsFile;
		this.sendBlocks = sendBlocks;
		this.receiveBlocks = receiveBlocks;
	}

	ApiSystem getApiSystem() {
		return apiSystem;
	}

	/**
	 * Package-private; the owning ApiSystem is attached after construction, so this is null until
	 * then.
	 */
	void setApiSystem(ApiSystem apiSystem) {
		this.apiSystem = apiSystem;
	}
	/**
	 * Returns an enumeration of receive blocks
	 * @return an enumeration of receive blocks
	 */
	public Enumeration enumReceiveBlocks() {
		// An empty block list yields an empty enumeration, not null; a null list fails here.
		return Collections.enumeration(receiveBlocks);
	}

	/**
	 * Returns an enumeration of send blocks
	 * @return an enumeration of send blocks
	 */
	public Enumeration enumSendBlocks() {
		return Collections.enumeration(sendBlocks);
	}
	
	List getSendBlocks() {
		return sendBlocks;
	}
	/**
	 * Replaces the whole block list, which changes what enumSendBlocks returns from then on.
	 */
	void setSendBlocks(List os) {
		sendBlocks = os;
	}
	
	List getReceiveBlocks() {
		return receiveBlocks;
	}
	void setReceiveBlocks(List is) {
		receiveBlocks = is;
	}
	
	/**
	 * Returns the connection type this definition is used for.
	 *  
	 * @return connection type this definition is used for.
	 */
	public int getConnectionType() {
		return connType;
	}
	
	/**
	 * Indicates whether a call of the defined function will return a file instead of records
	 */
	
	public boolean isResultAFile() {
		return givesAnswerAsFile;
	}
	
	public void setRawMode(boolean on) {
		this.rawMode = on;
	}
	public boolean isRawMode() {
		return rawMode;
	}
	/**
	 * Returns the value of a formerly set should-ignore-not-found-flag
	 * @return the value of a formerly set should-ignore-not-found-flag
	 */
	public boolean isIgnoreNotFound() {
		return ignoreNotFound;
	}
	
	/**
	 * Returns a String representation of this ApiDefinition
	 */
	public String toString() {
		return "APIDef[" + className + "/" + functionCode + ", v" + functionVersion + "]";
	}
}
