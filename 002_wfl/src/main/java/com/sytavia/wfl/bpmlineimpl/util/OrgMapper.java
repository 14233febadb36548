/*
 * Maps ita organisation elements to doxis users and work groups using the bpm_organization table,
 * and answers lookups in both directions. init must run first: it clears the maps, loads the rows
 * for the current ita system and builds a doxis object for each. Users and work groups share the
 * persons map and are told apart by type on lookup. initPositions then loads ita users for the
 * mapped ids, and getReceiverWorkBasket uses the session's work baskets.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.IOrgaElement;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OrgMapper {
	private OrgHashMap persons;
	private OrgHashMap folders;
	private Session doxisSession;
	private ISession itaSession;
	private String strItaSystemId;
	private IDocumentServer itaSystem;
	// ita users of the mapped persons by ita id, loaded by initPositions
	private Map positions;
	private WFSession wfSession;

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * The session given here supplies the work baskets used by getReceiverWorkBasket.
	 */
	public OrgMapper(WFSession wfSession) {
		this.wfSession = wfSession;
	}

	/**
	 * Element type codes, compared against the ita type column after it is parsed as a double.
	 */
	private static final long etFolder = 65535L;
	private static final long etPerson = 4L;

	private void addFolder(String itaId, String doxisId, WorkGroup doxisWG) {

		log.debug("addFolder begins..");

		if (doxisWG == null)
			doxisWG = getDoxisWorkGroup(doxisId);
		if (doxisWG != null)
			persons.add(itaId, doxisId, doxisWG);
	};

	/**
	 * The user is built from the doxis id as an integer, so a non-numeric id leaves nothing added.
	 */
	private void addPerson(String itaId, String doxisId, User doxisUser) {

		log.debug("addPerson begins..");
		if (doxisUser == null)
			doxisUser = getDoxisUser(doxisId);
		if (doxisUser != null)
			persons.add(itaId, doxisId, doxisUser);
	};

	private void empty() {
		log.debug("empty begins..");
		persons = new OrgHashMap();
		folders = new OrgHashMap();
		positions = null;
	}

	public User findDoxisPerson(String itaId, String wflId) {

		log.debug("findDoxisPerson begins..");
		User doxisUser = null;
		doxisUser = persons.getDoxisUserByITA(itaId, wflId);
		return doxisUser;
	}

	public WorkGroup findDoxisWorkGroup(String itaId, String wflId) {

		log.debug("findDoxisWorkGroup begins..");
		WorkGroup doxisWorkGroup = null;
		doxisWorkGroup = persons.getDoxisWorkGroupByITA(itaId, wflId);
		return doxisWorkGroup;
	}

	/**
	 * Both this method and findITAPerson return the ita id mapped to a doxis id, or null.
	 */
	public String findDTFolder(String wflId) throws BpmLineException {
		log.debug("findDTFolder begins..");
		String strId = null;
		strId = persons.getITAIdByDoxisId(wflId);
		return strId;
	};

	public String findITAPerson(String wflId) throws BpmLineException {
		log.debug("findITAPerson begins..");
		String strId = null;
		strId = persons.getITAIdByDoxisId(wflId);
		return strId;
	};

	/**
	 * Returns null without calling the ita system when the system is unset or the mapped id is
	 * null or empty.
	 */
	public IUser findITAUser(String wflId) throws BpmLineException {
		log.debug("findITAPerson begins..");
		String strId = null;
		strId = persons.getITAIdByDoxisId(wflId);

		IUser user = null;

		if (itaSystem != null && strId != null && strId.compareTo("") != 0)
			user = itaSystem.getUser(itaSession, strId);
		return user;
	};

	/**
	 * Any failure, such as a non-numeric id, is logged and gives null.
	 */
	private User getDoxisUser(String doxisId) {

		log.debug("getDoxisUser begins...");

		try {
			int userId = Integer.parseInt(doxisId);
			User doxisUser = new User(doxisSession, userId);
			return doxisUser;
		} catch (Exception e) {
			log.debug("getDoxisUser Error : " + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			return null;
		}
	}

	private WorkGroup getDoxisWorkGroup(String doxisId) {
		log.debug("getDoxisWorkGroup begins...");

		try {
			int wgId = Integer.parseInt(doxisId);
			WorkGroup doxisWG = new WorkGroup(doxisSession, wgId);
			return doxisWG;
		} catch (Exception e) {
			log.debug("getDoxisWorkGroup Error : " + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			return null;
		}
	}

	/**
	 * Null for an id that initPositions has not loaded.
	 */
	public IOrgaElement getOrgaElement(String itaId) {
		log.debug("getOrgaElement begins..");
		if (positions == null)
			return null;
		return (IOrgaElement) positions.get(itaId);
	}

	/**
	 * The work basket of the doxis user or work group that the element's ita id is mapped to, or
	 * null.
	 */
	public IWFWorkBasket getReceiverWorkBasket(IOrgaElement participant)
			throws BpmLineException {
		log.debug("getReceiverWorkBasket begins..");
		String doxisId = persons.getDoxisIdByITA(participant.getID());
		if (doxisId == null)
			return null;
		return wfSession.getWorkBaskets().getItemByGUID(doxisId);
	}

	public IUser getITAUser(String strId) throws BpmLineException {
		log.debug("findITAPerson begins..");
		IUser user = null;

		if (itaSystem != null && strId != null && strId.compareTo("") != 0)
			user = itaSystem.getUser(itaSession, strId);
		return user;
	};

	/**
	 * Loads the ita users of the mapped ids once; init clears them.
	 */
	public void initPositions() throws BpmLineException {
		log.debug("initPositions begins..");
		// A non-null positions map means the load already ran; empty resets it to null so the next
		// call reloads. Ids whose ita user is not found are left out.
		if (positions != null)
			return;
		positions = new HashMap();
		Iterator it = persons.getITAIds().iterator();
		while (it.hasNext()) {
			String itaId = (String) it.next();
			IUser user = getITAUser(itaId);
			if (user != null)
				positions.put(itaId, user);
		}
	}

	/**
	 * The doxis system session runs the query. If reading the ita system id then fails, the maps
	 * have already been cleared and the error is wrapped with code 99.
	 */
	public void init(IDocumentServer itaSystem, ISession itaSession,
			Session doxisSession, Session doxisSystemSession)
			throws BpmLineException {

		log.debug("init begins..");
		this.itaSystem = itaSystem;
		this.doxisSession = doxisSession;
		this.itaSession = itaSession;
		Vector row;

		empty();

		String sqlQuery = "select id_doxis, id_ita, type_doxis, type_ita, mysystem from bpm_organization";

		Vector rows = BpmLineUtil.getSQLResult(doxisSystemSession, sqlQuery);
		try {
			strItaSystemId = itaSession.getSystem().getId();
		} catch (Exception exc) {
			log.debug("init Error:" + exc.getMessage());
			BpmLineUtil.printStackTrace(exc);
			throw new BpmLineException(99, 0, exc
					.getMessage(), exc);
		}

		int count = rows.size();

		if (count == 0)
			return;

		String itaId;
		String doxisId;

		double itaType;
		double doxisType;

		String storedId;

		for (int i = 0; i < count; i++) {
			row = (Vector) rows.elementAt(i);
			storedId = "";
			if (row != null) {
				storedId = (String) row.elementAt(4);

				// Rows for other ita systems are skipped, and all rows are skipped when the system
				// id is null.
				if (strItaSystemId != null
						&& storedId.compareTo(strItaSystemId) == 0) {
					itaId = (String) row.get(1);
					// Type strings are parsed as doubles, so "4" and "4.0" both give 4.0 and match
					// the person code 4. Types other than 4 and 65535 are ignored.
					itaType = (new Double((String) row.get(3))).doubleValue();

					doxisId = (String) row.get(0);
					doxisType = (new Double((String) row.get(2))).doubleValue();

					// the doxis type is parsed but not used to pick the
					// kind of element; only the ita type decides

					if (itaType == etPerson) {
						// Passing null makes addPerson build the user from the doxis id.
						addPerson(itaId, doxisId, null);
					} else if (itaType == etFolder) {
						addFolder(itaId, doxisId, null);
					}
				}
			}
		}
	};
}
