/*
 * Converts range offset units in both directions between the codes 1, 2 and 3 and the names day,
 * month and year. Anything else throws a BpmLineException whose message shows the rejected value.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;

public class RangeOffsetUnit {
	public static final String strDay = "day";
	public static final int ouDay = 1;
	public static final String strMonth = "month";
	public static final int ouMonth = 2;
	public static final String strYear = "year";
	public static final int ouYear = 3;

	public static String getOffsetUnit(int val) throws BpmLineException {
		if (val == ouYear)
			return strYear;
		else if (val == ouMonth)
			return strMonth;
		else if (val == ouDay)
			return strDay;
		else
			throw new BpmLineException(0, 99,
					"Undefined type of range offset :[" + val + "]");
	}

	/**
	 * Names match case-insensitively, so "Month" gives 2.
	 */
	public static int getOffsetUnit(String val) throws BpmLineException {
		if (val.compareToIgnoreCase(strYear) == 0)
			return ouYear;
		else if (val.compareToIgnoreCase(strMonth) == 0)
			return ouMonth;
		else if (val.compareToIgnoreCase(strDay) == 0)
			return ouDay;
		else
			throw new BpmLineException(0, 99,
					"Undefined type of range offset :[" + val + "]");
	}
}
