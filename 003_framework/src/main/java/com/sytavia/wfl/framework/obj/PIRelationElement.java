/*
 * The parent and child process instances recorded in the pi_relation table are brought back into
 * step here; each element holds one row, with the parent work item id and both process instance
 * ids. returnSubProcess runs two passes. The first pass reads rows whose child appears in gst with
 * processing_status 2 and loads both instances. Where both still load, it removes the parent's
 * reference to the child, subordinates the child's active work item, hands the parent work item on
 * to its next manual activity and logs a history event; the row is deleted in every case. The
 * second pass reads rows whose child id is absent from gst, releases the parent work item, logs a
 * deleted event and deletes the row.
 */
package com.sytavia.wfl.framework.obj;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PIRelationElement 
{ 
  /**
   * getPIRelationElements reads the columns by position: parent work item id, parent instance id,
   * then child instance id.
   */
  private static String sqlSelectAllInEndActivity =  "SELECT p.parent_wi_id, p.parent_pi_id, p.child_pi_id FROM pi_relation p, gst g WHERE p.child_pi_id = g.igz AND g.processing_status = 2";
  /**
   * Selects rows whose child id no longer exists in gst, in the same column order as the query
   * above.
   */
  private static String sqlSelecteDeleted = "SELECT parent_wi_id, parent_pi_id, child_pi_id FROM pi_relation WHERE child_pi_id NOT IN (SELECT igz FROM gst)";
  /**
   * Passed to shutDownAgent, which ignores its argument.
   */
  private static int ERROR = -1;
  private String parentWorkItemId = null; 
  private int parentProcessInstanceId;
  private int childProcessInstanceId;
  /**
   * Set by checkProcessInstances when loading that instance throws; if either flag is set, the
   * first pass skips the synchronisation steps for this row.
   */
  private boolean parentPIDeleted = false;
  private boolean childPIDeleted = false;
  private ProcessInstance parentProcessInstance = null;
  private ProcessInstance childProcessInstance = null;
  private WorkItem parentWorkItem = null;
  
  
  /**
   * Integer.parseInt throws NumberFormatException if the column text is not numeric.
   */
  public void setParentProcessInstanceId(String  newParentProcessInstanceId)
  {
    parentProcessInstanceId = Integer.parseInt(newParentProcessInstanceId);
  }

  
  public void setChildProcessInstanceId(String  newChildProcessInstanceId)
  {
    childProcessInstanceId = Integer.parseInt(newChildProcessInstanceId);
  }
  
    
  /**
   * Always throws, whatever returnCode is, so every failed check that calls it aborts the whole
   * run.
   */
  private static void shutDownAgent(int returnCode)  throws com.sytavia.wfl.framework.base.FrameworkException
  {
    throw new com.sytavia.wfl.framework.base.FrameworkException(27);
  }
  

  /**
   * Reloads the parent instance itself instead of using the one from checkProcessInstances, and
   * writes the event on its current active work item.
   */
  public void writeDeletedHistoryEvent(Session ses) throws com.sytavia.wfl.framework.base.ApiServerException, 
    com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {    
    int eventId = 0;
    String eventText = null;  
    WorkItem parentWi = null;
    ProcessInstance parentPi = null;
    
    parentPi =  new ProcessInstance(ses, parentProcessInstanceId);
    parentPi.refresh();
    parentProcessInstanceId = parentPi.getId();
    parentPIDeleted = false;
    
    parentWi = parentPi.getActiveWorkItem();
    parentWorkItem = parentWi;
    eventText = "SUB-Prozessinstanz deleted";
    // Uses event id 0 and the same event type as writeHistoryEvent; only the text differs.
    parentWi.writeHistoryLogEvent(   
            eventId,
            eventText,
            new HistoryLogEventType(ses, 249));
    
    parentWorkItem = parentWi;
  }
  
  
  public void deletePIRelationsEntry(Session ses) throws com.sytavia.wfl.framework.base.ApiServerException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {    
    String sqlStatement = null;
    // single quotes are doubled so the id cannot end the SQL string literal
    sqlStatement = new String("DELETE FROM pi_relation WHERE parent_wi_id = '" + String.valueOf(parentWorkItemId).replace("'", "''") + "' AND parent_pi_id = " + parentProcessInstanceId + " AND child_pi_id = "  + childProcessInstanceId);
    SQLTransaction sqlTransaction = new SQLTransaction(ses, sqlStatement);
    // A null result counts as a failed statement and aborts the run.
    Collection result = sqlTransaction.getResultRows();
    if(result == null)
    {
      shutDownAgent(ERROR);
    }
  }
  
  
  private void writeHistoryEvent(Session ses) throws com.sytavia.wfl.framework.base.ApiServerException, 
    com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {    
    int eventId = 0;
    String eventText = null;  
    WorkItem parentWi = null;
    
    // Needs parentProcessInstance, which checkProcessInstances sets; the work item is stored again
    // in parentWorkItem.
    parentWi = parentProcessInstance.getActiveWorkItem();
    eventText = "SUB-Prozessinstanz synchronisiert";
    parentWi.writeHistoryLogEvent(   
            eventId,
            eventText,
            new HistoryLogEventType(ses, 249));
    
    parentWorkItem = parentWi;
  }
    
  
  private void releaseParentWI() throws com.sytavia.wfl.framework.base.ApiServerException, 
    com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    LockingStatus ls = null;
    Actor actor = null;
    ManualActivity manualActivity = null;
    
    // Reuses a work item stored by an earlier step; otherwise it takes the parent instance's
    // active work item.
    if(parentWorkItem == null)
    {
      WorkItem parentWi = parentProcessInstance.getActiveWorkItem();
      parentWorkItem = parentWi;
    }   
    Enumeration previousActors = parentWorkItem.enumPreviousActors();
    // Only the first previous actor and the first next process object are used; if either
    // enumeration is empty, nothing is released.
    if (previousActors.hasMoreElements())
    {
      actor = (Actor) previousActors.nextElement();
      actor.get();
      
      Enumeration nextProcessObjects = parentWorkItem.enumNextExecProcessObjects();
      
      if(nextProcessObjects.hasMoreElements())
      {
        // The first next process object is cast, so it must be a ManualActivity.
        manualActivity = (ManualActivity) nextProcessObjects.nextElement();
        // A final activity gets no ad-hoc participant, but the work item is still released to it.
        if(!manualActivity.isFinal()) 
        {
          manualActivity.addAdHocParticipant(actor);
        }         
        // The lock is held only around releaseTo and is released right after it.
        ls = parentWorkItem.setLock();
        if(!ls.isLocked())
        {
           shutDownAgent(ERROR);
        }      
        parentWorkItem.releaseTo(manualActivity);
        parentWorkItem.releaseLock();
      }
    }
  }
 
  
  private void subOrdinateChildPI() throws com.sytavia.wfl.framework.base.ApiServerException, 
    com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    WorkItem childWi = null;
    LockingStatus childWiLockingStatus = null;
    LockingStatus parentPiLockingStatus = null;
    
    childWi = childProcessInstance.getActiveWorkItem();
        
    // The parent instance is locked first and then the child work item; they are released in
    // reverse order.
    parentPiLockingStatus = parentProcessInstance.setLock();
    if(!parentPiLockingStatus.isLocked())
    {
       shutDownAgent(ERROR);
    }    
    
    childWiLockingStatus = childWi.setLock();
    if(!childWiLockingStatus.isLocked())
    {
      shutDownAgent(ERROR);
    }    
    parentProcessInstance.subOrdinate(childWi);
    childWi.releaseLock();
    parentProcessInstance.releaseLock();
  }
  
  
  private void deleteReference(Session ses) throws com.sytavia.wfl.framework.base.ApiServerException, 
    com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    LockingStatus lockingStatus = null;
    
    // The reference type is loaded before the lock is taken, so a failed load leaves no lock held.
    ReferenceType refType = new ReferenceType(ses, 1);
    refType.get();    
    lockingStatus = parentProcessInstance.setLock();
    if(!lockingStatus.isLocked()) 
    {
      shutDownAgent(ERROR);
    }
    
    parentProcessInstance.deleteReference(childProcessInstance, refType);
    parentProcessInstance.releaseLock();
    
  }
  
  
  public static void returnSubProcess(Session ses) throws com.sytavia.wfl.framework.base.ApiServerException, 
    com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    List piRelationElementVector = null;
    PIRelationElement element = null;
  
    piRelationElementVector = getPIRelationElements(ses);
    
    // An empty first result skips the first pass only; the deleted-children pass still runs.
    if(piRelationElementVector.size()>0)
    {
      checkProcessInstances(ses, piRelationElementVector);
    }
      
    for(int i=0; i<(piRelationElementVector.size()); i++)
    {
      // Within a row, the steps run in this order: drop the reference, move the child work item
      // under the parent, release the parent work item, then log. The row is deleted even when one
      // side was deleted, so later runs no longer select it.
      element = (PIRelationElement)piRelationElementVector.get(i);
      if(!element.parentPIDeleted && !element.childPIDeleted)
      {        
        element.deleteReference(ses);
        element.subOrdinateChildPI();
        element.releaseParentWI();
        element.writeHistoryEvent(ses);
      }
      element.deletePIRelationsEntry(ses);  
    } 
    
    piRelationElementVector = null;
    // This query runs after the first pass has deleted its rows.
    piRelationElementVector = getPIRelationElementsOfDeletedSubPIs(ses);
    
    if(piRelationElementVector.size()>0)
    {
      checkProcessInstances(ses, piRelationElementVector);
      for(int i=0; i<(piRelationElementVector.size()); i++)
      {
        element = (PIRelationElement)piRelationElementVector.get(i);
        // parentProcessInstance is loaded by checkProcessInstances above, so releaseParentWI
        // can reach the parent work item.
        element.releaseParentWI();
        element.writeDeletedHistoryEvent(ses);
        element.deletePIRelationsEntry(ses);
      }
    }
  }  
  
  
  // A process instance that can no longer be loaded is treated as deleted.
  private static void checkProcessInstances(Session ses, List piRelationElementList)
  {
    PIRelationElement element = null;
    ProcessInstance pi = null;
    
    for(int i = 0; i < piRelationElementList.size(); i++)
    {
      element = (PIRelationElement)piRelationElementList.get(i);
      // The parent and child loads are tried separately, so a failure on the parent still lets the
      // child be checked, and one row's failure does not stop the loop.
      try
      {
        pi = new ProcessInstance(ses, element.parentProcessInstanceId); 
        pi.refresh();
        element.parentProcessInstance = pi;
        element.parentPIDeleted = false;
      }
      catch(Exception deletedException)
      {
        element.parentPIDeleted = true;
      }
      
      try
      {
        pi = null;
        pi = new ProcessInstance(ses, element.childProcessInstanceId); 
        pi.refresh();
        element.childProcessInstance = pi;
        element.childPIDeleted = false;
      }
      catch(Exception deletedException)
      {
        element.childPIDeleted = true;
      }
    }
  }
  
  
  private static List getPIRelationElementsOfDeletedSubPIs(Session ses) 
      throws com.sytavia.wfl.framework.base.ApiServerException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    SQLRow sqlRow = null;
    Collection result = null; 
    // Initial capacity 3, growing by 2; an empty result set gives an empty list.
    List resultElements = new Vector(3,2);
    
    SQLTransaction sqlTransaction = new SQLTransaction(ses, sqlSelecteDeleted);
    result = sqlTransaction.getResultRows();
    if(result == null)
    {
      shutDownAgent(ERROR);
    }   
    Iterator it = result.iterator();
    while(it.hasNext())
    {
      sqlRow = (SQLRow)it.next();
      if(sqlRow.isEmpty()) 
      {
        shutDownAgent(ERROR);
      }
      // Each row must have exactly three columns, matching the select list.
      if (sqlRow.size()!=3) 
      {
        shutDownAgent(ERROR);
      }
      PIRelationElement element = new PIRelationElement();
      element.parentWorkItemId = sqlRow.get(0);
      element.setParentProcessInstanceId(sqlRow.get(1));
      element.setChildProcessInstanceId(sqlRow.get(2));
      
      resultElements.add(element);
    }
    return resultElements;
  }
  
  
  /**
   * Parses rows the same way as getPIRelationElementsOfDeletedSubPIs, but over the rows of the
   * first pass's query.
   */
  private static List getPIRelationElements(Session ses) 
  throws com.sytavia.wfl.framework.base.ApiServerException, com.sytavia.wfl.framework.base.ApiException, com.sytavia.wfl.framework.base.FrameworkException
  {
    SQLRow sqlRow = null;  
    Collection result = null;
    List resultElements = new Vector(3,2);  
      
    SQLTransaction sqlTransaction = new SQLTransaction(ses, sqlSelectAllInEndActivity);
    result = sqlTransaction.getResultRows();
    if(result == null)
    {
      shutDownAgent(ERROR);
    }   
    Iterator it = result.iterator();
    while(it.hasNext())
    {
      sqlRow = (SQLRow)it.next();
      if(sqlRow.isEmpty())
      {
        shutDownAgent(ERROR);
      }
      if (sqlRow.size()!=3) 
      {
        shutDownAgent(ERROR);
      }
      PIRelationElement element = new PIRelationElement();
      element.parentWorkItemId = sqlRow.get(0);
      element.setParentProcessInstanceId(sqlRow.get(1));
      element.setChildProcessInstanceId(sqlRow.get(2));
      
      resultElements.add(element);
    }
    return resultElements;
  } 
}
