package com.sytavia.wfl.framework.base;

import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * class for agregating and indexing different elements
 * 
 */
public class IndexedBag {
  @SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(IndexedBag.class);
  /**
   * elementCount counts stored elements; elements is the capacity and always equals
   * content.length.
   */
  private int elementCount = 0;
  private int elements = 0;
  private Object[] content;	


	/**
	 * default constructor, creates an indexed bag for 33 elements
	 */
  public IndexedBag () {
		elements = 33;
		elementCount = 0;
		content = new Object[elements];
	}

	/**
	 * creates an indexed bag for x elements
	 * @param elements number of elements 
	 */
  public IndexedBag (int elements) {
		this.elements = elements;
		elementCount = 0;
		content = new Object[this.elements];
	}

	/**
	 * insert an object into the first free slot of the bag
	 * @param obj to be inserted
	 */
	public void insert (Object obj) {
		int i;
		// Scans for the first null slot. When none is free, capacity doubles and i, the old
		// capacity, is the first new slot. A full bag of 33 grows to 66 and stores at index 33.
		for (i = 0; i < elements && content[i] != null;  i++);
		if (i >= elements) extend();
		content[i] = obj;
		elementCount++;
	}

	/**
	 * add an object to end of bag
	 * @param obj to be inserted
	 */
	public void add (Object obj) {
		// Appends at the first free slot from index elementCount on and doubles capacity when none is left.
		int i = elementCount;
		while (i < elements && content[i] != null) i++;
		if (i >= elements) extend();
		content[i] = obj;
		elementCount++;
	}

	/**
	 * insert object at position
	 * @param obj object
	 * @param index position
	 */
	public void insertAt (Object obj, int index) {
		// An index past the end grows the array to exactly index+1; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (index >= elements) extend (index+1);
		if (content[index] == null) elementCount++;
		content[index] = obj;
	}

	/**
	 * retrieve element at given index
	 * @param index
	 * @return element stored at index, may be null
	 * @throws IndexedBagException if index is beyond the bag size
	 */
	public Object at (int index) throws IndexedBagException {
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
		if (index >= elements) throw new IndexedBagException ();
		return content[index];
	}

	/**
	 * count of stored elements
	 * @return int count
	 */
	public int count () {
		return elementCount;
	}

	/**
	 * size of field
	 * @return int size
	 */
	public int size () {
		return elements;
	}

	/**
	 * returns an enumeration of all stored elements
	 * @return Enumeration
	 */
	public Enumeration enumElements () {
		return new IndexedBagEnumeration (this);
	}

	/**
	 * private method for extending bag size
	 */
	private void extend () {
		// A bag created with capacity 0 doubles to 0 again.
		extend (2 * elements);
	}

	/**
	 * private method for extending  bag size
	 * @param newSize
	 */
	private void extend (int newSize) {
		Object[] tmpContent = new Object[newSize];
		System.arraycopy (content, 0, tmpContent, 0, content.length);
		content = tmpContent;
		elements = newSize;
	}
}
