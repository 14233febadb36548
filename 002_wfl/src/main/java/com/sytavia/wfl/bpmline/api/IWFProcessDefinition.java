/*
 * Read-only view of one process definition: its id, name and active flag, rights checks, and
 * access to its versions and process steps.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFProcessDefinition
{
	/**
	 * The rights argument is meant to hold EnumPDRights flags, each a distinct power of two, such
	 * as rtPD_CreatePI = 0x02 or rtPD_Edit = 0x20.
	 */
	public abstract boolean checkRights(long rights) throws BpmLineException;

	public abstract long getAllowedRights() throws BpmLineException;

	public abstract String getId() throws BpmLineException;

	public abstract String getName() throws BpmLineException;

	/**
	 * Liefert die Versionen der Prozessdefinition.
	 * 
	 * @return Prozessdefinitionsversionen.
	 * @exception BpmLineException
	 */
	public abstract IWFProcessDefinitionVersions getProcessDefinitionVersions() throws BpmLineException;

	public abstract IWFProcessSteps getProcessSteps() throws BpmLineException;

	public abstract boolean isActive() throws BpmLineException;

}
