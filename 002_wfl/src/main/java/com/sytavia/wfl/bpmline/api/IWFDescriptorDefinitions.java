package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Vector;

/**
 * Collection of descriptor definitions held by a session, addressed by a long index or by GUID.
 * Additions and removals only reach the server through commit on the collection; rollback reverts
 * everything not yet committed, and isDirty reports whether such changes exist.
 */
public interface IWFDescriptorDefinitions
{
	/**
	 * Legt eine neue DescriptorDefinition in der Sammlung an.
	 */
	public abstract IWFDescriptorDefinition addNewWF() throws BpmLineException;

	/**
	 * Liefert eine Kopie der Sammlung abhängig von den übergebenen Modi.
	 * 
	 * @param mode
	 *            Kopiermodus.
	 * @param translationMode
	 *            Übersetzungsmodus.
	 * @param language
	 *            Sprache.
	 */
	public abstract Vector clone(int mode, int translationMode, int language) throws BpmLineException;

	/**
	 * Beauftragt den Server, die gesamte Sammlung der DescriptorDefinitions zu
	 * speichern.
	 */
	public abstract void commit() throws BpmLineException;

	/**
	 * Anzahl der DescriptorDefinitions in der Sammlung.
	 */
	public abstract long getCount() throws BpmLineException;

	/**
	 * Liefert die DescriptorDefinition, deren GUID übergeben wurde.
	 * 
	 * @param guid
	 *            Eindeutige ID.
	 */
	public abstract IWFDescriptorDefinition getItemByGUIDWF(String guid) throws BpmLineException;

	/**
	 * Liefert die DescriptorDefinition, dessen Index übergeben wurde.
	 * 
	 * @param index
	 *            Indexnummer.
	 */
	public abstract IWFDescriptorDefinition getItemWF(long index) throws BpmLineException;

	/**
	 * True, wenn in der Sammlung Daten bearbeitet wurden, ohne dass das Objekt
	 * committet wurde.
	 */
	public abstract boolean isDirty() throws BpmLineException;

	/**
	 * Entfernt die konkrete DescriptorDefinition mit dem Index.
	 * 
	 * @param index
	 *            Indexnummer.
	 */
	public abstract void remove(long index) throws BpmLineException;

	/**
	 * Entfernt alle DescriptorDefinitions aus der Sammlung.
	 */
	public abstract void removeAll() throws BpmLineException;

	/**
	 * Entfernt die konkrete DescriptorDefinition mit der GUID.
	 * 
	 * @param guid
	 *            Eindeutige ID.
	 */
	public abstract void removeByGUID(String guid) throws BpmLineException;

	/**
	 * Revertiert alle nicht committeten Daten in der Sammlung.
	 */
	public abstract void rollback() throws BpmLineException;

}
