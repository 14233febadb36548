package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Data definition of one descriptor field with commit and rollback semantics; read-only
 * definitions may reject setters, so check isReadOnly before changing operators. Changes stay
 * local and show up in isDirty until commit writes them or rollback discards them.
 */
public interface IWFDescriptorDefinition
{
	/**
	 * Speichert die Datendefinition.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void commit() throws BpmLineException;

	/**
	 * Liefert die Zugriffsart.
	 * 
	 * @return Zugriffsart.
	 * @exception BpmLineException
	 */
	public abstract int getAccessMode() throws BpmLineException;

	/**
	 * Liefert die Datenart.
	 * 
	 * @return Datenart.
	 * @exception BpmLineException
	 */
	public abstract int getDescriptorType() throws BpmLineException;

	/**
	 * Liefert die Abfrageart.
	 * 
	 * @return Abfrageart.
	 * @exception BpmLineException
	 */
	public abstract int getFetchMode() throws BpmLineException;

	/**
	 * Liefert die Feldlänge.
	 * 
	 * @return Feldlänge.
	 * @exception BpmLineException
	 */
	public abstract int getLength() throws BpmLineException;

	/**
	 * Liefert die eindeutige GUID des Objekts.
	 * 
	 * @return GUID
	 * @exception BpmLineException
	 */
	public abstract String getGUID() throws BpmLineException;

	/**
	 * Liefert den MetaType des Objekts.
	 * 
	 * @return MetaType.
	 * @exception BpmLineException
	 */
	public abstract int getMetaType() throws BpmLineException;

	/**
	 * Liefert den Feldnamen.
	 * 
	 * @return Feldname.
	 * @exception BpmLineException
	 */
	public abstract String getName() throws BpmLineException;

	/**
	 * Liefert den Query-Ausdruck.
	 * 
	 * @return Query-Ausdruck.
	 * @exception BpmLineException
	 */
	public abstract String getQueryLiteral() throws BpmLineException;

	/**
	 * Liefert die für Abfragen zugelassenen Operatoren.
	 * 
	 * @return Zugelassene Operatoren.
	 * @exception BpmLineException
	 */
	public abstract String[] getQueryOperators() throws BpmLineException;

	/**
	 * Wahr, wenn Informationen hinzugefügt worden sind, die noch nicht
	 * committed sind.
	 * 
	 * @return Wahr, wenn Informationen hinzugefügt worden sind, die noch
	 *         nicht committed sind.
	 * @exception BpmLineException
	 */
	public abstract boolean isDirty() throws BpmLineException;

	/**
	 * Liefert wahr, wenn die Definition schreibgeschützt ist.
	 * 
	 * @return true/false.
	 * @exception BpmLineException
	 */
	public abstract boolean isReadOnly() throws BpmLineException;

	/**
	 * Liefert die Abfrage-Art.
	 * 
	 * @return Abfrage-Art.
	 * @exception BpmLineException
	 */
	public abstract int getRerieveMode() throws BpmLineException;

	/**
	 * Liefert den Datentyp.
	 * 
	 * @return Datentyp.
	 * @exception BpmLineException
	 */
	public abstract int getValueType() throws BpmLineException;

	/**
	 * Setzt alle bisherigen, nicht committeten Aktionen zurück.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void rollback() throws BpmLineException;

	/**
	 * Setzt die Operatoren, die im Abfragedialog für ein Feld zur Auswahl
	 * stehen sollen.
	 * 
	 * @param sOperators
	 *            Array aus Zeichenketten, die die einzelnen Operatoren
	 *            enthalten, die im Abfragedialog angeboten werden sollen.
	 */
	public abstract void setQueryOperators(String[] sOperators) throws BpmLineException;

}
