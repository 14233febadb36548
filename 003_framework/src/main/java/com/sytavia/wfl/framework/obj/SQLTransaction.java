package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A SQLTransaction allows you to execute an INSIROS SQL command.
 *
 */
public class SQLTransaction extends Object
{
	private static final Log log = LogFactory.getLog(SQLTransaction.class);

	private String statement = null;
	private java.util.List items = null;
	private boolean isLimited = false;
	private String user_code = null;
	private ApiResult result = null;

	//
	// Constants
	//
	private static final int SYS_SQL_TRANSACTION = 81;
	private static final int SYS_SQL_TRANSACTION_LIMITED = 82;
	//
	// class variables
	//
	static 
	{
		//
		// 'SQLTransaction'
		// 
		java.util.List sndSlot = new java.util.ArrayList();
		sndSlot.add(new ApiSlot(114, null, 1, false)); // SQL statement
		java.util.List sndBlock = new java.util.ArrayList();
		sndBlock.add(new ApiBlock(-1, 1, (char)0, sndSlot));
		java.util.List rcvSlot = new java.util.ArrayList();
		rcvSlot.add(new ApiSlot(115, null, 1, "\r\n", false)); // result
		java.util.List rcvBlock = new java.util.ArrayList();
		rcvBlock.add(new ApiBlock(-1, 0, "\t\000", rcvSlot));
		// Both definitions share the name "SQLTransaction" and differ only in function number.
		// getDB picks one by isLimited and fills slot 114, so the two slot layouts must stay in
		// step.
		ApiDefinition definition = new ApiDefinition(2, "SQLTransaction", SYS_SQL_TRANSACTION, false, sndBlock, rcvBlock);
		definition.setRawMode(true);
		addDefinition(definition);

		// 
		// 'SQLTransaction' limited fields
		// 
		sndSlot = new java.util.ArrayList();
		sndSlot.add(new ApiSlot(114, null, 1, false)); // SQL statement
		sndBlock = new java.util.ArrayList();
		sndBlock.add(new ApiBlock(-1, 1, (char)0, sndSlot));
		rcvSlot = new java.util.ArrayList();
		rcvSlot.add(new ApiSlot(115, null, 1, "\r\n", false)); // result
		rcvBlock = new java.util.ArrayList();
		rcvBlock.add(new ApiBlock(-1, 0, "\t\000", rcvSlot));
		definition = new ApiDefinition(2, "SQLTransaction", SYS_SQL_TRANSACTION_LIMITED, false, sndBlock, rcvBlock);
		definition.setRawMode(true);
		addDefinition(definition);

	}

	/** 
	 * Constructor of SQL transaction object. 
	 * @param session is the current session.
	 * @param statement is an Inscan SQL expression.
	 */
	public SQLTransaction(Session session, String statement)
	{
      super(session);
      this.statement = statement;
      // Demarkate for SQLTransaction
      setId(0);
	}

	/** 
	 * Constructor of SQL transaction object. 
	 * @param session is the current session.
	 * @param statement is an Inscan SQL expression.
	 * @param isLimited turns on/off executing SQL code without data export.
	 */
	public SQLTransaction(Session session, String statement, boolean isLimited)
	{
      super(session);
      this.statement = statement;
      this.isLimited=isLimited;
      // Demarkate for SQLTransaction
      setId(0);
	}

	/** 
	 * Sets the user's SQL code. 
	 * @param userCode 
	 */
	public void setUserCode(String userCode)
	{
	  // Only the encrypted form is kept. Once user_code is non-null, getDB uses executeApiCall83
	  // and isLimited has no effect.
	  this.user_code=(new Password(userCode)).getEncryptedPwd();
	}

	/** 
	 * Sets the user's SQL code. 
	 * @param userCode 
	 */
	public void setUserCode(Password userCode)
	{
	  this.user_code=userCode.getEncryptedPwd();
	}

	/** 
	 * Enumeration of result line 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 * @return Enumeration of result line
	 */
	public Enumeration enumLine() throws FrameworkException, ApiException, ApiServerException
	{ 
      // The raw result is parsed once and then dropped. Whichever of enumLine or getResultRows
      // runs first therefore decides the content of items: enumLine trims each line, getResultRows
      // keeps it as received. Later calls return the same items without parsing again.
      accessor(result);
      parseApiResultV1();
      result=null;
	  return Collections.enumeration(items);
	}

	/** 
	 * Collecting of result rows 
	 * @return Collection of SQLRow objects
	 */
	public Collection getResultRows() throws ApiServerException, ApiException, FrameworkException
	{
	  // This shares the single-use result with enumLine; if enumLine ran first, rows are built
	  // from trimmed lines.
	  accessor(result);
	  parseApiResultV2();
	  result=null;
	  ArrayList rowResult=new ArrayList();
      Enumeration itemList=Collections.enumeration(items);
      while(itemList.hasMoreElements())
      {
    	String aLine=(String)itemList.nextElement();
    	// One SQLRow is built per result line, in the order the server sent them.
    	SQLRow aRow=new SQLRow(aLine);
    	rowResult.add(aRow);
      }
	  return rowResult;
	}

	//
	// internal methods
	//

	/** 
	 * Execute the API call to execute a SQL transaction. 
	 */
	void getDB(int userId) throws FrameworkException, ApiException, ApiServerException
	{
      // items is recreated on every load, so lines from an earlier execution never mix with the
      // new ones.
      items = new java.util.ArrayList();
      ApiFunction fun = null;
      ApiResult res = null;
      ApiOutputRecord rec = null;
      if(user_code!=null)
      {
        res=getSession().getApiCallDefinitions().executeApiCall83(getSession(),statement,user_code);
      }
      else
      {
	    if (isLimited)
	      fun = new ApiFunction(getSession().getApiSystemSave(), "SQLTransaction", SYS_SQL_TRANSACTION_LIMITED);
	    else
	      fun = new ApiFunction(getSession().getApiSystemSave(), "SQLTransaction", SYS_SQL_TRANSACTION);
	    rec = fun.getRecordDefinition();
	    rec.disableTabulatorReplacement();
	    rec.addValue(114, statement);
	    fun.addRecord(rec);
	    res = execute(fun);
      }
      //
      // push internal result to the class variable for on request converting
      result=res;
	}
	//
	// private methods
	//
	/**
	* Set items from result 
	* @throws ApiException
	*/
	private void parseApiResultV1() throws ApiException
	{
      // result is null after an earlier parse or an empty call; items is then left as it is.
      if(result==null) return;
	  // 
	  // Reading of a unnamed value fetch for 'SQLTransaction' result
	  // 
	  String line = "";
	  ApiRecordSet rs = result.getRecordSet(-1);
	  Enumeration enumLine = rs.enumRecords();
	  while (enumLine.hasMoreElements()) 
	  {
	    ApiRecord rec = (ApiRecord)enumLine.nextElement();
	    line = rec.getValue(115).asString();
	    // Surrounding whitespace, tabs included, is removed only here; parseApiResultV2 keeps it.
	    line = line.trim();
	    items.add(line);
	  }
	}

	/**
	* Set items from result as melted individual lines
	* without a restriction against a maximal length 
	* @throws ApiException
	*/
	private void parseApiResultV2() throws ApiException
	{
      if(result==null) return;
	  // 
	  // Reading of a unnamed value fetch for 'SQLTransaction' result
	  // 
	  String line = "";
	  ApiRecordSet rs = result.getRecordSet(-1);
	  Enumeration enumLine = rs.enumRecords();
	  while (enumLine.hasMoreElements()) 
	  {
	    ApiRecord rec = (ApiRecord)enumLine.nextElement();
	    line = rec.getValue(115).asString();
	    items.add(line);
	  }
	}
}
