/*
 * Builds and runs a synchronous search over work items, process instances or documents, and wraps
 * the results as items of the session. Callers call init, then one of the three setWfl* setters,
 * which also fixes the document type; they then set descriptors, clauses, dates and hit limit and
 * call execute. execute checks rights, turns the time range, mapped alias tables, extended where
 * clause and descriptor values into an extra FROM string and WHERE string, and hands both to the
 * chosen search object. Each result becomes a WF wrapper appended to a new WFItems.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFItems;
import com.sytavia.wfl.bpmline.api.IWFQuerySync;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.DescriptorTools;
import com.sytavia.wfl.bpmlineimpl.util.QueryMapItem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.DocumentSearch;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.ProcessInstanceSyncSearch;
import com.sytavia.wfl.framework.obj.WorkItem;
import com.sytavia.wfl.framework.obj.WorkItemSyncSearch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFQuerySync implements IWFQuerySync {

	/**
	 * Set by init; supplies rights checks, descriptor definitions, alias-to-table mappings and
	 * custom attribute names, so init must run before execute or toString.
	 */
	private WFSession wfSession;

	/**
	 * Each search object is stored by its own setter; execute and setHitLimit use only the one
	 * that matches documentType.
	 */
	private WorkItemSyncSearch pWflWISS;
	private ProcessInstanceSyncSearch pWflPISS;
	private DocumentSearch pWflDOCS;

	/**
	 * Created lazily by getQueryDescriptors; while null, execute needs a non-empty extended where
	 * clause.
	 */
	private WFDescriptors queryDescriptors;

	/**
	 * Start defaults to February 1 1900 and end to 23:59:59 today (see the reset methods);
	 * createTimeRange rejects a start after the end.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Pushed to the search object only inside execute; it is cast to int there, so values beyond
	 * the int range wrap.
	 */
	private long hitLimit;
	/**
	 * Stays 0 until a setWfl* setter runs; with 0, execute starts no search and returns an empty
	 * WFItems.
	 */
	private int documentType;
	/**
	 * Free SQL fragments from the caller; createFromAndJoinClause scans the where and order-by
	 * text for descriptor literals to decide which alias tables to join.
	 */
	private String extendedWhereClause = null;
	private String fromClause = null;
	private String orderByClause = null;
	private boolean includeCopies = false;
	
	private Logger log = null;
	
	/**
	 * The logger must exist before the reset methods run, because they log.
	 */
	public WFQuerySync() {
		log = Logger.getLogger(this.getClass());
		resetStartDate();
		resetEndDate();
	}

	/**
	 * Fails only when the search object for the current document type is null; an unset type (0)
	 * passes.
	 */
	private void checkSyncSearch() throws BpmLineException {
		log.debug("checkSyncSearch() begins...");
		if (documentType == 4) {
			if (pWflWISS == null)
				throw new BpmLineException(99, 565);
		}
		if (documentType == 3) {
			if (pWflPISS == null)
				throw new BpmLineException(99, 566);
		}
		if (documentType == 5) {
			if (pWflDOCS == null)
				throw new BpmLineException(99, 567);
		}
	}

	/**
	 * Maps 3, 4 and 5 to themselves and every other value to -1.
	 */
	private int convertTDocumentType2MetaType(int dt) {
		log.debug("convertTDocumentType2MetaType() begins...");
		switch (dt) {
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			default:
				return -1;
		}
	}

	/**
	 * Turns one descriptor into a parenthesised OR group, one term per value from
	 * createValuesVector, using the definition's query literal as the column. For example, a
	 * string descriptor with literal L, operator "=" and values "A" and "B" gives "(L = 'A' or L =
	 * 'B')". A null descriptor or one with no values gives "", which createWhereClause then skips.
	 */
	private String createCondition(IWFDescriptor wfDescriptor) throws BpmLineException {
		log.debug("createCondition() begins...");
		String sqlCondition = "";
		if (wfDescriptor == null)
			return sqlCondition;

		// Get descriptordefinition
		IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptor.getDescriptorDefinitionWF();

		// Get Values
		Vector values = createValuesVector(wfDescriptor);

		// Build Subquery
		long counter = values.size();
		if (counter > 0) {
			sqlCondition += "(";
			for (int i = 0; i < counter; i++) {
				String cond;
				String str;
				String op;
				Date dt;

				log.debug("sqlCondition:[" + sqlCondition + "]");
				if (i > 0)
					sqlCondition += " or ";
				// Date values are formatted as timestamps; a date descriptor whose value is not a
				// Date adds no term.
				if (isDateQuery(wfDescriptorDefinition)) {
					if (values.elementAt(i) instanceof java.util.Date) {
						op = wfDescriptor.getQueryOperator();
						// "=" and "LIKE" match the whole day
						if (op != null && (op.compareTo("=") == 0 || op.compareTo("LIKE") == 0)) {
							dt = (java.util.Date) values.elementAt(i);
							// Gives the two bounds "yyyy-MM-dd 00:00:00" and "yyyy-MM-dd 23:59:59"
							// of the value's day, so the term reads "(L >= 'day 00:00:00' and L <=
							// 'day 23:59:59')".
							String ds = date2DoxisStartDate(dt);
							String de = date2DoxisEndDate(dt);
							cond = wfDescriptorDefinition.getQueryLiteral();
							sqlCondition += "(";
							sqlCondition += cond;
							sqlCondition += " >= '";
							sqlCondition += ds;
							sqlCondition += "'";
							sqlCondition += " and ";
							sqlCondition += cond;
							sqlCondition += " <= '";
							sqlCondition += de;
							sqlCondition += "')";
						} else {
							// Other operators such as "<" or ">=" compare against the exact
							// timestamp "yyyy-MM-dd HH:mm:ss".
							dt = (java.util.Date) values.elementAt(i);
							String ds = date2DateTime(dt);
							cond = wfDescriptorDefinition.getQueryLiteral();
							sqlCondition += cond;
							sqlCondition += " ";
							sqlCondition += op;
							sqlCondition += " '";
							sqlCondition += ds;
							sqlCondition += "'";
						}
					}
				} else {
					// build query
					cond = wfDescriptorDefinition.getQueryLiteral();
					sqlCondition += cond;
					sqlCondition += " ";
					// The operator is inserted as given by the descriptor, with no check against
					// the definition's allowed operators.
					op = wfDescriptor.getQueryOperator();
					sqlCondition += op;
					sqlCondition += " ";
					// String values are quoted with embedded quotes doubled; a value of "%" also
					// gets " and L <> ' '", as the comment below explains.
					if (isStringQuery(wfDescriptorDefinition)) {
						if (values.elementAt(i) instanceof String) {
							str = (String) values.elementAt(i);
							sqlCondition += "'";
							sqlCondition += escapeStringLiteral(str);
							sqlCondition += "'";
							// Bei "%" zusaetzlich Werte ' ' ausschliessen
							if(str != null && str.trim().compareTo("%") == 0)
							{
								sqlCondition += " and ";
								sqlCondition += cond;
								sqlCondition += " <> ' '";
							}
						}
					} else {
						// Non-string values are written unquoted and only if they are Long; other
						// types add no value text after the operator.
						if (values.elementAt(i) instanceof Long) {
							str = ((Long) values.elementAt(i)).toString();
							sqlCondition += str;
						}
					}
				}
			}
			sqlCondition += ")";
		}
		log.debug("final sqlCondition:[" + sqlCondition + "]");
		return sqlCondition;
	}

	/**
	 * Doubles each single quote so the value stays inside one SQL string literal, for example
	 * "it's" becomes "it''s"; null is returned as null.
	 */
	private static String escapeStringLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * Collects table aliases from three places: the query descriptors, and every retrieve-mode-2
	 * definition whose query literal occurs in the extended where clause or in the order-by
	 * clause. Each alias is resolved through the session's query mapping into a "table alias" FROM
	 * entry and an "and condition " join fragment. Returns a two-element Vector: FROM text first,
	 * join text second.
	 */
	private Vector createFromAndJoinClause() throws BpmLineException {
		String sqlFromClause = "";
		String sqlJoinClause = "";

		Vector tables = new Vector();
		if (queryDescriptors != null) {
			for (int i = 0; i < queryDescriptors.getCount(); i++) {
				IWFDescriptor wfDescriptor = queryDescriptors.getItemWF(i);
				IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptor.getDescriptorDefinitionWF();
				int retrieveMode = 0;
				if (wfDescriptorDefinition != null) {
					retrieveMode = wfDescriptorDefinition.getRerieveMode();
				}
				// Only definitions with retrieve mode 2 can need a joined table; the alias is the
				// first part of the query literal and is kept only when the literal has more than
				// one part.
				if (retrieveMode == 2)
				{
					// Get alias name
					String queryLiteral = wfDescriptorDefinition.getQueryLiteral();
					Vector partCounterVector = new Vector();
					long partCounter = DescriptorTools.getQueryliteralParts(queryLiteral, partCounterVector);
					String aliasName = (String) partCounterVector.elementAt(0);
					String fieldName = (String) partCounterVector.elementAt(1);
					// If connected to a table do the connection
					if (partCounter > 1)// get tables
					{
						tables.addElement(aliasName);
					}
				}
			}
		}
		// Add Tables from the extended where clause
		if (extendedWhereClause != null && extendedWhereClause.compareTo("") != 0) {
			// The where clause is matched by plain substring search on each literal, so a literal
			// that appears anywhere in the text, even inside another name, adds its alias.
			IWFDescriptorDefinitions wfDescriptorDefinitions = wfSession.getDescriptorDefinitions();
			long countDDs = wfDescriptorDefinitions.getCount();
			for (int i = 0; i < countDDs; i++) {
				IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptorDefinitions.getItemWF(i);
				int retrieveMode = 0;
				if (wfDescriptorDefinition != null) {
					retrieveMode = wfDescriptorDefinition.getRerieveMode();
				}
				if (retrieveMode == 2)
				{

					String queryLiteral = wfDescriptorDefinition.getQueryLiteral();
					if (extendedWhereClause.indexOf(queryLiteral) != -1) {

						// Get alias name
						Vector partCounterVector = new Vector();
						long partCounter = DescriptorTools.getQueryliteralParts(queryLiteral, partCounterVector);
						String aliasName = (String) partCounterVector.elementAt(0);
						String fieldName = (String) partCounterVector.elementAt(1);
						// If connected to a table do the connection
						if (partCounter > 1)// get tables
						{
							tables.addElement(aliasName);
						}
					}
				}
			}
		}
		// Add Tables from the order by clause
		if (orderByClause != null && orderByClause.compareTo("") != 0) {
			// Same scan as for the where clause, applied to the order-by text so that sort columns
			// from mapped tables are also joined.
			IWFDescriptorDefinitions wfDescriptorDefinitions = wfSession.getDescriptorDefinitions();
			long countDDs = wfDescriptorDefinitions.getCount();
			for (int i = 0; i < countDDs; i++) {
				IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptorDefinitions.getItemWF(i);
				int retrieveMode = 0;
				if (wfDescriptorDefinition != null) {
					retrieveMode = wfDescriptorDefinition.getRerieveMode();
				}
				if (retrieveMode == 2)
				{

					String queryLiteral = wfDescriptorDefinition.getQueryLiteral();
					if (orderByClause.indexOf(queryLiteral) != -1) {

						// Get alias name
						Vector partCounterVector = new Vector();
						long partCounter = DescriptorTools.getQueryliteralParts(queryLiteral, partCounterVector);
						String aliasName = (String) partCounterVector.elementAt(0);
						String fieldName = (String) partCounterVector.elementAt(1);
						// If connected to a table do the connection
						if (partCounter > 1)// get tables
						{
							tables.addElement(aliasName);
						}
					}
				}
			}
		}
		// Evaluate Alias-To-Tablename Mapping
		Map fromClauseTableMap = new HashMap();
		// Aliases can repeat in tables; the map keeps the first one only, so each table is listed
		// and joined once.
		for (int i = 0; i < tables.size(); i++) {
			String key = (String) tables.elementAt(i);
			QueryMapItem item = wfSession.getQueryMapping(key);
			// Aliases without a mapping or with an empty table name are dropped, and their join
			// condition is left out too.
			if (item == null || item.getValue() == null || item.getValue().length() <= 0)
				continue;

			if (fromClauseTableMap.containsKey(key) == true)
				// skip aliases that were already added
				continue;

			// Every entry, including the first, is prefixed with ", "; the leading separator is
			// cut off after the loop.
			if (sqlFromClause.length() >= 0)
				sqlFromClause += ", ";
			sqlFromClause += item.getValue();
			sqlFromClause += " ";
			sqlFromClause += key;
			fromClauseTableMap.put(key, key);
			// Build join clause
			sqlJoinClause += "and ";
			sqlJoinClause += item.getCondition();
			sqlJoinClause += " ";
		}
		// Append user-defined tables
		if (fromClause != null && fromClause.length() > 0) {
			// The caller's own FROM text goes after the mapped tables, for example ", T1 a" plus "
			// , X" becomes ", T1 a , X".
			if (sqlFromClause.length() >= 0)
				sqlFromClause += " , ";
			sqlFromClause += fromClause;
		}
		// Remove leading ", "
		if (sqlFromClause.length() > 2) {
			// Drops the first two characters: ", T1 a, T2 b" becomes "T1 a, T2 b". With no mapped
			// tables and a caller clause "X" the result is " X"; an empty string stays empty.
			sqlFromClause = sqlFromClause.substring(2);
		}
		log.debug("final sqlFromClause:[" + sqlFromClause + "]");
		log.debug("final sqlJoinClause:[" + sqlJoinClause + "]");
		Vector retVal = new Vector();
		retVal.addElement(sqlFromClause);
		retVal.addElement(sqlJoinClause);
		return retVal;
	}

	/**
	 * Builds an "and col >= 'start' and col <= 'end' " fragment on the date column of the current
	 * document type. A null start formats as an empty string, giving ">= ''".
	 */
	private String createTimeRange() throws BpmLineException {
		log.debug("createTimeRange() begins...");

		String retVal = "";
		String strStartDate, strEndDate;

		// An inverted range fails here, before any SQL text is built.
		if ((startDate != null) && (startDate.after(endDate))) {
			throw new BpmLineException(99, 574);
		}
		strStartDate = date2SQLString(startDate);
		strEndDate = date2SQLString(endDate);
		String sqlRange = "and ";

		try {

			// Types 3 and 4 filter on g.prot_datum and type 5 on s.einlaufdatum; for example, type
			// 5 gives "and s.einlaufdatum >= 'S' and s.einlaufdatum <= 'E' ".
			switch (documentType) {
			case 3:

				sqlRange += "g.prot_datum >= '";
				sqlRange += strStartDate;
				sqlRange += "' and g.prot_datum <= '";
				break;
			case 4:

				sqlRange += "g.prot_datum >= '";
				sqlRange += strStartDate;
				sqlRange += "' and g.prot_datum <= '";
				break;
			case 5:

				sqlRange += "s.einlaufdatum >= '";
				sqlRange += strStartDate;
				sqlRange += "' and s.einlaufdatum <= '";
				break;
			}
			sqlRange += strEndDate;
			sqlRange += "' ";
			retVal = sqlRange;
			log.debug("final sqlRange:[" + sqlRange + "]");

		} catch (Exception e) {
			log.debug("createTimeRange Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}

	// Returns the values vector
	private Vector createValuesVector(IWFDescriptor wfDescriptor) throws BpmLineException {
		// Lists the values that createCondition turns into OR terms: usually the descriptor's
		// values in order, but the WI_WORKINGSTATUS descriptor holds one Long bit mask that is
		// expanded into several status values.
		log.debug("createValuesVector() begins...");

		Vector values = new Vector();
		if (wfDescriptor == null)
			return values;

		// Get descriptordefinition
		IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptor.getDescriptorDefinitionWF();

		String strGUID = wfDescriptorDefinition.getGUID();

		// Werte holen und anhaengen
		if (strGUID != null && strGUID.compareTo("WI_WORKINGSTATUS") == 0) {
			// status bit mask is mapped to the status values of the query
			Object value = wfDescriptor.getValue(0L);
			// Assumes value 0 is a Long; a value of another type fails the cast.
			Long val = (Long) value;
			
			int iVal = val.intValue();
			// Bits 2, 4, 8, 32, 64, 128, 256 and 512 map to 1, 2, 3, 5, 6, 7, 8 and 9. For
			// example, mask 6 gives values 1 and 2, so the condition becomes "(L = 1 or L = 2)"
			// with operator "=".
			if ((iVal & 2) == 2)
				values.addElement(new Long(1L));
			
			if ((iVal & 4) == 4)
				values.addElement(new Long(2L));
			
			if ((iVal & 8) == 8)
				values.addElement(new Long(3L));
			
			if ((iVal & 32) == 32)
				values.addElement(new Long(5L));
			
			if ((iVal & 64) == 64)
				values.addElement(new Long(6L));
			
			if ((iVal & 128) == 128)
				values.addElement(new Long(7L));
			
			if ((iVal & 256) == 256)
				values.addElement(new Long(8L));
			
			if ((iVal & 512) == 512)
				values.addElement(new Long(9L));
			
		} else {
			// Values are taken in index order, so OR terms follow the descriptor's value order.
			for (int i = 0; i < wfDescriptor.getValueCount(); i++) {
				Object value = wfDescriptor.getValue(i);
				values.addElement(value);
			}
		}
		return values;
	}

	/**
	 * Joins the wildcard-replaced extended where clause and each descriptor condition, every one
	 * as "and ... ", in that order. Empty pieces are skipped, so the result can be "".
	 */
	private String createWhereClause() throws BpmLineException {
		String sqlWhere = "";
		if (extendedWhereClause != null && extendedWhereClause.compareTo("") != 0) {
			// DescriptorTools replaces the wildcards in the caller's text before it is added; the
			// stored field is left unchanged.
			String condition = DescriptorTools.replaceWildCards(extendedWhereClause);

			if (condition != null && condition.length() > 0) {
				sqlWhere += "and ";
				sqlWhere += condition;
				sqlWhere += " ";
			}
		}
		if (queryDescriptors != null) {
			for (int i = 0; i < queryDescriptors.getCount(); i++) {
				IWFDescriptor wfDescriptor = queryDescriptors.getItemWF(i);
				String condition = createCondition(wfDescriptor);

				if (condition != null && condition.length() > 0) {
					sqlWhere += "and ";
					sqlWhere += condition;
					sqlWhere += " ";
				}
			}
		}
		return sqlWhere;
	}

	/**
	 * Full timestamp used for non-day date comparisons; null gives "".
	 */
	private String date2DateTime(java.util.Date date) throws BpmLineException {
		log.debug("date2DateTime() begins...");
		String strDate = "";
		if (date == null)
			return strDate;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		strDate = sdf.format(date);
		return strDate;
	}

	/**
	 * Keeps the date part and always writes 23:59:59 as the time, the upper bound of a whole-day
	 * match.
	 */
	private String date2DoxisEndDate(java.util.Date date) throws BpmLineException {
		log.debug("date2DoxisEndDate() begins...");
		String strDate = "";
		if (date == null)
			return strDate;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		strDate = sdf.format(date);
		return strDate;
	}

	/**
	 * Keeps the date part and always writes 00:00:00, the lower bound of a whole-day match.
	 */
	private String date2DoxisStartDate(java.util.Date date) throws BpmLineException {
		log.debug("date2DoxisStartDate() begins...");
		String strDate = "";
		if (date == null)
			return strDate;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		strDate = sdf.format(date);
		return strDate;
	}

	/**
	 * Same pattern as date2DateTime, used for the time-range bounds.
	 */
	private String date2SQLString(Date date) throws BpmLineException {
		log.debug("date2SQLString() begins...");
		String retVal = "";
		if (date == null)
			return retVal;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		retVal = sdf.format(date);
		return retVal;
	}

	/**
	 * Order matters: the search object is checked, then global rights; hit limit and clauses are
	 * set on the search object before startSearch. Any failure after the search starts aborts the
	 * whole call, so no partial WFItems is returned.
	 */
	public IWFItems execute() throws BpmLineException {
		log.debug("execute() begins...");
		WFItems wfItems = null;
		checkSyncSearch();
		// The caller needs right 4 on "wfSystems" in the session before any SQL is built.
		if (!wfSession.checkGlobalRights("wfSystems", 4L)) {
			throw new BpmLineException(99, 593);
		}

		// a query needs descriptors or an extended where clause
		if (!((queryDescriptors != null && (queryDescriptors == null || queryDescriptors.getCount() != 0))
				|| (extendedWhereClause != null
						&& (extendedWhereClause == null || extendedWhereClause.compareTo("") != 0)))) {
			// An empty extended where clause counts as missing, just like a descriptor list with
			// zero entries.
			throw new BpmLineException(99, 680);
		}
		//_/_/_/_/ TIME RANGE

		String timeRange = createTimeRange();
		//_/_/_/_/HIT LIMIT
		// Has to be set before the execute
		setHitLimit();

		//_/_/_/_/FROMandJOIN CLAUSE
		Vector fjVect = createFromAndJoinClause();
		// The Vector holds FROM text at index 0 and join text at index 1; the size checks fall
		// back to "" for each missing element.
		String fromClause = "";
		if (fjVect.size() > 0) {
			fromClause = (String) fjVect.elementAt(0);
		}
		String joinConditions = "";
		if (fjVect.size() > 1) {
			joinConditions = (String) fjVect.elementAt(1);
		}

		//_/_/_/_/WHERE CLAUSE
		String whereQuery = createWhereClause();
		// Every fragment starts with "and ", so the combined text is a chain of conditions, for
		// example "and c1 and g.prot_datum >= ... and (L = 1) ".
		String whereClause = joinConditions + timeRange + whereQuery;
		log.info("from Clause : " + fromClause);
		log.info("where Clause : " + whereClause);
		//_/_/_/_/ORDER BY CLAUSE
		if (orderByClause != null && orderByClause.length() > 0) {
			// Fragments end with a space, so "order by" follows the last condition directly.
			whereClause += "order by " + orderByClause;
		}

		// The combined length of FROM and WHERE text, order by included, may not exceed 25000
		// characters.
		if (fromClause.length() + whereClause.length() > 25000) {
			throw new BpmLineException(99, 696);
		}

		//-------------------
		// S T A R T   Q U E R Y
		//-------------------
		Enumeration spWorkItems = null;
		Enumeration spProcessInstances = null;
		Enumeration spDocuments = null;
		try {
			// Only the search object that matches documentType runs; the other two enumerations
			// stay null and their result loops are skipped.
			if (documentType == 4 && pWflWISS != null) {
				// WorkItems
				pWflWISS.includeCopies(includeCopies);
				pWflWISS.setExtendedFromClause(fromClause);
				pWflWISS.setExtendedWhereClause(whereClause);
				// Fetch custom attributes for ProcessInstance
				Vector doxisCustomAttributesPI = wfSession.getAttributesPI();
				// Each custom process-instance attribute name from the session is requested before
				// startSearch.
				if (doxisCustomAttributesPI != null) {
					Iterator iter = doxisCustomAttributesPI.iterator();
					while (iter.hasNext()) {
						String attribute = (String) iter.next();
						pWflWISS.fetchCustomAttribute(attribute);
					}
				}
				spWorkItems = pWflWISS.startSearch();
			} else if (documentType == 3 && pWflPISS != null) {
				// ProcessInstances
				pWflPISS.includeCopies(includeCopies);
				pWflPISS.setExtendedFromClause(fromClause);
				pWflPISS.setExtendedWhereClause(whereClause);
				// Fetch custom attributes for ProcessInstance
				Vector doxisCustomAttributesPI = wfSession.getAttributesPI();
				if (doxisCustomAttributesPI != null) {
					Iterator iter = doxisCustomAttributesPI.iterator();
					while (iter.hasNext()) {
						String attribute = (String) iter.next();
						pWflPISS.fetchCustomAttribute(attribute);
					}
				}
				spProcessInstances = pWflPISS.startSearch();
			} else if (documentType == 5 && pWflDOCS != null) {
				// Documents
				pWflDOCS.setInclCopies(includeCopies);
				pWflDOCS.setExtendedFromClause(fromClause);
				pWflDOCS.setExtendedWhereClause(whereClause);
				spDocuments = pWflDOCS.startSearch();
			}
		} catch (FrameworkException e) {
			// The first argument of BpmLineException records the source: 0 for framework, 1 for
			// API, 2 for API server and 99 for any other exception.
			log.debug("execute Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("execute Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("execute Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("execute Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

		// The three loops below each read a different enumeration; at most one is non-null.
		wfItems = new WFItems(wfSession);

		// process WORKITEM-result from query ...

		if (spWorkItems != null) {
			WorkItem doxisWorkItem = null;
			int cnt = 0;
			while (spWorkItems.hasMoreElements()) {
				cnt++;
				doxisWorkItem = (WorkItem) (spWorkItems.nextElement());
				try {

					WFWorkBasketContent currentWBC = null;

					if (doxisWorkItem != null) {
						// Null elements are skipped; a failed wrapper creation, or any exception
						// while wrapping, ends the call with an error.
						WFWorkItem wfWI = WFWorkItem.createWI(doxisWorkItem, wfSession, null,
								null, null);
						if (wfWI == null)
							throw new BpmLineException(99, 0);
						wfItems.appendDocument(wfWI);
					}
				} catch (Exception e) {
					log.error(e);
					throw new BpmLineException(99, 0, e.getMessage(), e);
				}
			}
			log.debug("Total cnt=" + cnt);
		}

		// process PROCESSINSTANCE-result from query ...

		if (spProcessInstances != null) {
			while (spProcessInstances.hasMoreElements()) {
				ProcessInstance pi = (ProcessInstance) (spProcessInstances.nextElement());
				// Each process instance is wrapped; a null wrapper stops processing with an error.
				WFProcessInstance wfPI = WFProcessInstance.createPI(wfSession, pi, null);
				if (wfPI == null)
					throw new BpmLineException(99, 0);
				wfItems.appendDocument(wfPI);
			}
		}

		// process DOCUMENT-result from query ...
		if (spDocuments != null) {
			while (spDocuments.hasMoreElements()) {
				Document doc = (Document) (spDocuments.nextElement());
				// Each document becomes a document reference; a null wrapper stops processing with
				// an error.
				WFDocumentReference wfDR = WFDocumentReference.createRDR(doc, wfSession);
				if (wfDR == null)
					throw new BpmLineException(99, 0);
				wfItems.appendDocument(wfDR);
			}
		}

		return wfItems;
	}

	public int getDocumentType() throws BpmLineException {
		log.debug("getDocumentType() begins...");
		return documentType;
	}

	public Date getEndDate() throws BpmLineException {
		log.debug("getEndDate() begins...");
		return endDate;
	}

	/**
	 * Alias for getWhereClause; both read the same field.
	 */
	public String getExtendedWhereClause() throws BpmLineException {
		return getWhereClause();
	}

	public long getHitLimit() throws BpmLineException {
		log.debug("getHitLimit() begins...");
		return hitLimit;
	}

	/**
	 * Creates the descriptor list on first call, typed from the current document type, so a
	 * setWfl* setter and init must come first; later calls return the same instance.
	 */
	public IWFDescriptors getQueryDescriptors() throws BpmLineException {
		log.debug("getQueryDescriptors() begins...");
		checkSyncSearch();
		if (queryDescriptors == null) {
			queryDescriptors = new WFDescriptors();
			queryDescriptors.setQueryType(wfSession, convertTDocumentType2MetaType(documentType));
		}
		return queryDescriptors;
	}

	public Date getStartDate() throws BpmLineException {
		log.debug("getStartDate() begins...");
		return startDate;
	}

	public boolean ifCopiesIncluded() throws BpmLineException {
		return includeCopies;
	}

	public void includeCopies(boolean includeCopies) throws BpmLineException {
		this.includeCopies = includeCopies;
	}

	/**
	 * Only stores the session; nothing is checked here.
	 */
	public void init(WFSession wfSession) throws BpmLineException {
		log.debug("init() begins...");
		this.wfSession = wfSession;
	}

	/**
	 * True for descriptor type 8, or for fetch mode 2 with value type 1 or 9; everything else,
	 * including a null definition, is false.
	 */
	private boolean isDateQuery(IWFDescriptorDefinition wfDescriptorDefinition) throws BpmLineException {
		log.debug("isDateQuery() begins...");
		boolean retVal = false;
		if (wfDescriptorDefinition == null)
			return retVal;

		int dType = wfDescriptorDefinition.getDescriptorType();
		if (dType == 8)
			retVal = true;
		if (retVal == true)
			return retVal;
		// noch die STRING-DATE-DEF-Descriptoren behandeln ...
		int type = wfDescriptorDefinition.getValueType();
		int fetchMode = wfDescriptorDefinition.getFetchMode();
		// Case 1 and 9 set the flag and fall through to the default break.
		if (fetchMode == 2) {
			switch (type) {
				case 1:
				case 9:
					retVal = true;
				default:
					break;
			}
		}
		return retVal;
	}

	/**
	 * Treated as a string query unless the definition is null, has descriptor type 3, or offers
	 * fewer than 6 query operators.
	 */
	private boolean isStringQuery(IWFDescriptorDefinition wfDescriptorDefinition) throws BpmLineException {
		log.debug("isStringQuery() begins...");

		boolean retVal = true;
		if (wfDescriptorDefinition == null)
			return false;

		int dType = wfDescriptorDefinition.getDescriptorType();
		if (dType == 3)
			return false;

		// fewer than 6 query operators: no string descriptor
		String[] queryOps = wfDescriptorDefinition.getQueryOperators();
		if (queryOps.length < 6)
			return false;

		return retVal;
	}

	/**
	 * Sets end to 23:59:59 of the current day; milliseconds keep their current value.
	 */
	private void resetEndDate() {

		log.debug("resetStartDate() begins...");

		Calendar c = Calendar.getInstance();

		try {
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.HOUR_OF_DAY, 23);
		} catch (Throwable t) {
		}
		endDate = c.getTime();
	}

	private void resetStartDate() {
		log.debug("resetEndDate() begins...");
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so this sets February 1 1900 and keeps the current time
		// of day.
		c.set(1900, 01, 01);
		startDate = c.getTime();
	}

	public void setEndDate(Date newVal) throws BpmLineException {
		log.debug("setEndDate() begins...");
		endDate = newVal;
	}

	public void setExtendedWhereClause(String extendedWhereClause) throws BpmLineException {
		setWhereClause(extendedWhereClause);
	}

	/**
	 * Pushes hitLimit to the active search object only; it is called from execute right before the
	 * search starts.
	 */
	private void setHitLimit() throws BpmLineException {
		log.debug("setHitLimit() begins...");
		try {
			if (documentType == 4 && pWflWISS != null) {
				pWflWISS.setNoOfWorkItems((int) hitLimit);
			} else if (documentType == 3 && pWflPISS != null) {
				pWflPISS.setNoOfProcessInstances((int) hitLimit);
			} else if (documentType == 5 && pWflDOCS != null) {
				pWflDOCS.setNoOfDocuments((int) hitLimit);
			}

		} catch (FrameworkException e) {
			log.debug("setHitLimit Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("setHitLimit Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("setHitLimit Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("setHitLimit Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Only stores the value; it takes effect at the next execute.
	 */
	public void setHitLimit(long newVal) throws BpmLineException {
		log.debug("setHitLimit() begins...");
		hitLimit = newVal;
	}

	public void setStartDate(Date newVal) throws BpmLineException {
		log.debug("setStartDate() begins...");
		startDate = newVal;
	}

	public void setWflDocumentSearch(DocumentSearch pWflDOCS) {
		log.debug("setWflDocumentSearch() begins...");
		this.pWflDOCS = pWflDOCS;
		// Each setter also fixes documentType, so the setter called last decides which search
		// runs.
		documentType = 5;
	}

	public void setWflProcessInstanceSyncSearch(ProcessInstanceSyncSearch pWflPISS) {
		log.debug("setWflProcessInstanceSyncSearch() begins...");
		this.pWflPISS = pWflPISS;
		documentType = 3;
	}

	public void setWflWorkItemSyncSearch(WorkItemSyncSearch pWflWISS) {
		log.debug("setWflWorkItemSyncSearch() begins...");
		this.pWflWISS = pWflWISS;
		documentType = 4;
	}

	/**
	 * Gives the join and descriptor conditions without FROM text, time range or order by;
	 * createTimeRange still runs, so an inverted range gives "". Any exception also yields "".
	 */
	public String toString() {
		String whereClause = "";
		try {
			// _/_/_/_/TIME RANGE
			createTimeRange();
			// _/_/_/_/FROMandJOIN CLAUSE
			Vector fjVect = createFromAndJoinClause();
			String fromClause = "";
			if (fjVect.size() > 0) {
				fromClause = (String) fjVect.elementAt(0);
			}
			String joinConditions = "";
			if (fjVect.size() > 1) {
				joinConditions = (String) fjVect.elementAt(1);
			}
			// _/_/_/_/WHERE CLAUSE
			String whereQuery = createWhereClause();
			whereClause = joinConditions + whereQuery;
		} catch (Exception e) {

		} catch (Throwable t) {

		}
		return whereClause;
	}

	public String getFromClause() throws BpmLineException {
		return fromClause;
	}

	public String getOrderByClause() throws BpmLineException {
		return orderByClause;
	}

	public void setFromClause(String fromClause) throws BpmLineException {
		this.fromClause = fromClause;
	}

	public void setOrderByClause(String orderByClause) throws BpmLineException {
		this.orderByClause = orderByClause;
	}

	public String getWhereClause() throws BpmLineException {
		return extendedWhereClause;
	}

	/**
	 * Also reached through setExtendedWhereClause; null or "" means no extended clause.
	 */
	public void setWhereClause(String extendedWhereClause) throws BpmLineException {
		this.extendedWhereClause = extendedWhereClause;
	}
}
