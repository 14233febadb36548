/*
 * Combines a Date and a Time into one timestamp. It can be built from components, a Calendar, or a
 * string whose first space-separated part is the date and whose second is the time. Formatting,
 * Calendar conversion and ordering all go through the two parts, and a missing time is handled as
 * a date-only value. Ordering compares the "dd.MM.yyyy HH:mm:ss" string form field by field, using
 * the original input string when one was given. getChangeable merges the date's and time's digit
 * positions into one set for the combined layout.
 */
package com.sytavia.wfl.framework.base;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateTime implements Comparable, Serializable
{
	private static final Log log = LogFactory.getLog(DateTime.class);
	
	public static String TIMESTAMP_FORMAT = "dd.MM.yyyy HH:mm:ss"; //$NON-NLS-1$

	private Date date = null;
    
	private Time time = null;

	/**
	 * Input of the single-argument String constructor; when set, asStringWithSeconds returns it
	 * unchanged for ordering.
	 */
	private String timeStamp = null;
    
	public DateTime()
	{
		date = new Date();
		time = new Time();
	}
    
	public DateTime(int year, int month, int day, int hour, int minute,
			int second) throws com.sytavia.wfl.framework.base.TimeException,
			com.sytavia.wfl.framework.base.DateException
	{
		date = new Date(year, month, day);
		time = new Time(hour, minute, second);
	}

	public DateTime(String timestamp)
	throws com.sytavia.wfl.framework.base.TimeException,
	com.sytavia.wfl.framework.base.DateException
	{
		timeStamp = timestamp;
		StringTokenizer tok = new StringTokenizer(timestamp, " ");
		// A timestamp without a space leaves time null; asString(), asCalendar() and
		// getChangeable() handle that.
		if (tok.countTokens() >= 1)
			date = new Date((String) tok.nextElement());
		if (tok.countTokens() >= 1)
			time = new Time((String) tok.nextElement());
	}

	public DateTime(String timestamp, String format)
	throws com.sytavia.wfl.framework.base.TimeException,
	com.sytavia.wfl.framework.base.DateException
	{
		// The first space-separated piece of timestamp is parsed with the first piece of format,
		// and the second with the second. Further pieces are ignored, and a missing second piece
		// leaves time null.
		StringTokenizer tok = new StringTokenizer(timestamp, " ");
		StringTokenizer form = new StringTokenizer(format, " ");
		if (tok.countTokens() >= 1 && form.countTokens() >= 1)
			date = new Date((String) tok.nextElement(), (String) form
					.nextElement());
		if (tok.countTokens() >= 1 && form.countTokens() >= 1)
			time = new Time((String) tok.nextElement(), (String) form
					.nextElement());
	}

	public DateTime(Calendar cal) throws TimeException, DateException
	{
		// Calendar months run from 0, so 1 is added; HOUR_OF_DAY gives 0 to 23.
		this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal
				.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal
				.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}

	/**
	 * Yields an empty string when format has no pieces or date is null; the time is appended only
	 * when both a second format piece and a time exist.
	 */
	public String asString(String format)
	{
		String timestamp = ""; //$NON-NLS-1$
		StringTokenizer form = new StringTokenizer(format, " ");
		if (form.countTokens() >= 1 && date != null)
		{
			timestamp = date.asString((String) form.nextElement());
			if (form.countTokens() >= 1 && time != null)
				timestamp += " " + time.asString((String) form.nextElement()); //$NON-NLS-1$
		}
		return timestamp;
	}

	public String asString()
	{
		final String timestamp;
		if (date != null)
		{
			final String localTimestamp = date.asString();
			if (time != null)
			{
				final String timeAsString = time.asString();
				timestamp = localTimestamp + " " + timeAsString; //$NON-NLS-1$
			}
			else
			{
				timestamp = localTimestamp;
			}				
		}
		else
		{
			timestamp = ""; //$NON-NLS-1$
		}
		return timestamp;
	}

	/**
	 * Prefers the original timestamp string so compareTo sees it exactly as given; otherwise
	 * builds the default date layout plus the time with seconds.
	 */
	protected String asStringWithSeconds()
	{
		if (timeStamp != null)
			return timeStamp;
		final String timestamp;		
		if (date != null)
		{
			final String localTimestamp = date.asString();
			if (time != null)
			{
				final String timeAsString = time.asStringWithSeconds();
				timestamp = localTimestamp + " " + timeAsString; //$NON-NLS-1$
			}
			else
			{
				timestamp = localTimestamp;
			}
		}
		else
		{
			timestamp = ""; //$NON-NLS-1$
		}
		return timestamp;
	}

	private void asCalendar(Calendar c)
	{
		// Date must be set; without a time, midnight is used.
		if (time == null)
		{
			// Calendar months run from 0, hence the - 1.
			c.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0, 0, 0);
			return;
		}
		c.set(date.getYear(), date.getMonth() - 1, date.getDay(), time
				.getHour(), time.getMinute(), time.getSecond());
	}

	public Calendar asCalendar(TimeZone timeZone, Locale locale)
	{
		Calendar c = Calendar.getInstance(timeZone, locale);
		asCalendar(c);
		return c;
	}	

	public Calendar asCalendar(TimeZone timeZone)
	{
		Calendar c = Calendar.getInstance(timeZone);
		asCalendar(c);
		return c;
	}	

	public Calendar asCalendar(Locale locale)
	{
		Calendar c = Calendar.getInstance(locale);
		asCalendar(c);
		return c;
	}	

	public Calendar asCalendar()
	{
		Calendar c = Calendar.getInstance();
		asCalendar(c);
		return c;
	}	

	/**
	 * A non-DateTime argument fails with ClassCastException from the cast; a layout that cannot be
	 * compared becomes an unchecked RuntimeException, since Comparable allows no checked
	 * exception.
	 */
	@Override
	public int compareTo(java.lang.Object o1)
	{
		int ret = 0;
		try
		{
			ret = this.compareTo((DateTime) o1);
			return ret;
		} catch (DateTimeException e)
		{
			throw new RuntimeException("DateTime formats to compare are not valid");
		}

	}

	/**
	 * Compares the two strings character by character over [from, to); digit characters sort like
	 * their values, so equal-width numeric fields compare numerically.
	 */
	private int compareField(int from, int to, String fromStr, String toStr)
	{
		for (; from < to; from++)
		{
			if (fromStr.charAt(from) < toStr.charAt(from))
				return -1;
			else if (fromStr.charAt(from) > toStr.charAt(from))
				return 1;
		}

		return 0;
	}

	/**
	 * Relies on the "dd.MM.yyyy HH:mm:ss" layout: year 6-10, month 3-5, day 0-2, then hour, minute
	 * and second. A date-only string sorts before any time on the same date; other short strings
	 * throw and become DateTimeException.
	 */
	private int compareTo(DateTime dt2C) throws DateTimeException
	{
		String thisDate = this.asStringWithSeconds();
		String dt2CString = dt2C.asStringWithSeconds();
		try
		{
			int comp = compareField(6, 10, thisDate, dt2CString);
			if (comp != 0)
				return comp;

			comp = compareField(3, 5, thisDate, dt2CString);
			if (comp != 0)
				return comp;

			comp = compareField(0, 2, thisDate, dt2CString);
			if (comp != 0)
				return comp;

			// E.g. "05.03.2001" against "05.03.2001 10:00:00" gives 10 - 19 = -9, a negative
			// result rather than -1.
			if (thisDate.length() <= 10 || dt2CString.length() <= 10)
				return thisDate.length() - dt2CString.length();

			comp = compareField(11, 13, thisDate, dt2CString);
			if (comp != 0)
				return comp;

			comp = compareField(14, 16, thisDate, dt2CString);
			if (comp != 0)
				return comp;

			comp = compareField(17, 19, thisDate, dt2CString);
			if (comp != 0)
				return comp;
			else
				return 0;
		} catch (Exception e)
		{
			throw new DateTimeException("dates to compare are not valid");
		}
	}

	/**
	 * Date bits keep their indexes, and time bits are shifted to start two past the last date bit,
	 * leaving one index for the separating space. With "DM.MM.YYYY" the last date bit is 9, so
	 * time bit 0 lands at 11, where the time starts in "dd.MM.yyyy HH:mm:ss". Without a time, the
	 * date's own set is returned as is.
	 */
	public BitSet getChangeable()
	{
		if (time == null)
			return date.getChangeable();
		BitSet bsTime = time.getChangeable();
		BitSet bsDate = date.getChangeable();
		// BitSet.size() is the allocated capacity in bits, which covers every set index, so the
		// loops reach all set bits.
		int lenDate = bsDate.size();
		int lenTime = bsTime.size();
		int i = 0;
		int last = 0;
		BitSet ret = new BitSet(lenDate + lenTime + 1);
		for (i = 0; i < lenDate; i++)
			if (bsDate.get(i))
			{
				ret.set(i);
				last = i;
			}

		last++;
		for (i = 0; i < lenTime; i++)
			if (bsTime.get(i))
				ret.set((last + 1) + i);

		return ret;

	}	

}
