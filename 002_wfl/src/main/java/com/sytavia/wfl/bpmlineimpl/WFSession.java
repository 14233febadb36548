/*
 * Implements IWFSession as the per-login hub of the workflow layer. It holds a user session, a
 * system session, an ITA ISession and a document server, and hands out repositories (work baskets,
 * process definitions, descriptor definitions, agents) and the work-item, process-instance and RDR
 * caches that collaborating classes share through its getters. Most public entry points first call
 * checkWflObj, which throws unless both sessions are logged on and the ITA session is valid.
 * Expensive lookups are loaded lazily once and kept in fields until refresh, clearCache or
 * setInternalCache resets parts of that state. SQL reads go through the system session, object
 * access mostly through the user session, and logout closes the work-basket content sessions, then
 * both sessions, then decrements the ApiServer reference count.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAgents;
import com.sytavia.wfl.bpmline.api.IWFConfiguration;
import com.sytavia.wfl.bpmline.api.IWFContainedDocQuery;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFQuerySync;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmlineimpl.cache.ObjCache;
import com.sytavia.wfl.bpmlineimpl.cache.PICache;
import com.sytavia.wfl.bpmlineimpl.cache.PICacheObj;
import com.sytavia.wfl.bpmlineimpl.i18n.LocaleConfiguration;
import com.sytavia.wfl.bpmlineimpl.rightsdefinition.RightsHelper;
import com.sytavia.wfl.bpmlineimpl.rightsdefinition.WFSystems;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.CWFApiServer;
import com.sytavia.wfl.bpmlineimpl.util.OrgMapper;
import com.sytavia.wfl.bpmlineimpl.util.PDRules;
import com.sytavia.wfl.bpmlineimpl.util.QueryMapItem;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.WflUtils;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.AttributeContainer;
import com.sytavia.wfl.framework.obj.DocumentSearch;
import com.sytavia.wfl.framework.obj.ProcessClass;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.ProcessInstanceSyncSearch;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;
import com.sytavia.wfl.framework.obj.WorkItem;
import com.sytavia.wfl.framework.obj.WorkItemSyncSearch;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation der Schnittstelle IWFSession der BPMLinie
 */
public class WFSession implements IWFSession
{
	// user via initialisation properties
	private int productId;
	/**
	 * userName, server and system are never set by the constructor; they stay null until the
	 * matching setters run.
	 */
	private String userName;
	private String server;
	private String system;
	/**
	 * Starts as an empty string, so getApplicationCode returns null only if
	 * setApplicationCode(null) was called.
	 */
	private String applicationCode = "";
	private IDocumentServer docServer;

	/**
	 * User session for object access (work items, process instances, counters, lock infos); logout
	 * sets it to null, after which checkWflObj throws and several getters return null or an empty
	 * string.
	 */
	private Session doxisSession;
	/**
	 * System session through which every SQL read in this class runs: admin work basket, query map
	 * and work item counts.
	 */
	private Session doxisSystemSession;
	private ISession itaSystem;
	private WFProcessDefinitions wfProcessDefinitions;
	private WFWorkBaskets wfWorkBaskets;
	/**
	 * Stays null until getDDs loads it; getDDs never loads it while doxisSession is null.
	 */
	private IWFDescriptorDefinitions wfDescriptorDefinitions;
	/**
	 * clearCache and setInternalCache(false) replace the three caches with new empty instances, so
	 * a reference a caller obtained earlier keeps pointing at the old contents.
	 */
	private ObjCache cacheWI;
	private ObjCache cacheRDR;
	private PICache cachePI;

	// Doxis
	private OrgMapper orgMapper;
	/**
	 * Guards loadITAOrga so orgMapper.init runs once; refresh sets it back to false to force a
	 * reload on the next getMapper call.
	 */
	private boolean bOrgLoaded;
	/**
	 * Filled from the bpm_querymap table on first use; keys are stored as read, while
	 * getQueryMapping lowercases the lookup key, so only lowercase table keys can be found.
	 */
	private Map queryMap;

	/**
	 * Each of these three holds the most recent result of the matching getActive...DDs call and is
	 * overwritten on every call.
	 */
	private Vector dDefintionsPI;
	private Vector dDefintionsWI;
	private Vector dDefintionsDOC;
	/**
	 * Filtered custom attribute names, null until initAttributesWfl loads them; neither refresh
	 * nor clearCache resets them.
	 */
	private Vector doxisCustomAttributesPI;
	private Vector doxisCustomAttributesDOC;
	private ApiServer apiServer;

	// logging
	private Logger log;

	private LocaleConfiguration localeConfiguration = new LocaleConfiguration();

	/**
	 * Field initializers such as wfAgents, allowCaching, pdRules and mListWflDeputyUsersIDs run
	 * before this body, so WFAgents receives this while the sessions are still null. The
	 * constructor neither logs on nor validates the sessions; checkWflObj does that on later
	 * calls.
	 */
	public WFSession(IDocumentServer docServer, ISession itaSystem, Session doxisSession, Session doxisSystemSession)
			throws BpmLineException
	{
		this.docServer = docServer;
		this.itaSystem = itaSystem;
		this.doxisSession = doxisSession;
		this.doxisSystemSession = doxisSystemSession;

		// getClass() gives the runtime class, so a subclass logs under its own name.
		this.log = Logger.getLogger(getClass());

		// create blank caches
		this.cacheWI = new ObjCache();
		this.cacheRDR = new ObjCache();
		this.cachePI = new PICache();

		// create sub object repositories
		this.wfWorkBaskets = new WFWorkBaskets(this);
		this.wfProcessDefinitions = new WFProcessDefinitions(this);

		// The organisation mapper is built now but not initialised; loadITAOrga does that on the
		// first getMapper call.
		this.bOrgLoaded = false;
		this.orgMapper = new OrgMapper(this);
		this.queryMap = new HashMap();

		// The field's "= null" initializer runs before the constructor body, so this assignment is
		// the value that remains.
		this.pdRules = new PDRules(this);

	}

	/**
	 * Returns true when the session is not a user session or the user is the logged-on user.
	 * Otherwise, if the current actor is a User, the result is whether the user's id is in that
	 * actor's deputy list. Any other actor type yields false.
	 */
	private boolean checkAccessToWFLUser(User user) throws BpmLineException
	{
		boolean retVal = false;
		try
		{
			if (userSession == false)
				return true;
			int userId = doxisSession.getLoggedOnUser().getId();
			if (userId == user.getId())
				return true;
			if ((doxisSession.getCurrentActor() instanceof User))
			{
				User sessionUser = (User) doxisSession.getCurrentActor();
				long sessionUserId = sessionUser.getId();
				// The deputy list is fetched only while empty; if the session user has no deputies
				// it stays empty, and the members lookup runs again on the next call.
				if (mListWflDeputyUsersIDs.isEmpty())
				{
					WFLMembers members = getWFLMembers();
					members.getListOfDeputyUsers(sessionUserId,
							mListWflDeputyUsersIDs);
				}
				// The list holds decimal string ids, so user 42 is looked up as "42".
				retVal = mListWflDeputyUsersIDs.contains("" + user.getId());
			}
			return retVal;
		}
		catch (ApiException e)
		{
			// Exceptions map to BpmLineException by their first argument: 1 for ApiException, 2
			// for ApiServerException, 0 for FrameworkException and 99 for anything else, which
			// also takes errno 0 and the message. The specific catches must stay before Exception
			// to be reached.
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2,
					e.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/**
	 * Returns true for non-user sessions. Otherwise it returns whether the current User actor is a
	 * member of the work group according to WFLMembers, and false for any other actor type.
	 */
	private boolean checkAccessToWFLWorkGroup(WorkGroup workGroup)
			throws BpmLineException
	{
		boolean retVal = false;
		try
		{
			if (userSession == false)
				return true;
			doxisSession.getLoggedOnUser().getId();
			if ((doxisSession.getCurrentActor() instanceof User))
			{
				User sessionUser = (User) doxisSession.getCurrentActor();
				long sessionUserId = sessionUser.getId();

				WFLMembers members = getWFLMembers();
				retVal = members.isWGUser(workGroup, sessionUserId);
			}
			return retVal;
		}
		catch (ApiException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2,
					e.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/** Checking global rights.*/
	public boolean checkGlobalRights(String securityClassName, long rights)
			throws BpmLineException
	{
		// A new RightsHelper and WFSystems are built on every call, so no rights result is cached;
		// any failure is rewrapped as code 99 with errno 0.
		boolean retVal = false;
		try
		{
			RightsHelper rightsHelper = new RightsHelper(this.docServer,
					this.itaSystem);
			retVal = new WFSystems(rightsHelper).checkRights(rights);
			return retVal;
		}
		catch (Exception ex)
		{
			BpmLineUtil.printStackTrace(ex);

			throw new BpmLineException(99, 0, ex
					.getMessage(), ex);
		}

	}

	public boolean checkRights(long rights) throws BpmLineException
	{
		// Uses the same "wfSystems" class name that createQuerySync and createContainedDocQuery
		// pass.
		return checkGlobalRights("wfSystems", rights);
	}

	/**
	 * Passes only when the user session is logged on, the system session is logged on and the ITA
	 * session is valid. Both session failures share one error number, and the ITA failure has its
	 * own.
	 */
	private void checkWflObj() throws BpmLineException
	{

		if ((this.doxisSession != null)
				&& ((this.doxisSession == null) || (this.doxisSession
						.isLoggedOn())))
		{
			if ((this.doxisSystemSession != null)
					&& ((this.doxisSystemSession == null) || (this.doxisSystemSession
							.isLoggedOn())))
			{
				if ((this.itaSystem != null)
						&& ((this.itaSystem == null) || (this.itaSystem.isValid())))
					return;
				throw new BpmLineException(99, 542);
			}
			throw new BpmLineException(99, 522);
		}
		throw new BpmLineException(99, 522);
	}

	/** Creates an instance of {@link WFProcessCreationContext}.*/
	public IWFProcessCreationContext createProcessCreationContext()
			throws BpmLineException
	{
		// Unlike most getters, this one does not call checkWflObj first.
		WFProcessCreationContext pcc = new WFProcessCreationContext(this);

		return pcc;
	}

	/** Creates an instance of {@link WFProcessInstance}.*/
	public IWFProcessInstance createProcessInstance() throws BpmLineException
	{
		return WFProcessInstance.createNewPI(this);
	}

	/**
	 * Creates an instance of IWFQuerySync
	 *
	 * @param docType
	 *            3 for process instances, 4 for work items, 5 for documents
	 * @return IWFQuerySync implementation class
	 *
	 * @throws BpmLineException
	 *             if the docType is not supported or the authorization failed
	 */
	public IWFQuerySync createQuerySync(int docType) throws BpmLineException
	{
		try
		{
			// Requires right 4. Because this throw sits inside the try, the catch below rewraps it
			// as code 99, errno 0, with the original exception as cause.
			if (!checkGlobalRights("wfSystems", 4l))
			{
				throw new BpmLineException(99, 593);
			}
			WFQuerySync wfQuerySync = new WFQuerySync();
			// init connection
			wfQuerySync.init(this);
			// set sync object
			switch (docType)
			{
			case 3:
				wfQuerySync.setWflProcessInstanceSyncSearch(new ProcessInstanceSyncSearch(
						this.doxisSession));
				break;
			case 4:
				wfQuerySync.setWflWorkItemSyncSearch(new WorkItemSyncSearch(
						this.doxisSession));
				break;
			case 5:
				wfQuerySync.setWflDocumentSearch(new DocumentSearch(
						this.doxisSession));
				break;
			default:
				throw new BpmLineException(99, 564);
			}
			return wfQuerySync;
		}
		catch (Exception ex)
		{
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(99, 0, ex
					.getMessage(), ex);
		}
	}

	/**
	 * Keeps only attribute names for which getItemByGUIDWF finds a descriptor definition. The
	 * result is empty when the enumeration is null, when no definitions could be loaded, or when
	 * there are zero of them.
	 */
	private Vector filterAttributesWfl(Enumeration enumeration)
			throws BpmLineException
	{
		Vector retVal = new Vector();
		if (enumeration != null)
		{
			getDDs();
			if ((wfDescriptorDefinitions != null)
					&& (wfDescriptorDefinitions.getCount() > 0))
			{
				while (enumeration.hasMoreElements())
				{
					String strCustomAttribute = (String) enumeration
							.nextElement();
					if ((wfDescriptorDefinitions
							.getItemByGUIDWF(strCustomAttribute)) == null)
						continue;
					retVal.add(strCustomAttribute);
				}
			}
		}
		return retVal;
	}

	/**
	 * Only delegates to Object.finalize; no session is logged out here.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	/** Returns Vector of active {@link WFDescriptorDefinition} for {@link WFDocument}.*/
	public Vector getActiveDOCDDs() throws BpmLineException
	{
		getDDs();
		// The last argument 5 selects documents, matching docType 5 in createQuerySync; the PI and
		// WI variants use 3 and 4.
		dDefintionsDOC = wfDescriptorDefinitions.clone(4, 4, 5);

		return dDefintionsDOC;
	}

	/** Returns Vector of active {@link WFDescriptorDefinition} for {@link WFProcessInstance}.*/
	public Vector getActivePIDDs() throws BpmLineException
	{
		getDDs();
		dDefintionsPI = wfDescriptorDefinitions.clone(4, 4, 3);

		return dDefintionsPI;
	}

	/** Returns Vector of active {@link WFDescriptorDefinition} for {@link WFWorkItem}.*/
	public Vector getActiveWIDDs() throws BpmLineException
	{
		getDDs();
		dDefintionsWI = wfDescriptorDefinitions.clone(4, 4, 4);

		return dDefintionsWI;
	}

	/**
	 * Reads the pd_owner_id of graph 1 through the system session. The result is an empty string
	 * when the query returns null or the first row is empty; the cell is cast to String, as all
	 * getSQLResult cells in this class are.
	 */
	public String getAdminWBID() throws BpmLineException
	{
		String value = "";
		try
		{
			String sqlStatement = "select pd_owner_id from graph where (graphnr = 1)";
			Vector result = BpmLineUtil.getSQLResult(this.doxisSystemSession,
					sqlStatement);
			if (result != null)
			{
				Vector row = (Vector) result.get(0);
				if ((row != null) && (row.size() > 0))
					value = (String) row.get(0);
				this.log.debug("ADMIN WB ID  : " + value);
			}
		}
		catch (Exception e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}

		return value;
	}

	/** Retrieves the rights of the current loged in user.*/
	public long getAllowedRights() throws BpmLineException
	{

		// Builds a fresh RightsHelper and WFSystems for each call, as checkGlobalRights does.
		long nRights = 0l;
		try
		{
			RightsHelper rightsHelper = new RightsHelper(this.docServer,
					this.itaSystem);
			nRights = new WFSystems(rightsHelper).getAllowedRights();
		}
		catch (Exception ex)
		{
			BpmLineUtil.printStackTrace(ex);

			throw new BpmLineException(99, 0, ex
					.getMessage(), ex);
		}
		return nRights;
	}

	public ApiServer getApiServer()
	{
		return this.apiServer;
	}

	public String getApplicationCode()
	{
		return this.applicationCode;
	}

	public Vector getAttributesDOC() throws BpmLineException
	{
		// Runs checkWflObj and the one-time attribute load, so this getter throws after logout.
		initAttributesWfl();
		return doxisCustomAttributesDOC;
	}

	public Vector getAttributesPI() throws BpmLineException
	{
		initAttributesWfl();
		return doxisCustomAttributesPI;
	}

	/**
	 * Public and lazily created by getConfiguration; once created, it is kept for the life of the
	 * session.
	 */
	public WFConfiguration configuration = null;

	public IWFConfiguration getConfiguration() throws BpmLineException
	{

		// After logout this returns null instead of throwing.
		if (doxisSession == null)
			return null;
		if (configuration == null)
		{
			configuration = new WFConfiguration(this);
		}
		return configuration;
	}

	/**
	 * The field is assigned only after initFromDB returns, so a failing load leaves it null and
	 * the next call retries.
	 */
	private void getDDs() throws BpmLineException
	{
		if (doxisSession == null)
			return;
		if (wfDescriptorDefinitions == null)
		{
			WFDescriptorDefinitions wdfs = new WFDescriptorDefinitions(this);
			wdfs.initFromDB();
			wfDescriptorDefinitions = wdfs;
		}
	}

	/** Retrieves the {@link IWFDescriptorDefinitions} repository of this session.*/
	public IWFDescriptorDefinitions getDescriptorDefinitions()
			throws BpmLineException
	{
		// The null check comes before checkWflObj, so a logged-out session yields null rather than
		// an exception.
		if (doxisSession == null)
			return null;
		checkWflObj();
		getDDs();
		return wfDescriptorDefinitions;
	}

	/**
	 * Returns the display name rule of the given process definition, or an empty string if there is no rule.
	 */
	public String getDisplayNameRule(String processId) throws BpmLineException
	{
		checkWflObj();
		// A missing rule gives an empty string rather than null; the same holds for
		// getDisplayTypeRule.
		PDRules.PDRule rule = (pdRules.get(processId));
		String name = "";
		if (rule != null)
			name = rule.name;
		return name;
	}

	/**
	 * Returns the display type rule of the given process definition, or an empty string if there is no rule.
	 */

	public String getDisplayTypeRule(String processId) throws BpmLineException
	{

		checkWflObj();
		PDRules.PDRule rule = (pdRules.get(processId));
		String desc = "";
		if (rule != null)
			desc = rule.description;
		return desc;
	}

	/** Retrieves the {@link IDocumentServer} object of this session.*/
	public IDocumentServer getDocumentServer()
	{
		return docServer;
	}

	/** For internal use only.*/
	public Session getDoxisSession()
	{
		return doxisSession;
	}

	/** For internal use only.*/
	public Session getDoxisSystemSession()
	{
		return doxisSystemSession;
	}

	/** Retrieves underling ITA System.*/
	public ISession getItaSystem() throws BpmLineException
	{
		return this.itaSystem;
	}

	public LocaleConfiguration getLocaleConfiguration()
	{
		return this.localeConfiguration;
	}

	/**
	 * The first call initialises the organisation mapper from all four session objects; later
	 * calls reuse it until refresh.
	 */
	public OrgMapper getMapper() throws BpmLineException
	{
		checkWflObj();
		log.debug("getMapper() begins..");
		loadITAOrga();
		return orgMapper;
	}

	public int getNextCounterValue(int counterId, int counterStartValue,
			int incrementValue, String objectName) throws BpmLineException
	{
		checkWflObj();
		int retVal = 0;
		try
		{
			// Only the three framework exception types are caught, so other runtime exceptions
			// propagate unchanged.
			retVal = doxisSession.getNextCounterValue(counterId,
					counterStartValue, incrementValue, objectName);
			return retVal;
		}
		catch (ApiException e)
		{
			log.debug("getNextCounterValue Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getNextCounterValue Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			log.debug("getNextCounterValue Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
	}

	/** Retrieves the value of an object attribute.*/
	public String getObjAttribute(int type, int id, String attrName,
			Session doxisSession) throws BpmLineException
	{
		// The doxisSession parameter shadows the field, so the attribute is read through whichever
		// session the caller passes, while checkWflObj still checks the fields.
		checkWflObj();
		try
		{
			AttributeContainer attrCont = new AttributeContainer(doxisSession,
					type, id);
			if (attrCont == null)
			{
				throw new BpmLineException(553, 99);
			}
			// The container's XML file is deleted after the attribute has been read.
			String attribute = attrCont.getAttribute(attrName);
			attrCont.deleteXMLFile();
			return attribute;
		}
		catch (ApiException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/** Returns the PI cache*/
	public PICache getPICache()
	{
		return cachePI;
	}

	/** Retrieves the affected {@link ProcessClass}.*/
	public ProcessClass getProcessClass() throws BpmLineException
	{
		// Reads the process class label from the configuration under BPMLINE / PROCESSCLASS /
		// STANDARD and searches process classes whose Name equals it; only the first match is
		// returned.
		Iterator it;
		ProcessClass doxisProcessClass = null;
		try
		{
			String bStrApp = "BPMLINE";
			String bStrSection = "PROCESSCLASS";
			String bStrKey = "STANDARD";
			String procStructLabel = getConfiguration().read(bStrApp,
					bStrSection, bStrKey);
			// A null or empty label stops the lookup before any search runs.
			if ((procStructLabel == null) || (procStructLabel.length() == 0))
			{
				throw new BpmLineException(664, 99);
			}
			String sqlDyn = "Name='" + procStructLabel + "'";
			Collection procClasses = doxisSession
					.searchProcessClasses(sqlDyn);
			if (procClasses.isEmpty())
			{
				throw new BpmLineException(99, 543);
			}
			it = procClasses.iterator();
			doxisProcessClass = (ProcessClass) it.next();
		}
		catch (ApiException e)
		{
			log.debug("getProcessClass:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getProcessClass:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			log.debug("getProcessClass:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		return doxisProcessClass;
	}

	/** Retrieves the {@link IWFProcessDefinitions} repository of this session.*/
	public IWFProcessDefinitions getProcessDefinitions() throws BpmLineException
	{
		checkWflObj();
		return wfProcessDefinitions;
	}

	/** Retrieves the {@link IWFProcessInstance} by specific id.*/
	public IWFProcessInstance getProcessInstance(String id)
			throws BpmLineException
	{
		// A non-numeric or empty id leaves nId at 0, so the method returns null without contacting
		// the server. For example, "abc" gives null, while "17" loads process instance 17.
		checkWflObj();
		WFProcessInstance processInstance = null;
		int nId = 0;
		try
		{
			nId = Integer.parseInt(id);
		}
		catch (Exception e)
		{
		}
		catch (Throwable e)
		{
		}
		try
		{
			if (0 != nId)
			{
				ProcessInstance doxisProcessInstance = new ProcessInstance(
						doxisSession, nId);
				// The new wrapper is created without a work basket id.
				String workBasketId = null;
				processInstance = WFProcessInstance.createPI(this,
						doxisProcessInstance, workBasketId);

				if (null != processInstance)
				{
					// get pi custom attributes
					Vector doxisCustomAttributesPI = getAttributesPI();
					if (doxisCustomAttributesPI != null)
					{
						// The custom attributes are set and refreshed after createPI, on the same
						// ProcessInstance object that was passed to it.
						doxisProcessInstance
								.setCustomAttributesToFetch(doxisCustomAttributesPI
										.elements());
						doxisProcessInstance.refresh();
					}
				}
			}
			return processInstance;
		}
		catch (ApiException e)
		{
			log.debug("getWorkItem Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getWorkItem Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("getWorkItem Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
		catch (Throwable e)
		{
			log.debug("getWorkItem Error:" + e.getMessage());
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/** Retrieves the access product id.*/
	public int getProductId()
	{
		return productId;
	}

	/** For internal use only.*/
	public QueryMapItem getQueryMapping(String key) throws BpmLineException
	{
		// The map is loaded only while empty. An empty table therefore throws on every call and
		// retries the query each time, and a null key returns null only after the load succeeded.
		QueryMapItem item = null;
		// 1. Wenn die map nicht gefüllt ist, dann von der DB Tabelle holen und
		// in die map speichern!
		if (queryMap.size() <= 0)
		{
			String sqlStatement = "select mykey, myvalue, myjoincondition from bpm_querymap";
			Vector rows = BpmLineUtil.getSQLResult(this.doxisSystemSession,
					sqlStatement);
			if (rows != null)
			{
				for (int i = 0; i < rows.size(); i++)
				{
					Vector row = (Vector) rows.get(i);
					if ((row != null) && (row.size() > 0))
					{
						String myKey = (String) row.get(0);
						String myValue = (String) row.get(1);
						String myCondition = (String) row.get(2);
						QueryMapItem qmItem = new QueryMapItem();
						qmItem.setValue(myValue);
						qmItem.setCondition(myCondition);
						queryMap.put(myKey, qmItem);
					}
				}
			}
		}
		if (queryMap.size() <= 0)
			throw new BpmLineException(99, 561);
		if (null == key)
			return item;
		// Lookup keys are lowercased, so "Status" finds the entry stored under "status".
		key = key.toLowerCase();
		if (queryMap.containsKey(key))
			item = (QueryMapItem) queryMap.get(key);
		return item;
	}

	/** Retrieves RDR cache.*/
	public ObjCache getRDRCache() throws BpmLineException
	{
		return cacheRDR;
	}

	/** Retrieves access server logical name.*/
	public String getServer()
	{
		return this.server;
	}

	/** Retrieves current workflow server version.*/
	public String getServerVersion() throws BpmLineException
	{
		// Returns an empty string once logout has nulled the user session.
		if (doxisSession != null)
		{
			try
			{
				return doxisSession.getServerVersion();
			}
			catch (ApiException e)
			{
				log.debug("logout Error:" + e.getErrorText());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(1, e
						.getErrno(), e.getErrorText(), e);
			}
			catch (ApiServerException e)
			{
				log.debug("logout Error:" + e.getErrorText());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(
						2, e.getErrno(), e
								.getErrorText(), e);
			}
		}
		return "";
	}

	/** Retrieves the underreferenced system name.*/
	public String getSystem()
	{
		return system;
	}

	/** Retrieves the user name of this session.*/
	public String getUserName()
	{
		return userName;
	}

	/** Retrieves loged in user BPM Doxis software version.*/
	public String getVersion() throws BpmLineException
	{
		if (doxisSession != null)
		{
			return doxisSession.getVersion();
		}
		return "";
	}

	/**
	 * According to <i> actor </i> object parameter, specifies work basket type to one of
	 * {@link IWFWorkBasket} workbasket types
	 */
	public int getWBTypeOfWFLActor(Actor actor, Session doxisSession)
			throws BpmLineException
	{
		// Only WorkGroup and User actors get a type; any other actor type throws.
		if (actor instanceof WorkGroup)
		{
			return getWBTypeOfWFLWorkGroup((WorkGroup) actor, doxisSession);
		}
		else if (actor instanceof User)
		{
			return getWBTypeOfWFLUser((User) actor, doxisSession);
		}
		else
		{
			throw new BpmLineException(0, 99);
		}
	}

	/**
	 * Gives 1 when the user is the passed session's current actor. Otherwise it gives 4 if
	 * checkAccessToWFLUser grants access, else 16. That check uses the field session, not the
	 * parameter.
	 */
	private int getWBTypeOfWFLUser(User user, Session doxisSession)
			throws BpmLineException
	{
		int t = -1;
		try
		{
			if (doxisSession.getCurrentActor().getId() == user.getId())
			{
				t = 1;
			}
			else
			{
				t = (checkAccessToWFLUser(user)) ? 4 : 16;
			}
		}
		catch (ApiException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
		return t;
	}

	private int getWBTypeOfWFLWorkGroup(WorkGroup workGroup, Session doxisSession)
			throws BpmLineException
	{
		// Gives 2 when the session user belongs to the work group, else 8.
		return (checkAccessToWFLWorkGroup(workGroup)) ? 2 : 8;
	}

	/** Retrieves the WI cache repository.*/
	public ObjCache getWICache()
	{
		return cacheWI;
	}

	/** Retrieves {@link IWFWorkBaskets} repository.*/
	public IWFWorkBaskets getWorkBaskets() throws BpmLineException
	{
		checkWflObj();
		return wfWorkBaskets;
	}

	/** Retrieves an active {@link IWFWorkItem} for specific id.*/
	public IWFWorkItem getWorkItem(String id) throws BpmLineException
	{
		// The id string is the cache key. A hit is returned as is, with no server call or refresh.
		checkWflObj();
		WFWorkItem workItem = null;
		if ((cacheWI != null) && (cacheWI.get(id) != null))
		{
			log.debug("found in cache...");
			workItem = (WFWorkItem) cacheWI.get(id);
		}
		try
		{
			if (null == workItem)
			{
				log.debug("creating new WI... not found in cache...");
				WorkItem doxisWorkItem = new WorkItem(doxisSession, id);

				WFWorkBasketContent currentWBC = null;
				if ((doxisWorkItem != null)
						&& (doxisWorkItem.getCurrentActor() != null))
				{
					// Work baskets are looked up by the actor id as a decimal string, so actor 310
					// becomes "310".
					int wbId = (doxisWorkItem.getCurrentActor()).getId();
					IWFWorkBasket currentWorkBasket = wfWorkBaskets
							.getItemByGUID(wbId + "");

					if (currentWorkBasket != null)
					{
						currentWBC = (WFWorkBasketContent) currentWorkBasket
								.getWorkBasketContent();

						if (currentWBC != null)
						{
							// When the work basket content exists, the work item is reloaded
							// through that content's own session, and the later steps use this
							// copy.
							doxisWorkItem = new WorkItem(currentWBC
									.getDoxisSession(), id);
						}
						// get pi custom attributes
						Vector doxisCustomAttributesPI = getAttributesPI();
						if (doxisWorkItem.getProcessInstance() != null
								&& doxisCustomAttributesPI != null)
						{
							(doxisWorkItem.getProcessInstance())
									.setCustomAttributesToFetch(doxisCustomAttributesPI
											.elements());
							doxisWorkItem.getProcessInstance().refresh();
						}
					}
				}
				// create wi object
				workItem = WFWorkItem.createWI(doxisWorkItem, this, null, null,
						null);
				if (null != workItem)
				{
					// This refresh applies to the process instance of whichever WorkItem copy was
					// finally used, possibly the one loaded through the content session.
					ProcessInstance doxisProcessInstance = doxisWorkItem
							.getProcessInstance();
					// get pi custom attributes
					Vector doxisCustomAttributesPI = getAttributesPI();
					if (doxisCustomAttributesPI != null)
					{
						doxisProcessInstance
								.setCustomAttributesToFetch(doxisCustomAttributesPI
										.elements());
						doxisProcessInstance.refresh();
					}
				}
			}
			return workItem;
		}
		catch (ApiException e)
		{
			log.debug("getWorkItem Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getWorkItem Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("getWorkItem Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/** Initializes the workflow custom attribute names.*/
	public void initAttributesWfl() throws BpmLineException
	{
		checkWflObj();
		try
		{
			// Each list is loaded only while null: PI names come from enumCustomAttributeNames and
			// document names from enumDocumentCustomAttributeNames, both filtered by descriptor
			// definitions. An empty result is not null and is never reloaded.
			if (doxisCustomAttributesPI == null)
				doxisCustomAttributesPI = filterAttributesWfl(doxisSession
						.enumCustomAttributeNames());
			if (doxisCustomAttributesDOC == null)
				doxisCustomAttributesDOC = filterAttributesWfl(doxisSession
						.enumDocumentCustomAttributeNames());
		}
		catch (FrameworkException e)
		{
			log.debug("initAttributesWfl Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiException e)
		{
			log.debug("initAttributesWfl Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("initAttributesWfl Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("initAttributesWfl Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/**
	 * Retrieves if user is is loged in with an object of {@link Session} class or no (could be included an
	 * object of {@link User} subclass or other of {@link Actor} subclass, that is retrieved with
	 * {@link Session#getCurrentActor()} method.
	 */
	public boolean isUserSession() throws BpmLineException
	{

		// userSession defaults to false until setUserSession runs, and both access checks grant
		// everything while it is false.
		checkWflObj();
		return userSession;
	}

	private void loadITAOrga() throws BpmLineException
	{
		if (bOrgLoaded)
			return;
		// All four session objects are handed over; the flag is set only after init returns, so a
		// failing init is retried on the next call.
		orgMapper.init(this.docServer, this.itaSystem, this.doxisSession,
				this.doxisSystemSession);
		bOrgLoaded = true;
	}

	/** Logs out the work basket content sessions, the user session and the system session.*/
	public void logout() throws BpmLineException
	{
		// The order matters: work-basket content sessions are closed first, then the user and
		// system sessions, then the ApiServer reference count is decremented, and finally both
		// fields are nulled.
		log.debug("logout begins...");
		try
		{
			if (wfWorkBaskets.isInited())
			{
				for (int i = 0; i < wfWorkBaskets.getCount(); i++)
				{
					WFWorkBasket wb = (WFWorkBasket) wfWorkBaskets.getItem(i);
					// Types 8 and 16 are the values getWBTypeOf... returns for work groups and
					// users without access; only other baskets whose content was fetched have a
					// session to close.
					if ((wb.getType() != 8)
							&& (wb.getType() != 16)
							&& (wb.isWBCFetched()))
					{
						WFWorkBasketContent wbc = (WFWorkBasketContent) wb
								.getWorkBasketContent();
						// A failure closing one content session is printed and ignored, so the
						// remaining baskets and the main sessions are still logged out.
						try
						{
							if (wbc.getDoxisSession() != null)
							{
								wbc.getDoxisSession().logout();
							}
						}
						catch (Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
			}
			if (doxisSession != null)
			{
				if (doxisSession.isLoggedOn())
				{
					doxisSession.logout();
				}
			}
			if (doxisSystemSession != null)
			{
				if (doxisSystemSession.isLoggedOn())
				{
					doxisSystemSession.logout();
				}
			}
			CWFApiServer.decrementReferenceCount(this);

			doxisSession = null;
			doxisSystemSession = null;
		}
		catch (ApiException e)
		{
			log.debug("logout Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("logout Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e
					.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("logout Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
	}

	/** Invoked at the delegate event on a {@link WFWorkItem} object.*/
	public void onWIDelegated(String GUID) throws BpmLineException
	{
		// These event hooks only write a debug line; nothing is cached or invalidated.
		log.debug("onWIDelegated..");
	}

	/** Invoked at the delete event on a {@link WFWorkItem} object.*/
	public void onWIDeleted(String GUID) throws BpmLineException
	{
		log.debug("onWIDeleted..");
	}

	/** Invoked at the release event on a {@link WFWorkItem} object.*/
	public void onWIReleased(String GUID) throws BpmLineException
	{
		log.debug("onWIReleased..");
	}

	public void onWIRemoved(WFWorkItem wi, int reason, IWFWorkBasket spWB)
			throws BpmLineException
	{
		// nothing to do
	}

	/** Invoked at the status change event on a {@link WFWorkItem} object.*/
	public void onWIStatusChanged(String strId) throws BpmLineException
	{
		log.debug("onWIStatusChanged..");
	}

	public void printPICache() throws BpmLineException
	{
		// Logs every cached process-instance key at info level, then either its entries or a
		// marker when getPICacheObj returns null.
		log.info("\n**************************** CACHE********************");
		if (cachePI != null)
		{
			Map map = cachePI.getObjMap();
			Set keySet = map.keySet();
			Iterator iter = keySet.iterator();
			while (iter.hasNext())
			{
				String piid = (String) iter.next();
				log.info("####### PI " + piid);
				PICacheObj piCacheObj = cachePI.getPICacheObj(piid);
				if (piCacheObj == null)
				{
					log.info("####### NO ENTRIES");
				}
				else
				{
					piCacheObj.print();
				}
			}
		}
	}

	/** Removes all data loaded from the document server in the object repositories.*/
	public void refresh() throws BpmLineException
	{
		// Resets the build-time cache, the organisation load flag, the work baskets and the deputy
		// list. The WI, PI and RDR caches, the descriptor definitions and the attribute lists are
		// left as they are.
		checkWflObj();
		doxisSession.refreshBuildTimeCache();
		// also organisation
		bOrgLoaded = false;
		// refresh work baskets
		wfWorkBaskets.refresh();
		mListWflDeputyUsersIDs.clear();
	}

	public void clearCache() throws BpmLineException
	{
		checkWflObj();
		// Replaces the three caches with empty ones after refreshing the build-time cache, but
		// leaves the organisation, deputy and descriptor state untouched.
		doxisSession.refreshBuildTimeCache();
		cacheWI = new ObjCache();
		cacheRDR = new ObjCache();
		cachePI = new PICache();
	}

	/** For internal use only.*/
	public void setApiServer(ApiServer apiServer)
	{
		this.apiServer = apiServer;
	}

	/** For internal use only.*/
	public void setApplicationCode(String applicationCode)
	{
		this.applicationCode = applicationCode;
	}

	/** For internal use only.*/
	public void setDocumentServer(IDocumentServer docServer)
	{
		this.docServer = docServer;
	}

	/** For internal use only.*/
	public void setDoxisSession(Session doxisSession)
	{
		this.doxisSession = doxisSession;
	}

	/** For internal use only.*/
	public void setDoxisSystemSession(Session doxisSystemSession)
	{
		this.doxisSystemSession = doxisSystemSession;
	}

	/** For internal use only.*/
	public void setItaSystem(ISession itaSystem)
	{
		this.itaSystem = itaSystem;
	}

	/** For internal use only.*/
	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	/** For internal use only.*/
	public void setServer(String server)
	{
		this.server = server;
	}

	/** For internal use only.*/
	public void setSystem(String system)
	{
		this.system = system;
	}

	/** For internal use only.*/
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/** For internal use only.*/
	public void setUserSession(boolean userSession)
	{
		// Controls both access checks: while false, every other user's and work group's work
		// basket counts as accessible.
		this.userSession = userSession;
	}

	/**
	 * Declared here with an initializer that runs before the constructor body, so the
	 * constructor's assignment is the value that remains.
	 */
	private PDRules pdRules = null;
	private boolean userSession;

	// only numeric actor ids may enter the SQL statement
	private static String toSqlNumber(String value)
	{
		// Accepts an optional minus sign followed by digits after trimming. "12 " becomes "12",
		// while "12a" or null become the literal NULL, which matches nothing in an SQL IN list.
		if ((value != null) && value.trim().matches("-?\\d+"))
			return value.trim();
		return "NULL";
	}

	public int[] getCountOfNewWorkItems(String[] workbaskets)
			throws BpmLineException
	{
		checkWflObj();

		// The array is replaced by the helper's result. For input {"5","x","7"}, the IN list
		// becomes "5,NULL,7".
		int[] count = new int[workbaskets.length];
		String wbs = "";
		for (int i = 0; i < workbaskets.length; i++)
		{
			String wb = workbaskets[i];
			wbs += toSqlNumber(wb);
			if (i != (workbaskets.length - 1))
			{
				wbs += ",";
			}
		}
		// Counts only work items with working_status 1 and wi_type a or A, grouped by current
		// actor.
		String sqlStatement = "select cur_actor_id, count(*) as wi_count from work_item "
				+ " where (cur_actor_id in (" + wbs + ")) and "
				+ "(working_status = 1) "
				+ "and (wi_type = 'a' or wi_type = 'A') "
				+ "group by cur_actor_id";

		count = getCountOfWorkItems(sqlStatement, workbaskets);

		return count;
	}

	public int[] getCountOfAllWorkItems(String[] workbaskets)
			throws BpmLineException
	{
		checkWflObj();

		int[] count = new int[workbaskets.length];
		String wbs = "";
		for (int i = 0; i < workbaskets.length; i++)
		{
			String wb = workbaskets[i];
			wbs += toSqlNumber(wb);
			if (i != (workbaskets.length - 1))
			{
				wbs += ",";
			}
		}
		// Same query as for new work items, but it counts every working_status below 8.
		String sqlStatement = "select cur_actor_id, count(*) as wi_count from work_item "
				+ " where (cur_actor_id in (" + wbs + ")) and "
				+ "(working_status < 8) "
				+ "and (wi_type = 'a' or wi_type = 'A') "
				+ "group by cur_actor_id";

		count = getCountOfWorkItems(sqlStatement, workbaskets);

		return count;
	}

	private int[] getCountOfWorkItems(String sqlStatement, String[] workbaskets)
			throws BpmLineException
	{
		checkWflObj();
		if (workbaskets == null)
		{
			return null;
		}
		// Every requested basket starts at 0, so baskets with no rows report 0 rather than being
		// missing.
		Map wbcnt = new HashMap();
		for (int i = 0; i < workbaskets.length; i++)
		{
			String wb = workbaskets[i];
			wbcnt.put(wb, new Integer(0));
		}
		int[] count = new int[workbaskets.length];
		Vector rows = BpmLineUtil.getSQLResult(this.doxisSystemSession,
				sqlStatement);
		if (rows != null)
		{
			for (int i = 0; i < rows.size(); i++)
			{
				Vector row = (Vector) rows.get(i);
				if ((row != null) && (row.size() > 0))
				{
					String cur_actorid = (String) row.get(0);
					String wi_count = (String) row.get(1);

					// The count cell arrives as a string and is parsed here; a row's actor id
					// replaces the zero stored under the same key.
					Integer i_wi_count = Integer.valueOf(wi_count);
					wbcnt.put(cur_actorid, i_wi_count);
				}
			}
		}
		// Results follow the input order. For input {"5","7"} and rows [["7","3"]], the result is
		// [0,3], and a basket listed twice gets the same count twice.
		for (int i = 0; i < workbaskets.length; i++)
		{
			String wb = workbaskets[i];
			count[i] = ((Integer) wbcnt.get(wb)).intValue();
		}

		return count;
	}

	public IWFContainedDocQuery createContainedDocQuery()
			throws BpmLineException
	{
		try
		{
			// Same right check as createQuerySync, and the inner throw is likewise rewrapped as
			// code 99 by the catch below.
			checkWflObj();
			if (!checkGlobalRights("wfSystems", 4l))
			{
				throw new BpmLineException(99, 593);
			}
			WFContainedDocQuery containedDocQuery = new WFContainedDocQuery();
			containedDocQuery.setWFSession(this);
			return containedDocQuery;
		}
		catch (Exception ex)
		{
			BpmLineUtil.printStackTrace(ex);
			throw new BpmLineException(99, 0, ex
					.getMessage(), ex);
		}

	}

	/**
	 * Set to true while refreshLockInfos runs and back to false on both the normal and the
	 * caught-failure path.
	 */
	private boolean bLockInfosCollecting = false;

	public boolean refreshLockInfos() throws BpmLineException
	{
		return refreshLockInfos(null);
	}

	/**
	 * With a User actor, only that user's locks are read and only matching cached work items are
	 * updated. Otherwise all locks are read, and every cached process instance and work item gets
	 * its list or null. Failures are printed and swallowed, and the method returns false on every
	 * path.
	 */
	public boolean refreshLockInfos(Actor doxisActor) throws BpmLineException
	{

		this.bLockInfosCollecting = true;
		try
		{
			Enumeration enumLockList = null;
			int wbActorId = -1;
			// A non-null actor that is not a User is treated like null: wbActorId stays -1 and all
			// locks are read.
			if ((doxisActor != null) && ((doxisActor instanceof User)))
			{
				wbActorId = doxisActor.getId();
				enumLockList = this.doxisSession
						.enumAllLockInfosForUser((User) doxisActor);
			}
			else
			{
				enumLockList = this.doxisSession.enumAllLockInfos(false);
			}
			Vector lockList = LockInfos.getCollection(enumLockList);

			Map llsWI = new HashMap();
			Map llsPI = new HashMap();

			createLockInfoLists(lockList, llsPI, llsWI);

			// Process-instance lock infos are refreshed only for a full refresh, never for a
			// single user.
			if (wbActorId == -1)
			{
				Map piCacheMap = this.cachePI.getObjMap();
				Iterator iter = piCacheMap.values().iterator();
				while (iter.hasNext())
				{
					PICacheObj piCAcheObj = (PICacheObj) iter.next();
					Map wfPIMap = piCAcheObj.getPiMap();
					for (Iterator iterator = wfPIMap.values().iterator(); iterator
							.hasNext();)
					{
						WFProcessInstance wfPI = (WFProcessInstance) iterator
								.next();

						String id = wfPI.getGUID();

						if (llsPI.containsKey(id))
						{
							wfPI.refreshLockInfos((Vector) llsPI.get(id));
						}
						else
						{
							wfPI.refreshLockInfos(null);
						}
					}
				}
			}

			Map wiCacheMap = cacheWI.getObjMap();
			Iterator iter = wiCacheMap.values().iterator();
			while (iter.hasNext())
			{
				WFWorkItem wfWI = (WFWorkItem) iter.next();

				String id = wfWI.getGUID();
				if (llsWI.containsKey(id))
				{
					wfWI.refreshLockInfos((Vector) llsWI.get(id));
				}
				else if (wbActorId == -1)
				{
					wfWI.refreshLockInfos(null);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.bLockInfosCollecting = false;
		}
		this.bLockInfosCollecting = false;

		return false;
	}

	private void createLockInfoLists(Vector lockList, Map llsPI, Map llsWI)
			throws BpmLineException
	{
		// Both maps are emptied first, so an empty or null lock list leaves no stale entries from
		// a caller's earlier use.
		llsPI.clear();
		llsWI.clear();

		if ((lockList == null) || (lockList.size() == 0))
		{
			return;
		}
		Map pLockInfoListsPI = null;
		Map pLockInfoListsWI = null;
		long count = lockList.size();

		String idPI = null;
		String idWI = null;
		for (int i = 0; i < count; i++)
		{
			com.sytavia.wfl.framework.obj.LockInfo wflLockInfo = (com.sytavia.wfl.framework.obj.LockInfo) lockList
					.elementAt(i);

			// idPI and idWI persist across iterations, but the two map references are reset to
			// null here, so a leftover id from an earlier lock is never added:
			// addLockInfoListsEntry skips a null map.
			pLockInfoListsPI = null;
			pLockInfoListsWI = null;

			int lockType = wflLockInfo.getLockType();
			switch (lockType)
			{
			// Types 1, 2, 6, 9 and 10 fall through and are filed both under the object GUID for
			// work items and under the numeric object id for process instances. For example, a
			// type 20 lock with object id 812 is added only to the PI list under "812".
			case 1:
			case 2:
			case 6:
			case 9:
			case 10:
				idWI = wflLockInfo.getObjectGuid();
				pLockInfoListsWI = llsWI;
				// fallthru
			case 20:
				idPI = wflLockInfo.getObjectId() + "";
				pLockInfoListsPI = llsPI;
				break;
			// Types 15, 17 and 21 are filed only under the work item GUID; every other type is
			// skipped.
			case 15:
			case 17:
			case 21:
				idWI = wflLockInfo.getObjectGuid();
				pLockInfoListsWI = llsWI;
				break;
			default:
				continue;
			}
			addLockInfoListsEntry(idPI, wflLockInfo, pLockInfoListsPI);
			addLockInfoListsEntry(idWI, wflLockInfo, pLockInfoListsWI);
		}
	}

	private void addLockInfoListsEntry(String idPI,
			com.sytavia.wfl.framework.obj.LockInfo wflLockInfo,
			Map lockInfoListsPI)
	{
		// Skips a null map or a null or empty id; otherwise it appends to the id's vector,
		// creating the vector on first use.
		if ((lockInfoListsPI == null) || (idPI == null) || (idPI.length() <= 0))
		{
			return;
		}
		if (lockInfoListsPI.containsKey(idPI))
		{
			Vector bvect = (Vector) lockInfoListsPI.get(idPI);
			bvect.add(wflLockInfo);
		}
		else
		{
			Vector bVect = new Vector();
			bVect.add(wflLockInfo);
			lockInfoListsPI.put(idPI, bVect);
		}
	}

	/**
	 * Initialised before the constructor body runs, so WFAgents receives this before any session
	 * field has been assigned.
	 */
	private WFAgents wfAgents = new WFAgents(this);

	public IWFAgents getAgents() throws BpmLineException
	{
		checkWflObj();
		return wfAgents;
	}

	/**
	 * Defaults to true. Switching it off replaces all three caches with empty ones, while
	 * switching it back on keeps the current caches.
	 */
	private boolean allowCaching = true;

	protected boolean isCachingAllowed()
	{
		return allowCaching;
	}

	public boolean isCachingEnabled()
	{
		return allowCaching;
	}

	public void setInternalCache(boolean allowCaching)
	{
		this.allowCaching = allowCaching;
		if (this.allowCaching == false)
		{
			// create blank caches
			this.cacheWI = new ObjCache();
			this.cacheRDR = new ObjCache();
			this.cachePI = new PICache();
		}
	}

	public boolean isInternalCacheEnabled()
	{
		return isCachingAllowed();
	}

	private WFLMembers wflMembers = null;

	protected WFLMembers getWFLMembers() throws BpmLineException
	{
		// Created and initialised on first use by either access check and then reused for the rest
		// of the session.
		if (wflMembers == null)
		{
			wflMembers = new WFLMembers(this);
			wflMembers.init();
		}
		return wflMembers;
	}

	/**
	 * Deputy user ids as decimal strings, filled by checkAccessToWFLUser and emptied by refresh.
	 */
	private Vector mListWflDeputyUsersIDs = new Vector();

	/**
	 * Compares the workflow server version with the expected version.
	 * e.g. compareWorkflowVersion("5.12.013") where configuration is "V5.12.012 CWP"
	 *
	 * @param expectedOption
	 *            - expected server version.
	 * @return the comparison result, -1 if no server version is available
	 * @throws BpmLineException
	 */
	public int compareWorkflowVersion(String expectedOption)
			throws BpmLineException
	{
		// Strips a leading V, RC or BETA, trims the text, keeps it up to the first space and
		// compares the rest with WflUtils.compareWorkflowVersionStrings. For example, "V5.12.012
		// CWP" becomes "5.12.012". The initial 99 is returned only if the comparison itself sets
		// it.
		int retVal = 99;
		try
		{
			String option = getServerVersion();
			if (option == null)
				return -1;
			// Option = "V5.11.000 DMS", "RC5.11.006 DPM", "BETA5.11.??? ..."
			if (option.startsWith("V"))
			{
				option = option.substring(1, option.length());
			}
			else if (option.startsWith("RC"))
			{
				option = option.substring(2, option.length());
			}
			else if (option.startsWith("BETA"))
			{
				option = option.substring(4, option.length());
			}
			option = option.trim();
			int firstSpaceIndex = option.indexOf(" ");
			if (firstSpaceIndex > 0)
			{
				option = option = option.substring(0, firstSpaceIndex);
			}
			option = option.trim();
			this.log.info("comparing [" + option + "] and [" + expectedOption
					+ "]");
			retVal = WflUtils.compareWorkflowVersionStrings(option,
					expectedOption);
			this.log.info("After comnparing [" + option + "] and ["
					+ expectedOption + "]=" + retVal);
		}
		catch (Throwable e)
		{
			this.log.error("Error comparing workflow versions", e);
			throw new BpmLineException(
					99, 0, e.getMessage(), e);
		}
		return retVal;
	}

}
