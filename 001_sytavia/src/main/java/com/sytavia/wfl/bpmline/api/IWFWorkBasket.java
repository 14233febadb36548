/*
 * Declares a work basket: an id, a name, an owner, persons, a type and a definition GUID, plus an
 * absence flag and deputy, rights held as long values, three query clause strings and a content
 * view. Edits are checked with isDirty and then kept or dropped with commit or rollback.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFWorkBasket
{
	/**
	 * checkRights takes the same long type that getAllowedRights returns.
	 */
	boolean checkRights(long rights) throws BpmLineException;

	void commit() throws BpmLineException;

	IWFWorkBasket getAbsenceDeputy() throws BpmLineException;

	long getAllowedRights() throws BpmLineException;

	IWFProcessCreationContext getDefaultCreationContext() throws BpmLineException;

	String getFromClause() throws BpmLineException;

	String getId() throws BpmLineException;

	String getName() throws BpmLineException;

	String getOrderByClause() throws BpmLineException;

	IUser getOwner() throws BpmLineException;

	IWFPersons getPersons() throws BpmLineException;

	int getType() throws BpmLineException;

	String getWBDefGUID() throws BpmLineException;

	String getWhereClause() throws BpmLineException;

	IWFWorkBasketContent getWorkBasketContent() throws BpmLineException;

	boolean isAbsent() throws BpmLineException;

	boolean isAdministrator() throws BpmLineException;

	boolean isDirty() throws BpmLineException;

	void markAbsent(boolean absence) throws BpmLineException;

	/**
	 * Returns a boolean; the signature does not say what it reports.
	 */
	boolean refreshLockInfos() throws BpmLineException;

	void rollback() throws BpmLineException;

	/**
	 * The deputy is itself an IWFWorkBasket, the type getAbsenceDeputy returns, so deputies can be
	 * chained.
	 */
	void setAbsenceDeputy(IWFWorkBasket deputy) throws BpmLineException;

	/**
	 * Each of the three clause strings (from, order-by and where) has a getter and a matching
	 * String setter.
	 */
	void setFromClause(String fromClause) throws BpmLineException;

	void setOrderByClause(String orderByClause) throws BpmLineException;

	void setWhereClause(String whereClause) throws BpmLineException;

	public String getDisplayString() throws BpmLineException;

}
