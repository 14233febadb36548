package com.sytavia.wfl.framework.base;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * used internally for enumerating a indexed bag
 * 
 *
 */
public final class IndexedBagEnumeration implements Enumeration {
	@SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(IndexedBagEnumeration.class);
	private IndexedBag bag;
	private int count;

	/**
	 * Walks indices 0 to count()-1 of the bag.
	 */
	public IndexedBagEnumeration (IndexedBag bag) {
		this.bag = bag;
		count = 0;
	}

	public boolean hasMoreElements() {
		// count() is read on every call, so elements added during the walk are included. Empty
		// slots in that range come back as null.
		return count < bag.count();
	}

	public Object nextElement() {
		try {
			if (count < bag.count()) return bag.at (count++);
		} catch (IndexedBagException e) {
			throw new NoSuchElementException();
		}
		throw new NoSuchElementException();
	}
}
