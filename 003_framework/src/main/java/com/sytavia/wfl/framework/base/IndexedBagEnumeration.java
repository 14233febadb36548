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
	 * Walks the slots of the bag and yields the stored elements, skipping empty slots.
	 */
	public IndexedBagEnumeration (IndexedBag bag) {
		this.bag = bag;
		count = 0;
	}

	public boolean hasMoreElements() {
		// size() is read on every call, so elements added during the walk are included.
		try {
			while (count < bag.size() && bag.at (count) == null) count++;
		} catch (IndexedBagException e) {
			throw new NoSuchElementException();
		}
		return count < bag.size();
	}

	public Object nextElement() {
		try {
			if (hasMoreElements()) return bag.at (count++);
		} catch (IndexedBagException e) {
			throw new NoSuchElementException();
		}
		throw new NoSuchElementException();
	}
}
