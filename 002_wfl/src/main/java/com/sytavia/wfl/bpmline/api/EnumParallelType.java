package com.sytavia.wfl.bpmline.api;

/**
 * Konstanten, mit denen ausgedrückt wird, wie viele WorkItems für einen Step
 * erzeugt werden, wenn der Step über mehrere Empfänger verfügt.
 */
public interface EnumParallelType
{
	/**
	 * Standardwert.
	 */
	public static final int	wfPT_UNDEF = 0;
	/**
	 * Die Empfänger werden nacheinander bedient.
	 */
	public static final int	wfPT_SEQUENTIAL = 1;
	/**
	 * Die Empfänger werden parallel bedient.
	 */
	public static final int	wfPT_PARALLEL = 2;
	/**
	 * Die Empfänger werden parallel bedient; wer zuerst kommt, bearbeitet den
	 * Auftrag.
	 */
	public static final int	wfPT_FCFS = 3;
}
