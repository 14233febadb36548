package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

/**
 * Entspricht einer Version einer Prozessdefinition.
 */
public interface IWFProcessDefinitionVersion
{
	/**
	 * Liefert das Datum, ab dem diese Prozessdefinitionsversion gültig ist.
	 * 
	 * @return Datum, ab dem diese Prozessdefinitionsversion gültig ist.
	 * @exception BpmLineException
	 */
	public Date getActiveFrom() throws BpmLineException;

	/**
	 * Liefert die ID der Prozessdefinitionsversion.
	 * 
	 * @return ID.
	 * @exception BpmLineException
	 */
	public String getId() throws BpmLineException;

	/**
	 * Liefert eine Sammlung von Schritten, die zur Prozessdefinition gehören.
	 * 
	 * @return Sammlung von Schritten, die zur Prozessdefinition gehören.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessSteps getProcessSteps() throws BpmLineException;

	/**
	 * Liefert den aktuellen Status des Prozessmodells.
	 * 
	 * @return Status.
	 * @exception BpmLineException
	 */
	public int getStatus() throws BpmLineException;

	/**
	 * Setzt den aktuellen Status des Prozessmodells.
	 * 
	 * @param status
	 *            Status.
	 * @exception BpmLineException
	 */
	public void setStatus(int status) throws BpmLineException;

}
