package com.sytavia.wfl.framework.api;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines the delimiter to be used for data transportation through
 * the Framework-API.
 * @see ApiServer
 * @see ApiFunction
 */
public class ApiDelimiter{
    private static final Log log = LogFactory.getLog(ApiDelimiter.class);
	/**
	 * Char-array forms of the delimiters; getDelimiter returns these shared arrays, so callers
	 * must not modify them.
	 */
	private static final char[] TAB_DEL = {'\t'};
	private static final char[] BNULL_DEL = {'\0'};
	private static final char[] BR_DEL= {'\r'};
	private static final char[] BF_DEL= {'\f'};
	private static final char[] BR_BN_DEL= {'\r' , '\n'};
	private static final char[] TAB_BNULL_DEL= {'\t' , '\0'};
	private static final char[] TAB_BR_DEL= {'\t' , '\r'};
	private static final char[] TAB_TAB_BNULL_DEL= {'\t' , '\t' , '\0'};
	private static final char[] COMMA_DEL = {','};
	private static final char[] BN_DEL = {'\n'};
	private static final char[] BR_TAB_BNULL_DEL = {'\r', '\t', '\0'};
	
	/**
	 * String forms, kept in step with the char arrays above; getDelimiterKey(String) matches
	 * against them.
	 */
	private static final String TAB_DEL_STR  = "\t";
	private static final String BNULL_DEL_STR  = "\0";
	private static final String BR_DEL_STR  = "\r";
	private static final String BF_DEL_STR  = "\f";
	private static final String BR_BN_DEL_STR  = "\r\n";
	private static final String TAB_BNULL_DEL_STR  = "\t\0";
	private static final String TAB_BR_DEL_STR  = "\t\r";
	private static final String TAB_TAB_BNULL_DEL_STR  = "\t\t\0";
	private static final String COMMA_DEL_STR = ",";
	private static final String BN_DEL_STR = "\n";
	private static final String BR_TAB_BNULL_STR = "\r\t\0";

	/** key for a TAB delimiter, TABulator 9**/
	public static final int TAB_DEL_KEY = 0;
	/** key for a BNULL delimiter, blank/NULL x 00*/
	public static final int BNULL_DEL_KEY = 1;
	/** key for a BR delimiter, carriage return x0D*/
	public static final int BR_DEL_KEY =2;
	/** key for a BF delimiter, form feed x0C*/
	public static final int BF_DEL_KEY =3;

	/**
	 * Multi-character keys; getDelimiterKey(char) never returns these since a single char cannot
	 * form them.
	 */
	public static final int BR_BN_DEL_KEY =4;
	public static final int TAB_BNULL_DEL_KEY =5;
	public static final int TAB_TAB_BNULL_DEL_KEY=6;
	
	/*key for a COMMA delimiter ,2C */
	public static final int COMMA_DEL_KEY=7;
	
	/*key for a BN delimiter x0A */
	public static final int BN_DEL_KEY=8;

	public static final int BR_TAB_BNULL_KEY=9;
	public static final int TAB_BR_DEL_KEY=10;

	/** returns the delimiter sequence to the specified delimiter keyid or 
	 * the delimiter sequence specified for the BNULL key otherwise so {@code BNULL_DEL_KEY} is a sort of default. */
	public static final char[] getDelimiter(int delKey) {
		// Any key not listed falls through to BNULL_DEL, including Integer.MIN_VALUE from
		// getDelimiterKey(char).
		switch (delKey) {
			case TAB_DEL_KEY : return TAB_DEL;
			case BNULL_DEL_KEY : return BNULL_DEL;
			case BR_DEL_KEY : return BR_DEL;
			case BF_DEL_KEY : return BF_DEL;
			case BR_BN_DEL_KEY : return BR_BN_DEL;
			case TAB_BNULL_DEL_KEY : return TAB_BNULL_DEL;
			case TAB_TAB_BNULL_DEL_KEY : return TAB_TAB_BNULL_DEL;
			case COMMA_DEL_KEY : return COMMA_DEL;
			case BN_DEL_KEY : return BN_DEL;
			case BR_TAB_BNULL_KEY : return BR_TAB_BNULL_DEL;
			case TAB_BR_DEL_KEY : return TAB_BR_DEL;
		}
		return BNULL_DEL;
	}
	
	/**
	 * Returns a delimiter keys for the (1) character (int) provided
	 * 
	 * @return {@code Integer.MIN_VALUE} for unsupported characters
	 * 
	 */
	public static final int getDelimiterKey(char c) {

		switch (c) {
			case '\t'	:  return TAB_DEL_KEY; 
			case '\0'	: return BNULL_DEL_KEY; 
			case '\r'	: return BR_DEL_KEY; 
			case '\f'	: return BF_DEL_KEY; 
			case ','	: return COMMA_DEL_KEY; 
			case '\n'	: return BN_DEL_KEY; 
			default	:	{
				log.error("@@@NO KEY for '"+c+"'!!");
				// Integer.MIN_VALUE marks an unknown char; passing it to getDelimiter silently
				// yields the '\0' delimiter.
				return(Integer.MIN_VALUE);
			}
		}
	}

	/** returns a delimiter keys for the char-String provided */
	public static int getDelimiterKey(String str) {
		// Each input must match one sequence exactly, so the order only affects speed, not the
		// result.
		if (str.equals(BR_BN_DEL_STR))  { return BR_BN_DEL_KEY; }
		if (str.equals(TAB_BNULL_DEL_STR))  { return TAB_BNULL_DEL_KEY; }
		if (str.equals(TAB_TAB_BNULL_DEL_STR))  { return TAB_TAB_BNULL_DEL_KEY; }
		if (str.equals(TAB_DEL_STR))  { return TAB_DEL_KEY; }
		if (str.equals(BNULL_DEL_STR))  { return BNULL_DEL_KEY; }
		if (str.equals(BR_DEL_STR))  { return BR_DEL_KEY; }
		if (str.equals(BF_DEL_STR))  { return BF_DEL_KEY; }
		if (str.equals(COMMA_DEL_STR))  { return COMMA_DEL_KEY; }
		if (str.equals(BN_DEL_STR))  { return BN_DEL_KEY; }
		if (str.equals(BR_TAB_BNULL_STR))  { return BR_TAB_BNULL_KEY; }
		if (str.equals(TAB_BR_DEL_STR))  { return TAB_BR_DEL_KEY; }
		// Unlike the char overload, an unknown string throws instead of returning a marker; a null
		// string throws NullPointerException from equals.
		throw new IllegalArgumentException("invalid delimiter \"" + str + "\""); 
	}

	/** returns the length (number (1,2 or 3) of delimiter characters the provided delimiterKey represents)*/
	public static final int getDelimiterLength(int delimiterKey) {
		// Unknown keys also land on 2, e.g. getDelimiterLength(99) returns 2 while
		// getDelimiter(99) has length 1.
		if (delimiterKey == TAB_DEL_KEY
					|| delimiterKey == BNULL_DEL_KEY
					|| delimiterKey == BR_DEL_KEY
					|| delimiterKey == BF_DEL_KEY
					|| delimiterKey == COMMA_DEL_KEY
					|| delimiterKey == BN_DEL_KEY
					) {
			return 1;
		} else if  (delimiterKey == TAB_TAB_BNULL_DEL_KEY || delimiterKey == BR_TAB_BNULL_KEY) {
			return 3;
		}
		return 2;	
	}

}
