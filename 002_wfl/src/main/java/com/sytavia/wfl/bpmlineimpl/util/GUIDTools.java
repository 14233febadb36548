package com.sytavia.wfl.bpmlineimpl.util;

import java.util.UUID;

/**
 * GUID Generator
 * 
 */
public class GUIDTools {
	/**
	 * Generates a random GUID from the Java util package
	 * <P>
	 * This is a 36 character unique string
	 * 
	 * @return The generated random GUID
	 */
	public static String generateRandomGUID() {
		UUID uuid = UUID.randomUUID();
		// The canonical text form is 36 characters, lower-case hex with hyphens.
		return uuid.toString();
	}
}
