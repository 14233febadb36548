package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

/**
 * Read-only entry of the process history. getEventType returns one of the EnumHistoryEventType
 * constants, for example 35 for a suspended case and 36 for a resumed one, while getEventId
 * identifies the single entry.
 */
public interface IWFHistoryEvent
{
	/**
	 * Liefert den Namen des Akteurs, der das Ereignis ausgelöst hat.
	 * 
	 * @return Akteurname.
	 * @exception BpmLineException
	 */
	public abstract String getActorName() throws BpmLineException;

	/**
	 * Liefert den Namen des Steps, bei dem das Ereignis ausgelöst wurde.
	 * 
	 * @return Step-Name.
	 * @exception BpmLineException
	 */
	public abstract String getStepName() throws BpmLineException;

	/**
	 * Liefert die Beschreibung eines Ereignisses.
	 * 
	 * @return Beschreibung.
	 * @exception BpmLineException
	 */
	public abstract String getDescription() throws BpmLineException;

	/**
	 * Liefert den Ereignistext.
	 * 
	 * @return Ereignistext.
	 * @exception BpmLineException
	 */
	public abstract String getEventText() throws BpmLineException;

	/**
	 * Liefert die Ereignis-ID.
	 * 
	 * @return Ereignis-ID.
	 * @exception BpmLineException
	 */
	public abstract int getEventId() throws BpmLineException;

	/**
	 * Liefert die Konstante, die den Typ des Ereignisses bestimmt.
	 * 
	 * @return Konstante, die den Typ des Ereignisses bestimmt.
	 * @exception BpmLineException
	 */
	public abstract int getEventType() throws BpmLineException;

	/**
	 * Liefert das Datum des Ereignisses.
	 * 
	 * @return Eventdatum.
	 * @exception BpmLineException
	 */
	public abstract Date getEventDate() throws BpmLineException;

}
