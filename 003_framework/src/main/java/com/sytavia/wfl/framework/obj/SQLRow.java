package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.Date;
import com.sytavia.wfl.framework.base.DateException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.TimeException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One tab-separated result line, split into columns lazily on first access and cached afterwards.
 */
public class SQLRow 
{
	private static final Log log = LogFactory.getLog(SQLRow.class);
	
	// The columns of the line - accessible over the enumeration methods
	private ArrayList columns = null;
	// The loaded line of the SQL result
	private String resultLine = null;


	/********************************************************************
	 * PROTECTED: CONSTRUCTOR
	 *
	 */
	protected SQLRow(String sqlLine)
	{
		this.resultLine = sqlLine;
	}
	

	/********************************************************************
	 * PRIVATE: parse the tab separated SQL line
	 *
	 */
	private void parseSQLRow()
	{
		int start = 0;
		int next = Integer.MIN_VALUE;
		this.columns = new ArrayList();
		
		// Example: "a\t\tb" gives "a", "" and "b"; empty fields between tabs are kept.
		while((next = this.resultLine.indexOf('\t', start)) != -1) 
		{
			String nextTok = this.resultLine.substring(start, next);
			this.columns.add(nextTok);
			start = next + 1;
		}
		
		if(start < this.resultLine.length())
		{
			String nextTok = this.resultLine.substring(start, this.resultLine.length());
			this.columns.add(nextTok);
		}
		else if(this.resultLine.lastIndexOf("\t") == this.resultLine.length() - 1)
		{
			this.columns.add("");
		}
	}
	
	
	/********************************************************************
	 * PUBLIC: 
	 * 
	 * Members of columns
	 * 
	 */
	public int size() {
		// Triggers parsing; on a row with no columns this throws IndexOutOfBoundsException instead
		// of returning 0.
		this.getObjectAt(0);			// This will initialize the parsing

		return this.columns.size();
	}


	public String toString() {
		this.getObjectAt(0);			// This will initialize the parsing

		return this.columns.toString();
	}


	public String get(int index) {

		return (String) this.getObjectAt(index);
	}


	public int getAsInt(int index) {

		// Throws NumberFormatException on an empty or non-numeric field; no blank check as in the
		// date getters.
		return Integer.parseInt(get(index));
	}


	public long getAsLong(int index) {

		return Long.parseLong(get(index));
	}

	
	public double getAsDouble(int index) {

		return Double.parseDouble(get(index));
	}


	public Date getAsDate(int index, String dateFormat) throws DateException {
	
	String aField = get(index);
		// Empty or single-space fields count as no value and give null instead of a parse error.
		if ((aField != null) && !aField.equals("") && !aField.equals(" ")) {
			Date dbDate = new Date(aField, dateFormat);
			return dbDate;
		}
	
		return null;
	}
	
	
	public DateTime getAsDateTime(int index, String dateTimeFormat) throws DateException, TimeException {
	
	String aField = get(index);
		if ((aField != null) && !aField.equals("") && !aField.equals(" ")) {
			DateTime dbDateTime = new DateTime(aField, dateTimeFormat);
			return dbDateTime;
		}
	
		return null;
	}
	
	
	/********************************************************************
	 * PRIVATE: Internal object access method; if no
	 *			parsing took place, parsing wil start 
	 *			automatically ..
	 *
	 */
	private java.lang.Object getObjectAt(int index) {
		
		if(this.columns == null)
		{
			this.parseSQLRow();
		}
		
		return this.columns.get(index);
	}
	
	
	/********************************************************************
	 * PUBLIC: 
	 * 
	 * Implement List-Like methods
	 * 
	 */

	public boolean isEmpty() {
		// Parsing is forced through index 0, so an empty row throws before this can return true.
		this.getObjectAt(0);			// This will initialize the parsing

		return this.columns.size() == 0;
	}


	public java.lang.Object[] toArray() {
		this.getObjectAt(0);			// This will initialize the parsing
		
		return this.columns.toArray();
	}

	
	public Iterator iterator() {
		this.getObjectAt(0);			// This will initialize the parsing
		
		return this.columns.iterator();
	}

}
