/*
 * Organisation element type codes, each a distinct power of two from 1 to 32.
 */
package com.sytavia.wfl.bpmlineimpl.util;

public interface EnumOrgElementType {
	public static final int etUnit = 1;
	public static final int etRole = 2;
	public static final int etPerson = 4;
	public static final int etWfRoutingPattern = 8;
	public static final int etWfReceiverFunction = 16;
	public static final int etWfWorkBasket = 32;
}
