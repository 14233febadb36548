package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

/**
 * Arbeitsauftrag.
 */
public interface IWFWorkItem
{
	/**
	 * Der Arbeitsauftrag wird vom angemeldeten Bearbeiter akzeptiert.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void accept() throws BpmLineException;

	/**
	 * Prüft die Nachbedingung des aktuellen Schritts.
	 */
	public abstract IWFProcessDecisionInformations checkPostCondition() throws BpmLineException;

	/**
	 * Schreibt Änderungen am Arbeitsauftrag in die Datenbank.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void commit() throws BpmLineException;

	/**
	 * Copies the descriptor values of another work item into this one; they are stored only after
	 * commit.
	 */
	public abstract void copyDescriptors(IWFWorkItem sourceWorkItem) throws BpmLineException;

	/**
	 * Delegiert den Arbeitsauftrag an die übergebenen Empfänger.
	 * 
	 * @param receivers
	 *            Liste mit Empfängern.
	 * @exception BpmLineException
	 */
	public abstract void delegateWI(IWFReceivers receivers, String participantAsString) throws BpmLineException;

	/**
	 * Delegiert den Arbeitsauftrag an den übergebenen Arbeitsvorrat.
	 * 
	 * @param wb
	 *            Empfängerarbeitsvorrat.
	 * @exception BpmLineException
	 */
	public abstract void delegateWIToWB(IWFWorkBasket wb, String infoText) throws BpmLineException;

	/**
	 * Löscht den Arbeitsauftrag.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void delete() throws BpmLineException;

	/**
	 * Liefert den Concurrency-Modus des Auftrags.
	 * 
	 * @return Modus.
	 * @exception BpmLineException
	 */
	public abstract long getConcurrencyMode() throws BpmLineException;

	/**
	 * Liefert den Arbeitsvorrat, von dem der Vorgang erzeugt wurde.
	 */
	public abstract IWFWorkBasket getCreatorWorkBasket() throws BpmLineException;

	/**
	 * Liefert den aktuellen Prozessschritt.
	 * 
	 * @return Aktueller Schritt.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessStep getCurrentProcessStep() throws BpmLineException;

	/**
	 * Liefert den Arbeitsvorrat, in dem der Vorgang liegt.
	 */
	public abstract IWFWorkBasket getCurrentWorkBasket() throws BpmLineException;

	/**
	 * Liefert das Datum des Arbeitsauftrages.
	 * 
	 * @return Datum.
	 * @exception BpmLineException
	 */
	public abstract Date getDate() throws BpmLineException;

	/**
	 * Liefert die Deskriptoren des Arbeitsauftrages.
	 * 
	 * @return Sammlung der Deskriptoren.
	 * @exception BpmLineException
	 */
	public abstract IWFDescriptors getDescriptorsWF() throws BpmLineException;

	/**
	 * Liefert den Anzeigenamen des Vorgangs.
	 * 
	 * @return Anzeigename.
	 * @exception BpmLineException
	 */
	public abstract String getDisplayName() throws BpmLineException;

	/**
	 * Liefert den Anzeigetyp des Vorgangs.
	 * 
	 * @return Anzeigetyp.
	 * @exception BpmLineException
	 */
	public abstract String getDisplayType() throws BpmLineException;

	/**
	 * Liefert die GUID des Arbeitsauftrages.
	 * 
	 * @return GUID.
	 */
	public abstract String getGUID() throws BpmLineException;

	/**
	 * Liefert den Infotext des Arbeitsauftrages.
	 * 
	 * @return Infotext.
	 * @exception BpmLineException
	 */
	public abstract String getInfoText() throws BpmLineException;

	/**
	 * Activities that can follow the current step; getNextProcessSteps returns the successors
	 * defined in the model.
	 */
	public abstract IWFProcessSteps getNextActivities() throws BpmLineException;

	public abstract IWFProcessSteps getNextProcessSteps() throws BpmLineException;

	public abstract IWFProcessSteps getPreviousProcessSteps() throws BpmLineException;

	/**
	 * Liefert die vorherigen Arbeitsvorräte des Vorgangs.
	 */
	public abstract IWFWorkBaskets getPreviousWorkBaskets() throws BpmLineException;

	/**
	 * Liefert die Prozessinstanz.
	 * 
	 * @return Prozessinstanz, zu der der Auftrag gehört.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessInstance getProcessInstance() throws BpmLineException;

	/**
	 * Time the item arrived in the current basket, as opposed to getDate.
	 */
	public abstract Date getReceivedDate() throws BpmLineException;

	/**
	 * Follow-up date given to suspend.
	 */
	public abstract Date getResumeDate() throws BpmLineException;

	/**
	 * Returns the type of the item as an int.
	 */
	public abstract int getType() throws BpmLineException;

	/**
	 * Liefert, ob der Auftrag den Dokumentenspeicher verwendet.
	 */
	public abstract boolean getUsesDocStorage() throws BpmLineException;

	/**
	 * Liefert den Bearbeitungsstatus des Arbeitsauftrages.
	 * 
	 * @return Status.
	 * @exception BpmLineException
	 */
	public abstract int getWorkingStatus() throws BpmLineException;

	/**
	 * Liefert, ob parallele Aktivitäten vorhanden sind.
	 */
	public abstract boolean hasParallelActivities() throws BpmLineException;

	/**
	 * Liefert, ob parallele Akteure vorhanden sind.
	 */
	public abstract boolean hasParallelActors() throws BpmLineException;

	/**
	 * True while local changes wait for commit or rollback.
	 */
	public abstract boolean isDirty() throws BpmLineException;

	/**
	 * Liefert, ob der Arbeitsauftrag beendet werden kann oder nicht.
	 */
	public abstract boolean isReleasable() throws BpmLineException;

	/**
	 * Liest den Arbeitsauftrag neu ein.
	 */
	public abstract void refresh() throws BpmLineException;

	/**
	 * evnType is the event type written to the history when the lock set by setLockWF is released.
	 */
	public abstract void releaseLockWF(int evnType) throws BpmLineException;

	/**
	 * Beendet den Arbeitsauftrag und leitet ihn an die Folgeschritte weiter.
	 * 
	 * @param processSteps
	 *            Gewünschte Folgeschritte.
	 * @param commentString
	 *            Kommentar.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessDecisionInformations releaseWI(IWFProcessSteps processSteps, String commentString)
			throws BpmLineException;

	/**
	 * Setzt den zurückgestellten Arbeitsauftrag fort.
	 * 
	 * @exception BpmLineException
	 */
	public abstract void resume() throws BpmLineException;

	/**
	 * Revertiert alle nicht-committeten Änderungen.
	 */
	public abstract void rollback() throws BpmLineException;

	/**
	 * Sends a copy of the item to one receiver while the original stays in place.
	 */
	public abstract void sendCopy(IWFReceiver receiver, String infoText) throws BpmLineException;

	/**
	 * Places a lock in the given mode and returns the resulting lock state, which should be
	 * checked before editing.
	 */
	public abstract IWFLockState setLockWF(int lockMode) throws BpmLineException;

	/**
	 * Stellt den Arbeitsauftrag zurück.
	 * 
	 * @param dateTo
	 *            Datum der Wiedervorlage.
	 */
	public abstract void suspend(Date dateTo) throws BpmLineException;

	/**
	 * Schreibt einen Historieneintrag für den Auftrag.
	 */
	public abstract void writeHistoryEvent(long eventType, String entry) throws BpmLineException;

	/**
	 * Liefert den Rückstellungsgrund.
	 * 
	 * @exception BpmLineException
	 */
	public abstract String getSuspendInfo() throws BpmLineException;

	/**
	 * Stellt den Arbeitsauftrag zurück.
	 * 
	 * @param dateTo
	 *            Datum der Wiedervorlage.
	 * @param reason
	 *            Rückstellungsgrund.
	 * @param fakeReceiver
	 *            Empfänger.
	 */
	public abstract void suspend(Date dateTo, String reason, IWFReceiver fakeReceiver) throws BpmLineException;

	/**
	 * Delegiert den Arbeitsauftrag an die übergebenen Empfänger.
	 * 
	 * @param receivers
	 *            Liste mit Empfängern.
	 * @param recipientName
	 *            Name des Empfängers.
	 * @param bWriteHistory
	 *            Wenn TRUE, wird das Delegieren in der Historie protokolliert.
	 * @exception BpmLineException
	 */
	public abstract void delegateWI(IWFReceivers receivers, String recipientName, boolean bWriteHistory)
			throws BpmLineException;

	/**
	 * Delegiert den Arbeitsauftrag an den übergebenen Arbeitsvorrat.
	 * 
	 * @param wb
	 *            Empfängerarbeitsvorrat.
	 * @param wbName
	 *            Name des Arbeitsvorrates.
	 * @param bWriteHistory
	 *            Wenn TRUE, wird das Delegieren in der Historie protokolliert.
	 * @exception BpmLineException
	 */
	public abstract void delegateWIToWB(IWFWorkBasket wb, String wbName, boolean bWriteHistory)
			throws BpmLineException;

	/**
	 * Liefert die Informationen über die Locks des Arbeitsauftrages.
	 */
	public abstract IWFWILockInfos getLockInfos() throws BpmLineException;

	/**
	 * Liefert Locks, die den Arbeitsauftrag betreffen.
	 */
	public abstract IWFLockEntries getLockEntries() throws BpmLineException;

	/**
	 * Stoppt die parallele Verarbeitung für den übergebenen Empfänger.
	 */
	public abstract void stopParallelReceivers(IWFReceiver associatedReceiver) throws BpmLineException;

}
