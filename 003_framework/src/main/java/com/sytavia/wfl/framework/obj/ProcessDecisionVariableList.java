package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a list of ProcessDecisionVariables.<br>
 * See {@link com.sytavia.wfl.framework.obj.ProcessDecisionVariable}
 */
public class ProcessDecisionVariableList extends Object
{
  /**
   * Class-wide logger; this class never writes to it.
   */
  private static final Log log = LogFactory.getLog(ProcessDecisionVariableList.class);

  private String filter = null;

  /**
   * Server function code sent with the search call; it must match the code in the definition below
   * and in findProcessDecisionVariables.
   */
  private final static int SI_SEARCH_PDE_VAR = 6100;

  //	send records (offset from definition)
  private final static int UNNAMED = -1;
  //	send slots
  private final static int FLAG = 1;
  /**
   * Slot ids are shared across send and receive definitions, so send slots and receive slots use
   * distinct numbers.
   */
  private final static int FILTER = 2;
  //	receive slots
  private final static int VARIABLE_ID = 3;
  private final static int NAME = 4;
  private final static int TYPE = 5;
  private final static int DEFAULT_VALUE = 6;
  private final static int INTERNAL = 7;

  /**
   * Registers the wire layout once per class load; findProcessDecisionVariables builds its request
   * from this definition, so slot ids here and in addValue/getValue must agree.
   */
  static
  {
    //	define send slots
    List sndSlots = new ArrayList();
    // Flag slot defaults to "1", and findProcessDecisionVariables always sends 1 explicitly as
    // well.
    sndSlots.add(new ApiSlot(FLAG,"1",3,false));
    sndSlots.add(new ApiSlot(FILTER,null,1,false));

    List sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(UNNAMED,1,(char)0,sndSlots));

    //	define receive slots
    List rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(VARIABLE_ID,null,3,false));
    rcvSlots.add(new ApiSlot(NAME,null,1,false));
    rcvSlots.add(new ApiSlot(TYPE,null,3,false));
    rcvSlots.add(new ApiSlot(DEFAULT_VALUE,null,1,false));
    // The last receive slot carries a "\r\n" argument that the other slots lack.
    rcvSlots.add(new ApiSlot(INTERNAL,null,3,"\r\n",false));

    List rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(UNNAMED,0,(char)0,rcvSlots));

    // The name and function code here are looked up again by the ApiFunction constructor in
    // findProcessDecisionVariables, so both must stay identical.
    ApiDefinition d = new ApiDefinition(2,"ProcessDecisionVariableList",SI_SEARCH_PDE_VAR,false,sndBlocks,rcvBlocks);
    addDefinition(d);
  }

  /**
   * Creating a new process decision variable search list. The list contains all
   * process decision variables.
   * See {@link #setFilter(String)}<BR>
   * 
   * @param session
   *          A connected Session object.
   * @see com.sytavia.wfl.framework.obj.Session
   */
  public ProcessDecisionVariableList(Session session) throws FrameworkException
  {
    super(session);
    // Default filter "ID > 0" selects every variable with a positive id, so this list holds all
    // process decision variables.
    filter = "ID > 0";
  }

  /**
   * Creating a new process decision variable search list. The list contains all
   * process decision variables matching filter.
   * See {@link #setFilter(String)}<BR>
   * 
   * @param session
   *          A connected Session object.
   * @param filter
   *          Filter string
   * @see com.sytavia.wfl.framework.obj.Session
   */
  public ProcessDecisionVariableList(Session session, String filter) throws FrameworkException
  {
    super(session);
    // Stored as given; a null filter is passed through unchanged to the FILTER slot.
    this.filter = filter;
  }

  /**
   * Set filter for ProcessDecisionVariables search within list.
   * 
   * @param filter
   *          Filter string
   */
  public void setFilter(String filter)
  {
    this.filter = filter;
  }

  /**
   * Get filter for ProcessDecisionVariables search within list.
   * 
   * @return Filter string
   */
  public String getFilter()
  {
    return filter;
  }

  /**
   * Return Process decisionVariables from search
   * 
   * @return Enumeration with ProcessDecisionVariable
   * @throws FrameworkException
   * @throws ApiException
   * @throws ApiServerException
   */
  public Enumeration findProcessDecisionVariables() throws FrameworkException, ApiException, ApiServerException
  {
    Vector variables = new Vector(5,3);
    ProcessDecisionVariable variable = null;
    ApiFunction fun = null;
    ApiRecord rec = null;
    ApiResult res = null;

    fun = new ApiFunction(getSession().getApiSystemSave(),"ProcessDecisionVariableList",SI_SEARCH_PDE_VAR);
    rec = fun.getRecordDefinition();
    rec.addValue(FLAG,1);
    // The filter is sent as-is, with no quoting or escaping.
    rec.addValue(FILTER,filter);    
    fun.addRecord(rec);

    // A null result yields an empty enumeration rather than an exception.
    res = execute(fun);
    if (res != null)
    {
      ApiRecordSet rs = res.getRecordSet(UNNAMED);
      Enumeration enumR = rs.enumRecords();
      while (enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        // INTERNAL is read as an int and mapped to true for any positive value, so 0 and negative
        // values both mean false.
        variable = new ProcessDecisionVariable(getSession(),rec.getValue(VARIABLE_ID).asInt(),rec.getValue(NAME).asString(),rec.getValue(TYPE).asInt(),rec.getValue(DEFAULT_VALUE).asString(),rec.getValue(INTERNAL).asInt()>0);
        variables.addElement(variable);
      }
    }
    // Returns a view over a fresh Vector, so each call runs a new search and shares no state with
    // earlier results.
    return variables.elements();
  }
  
  @Override
  void getDB(int variableId) throws FrameworkException, ApiException, ApiServerException
  {
    // Loading a single variable through this list is not supported and always throws.
    throwMethodNotImplemented("getDB");  
  }
}
