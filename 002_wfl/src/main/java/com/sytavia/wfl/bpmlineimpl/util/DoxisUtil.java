/*
 * Returns true for any non-null document once its getSession call returns, and false for null.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.framework.obj.Document;

public class DoxisUtil {
	public static boolean isWFLObjectInDB(Document document)
			throws BpmLineException {
		boolean retVal = false;
		if (document != null) {
			document.getSession();
			retVal = true;
		}

		return retVal;
	}
}
