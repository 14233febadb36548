package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.SQLTransaction;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BpmLineUtil {

	/**
	 * Converts a ApiServer datetime to a Java Date object
	 * Most of the ApiServer date objects need to be converted to Java
	 * Date objects in order to perform date operations
	 * <BR><BR>
	 * @param dateTime ApiServer date time object to be converted
	 * @return java.util.Date Java date object/<BR>
	 */
	public static Date convertToDate(DateTime dateTime) {
		Date retVal = null;
		try {
			// This pattern must stay field for field in step with the SimpleDateFormat below, e.g.
			// "07.08.2007 14:05:09".
			String strDate = dateTime.asString("DM.MM.YYYY H2:MI:SS");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm:ss");
			// With a ParsePosition, parse returns null instead of throwing when the text does not
			// match, so a mismatch yields null without being logged.
			retVal = sdf.parse(strDate, new ParsePosition(0));
		}
		catch (Exception e) {
			printStackTrace(e);
		}
		return retVal;
	}

	/**
	 * Converts a Java Date object to a ApiServer datetime object
	 * Most of the ApiServer date objects need are derieved from Java
	 * Date objects and need perform date operations thereafter
	 * <BR><BR>
	 * @param date java.util.Date Java date object to be converted
	 * @return ApiServer date time object/<BR>
	 */
	public static DateTime convertToDateTime(Date date) {
		DateTime retVal = null;
		try {
			// The default time zone is used, so the fields are local wall clock values.
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar months are zero based while DateTime takes 1 to 12, so January (0) becomes
			// 1.
			int month = c.get(Calendar.MONTH) + 1;
			int year = c.get(Calendar.YEAR);
			int day = c.get(Calendar.DATE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			int seconds = c.get(Calendar.SECOND);
			retVal = new DateTime(year, month, day, hour, minutes, seconds);
		}
		catch (Exception e) {
			printStackTrace(e);
		}
		return retVal;
	}

	/**
	 * Calculates a new java date object given a date, rangeOffset and rangeOffsetUnits
	 * 
	 * @param fromDate: java Date object
	 * @param rangeOffset: Offset of time range for the filter
	 * @param rangeOffsetUnit: Offset unit of time range for the filter (1 = days, 2 = months, 3 = years)
	 * 
	 * @return java date object
	 */
	public static Date getOffsetSytemTime(Date fromDate,
		int rangeOffset, int rangeOffsetUnit) {
		Date offsetDate = null;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(fromDate);
			// An unknown unit leaves the date unchanged rather than failing.
			switch (rangeOffsetUnit) {
				case 1:
					// A negative offset moves backwards; month and year steps clamp the day, so
					// Jan 31 plus one month gives the last day of February.
					c.add(Calendar.DATE, rangeOffset);
					break;
				case 2:
					c.add(Calendar.MONTH, rangeOffset);
					break;
				case 3:
					c.add(Calendar.YEAR, rangeOffset);
					break;
				default:
					break;
			}
			offsetDate = c.getTime();
		}
		catch (Exception e) {
			printStackTrace(e);
		}
		return offsetDate;
	}

	/**
	 * Returns the number of items in the enumeration
	 */
	public static int getSizeOfEnumeration(Enumeration enumeration) {
		int cnt = 0;
		// This consumes the enumeration, so it cannot be read again afterwards.
		for (Enumeration e = enumeration; e.hasMoreElements(); cnt++) {
			e.nextElement();
		}
		return cnt;
	}

	/**
	 * Returns Vector of Vector of String with the result of a SQL statement
	 * Each item line contain a Vector as the line of the result set
	 * Each item (String) in the item line (Vector) represents a column
	 * Columns are separated by tab seperator
	 */
	public static Vector getSQLResult(Session systemSession,
		String sqlStatement) {
		Vector resultVector = new Vector();
		final char delim = '\t';
		
		// Any failure is only logged, so the caller gets the rows read so far, possibly none.
		try {
			SQLTransaction sql = new SQLTransaction(systemSession, sqlStatement);
			Enumeration result = sql.enumLine();
			while (result.hasMoreElements()) {
				Vector resultRow = new Vector();
				String row = (String) result.nextElement();
				// A row is split on tabs with empty fields kept: "a\t\tb" gives ["a", "", "b"].
				char[] rowAtoms = new char[row.length()];
				row.getChars(0, row.length(), rowAtoms, 0);
				StringBuffer stbToken = new StringBuffer();
				for (int i = 0; i < rowAtoms.length; i++) {
					char atom = rowAtoms[i];
					if (atom != delim) {
						stbToken = stbToken.append(atom);
					}
					else {
						resultRow.add(stbToken.toString());
						stbToken = new StringBuffer();
					}
					// The token still open at the last character is flushed here; a trailing tab
					// adds no empty last column, and an empty row gives an empty column list.
					if (i == rowAtoms.length - 1) {
						resultRow.add(stbToken.toString());
					}
				}
				resultVector.addElement(resultRow);
			}
		}
		catch (Exception e) {
			printStackTrace(e);
		}
		return resultVector;
	}

	/**
	 * Converts a enumeration to a vector
	 */
	public static Vector getVectorOfEnumeration(Enumeration enumeration) {
		// A null enumeration yields null rather than an empty vector.
		if (enumeration == null)
			return null;
		int cnt = 0;
		Vector v = new Vector();
		for (Enumeration e = enumeration; e.hasMoreElements();) {
			v.add(e.nextElement());
		}
		return v;
	}

	/**
	 * This method is called when a ApiServer method is not fully implemented
	 * It throws a BpmLineException with a default message corresponding to this case
	 */
	public static void methodNotImplemented()
		throws BpmLineException {
		Exception e = new Exception("Method not implemented");
		throw new BpmLineException(
			0,
			99,
			e.getMessage(),
			e);
	}

	/**
	 * Prints the message passed as String argument to the console
	 * 
	 */
	public static void print(String msg) {
		System.out.println(msg);
	}

	/**
	 * Prints the keys held in the map
	 * 
	 */
	public static void printKeysOfMap(Map map) {
		// Logging goes to a logger named "print..." at info level.
		Logger log = Logger.getLogger("print...");
		log.info("Printing map" + map);
		if (map != null) {
			Set keySet = map.keySet();
			int i = 1;
			for (Iterator iter = keySet.iterator(); iter.hasNext();) {
				Object element = iter.next();
				if (element instanceof String) {					
				}
				log.info("Key " + i++ + ": [" + element + "]");
			}
		}
	}

	/**
	 * Outputs debug information about all locking states for the given process instance
	 */
	public static void printLockingStatus(ProcessInstance pi) {
		Logger log = Logger.getLogger("Locking...");
		if (pi != null) {
			try {
				log.info("Printing Locking status for PI : " + pi.getId());
				if (pi.isLocked()) {
					log.info("PI LOCKED");
				}
				else {
					log.info("PI NOT LOCKED");
				}
				Enumeration lockingstatus = pi.enumAllLockingUsers();
				// Each element is cast to User, so any other element type throws a
				// ClassCastException, which none of the catch clauses below handle.
				for (Enumeration eId = lockingstatus; eId.hasMoreElements();) {
					User element = (User) eId.nextElement();
					log.info("User  : " + element.getName());
				}
			}
			catch (ApiException e) {
				printStackTrace(e);
			}
			catch (ApiServerException e) {
				printStackTrace(e);
			}
			catch (FrameworkException e) {
				printStackTrace(e);
			}
		}
		else {
			log.info("Cannot printing Locking status for PI : PI NOT FOUND");
		}
	}

	/**
	 * Logs the stacktrace of an exception 
	 * 
	 */
	public static void printStackTrace(Exception e) {
		// Every helper here logs through this one named logger at error level.
		Logger log = Logger.getLogger("com.sytavia.wfl.bpmlineimpl");
		log.error("Exception", e);
	}

	public static void printTimeForCall(String msg, long startTime, long endTime){
		// Only the elapsed milliseconds are logged; both times must come from the same clock.
		long currentTime = endTime - startTime;
		Date currentDate = new Date(currentTime);
		Logger log = Logger.getLogger("Timestamp");
		log.info(
			"Time taken for : ["
				+ msg
				+ "] diff: ["
				+ currentTime			
				+ "]");
	}
	
	public static void printTimeStamp(String msg) {
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		Logger log = Logger.getLogger("Timestamp");
		log.info("msg: [" + msg + "  ]/currentDate : ["
				+ currentDate.toString() + "]");
	}
	
}
