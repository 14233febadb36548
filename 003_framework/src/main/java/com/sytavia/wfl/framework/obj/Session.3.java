package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiServers;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Session
implements Serializable
{
	private boolean deputyMode = false;
	private boolean workGroupMode = false;
	
	private int sid;
	private int logOnSid;
	private int deputySid;
	private int userId;
	private int loginId;
	private int deputyId;
	private int productId;
	private int customProductId;

	/**
	 * Transient fields are not serialized, and their initializers do not run again on
	 * deserialization. After a session is deserialized, server, currentActor, btc, acd and both
	 * lists are null until they are set again.
	 */
	private transient ApiServer server = null;
	private boolean loggedOn = false;
	private Rights loginRights = null;
	private Rights deputyRights = null;
	private Rights workgroupRights = null;
	private int pwdChangeFlag = 0;
	private DateTime pwdChangeDate = null;

	private transient Actor currentActor = null;

	transient private ApiCallDefinitions acd = new ApiCallDefinitions();
	
	private transient BuildTimeCache btc = null;

	private transient ArrayList processIsAppliableList = new ArrayList();
	private transient ArrayList processClassIsAppliableList = new ArrayList();
	
	private static final Log log = LogFactory.getLog(Session.class);
	
	/**
	 * Clears the logon state and all three session ids. The rights, user ids and the server
	 * reference stay untouched, so isLoggedOn() is the flag callers must check.
	 */
	void invalidate()
	{
		loggedOn = false;
		deputyMode = false;
		workGroupMode = false;
		sid = 0;
		logOnSid = 0;
		deputySid = 0;
	}

	void reset( boolean complete )
	{
		// Only a non-complete reset with both deputy mode and workgroup mode set keeps the deputy
		// identity. In every other case the session falls back to the logon sid and drops deputy
		// mode. For example, complete=false with deputyMode=true and workGroupMode=true gives sid
		// = deputySid. The same call with workGroupMode=false gives sid = logOnSid.
		if( complete || !deputyMode || !workGroupMode )
		{
			deputyMode = false;
			sid = logOnSid;
			deputySid = 0;
		}
		else
		{
			sid = deputySid;
		}

		// Workgroup mode always ends here, whichever branch ran.
		workGroupMode = false;
	}

	protected BuildTimeCache getBuildTimeCache()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getBuildTimeCache - enter" ); }
		
		return btc;
	}

	private boolean loadRights = true;

	/**
	 * Creates a session on a clone of the given ApiServer without logging in.
	 *
	 * @param server - ApiServer to use for this Session
	 */
	public Session( ApiServer server )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter - " + server ); }
		this.server = server.getApiServerClone();
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Opens a fresh clone of the root ApiServer, then copies the logon state from ses. The rights,
	 * currentActor, acd and both appliable lists are assigned by reference, so the two sessions
	 * share those objects. btc comes from the new clone, not from ses.
	 */
	Session( Session ses )
		throws FrameworkException,
				ApiServerException,
				ApiException
	{
		this( ses.getApiServer().getRootApiServer() );

		deputyMode = ses.deputyMode;
		workGroupMode = ses.workGroupMode;
		sid = ses.sid;
		logOnSid = ses.logOnSid;
		deputySid = ses.deputySid;
		loginId = ses.loginId;
		userId = ses.userId;
		deputyId = ses.deputyId;
		productId = ses.productId;
		customProductId = ses.customProductId;
		loggedOn = ses.loggedOn;
		loginRights = ses.loginRights;
		deputyRights = ses.deputyRights;
		workgroupRights = ses.workgroupRights;
		pwdChangeFlag = ses.pwdChangeFlag;
		pwdChangeDate = ses.pwdChangeDate;
		loadRights = ses.loadRights;
		currentActor = ses.currentActor;
		acd = ses.acd;
		processIsAppliableList = ses.processIsAppliableList;
		processClassIsAppliableList = ses.processClassIsAppliableList;
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param server Connection to the server.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, String username, String password, int productId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; ********; " + productId ); }
		// The server is cloned before login. The caller's ApiServer is therefore not the
		// connection this session logs in on.
		this.server = server.getApiServerClone();

		customProductId = productId;
		login( username, password, productId );
		
		// btc is assigned only after login returns. During login the getCache methods therefore
		// return null, and code running inside login must not rely on the build-time cache.
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param server Connection to the server.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, String username, Password password, int productId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; " + password + "; " + productId ); }
		this.server = server.getApiServerClone();

		customProductId = productId;
		login( username, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param srv Connection to the server.
	 * @param userName User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @param withRightCache Whether rights are loaded for this session.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer srv, String userName, String password, int productId, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + srv + "; " + userName + "; ********; " + productId + "; " + withRightCache ); }
		this.server = srv.getApiServerClone();

		// loadRights must be set before login, so that login sees the requested value. The default
		// is true.
		this.loadRights = withRightCache;

		customProductId = productId;
		login( userName, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServer srv, String userName, String password, int productId, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + srv + "; " + userName + "; ********; " + productId + "; " + withRightCache ); }
		this.server = srv.getApiServerClone();

		this.loadRights = withRightCache;

		// Only this overload family stores a custom product id that differs from the login product
		// id. productId is still the value passed to login.
		customProductId = custProductId;
		login( userName, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with the given user credentials.
	 *
	 * @param server Connection to the server.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @param withRightCache Whether rights are loaded for this session.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, String username, Password password, int productId, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		customProductId = productId;
		login( username, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServer server, String username, Password password, int productId, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		customProductId = custProductId;
		login( username, password, productId );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on an available server of the given list and logs in with the given user credentials.
	 *
	 * @param serverList Servers to choose the connection from.
	 * @param username User to be used to login.
	 * @param password Password of the user.
	 * @param productId Product id used for the login.
	 * @param withRightCache Whether rights are loaded for this session.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if no server is available or the login fails.
	 */
	public Session( ApiServers serverList, String username, Password password, int productId, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		// A null clone means no server in the list was available. The constructor stops with error
		// 30 before any login is attempted.
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = productId;
		login( username, password, productId );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServers serverList, String username, Password password, int productId, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + username + "; " + password + "; " + productId + "; " + withRightCache ); }
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = custProductId;
		login( username, password, productId );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on a clone of the given ApiServer and logs in with a product id and application code.
	 * 
	 * @param server Connection to the server.
	 * @param productId Product id used for the login.
	 * @param appCode Password which authorizes the product.
	 * @throws ApiException if API call fails.
	 * @throws ApiServerException if the login fails on the server.
	 * @throws FrameworkException if the login fails.
	 */
	public Session( ApiServer server, int productId, Password appCode )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + productId + "; " + appCode ); }
		this.server = server.getApiServerClone();

		customProductId = productId;
		login( productId, appCode );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, with control over loading the rights.
	 */
	public Session( ApiServer server, int productId, Password appCode, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		customProductId = productId;
		login( productId, appCode );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServer server, int productId, Password appCode, boolean withRightCache, int customProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + server + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		this.server = server.getApiServerClone();

		this.loadRights = withRightCache;

		this.customProductId = customProductId;
		login( productId, appCode );
		
		btc = this.server.getBuildTimeCache();
	}

	/**
	 * Creates a new session on an available server of the given list and logs in with a product id and application code.
	 */
	public Session( ApiServers serverList, int productId, Password appCode, boolean withRightCache )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = productId;
		login( productId, appCode );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Like the constructor above, but stores a separate custom product id.
	 */
	public Session( ApiServers serverList, int productId, Password appCode, boolean withRightCache, int custProductId )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.Session - enter; " + serverList + "; " + productId + "; " + appCode + "; " + withRightCache ); }
		server = serverList.getAvailableServerClone();
		if( server == null )
		{
			throw new FrameworkException(30);
		}

		this.loadRights = withRightCache;

		customProductId = custProductId;
		login( productId, appCode );
		
		btc = server.getBuildTimeCache();
	}

	/**
	 * Takes the session id from field 21 of the logon record. Only sid changes here, not logOnSid.
	 */
	private void setUp(
		ApiRecord	rec )
		throws ApiException
	{
		sid = rec.getValue( 21 ).asInt();
	}

	/**
	 * Removes this session from the server and logs in again.
	 * @param productId	- product id used for the login
	 * @param appCode	- password which authorizes the product
	 * @return true if the re-login succeeded
	 */
	protected boolean reInitialize(int productId, Password appCode) {
		// A failure in removeSession is logged and ignored, and the login is still attempted. In
		// that case loggedOn keeps its old value until login sets it. Any exception from login
		// makes the method return false instead of throwing.
		try {
			try {
				server.removeSession(this);
				loggedOn = false;
			} catch (Exception e) {
				log.debug(e, e);
			}
			login(productId, appCode);
			return true;
		} catch (Exception e) {
			log.debug(e, e);
			return false;
		}
	}

	protected ApiCallDefinitions getApiCallDefinitions()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getApiCallDefinitions - enter" ); }
		
		return acd;
	}

	/**
	 * Each cache lookup returns null when there is no build-time cache or when it is not
	 * available. Callers must handle null and fall back to a server query.
	 */
	protected Actor getCacheActor( int actorId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheActor - enter; " + actorId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheActor( this, actorId );
		}
		
		return null;
	}
	
	protected Actor getCacheActorByName( String actorName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheActorByName - enter - " + actorName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheActorByName( this, actorName );
		}
		
		return null;
	}
	
	protected Organization getCacheOrganization( int orgId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheOrganization - enter - " + orgId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheOrganization( this, orgId );
		}
		
		return null;
	}
	
	protected Organization getCacheOrganizationByName( String orgName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheOrganizationByName - enter - " + orgName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheOrganizationByName( this, orgName );
		}
		
		return null;
	}
	
	protected Process getCacheProcess( int processId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcess - enter - " + processId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcess( this, processId );
		}
		
		return null;
	}
	
	protected Process getCacheProcessByName( String procName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcessByName - enter - " + procName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcessByName( this, procName );
		}
		
		return null;
	}
	
	protected ProcessClass getCacheProcessClass( int pcId )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcessClass - enter - " + pcId ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcessClass( this, pcId );
		}
		
		return null;
	}
	
	protected ProcessClass getCacheProcessClassByName( String pcName )
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getCacheProcessClassByName - enter - " + pcName ); }
		
		if( btc!=null && btc.isCacheAvailable() )
		{
			return btc.getCacheProcessClassByName( this, pcName );
		}
		
		return null;
	}

	/**
	 * Returns false without a cache. Otherwise it returns the result of the cache refresh.
	 */
	public boolean refreshBuildTimeCache()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.refreshBuildTimeCache - enter" ); }
		
		if( btc==null )
		{
			return false;
		}
		
		return btc.refresh();
	}
	
	/**
	 * Sets the working directory of the ApiServer associated with the session.
	 *
	 * @param directory new working directory.
	 */
	public void setWorkingDirectory(String directory)
		throws FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.setWorkingDirectory - enter - " + directory ); }
		
		server.setWorkingDirectory( directory );
	}

	/**
	 * Gets the working directory of the ApiServer associated with the session.
	 *
	 * @return working directory.
	 */
	public String getWorkingDirectory()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getWorkingDirectory - enter" ); }
		
		return( server.getWorkingDirectory() );
	}

	/**
	 * Indicator if the session is logged on or not.
	 *
	 * @return true if the session is logged on.
	 */
	public boolean isLoggedOn()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.isLoggedOn - enter" ); }
		
		return loggedOn;
	}

	/**
	 * Returns the product id of the session.
	 *
	 * @return product id of the session.
	 */
	public int getProductId()
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.getProductId - enter" ); }
		
		return productId;
	}

	public int getCustomProductId()
	{
		return( customProductId );
	}

	/**
	 * Returns the work item counts for a set of actors.
	 * @param actors Actors for which to get the data.
	 * @return the actor runtime data for all given actors.
	 * @throws ApiException if the API call fails.
	 * @throws ApiServerException if the communication with the server fails.
	 * @throws FrameworkException Any other Exception which prevented a correct processing.
	 */
	public Enumeration enumActorRuntimeData( Enumeration actors )
		throws ApiException,
				ApiServerException,
				FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumActorRuntimeData - enter" ); }
		
		ArrayList actorRuntimeDataList = new ArrayList();
		ApiFunction fun = new ApiFunction( getApiSystemSave(), "Session", 5885 /* DM_Read_Actor_RuntimeData */ );
		ApiDefinition def = fun.getFunctionDefinition();
		Enumeration blocks = def.enumSendBlocks();
		// Assumes that the definition has at least one send block. nextElement fails when there is
		// none.
		ApiBlock blk = (ApiBlock)blocks.nextElement();
		ApiRecordSet set = new ApiRecordSet( blk );
		HashMap actorMap = new HashMap();
		while( actors.hasMoreElements() )
		{
			ApiRecord rec = new ApiOutputRecord( blk );
			Actor actor = (Actor)actors.nextElement();
			rec.addValue( 5 /* DM_ID */, actor.getId() );
			actorMap.put( new Integer( actor.getId() ), actor );
			set.addRecord( rec );
		}

		fun.addRecordSet( set );
		ApiResult res = execute( fun );

		// Reads the result record set through getRecordSet(-1). The records arrive in the order
		// the server returns them, not in the order of the input actors.
		ApiRecordSet rs = res.getRecordSet( -1 );
		Enumeration enumR = rs.enumRecords();
		while( enumR.hasMoreElements() )
		{
			ApiRecord rec = (ApiRecord)enumR.nextElement();

			int userId = rec.getValue( 5 /* DM_ID */ ).asInt();
			Actor actor = (Actor)actorMap.get( new Integer( userId ) );
			int newWi = rec.getValue( 60 /* DM_New_Sent_WorkItems */ ).asInt();
			int allWi = rec.getValue( 137 /* DM_All_Sent_WorkItems */ ).asInt();

			actorRuntimeDataList.add( new ActorRuntimeData( actor, allWi, newWi ) );
		}

		return Collections.enumeration( lockInfoListOrSelf( actorRuntimeDataList ) );
	}

	private static ArrayList lockInfoListOrSelf( ArrayList list )
	{
		return list;
	}

	/**
	 * Sends the criteria of the given lock info to the server and returns
	 * the lock information that the server reports for them.
	 *
	 * @param lockInfo Object with the selection criteria; must not be null.
	 *
	 * @return Lock info of all objects that match the given criteria.
	 */
	Enumeration enumLockInfos( LockInfo lockInfo )
		throws ApiException, ApiServerException, FrameworkException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumLockInfos - enter" ); }

		// A null lockInfo is rejected with error 23 before any server call is made.
		if( lockInfo == null )
		{
			throw new FrameworkException(23);
		}

		ApiFunction fun = new ApiFunction( getApiSystemSave(), "ApiCallDefinitions", 45 /* CDM_Lock_With_Details */);
		// All selection criteria go into a single record, including the request type that selects
		// all objects or one object type.
		ApiRecord rec = fun.getRecordDefinition();

		rec.addValue( 139 /* CDM_Req_Operation_Type */, lockInfo.getRequestType() );
		rec.addValue( 140 /* C_Lock_ID */, lockInfo.getLockId() );
		rec.addValue( 141 /* C_Lock_Type */, lockInfo.getLockType() );
		rec.addValue( 142 /* C_Session_ID */, lockInfo.getSessionId() );
		rec.addValue( 5 /* CDM_App_ID */, lockInfo.getActorId() );
		rec.addValue( 41 /* CDM_Requestor_ID */, lockInfo.getLoggedOnActorId() );
		rec.addValue( 64 /* CDM_Object_ID */, lockInfo.getObjectId() );
		rec.addValue( 143 /* CDM_Object_Sys_ID */, lockInfo.getObjectGuid() );
		rec.addValue( 144 /* CDM_Extended_Info */, lockInfo.isExtendedInfo() );
		fun.addRecord( rec );

		ApiResult res = execute( fun );

		ArrayList lockInfoList = new ArrayList();
		ApiRecordSet rs = res.getRecordSet( -1 );
		Enumeration result = rs.enumRecords();
		while( result.hasMoreElements() )
		{
			rec = (ApiRecord) result.nextElement();

			LockInfo info = new LockInfo( this );
			info.setRequestType( rec.getValue( 139 /* CDM_Req_Operation_Type */ ).asInt() );
			info.setLockId( rec.getValue( 140 /* C_Lock_ID */ ).asInt() );
			info.setLockType( rec.getValue( 141 /* C_Lock_Type */ ).asInt() );
			info.setSessionId( rec.getValue( 142 /* C_Session_ID */ ).asInt() );
			info.setObjectId( rec.getValue( 64 /* CDM_Object_ID */ ).asInt() );
			info.setObjectGuid( rec.getValue( 143 /* CDM_Object_Sys_ID */ ).asString() );
			info.setActorId( rec.getValue( 5 /* CDM_App_ID */ ).asInt() );
			info.setLoggedOnActorId( rec.getValue( 41 /* CDM_Requestor_ID */ ).asInt() );
			info.setStartTime( rec.getValue( 145 /* CDM_Object_Lock_Time */ ).asDateTime() );
			info.setEndTime( rec.getValue( 146 /* CDM_Object_Lock_Max_Time */ ).asDateTime() );
			// The server reports extended info as an int. Any nonzero value counts as true.
			info.setExtendedInfo( rec.getValue( 144 /* CDM_Extended_Info */ ).asInt() != 0 );
			lockInfoList.add( info );
		}

		// The enumeration is built from a new list, so it is not affected by later calls.
		return Collections.enumeration( lockInfoList );
	}

	/**
	 * This method returns the lock information of all objects.
	 *
	 * @param extendedInfo whether extended lock info is requested.
	 * @return Lock info of all objects.
	 */
	public Enumeration enumAllLockInfos( boolean extendedInfo )
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfos - enter" ); }
		
		LockInfo li = new LockInfo(this);
		// Request type 5 asks for the locks of all objects. The other criteria keep the defaults
		// of a new LockInfo.
		li.setRequestType( 5 );
		li.setExtendedInfo( extendedInfo );

		return( enumLockInfos( li ) );
	}

	/**
	 * This method returns the lock information of all objects,
	 * without extended lock info.
	 *
	 * @return Lock info of all objects.
	 */
	public Enumeration enumAllLockInfos()
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfos - enter" ); }
		
		// The same as enumAllLockInfos(false).
		return( enumAllLockInfos( false ) );
	}

	/**
	 * Returns the lock information of all objects of the given type.
	 *
	 * @param objectType object type; only 2, 3 and 4 are accepted.
	 * @param extendedInfo whether extended lock info is requested.
	 * @return Lock info of all objects of the given type.
	 * @throws FrameworkException if the object type is not supported.
	 */
	public Enumeration enumAllLockInfosForObjectType(
		int objectType,
		boolean extendedInfo )
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfosForObjectType - enter" ); }
		
		LockInfo li = new LockInfo(this);

		// The object type is passed on unchanged as the request type. Only 2, 3 and 4 are
		// accepted, and any other value fails with error 2 before the server is called.
		if( objectType == 2 )
		{
			li.setRequestType( 2 );
		}
		else if( objectType == 3 )
		{
			li.setRequestType( 3 );
		}
		else if( objectType == 4 )
		{
			li.setRequestType( 4 );
		}
		else
		{
			throw new FrameworkException(2);
		}

		li.setExtendedInfo( extendedInfo );

		return( enumLockInfos( li ) );
	}

	/**
	 * Returns the lock information of all objects of the given type,
	 * without extended lock info.
	 *
	 * @param objectType object type; only 2, 3 and 4 are accepted.
	 * @return Lock info of all objects of the given type.
	 */
	public Enumeration enumAllLockInfosForObjectType(
		int objectType )
		throws FrameworkException, ApiServerException, ApiException
	{
		if( log.isDebugEnabled() ){ log.debug( "Session.enumAllLockInfosForObjectType - enter" ); }
		
		// The same as the two-argument overload with extendedInfo=false.
		return( enumAllLockInfosForObjectType( objectType, false ) );
	}

}
