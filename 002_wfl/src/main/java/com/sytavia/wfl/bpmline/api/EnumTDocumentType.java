package com.sytavia.wfl.bpmline.api;

/**
 * Konstanten f&uuml;r den Dokumenttyp, mit dem festgelegt wird, wonach eine
 * Dokumentabfrage suchen soll.
 */
public interface EnumTDocumentType
{
	/**
	 * Durchsucht die Dokumentenablage nach elektronischen Dokumenten.
	 */
	public static final int	ItaDocument = 1;
	/**
	 * Durchsucht die Datenbank nach Referenzen.
	 */
	public static final int	Reference = 2;
	/**
	 * Durchsucht die Datenbank nach Prozessinstanzen.
	 */
	public static final int	BPMProcessInstance = 3;
	/**
	 * Durchsucht die Datenbank nach Arbeitsaufträgen.
	 */
	public static final int	BPMWorkItem = 4;
	/**
	 * Durchsucht die Datenbank nach Dokumentreferenzen.
	 */
	public static final int	BPMDocumentReference = 5;
}
