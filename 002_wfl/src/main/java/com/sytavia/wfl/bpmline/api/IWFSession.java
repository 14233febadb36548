package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Sitzung bei einem bot!flow-Server.
 */
public interface IWFSession
{
	/**
	 * Tests a mask built from EnumSysRights, e.g. rtSYS_QueryPI | rtSYS_Baskets gives 0x06.
	 */
	public abstract boolean checkRights(long lRightFlag) throws BpmLineException;

	/**
	 * Erzeugt einen Prozesserzeugungskontext.
	 */
	public abstract IWFProcessCreationContext createProcessCreationContext() throws BpmLineException;

	/**
	 * Liefert eine neue Prozessinstanz.
	 * 
	 * @return Neue Prozessinstanz.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessInstance createProcessInstance() throws BpmLineException;

	/**
	 * documentType takes an EnumTDocumentType constant, for example BPMWorkItem = 4.
	 */
	public abstract IWFQuerySync createQuerySync(int documentType) throws BpmLineException;

	public abstract long getAllowedRights() throws BpmLineException;

	public abstract IWFConfiguration getConfiguration() throws BpmLineException;

	public abstract IWFDescriptorDefinitions getDescriptorDefinitions() throws BpmLineException;

	public abstract ISession getItaSystem() throws BpmLineException;

	/**
	 * Takes the next value of the named counter; countAmount sets how many values are reserved at
	 * once.
	 */
	public abstract int getNextCounterValue(int direction, int type, int countAmount, String counter)
			throws BpmLineException;

	public abstract IWFProcessDefinitions getProcessDefinitions() throws BpmLineException;

	/**
	 * Liefert die Prozessinstanz mit der übergebenen GUID.
	 * 
	 * @param sGUID
	 *            Die GUID der gesuchten Prozessinstanz.
	 * @return Prozessinstanz.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessInstance getProcessInstance(String sGUID) throws BpmLineException;

	public abstract String getServer() throws BpmLineException;

	public abstract String getServerVersion() throws BpmLineException;

	public abstract String getSystem() throws BpmLineException;

	public abstract String getUserName() throws BpmLineException;

	public abstract String getVersion() throws BpmLineException;

	public abstract IWFWorkBaskets getWorkBaskets() throws BpmLineException;

	/**
	 * Looks up a work item by its ID string.
	 */
	public abstract IWFWorkItem getWorkItem(String sWorkItemId) throws BpmLineException;

	/**
	 * True for a session opened with userConnect, false for one opened with systemLogin.
	 */
	public abstract boolean isUserSession() throws BpmLineException;

	/**
	 * Beendet die Sitzung beim bot!flow-Server.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void logout() throws BpmLineException;

	/**
	 * Loads the session data from the server again.
	 */
	public abstract void refresh() throws BpmLineException;

	/**
	 * Counts the new work items of each work basket; the result array has one entry per input ID
	 * in the same order.
	 */
	public abstract int[] getCountOfNewWorkItems(java.lang.String[] workBasketIds) throws BpmLineException;

	/**
	 * Liefert für jeden übergebenen Arbeitsvorrat die Gesamtzahl der Aufträge.
	 */
	public abstract int[] getCountOfAllWorkItems(java.lang.String[] workBasketIds) throws BpmLineException;

	/**
	 * Liefert ein Objekt, mit dem Abfragen nach enthaltenen Dokumenten
	 * durchgeführt werden können.
	 * 
	 * @return Objekt für die Suche innerhalb der Dokumente.
	 * @exception BpmLineException
	 */
	public abstract IWFContainedDocQuery createContainedDocQuery() throws BpmLineException;

	/**
	 * Aktualisiert die Lock-Informationen.
	 */
	public abstract boolean refreshLockInfos() throws BpmLineException;

	/**
	 * Leert den Cache.
	 */
	public abstract void clearCache() throws BpmLineException;

	/**
	 * Liefert die Agenten.
	 */
	public abstract IWFAgents getAgents() throws BpmLineException;

}
