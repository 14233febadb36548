package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Receiver of a step, bound to either a user or a work basket.
 */
public interface IWFReceiver
{
	/**
	 * Returns the level at which the receiver was defined.
	 */
	public abstract int getDefinedAt() throws BpmLineException;

	public abstract String getId() throws BpmLineException;

	public abstract String getName() throws BpmLineException;

	/**
	 * Returns an EnumParallelType constant, for example wfPT_FCFS = 3.
	 */
	public abstract int getParallelType() throws BpmLineException;

	/**
	 * Liefert den Akteur für den Empfänger.
	 * 
	 * @return Zugeordneter Akteur (Benutzer oder Arbeitsvorrat).
	 * @exception BpmLineException
	 */
	public abstract Object getParticipant() throws BpmLineException;

	public abstract void setParallelType(int parallelType) throws BpmLineException;

	/**
	 * Binds the receiver to a user; the overload below binds it to a work basket instead.
	 */
	public abstract void setParticipant(IUser participant) throws BpmLineException;

	public abstract void setParticipant(IWFWorkBasket participant) throws BpmLineException;

	/**
	 * Liefert, ob der Empfänger nur einmal bedient wird.
	 * 
	 * @return Only-once-Flag.
	 * @exception BpmLineException
	 */
	public abstract boolean isOnlyOnce() throws BpmLineException;

	/**
	 * Legt fest, ob der Empfänger nur einmal bedient wird.
	 * 
	 * @param onlyonce
	 *            Only-once-Flag.
	 * @exception BpmLineException
	 */
	public abstract void setOnlyOnce(boolean onlyonce) throws BpmLineException;

}
