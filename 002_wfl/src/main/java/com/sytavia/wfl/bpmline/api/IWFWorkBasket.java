package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Arbeitsvorrat.
 */
public interface IWFWorkBasket
{
	/**
	 * Tests a right mask against this work basket.
	 */
	public abstract boolean checkRights(long lRightFlag) throws BpmLineException;

	public abstract void commit() throws BpmLineException;

	/**
	 * Work basket that takes over while this one is marked absent.
	 */
	public abstract IWFWorkBasket getAbsenceDeputy() throws BpmLineException;

	public abstract long getAllowedRights() throws BpmLineException;

	/**
	 * Creation context used by default when a process is started from this basket.
	 */
	public abstract IWFProcessCreationContext getDefaultCreationContext() throws BpmLineException;

	/**
	 * From, where and order-by clauses decide which items the basket shows; setters change them
	 * only locally until commit is called.
	 */
	public abstract String getFromClause() throws BpmLineException;

	/**
	 * Liefert die eindeutige ID des Arbeitsvorrates.
	 */
	public abstract String getId() throws BpmLineException;

	/**
	 * Liefert den Namen des Arbeitsvorrates.
	 * 
	 * @return Name des Arbeitsvorrates.
	 */
	public abstract String getName() throws BpmLineException;

	public abstract String getOrderByClause() throws BpmLineException;

	/**
	 * User who owns the basket.
	 */
	public abstract IUser getOwner() throws BpmLineException;

	public abstract IWFPersons getPersons() throws BpmLineException;

	/**
	 * Liefert den Typ des Arbeitsvorrates.
	 */
	public abstract int getType() throws BpmLineException;

	/**
	 * GUID of the basket definition this basket is based on.
	 */
	public abstract String getWBDefGUID() throws BpmLineException;

	public abstract String getWhereClause() throws BpmLineException;

	/**
	 * Liefert den Inhalt des Arbeitsvorrates.
	 * 
	 * @return Inhalt des Arbeitsvorrates.
	 */
	public abstract IWFWorkBasketContent getWorkBasketContent() throws BpmLineException;

	/**
	 * Liefert True, wenn der Arbeitsvorrat als abwesend markiert ist.
	 */
	public abstract boolean isAbsent() throws BpmLineException;

	/**
	 * Liefert True, wenn der Arbeitsvorrat Administratorrechte besitzt.
	 */
	public abstract boolean isAdministrator() throws BpmLineException;

	/**
	 * True, wenn Daten bearbeitet wurden, ohne dass das Objekt committet
	 * wurde.
	 */
	public abstract boolean isDirty() throws BpmLineException;

	/**
	 * Markiert den Arbeitsvorrat als abwesend, wenn der Wert auf true gesetzt
	 * wird.
	 */
	public abstract void markAbsent(boolean absent) throws BpmLineException;

	/**
	 * Aktualisiert die Lock-Informationen innerhalb des Arbeitsvorrates.
	 */
	public abstract boolean refreshLockInfos() throws BpmLineException;

	/**
	 * Revertiert alle bisherigen, nicht-committeten Aktionen.
	 */
	public abstract void rollback() throws BpmLineException;

	/**
	 * Local until commit; the deputy is used together with markAbsent.
	 */
	public abstract void setAbsenceDeputy(IWFWorkBasket absenceDeputy) throws BpmLineException;

	public abstract void setFromClause(String fromClause) throws BpmLineException;

	public abstract void setOrderByClause(String orderByClause) throws BpmLineException;

	public abstract void setWhereClause(String whereClause) throws BpmLineException;

}
