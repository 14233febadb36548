package com.sytavia.wfl.bpmlineimpl.cache;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Cache of PICacheObj entries, keyed by id.
 */
public class PICache extends ObjCache {

	/**
	 * Returns the cache entry for the given id, creating and registering a new
	 * one if none exists yet.
	 */
	public PICacheObj getPICacheObj(String id) throws BpmLineException {
		// A null id yields null and creates nothing.
		if (null != id) {
			Object obj = super.objMap.get(id);
			if (null == obj) {
				PICacheObj piCacheObj = new PICacheObj();
				// The new entry gets this cache as parent before being registered under the id.
				piCacheObj.setParent(this);
				this.add(id, piCacheObj);
				return piCacheObj;
			} else {
				// Assumes every value stored under an id is a PICacheObj; anything else added
				// through add fails here with a ClassCastException.
				return (PICacheObj) obj;
			}
		}
		return null;
	}
}
