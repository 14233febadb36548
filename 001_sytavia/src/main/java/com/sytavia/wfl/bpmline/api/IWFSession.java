/*
 * A logged-in workflow session returned by IWFFrame's systemLogin or userConnect. It reports
 * server, system, user, version and rights details, and creates process creation contexts, process
 * instances, sync queries and contained-document queries. It also finds process instances and work
 * items by GUID and gives access to process definitions, work baskets, descriptor definitions,
 * configuration and agents.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFSession
{
  public abstract String getServer()
    throws BpmLineException;

  public abstract String getSystem()
    throws BpmLineException;

  public abstract String getUserName()
    throws BpmLineException;

  public abstract boolean isUserSession()
    throws BpmLineException;

  public abstract String getServerVersion()
    throws BpmLineException;

  public abstract String getVersion()
    throws BpmLineException;

  public abstract long getAllowedRights()
    throws BpmLineException;

  public abstract boolean checkRights(long giverights)
    throws BpmLineException;

  public abstract IWFDescriptorDefinitions getDescriptorDefinitions()
    throws BpmLineException;

  public abstract ISession getItaSystem()
    throws BpmLineException;

  public abstract IWFProcessDefinitions getProcessDefinitions()
    throws BpmLineException;

  public abstract IWFWorkBaskets getWorkBaskets()
    throws BpmLineException;

  /**
   * A context made here can be passed to IWFProcessInstance.setProcessCreationContext on an
   * instance from createProcessInstance.
   */
  public abstract IWFProcessCreationContext createProcessCreationContext()
    throws BpmLineException;

  public abstract IWFProcessInstance getProcessInstance(String guid)
    throws BpmLineException;

  public abstract IWFProcessInstance createProcessInstance()
    throws BpmLineException;

  public abstract IWFWorkItem getWorkItem(String guid)
    throws BpmLineException;

  /**
   * The int documentType fixed here is what IWFQuerySync.getDocumentType later returns.
   */
  public abstract IWFQuerySync createQuerySync(int documentType)
    throws BpmLineException;

  /**
   * Takes three int arguments and a name string and returns the next counter value as an int.
   */
  public abstract int getNextCounterValue(int gueltigkeit, int lockage, int type, String name)
    throws BpmLineException;

  public abstract void logout()
    throws BpmLineException;

  public abstract void refresh()
    throws BpmLineException;

  /**
   * The three getCountOf methods each take an array of work type strings and return an int array,
   * one for new, all and suspended work items.
   */
  public abstract int[] getCountOfNewWorkItems(String[] worktypes)
    throws BpmLineException;

  public abstract int[] getCountOfAllWorkItems(String[] worktypes)
    throws BpmLineException;

  public abstract IWFContainedDocQuery createContainedDocQuery()
    throws BpmLineException;

  /**
   * refreshLockInfos returns a boolean, while refresh and clearCache return nothing.
   */
  public abstract boolean refreshLockInfos()
    throws BpmLineException;

  public abstract void clearCache()
    throws BpmLineException;

  public abstract IWFConfiguration getConfiguration()
    throws BpmLineException;

  public abstract IWFAgents getAgents()
    throws BpmLineException;

  public abstract int[] getCountOfSuspendedWorkItems(String[] worktypes)
    throws BpmLineException;

  public abstract boolean isAlive()
    throws BpmLineException;
}
