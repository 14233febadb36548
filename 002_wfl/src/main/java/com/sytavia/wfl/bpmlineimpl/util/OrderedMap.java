/*
 * Keeps values in insertion order in a list while a map finds them by key. It can also snapshot
 * the list, and optionally the map, to roll back removals. Each removal stores a snapshot first,
 * so revertStatus restores the state before the most recent removal or explicit storeStatus call.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OrderedMap {
	private Vector objVect;
	private Map objMap;

	private Vector backupVect;
	private Map backupMap;

	boolean useBackupMap; // by default just backup the list, but not the map;

	public OrderedMap() {
		objVect = new Vector();
		objMap = new HashMap();

		backupVect = new Vector();
		backupMap = new HashMap();

		useBackupMap = false;
	}

	/**
	 * A key that is already present is rejected with false and nothing is stored, so the list and
	 * map stay the same size.
	 */
	public boolean add(Object key, Object value) {
		try {
			if (objMap.containsKey(key))
				return false;
			else {
				objVect.add(value);
				objMap.put(key, value);

				return true;
			}
		} catch (Exception e1) {
			BpmLineUtil.printStackTrace(e1);
			return false;
		}
	}

	public void clearStatus() {
		backupVect = new Vector();
		backupMap = new HashMap();
	}

	public Map getBackupMap() {
		return backupMap;
	}

	public Vector getBackupVector() {
		return backupVect;
	}

	public int getCount() {
		return objVect.size();
	}

	public Object getItem(long index) {
		if (index >= 0 && index < objVect.size()) {
			return objVect.elementAt((int) index);
		}
		return null;
	}

	public Object getItem(Object key) {
		return objMap.get(key);
	}

	public Map getObjectMap() {
		return objMap;
	}

	public Vector getObjectVector() {
		return objVect;
	}

	public boolean isUseBackupMap() {
		return useBackupMap;
	}

	public boolean modify(Object key, Object value) {
		// not done yet;
		return true;
	}

	public void removeAll() {
		storeStatus();
		objVect = new Vector();
		objMap = new HashMap();
	}

	public void removeByIndex(long index) {
		Object obj = getItem(index);
		if (obj != null) {

			storeStatus();

			if (objVect.removeElement(obj)) {
				Set keySet = objMap.keySet();
				Iterator iterator = keySet.iterator();
				while (iterator.hasNext()) {
					Object key = iterator.next();
					Object obj1 = objMap.get(key);
					if (obj1.equals(obj)) {
						objMap.remove(key);
						break;
					}
				}
			}
		}
	}

	public void removeByKey(Object key) {
		Object obj = getItem(key);

		if (obj != null)
			storeStatus();

		if (objVect.removeElement(obj))
			objMap.remove(key);
	}

	/**
	 * Without useBackupMap only the list is restored, and the map keeps its current entries. The
	 * backups are cleared afterwards, so a second revert without a new store empties the list.
	 */
	public void revertStatus() {
		objVect = new Vector(backupVect);
		if (useBackupMap)
			objMap = new HashMap(backupMap);

		backupVect = new Vector();
		backupMap = new HashMap();
	}

	public void setUseBackupMap(boolean useBackupMap) {
		this.useBackupMap = useBackupMap;
	}

	public void storeStatus() {
		backupVect = new Vector(objVect);
		if (useBackupMap)
			backupMap = new HashMap(objMap);
	}

	/**
	 * Only the map is rekeyed, because the list holds values alone. An absent old key changes
	 * nothing, and an entry already under the new key is overwritten.
	 */
	public void updateKey(String oldKey, String newKey) {
		Object obj = objMap.remove(oldKey);

		if (obj != null) {
			objMap.put(newKey, obj);
		}
	}
}
