/*
 * Formats a date as text for display, optionally followed by a single space and the time of day in
 * the locale's medium time style. One overload uses the pattern from a locale configuration and
 * the other the locale's short date style; both return an empty string for a null date.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmlineimpl.i18n.LocaleConfiguration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * Returns an empty string when the configured pattern is null or empty, even for a non-null
	 * date. If an error is thrown, the method returns whatever text was built before it.
	 */
	public static String getDateTime(LocaleConfiguration configuration,
			Date dateInput, boolean showTime) {

		String strDateFormat = configuration.getDateFormat();

		Locale locale = configuration.getLocale();

		String strDate = "";
		try {
			if (dateInput != null) {
				if ((strDateFormat != null)
						&& (strDateFormat.compareTo("") != 0)) {
					DateFormat fmt = new SimpleDateFormat(strDateFormat);
					strDate = fmt.format(dateInput);

					if (showTime) {
						DateFormat df = DateFormat.getTimeInstance(
								DateFormat.MEDIUM, locale);
						strDate = strDate + " " + df.format(dateInput);
					}
				}

			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return strDate;
	}

	public static String getDateTime(Locale locale, Date dateInput,
			boolean showTime) {

		String strDate = "";
		try {
			if (dateInput != null) {
				DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT,
						locale);
				strDate = fmt.format(dateInput);

				if (showTime) {
					DateFormat df = DateFormat.getTimeInstance(
							DateFormat.MEDIUM, locale);
					strDate = strDate + " " + df.format(dateInput);
				}

			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return strDate;
	}
}
