package com.sytavia.wfl.bpmline.api;

/**
 * Konstanten für den Typ eines Arbeitsvorrates.
 */
public interface EnumWBType
{
	/**
	 * Persönlicher Arbeitsvorrat.
	 */
	public static final int	wfWB_PERSONAL = 1;
	/**
	 * Fremder Arbeitsgruppen-Arbeitsvorrat mit Zugriff.
	 */
	public static final int	wfWB_FOREIGNWORKGROUP_WITH_ACCESS = 2;
	/**
	 * Fremder persönlicher Arbeitsvorrat mit Zugriff.
	 */
	public static final int	wfWB_FOREIGNPERSONAL_WITH_ACCESS = 4;
	/**
	 * Fremder Arbeitsgruppen-Arbeitsvorrat ohne Zugriff.
	 */
	public static final int	wfWB_FOREIGNWORKGROUP_WITH_NOACCESS = 8;
	/**
	 * Fremder persönlicher Arbeitsvorrat ohne Zugriff.
	 */
	public static final int	wfWB_FOREIGNPERSONAL_WITH_NOACCESS = 16;
}
