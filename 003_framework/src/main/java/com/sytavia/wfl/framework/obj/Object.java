/*
 * Persistent objects bound to a Session are given a lifecycle state here, and their data is loaded
 * only when first needed. Subclasses supply getDB, which loads the record for objectId. get,
 * refresh and the accessor helpers call getDB and then mark the state O_VALID_DATA.
 * stateTransition maps the current state and an operation code to the next state and throws
 * FrameworkException for pairs it does not allow; callers assign the returned state themselves.
 * The telegramAccessor overloads fill an unloaded attribute from a telegram result through a
 * mapping table, which a subclass installs with setTelegramResult, setMappingTable and
 * setBlockIndex before reading.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.api.ApiTelegramResult;
import com.sytavia.wfl.framework.base.DateTime;

public abstract class Object implements java.io.Serializable
{
  private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(Object.class);
  /**
   * State codes held in objectState; setId, mutator and the load paths move an object between
   * them.
   */
  public static final int O_CREATED = 1;
  public static final int O_VALID_KEY = 2;
  public static final int O_VALID_DATA = 3;
  public static final int O_CHANGED = 4;
  public static final int O_NEW = 5;
  public static final int O_PART_DATA = 6;
  /**
   * Operation codes accepted by stateTransition; any other value throws there.
   */
  protected static final int M_GET = 100;
  protected static final int M_CREATE = 101;
  protected static final int M_UPDATE = 102;
  protected static final int M_DELETE = 103;
  protected static final int M_UNDELETE = 104;
  protected static final int M_ACCESSOR = 110;
  protected static final int M_MUTATOR = 111;
  /**
   * Starts as O_CREATED (1), with no key and no data, until setId or a mutator changes it.
   */
  private int objectState = 1;
  /**
   * Numeric key passed to getDB; it stays 0 until setId(int) is called.
   */
  private int objectId = 0;
  /**
   * String key; when it is set, the throw helpers report it instead of objectId.
   */
  private String uId = null;
  private Session mySession = null;
  /**
   * Set to true around the getDB calls in the accessor paths and read through isUpdatePending.
   */
  private boolean updatePending = false;
  
  protected ApiTelegramResult telegramResult = null;
  /**
   * Indexed by telegram attribute id; each entry is a slot index in telegramResult, or -1 when the
   * telegram does not carry that attribute.
   */
  protected int [] mappingTable = null;
  /**
   * Block index passed to getSlot together with the slot index; it stays Integer.MIN_VALUE until
   * setBlockIndex is called.
   */
  private int blockIndex = Integer.MIN_VALUE;
  /**
   * Set by setMappingTable and never cleared here; it switches the telegramAccessor overloads from
   * loading through getDB to reading slots.
   */
  private boolean mappingTableExists = false;
  
  protected Object(Session session)
  {
    mySession = session;
  }
  
  
  protected void setBlockIndex(int index)
  {
    blockIndex = index;
  }

  
  protected void setTelegramResult(ApiTelegramResult telegramResult)
  {
    this.telegramResult = telegramResult;
  }

  
  protected void setMappingTable(int [] mappingTable)
  {
    this.mappingTable = mappingTable;
    this.mappingTableExists = true;
  }
   
   
  // A null value means "not loaded yet": it is taken from the telegram result or loaded from the database.
  protected String telegramAccessor(String varToFill, int telegramID) throws com.sytavia.wfl.framework.base.FrameworkException, 
  			com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
	// Keeps the reload in the second branch from running when the first branch has already called
	// getDB in this same call.
	boolean getDbExecuted = false;
  	
	if (varToFill == null)
	{
	  // Without a mapping table the attribute can come only from getDB; an object without a key
	  // (O_CREATED or O_NEW) throws instead of loading.
	  if ( !mappingTableExists)
	  {
		if ( objectState == O_CREATED ) 
		  throwInvalidTransition("O_CREATED.M_ACCESSOR");
		else if (objectState == O_NEW)
		  throwInvalidTransition("O_NEW.M_ACCESSOR");
		else
		{
		  setUpdatePending(true);
		  getDB(objectId);
		  getDbExecuted = true;
		  setUpdatePending(false);
		  objectState = O_VALID_DATA;
		}
	  }
	  // A second if rather than an else: if getDB installed a mapping table during the load above,
	  // that table is used in this same call.
	  if (mappingTableExists )
	  {
		// Example: with mappingTable[7] == 3 and blockIndex 0, the value is getSlot(3, 0) of the
		// current telegram result.
		if (mappingTable[telegramID] != -1)
		  varToFill = telegramResult.getSlot(mappingTable[telegramID], this.blockIndex);
		else if ( !getDbExecuted)
		{
		  setUpdatePending(true);
		  getDB(objectId);
		  setUpdatePending(false);
		  objectState = O_VALID_DATA;
		  // Checked again after the reload, since getDB can replace the table through
		  // setMappingTable; if the entry is still -1, the method returns null.
		  if (mappingTable[telegramID] != -1)
			varToFill = telegramResult.getSlot(mappingTable[telegramID], this.blockIndex);
		}
	  }
	}
	return varToFill;
  }
    
  /**
   * Same flow as the String overload, but the slot text is wrapped in a DateTime.
   */
  protected DateTime telegramAccessor(DateTime varToFill, int telegramID) throws com.sytavia.wfl.framework.base.FrameworkException, 
  			com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
	boolean getDbExecuted = false;
  	
	if (varToFill == null)
	{
	  if ( !mappingTableExists)
	  {
		if ( objectState == O_CREATED ) 
		  throwInvalidTransition("O_CREATED.M_ACCESSOR");
		else if (objectState == O_NEW)
		  throwInvalidTransition("O_NEW.M_ACCESSOR");
		else
		{
		  setUpdatePending(true);
		  getDB(objectId);
		  getDbExecuted = true;
		  setUpdatePending(false);
		  objectState = O_VALID_DATA;
		}
	  }
	  if (mappingTableExists )
	  {
	  	// Any exception in this block, including one from getDB or from the DateTime constructor,
	  	// is logged and not rethrown; the method then returns whatever varToFill held at that
	  	// point, which is null unless the assignment completed.
	  	try
	  	{
		  if (mappingTable[telegramID] != -1)
		    varToFill = new DateTime(telegramResult.getSlot(mappingTable[telegramID], this.blockIndex));
		  else if ( !getDbExecuted)
		  {
		    setUpdatePending(true);
		    getDB(objectId);
		    setUpdatePending(false);
		    objectState = O_VALID_DATA;
		    if (mappingTable[telegramID] != -1)	      
			  varToFill = new DateTime(telegramResult.getSlot(mappingTable[telegramID], this.blockIndex));
		  }
		}
		catch (Exception ex)
		{
		  log.error(ex,ex);
		}
	  }
	}
	return varToFill;
  }

  // Integer.MIN_VALUE marks an int value that has not been loaded yet.
  protected int telegramAccessor(int varToFill, int telegramID) throws com.sytavia.wfl.framework.base.FrameworkException, 
  			com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
	boolean getDbExecuted = false;
  	
	if (varToFill == Integer.MIN_VALUE)
	{
	  if ( !mappingTableExists)
	  {
		if ( objectState == O_CREATED ) 
		  throwInvalidTransition("O_CREATED.M_ACCESSOR");
		else if (objectState == O_NEW)
		  throwInvalidTransition("O_NEW.M_ACCESSOR");
		else
		{
		  setUpdatePending(true);
		  getDB(objectId);
		  getDbExecuted = true;
		  setUpdatePending(false);
		  objectState = O_VALID_DATA;
		}
	  }
	  if (mappingTableExists )
	  {
		// Integer.parseInt throws NumberFormatException when the slot text is not a decimal
		// integer; unlike in the DateTime overload, nothing here catches it.
		if (mappingTable[telegramID] != -1)
		  varToFill = Integer.parseInt( telegramResult.getSlot(mappingTable[telegramID], this.blockIndex));
		else if ( !getDbExecuted)
		{
		  setUpdatePending(true);
		  getDB(objectId);
		  setUpdatePending(false);
		  objectState = O_VALID_DATA;
		  if (mappingTable[telegramID] != -1)
			varToFill = Integer.parseInt( telegramResult.getSlot(mappingTable[telegramID], this.blockIndex));
		}
	  }
	}
	return varToFill;
  }
  
  
  /**
   * Loads the persistent data for the given id into the subclass; it is package-private and
   * abstract, so only subclasses in this package can define it.
   */
  abstract void getDB(int id) throws com.sytavia.wfl.framework.base.FrameworkException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException;
  
  
  /**
   * Loads only when the data is not already valid. stateTransition is called only for its check,
   * so O_CREATED and O_NEW throw before getDB runs, and its return value is ignored.
   */
  public final void get() throws com.sytavia.wfl.framework.base.FrameworkException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
    if(objectState != O_VALID_DATA)
    {
      stateTransition(M_GET);
      getDB(objectId);
      objectState = O_VALID_DATA;
    }
  }

  
  /**
   * Same as get, but it reloads even when the state is already O_VALID_DATA.
   */
  public final void refresh() throws com.sytavia.wfl.framework.base.FrameworkException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
    stateTransition(M_GET);
    getDB(objectId);
    objectState = O_VALID_DATA;
  }
  
  
  public final Session getSession()
  {
    return mySession;
  }

  
  public final int getState()
  {
    return objectState;
  }
  
  
  final void setState( int state)
  {
    objectState = state;
  }
  
  
  /**
   * Pure lookup: it returns the state that action leads to from objectState, without changing it.
   * Examples: M_MUTATOR gives O_NEW from O_CREATED, O_PART_DATA from O_VALID_KEY and O_CHANGED
   * from O_VALID_DATA; M_DELETE gives O_CREATED from every keyed state. throwInvalidTransition
   * always throws, so each return after it only satisfies the compiler.
   */
  final int stateTransition(int action) throws com.sytavia.wfl.framework.base.FrameworkException
  {
    switch(action)
    {
      case M_GET:
        switch(objectState)
        {
          case O_CREATED:
            throwInvalidTransition("can't execute get() on a created object without a valid id (wrong object-state - O_CREATED)");
            return objectState;
          case O_VALID_KEY:
            return O_VALID_DATA;
          case O_VALID_DATA:
            return O_VALID_DATA;
          case O_CHANGED:
            return O_VALID_DATA;
          case O_NEW:
            throwInvalidTransition("can't execute get() on a new object without a valid id (wrong object-state - O_NEW)");
            return objectState;
          case O_PART_DATA:
            return O_VALID_DATA;
        }
        // Reached only when objectState holds a value outside the six state codes.
        throwInvalidTransition("O_?.M_GET");
        return objectState;
      case M_CREATE:
        switch(objectState)
        {
          case O_CREATED:
            throwInvalidTransition("O_CREATED.M_CREATE");
            return objectState;
          case O_VALID_KEY:
            throwInvalidTransition("O_VALID_KEY.M_CREATE");
            return objectState;
          case O_VALID_DATA:
            return O_VALID_DATA;
          case O_CHANGED:
            return O_VALID_DATA;
          case O_NEW:
            return O_VALID_DATA;
          case O_PART_DATA:
            throwInvalidTransition("O_PART_DATA.M_CREATE");
            return objectState;
        }
        throwInvalidTransition("O_?.M_CREATE");
        return objectState;
      case M_UPDATE:
        switch(objectState)
        {
          case O_CREATED:
            throwInvalidTransition("O_CREATED.M_UPDATE");
            return objectState;
          // An update on a key-only object keeps O_VALID_KEY rather than moving to O_VALID_DATA.
          case O_VALID_KEY:
            return O_VALID_KEY;
          case O_VALID_DATA:
            return O_VALID_DATA;
          case O_CHANGED:
            return O_VALID_DATA;
          case O_NEW:
            throwInvalidTransition("O_NEW.M_UPDATE");
            return objectState;
          case O_PART_DATA:
            throwInvalidTransition("O_PART_DATA.M_UPDATE");
            return objectState;
        }
        throwInvalidTransition("O_?.M_UPDATE");
        return objectState;
      case M_DELETE:
        switch(objectState)
        {
          case O_CREATED:
            throwInvalidTransition("O_CREATED.M_DELETE");
            return objectState;
          case O_VALID_KEY:
            return O_CREATED;
          case O_VALID_DATA:
            return O_CREATED;
          case O_CHANGED:
            return O_CREATED;
          case O_NEW:
            throwInvalidTransition("O_NEW.M_DELETE");
            return objectState;
          case O_PART_DATA:
            return O_CREATED;
        }
        throwInvalidTransition("O_?.M_DELETE");
        return objectState;
      case M_UNDELETE:
        switch(objectState)
        {
          case O_CREATED:
            throwInvalidTransition("O_CREATED.M_UNDELETE");
            return objectState;
          case O_VALID_KEY:
            return O_VALID_KEY;
          case O_VALID_DATA:
            return O_VALID_KEY;
          case O_CHANGED:
            return O_VALID_KEY;
          case O_NEW:
            throwInvalidTransition("O_NEW.M_UNDELETE");
            return objectState;
          case O_PART_DATA:
            return O_VALID_KEY;
        }
        throwInvalidTransition("O_?.M_UNDELETE");
        return objectState;
      // Reading needs loaded or locally set data, so O_VALID_KEY throws here; the accessor methods
      // below load through getDB in that state instead.
      case M_ACCESSOR:
        switch(objectState)
        {
          case O_CREATED:
            throwInvalidTransition("O_CREATED.M_ACCESSOR");
            return objectState;
          case O_VALID_KEY:
            throwInvalidTransition("O_VALID_KEY.M_ACCESSOR");
            return objectState;
          case O_VALID_DATA:
            return O_VALID_DATA;
          case O_CHANGED:
            return O_CHANGED;
          case O_NEW:
            return O_NEW;
          case O_PART_DATA:
            return O_PART_DATA;
        }
        throwInvalidTransition("O_?.M_ACCESSOR");
        return objectState;
      case M_MUTATOR:
        switch(objectState)
        {
          case O_CREATED:
            return O_NEW;
          case O_VALID_KEY:
            return O_PART_DATA;
          case O_VALID_DATA:
            return O_CHANGED;
          case O_CHANGED:
            return O_CHANGED;
          case O_NEW:
            return O_NEW;
          case O_PART_DATA:
            return O_PART_DATA;
        }
        throwInvalidTransition("O_?.M_MUTATOR");
        return objectState;
    }
    throwInvalidTransition("O_?.M_?");
    return objectState;
  }
  
  
  /**
   * Applies M_MUTATOR: for example, a loaded object (O_VALID_DATA) becomes O_CHANGED and a created
   * object becomes O_NEW.
   */
  final void mutator() throws com.sytavia.wfl.framework.base.FrameworkException
  {
    objectState = stateTransition(M_MUTATOR);
  }
  
  
  /**
   * Null marks the attribute as not loaded. In that case the whole object is loaded through getDB
   * and marked O_VALID_DATA; a non-null value returns at once without any state check.
   */
  final void accessor( java.lang.Object attribute) throws com.sytavia.wfl.framework.base.FrameworkException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
    if(attribute == null)
    {
      if ( objectState == O_CREATED ) 
        throwInvalidTransition("O_CREATED.M_ACCESSOR");
      else if(objectState == O_NEW)
        throwInvalidTransition("O_NEW.M_ACCESSOR");
      else
      {
        setUpdatePending(true);
        getDB(objectId);
        setUpdatePending(false);
        objectState = O_VALID_DATA;
      }
    }
  }
  
  
  /**
   * Same as the Object overload, but Integer.MIN_VALUE is the not-loaded marker, so a stored value
   * of Integer.MIN_VALUE always triggers a load.
   */
  final void accessor(int attribute) throws com.sytavia.wfl.framework.base.FrameworkException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
    if(attribute == Integer.MIN_VALUE)
    {
      if(objectState == O_CREATED)
        throwInvalidTransition("O_CREATED.M_ACCESSOR");
      else if(objectState == O_NEW)
        throwInvalidTransition("O_NEW.M_ACCESSOR");
      else
      {
        setUpdatePending(true);
        getDB(objectId);
        setUpdatePending(false);
        objectState = O_VALID_DATA;
      }
    }
  }
  
  
  /**
   * Throws when the object has no key yet (O_CREATED or O_NEW); any other state passes silently.
   */
  final void testForValidKey() throws com.sytavia.wfl.framework.base.FrameworkException
  {
    if ( objectState == O_CREATED ) 
      throwInvalidTransition("O_CREATED.M_ACCESSOR");
    else if (objectState == O_NEW)
      throwInvalidTransition("O_NEW.M_ACCESSOR");
  }
  
  
  /**
   * Unlike getUId, this allows O_NEW and returns objectId, which is still 0 unless setId(int) was
   * called.
   */
  public final int getId() throws com.sytavia.wfl.framework.base.FrameworkException
  {
    if (objectState == O_CREATED )
    {
      throwInvalidTransition("O_CREATED.M_ACCESSOR");
      return 0;
    }
    else
      return objectId;
  }
  
  
  /**
   * The final return null is never reached, because both branches that fall through to it throw.
   */
  public final String getUId() throws com.sytavia.wfl.framework.base.FrameworkException
  {
    if (objectState == O_CREATED )
      throwInvalidTransition("O_CREATED.M_ACCESSOR");
    else if (objectState == O_NEW)
      throwInvalidTransition("O_NEW.M_ACCESSOR");
    else
      return uId;
    return null;
  }

  
  /**
   * Assigning a key moves O_NEW to O_VALID_DATA and O_CREATED to O_VALID_KEY; any other state is
   * kept, so re-keying a loaded object does not mark it for reloading.
   */
  final void setId(int id)
  {
    objectId = id;
    if (objectState == O_NEW)
      objectState = O_VALID_DATA;
    else if (objectState == O_CREATED)
      objectState = O_VALID_KEY;
  }
  
  
  /**
   * Same transitions as setId(int), for objects keyed by a string.
   */
  final void setId(String id)
  {
    uId = id;
    if (objectState == O_NEW)
      objectState = O_VALID_DATA;
    else if (objectState == O_CREATED)
      objectState = O_VALID_KEY;
  }
  

  /**
   * The message is the class name followed by the key in parentheses, with uId taking precedence
   * over objectId.
   */
  protected final void throwInvalidObjectId() throws com.sytavia.wfl.framework.base.FrameworkException
  {
    if (uId != null)
      throw new com.sytavia.wfl.framework.base.FrameworkException(2, getClass().getName() + "(" + uId + ")");
    else
      throw new com.sytavia.wfl.framework.base.FrameworkException(2, getClass().getName() + "(" + String.valueOf(objectId) + ")");
  }
  

  protected final void throwInvalidObjectName(String name) throws com.sytavia.wfl.framework.base.FrameworkException
  {
    throw new com.sytavia.wfl.framework.base.FrameworkException(6, getClass().getName() + " (" + name + ")");
  }
  

  protected final void throwInvalidObjectState(String method) throws com.sytavia.wfl.framework.base.FrameworkException
  {
    if (uId != null)
      throw new com.sytavia.wfl.framework.base.FrameworkException(1, getClass().getName() + "." + method + "(" + uId + ")");
    else
      throw new com.sytavia.wfl.framework.base.FrameworkException(1, getClass().getName() + "." + method + "(" + String.valueOf(objectId) + ")");
  }
  
  
  /**
   * Example: for a class Foo with objectId 42 and no uId, the transition O_NEW.M_UPDATE gives the
   * message Foo.O_NEW.M_UPDATE(42), with Foo as the fully qualified name.
   */
  protected final void throwInvalidTransition(String transition) throws com.sytavia.wfl.framework.base.FrameworkException
  {
    if (uId != null)
      throw new com.sytavia.wfl.framework.base.FrameworkException(0, getClass().getName() + "." + transition + "(" + uId + ")");
    else
      throw new com.sytavia.wfl.framework.base.FrameworkException(0, getClass().getName() + "." + transition + "(" + String.valueOf(objectId) + ")");
  }

  protected final void throwMethodNotImplemented(String method) throws com.sytavia.wfl.framework.base.FrameworkException
  {
    throw new com.sytavia.wfl.framework.base.FrameworkException(3, getClass().getName() + "." + method);
  }


  protected ApiResult execute(ApiFunction fun) throws com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException
  {
    return mySession.execute(fun);
  }


  /**
   * Delegates to the server level; it is not final, so a subclass can report a different level.
   */
  protected int getCurrentCompatibilityLevel()
  {
    return getServerCompatibilityLevel();
  }
  
  
  /**
   * Returns 0 when there is no session or the session has no ApiServer; otherwise it returns that
   * server's current level.
   */
  protected int getServerCompatibilityLevel()
  {
    if (mySession == null)
      return 0;
    ApiServer server = mySession.getApiServer();
    return (server == null ? 0 : server.getCurrentCompatibilityLevel());
  }


  /**
   * Static, so a definition can be registered without an instance.
   */
  protected static final void addDefinition(ApiDefinition newDefinition)
  {
    ApiSystem.addDefinition(newDefinition);
  }


  /**
   * Resolves functionCode through the session's ApiSystem object, so a session is required.
   */
  protected final ApiDefinition getDefinition(int functionCode) throws com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    return mySession.getApiSystemSave().getDefinition(functionCode);
  }


  protected void setUpdatePending(boolean isPending)
  {
    updatePending = isPending;
  }


  protected boolean isUpdatePending() throws com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.ApiServerException, com.sytavia.wfl.framework.base.FrameworkException
  {
    return updatePending;
  }
}
