package com.sytavia.wfl.framework.obj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Access rights to an {@link com.sytavia.wfl.framework.obj.Object}.
 * Objects of this class provide facilities to check the access rights
 * to an {@link com.sytavia.wfl.framework.obj.Object}.
 * <p>
 * The single access rights READ, WRITE, SEARCH, and DELETE can be tested individually.
 * </p> 
 */
public class AccessRights {
  private final static Log log = LogFactory.getLog(AccessRights.class);

  private static final int NULL_MASK   = 0; 
  /**
   * Each access type n from AccessRule maps to bit n-1, so READ=1 gives 1, WRITE=2 gives 2,
   * SEARCH=3 gives 4, and DELETE=4 gives 8. FULL is therefore 15.
   */
  private static final int READ_MASK   = 1 << (AccessRule.READ   - 1);
  private static final int WRITE_MASK  = 1 << (AccessRule.WRITE  - 1);
  private static final int SEARCH_MASK = 1 << (AccessRule.SEARCH - 1);
  private static final int DELETE_MASK = 1 << (AccessRule.DELETE - 1);

  /**
   * ALL_MASK is equal to NULL_MASK, which is 0, and not to the combination of all the rights.
   */
  private static final int ALL_MASK    = NULL_MASK;
  
  /** Indicates no access rights */
  public static final AccessRights NONE = new AccessRights(NULL_MASK);

  /** Indicates read-only access rights (read and search, but no write and no delete) */
  public static final AccessRights READ_ONLY = new AccessRights(READ_MASK | SEARCH_MASK);

  /** Indicates full access rights (read, write, search, and delete) */
  public static final AccessRights FULL = new AccessRights(READ_MASK | WRITE_MASK | SEARCH_MASK | DELETE_MASK);

  /** A bit combination of the masks for read, write, search, and delete access. */
  private int accessRightsValue = NULL_MASK;

  /** Contains one of the values {@link #CAN_DELETE_ALLOWED}, {@link #CAN_DELETE_DENIED} or {@link #CAN_DELETE_UNDEFINED}. */
  private int canDeleteStatus;

  /** Indicates that the server allows deleting the object. */
  public static final int CAN_DELETE_ALLOWED = 1;
  /** Indicates that the server denies deleting the object. */
  public static final int CAN_DELETE_DENIED = 0;
  /** Indicates that the server gave no information about deleting the object. */
  public static final int CAN_DELETE_UNDEFINED = -1;

  /** Creates access rights from a bit combination of access masks, with an undefined delete status. */
  AccessRights(int accessRightsValue) {
    this.accessRightsValue = accessRightsValue;
    this.canDeleteStatus = CAN_DELETE_UNDEFINED;
  }

  /**
   * Creates access rights from a bit combination of access masks and a delete status
   * ({@link #CAN_DELETE_ALLOWED}, {@link #CAN_DELETE_DENIED} or {@link #CAN_DELETE_UNDEFINED}).
   */
  AccessRights(int accessRightsValue, int canDeleteFlag) {
    this.accessRightsValue = accessRightsValue;
    this.canDeleteStatus = canDeleteFlag;
  }
  
  /**
   * The test succeeds if the given right is among the others. An access type outside READ..DELETE
   * throws IllegalArgumentException.
   */
  public boolean contains(final int accessType) {
    return (accessRightsValue & accessType2Mask(accessType)) != 0;
  }
  
  /**
   * Verifies whether read access rights are granted.
   * @return <tt>true</tt> if and only if read access rights are granted.
   */
  public boolean containsRead() {
    return (accessRightsValue & READ_MASK) != 0;
  }
  
  /**
   * Verifies whether read-only access rights are granted.
   * @return <tt>true</tt> if and only if read-only access rights are granted.
   */
  public boolean containsReadOnly() {
    // This is true only when read is the single right. READ_ONLY, which holds READ and SEARCH and
    // has the value 5, returns false here. isReadOnly instead checks for the absence of write and
    // delete.
    return accessRightsValue == READ_MASK;
  }
  
  /**
   * @return <tt>true</tt> if and only if write access rights are granted.
   */
  public boolean containsWrite() {
    return (accessRightsValue & WRITE_MASK) != 0;
  }
  
  /**
   * @return <tt>true</tt> if and only if search access rights are granted.
   */
  public boolean containsSearch() {
    return (accessRightsValue & SEARCH_MASK) != 0;
  }
  
  /**
   * @return <tt>true</tt> if and only if delete access rights are granted.
   */
  public boolean containsDelete() {
    return (accessRightsValue & DELETE_MASK) != 0;
  }
  
  /**
   * Verifies whether no access rights are granted, i.e. no document
   * could be accessed.
   * @return <tt>true</tt> if and only if no access rights are granted.
   */
  public boolean containsNone() {
    return accessRightsValue == NULL_MASK;
  }
  
  // true if neither write nor delete access is granted
  boolean isReadOnly() {
    // NONE is also read-only in this sense, because it grants neither write nor delete.
    return !(contains(AccessRule.WRITE) || contains(AccessRule.DELETE));
  }
  
  // returns the old single access type: write, read or 0 for none
  int toOldAccess() {
    // Write takes priority over read, so "rw" gives WRITE. SEARCH and DELETE alone give 0.
    return contains(AccessRule.WRITE) ? AccessRule.WRITE :
           contains(AccessRule.READ) ? AccessRule.READ : 0;
  }

  private int accessType2Mask(int accessType) {
    switch (accessType) {
    case AccessRule.READ:   return READ_MASK;
    case AccessRule.WRITE:  return WRITE_MASK;
    case AccessRule.SEARCH: return SEARCH_MASK;
    case AccessRule.DELETE: return DELETE_MASK;
    default: throw new IllegalArgumentException("illegal accessType " + accessType);
    } 
  }

  /** Indicates whether the server allows deleting the object.
   * @return true, if the value of the variable {@link #canDeleteStatus} is equal to 
   * {@link #CAN_DELETE_ALLOWED}.
   */
  public boolean isDeleteAllowedByServer() {
    return this.canDeleteStatus == CAN_DELETE_ALLOWED;
  }

  
  /** Indicates whether the server denies deleting the object.
   * @return true, if the value of the variable {@link #canDeleteStatus} is equal to 
   * {@link #CAN_DELETE_DENIED}.
   */
  public boolean isDeleteDeniedByServer() {
    return this.canDeleteStatus == CAN_DELETE_DENIED;
  }


  /**
   * This object compares equal to another access rights object if and only if
   * they contain the same access rights.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(final java.lang.Object obj) {
    if (!(obj instanceof AccessRights))
      return false;
    // canDeleteStatus is ignored, so rights that differ only in their server delete status are
    // equal. hashCode is not overridden to match this equals.
    return ((AccessRights)obj).accessRightsValue == accessRightsValue;
  }
  
  /**
   * Returns a display string of this object, e.g. "[rw]".
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("[");
    if (contains(AccessRule.READ))   sb.append('r');
    if (contains(AccessRule.WRITE))  sb.append('w');
    if (contains(AccessRule.SEARCH)) sb.append('s');
    if (contains(AccessRule.DELETE)) sb.append('d');
    // A value with no rights is shown as "[-]" rather than "[]".
    if (sb.length() == 1) sb.append('-');
    sb.append(']');
    return sb.toString();
  }
}
