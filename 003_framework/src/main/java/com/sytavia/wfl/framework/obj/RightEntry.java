package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>RightEntry</code> is a helper class, which is used for construction of
 * a <code>Right</code> object.
 */
public class RightEntry extends Object {
	
	/**
	 * RightEntry ties one access type to a Right and has no database backing.
	 */
	private static final Log log = LogFactory.getLog(RightEntry.class);

	private Right  right		= null;
	/**
	 * Integer.MIN_VALUE means no access type set yet; expected values are DENIED, GRANTED or
	 * UNDEFINED.
	 */
	private int    accessType	= Integer.MIN_VALUE;

    /**
     * The access type depicted by this <code>Object</code> is explicitly denied
     *
     */
    public static final int DENIED		= 0;
    /**
     * The access type depicted by this <code>Object</code> is explicitly granted
     *
     */
    public static final int GRANTED		= 1;
    /**
     * The access type for this <code>Object</code> is explicitly undefined
     *
     */
    public static final int UNDEFINED	= 2;
                                              
    
	/**
	 * Construct a new <code>RightEntry</code> from scratch.
	 * <br>
	 * <i>HINT:</i> do not use!
	 * 
	 * @param session		The session
	 */
    public RightEntry(Session session) {
    	super(session);
    }
	

	/**
	 * Construct a new <code>RightEntry</code> from completely defined parameters.
	 * <br>
	 * HINT: do not use!
	 * 
	 * @param session		The session
	 * @param right			The right
	 * @param accessType	The access type
	 */
	public RightEntry(Session session, Right right, int accessType) {
		super(session);
		this.right = right;
		this.accessType = accessType;
		// State 3 marks the entry as complete, so the accessor does not try to load it.
		setState(3);
	}
	

	/**
	 * Construct initialize a new <code>RightEntry</code>.
	 * <br>
	 * <i>HINT:</i> do not use!
	 * 
	 * @param session		The session
	 * @param right			The right
	 * @param accessType	<b>[PLEASE note: char type allowed!]</b> Either
	 *				{@link RightEntry#DENIED},
	 *				{@link RightEntry#GRANTED},
	 *				or {@link RightEntry#UNDEFINED}
	 */
	RightEntry(Session session, Right right, char accessType) {
		// Character.getNumericValue turns the digit characters '0', '1', '2' into 0, 1, 2; a
		// non-digit gives -1, and letters give values from 10 up.
		this(session, right, Character.getNumericValue(accessType));
	}
	
	
	
	/*
	 * 
	 * BEGIN SYSTEM METHODS 
	 * 
	 * 
	 */
    /**
     * Please do not use - NO DATA BASE SUPPORT!
     * 
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    void getDB(final int key) throws FrameworkException, ApiException, ApiServerException {
		// Entries can only be built in memory, so a load attempt always throws.
		throwMethodNotImplemented("getDB");
    }

    
	/*
	 * 
	 * BEGIN CUSTOM METHODS 
	 * 
	 * 
	 */
	/**
	 * Returns a character representation of the access type which is defined
	 * within this <code>RightEntry</code>. The values that will be returned
	 * are:
	 * <ul>
	 * <li><code>{@link RightEntry#DENIED}</code></li>
	 * <li><code>{@link RightEntry#GRANTED}</code></li>
	 * <li><code>{@link RightEntry#UNDEFINED}</code></li>
	 * </ul>
	 * The delivered character contains the numeric value of the access type
	 * as a digit.
	 * @return	The access type
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	char getAccessTypeChar() throws FrameworkException, ApiServerException, ApiException {
		// forDigit is the inverse of the char constructor: 1 gives '1'. A value outside 0..9, such
		// as the unset MIN_VALUE, gives the null character.
		return Character.forDigit(getAccessType(), 10);
	}

	
	/*
	 * 
	 * BEGIN ACCESSOR METHODS 
	 * 
	 * 
	 */
	/**
	 * Returns the access type of this <code>RightEntry</code>. The values
	 * that will be returned are:
	 * <ul>
	 * <li><code>{@link RightEntry#DENIED}</code></li>
	 * <li><code>{@link RightEntry#GRANTED}</code></li>
	 * <li><code>{@link RightEntry#UNDEFINED}</code></li>
	 * </ul>
	 * @return	The access type
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public int getAccessType() throws ApiException, ApiServerException, FrameworkException {
		accessor(this.accessType);
		return this.accessType;
	}

	/**
	 * Returns the {@link Right} that is defined by this <code>RightEntry</code>.
	 * @return	The enclosing (encapsulating) {@link Right}s instance
	 */
	public Right getRight() {
		return this.right;
	}
	
	/*
	 * 
	 * BEGIN MUTATOR METHODS 
	 * 
	 * 
	 */
	/**
	 * Sets the access type of this right.
	 * @param accessType
	 * @throws FrameworkException
	 */
	public void setAccessType(int accessType) throws FrameworkException {
		mutator();
		this.accessType = accessType;
	}

	/**
	 * Sets the {@link Right} that is defined by this <code>RightEntry</code>.
	 * @param right
	 * @throws FrameworkException
	 */
	public void setRight(Right right) throws FrameworkException {
		mutator();
		this.right = right; 
	}

}
