package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

/**
 * Dient zum Durchführen von Suchabfragen in der Datenbank.
 */
public interface IWFQuerySync
{
	/**
	 * Führt die Abfrage entsprechend der definierten Parameter aus.
	 * 
	 * @return Gefundene Elemente.
	 * @exception BpmLineException
	 */
	public abstract IWFItems execute() throws BpmLineException;

	/**
	 * Liefert den Dokumenttyp, der für eine Abfrage benutzt wird (z B.
	 * ItaDocument).
	 * 
	 * @return Dokumenttyp.
	 * @exception BpmLineException
	 */
	public abstract int getDocumentType() throws BpmLineException;

	/**
	 * Liefert das Enddatum der Abfrage.
	 * 
	 * @return Enddatum.
	 * @exception BpmLineException
	 */
	public abstract Date getEndDate() throws BpmLineException;

	/**
	 * Extra condition applied on top of the normal where clause; its relation to getWhereClause is
	 * decided by the server.
	 */
	public abstract String getExtendedWhereClause() throws BpmLineException;

	/**
	 * Liefert das Abfragelimit.
	 * 
	 * @return Abfragelimit.
	 * @exception BpmLineException
	 */
	public abstract long getHitLimit() throws BpmLineException;

	/**
	 * Liefert die Deskriptoren, die für die Abfrage benutzt werden können.
	 */
	public abstract IWFDescriptors getQueryDescriptors() throws BpmLineException;

	/**
	 * Liefert das Beginndatum der Abfrage.
	 * 
	 * @return Beginndatum.
	 * @exception BpmLineException
	 */
	public abstract Date getStartDate() throws BpmLineException;

	/**
	 * True, wenn auch Kopien in die Abfrage einbezogen werden.
	 * 
	 * @return true/false.
	 * @exception BpmLineException
	 */
	public abstract boolean ifCopiesIncluded() throws BpmLineException;

	/**
	 * Legt fest, ob Kopien in die Abfrage einbezogen werden.
	 * 
	 * @param ifIncluded
	 *            true/false.
	 * @exception BpmLineException
	 */
	public abstract void includeCopies(boolean ifIncluded) throws BpmLineException;

	/**
	 * Setzt das Enddatum der Abfrage.
	 * 
	 * @param endDate
	 *            Enddatum.
	 * @exception BpmLineException
	 */
	public abstract void setEndDate(Date endDate) throws BpmLineException;

	/**
	 * The text is inserted into the query without change, so it must be valid for the database in
	 * use.
	 */
	public abstract void setExtendedWhereClause(String whereClause) throws BpmLineException;

	/**
	 * Setzt das Abfragelimit.
	 * 
	 * @param limit
	 *            Der Wert, mit dem die Abfrage beschränkt ist.
	 * @exception BpmLineException
	 */
	public abstract void setHitLimit(long limit) throws BpmLineException;

	/**
	 * Setzt das Beginndatum der Abfrage.
	 * 
	 * @param startDate
	 *            Beginndatum.
	 * @exception BpmLineException
	 */
	public abstract void setStartDate(Date startDate) throws BpmLineException;

	/**
	 * Liefert die From-Klausel der Abfrage.
	 * 
	 * @return Inhalt der From-Klausel.
	 * @exception BpmLineException
	 */
	public abstract String getFromClause() throws BpmLineException;

	/**
	 * Liefert die OrderBy-Klausel der Abfrage.
	 * 
	 * @return Inhalt der OrderBy-Klausel.
	 * @exception BpmLineException
	 */
	public abstract String getOrderByClause() throws BpmLineException;

	/**
	 * Setzt den String in der From-Klausel der Abfrage.
	 * 
	 * @param fromClause
	 *            Der neue Inhalt der From-Klausel.
	 * @exception BpmLineException
	 */
	public abstract void setFromClause(String fromClause) throws BpmLineException;

	/**
	 * Setzt den String in der Sortierklausel der Abfrage.
	 * 
	 * @param orderByClause
	 *            Der neue Inhalt der OrderBy-Klausel.
	 * @exception BpmLineException
	 */
	public abstract void setOrderByClause(String orderByClause) throws BpmLineException;

	/**
	 * Liefert die Where-Klausel der Abfrage.
	 * 
	 * @return Inhalt der Where-Klausel.
	 * @exception BpmLineException
	 */
	public abstract String getWhereClause() throws BpmLineException;

	/**
	 * Setzt den String der Where-Klausel.
	 * 
	 * @param whereClause
	 *            Der neue Inhalt der Where-Klausel.
	 * @exception BpmLineException
	 */
	public abstract void setWhereClause(String whereClause) throws BpmLineException;

}
