/*
 * Holds a confidentiality level as an integer step with a text description; both are set once in
 * the constructor and only read afterwards.
 */
package com.sytavia.wfl.framework.obj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Diese Klasse verwaltet ein Vertraulichkeitsgrad
 * mit Stufe und Beschreibung.
 *
 */

public class ConfidentialLevel
{
    private static final Log log = LogFactory.getLog(ConfidentialLevel.class);
	private int level = 0;
	private String description = "";

	
	/**
	 * Values are stored as given, unchecked.
	 */
	public ConfidentialLevel(int level, String desc)
	{
		this.level = level;
		this.description = desc;
	}
	
	
	public int getLevel()
	{
		return this.level;
	}

	
	public String getDescription()
	{
		return this.description;
	}

}
