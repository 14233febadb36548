/*
 * Lock type codes, each a distinct power of two, so several fit in one int by bitwise or; for
 * example LT_DOCMETADATA | LT_DOCFILE is 384.
 */
package com.sytavia.wfl.bpmlineimpl.util;

public class EnumMyLockType {
	public static final int LT_WIWHOLE = 1;
	public static final int LT_WIREAD = 2;
	public static final int LT_PIPROCINSTWHOLE = 4;
	public static final int LT_PIPROCINSTMETADATA = 8;
	public static final int LT_PIPROCINSTREFERENCES = 16;
	public static final int LT_PIPROCINSTACCESSRULES = 32;
	public static final int LT_PIPROCINSTPRIVILEGES = 64;
	public static final int LT_DOCMETADATA = 128;
	public static final int LT_DOCFILE = 256;
	public static final int LT_DOCWHOLE = 512;
	public static final int LT_DOCACCESSRULES = 1024;
	public static final int LT_DOCREFERENCES = 2048;
}
