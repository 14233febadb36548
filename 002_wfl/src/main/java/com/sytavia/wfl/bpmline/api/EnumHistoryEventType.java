package com.sytavia.wfl.bpmline.api;

/**
 * Arten von Eintr&auml;gen in der Vorgangshistorie.
 */
public interface EnumHistoryEventType
{
	/**
	 * Prozess gestartet.
	 */
	public static final int	EVENT_PROCESS_OBJECT = 1;
	/**
	 * Arbeitsauftrag akzeptiert.
	 */
	public static final int	EVENT_PART_ACCEPT = 2;
	/**
	 * Arbeitsauftrag beendet (prozessual oder, falls der Step nicht prozessual
	 * beendbar ist, aus der Arbeitsvorratsliste).
	 */
	public static final int	EVENT_PART_RELEASE = 3;
	/**
	 * Arbeitsauftrag delegiert.
	 */
	public static final int	EVENT_PART_DELEGATE = 4;
	/**
	 * Prozess wiederanlaufen gelassen.
	 */
	public static final int	EVENT_PART_RESTART = 5;
	/**
	 * Arbeitsauftrag eingegangen.
	 */
	public static final int	EVENT_PART_RECEIVED = 6;
	/**
	 * Zeit&uuml;berschreitung.
	 */
	public static final int	EVENT_TIMER = 10;

	/**
	 * Metadatenklasse geändert.
	 */
	public static final int	EVENT_ACT_CHGPCLASS = 32;
	/**
	 * Prozessinstanz kopiert.
	 */
	public static final int	EVENT_ACT_PROCESSINSTANCE_COPY = 33;
	/**
	 * Dokument verschoben.
	 */
	public static final int	EVENT_ACT_DOC_MOVE = 34;
	/**
	 * Vorgang zurückgestellt.
	 */
	public static final int	EVENT_SUSPENDED = 35;
	/**
	 * Rückstellung aufgehoben.
	 */
	public static final int	EVENT_RESUMED = 36;
	/**
	 * Prozess geändert.
	 */
	public static final int	EVENT_ACT_CHGPROCESS = 37;
	/**
	 * Arbeitsauftrag gelöscht.
	 */
	public static final int	EVENT_ACTION_WI_DELETED = 38;
	/**
	 * Dokument geändert.
	 */
	public static final int	EVENT_ACTION_DOC_CHANGED = 39;
	/**
	 * Dokument gelöscht.
	 */
	public static final int	EVENT_ACTION_DOC_DELETED = 40;
	/**
	 * Dokument kopiert.
	 */
	public static final int	EVENT_ACTION_DOC_CP = 41;
	/**
	 * Dokument angelegt.
	 */
	public static final int	EVENT_ACTION_DOC_CREATED = 42;
}
