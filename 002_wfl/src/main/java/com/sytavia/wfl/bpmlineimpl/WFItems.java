/*
 * Holds a single-kind collection of workflow items: document references, process instances or work
 * items, each kept in its own Vector. The itemType field starts at 2 while the collection is
 * untyped, and the first successful append fixes it to 5, 3 or 4. After that, append, remove and
 * replace calls for any other kind throw BpmLineException(99, 560). getDocument and
 * getDescriptorDefinitions pick the vector by that code, so readers see only the kind that was
 * appended. Removing items does not reset itemType, so a collection emptied by removals still
 * accepts only its first kind.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFDocumentReference;
import com.sytavia.wfl.bpmline.api.IWFItems;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * WFLine implementation of the <code>IWFItems</code> interface.
 */
public class WFItems implements IWFItems
{
  /**
   * Constructor. Creates an empty collection of items.
   *
   * @param   wfSession   WFSession associated with items.
   */
  public WFItems(WFSession wfSession)
  {
    // References
    this.wfSession = wfSession;

    // Initialize
    log = Logger.getLogger(this.getClass());
    vDRs = new Vector();
    vPIs = new Vector();
    vWIs = new Vector();
    // 2 marks the collection as untyped; every append method accepts either 2 or its own code, and
    // the first successful append replaces it.
    itemType = 2;
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#appendDocument(com.sytavia.wfl.bpmline.api.IWFDocumentReference)
   */
  public void appendDocument(IWFDocumentReference wfDR)
      throws BpmLineException
  {
    // A null item is ignored and leaves itemType unchanged, so it cannot fix the collection's
    // kind.
    if( wfDR == null )
    {
      return;
    }
    // Only an untyped collection (2) or one already holding document references (5) may take
    // another; any other kind throws.
    if( itemType != 5 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    // Setting 5 is what locks the kind. After this call, appendDocument(IWFWorkItem) fails its
    // check, because 5 is neither 4 nor 2.
    itemType = 5;
    vDRs.addElement(wfDR);
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#appendDocument(com.sytavia.wfl.bpmline.api.IWFProcessInstance)
   */
  public void appendDocument(IWFProcessInstance wfPI)
      throws BpmLineException
  {
    if( wfPI == null )
    {
      return;
    }
    // Same rule for process instances: only code 2 or 3 passes, and a successful append fixes the
    // code to 3.
    if( itemType != 3 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    itemType = 3;
    vPIs.addElement(wfPI);
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#appendDocument(com.sytavia.wfl.bpmline.api.IWFWorkItem)
   */
  public void appendDocument(IWFWorkItem wfWI)
      throws BpmLineException
  {
    if( wfWI == null )
    {
      return;
    }
    // Same rule for work items: only code 2 or 4 passes, and a successful append fixes the code to
    // 4.
    if( itemType != 4 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    itemType = 4;
    vWIs.addElement(wfWI);
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#getAvailableCount()
   */
  public long getAvailableCount()
      throws BpmLineException
  {
    // All three vectors are summed, but the append rules let only one of them receive elements, so
    // the sum equals that vector's size. The int is widened to long on return.
    int count = vDRs.size() + vPIs.size() + vWIs.size();
    return count;
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#getDescriptorDefinitions()
   */
  public IWFDescriptorDefinitions getDescriptorDefinitions()
      throws BpmLineException
  {
    // The result starts empty. If itemType is still 2, no case matches, count stays 0 and this
    // empty set is returned.
    WFDescriptorDefinitions defns = new WFDescriptorDefinitions(wfSession);
    long count = 0;
    Vector vect = new Vector();

    switch( getDocumentType() )
    {
    case 3:
      vect = vPIs;
      count = vect.size();
      break;
    case 4:
      vect = vWIs;
      count = vect.size();
      break;
    case 5:
      vect = vDRs;
      count = vect.size();
      break;
    }

    if( count > 0 && vect != null )
    {
      for( int i = 0;i < count;i++ )
      {
        IWFDescriptors descriptors = null;
        WFWorkItem workItem = null;
        WFProcessInstance processInstance = null;
        WFDocumentReference documentreference = null;

        switch( getDocumentType() )
        {
        case 3:
          // Elements are cast to the WF implementation classes to reach getDescriptorsWF. An
          // element of another class implementing the interface would raise ClassCastException.
          processInstance = (WFProcessInstance) vect.elementAt(i);
          descriptors = processInstance.getDescriptorsWF();
          break;
        case 4:
          workItem = (WFWorkItem) vect.elementAt(i);
          descriptors = workItem.getDescriptorsWF();
          break;
        case 5:
          documentreference = (WFDocumentReference) vect.elementAt(i);
          descriptors = documentreference.getDescriptorsWF();
          break;
        }

        if( descriptors != null )
        {
          for( int j = 0;j < descriptors.getCount();j++ )
          {
            IWFDescriptor descriptor = descriptors.getItemWF(j);
            WFDescriptorDefinition defn = (WFDescriptorDefinition) (descriptor.getDescriptorDefinitionWF());
            String defnGUID = defn.getGUID();

            // Definitions are de-duplicated by GUID, and the first one seen is kept. If two work
            // items each carry a descriptor whose definition has the same GUID, only the first
            // item's definition is added.
            if( defns.getItemByGUIDWF(defnGUID) == null )
            {
              defns.addInternal( defn );
            }
          }
        }
      }
    }
    
    return defns;
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#getDocument(long)
   */
  public Object getDocument(long index)
      throws BpmLineException
  {
    Vector v = null;
    // The vector is chosen by itemType; with code 2, v stays null and the call falls through to
    // the exception.
    if( itemType == 4 )
    {
      v = vWIs;
    }
    else if( itemType == 5 )
    {
      v = vDRs;
    }
    else if( itemType == 3 )
    {
      v = vPIs;
    }

    // The range check runs on the long index before the narrowing cast, so the cast cannot wrap.
    // With 3 work items, index 3 or -1 throws BpmLineException(99, 0), as does any index while the
    // collection is untyped.
    if( v != null && (index >= 0) && (index < v.size()) )
    {
      Object retVal = null;
      retVal = v.elementAt((int) index);
      return retVal;
    }
    throw new BpmLineException(99, 0);
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#getDocumentType()
   */
  public int getDocumentType()
      throws BpmLineException
  {
    return itemType;
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#getTotalCount()
   */
  public long getTotalCount()
      throws BpmLineException
  {
    // No separate total is kept; the total is the same sum that getAvailableCount returns.
    return getAvailableCount();
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#removeDocument(com.sytavia.wfl.bpmline.api.IWFDocumentReference)
   */
  public void removeDocument(IWFDocumentReference wfDR)
      throws BpmLineException
  {
    if( wfDR == null )
    {
      return;
    }
    // Removal never sets itemType. On an untyped collection the call only scans an empty vector.
    if( itemType != 5 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    // Matching is by GUID through compareTo, so the argument need not be the stored instance. Its
    // GUID must be non-null, or compareTo throws NullPointerException.
    String strGUID = wfDR.getGUID();
    for( int i = 0;i < vDRs.size();i++ )
    {
      IWFDocumentReference wfDRTemp = (IWFDocumentReference) vDRs.elementAt(i);
      if( strGUID.compareTo(wfDRTemp.getGUID()) == 0 )
      {
        // The element is removed in place inside the loop, shifting later elements down by one
        // index.
        vDRs.removeElementAt(i);
      }
    }
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#removeDocument(com.sytavia.wfl.bpmline.api.IWFProcessInstance)
   */
  public void removeDocument(IWFProcessInstance wfPI)
      throws BpmLineException
  {
    if( wfPI == null )
    {
      return;
    }
    if( itemType != 3 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    // Process instances are matched by GUID the same way, and a matching entry is removed in
    // place.
    String strGUID = wfPI.getGUID();
    for( int i = 0;i < vPIs.size();i++ )
    {
      IWFProcessInstance wfPITemp = (IWFProcessInstance) vPIs.elementAt(i);
      if( strGUID.compareTo(wfPITemp.getGUID()) == 0 )
      {
        vPIs.removeElementAt(i);
      }
    }
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#removeDocument(com.sytavia.wfl.bpmline.api.IWFWorkItem)
   */
  public void removeDocument(IWFWorkItem wfWI)
      throws BpmLineException
  {
    if( wfWI == null )
    {
      return;
    }
    if( itemType != 4 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    // Work items are matched by GUID the same way, and a matching entry is removed in place.
    String strGUID = wfWI.getGUID();
    for( int i = 0;i < vWIs.size();i++ )
    {
      IWFWorkItem wfWITemp = (IWFWorkItem) vWIs.elementAt(i);
      if( strGUID.compareTo(wfWITemp.getGUID()) == 0 )
      {
        vWIs.removeElementAt(i);
      }
    }
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#replaceDocument(com.sytavia.wfl.bpmline.api.IWFDocumentReference, com.sytavia.wfl.bpmline.api.IWFDocumentReference)
   */
  public void replaceDocument(IWFDocumentReference wfDROld, IWFDocumentReference wfDRNew)
      throws BpmLineException
  {
    if( wfDROld == null || wfDRNew == null )
    {
      return;
    }
    if( itemType != 5 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    // Both arguments must be non-null to get here. Only the old item's GUID is used to find the
    // position to overwrite.
    String strGUID = wfDROld.getGUID();
    for( int i = 0;i < vDRs.size();i++ )
    {
      IWFDocumentReference wfDRTemp = (IWFDocumentReference) vDRs.elementAt(i);
      if( strGUID.compareTo(wfDRTemp.getGUID()) == 0 )
      {
        vDRs.removeElementAt(i);
        // The new item goes in at the same index, so it keeps the old item's place in the order.
        vDRs.insertElementAt(wfDRNew, i);
      }
    }
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#replaceDocument(com.sytavia.wfl.bpmline.api.IWFProcessInstance, com.sytavia.wfl.bpmline.api.IWFProcessInstance)
   */
  public void replaceDocument(IWFProcessInstance wfPIOld, IWFProcessInstance wfPINew)
      throws BpmLineException
  {
    log.debug("replace() IWFProcessInstance begins..");
    if( wfPIOld == null || wfPINew == null )
    {
      return;
    }
    if( itemType != 3 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    String strGUID = wfPIOld.getGUID();
    for( int i = 0;i < vPIs.size();i++ )
    {
      IWFProcessInstance wfPITemp = (IWFProcessInstance) vPIs.elementAt(i);
      if( strGUID.compareTo(wfPITemp.getGUID()) == 0 )
      {
        vPIs.removeElementAt(i);
        // The same in-place swap as for document references keeps the process instance's position.
        vPIs.insertElementAt(wfPINew, i);
      }
    }
  }

  /**
   * @see com.sytavia.wfl.bpmline.api.IWFItems#replaceDocument(com.sytavia.wfl.bpmline.api.IWFWorkItem, com.sytavia.wfl.bpmline.api.IWFWorkItem)
   */
  public void replaceDocument(IWFWorkItem wfWIOld, IWFWorkItem wfWINew)
      throws BpmLineException
  {
    if( wfWIOld == null || wfWINew == null )
    {
      return;
    }
    if( itemType != 4 && itemType != 2)
    {
      throw new BpmLineException(99, 560);
    }
    String strGUID = wfWIOld.getGUID();
    for( int i = 0;i < vWIs.size();i++ )
    {
      IWFWorkItem wfWITemp = (IWFWorkItem) vWIs.elementAt(i);
      if( strGUID.compareTo(wfWITemp.getGUID()) == 0 )
      {
        vWIs.removeElementAt(i);
        // The same in-place swap keeps the work item's position.
        vWIs.insertElementAt(wfWINew, i);
      }
    }
  }

  // private members

  /**
   * Logger implementation.
   */
  private Logger log;

  /**
   * WFSession.
   */
  private WFSession wfSession;

  /**
   * Vector containing DocumentReference objects.
   */
  private Vector vDRs;

  /**
   * Vector containing ProcessInstance objects.
   */
  private Vector vPIs;

  /**
   * Vector containing WorkItem objects.
   */
  private Vector vWIs;

  /**
   * Type of object that this object contains: 2 while empty, 3 for process
   * instances, 4 for work items, 5 for document references.
   */
  private int itemType;
}
