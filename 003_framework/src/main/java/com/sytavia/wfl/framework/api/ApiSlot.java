/*
 * Describes one slot of an API block: its id, a data type code from the constants below, an
 * optional default value, a delimiter, and the inclusive range of compatibility levels that
 * include it. The constructors chain into the seven-argument one, which fills in defaults. A char
 * delimiter is turned into a one-character string, and a missing delimiter becomes a tab. The
 * delimiter is stored only as a key from ApiDelimiter, and getDelimiter resolves the key again on
 * each call.
 */
package com.sytavia.wfl.framework.api;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApiSlot {
	private static final Log log = LogFactory.getLog(ApiSlot.class);
	
	public static final int INV = 0;
	public static final int STRING = 1;
	public static final int DATE = 2;
	public static final int INT = 3;	
	public static final int FILE = 4;
	public static final int INPUT_STREAM = 5;
	public static final int OUTPUT_STREAM = 6;
	
	static final char DEFAULT_DELIMITER = '\t';

	private int id;
	private int datatype;
	private String defaultValue;
	private boolean defaultSlot;
	private boolean optionalSlot;
	private int delimiterKey = Integer.MIN_VALUE;
	/**
	 * The compatibility fields default to the range 5 to 10; ApiSystem keeps a slot only when its
	 * own level lies within this range, inclusive.
	 */
	private int minCompatibilityLevel = 5;
	private int maxCompatibilityLevel = 10;

	public ApiSlot(int id, 
			String defaultValue, 
			int datatype, 
			char delimiter, 
			boolean optional) {
		this(id, defaultValue, datatype, delimiter, optional, 5);
	}

	public ApiSlot(int id, 
			String defaultValue, 
			int datatype, 
			char delimiter, 
			boolean optional, 
			int minCompatibilityLevel) {		
		this(id, defaultValue, datatype, new String(new char[] {delimiter}), optional, minCompatibilityLevel, 10);
	}
	
	public ApiSlot(int id, 
			String defaultValue, 
			int datatype,			
			boolean optional) {		
		this(id, defaultValue, datatype, DEFAULT_DELIMITER, optional, 5);
	}

	public ApiSlot(int id, 
			String defaultValue, 
			int datatype,			
			boolean optional, 
			int minCompatibilityLevel) {		
		this(id, defaultValue, datatype, DEFAULT_DELIMITER, optional, minCompatibilityLevel);
	}

	public ApiSlot(int id, 
			String defaultValue, 
			int datatype, 
			String delimiter, 
			boolean optional) {
		this(id, defaultValue, datatype, delimiter, optional, 5);
	}
	
	public ApiSlot(int id, 
			String defaultValue, 
			int datatype, 
			String delimiter, 
			boolean optional,
			int minCompatibilityLevel) {		
		this(id, defaultValue, datatype, delimiter, optional, minCompatibilityLevel, 10);
	}
	
	public ApiSlot(int id, 
			String defaultValue, 
			int datatype, 
			String delimiter, 
			boolean optional,
			int minCompatibilityLevel,
			int maxCompatibilityLevel) {
		this.id = id;
		this.datatype = datatype;
		this.defaultValue = defaultValue;
		// A slot counts as having a default exactly when a default value is given, even an empty
		// string.
		defaultSlot = defaultValue != null;
		optionalSlot = optional;

        if (delimiter == null)
            delimiter = new String(new char[]{ DEFAULT_DELIMITER });
        // One-character delimiters are looked up by char and longer ones by string, so a tab
        // passed as a char or as "\t" resolves the same way.
        if (delimiter.length() == 1)
			this.delimiterKey = ApiDelimiter.getDelimiterKey(delimiter.charAt(0));
		else
			this.delimiterKey = ApiDelimiter.getDelimiterKey(delimiter);

		this.maxCompatibilityLevel = maxCompatibilityLevel;
		this.minCompatibilityLevel = minCompatibilityLevel;
	}

	public boolean isOptional() {
		return optionalSlot;
	}

	public boolean isDefault() {		
		return defaultSlot;
	}
	
	public String getDefault() {
		return defaultValue;
	}
	
	public char[] getDelimiter() {
		return ApiDelimiter.getDelimiter(delimiterKey);
	}
	
	public int getDelimiterKey() {
		return delimiterKey;
	}	

	public int getId() {
		return id;
	}

	public int getType() {
		return datatype;
	}
	
	public int getMinCompatibilityLevel() {
		return minCompatibilityLevel;
	}
	
	public int getMaxCompatibilityLevel() {
		return maxCompatibilityLevel;
	}
}
