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
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for defining profiles.
 * <p>
 * Profiles are a grouping of rights. A profile holds either function rights or object rights.
 *
 * @see Right
 */
public class Profile extends WriteableObject {
	private static final Log log =
		LogFactory.getLog(Profile.class);

	private String name = null;
	private String description = null;
	private String internalBitStr = null;
	private String externalBitStr = null;
	private boolean isObjectProfile = false;

	private List rightEntries = new ArrayList();

	private static final int PROFILE_SEARCH = 6040;
	private static final int PROFILE_ADD = 6041;
	private static final int PROFILE_DELETE = 6042;
	private static final int PROFILE_UPDATE = 6043;

	private static final int UNNAMED = -1;
	private static final int PROFILE_ID = 1;
	private static final int STATEMENT = 2;
	private static final int NAME = 3;
	private static final int DESCRIPTION = 4;
	private static final int INTERNAL_BIT_STRING = 5;
	private static final int EXTERNAL_BIT_STRING = 6;
	private static final int IS_OBJECT_PROFILE = 7;
	private static final int RECEIVE = 8;
	private static final int STATE = 9;

	// class definitions

	static {
		List snd;
		List rcv;
		ApiDefinition def;

		// Profile search
		snd = new ArrayList();
		snd.add(new ApiSlot(RECEIVE, "1", 3, false));
		snd.add(new ApiSlot(STATEMENT, null, 1, false));
		List _snd = new ArrayList();
		_snd.add(new ApiBlock(-1, 1, '\0', snd));

		List _rcv = new ArrayList();
		rcv = new ArrayList();
		rcv.add(new ApiSlot(PROFILE_ID, null, 3, false));
		rcv.add(new ApiSlot(NAME, null, 1, false));
		rcv.add(new ApiSlot(DESCRIPTION, null, 1, false));
		rcv.add(new ApiSlot(INTERNAL_BIT_STRING, null, 1, false));
		rcv.add(new ApiSlot(EXTERNAL_BIT_STRING, null, 1, false));
		rcv.add(new ApiSlot(IS_OBJECT_PROFILE, null, 3, false));
		rcv.add(new ApiSlot(STATE, null, 3,"\r\n", false));
		_rcv.add(new ApiBlock(-1, 0, '\0', rcv));

		def = new ApiDefinition(2,
				 "Profile", PROFILE_SEARCH, false, _snd, _rcv);
		addDefinition(def);

		// Profile delete
		snd = new ArrayList();
		snd.add(new ApiSlot(PROFILE_ID, null, 3, false));
		rcv = new ArrayList();
		def = new ApiDefinition(2,
				 "Profile", PROFILE_DELETE, snd, rcv);
		addDefinition(def);

		// Profile add
		snd = new ArrayList();
		snd.add(new ApiSlot(NAME, null, 1, false));
		snd.add(new ApiSlot(DESCRIPTION, null, 1, false));
		snd.add(new ApiSlot(INTERNAL_BIT_STRING, null, 1, false));
		snd.add(new ApiSlot(EXTERNAL_BIT_STRING, null, 1, false));
		snd.add(new ApiSlot(IS_OBJECT_PROFILE, null, 3,false));

		rcv = new ArrayList();
		rcv.add(new ApiSlot(PROFILE_ID, null, 3, false));
		def = new ApiDefinition(2,
				 "Profile", PROFILE_ADD, snd, rcv);
		addDefinition(def);

		// Profile update
		snd = new ArrayList();
		snd.add(new ApiSlot(PROFILE_ID, null, 3, false));
		snd.add(new ApiSlot(NAME, null, 1, false));
		snd.add(new ApiSlot(DESCRIPTION, null, 1, false));
		snd.add(new ApiSlot(INTERNAL_BIT_STRING, null, 1, false));
		snd.add(new ApiSlot(EXTERNAL_BIT_STRING, null, 1, false));
		rcv = new ArrayList();
		def = new ApiDefinition(2,
				 "Profile", PROFILE_UPDATE, snd, rcv);
		addDefinition(def);
	}

	// constructors

	/**
	 * Constructor.
	 *
	 * @param session Session object this object is coupled to.
	 */
	public Profile(Session session) {
		super(session);
	}

	/**
	 * Constructor.
	 *
	 * @param session Session object this object is coupled to.
	 * @param profileId define the ID of the object.
	 */
	public Profile(Session session, int profileId) {
		super(session);
		setId(profileId);
	}

	// builds the right entries from the given bit strings
	Profile(Session session, int profileId,
		String name, String description, boolean isObjectProfile,
		String internalBitStr, String externalBitStr)
		throws ApiException, ApiServerException, FrameworkException {
		super(session);
		setId(profileId);
		this.name = name;
		this.description = description;
		this.internalBitStr = internalBitStr;
		this.externalBitStr = externalBitStr;
		this.isObjectProfile = isObjectProfile;

		Enumeration enumCurrentRights = session.enumCurrentRights();
		while (enumCurrentRights.hasMoreElements()) {
			Right right = (Right) enumCurrentRights.nextElement();
			if (!isObjectProfile() &&
				right.isFunctionRight()) {
				char accessType = ' ';
				if (right.isInternal()) {
					accessType = internalBitStr.charAt(right.
						getFunctionRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				} else {
					accessType = externalBitStr.charAt(right.
						getFunctionRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				}
			} else if (isObjectProfile() &&
					   right.isObjectRight()) {
				char accessType = ' ';
				if (right.isInternal()) {
					accessType = internalBitStr.charAt(right.
						getObjectRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				} else {
					accessType = externalBitStr.charAt(right.
						getObjectRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				}
			}
		}
		setState(3);
	}

	// database accessor methods

	/**
	 * Retrieve database object.
	 * To be used internally only.
	 *
	 * @param profileId Object ID.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	@Override
	void getDB(int profileId) throws ApiException, ApiServerException, FrameworkException {

		ApiFunction  fun = new ApiFunction(getSession().getApiSystemSave(), "Profile", PROFILE_SEARCH);
		ApiRecord    rec = fun.getRecordDefinition();

		rec.addValue(STATEMENT,"ID = " + Integer.toString(getId()));
		fun.addRecord(rec);
		ApiResult res = execute(fun);

		if (res == null) {
			throwInvalidObjectId();
		}
		ApiRecordSet rs = res.getRecordSet(-1);
		Enumeration enumR = rs.enumRecords();
		rec = (ApiRecord) enumR.nextElement();

		if (isUpdatePending()) {
			if (name == null)
				name = rec.getValue(NAME).asString();
			if (description == null)
				description = rec.getValue(DESCRIPTION).asString();
			if (internalBitStr == null)
				internalBitStr = rec.getValue(INTERNAL_BIT_STRING).asString();
			if (externalBitStr == null)
				externalBitStr = rec.getValue(EXTERNAL_BIT_STRING).asString();
		} else {
			name = rec.getValue(NAME).asString();
			description = rec.getValue(DESCRIPTION).asString();
			internalBitStr = rec.getValue(INTERNAL_BIT_STRING).asString();
			externalBitStr = rec.getValue(EXTERNAL_BIT_STRING).asString();
		}
		isObjectProfile = rec.getValue(IS_OBJECT_PROFILE).asInt() == 1 ? true : false;

		// Entries set while an update is pending are kept; the stored ones fill in the other rights.
		if (!isUpdatePending())
			rightEntries.clear();
		List presetRights = new ArrayList();
		for (int i = 0; i < rightEntries.size(); i++)
			presetRights.add(((RightEntry) rightEntries.get(i)).getRight().getUId());
		Enumeration enumCurrentRights = getSession().enumCurrentRights();
		while (enumCurrentRights.hasMoreElements()) {
			Right right = (Right) enumCurrentRights.nextElement();
			if (presetRights.contains(right.getUId()))
				continue;
			if (!isObjectProfile() &&
				right.isFunctionRight()) {
				char accessType = ' ';
				if (right.isInternal()) {
					accessType = internalBitStr.charAt(right.
						getFunctionRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				} else {
					accessType = externalBitStr.charAt(right.
						getFunctionRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				}
			} else if (isObjectProfile() &&
					   right.isObjectRight()) {
				char accessType = ' ';
				if (right.isInternal()) {
					accessType = internalBitStr.charAt(right.
						getObjectRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				} else {
					accessType = externalBitStr.charAt(right.
						getObjectRightPosition() - 1);
					RightEntry rightEntry = new RightEntry(getSession(), right,
						accessType);
					rightEntries.add(rightEntry);
				}
			}
		}
		setId(rec.getValue(PROFILE_ID).asInt());
		setIState(0);
		setState(3);
	}

	// make up bit strings

	/**
	 * Calculate bit strings necessary for function calls.
	 *
	 * @throws ApiException Argument errors.
	 * @throws ApiServerException Serious server problem.
	 * @throws FrameworkException Internal error.
	 */
	private void prepareRightBitStrings() throws ApiException, ApiServerException, FrameworkException {

		int intern = 0;
		int extern = 0;

		if (rightEntries == null)
			return;

		Enumeration enumCurrentRights = getSession().enumCurrentRights();
		while (enumCurrentRights.hasMoreElements()) {
			Right right = (Right) enumCurrentRights.nextElement();
			if ((!isObjectProfile() && right.isFunctionRight()) ||
				(isObjectProfile() && right.isObjectRight())) {
				if (right.isInternal())
					intern++;
				else
					extern++;
			}
		}

		// make up access strings filled with the default access type
		StringBuffer internBitStr = new StringBuffer(intern);
		StringBuffer externBitStr = new StringBuffer(extern);
		for (int i = 0; i < intern; i++)
			internBitStr.append('\u0002');
		for (int i = 0; i < extern; i++)
			externBitStr.append('\u0002');

		Enumeration enumRightEntries = Collections.enumeration(rightEntries);
		while (enumRightEntries.hasMoreElements()) {
			RightEntry rightEntry = (RightEntry) enumRightEntries.nextElement();
			Right right = rightEntry.getRight();
			char accessType = rightEntry.getAccessTypeChar();

			if (!isObjectProfile() &&
				right.isFunctionRight()) {
				if (right.isInternal()) {
					internBitStr.setCharAt(right.
						getFunctionRightPosition() - 1, accessType);
				} else {
					externBitStr.setCharAt(right.
						getFunctionRightPosition() - 1, accessType);
				}
			} else if (isObjectProfile() &&
					   right.isObjectRight()) {
				if (right.isInternal()) {
					internBitStr.setCharAt(right.
						getObjectRightPosition() - 1, accessType);
				} else {
					externBitStr.setCharAt(right.
						getObjectRightPosition() - 1, accessType);
				}
			}

		}
		internalBitStr = new String(internBitStr);
		externalBitStr = new String(externBitStr);
	}

	/**
	 * Create this object in database.
	 * To be used internally only.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException {

		if (name == null) {
			throw new ApiException(107, "name is required!");
		}

		if ( rightEntries.size() <= 0 ) {
			throw new ApiException(107, "minimum one right entry is required!");
		}

		ApiFunction  fun = new ApiFunction(getSession().getApiSystemSave(), "Profile", PROFILE_ADD);
		ApiRecord    rec = fun.getRecordDefinition();

		rec.addValue(NAME,name);
		rec.addValue(DESCRIPTION,description);
		rec.addValue(IS_OBJECT_PROFILE, isObjectProfile ? 1 : 0);
		prepareRightBitStrings();
		rec.addValue(INTERNAL_BIT_STRING,internalBitStr);
		rec.addValue(EXTERNAL_BIT_STRING,externalBitStr);
		fun.addRecord(rec);
		ApiResult res = execute(fun);

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			setId(rec.getValue(PROFILE_ID).asInt());
			setIState(0);
		}
	}

	/**
	 * Update this object in database.
	 * To be used internally only.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException {

		ApiFunction fun;
		ApiRecord rec;

		fun = new ApiFunction(getSession().getApiSystemSave(), "Profile", PROFILE_UPDATE);
		rec = fun.getRecordDefinition();
		rec.addValue(PROFILE_ID, getId());
		rec.addValue(NAME,name);
		rec.addValue(DESCRIPTION,description);
		prepareRightBitStrings();
		rec.addValue(INTERNAL_BIT_STRING,internalBitStr);
		rec.addValue(EXTERNAL_BIT_STRING,externalBitStr);
		fun.addRecord(rec);

		execute(fun);
	}

	/**
	 * Delete this object in database.
	 * To be used internally only.
	 *
	 * @return boolean true if deletion was successful.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {

		ApiFunction fun;
		ApiRecord rec;

		fun = new ApiFunction(getSession().getApiSystemSave(), "Profile", PROFILE_DELETE);
		rec = fun.getRecordDefinition();
		rec.addValue(PROFILE_ID, getId());
		fun.addRecord(rec);

		execute(fun);

		name = null;
		description = null;
		internalBitStr = null;
		externalBitStr = null;
		isObjectProfile = false;
		rightEntries = null;
		rightEntries = new ArrayList();

		setId(Integer.MIN_VALUE);
		setIState(2);

		return(true);
	}

	/**
	 * Revert a delete flag in database.
	 * To be used internally only.
	 *
	 * @throws FrameworkException internal error.
	 */
	@Override
	void undeleteDB() throws FrameworkException {
		throwMethodNotImplemented("undeleteDB()");
	}

	// accessor methods

	/**
	 * Get the name of the profile.
	 * @return String name.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	public String getName() throws ApiException, ApiServerException, FrameworkException {
		accessor(name);
		return name;
	}

	/**
	 * Set the name of the profile.
	 *
	 * @param name String.
	 *
	 * @throws FrameworkException internal error.
	 */
	public void setName(String name) throws FrameworkException {
		mutator();
		this.name = name;
	}

	/**
	 * Get description of the profile.
	 * @return String description
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	public String getDescription() throws ApiException, ApiServerException, FrameworkException {
		accessor(description);
		return(description);
	}

	/**
	 * Set description of the profile.
	 *
	 * @param description Textual description of the profile.
	 *
	 * @throws FrameworkException internal error.
	 */
	public void setDescription(String description) throws FrameworkException {
		mutator();
		this.description = description;
	}

	/**
	 * Whether this profile is defined as an object profile.
	 * @return boolean isObjectProfile
	 */
	public boolean isObjectProfile() {
		return(this.isObjectProfile);
	}

	/**
	 * Use this method to mark this profile as an object profile.
	 *
	 * @param isObjectProfile Boolean representing if the profile is an object profile.
	 *
	 * @throws FrameworkException internal error.
	 */
	public void setObjectProfile(boolean isObjectProfile) throws FrameworkException {
		mutator();
		this.isObjectProfile = isObjectProfile;
	}

	/**
	 * Add right entries to this profile.
	 * A right entry is a tupel of right object and access type.
	 *
	 * @param rightEntries Enumeration of rights entries.
	 *
	 * @throws FrameworkException internal error.
	 */
	public void setRightEntries(Enumeration rightEntries) throws FrameworkException {
		RightEntry rightEntry = null;
		while (rightEntries.hasMoreElements()) {
			rightEntry = (RightEntry)rightEntries.nextElement();
			this.rightEntries.add(rightEntry);
		}
	}

	/**
	 * List all rights for this profile.
	 * RightsEntries are a pair of a right object and an access type.
	 *
	 * @return Enumeration of right entries
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	public Enumeration enumRightEntries() throws FrameworkException, ApiException, ApiServerException {
		return Collections.enumeration(rightEntries);
	}

	/**
	 * get the standard string represenation.
	 * @return name of class plus ID
	 */
	@Override
	public String toString() {
		try {
			return (getClass().getName() + "-" + getId());
		} catch (Exception ex) {
			return (getClass().getName() + '@' + Integer.toHexString(hashCode()));
		}
	}
}
