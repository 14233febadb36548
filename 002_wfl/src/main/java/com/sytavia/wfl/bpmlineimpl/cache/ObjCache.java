/*
 * Stores objects in a HashMap keyed by string id. A null id is ignored by add and delete and gives
 * null from get, and getObjMap returns the backing map itself.
 */
package com.sytavia.wfl.bpmlineimpl.cache;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjCache {

	protected Map 		
	objMap = new HashMap();
	protected Logger 	
	log = Logger.getLogger(getClass());

	public Object get(String id) throws BpmLineException {
		if(id!=null)
			return objMap.get(id);
		return null;
	}

	public void add(String id, Object obj) throws BpmLineException {
		if (id != null) {
			objMap.put(id,obj);
		}

	}

	public void delete(String id) throws BpmLineException {
		if (id != null) {
			objMap.remove(id);
		}
	}

	public Map getObjMap() {
		return objMap;
	}
}
