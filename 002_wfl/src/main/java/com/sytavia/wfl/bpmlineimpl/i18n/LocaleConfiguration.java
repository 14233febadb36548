/*
 * Holds one mutable set of locale settings: a date format pattern, a Locale and a ResourceBundle,
 * each read and written through its own getter and setter with no checks and no link between them.
 */
package com.sytavia.wfl.bpmlineimpl.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class LocaleConfiguration {
	
	public static final String DATE_FORMAT_DDMMYYYY1 = "dd.MM.yyyy";
	public static final String DATE_FORMAT_DDMMYYYY2 = "dd/MM/yyyy";
	public static final String DATE_FORMAT_DDMMYYYY3 = "dd-MM-yyyy";
	
	public static final String DATE_FORMAT_MMDDYYYY1 = "MM.dd.yyyy";
	public static final String DATE_FORMAT_MMDDYYYY2 = "MM/dd/yyyy";
	public static final String DATE_FORMAT_MMDDYYYY3 = "MM-dd-yyyy";

	/**
	 * Starts as the day.month.year pattern; locale and resourceBundle stay null until set, and
	 * nothing checks dateFormat against the constants above.
	 */
	private String dateFormat = DATE_FORMAT_DDMMYYYY1;
	private Locale locale;
	private ResourceBundle resourceBundle;
	
	public String getDateFormat() {
		return dateFormat;
	}
	public Locale getLocale() {
		return locale;
	}
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

}
