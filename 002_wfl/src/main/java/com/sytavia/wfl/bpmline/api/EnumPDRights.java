package com.sytavia.wfl.bpmline.api;

/**
 * Konstanten f&uuml;r die Berechtigungen, die auf Prozessdefinitionen
 * gepr&uuml;ft werden k&ouml;nnen (Methode
 * IWFProcessDefinition.checkRights()).
 */
public interface EnumPDRights
{
	/**
	 * Recht auf Schl&uuml;ssel&auml;nderung.
	 */
	public static final int	rtPD_KeyChange = 0x00000001;
	/**
	 * Recht, einen Prozess anzulegen.
	 */
	public static final int	rtPD_CreatePI = 0x00000002;
	/**
	 * Recht, einen Prozess zu l&ouml;schen.
	 */
	public static final int	rtPD_DeletePI = 0x00000004;
	/**
	 * Recht, eine Dokumentreferenz anzulegen.
	 */
	public static final int	rtPD_CreateDocumentReferences = 0x00000008;
	/**
	 * Recht, eine Dokumentreferenz zu l&ouml;schen.
	 */
	public static final int	rtPD_DeleteDocumentReferences = 0x00000010;
	/**
	 * Recht, einen Prozess zu bearbeiten.
	 */
	public static final int	rtPD_Edit = 0x00000020;
	/**
	 * Recht, die Prozessklasse des Prozesses zu &auml;ndern.
	 */
	public static final int	rtPD_ChangePCC = 0x00000040;
}
