/*
 * Wraps a single user or work group Actor as a workflow workbasket, tracks its new, dirty and
 * deleted state, and loads related data lazily from the session. init binds the actor, or with
 * null marks the basket as new, and must run before getId, getName or getWBDefGUID, which
 * otherwise fail with error 662. Per-actor settings such as the definition GUID and the default
 * process creation context are read through WFSession.getObjAttribute on first request and then
 * cached. Persons, absence data and content live in helper objects that receive this basket, and
 * commit and rollback pass on to the persons object and, once created, the absence object.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFPersons;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBasketContent;
import com.sytavia.wfl.bpmlineimpl.rightsdefinition.RightsHelper;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import org.apache.log4j.Logger;

public class WFWorkBasket implements IWFWorkBasket {

	private WFSession wfSession;
	private Session doxisSession;
	/**
	 * Actor id as a decimal string once init has bound an actor, or an empty string for a new
	 * basket; WFWorkBaskets uses it as the map key and getOwner uses it for the user lookup.
	 */
	private String GUID;
	private WFProcessCreationContext wfProcessCreationContext;
	private WFPersons wfPersons;

	/**
	 * Definition GUID read from the actor's WBDefGUID attribute; it only counts as loaded when
	 * wbDefGUIDInit is true.
	 */
	private String wbDefGUID;

	/**
	 * Workbasket type reported by the session for the actor; it drives getElementType,
	 * getWorkBasketContent and the bit filter in WFWorkBaskets.getItemsByFilter.
	 */
	private int wbType;

	/** The logger for this instance. */
	private Logger log;

	private Actor doxisActor;
	private boolean administrator;
	private boolean deleted;
	private boolean dirty;
	/**
	 * Set only when init binds a non-null actor, so a basket created as new can still be
	 * initialised later with a real actor.
	 */
	private boolean inited;
	private boolean wbNew;
	private boolean wbDefGUIDInit = false;
	/**
	 * Actor type copied from the actor by init through setType.
	 */
	private int wflType;
	/**
	 * True for a basket created without an actor; loadPCC then reports that no stored creation
	 * context exists.
	 */
	private boolean wflNew;

	private WFWorkBasketContent wfWorkBasketContent;
	private WFWorkBaskets parent;

	/**
	 * Needs a non-null session, because its Doxis session is read at once; the creation context
	 * and persons helper are built here, while content and absence data wait until first use.
	 */
	public WFWorkBasket(WFSession client) throws BpmLineException {

		wfSession = client;
		doxisSession = wfSession.getDoxisSession();

		log = Logger.getLogger(getClass());

		wfProcessCreationContext = new WFProcessCreationContext(client);

		wfWorkBasketContent = null;
		administrator = false;
		deleted = false;
		dirty = false;
		inited = false;
		wbNew = false;
		wflNew = false;
		parent = null;

		doxisActor = null;
		wbDefGUID = null;
		wfPersons = new WFPersons(this);

	}

	private void checkDeleted() throws BpmLineException {
		if (deleted)
			throw new BpmLineException(637, 99);
	}

	private void checkNew() throws BpmLineException {
		if (wbNew)
			throw new BpmLineException(672, 99);
	}

	/**
	 * Asks the rights-definition collection, built over the session's document server and ITA
	 * system, whether nRights are granted; any failure is rethrown as a BpmLineException with
	 * category 99.
	 */
	public boolean checkRights(long nRights) throws BpmLineException {
		boolean retVal = false;
		try {
			RightsHelper rightsHelper = new RightsHelper(wfSession.getDocumentServer(), wfSession.getItaSystem());
			retVal = new com.sytavia.wfl.bpmlineimpl.rightsdefinition.WFWorkBaskets(rightsHelper).checkRights(nRights);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}

	private void checkSession() throws BpmLineException {
		if (wfSession == null)
			throw new BpmLineException(0, 99);
	}

	private void checkWflObj() throws BpmLineException {
		if (doxisActor == null)
			throw new BpmLineException(662, 99);
	}

	/**
	 * Writes pending changes of the persons and, if absence data was ever loaded, of the absence
	 * helper; the dirty flag is left as it is.
	 */
	public void commit() throws BpmLineException {
		checkSession();
		checkDeleted();
		wfPersons.commit();

		if (absence != null) {
			absence.commit();
		}

	}

	/**
	 * Only an existing basket queries the rights definitions by its actor id, so getId's
	 * missing-actor check is never reached for a new basket.
	 */
	public long getAllowedRights() throws BpmLineException {
		long nRights = 0;
		if (this.wbNew) {
			// a new workbasket gets all rights
			nRights = 15L;
		} else {
			try {
				RightsHelper rightsHelper = new RightsHelper(wfSession.getDocumentServer(), wfSession.getItaSystem());
				nRights = new com.sytavia.wfl.bpmlineimpl.rightsdefinition.WFWorkBaskets(rightsHelper).getAllowedRights(getId());
			} catch (Exception e) {
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(99, 0, e.getMessage(), e);
			}
		}
		return nRights;
	}

	/**
	 * Returns the cached creation context only when loadPCC reports a usable one, otherwise null;
	 * a context holding unsaved edits therefore also yields null.
	 */
	public IWFProcessCreationContext getDefaultCreationContext() throws BpmLineException {

		if (loadPCC())
			return wfProcessCreationContext;

		return null;
	}

	public Actor getDoxisActor() {
		return doxisActor;
	}

	/**
	 * Maps the basket type to an element type: 1, 4 and 16 give 4, 2 and 8 give 32, and any other
	 * value, such as 0 before init, gives 0.
	 */
	public int getElementType() throws BpmLineException {
		int elementType = 0;
		switch (wbType) {
		case 1:
		case 4:
		case 16:
			elementType = 4;
			break;
		case 2:
		case 8:
			elementType = 32;
			break;
		}
		return elementType;
	}

	/**
	 * Reads the WBDefGUID attribute for the actor, using object type 2010 for users (actor type 1)
	 * and 2020 for work groups (actor type 4); an actor whose class does not match its type code
	 * raises 553.
	 */
	private void getGUID() throws BpmLineException {
		log.debug("getGUID begins");
		checkNew();
		checkSession();
		checkWflObj();
		try {
			int t = doxisActor.getType();
			switch (t) {
			case 1:
				if (doxisActor instanceof User) {
					wbDefGUID = wfSession.getObjAttribute(2010, this.doxisActor.getId(), "WBDefGUID", doxisSession);
				} else
					throw new BpmLineException(553, 99);
				break;
			case 4:
				if (doxisActor instanceof WorkGroup) {
					wbDefGUID = wfSession.getObjAttribute(2020, this.doxisActor.getId(), "WBDefGUID", doxisSession);
				} else
					throw new BpmLineException(553, 99);
				break;
			}
			// Marked loaded for every actor type that gets this far, including types matching
			// neither case, so the attribute lookup is not repeated.
			wbDefGUIDInit = true;
		} catch (ApiException e) {
			log.debug("getGUID:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getGUID:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (FrameworkException e) {
			log.debug("getGUID:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getGUID:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		log.debug("getGUID ends");
	}

	public String getId() throws BpmLineException {
		checkWflObj();

		try {
			return GUID;
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public String getName() throws BpmLineException {
		checkWflObj();

		try {
			return doxisActor.getName();
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Only a user actor has an owner, looked up by its id string through the session mapper; work
	 * groups, baskets without an actor and other actor kinds give null.
	 */
	public IUser getOwner() throws BpmLineException {

		if (doxisActor instanceof WorkGroup) {
			return null;
		} else if (doxisActor instanceof User) {
			IUser user = null;
			user = wfSession.getMapper().findITAUser(GUID);
			return user;
		} else
			return null;
	}

	public IWFPersons getPersons() throws BpmLineException {
		return wfPersons;
	}

	public int getType() throws BpmLineException {
		return wbType;
	}

	/**
	 * The attribute is fetched once by getGUID and afterwards served from the field.
	 */
	public String getWBDefGUID() throws BpmLineException {
		checkWflObj();

		if (!wbDefGUIDInit)
			getGUID();

		return wbDefGUID;
	}

	public WFSession getWFSession() {
		return wfSession;
	}

	/**
	 * Types 8 and 16 have no content; for the others the content object is built on the first call
	 * and cached, which isWBCFetched reports.
	 */
	public IWFWorkBasketContent getWorkBasketContent() throws BpmLineException {

		// these workbasket types have no content
		switch (wbType) {
		case 8:
		case 16:
			return null;
		}

		if (wfWorkBasketContent == null) {
			wfWorkBasketContent = WFWorkBasketContent.createWBC(this, wfSession);
		}

		return wfWorkBasketContent;
	}

	/**
	 * Once inited, later calls return at once, even when given a different actor.
	 */
	public void init(Actor actor) throws BpmLineException {
		try {
			if (inited)
				return;

			checkSession();

			doxisActor = actor;

			// A null actor makes this a new basket with an empty id; inited stays false so a later
			// call can still bind an actor.
			if (doxisActor == null) {
				setNew(true);
				wflNew = true;
				GUID = "";
			} else {
				// The flags are reset so a freshly bound basket counts as existing and clean, and
				// the session decides the workbasket type from the actor.
				GUID = "" + doxisActor.getId();

				setType(doxisActor.getType());
				setDeleted(false);
				setNew(false);
				setDirty(false);
				wflNew = false;
				wbType = wfSession.getWBTypeOfWFLActor(actor, doxisSession);
				inited = true;
			}
		} catch (FrameworkException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("init Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public boolean isAdministrator() throws BpmLineException {
		return administrator;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isNew() {
		return wbNew;
	}

	/**
	 * Returns false for a new basket, and for a context with unsaved edits so those edits are not
	 * replaced by stored values.
	 */
	private boolean loadPCC() throws BpmLineException {
		try {
			if (wflNew)
				return false;

			if (wfProcessCreationContext.isDirty())
				return false;

			// A definition already in the context means it was loaded before, so the attributes
			// are not read again.
			IWFProcessDefinition spPD = wfProcessCreationContext.getProcessDefinition();
			if (spPD != null)
				return true;

			// Both settings are stored as attributes of object type 2300 keyed by the actor id; a
			// missing definition attribute means there is no default context.
			String strId = wfSession.getObjAttribute(2300, doxisActor.getId(), "CCProcessDefinition", doxisSession);
			log.debug("loadPCC : strId" + strId);

			if (strId == null)
				return false;

			IWFProcessDefinitions spProcDefs = wfSession.getProcessDefinitions();
			IWFProcessDefinition spProcDef = spProcDefs.getItemByGUID(strId);

			// A stored GUID that no longer resolves to a definition is an error (627) rather than
			// an empty result.
			if (spProcDef == null)
				throw new BpmLineException(627, 99);

			wfProcessCreationContext.setProcessDefinition(spProcDef);
			strId = "";
			strId = wfSession.getObjAttribute(2300, doxisActor.getId(), "CCProcessStep", doxisSession);
			log.debug("loadPCC : strId" + strId);

			// The start step is optional, but when present it must be found among the steps of the
			// definition just set, otherwise error 627.
			if (strId != null) {
				IWFProcessSteps spProcSteps = spProcDef.getProcessSteps();
				IWFProcessStep spProcStep = spProcSteps.getItemByGUID(strId);

				if (spProcStep == null)
					throw new BpmLineException(627, 99);

				wfProcessCreationContext.setStartProcessStep(spProcStep);
			}

			// Marking the context clean records that it now matches the stored attributes.
			wfProcessCreationContext.setDirty(false);
			return true;
		} catch (FrameworkException e) {
			log.debug("loadPCC Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("loadPCC Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Discards local changes by refreshing the actor object from the server, then resetting
	 * persons, absence data and the creation context; new or deleted baskets are refused with 672
	 * or 637.
	 */
	public void rollback() throws BpmLineException {
		checkNew();
		checkDeleted();
		checkWflObj();
		try {
			User spUser;
			Actor spWflActor = doxisActor;
			int type = spWflActor.getType();
			// Only user (1) and work group (4) actors are refreshed, and the cast follows the type
			// code; other actor types skip the refresh but still get the resets below.
			switch (type) {
			case 1:
				spUser = (User) doxisActor;
				spUser.refresh();
				break;
			case 4:
				WorkGroup spGroup = (WorkGroup) doxisActor;
				spGroup.refresh();
				break;
			}
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		getWBDefGUID();
		wfPersons.rollback();
		if (absence != null) {
			absence.rollback();
		}
		// The context is cleared and marked clean so loadPCC's dirty check no longer blocks a
		// reload on the next getDefaultCreationContext.
		wfProcessCreationContext.clear();
		wfProcessCreationContext.setDirty(false);
		setDirty(false);
		setDeleted(false);
	}

	public void setAdministrator(boolean administrator) {
		this.administrator = administrator;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setNew(boolean wbNew) {
		this.wbNew = wbNew;
	}

	public void setParent(WFWorkBaskets wbs) {
		parent = wbs;
	}

	protected void setType(int type) {
		wflType = type;
	}

	/**
	 * Created on first use by any of the four absence methods below; commit and rollback skip it
	 * while it is null.
	 */
	private Absence absence;

	public boolean isAbsent() throws BpmLineException {
		if (absence == null) {
			absence = new Absence(this);
		}
		return absence.isAbsent();
	}

	public void markAbsent(boolean absent) throws BpmLineException {
		if (absence == null) {
			absence = new Absence(this);
		}
		absence.markAbsent(absent);
	}

	public IWFWorkBasket getAbsenceDeputy() throws BpmLineException {
		if (absence == null) {
			absence = new Absence(this);
		}
		return absence.getAbsenceDeputy();
	}

	public void setAbsenceDeputy(IWFWorkBasket deputy) throws BpmLineException {
		if (absence == null) {
			absence = new Absence(this);
		}
		absence.setAbsenceDeputy(deputy);
	}

	/**
	 * Refreshes the lock infos of this workbasket's actor.
	 * 
	 * @return <code>false</code> if there is no session or actor, otherwise the result of the session's refresh
	 * @throws BpmLineException
	 */
	public boolean refreshLockInfos() throws BpmLineException {

		if (wfSession == null) {
			return false;
		}
		if (doxisActor == null) {
			return false;
		}

		return wfSession.refreshLockInfos(doxisActor);
	}

	/*
	 * Search methods
	 */
	private String fromClause = "";
	private String whereClause = "";
	private String orderByClause = "";

	public String getFromClause() throws BpmLineException {
		return fromClause;
	}

	public String getOrderByClause() throws BpmLineException {
		return orderByClause;
	}

	public String getWhereClause() throws BpmLineException {
		return whereClause;
	}

	public void setFromClause(String fromClause) throws BpmLineException {
		this.fromClause = fromClause;
	}

	public void setOrderByClause(String orderByClause) throws BpmLineException {
		this.orderByClause = orderByClause;
	}

	public void setWhereClause(String whereClause) throws BpmLineException {
		this.whereClause = whereClause;
	}

	/**
	 * Returns if current WBC is fetched or not.
	 */
	public boolean isWBCFetched() {
		return wfWorkBasketContent != null;
	}

	/**
	 * @return Returns the parent.
	 */
	public WFWorkBaskets getParent() {
		return parent;
	}
}
