/*
 * Maps ita ids to doxis ids and back, and maps doxis ids to the user or work group object they
 * denote. The typed getters follow ita id to doxis id to object. They return null when any step
 * misses or the object is of the other kind.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OrgHashMap {
	private Map doxisObjMap;
	private Map i2wMap;
	private Map w2iMap;

	public OrgHashMap() {
		i2wMap = new HashMap();
		w2iMap = new HashMap();

		doxisObjMap = new HashMap();
	}

	/**
	 * Null ids are ignored. A repeated ita id replaces the forward entry but leaves any older
	 * reverse entry in place.
	 */
	public void add(String itaId, String doxisId, User doxisUser) {
		if (itaId == null || doxisId == null)
			return;

		i2wMap.put(itaId, doxisId);
		w2iMap.put(doxisId, itaId);

		doxisObjMap.put(doxisId, doxisUser);
	}

	public void add(String itaId, String doxisId, WorkGroup doxisUser) {
		if (itaId == null || doxisId == null)
			return;

		i2wMap.put(itaId, doxisId);
		w2iMap.put(doxisId, itaId);

		doxisObjMap.put(doxisId, doxisUser);
	}

	/**
	 * The wflId argument is not read; the lookup uses the ita id alone.
	 */
	public User getDoxisUserByITA(String itaId, String wflId) {
		User doxisUser = null;
		Object obj;
		String doxisId = null;

		obj = i2wMap.get(itaId);
		if (obj != null) {
			doxisId = (String) obj;
		}

		if (doxisId != null) {
			obj = doxisObjMap.get(doxisId);
		}

		if (obj != null) {
			if (obj instanceof User)
				doxisUser = (User) obj;
		}

		return doxisUser;
	}

	public WorkGroup getDoxisWorkGroupByITA(String itaId, String wflId) {
		WorkGroup doxisWG = null;
		Object obj;
		String doxisId = null;

		obj = i2wMap.get(itaId);
		if (obj != null) {
			doxisId = (String) obj;
		}

		if (doxisId != null) {
			obj = doxisObjMap.get(doxisId);
		}

		if (obj != null) {
			if (obj instanceof WorkGroup)
				doxisWG = (WorkGroup) obj;
		}

		return doxisWG;
	}

	public String getDoxisIdByITA(String itaId) {
		return (String) i2wMap.get(itaId);
	}

	/**
	 * Returns the map's live key set, so later adds show up in it.
	 */
	public Set getITAIds() {
		return i2wMap.keySet();
	}

	public String getITAIdByDoxisId(String wflId) {
		String itaId = null;
		Object obj;

		obj = w2iMap.get(wflId);
		if (obj != null) {
			itaId = (String) obj;
		}
		return itaId;
	}
}
