package com.sytavia.wfl.framework.base;

/**
 * Debug levels of the {@link DebugPrintStream}, in ascending order: a stream set to a level
 * prints the output of that level and of every higher one; ALL prints everything, OFF nothing
 * but output given the level OFF itself.
 */
public final class Debug {

  /**
   * The values carry the order; a new level between two others needs a number between theirs.
   */
  public static final int ALL            = 0;
  public static final int COMPLETE_TRACE = 1;
  public static final int INFO           = 2;
  public static final int WARN           = 3;
  public static final int API_VALUES     = 4;
  public static final int API_CALLS_ONLY = 5;
  public static final int ERROR          = 6;
  public static final int OFF            = 7;
}
