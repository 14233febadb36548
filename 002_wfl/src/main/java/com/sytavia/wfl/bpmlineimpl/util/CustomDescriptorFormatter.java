package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmlineimpl.i18n.LocaleConfiguration;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Descriptor values arrive as unformatted text and are rendered according to the locale; most
 * public methods return "" on any error.
 */
public class CustomDescriptorFormatter {

	
	//Private Methods
	
	/**
	 * Converts "78479" into 784.79
	 * Also checks for the separator used -> 784,79
	 * @param item
	 * @param locale
	 * @return formatted amount without currency symbol
	 */
	private static String convertToCurrency(String item, Locale locale){
		String str = "";

		if(locale == null){
			locale = Locale.getDefault();
		}
		
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		// The locale's decimal separator decides whether the input already carries decimals.
		String COMMA = "" + dfs.getDecimalSeparator();
		
		//Convert "78479" into 784.79
		double val = 0;
		String strCurrency = item;
		int pos = strCurrency.indexOf(COMMA);
		String part1 = "";
		String part2 = "";
		if(pos == -1){
			//the last two digits are the decimal places
			part1 = strCurrency.substring(0, strCurrency.length()-2);
			part2 = strCurrency.substring(strCurrency.length()-2, strCurrency.length());
			
			if(part1 != null && part1.compareTo("")!=0 ){
				//Add the comma and concat before part2
				strCurrency = part1+COMMA+part2;
			}
			else{
				strCurrency = part2;
			}
		}
		else{
			// With a separator, exactly two decimal places are assumed: "784,79" becomes "784" +
			// "," + "79".
			part1 = strCurrency.substring(0, strCurrency.length()-3);
			part2 = strCurrency.substring(strCurrency.length()-2, strCurrency.length());
			strCurrency = part1+COMMA+part2;
		}
		
		NumberFormat decFormatter = DecimalFormat.getNumberInstance(locale);
		try{
			Number number = decFormatter.parse(strCurrency);
			val = number.doubleValue();
		}
		catch(ParseException e1){
			
		}
		
		//Convert 784.79 into 784,79 for locale = de
		NumberFormat form = DecimalFormat.getCurrencyInstance(locale);
		if(form instanceof DecimalFormat){
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			// Clearing the currency symbol keeps only the grouping and decimals, e.g. de gives
			// "30.854,50" for 3085450.
			symbols.setCurrencySymbol("");
			((DecimalFormat)form).setDecimalFormatSymbols(symbols);
			str = form.format(val);
		}
		
		return str;
	}
	
	
	private static String convertToCurrencyOutWithSeparator(String item, Locale locale) throws java.text.ParseException{
		String str = "";

		if(locale == null){
			locale = Locale.getDefault();
		}
		// Values shorter than three characters are rejected here instead of failing in substring.
		if(item.length() < 3 ){
			String message = "wrong numberformat in descriptor";
			ParseException parseException = new ParseException(message, 0);
			throw parseException;
		}
	
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		String COMMA = "" + dfs.getDecimalSeparator();
		
		//Convert "78479" into 784.79
		String strCurrency = item;
		int pos = strCurrency.indexOf(COMMA);
		String part1 = "";
		String part2 = "";
		if(pos == -1){
			//the last two digits are the decimal places
			part1 = strCurrency.substring(0, strCurrency.length()-2);
			part2 = strCurrency.substring(strCurrency.length()-2, strCurrency.length());
			
			if(part1 != null && part1.compareTo("")!=0 ){
				//Add the comma and concat before part2
				strCurrency = part1+COMMA+part2;
			}
			else{
				strCurrency = part2;
			}
		}
		else{
			part1 = strCurrency.substring(0, strCurrency.length()-3);
			part2 = strCurrency.substring(strCurrency.length()-2, strCurrency.length());
			strCurrency = part1+COMMA+part2;
		}
		
		return removeLeadingZeros(strCurrency);
	}
	
	private static String removeLeadingZeros(String str){
		StringBuffer strBuffer = new StringBuffer(str);
		int i=0;
		// Every leading '0' is stripped, so "000" becomes "" and "0,50" becomes ",50".
		for(i=0;i<strBuffer.length();i++){
			if(strBuffer.charAt(i) != '0'){
				break;
			}
		}
		strBuffer.replace(0, i, "");
		str = strBuffer.toString();
		return str;
	}
	
	
	
	
	//Public Methods
	
	
	
	//Process FETCH MODE TYPE = 2 --> Textual direct

	/** Formatter for Descriptor of Type Currency
	 *
	 * @param config: locale configuration - 
	 * @param descriptor: descriptor containing the text value to be converted
	 *         e.g. "3085450" This number has to be formatted in accordance with the locale configuration
	 * @return   e.g. for Locale De - "30.854,50"
	 */
	public static String getCurrency(LocaleConfiguration config, IWFDescriptor descriptor) {
		String value = "";
		try {
			if(descriptor  == null)
				return value;
			
			Object descValue = null;
			if(descriptor != null){
				descValue = descriptor.getValue(0);
			}
			// A value that is not a String makes the cast fail, and the method returns "".
			value = convertToCurrency((String)descValue, config.getLocale());
		}
		catch (Exception e) {
			 
		}
		catch (Throwable e) {
			
		}
		return value;
	}
	
	
	
	/**Formatter for Time
	 * used from DateFormatter - Date with optional time portion
	 * @param configuration: locale configuration - e.g. DE 
	 * @param dateInput: dataobject to convert
	 * @return	formatted date
	 */
	public static String getDateTime(LocaleConfiguration configuration, Date dateInput, boolean showTime) {
			return DateUtil.getDateTime(configuration, dateInput, showTime);		
	}
	
	
	/**Formatter for Date
	 * used for "Textual Date"
	 * @param config: locale configuration - e.g. DE 
	 * @param descriptor: descriptor containing the text value to be converted
	 *         e.g. "20070807"
	 * @return 	formatted date
	 */
	public static String getDateTime(LocaleConfiguration config, IWFDescriptor descriptor) {
		String value = "";
		try {
			if(descriptor  == null)
				return value;
	
			Object descValue = null;
			if(descriptor != null){
				descValue = descriptor.getValue(0);
			}
			int type = descriptor.getDescriptorDefinitionWF().getValueType();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");

			// Type 9 is read with date and time; any other type is read as yyyyMMdd.
			if (type == 9){
				fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			
			Date dt = null;	
			try {
				dt = fmt.parse(descValue.toString());
			}
			catch (ParseException e) {}
			catch (Throwable e) {}
			
			// Only types 1 and 9 produce output; other types return "".
			if (type == 1){
				value = getDateTime(config, dt, false);
			}
			if (type == 9){
				value = getDateTime(config, dt, true);
			}
		}
		catch (Exception e) {
			 
		}
		catch (Throwable e) {
			
		}
		
		return value;
	}
	
	/** Formatter for all Descriptors of fetchMode Type 2 - Textual
	 * @param config: locale configuration - e.g. DE 
	 * @param descriptor: descriptor containing the text value to be converted 
	 * @return	formatted descriptor value
	 */
	public static String getFormattedCustomAttribute(LocaleConfiguration config, IWFDescriptor descriptor) {
		
		String value = "";
		
		try {
			
			// A null descriptor throws here before the null check below, which turns into the ""
			// return.
			int type = descriptor.getDescriptorDefinitionWF().getValueType();
			Object descValue = null;
			if(descriptor != null){
				descValue = descriptor.getValue(0);
			}
	
			// Type mapping is used only for fetch mode 2; every other mode returns the raw value
			// text.
			if (descriptor.getDescriptorDefinitionWF().getFetchMode() == 2) {
				//"Textual Date" - Type Date
				if (type ==  1 || type ==  9 ){
					value = getDateTime(config, descriptor);
				}
				
				//"Textual Value" - Type Currency
				else if (type == 4){
					value = getCurrency(config, descriptor);
				}
				
				//"Textual Value" - Type Numerics and Integer
				else if (type == 6 || type == 8){
					value = getNumerics(config, descriptor);
				}
				
				//"Textual Value" - Type Text
				else {
					value = descValue.toString();
				}
			}
			
			//"WF Attribute"
			else {
				value = descValue.toString();
			}
		}
		catch (Exception e) {
			 
		}
		catch (Throwable e) {
			
		}
		
		return value;
	}
	
	/**
	 * Formatter for numeric descriptors, removes the leading zeros of the value
	 * @param config
	 * @param descriptor
	 * @return value without leading zeros
	 */
	public static String getNumerics(LocaleConfiguration config, IWFDescriptor descriptor) {
		String value = "";
		try {
			if(descriptor  == null)
				return value;

			Object descValue = null;
			if(descriptor != null){
				descValue = descriptor.getValue(0);
			}
			value = removeLeadingZeros((String)descValue);
		}
		catch (Exception e) {
			 
		}
		catch (Throwable e) {
			
		}
		
		return value;
	}
	

	
}
