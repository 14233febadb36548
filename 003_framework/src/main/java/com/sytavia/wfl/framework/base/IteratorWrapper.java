package com.sytavia.wfl.framework.base;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This implementation of the java.util.Iterator interface
 * can be used to create a more elegant "thin" iteration-wrapper
 * around some other iterator.
 * 
 */
@SuppressWarnings("rawtypes")
public class IteratorWrapper 
  implements Iterator {
  @SuppressWarnings({ "unused" })
  private static final Log log = LogFactory.getLog(IteratorWrapper.class);
  
  /**
   * Every call is passed straight to this iterator. A null here fails on the first call.
   */
  private Iterator orig;
// Constructor
  public IteratorWrapper(Iterator orig) {
    this.orig = orig;
  }

// methods implemented from java.util.Iterator
  public boolean hasNext() { return(this.orig.hasNext()); }
  public Object next()  { return(this.orig.next()); }
  /**
   * Removes from the wrapped iterator's collection; its exceptions pass through unchanged.
   */
  public void remove() { this.orig.remove(); }
}
