/*
 * Represents a calendar date as one integer day count, so ordering, equality and weekday come from
 * plain integer arithmetic. Every constructor turns year, month and day into that count through
 * checkDate, and the getters and asString turn it back with intoYMD. String parsing and formatting
 * use fixed-position tokens (YYYY, YY, Y2, MM, DM). The positions bit set records which character
 * indexes of the format hold date digits. getChangeable exposes that set, and DateTime merges it
 * with the time part.
 */
package com.sytavia.wfl.framework.base;

import java.util.BitSet;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Date
{

	private static final Log log = LogFactory.getLog(Date.class);

	/**
	 * Character indexes taken by date tokens in parsed or formatted layouts; bits are only ever
	 * added, so the string constructor and each later asString call add to the same set.
	 */
	private BitSet positions = new BitSet();

	/**
	 * Days per month in a common year, indexed by month - 1; daysInMonth swaps in 29 for February
	 * in leap years.
	 */
	private static int month_days[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    
	/**
	 * Day count from checkDate, e.g. 2451605 for 1 March 2000; it is the only date state, read by
	 * all getters and comparisons.
	 */
	private int day;

	/**
	 * Weekday numbers returned by getDayOfWeek, 1 for Sunday through 7 for Saturday, the same
	 * numbering as Calendar's day-of-week constants.
	 */
	public static final int SUNDAY = 1;
	
	public static final int MONDAY = 2;
	
	public static final int TUESDAY = 3;
	
	public static final int WEDNESDAY = 4;
	
	public static final int THURSDAY = 5;
	
	public static final int FRIDAY = 6;
	
	public static final int SATURDAY = 7;

	public Date()
	{
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// Calendar months run from 0, this class uses 1 to 12.
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DATE);
        this.day = checkDate(year, month, day);                
	}	

	public Date(int year, int month, int day) throws DateException
	{
		if (year < 1753)
		{
			throw new DateException("years less than 1753 not supported");
		}
		if (month < 1 || month > 12)
		{
			throw new DateException("invalid month");
		}
		if (day < 1 && day > daysInMonth(year, month))
		{
			throw new DateException("invalid day");
		}
		// checkDate returns -1 for a day outside its month, e.g. 30 February, which ends in the
		// exception below.
		day = checkDate(year, month, day);
		if (day >= 0)
			this.day = day;
		else
			throw new DateException("invalid day");
	}	

	public Date(String date) throws DateException
	{
		StringTokenizer tok = new StringTokenizer(date, ".");
		if (tok.countTokens() != 3)
		{
			throw new DateException("not in default date format");
		}
		// Expects "day.month.year"; a non-numeric part is a DateException too.
		int day, month, year;
		try
		{
			day = Integer.parseInt((String) tok.nextElement());
			month = Integer.parseInt((String) tok.nextElement());
			year = Integer.parseInt((String) tok.nextElement());
		} catch (NumberFormatException e)
		{
			throw new DateException("not in default date format");
		}
		// checkDate adds 1900 to years up to 99, so "5.3.99" yields 5 March 1999.
		day = checkDate(year, month, day);
		if (day >= 0)
			this.day = day;
		else
		{
			throw new DateException("invalid day");
		}
	}

	/**
	 * Each token's index in format selects the characters read from date at the same index, so
	 * both strings must line up. For example, date "05.03.99" with format "DM.MM.Y2" gives day 5,
	 * month 3 and year 99, which becomes 1999 in checkDate. A token missing from the format leaves
	 * its field at 0, and checkDate rejects a month or day of 0.
	 */
	public Date(String date, String format) throws DateException
	{
		int idx = 0;
		int year = 0;
		int month = 0;
		int day = 0;
		try
		{
			idx = format.indexOf("YYYY");
			if (idx >= 0
					&& (format.indexOf("Y2") >= 0 || format.indexOf("Y2") >= 0))
			{
				throw new DateException(
						"YYYY and (Y2 OR YY) not allowed in one format string");
			}
			if (idx < 0)
			{
				idx = format.indexOf("Y2");
				if (idx >= 0)
				{
					year = Integer.parseInt(date.substring(idx, idx + 2).trim());
					positions.set(idx);
					positions.set(idx + 1);
				} else
				{
					idx = format.indexOf("YY");
					if (idx >= 0)
					{
						year = Integer.parseInt(date.substring(idx, idx + 2)
								.trim());
						positions.set(idx);
						positions.set(idx + 1);
					} else
						year = 0;
				}
			} else
			{
				// Takes four characters starting where YYYY sits in the format; a shorter date
				// string ends in DateException.
				year = Integer.parseInt(date.substring(idx, idx + 4).trim());
				positions.set(idx);
				positions.set(idx + 1);
				positions.set(idx + 2);
				positions.set(idx + 3);
			}

			idx = format.indexOf("MM");
			if (idx >= 0)
			{
				month = Integer.parseInt(date.substring(idx, idx + 2).trim());
				positions.set(idx);
				positions.set(idx + 1);
			} else
				month = 0;

			idx = format.indexOf("DM");
			if (idx >= 0)
			{
				day = Integer.parseInt(date.substring(idx, idx + 2).trim());
				positions.set(idx);
				positions.set(idx + 1);
			} else
				day = 0;

			day = checkDate(year, month, day);
			if (day > 0)
				this.day = day;
			else
				throw new DateException("invalid day");
		} catch (NumberFormatException e)
		{
			throw new DateException("date and format string does not match");
		} catch (StringIndexOutOfBoundsException e)
		{
			throw new DateException("date and format string does not match");
		}
	}	

	/**
	 * Each getter decodes the whole day count and keeps one of the three fields.
	 */
	public int getYear()
	{
		int tmp[] = new int[3];
		intoYMD(day, tmp);
		return tmp[0];
	}	

	public int getMonth()
	{
		int tmp[] = new int[3];
		intoYMD(day, tmp);
		return tmp[1];
	}	

	public int getDay()
	{
		int tmp[] = new int[3];
		intoYMD(day, tmp);
		return tmp[2];
	}	

	public int getDayOfWeek()
	{
		// Adding 1 and taking modulo 7 aligns the count with Sunday = 1: 1 March 2000 has count
		// 2451605, and (2451606 % 7) + 1 = 4, WEDNESDAY.
		return ((1 + day) % 7) + 1;
	}	

	/**
	 * Month and day are padded to two digits so MM and DM always have two characters to copy;
	 * formatDate also records the token positions.
	 */
	public String asString(String format)
	{
		String smonth;
		String sday;
		int tmp[] = new int[3];
		intoYMD(day, tmp);
		int year = tmp[0];
		int month = tmp[1];
		int day = tmp[2];
		String syear = String.valueOf(year);
		smonth = String.valueOf(month);
		if (smonth.length() < 2)
			smonth = "0" + smonth;
		sday = String.valueOf(day);
		if (sday.length() < 2)
			sday = "0" + sday;
		return formatDate(syear, smonth, sday, format);
	}	

	public String asString()
	{
		String smonth;
		String sday;
		int tmp[] = new int[3];
		intoYMD(day, tmp);
		int year = tmp[0];
		int month = tmp[1];
		int day = tmp[2];
		String syear = String.valueOf(year);
		smonth = String.valueOf(month);
		if (smonth.length() < 2)
			smonth = "0" + smonth;
		sday = String.valueOf(day);
		if (sday.length() < 2)
			sday = "0" + sday;
		// Default layout, e.g. "01.03.2000", which the one-argument String constructor reads back.
		return formatDate(syear, smonth, sday, "DM.MM.YYYY");
	}	

	public int daysInMonth(int year, int month)
	{
		// For a month outside 1 to 12 this returns -1, so checkDate's day test fails for every
		// day.
		if (month == 2 && isLeapYear(year))
			return 29;
		return (month >= 1 && month <= 12) ? month_days[month - 1] : -1;
	}	

	public boolean isLeapYear(int year)
	{
		// Gregorian rule: 1900 is not a leap year, 2000 is.
		return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
	}	

	/**
	 * Orders by day count alone and returns exactly -1, 0 or 1, the values before, after and
	 * isEqual test for.
	 */
	public int compare(Date date)
	{
		if (day < date.day)
			return -1;
		else if (day > date.day)
			return 1;
		else
			return 0;
	}	

	/**
	 * Both bounds are exclusive and may come in either order; when start is after stop, the second
	 * test checks for a day strictly between stop and start.
	 */
	public boolean isBetween(Date start, Date stop)
	{
		if (start.day <= stop.day)
		{
			if (day < stop.day && day > start.day)
				return true;
			else
				return false;

		}
		if (day > stop.day && day < start.day)
			return true;
		else
			return false;
	}

	public boolean before(Date date)
	{
		return compare(date) == -1;
	}

	public boolean after(Date date)
	{
		return compare(date) == 1;
	}

	public boolean isEqual(Date date)
	{
		return compare(date) == 0;
	}

	public static Date today()
	{
		try
		{
			Calendar now = Calendar.getInstance();
			int year = now.get(Calendar.YEAR);
			int month = now.get(Calendar.MONTH) + 1;
			int day = now.get(Calendar.DATE);
			return new Date(year, month, day);
		} catch (DateException e)
		{
			// Returns null if the current date fails validation.
			return null;
		}
	}

	/**
	 * Returns the field itself, so later parsing or formatting on this Date changes the set
	 * callers already hold.
	 */
	public BitSet getChangeable()
	{
		return positions;
	}

	/**
	 * Shifts the year to start in March so that February, whose length varies, is the last month:
	 * March becomes 0, and January and February become 10 and 11 of the year before. The count
	 * adds days in whole centuries, whole years in the century, earlier months of the shifted year
	 * ((153*m+2)/5), the day and a fixed offset. E.g. 15 January 2001 gives month 10, year 2000, c
	 * 20, yy 0, so 730485 + 0 + 306 + 15 + 1721119 = 2451925.
	 */
	private int checkDate(int year, int month, int day)
	{
		// Years up to 99 are read as 1900 to 1999, so a two-digit year 05 means 1905.
		if (year <= 99)
			year += 1900;
		if (day > 0 && day <= daysInMonth(year, month))
		{
			if (month > 2)
				month -= 3;
			else
			{
				month += 9;
				year--;
			}
			int c = year / 100;
			int yy = year - 100 * c;
			return ((146097 * c) >> 2) // (c*146097)/4
					+ ((1461 * yy) >> 2) // (1461*yy)/4
					+ (153 * month + 2) / 5 + day + 1721119;
		} else
		{
			return -1;
		}
	}	

	/**
	 * Undoes checkDate: it removes the offset and peels off centuries, then years within the
	 * century, then the shifted month and day. Shifted months 0-9 then map back to March-December,
	 * and 10-11 map to January-February of the next year. ret must hold at least three elements
	 * and receives year, month and day.
	 */
	private void intoYMD(int days, int ret[])
	{
		int d;
		int mo;
		int da;
		int j = days - 1721119;
		int y = ((j << 2) - 1) / 146097;
		j = (j << 2) - 1 - 146097 * y;
		d = j >> 2;
		j = ((d << 2) + 3) / 1461;
		d = (d << 2) + 3 - 1461 * j;
		d = (d + 4) >> 2;
		mo = (5 * d - 3) / 153;
		d = 5 * d - 3 - 153 * mo;
		da = (d + 5) / 5;
		y = 100 * y + j;
		if (mo < 10)
		{
			mo += 3;
		} else
		{
			mo -= 9;
			y++;
		}
		ret[0] = y;
		ret[1] = mo;
		ret[2] = da;
	}	

	/**
	 * Copies format and overwrites each token occurrence in place, so output length equals format
	 * length and all non-token text stays unchanged. YY is replaced only when no YYYY occurs,
	 * since YYYY contains YY. YYYY needs a year string of at least four characters. Every replaced
	 * index is also set in positions.
	 */
	protected String formatDate(String year, String month, String day, String format)
	{
		char res[];
		int len = format.length();
		res = new char[len];
		int idx = 0;
		for (int i = 0; i < len; i++)
		{
			res[i] = format.charAt(i);
		}

		idx = 0;
		boolean bYYYYFound = false;

		while ((idx = format.indexOf("YYYY", idx)) >= 0)
		{
			bYYYYFound = true;
			positions.set(idx);
			positions.set(idx + 1);
			positions.set(idx + 2);
			positions.set(idx + 3);
			res[idx] = year.charAt(0);
			res[idx + 1] = year.charAt(1);
			res[idx + 2] = year.charAt(2);
			res[idx + 3] = year.charAt(3);
			idx += 4;
		}

		idx = 0;
		while ((idx = format.indexOf("YY", idx)) >= 0 && bYYYYFound == false)
		{
			positions.set(idx);
			positions.set(idx + 1);
			int l = year.length();
			res[idx] = year.charAt(l - 2);
			res[idx + 1] = year.charAt(l - 1);
			idx += 2;
		}

		idx = 0;
		while ((idx = format.indexOf("Y2", idx)) >= 0)
		{
			positions.set(idx);
			positions.set(idx + 1);
			int l = year.length();
			res[idx] = year.charAt(l - 2);
			res[idx + 1] = year.charAt(l - 1);
			idx += 2;
		}

		idx = 0;
		while ((idx = format.indexOf("MM", idx)) >= 0)
		{
			positions.set(idx);
			positions.set(idx + 1);
			res[idx] = month.charAt(0);
			res[idx + 1] = month.charAt(1);
			idx += 2;
		}

		idx = 0;
		while ((idx = format.indexOf("DM", idx)) >= 0)
		{
			positions.set(idx);
			positions.set(idx + 1);
			res[idx] = day.charAt(0);
			res[idx + 1] = day.charAt(1);
			idx += 2;
		}

		return new String(res);
	}
}
