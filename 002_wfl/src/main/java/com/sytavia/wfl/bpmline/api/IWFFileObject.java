package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Object that stores one file next to a name; the file name and the object name are separate
 * values. setFile reads the file from the client machine, so the path must be valid where the
 * client runs, and changes are tracked through isDirty.
 */
public interface IWFFileObject
{
	/**
	 * Löscht die bisher gespeicherte Datei.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void eraseFile() throws BpmLineException;

	/**
	 * Liefert den Namen der in einem Objekt gespeicherten Datei.
	 * 
	 * @return Dateiname.
	 * @exception BpmLineException
	 */
	public abstract String getFileName() throws BpmLineException;

	/**
	 * Liefert den Namen des Objekts.
	 * 
	 * @return Name des Objekts.
	 * @exception BpmLineException
	 */
	public abstract String getName() throws BpmLineException;

	/**
	 * True, wenn Daten bearbeitet wurden, ohne dass das Objekt committet
	 * wurde.
	 * 
	 * @return Dirty.
	 * @exception BpmLineException
	 */
	public abstract boolean isDirty() throws BpmLineException;

	/**
	 * Überträgt eine Datei in das Objekt.
	 * 
	 * @param localFile
	 *            Dateiname auf der Client-Maschine.
	 * @exception BpmLineException
	 */
	public abstract void setFile(String localFile) throws BpmLineException;

	/**
	 * Überträgt eine Datei in das Objekt.
	 * 
	 * @param localFile
	 *            Dateiname auf der Client-Maschine.
	 * @param compressed
	 *            Ob die Datei komprimiert ist.
	 * @exception BpmLineException
	 */
	public abstract void setFile(String localFile, boolean compressed) throws BpmLineException;

	/**
	 * Setzt den Namen eines Objekts.
	 * 
	 * @param name
	 *            Name des Objekts.
	 * @exception BpmLineException
	 */
	public abstract void setName(String name) throws BpmLineException;

}
