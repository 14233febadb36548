/*
 * Reads and writes workflow descriptor values between the WF wrapper objects (document references,
 * process instances, work items) and their backing framework Document, ProcessInstance and
 * WorkItem objects. The getDescriptor overloads choose a value by the definition's fetch mode and
 * meta type, wrap it in a WFDescriptor and commit that descriptor; work-item descriptors that are
 * not system ones are read from the owning process instance. setBPMDescriptor and setDescriptors
 * resolve the backing objects and hand them to setCWFDescriptor, which turns the first value into
 * text and writes it to a system field, custom attribute or attribute. The class holds no state.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFDocumentReferences;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmlineimpl.WFDescriptor;
import com.sytavia.wfl.bpmlineimpl.WFDescriptors;
import com.sytavia.wfl.bpmlineimpl.WFDocumentReference;
import com.sytavia.wfl.bpmlineimpl.WFProcessInstance;
import com.sytavia.wfl.bpmlineimpl.WFWorkItem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The private system getters and setters match the definition's GUID against fixed field names
 * with compareTo, so a GUID must match exactly, including case; a name that none of them knows
 * raises error 554.
 */
public class DescriptorTools {
	/**
	 * Guards backing objects fetched from the wrappers: a null reference becomes
	 * BpmLineException(99, 553) here instead of a NullPointerException later.
	 */
	private static void checkWflObj(Object o) throws BpmLineException {
		if (o == null)
			throw new BpmLineException(99, 553);
	}
	/***************************************************************************
	 *
	 * Generates GUID
	 *
	 * @throws BpmLineException 
	 **************************************************************************/
	public static String generateGUID() throws BpmLineException {
		String key = "";
		key = GUIDTools.generateRandomGUID();
		return key;
	}

	/***************************************************************************
	 *
	 * fetches the value of a custom attribute of a process instance
	 *
	 **************************************************************************/
	private static String getCustomAttributeValueFromProcessInstance(String attributeName, ProcessInstance pi)
		throws ApiException, ApiServerException, FrameworkException {
		String value = null;
		// The fetch list holds just this one attribute name; it is registered before get(), which
		// reloads pi, and the value is read only after that reload.
		Vector v = new Vector();
		v.add(attributeName);
		pi.setCustomAttributesToFetch(v.elements());
		pi.get();

		value = pi.getCustomAttribute(attributeName);

		return value;
	}

	/***************************************************************************
	 *
	 * returns type specific descriptor 
	 * does not check if descValues.getDescDef == IWFDescriptorDefinition !
	 *
	 * @param wfDescriptors
	 * @param wfDescriptorDefinition
	 * @param wfDR
	 * @return
	 * @throws BpmLineException
	 */
	public static IWFDescriptor getDescriptor(
		WFDescriptors wfDescriptors,
		IWFDescriptorDefinition wfDescriptorDefinition,
			WFDocumentReference wfDR)
		throws BpmLineException {
		// Stays null unless a value is built below, so callers get null both for missing arguments
		// and for a system field without a value.
		WFDescriptor wfDescriptor = null;

		// for parent
		if (wfDescriptors == null)
			return null;

		// must not be NULL
		if (wfDescriptorDefinition == null)
			return null;

		// DocumentReference
		if (wfDR == null)
			return null;

		// check metatype: document
		int mt = wfDescriptorDefinition.getMetaType();
		// Only document definitions are accepted here; meta types 3 and 4 belong to the
		// process-instance overload, so a mismatch is raised as error (99, 0) rather than returned
		// as null.
		if (mt != 5)
			throw new BpmLineException(99, 0); // internal error

		Document doxisDoc = null;

		// A new reference has no backing document yet; for an existing one the document must
		// exist, and checkWflObj throws 553 if it does not.
		boolean bNew = wfDR.isNew();

		// existing doc
		if (!bNew) {
			doxisDoc = wfDR.getDoxisDocument();
			checkWflObj(doxisDoc);
		}
		
		// get value for GUID
		try {
			// Starts as the empty string, so a fetch mode other than 1, 2 or 3 still yields a
			// descriptor holding "".
			Object attribute = "";
			String attributeGUID;
			int fetchMode = wfDescriptorDefinition.getFetchMode();
			switch (fetchMode) {
				case 1 : // system
					// A null result, such as DOC_NAME on a new reference, skips the descriptor
					// below and this overload returns null; unlike the other two overloads it is
					// not replaced by "".
					attribute = getSystemDocDescriptorValue(wfDescriptorDefinition, wfDR);
					// do not set empty system descriptors
					break;
				case 2 : // custom
					// Custom and query definitions are read the same way for documents: the
					// definition's GUID names a custom attribute of the document. A new reference
					// keeps "", so it still gets an empty descriptor, while a null from
					// getCustomAttribute makes the method return null.
					attributeGUID = wfDescriptorDefinition.getGUID();

					String attributeValue = "";
					if ((doxisDoc != null) && (!bNew))
						attributeValue = doxisDoc.getCustomAttribute(attributeGUID);
					attribute = attributeValue;					
					break;
				case 3 : // query
					attributeGUID = wfDescriptorDefinition.getGUID();					
					String attributeValue2 = "";
					
					if ((doxisDoc != null) && (!bNew))
						attributeValue2 = doxisDoc.getCustomAttribute(attributeGUID);
					attribute = attributeValue2;
					break;
			}
			// Access checks are switched off while the definition and value are set, switched back
			// on, and only then is the descriptor committed; its parent is the collection passed
			// in.
			if (attribute != null)
			{
				wfDescriptor = new WFDescriptor();
				wfDescriptor.setParent(wfDescriptors);
				wfDescriptor.setQueryType(false);
				wfDescriptor.setAccessCheck(false);
				wfDescriptor.setDescriptorDefinition(
					wfDescriptorDefinition);
				wfDescriptor.addValue(attribute);
				wfDescriptor.setAccessCheck(true);
				wfDescriptor.commit();
			}
			return wfDescriptor;

		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/***************************************************************************
	 *
	 * returns type specific descriptor 
	 * does not check if descValues.getDescDef == IWFDescriptorDefinition !
	 * (descriptor type depends on meta type)
	 * @param wfDescriptors
	 * @param wfDescriptorDefinition
	 * @param wfPI 
	 * @return
	 * @throws BpmLineException
	 */
	public static IWFDescriptor getDescriptor(
		WFDescriptors wfDescriptors,
		IWFDescriptorDefinition wfDescriptorDefinition,
			WFProcessInstance wfPI)
		throws BpmLineException {
		WFDescriptor wfDescriptor = null;

		// for parent
		if (wfDescriptors == null)
			return null;

		// must not be NULL
		if (wfDescriptorDefinition == null)
			return null;

		// ProcessInstance
		if (wfPI == null)
			return null;

		// check metatype: process instance or work item
		int mt = wfDescriptorDefinition.getMetaType();
		// Meta type 4 is accepted too because the work-item overload delegates its non-system
		// descriptors to this method with the owning process instance.
		if ((mt != 3)
			&& (mt != 4))
			throw new BpmLineException(99, 0); // internal error

		// As for documents, only an existing instance needs its backing object, and a missing one
		// raises 553.
		boolean bNew = wfPI.isNew();

		ProcessInstance doxisPI = null;
		// existing PI
		if (!bNew) {
			doxisPI = wfPI.getDoxisProcessInstance();
			checkWflObj(doxisPI);
		}
		
		// get value for GUID
		try {
			// Starts as null, unlike the document overload: an unknown fetch mode or a blank
			// custom attribute leaves it null, so no descriptor is built and null is returned.
			Object attribute = null;
			String attributeGUID;
			int fetchMode = wfDescriptorDefinition.getFetchMode();
			switch (fetchMode) {
				case 1 : // system
					attribute = getSystemPIDescriptorValue(wfDescriptorDefinition, wfPI);
					// System values are never dropped here; a null value such as PI_COMMENT on a
					// new instance becomes a descriptor holding "".
					if (attribute == null)
						attribute = "";
					break;
				case 2 : // custom
					attributeGUID = wfDescriptorDefinition.getGUID();

					String attributeValue = "";
					if ((doxisPI != null) && (!bNew))
						attributeValue = doxisPI.getCustomAttribute(attributeGUID);

					// Null, empty and whitespace-only custom values count as absent; for example "
					// " trims to "" and the method returns null, while " x " is kept untrimmed.
					if ((attributeValue != null) && (attributeValue.trim().compareTo("") != 0))
						attribute = attributeValue;
					break;
				case 3 : // query
					attributeGUID = wfDescriptorDefinition.getGUID();

					// Query definitions read a regular attribute through getAttribute, not a
					// custom one; a new instance keeps "" and so yields an empty descriptor.
					String attributeValue2 = "";
					if ((doxisPI != null) && (!bNew))
						attributeValue2 = doxisPI.getAttribute(attributeGUID);

					attribute = attributeValue2;
					break;
			}
			if (attribute != null)
			{
				wfDescriptor = new WFDescriptor();
				wfDescriptor.setParent(wfDescriptors);
				wfDescriptor.setQueryType(false);
				wfDescriptor.setAccessCheck(false);
				wfDescriptor.setDescriptorDefinition(
					wfDescriptorDefinition);
				wfDescriptor.addValue(attribute);
				wfDescriptor.setAccessCheck(true);
				wfDescriptor.commit();
			}
			return wfDescriptor;

		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/***************************************************************************
	 *
	 * returns type specific descriptor values
	 * does not check if descValues.getDescDef == IWFDescriptorDefinition !
	 * (descriptor type depends on meta type)
	 * non system descriptors are looked up in the parent pi
	 * @param wfDescriptors
	 * @param wfDescriptorDefinition
	 * @param wfWI 
	 * @return
	 * @throws BpmLineException
	 */
	public static IWFDescriptor getDescriptor(
		WFDescriptors wfDescriptors,
		IWFDescriptorDefinition wfDescriptorDefinition,
		WFWorkItem wfWI)
		throws BpmLineException {
		WFDescriptor wfDescriptor = null;

		// for parent
		if (wfDescriptors == null)
			return null;

		// must not be NULL
		if (wfDescriptorDefinition == null)
			return null;

		// WorkItem
		if (wfWI == null)
			return null;

		// check metatype: work item
		int mt = wfDescriptorDefinition.getMetaType();
		// Only work-item definitions are accepted; meta type 3 belongs to the process-instance
		// overload.
		if (mt
			!= 4)
			throw new BpmLineException(99, 0); // internal error

		Object attribute = "";
		// get value for GUID
		int fetchMode = wfDescriptorDefinition.getFetchMode();
		// This body has no try block; getSystemWIDescriptorValue wraps its own failures, and the
		// delegated overload does its own error mapping.
		switch (fetchMode) {
			case 1 : // system
				attribute = getSystemWIDescriptorValue(wfDescriptorDefinition, wfWI);
				// Null becomes "", so the descriptor below is always built for system work-item
				// fields.
				if (attribute == null)
					attribute = "";
				if (attribute != null)
				{
				wfDescriptor = new WFDescriptor();
				wfDescriptor.setParent(wfDescriptors);
				wfDescriptor.setQueryType(false);
				wfDescriptor.setAccessCheck(false);
				wfDescriptor.setDescriptorDefinition(
					wfDescriptorDefinition);
				wfDescriptor.addValue(attribute);
				wfDescriptor.setAccessCheck(true);
				wfDescriptor.commit();
				}
				break;
			default:
				// look in pi
				WFProcessInstance wfPI = (WFProcessInstance)wfWI.getProcessInstance();
				if (wfPI!=null)
					return getDescriptor(wfDescriptors, wfDescriptorDefinition, wfPI);
		}
		return wfDescriptor;

	}

	/**
	 * splits a query literal "table.field" into table and field name;
	 * with a single token the field name comes first
	 */
	public static long getQueryliteralParts(
		String queryLiteral,
		Vector retVal) {
		String tableName = "";
		String fieldName = "";

		long	counter = 0;
		// Tokens are split on '.', and StringTokenizer skips empty tokens, so "..A" is read as the
		// single token "A"; a null literal fails in the tokenizer constructor.
		StringTokenizer strTok = new StringTokenizer(queryLiteral, ".");
		
		while (strTok.hasMoreTokens()) {
			String str = strTok.nextToken();		
			// The first token is stored as the table name for now; the loop stops after the second
			// token, so "S.T.F" gives table "S" and field "T" and ignores "F".
			if (counter==0) {
				tableName = str;				
				counter++;
				continue;
			}
			if (counter==1) {
				fieldName = str;
				counter++;
				break;
			}
		}
		// For "T.F" counter is 2 and retVal gets "T", "F"; for the single token "F" counter is 1
		// and retVal gets "" then "F", so the lone token sits at index 1; for an empty literal
		// counter is 0 and retVal gets "", "". Entries are appended, so retVal must be empty on
		// entry for indexes 0 and 1 to hold these parts.
		if (counter==1)
		{
			retVal.addElement(fieldName);
			retVal.addElement(tableName);
		}
		else
		{
			retVal.addElement(tableName);
			retVal.addElement(fieldName);
		}

		// The returned count is 0, 1 or 2 and tells the caller which of the layouts above was
		// produced.
		return counter;
	}
	
	
	/***************************************************************************
	 *
	 * returns type specific system descriptor
	 *
	 * @throws BpmLineException 
	 **************************************************************************/
	private static Object getSystemDocDescriptorValue(
		IWFDescriptorDefinition wfDescriptorDefinition,
			WFDocumentReference wfDR)
		throws BpmLineException {
		// Stays null when the field has no value for this reference, mostly because the document
		// is new; getDescriptor then builds no descriptor.
		Object retVal = null;
		String strGUID = "";
		strGUID = wfDescriptorDefinition.getGUID();
		
		boolean bNew = wfDR.isNew();
		
		Document doxisDoc = null;
		if (!bNew)
		{
			doxisDoc = wfDR.getDoxisDocument();
			checkWflObj(doxisDoc);
		}
		try {
			// DOC_ID
			if (strGUID.compareTo("DOC_ID") == 0) {
				retVal = wfDR.getGUID();
			}
			else if (strGUID.compareTo("DOC_NAME") == 0) {
				if (doxisDoc != null)
					retVal = doxisDoc.getName();
			}
			else if (strGUID.compareTo("DOC_COMMENT") == 0) {
				if (doxisDoc != null)
					retVal = doxisDoc.getComment();
			}
			else if (strGUID.compareTo("DOC_COMMENT2") == 0) {
				if (doxisDoc != null)
					retVal = doxisDoc.getAdditionalComment();
			}
			else if (strGUID.compareTo("DOC_CREATEDAT") == 0) {
				retVal = wfDR.getDate();
			}
			else if (strGUID.compareTo("DOC_SUBJECT") == 0) {
				if (doxisDoc != null)
					retVal = doxisDoc.getSubject();
			}
			else if (strGUID.compareTo("DOC_EXTERNALNAME") == 0) {
				if (doxisDoc != null)
					retVal = doxisDoc.getExternalName();
			}
			else if (strGUID.compareTo("DOC_EXTERNALDATE") == 0) {
				if (doxisDoc != null)
					retVal = BpmLineUtil.convertToDate(doxisDoc.getExternalDate());
			}
			else if (strGUID.compareTo("DOC_MEDIUM") == 0) {
				// checkWflObj above makes doxisDoc non-null whenever bNew is false, so this branch
				// and the existing-document DOC_CREATORNAME branch use it without their own null
				// check.
				if (!bNew)
				{
					boolean isPaper = doxisDoc.isPaper();
					retVal = new Boolean(isPaper);		
				}				
			}
			else if (strGUID.compareTo("DOC_CREATORNAME") == 0) {
				// A new document has no creating actor yet, so the creator is the name of the
				// creator work basket of the process instance the reference belongs to; it stays
				// null when either is missing.
				if (bNew)
				{
					IWFProcessInstance wfPI = wfDR.getProcessInstance();
					if (wfPI!=null)
					{
						IWFWorkBasket wb = wfPI.getCreatorWorkBasket();
						if (wb != null) 
						{
							retVal = wb.getName();
						}
					}
				}
				else
				{
					retVal = doxisDoc.getCreatingActor().getName();
				}
				
			}
			else if (strGUID.compareTo("DOC_DMSID") == 0) {
				retVal = wfDR.getExternalDocumentID();
			}
			else
				throw new BpmLineException(99,554); // field of system descriptor				
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}


	/***************************************************************************
	 *
	 * returns type specific system descriptor
	 * for process instance 
	 *
	 * @throws BpmLineException 
	 **************************************************************************/
	private static Object getSystemPIDescriptorValue(
		IWFDescriptorDefinition wfDescriptorDefinition,
			WFProcessInstance wfPI)
		throws BpmLineException {
		Object retVal = null;
		String strGUID = "";
		strGUID = wfDescriptorDefinition.getGUID();
		boolean bNew = wfPI.isNew();
		
		ProcessInstance doxisPI = null;
		// existing PI
		if (!bNew) {
			doxisPI = wfPI.getDoxisProcessInstance();
			checkWflObj(doxisPI);
		}
		
		try {
			// PI_NAME
			if (strGUID.compareTo("PI_NAME") == 0) {
				// A new instance reports an empty name instead of null.
				if (bNew)
					retVal = "";
				else if (doxisPI!=null)
					retVal = doxisPI.getName();
			}
			// PI_ID
			else if (strGUID.compareTo("PI_ID") == 0) {
				// PI_ID and PI_COUNTOFDOC read the wrapper rather than the backing instance, so
				// they also work for new instances.
				retVal = wfPI.getGUID();
			}
			else if (strGUID.compareTo("PI_CREATORNAME") == 0) {
				// A new instance's creator is its creator work basket's name; an existing one uses
				// the creating actor of the backing instance.
				if (bNew)
				{
					IWFWorkBasket wb = wfPI.getCreatorWorkBasket();
					if (wb != null) {
						retVal = wb.getName();
					}
				}
				else if (doxisPI!=null)
				{
					retVal = doxisPI.getCreatingActor().getName();
				}
			}
			else if (strGUID.compareTo("PI_COMMENT") == 0) {
				if (!bNew)
				{
					if (doxisPI!=null)
						retVal = doxisPI.getComment();
				}
			}
			else if (strGUID.compareTo("PI_COUNTOFDOC") == 0) {
				IWFDocumentReferences wfDRs = wfPI.getDocumentReferences();
				// The reference count is narrowed from long to int and boxed as Integer.
				retVal = new Integer((int)wfDRs.getCount());
			}
			else if (strGUID.compareTo("PI_COPYOF") == 0) {
				if (!bNew)
				{
					if (doxisPI!=null)
					{
						boolean isCopy = doxisPI.isCopy();
						retVal = new Boolean(isCopy);
					}
				}
			}
			else if (strGUID.compareTo("PI_CREATEDAT") == 0) {
				// Only existing instances have a creation time; new ones return null, which
				// getDescriptor turns into "".
				if (doxisPI!=null)
				{
					retVal = BpmLineUtil.convertToDate(doxisPI.getCreatedAt());
				}
			}
			else if (strGUID.compareTo("PI_PROCESSDEFINITION") == 0) {
				// The process definition's name is reached through the creation context; either
				// one being null leaves the result null.
				IWFProcessCreationContext wfPCC = wfPI.getProcessCreationContext();
				if (wfPCC!=null) 
				{
					IWFProcessDefinition wfPD = wfPCC.getProcessDefinition();
					if (wfPD!=null)
						retVal = wfPD.getName();
				}
					
			}
			
			else
				throw new BpmLineException(99,554); // field of system descriptor				
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}

	

	/***************************************************************************
	 *
	 * returns type specific system descriptor
	 * for work item 
	 *
	 * @throws BpmLineException 
	 **************************************************************************/
	private static Object getSystemWIDescriptorValue(
		IWFDescriptorDefinition wfDescriptorDefinition,
			WFWorkItem wfWI)
		throws BpmLineException {
		Object retVal = null;
		String strGUID = "";
		strGUID = wfDescriptorDefinition.getGUID();
				
		// No per-type mapping here: any failure, including errors from the backing work item, is
		// raised as (99, 0) with the exception message.
		try {
			// WI_CURRENTWORKBASKET
			if (strGUID.compareTo("WI_CURRENTWORKBASKET") == 0) {
				IWFWorkBasket wb = wfWI.getCurrentWorkBasket();
				if (wb!=null)
					retVal = wb.getName();
			}
			// WI_CURRENTPROCESSSTEP
			else if (strGUID.compareTo("WI_CURRENTPROCESSSTEP") == 0) {
				IWFProcessStep ps = wfWI.getCurrentProcessStep();
				if (ps!=null)
					retVal = ps.getName();
			}
			// WI_INFOTEXT
			else if (strGUID.compareTo("WI_INFOTEXT") == 0) {
				retVal = wfWI.getInfoText();
			}
			// WI_ID
			else if (strGUID.compareTo("WI_ID") == 0) {
				retVal = wfWI.getGUID();
			}
			// WI_RECEIVEDAT
			else if (strGUID.compareTo("WI_RECEIVEDAT") == 0) {
				retVal = wfWI.getReceivedDate();
			}
			// WI_CREATEDAT
			else if (strGUID.compareTo("WI_CREATEDAT") == 0) {
				// WI_CREATEDAT and WI_SENTBY read the backing work item from getDoxisWorkItem
				// rather than fields of the wrapper.
				retVal = BpmLineUtil.convertToDate(wfWI.getDoxisWorkItem().getCreatedAt());
			}
			// WI_RESUMEDATE
			else if (strGUID.compareTo("WI_RESUMEDATE") == 0) {
				int workingStatus = wfWI.getWorkingStatus();
				if (workingStatus == 128) 
				{
					retVal = wfWI.getResumeDate();
				}
				else
					retVal = wfWI.getResumeDate();			
			}
			// WI_WORKINGSTATUS
			else if (strGUID.compareTo("WI_WORKINGSTATUS") == 0) {
				int workingStatus = wfWI.getWorkingStatus();				
				// Returned as an Integer holding the raw status code.
				retVal = new Integer(workingStatus);
			}
			// WI_SUSPENDINFO
			else if (strGUID.compareTo("WI_SUSPENDINFO") == 0) {
				retVal = wfWI.getSuspendInfo();
			}
			// WI_SENTBY
			else if (strGUID.compareTo("WI_SENTBY") == 0) {
				// The previous actor is checked for null before its name is read; without one the
				// result stays null and getDescriptor stores "".
				if (wfWI.getDoxisWorkItem().getRealPrevActor() != null)
					retVal = wfWI.getDoxisWorkItem().getRealPrevActor().getName();
			}
			else
				throw new BpmLineException(99,554); // field of system descriptor				
		}
		catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}

	/***************************************************************************
	 * corrects wildcards in the queryliteral 
	 *
	 * @param newVal
	 * @return new valued String
	 */
	public static String replaceWildCards(String newVal) throws BpmLineException {
		String retVal = newVal;
		char EVITA_WC_MULTIPLE = '*';
		char EVITA_WC_SINGLE = '?';
		char BPMLINE_WC_MULTIPLE = '%';
		char BPMLINE_WC_SINGLE = '_';
		String BPMLINE_QUERY_SPECIAL = "'";
		String BPMLINE_QUERY_SPECIAL_1 = "''";
		String OP_LIKE = "LIKE";
		
		boolean foundSpecial = false;
		int indexOf = 0;
		StringBuffer strBuf = new StringBuffer(retVal);

		// Maps '*' to '%' and '?' to '_' one character at a time; all other characters, single
		// quotes included, stay as they are, so "AB*C?" becomes "AB%C_". setCharAt never changes
		// the length, so looping to retVal.length() covers every position of the buffer.
		for (int i = 0; i < retVal.length(); i++) {
			char c = strBuf.charAt(i);
			if (c == BPMLINE_QUERY_SPECIAL.charAt(0))
				foundSpecial = true;
			if (c == EVITA_WC_MULTIPLE)
				strBuf.setCharAt(i, BPMLINE_WC_MULTIPLE);
			else
				if (c == EVITA_WC_SINGLE)
					strBuf.setCharAt(i, BPMLINE_WC_SINGLE);
		}

		retVal = strBuf.toString();
		return retVal;
	}
	
	
	/***************************************************************************
	*
	* sets a descriptor at the doxis objects of the given wi, pi and document
	*
	* WF -> BPM
	*
	* @param wfDescriptor
	* @param wfWI
	* @param wfPI
	* @param wfDR
	* @param commit
	* @throws BpmLineException 
	**************************************************************************/
	public static void setBPMDescriptor(IWFDescriptor wfDescriptor, WFWorkItem wfWI, WFProcessInstance wfPI, WFDocumentReference wfDR, boolean commit) throws BpmLineException {

		WorkItem doxisWI = null;
		ProcessInstance doxisPI = null;
		Document doxisDR = null;
								
		// With a work item, the process instance is taken from the work item's owning instance and
		// must exist, because custom and query values of work-item descriptors are written to the
		// process instance.
		if (wfWI!=null) 
		{
			doxisWI = wfWI.getDoxisWorkItem();
			if (doxisWI==null)
				throw new BpmLineException(553,99); // wi				
			
			IWFProcessInstance wfPITemp = wfWI.getProcessInstance();
			if (wfPITemp!=null)
			{
				doxisPI = ((WFProcessInstance)wfPITemp).getDoxisProcessInstance();
			}
			if (doxisPI==null)
				throw new BpmLineException(553,99); // pi							
		}
		
		// An explicit process instance, when passed, replaces the one found through the work item.
		if (wfPI!=null) 
		{
			doxisPI = wfPI.getDoxisProcessInstance();
			if (doxisPI == null) 
			{
				throw new BpmLineException(553,99); // pi							
			}
		}
		if (wfDR!=null)
		{
			doxisDR = wfDR.getDoxisDocument();
			if (doxisDR == null) 
			{
				throw new BpmLineException(553,99); // document							
			}
		}
		// Arguments left null stay null; setCWFDescriptor throws (99, 0) only when the
		// descriptor's fetch mode and meta type need the missing object.
		setCWFDescriptor(wfDescriptor, doxisWI, doxisPI, doxisDR, commit);
	}

	/***************************************************************************
	 * 
	 * sets a variable descriptor directly at the doxis objects,
	 * updates them only if commit is set
	 *
	 * @param wfDescriptor
	 * @param doxisWI
	 * @param doxisPI
	 * @param doxisDR
	 * @param commit
	 * @throws BpmLineException 
	 */
	public static void setCWFDescriptor(IWFDescriptor wfDescriptor, WorkItem doxisWI, ProcessInstance doxisPI, Document doxisDR, boolean commit) throws BpmLineException 
	{
		try 
		{
			// no descriptorvalue set for commit
			long valueCount = wfDescriptor.getValueCount();
			if (valueCount <= 0)
				return;
			
			// no decriptor definition -> query
			IWFDescriptorDefinition wfDD = wfDescriptor.getDescriptorDefinitionWF();
			if (wfDD==null)
				return;

			// only commit variable descriptors							
			int accessMode = wfDD.getAccessMode();
			if (accessMode != 3) 
			{
				return; // no variable, no commit
			}
			
			// get value
			int fetchMode = wfDD.getFetchMode();
			int metaType = wfDD.getMetaType();
			String attributeGUID = wfDD.getGUID();
			// Only the first value is written; further values of a multi-valued descriptor are
			// ignored.
			Object attributeValue = wfDescriptor.getValue(0); 

			// The toString text is the default; Date values are reformatted below only for value
			// types 9 and 1.
			String strAttributeValue = attributeValue.toString();
			try
			{
				// Value type 9 gives "yyyy-MM-dd HH:mm:ss" on a 24-hour clock and value type 1
				// gives the eight-digit "yyyyMMdd", both in the default time zone; a formatting
				// failure is only printed and the toString text is kept.
				if ((wfDD.getValueType() == 9) && (attributeValue instanceof java.util.Date))
				{					
					java.util.Date dt = (java.util.Date)attributeValue;
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");					
					strAttributeValue = sdf.format(dt);
				}

				if ((wfDD.getValueType() == 1) && (attributeValue instanceof java.util.Date))
				{					
					java.util.Date dt = (java.util.Date)attributeValue;
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");					
					strAttributeValue = sdf.format(dt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Dispatch is first by fetch mode, then by meta type; a fetch mode outside 1 to 3
			// writes nothing, and each write calls update() on the changed object only when commit
			// is true.
			switch (fetchMode)
			{
				// system
				case 1: 
					// The system setters' boolean result is not used, so writes to read-only
					// system fields are skipped without an error.
					if (metaType
							== 3) 
					{
						if (doxisPI!=null)					
						{							
							// The system setters take the converted text, as the other cases do.
							setSystemPIDescriptorValue(wfDD, strAttributeValue, doxisPI);
							if (commit) doxisPI.update();
						}
						else
							throw new BpmLineException(99,0);
					}
					if (metaType
							== 4) 
					{
						if (doxisWI!=null)
						{
							setSystemWIDescriptorValue(wfDD, strAttributeValue, doxisWI);
							if (commit) doxisWI.update();
						}
						else
							throw new BpmLineException(99,0);
					}
					if (metaType == 5) 
					{
						if (doxisDR!=null)
						{
							setSystemDocDescriptorValue(wfDD, strAttributeValue, doxisDR);
							if (commit) doxisDR.update();
						}
						else
							throw new BpmLineException(99,0);
					}
					break;
				// custom
				case 2: 
					// pi or wi -> set custom attribute of pi
					// set custom attribute for document							
					if ((metaType == 3) || (metaType == 4))
					{
						if (doxisPI!=null) 
						{
							doxisPI.setCustomAttribute(attributeGUID, strAttributeValue);
							if (commit) doxisPI.update();
						}
						else
							throw new BpmLineException(99,0);
					}
					else
						if (metaType == 5)						
						{
							if (doxisDR!=null)
							{
								doxisDR.setCustomAttribute(attributeGUID, strAttributeValue);
								if (commit) doxisDR.update();
							}
							else
								throw new BpmLineException(99,0);
						} 
					break;
				// query
				case 3:
					
					// pi or wi -> set attribute of pi
					if ((metaType == 3) || (metaType == 4)) 
					{
						if (doxisPI != null)
						{
							doxisPI.setAttribute(attributeGUID, strAttributeValue);							
							if (commit) doxisPI.update();
						}
						else
							throw new BpmLineException(99,0);
					}
					
					if ( metaType
						== 5) 
					{
						if (doxisDR != null) 
						{
							setDocAttribute(attributeGUID, strAttributeValue, doxisDR);
							if (commit) doxisDR.update();
						}
						else
							throw new BpmLineException(99,0);
					}
					break;
			}
			return;
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);

		}
	}
	
	
	/***************************************************************************
	*
	* sets all dirty descriptors from descriptor values attribute
	*
	* WF -> BPM
	*
	* @param wfDescriptors
	* @param wfWI
	* @param wfPI
	* @param wfDR
	* @throws BpmLineException 
	**************************************************************************/
	public static void setDescriptors(IWFDescriptors wfDescriptors, WFWorkItem wfWI, WFProcessInstance wfPI, WFDocumentReference wfDR) throws BpmLineException {

		WorkItem doxisWI = null;
		ProcessInstance doxisPI = null;
		Document doxisDR = null;
								
		// Each wrapper is resolved on its own; unlike setBPMDescriptor, a work item does not
		// supply its process instance, so callers writing custom or query work-item descriptors
		// must pass wfPI as well.
		if (wfWI!=null) 
		{
			doxisWI = wfWI.getDoxisWorkItem();
			if (doxisWI==null)
				throw new BpmLineException(553,99); // wi							
		}
		
		if (wfPI!=null) 
		{
			doxisPI = wfPI.getDoxisProcessInstance();
			if (doxisPI==null)
				throw new BpmLineException(553,99); // pi							
		}
		if (wfDR!=null)
		{
			doxisDR = wfDR.getDoxisDocument();
			if (doxisDR==null)
				throw new BpmLineException(553,99); // document							
		}
		// Descriptors are read by index from 0; only dirty ones are written, with commit false so
		// no object is updated per descriptor.
		long count = wfDescriptors.getCount();
		for (int i=0;i<count;i++) {
			IWFDescriptor wfDescriptor = wfDescriptors.getItemWF(i);
			if (wfDescriptor.isDirty())
			{
				setCWFDescriptor(wfDescriptor, doxisWI, doxisPI, doxisDR, false);				
			}
		}		
		// commit this
		try
		{
			// Each resolved backing object is updated once after all writes, even when no
			// descriptor was dirty; updates run in work item, process instance, document order and
			// stop at the first failure.
			if (doxisWI!=null) doxisWI.update();
			if (doxisPI!=null) doxisPI.update();
			if (doxisDR!=null) doxisDR.update();			
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);

		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);

		}		
	}

	/***************************************************************************
	 *
	 * sets a user defined attribute of a document
	 *
	 * @throws BpmLineException 
	 **************************************************************************/
	private static void setDocAttribute(String name, String value, Document doxisDR) throws BpmLineException {
		try
		{
			// Names must match exactly: UDC1 to UDC5 take the text as is, UDI1 to UDI3 parse it
			// with Integer.parseInt, so "42" sets 42 while "4.2" or "" throws
			// NumberFormatException, which is raised as (99, 0).
			if ( name.compareTo("UDC1") == 0)
				doxisDR.setUdc1(value);
			else if ( name.compareTo("UDC2") == 0)
				doxisDR.setUdc2(value);
			else if ( name.compareTo("UDC3") == 0)
				doxisDR.setUdc3(value);
			else if ( name.compareTo("UDC4") == 0)
				doxisDR.setUdc4(value);
			else if ( name.compareTo("UDC5") == 0)
				doxisDR.setUdc5(value);
			else if ( name.compareTo("UDI1") == 0)
				doxisDR.setUdi1(Integer.parseInt(value));
			else if ( name.compareTo("UDI2") == 0)
				doxisDR.setUdi2(Integer.parseInt(value));
			else if ( name.compareTo("UDI3") == 0)
				doxisDR.setUdi3(Integer.parseInt(value));
			else
				throw new BpmLineException(99,555); // attribut name doesnt exists				
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

		return;
	}
	
	
	/***************************************************************************
	* sets type specific system descriptor
	* for document
	*
	* @param wfDD
	* @param value
	* @param doxisDR
	* @throws BpmLineException
	**************************************************************************/
	private static boolean setSystemDocDescriptorValue(
		IWFDescriptorDefinition wfDD, 
		String value, 
		Document doxisDR)
	throws BpmLineException {
		// Returns true when the field was written and false for a known read-only field; DOC_NAME,
		// DOC_COMMENT and DOC_COMMENT2 are the only fields written.
		boolean res = true;
		String attributeGUID;
		try
		{			
			attributeGUID = wfDD.getGUID();

			// DOC_NAME
			if (attributeGUID.compareTo("DOC_NAME") == 0) {
				doxisDR.setName(value);			
			}
			// DOC_ID, DOC_CREATEDAT, DOC_SUBJECT,... -> not writeable
			else if (attributeGUID.compareTo("DOC_ID") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_COMMENT") == 0) {
				doxisDR.setComment(value);
			}
			else if (attributeGUID.compareTo("DOC_COMMENT2") == 0) {
				doxisDR.setAdditionalComment(value);
			}
			else if (attributeGUID.compareTo("DOC_CREATEDAT") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_SUBJECT") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_EXTERNALNAME") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_EXTERNALDATE") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_MEDIUM") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_CREATORNAME") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("DOC_DMSID") == 0) {
				res = false;
			}
			else
			throw new BpmLineException(99,554); // field of system descriptor				
			return res;
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	
	/***************************************************************************
	*
	* sets type specific system descriptor
	* for process instance
	*
	* @param wfDD
	* @param value
	* @param doxisPI
	* @throws BpmLineException 
	**************************************************************************/
	private static boolean setSystemPIDescriptorValue(
		IWFDescriptorDefinition wfDD,
		String value, 
		ProcessInstance doxisPI)
	throws BpmLineException {
		// Returns true when the field was written or the PI_NAME guard skipped it, false for known
		// read-only fields; PI_NAME and PI_COMMENT are the only fields written.
		boolean res = true;
		String attributeGUID;

		try
		{
			attributeGUID = wfDD.getGUID();

			// PI_NAME
			if (attributeGUID.compareTo("PI_NAME") == 0) 
			{
				// do not empty name
				if ((value!=null) && (value.compareTo("")!=0))
					doxisPI.setName(value);
			}
			// PI_ID, PI_CREATORNAME, PI_COUNTOFDOC,... -> not writeable
			else if (attributeGUID.compareTo("PI_ID") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("PI_CREATORNAME") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("PI_COMMENT") == 0) {
				doxisPI.setComment(value);
			}
			else if (attributeGUID.compareTo("PI_COUNTOFDOC") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("PI_COPYOF") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("PI_CREATEDAT") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("PI_PROCESSDEFINITION") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("PI_STRUCTURELABEL") == 0) {
				res = false;
			}
			else
			throw new BpmLineException(99,554); // field of system descriptor				
			return res;
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}	
	
	
	/***************************************************************************
	 *
	 * sets type specific system descriptor
	 * work item - not writeable
	 * 
	 * @param wfDD
	 * @param value
	 * @param doxisWI
	 * @throws BpmLineException
	 **************************************************************************/
	private static boolean setSystemWIDescriptorValue(IWFDescriptorDefinition wfDD, String value, WorkItem doxisWI) throws BpmLineException {
		// Every known work-item field returns false and nothing is written to doxisWI; only a name
		// outside this list raises an error.
		boolean res = true;
		String attributeGUID;
		try
		{
			attributeGUID = wfDD.getGUID();

			// WI_CURRENTWORKBASKET
			if (attributeGUID.compareTo("WI_CURRENTWORKBASKET") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_CURRENTPROCESSSTEP") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_INFOTEXT") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_ID") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_RECEIVEDAT") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_RESUMEDATE") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_WORKINGSTATUS") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_SUSPENDINFO") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_CREATEDAT") == 0) {
				res = false;
			}
			else if (attributeGUID.compareTo("WI_SENTBY") == 0) {
				res = false;
			}
			else
			throw new BpmLineException(99,554); // field of system descriptor				
		}
		catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return res;
	}


}
