package com.sytavia.wfl.bpmline.api;

/**
 * Konstanten f&uuml;r die Berechtigungen, die auf einer Sitzung
 * (IWFSession.checkRights()) gepr&uuml;ft werden k&ouml;nnen.
 */
public interface EnumSysRights
{
	/**
	 * Recht auf Bearbeitung der WFlow-Metadaten.
	 */
	public static final int	rtSYS_Metadata = 0x00000001;
	/**
	 * Recht auf Bearbeitung von Vorratslisten und Arbeitsvorr&auml;ten.
	 */
	public static final int	rtSYS_Baskets = 0x00000002;
	/**
	 * Recht auf Abfrage von Prozessinstanzen.
	 */
	public static final int	rtSYS_QueryPI = 0x00000004;
	/**
	 * Berechtigung zum Anlegen von pers&ouml;nlichen Arbeitsvorr&auml;ten.
	 */
	public static final int	rtSYS_CreatePersonalWB = 0x00000008;
	/**
	 * Berechtigung zum Anlegen von Arbeitsvorratsdefinitionen.
	 */
	public static final int	rtSYS_CreateWfWBDef = 0x00000010;
	/**
	 * Berechtigung zum Anlegen von Arbeitsvorratsansichten.
	 */
	public static final int	rtSYS_CreateWfWBViewDef = 0x00000020;
	/**
	 * Berechtigung zum Anlegen von Prozessdefinitionen.
	 */
	public static final int	rtSYS_CreateWfProcDef = 0x00000040;
	/**
	 * Berechtigung zum Anlegen von Prozessabfragen.
	 */
	public static final int	rtSYS_CreateWfQueryClass = 0x00000080;
	/**
	 * Berechtigung zum Anlegen von Ergebnislisten.
	 */
	public static final int	rtSYS_CreateWfResultDlgDef = 0x00000100;
	/**
	 * Berechtigung zum Anlegen von Listen zum Anzeigen und Zuordnen von
	 * Dokumentenreferenzen.
	 */
	public static final int	rtSYS_CreateWfDocRefListDef = 0x00000200;
	/**
	 * Berechtigung zum Anlegen von Prozessinstanzansichten.
	 */
	public static final int	rtSYS_CreateWfPIViewDef = 0x00000400;
}
