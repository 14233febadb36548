package com.sytavia.wfl.framework.base;

import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.Split;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides some special functionality for developers.
 * Only allowed if the WFL_HOME environment variable is set.
 */
public class DeveloperUtils
{

	/**
	 * Logs under the FileStream category, not this class.
	 */
	private static final Log log = LogFactory.getLog(FileStream.class);

	private static String wflHome = System.getenv("WFL_HOME");
	private static Boolean allowExecute = null;

	/**
	 * The result is computed once, on first use, from WFL_HOME, which is read at class load; an
	 * empty value counts as unset.
	 */
	private static void checkExecute() throws FrameworkException
	{
		if (allowExecute == null)
		{
			if ((wflHome == null) || (wflHome.length() <= 0))
			{
				allowExecute = new Boolean(false);
			}
			else
			{
				allowExecute = new Boolean(true);
			}
			if (allowExecute)
				log.debug("WFL_HOME=<" + wflHome + ">");
		}
		if (allowExecute == false)
		{
			// Error code 28 marks a call made outside a development environment.
			throw new FrameworkException(28, "execution of method only allowed in development environment!");
		}
	}

	// -- DbDeadlock --------------------------------------------------------------------------------

	/**
	 * call before testDbDeadlockSql1+2
	 */
	public static void testDbDeadlockInit(Session session) throws FrameworkException
	{
		checkExecute();
		try
		{
			// Split id -10; a failure here is only printed, so init never aborts.
			Split split = new Split(session, -10);
			split.delete();
		}
		catch (Exception e)
		{
			System.out.println("testDbDeadlockInit(): basic data already inserted in DB: " + e.getLocalizedMessage());
		}
	}

	/**
	 * use in one process, and call testDbDeadlockSql2 in another process to produce a db-deadlock
	 */
	public static void testDbDeadlockSql1(Session session) throws ApiException, FrameworkException, ApiServerException
	{
		checkExecute();
		// Deleting split -1 here while testDbDeadlockSql2 deletes -2 in another process is meant
		// to produce the deadlock.
		Split split = new Split(session, -1);
		split.delete();
	}

	/**
	 * use in one process, and call testDbDeadlockSql1 in another process to produce a db-deadlock
	 */
	public static void testDbDeadlockSql2(Session session)
			throws ApiException, FrameworkException, ApiServerException
	{
		checkExecute();
		Split split = new Split(session, -2);
		split.delete();
	}

}
