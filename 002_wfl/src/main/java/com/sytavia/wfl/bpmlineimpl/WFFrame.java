/*
 * Opens workflow-server sessions for a configured server name and numeric system, and wraps each
 * one in a WFSession. Both login paths start the same way: getApiServer fetches an ApiServer from
 * CWFApiServer, and getSystemSession logs on with an application code. userConnect then maps the
 * ITA user's id to a workflow user through the bpm_organization table and logs on with a password
 * derived from that user name. On server error 23 it resets that user's password through the
 * system session and retries. setServer and setSystem must be called first, and every WFSession
 * handed out is registered through CWFApiServer.incrementReferenceCount.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.GetVersion;
import com.sytavia.wfl.bpmline.api.IWFFrame;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmlineimpl.util.AppcodeUtil;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.CWFApiServer;
import com.sytavia.wfl.bpmlineimpl.util.PasswordUtil;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFFrame implements IWFFrame
{
	private ApiServer apiServer;
	private String serverName;
	private String system;
	private Logger log;
	/**
	 * Passed as the product id to every Session opened here; it is 6 unless the int constructor
	 * supplies another value.
	 */
	private int productId = 6;
	/**
	 * Forwarded to CWFApiServer.getAPIServer by getApiServer and testServer, so toggling it only
	 * affects later calls.
	 */
	private boolean buildTimeCache = true;

	public WFFrame()
	{
		log = Logger.getLogger(getClass());
	}

	public WFFrame(int prodId)
	{
		log = Logger.getLogger(getClass());
		productId = prodId;
	}

	/**
	 * Doubles single quotes so the value stays inside its SQL string literal.
	 */
	private static String escapeSqlLiteral(String value)
	{
		// Null passes through unchanged; otherwise each quote is doubled, e.g. a'b becomes a''b.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * Change the password of a DOXIS Server User
	 * 
	 * @param doxisLoggedOnSesion the logged on DOXIS Session 
	 * @param doxUserName the DOXIS user name 
	 * @param userPass the new password
	 * @return true if password was changed successfully
	 */
	private boolean changePassword(Session doxisLoggedOnSesion, String doxUserName, String userPass)
	{
		String stat = "";
		String sNewPwd = userPass;
		try
		{
			// The LIKE pattern can match more than one name, so the loop below updates only users
			// whose name equals doxUserName exactly.
			String where = "Name like '" + escapeSqlLiteral(doxUserName) + "'";
			Collection users = doxisLoggedOnSesion.searchUsers(where);
			Iterator iter = users.iterator();
			while (iter.hasNext())
			{
				User u = (User) iter.next();
				if (!doxUserName.equals(u.getName()))
					continue;
				u.setPassword(userPass);
				u.update();
			}
			// True whenever nothing throws, including when no user matched exactly and nothing was
			// updated.
			return true;
		}
		catch (ApiException ae)
		{
			// Each of the three framework errors is only logged at info level and becomes a false
			// result, which connect turns into a BpmLineException.
			log.info(ae.getMessage());
		}
		catch (ApiServerException ase)
		{
			log.info(ase.getMessage());
		}
		catch (FrameworkException fe)
		{
			log.info(fe.getMessage());
		}
		return false;
	}

	private WFSession connect(ISession itaSystem, IDocumentServer docSrv) throws ApiException, ApiServerException, FrameworkException, BpmLineException
	{
		if (itaSystem == null || (itaSystem != null && !itaSystem.isValid()))
		{
			throw new BpmLineException(99, 542);
		}
		else
		{
			WFSession wfSession = null;
			String itaLoginName = "";
			String itaUserId = "";
			String doxisLoginName = "";
			String doxisUserID = "";
			boolean success = false;
			ApiServer apiServer = getApiServer();
			// This system session performs the user lookup and, if needed, the password reset
			// below, and becomes the WFSession's system session.
			Session sysSession = getSystemSession(apiServer,AppcodeUtil.getApplicationCode(apiServer));
			itaLoginName = itaSystem.getUser().getLogin();
			itaUserId = itaSystem.getUser().getId();
			doxisLoginName = getDOXISUserNameFromITAUserId(itaUserId, sysSession);
			// The password is derived from the user name alone, so connectWithUserName computes
			// the same value for the same name.
			String sPassword = PasswordUtil.createPassword(doxisLoginName);

			Session doxisSession = null;
			try
			{
				doxisSession = new Session(apiServer.getRootApiServer(), doxisLoginName, new Password(sPassword), productId);
			}
			catch (ApiServerException ase)
			{
				// Only error 23 leads to a reset and one retry with the same password; a failing
				// retry leaves connect as an ApiServerException, and any other error number is
				// wrapped as category 2.
				if (ase.getErrno() == 23)
				{
					if (changePassword(sysSession, doxisLoginName, sPassword))
						doxisSession = new Session(apiServer, doxisLoginName, new Password(sPassword), productId);
					else
						throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}
				else
				{
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}
			}
			if (doxisSession != null)
			{
				wfSession = new WFSession(docSrv, itaSystem, doxisSession, sysSession);
				wfSession.setDoxisSession(doxisSession);
				wfSession.setServer(this.serverName);
				wfSession.setItaSystem(itaSystem);
				wfSession.setUserName(itaLoginName);
				wfSession.setSystem(this.system);
				wfSession.setUserSession(true);
				wfSession.setDocumentServer(docSrv);
				wfSession.setProductId(productId);
				wfSession.setApiServer(apiServer);
				CWFApiServer.incrementReferenceCount(wfSession);
			}
			return wfSession;
		}
	}

	/**
	 * Logs on with the derived password but never resets it: error 23 yields a null session, and
	 * any other ApiServerException is wrapped in a plain Exception.
	 */
	public Session connectWithUserName(String userName) throws ApiException, ApiServerException, FrameworkException, Exception
	{
		String password = PasswordUtil.createPassword(userName);
		log.info("Password..... for [" + userName + "] created");
		Session s = null;
		ApiServer apiServer = getApiServer();
		try
		{
			s = new Session(apiServer, userName, new Password(password), productId);
		}
		catch (ApiServerException ase)
		{
			// error 23 leaves the session null
			if (ase.getErrno() != 23)
			{
				throw new Exception(ase);
			}
		}
		return s;
	}

	public ApiServer getApiServer() throws NumberFormatException, BpmLineException
	{
		// system must hold a decimal integer; null or non-numeric text throws
		// NumberFormatException before CWFApiServer is asked.
		ApiServer srvUtil = CWFApiServer.getAPIServer(serverName, Integer.parseInt(system) , buildTimeCache );
		return srvUtil;
	}

	private String getDOXISUserNameFromITAUserId(String sITAUserId, Session s) throws ApiException, ApiServerException, FrameworkException, BpmLineException
	{
		String dxPersonalWBId = "";
		// Looks up the workflow user id for an ITA id with type_ita 4; no rows throws
		// BpmLineException(99, 30000), and only the first column of the first row is used. An
		// empty id returns "" without a user lookup; an id such as "17" loads User 17 and returns
		// its name.
		String sql = "select id_doxis from bpm_organization where (id_ita = '" + escapeSqlLiteral(sITAUserId) + "'" + " and type_ita = '" + 4 + "')";
		Vector vec = BpmLineUtil.getSQLResult(s, sql);
		if (vec == null || (vec != null && vec.size() <= 0))
		{
			log.info("no personal wb");
			throw new BpmLineException(99, 30000);
		}
		Vector vec2 = (Vector) vec.get(0);
		if (vec2 != null && vec2.size() > 0)
			dxPersonalWBId = (String) vec2.get(0);
		String userName = "";
		if (dxPersonalWBId.compareTo("") == 0)
		{
			return "";
		}

		// A non-numeric id throws NumberFormatException, which userConnect does not catch.
		User u2 = new User(s, Integer.parseInt(dxPersonalWBId));
		userName = u2.getName();
		return userName;
	}

	public String getServer()
	{
		return serverName;
	}
	public String getSystem()
	{
		return system;
	}

	private Session getSystemSession(ApiServer s, String appCode) throws ApiException, ApiServerException, FrameworkException
	{
		// Throwable is caught so that a failure while reading version numbers is only logged and
		// does not stop the login.
		try{
			log.info("WF Server Version : " + s.getServerVersion());
			log.info("cwf version : " + s.getJavaFrameworkVersion());
			log.info("BpmLine Version : " + GetVersion.getVersion());
		}catch(Throwable th)
		{
			log.error("Unexpected Version display exception", th);
		}
		Session se = null;
		// When the server is not connected the method returns null, and systemLogin passes that
		// null to the WFSession constructor.
		if (s.isConnected())
		{
			log.info("Connected to " + serverName);
			// The application code serves as the password on the root server; the session is
			// returned whether or not isLoggedOn is true, which is only logged.
			se = new Session(s.getRootApiServer(),  productId, new Password(appCode));
			if (se.isLoggedOn())
			{
				log.debug("Logged on to the DOXIS Server.");
			}
			else
			{
				log.debug("Not Logged on to DOXIS Server");
			}
		}
		else
		{
			log.debug("Unable to connect to " + serverName);
		}
		return se;
	}

	public void setServer(String server)
	{
		serverName = server;
	}

	public void setSystem(String system)
	{
		this.system = system;
	}

	/**
	 * One system session serves as both the user and the system session of the WFSession, which is
	 * marked as not a user session. Framework errors map to category 0, ApiException to 1,
	 * ApiServerException to 2 and anything else to 99.
	 */
	public IWFSession systemLogin(String applicationCode, ISession itaSession, IDocumentServer docSrv) throws BpmLineException
	{
		WFSession wfSession = null;
		try
		{
			ApiServer apiServer = getApiServer();
			Session se = getSystemSession(apiServer,applicationCode);
			wfSession = new WFSession(docSrv, itaSession, se, se);
			wfSession.setDoxisSession(se);
			wfSession.setServer(this.serverName);
			wfSession.setSystem(this.system);
			wfSession.setUserSession(false);
			wfSession.setDocumentServer(docSrv);
			wfSession.setProductId(productId);
			wfSession.setApplicationCode(applicationCode);
			wfSession.setApiServer(apiServer);
			CWFApiServer.incrementReferenceCount(wfSession);
		}
		catch (ApiException e)
		{
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			throw new BpmLineException(99, 0, "", e);
		}
		return wfSession;
	}

	/**
	 * Uses its arguments rather than the configured server and system; any failure, including a
	 * non-numeric system, becomes category 99.
	 */
	public boolean testServer(String server, String system) throws BpmLineException
	{
		try
		{
			return CWFApiServer.getAPIServer(server, Integer.parseInt(system), buildTimeCache).isConnected();
		}
		catch (Exception e)
		{
			throw new BpmLineException(99, 0, "", e);
		}
	}

	/**
	 * Maps errors to the same categories as systemLogin but has no catch for other exceptions, so
	 * a BpmLineException from connect passes through unchanged.
	 */
	public IWFSession userConnect(ISession itaSystem, IDocumentServer docSrv) throws BpmLineException
	{
		WFSession wfSession = null;
		try
		{
			wfSession = connect(itaSystem, docSrv);
		}
		catch (ApiException e)
		{
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);

		}
		return wfSession;
	}

	public String getServerVersion() throws BpmLineException
	{
		String serverVersion = null;
		String APPLICATION_CODE = "APPLICATION_CODE_PLACEHOLDER";
		
		try
		{
			ApiServer apiServer = getApiServer();
			// This session exists only to read the version and is logged out afterwards without
			// being registered with CWFApiServer.
			Session se = getSystemSession(apiServer, AppcodeUtil.getApplicationCode(apiServer));
			serverVersion = se.getServerVersion();
			se.logout();
		}
		catch (ApiException e)
		{
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			throw new BpmLineException(99, 0, "", e);
		}
		return serverVersion;
	}
	
	public boolean isBuildTimeCacheEnabled()
	{
		return this.buildTimeCache;
	}
	
	public void enableBuildTimeCache()
	{
		this.buildTimeCache = true;
	}
	
	public void disableBuildTimeCache()
	{
		this.buildTimeCache = false;
	}
}
