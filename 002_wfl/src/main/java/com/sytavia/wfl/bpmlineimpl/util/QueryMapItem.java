package com.sytavia.wfl.bpmlineimpl.util;

/**
 * One row of the bpm_querymap table: a FROM-clause fragment and the condition that joins it.
 */
public class QueryMapItem
{
	/**
	 * Both fields stay null until set, and neither setter checks or changes its value.
	 */
	private String value;
	private String condition;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}
}
