/*
 * Builds framework objects from the ApiTelegramResult of several server calls: documents for a
 * document search, process instances and work items for searches and folders, and the detail data
 * of a single process instance or work item. Each parser counts the result's blocks and creates
 * one object per block. It binds that object to the shared telegram result through a mapping table
 * and its block index, then reads custom attributes from the trailing slots and sets a state. Most
 * mapping tables are static arrays shared by all calls. Their trailing entries are rewritten in
 * place from the server compatibility level before the array is handed to the objects.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiTelegramResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Helper{
	
	private static final Log log = LogFactory.getLog(Helper.class);

	public Helper() {

	}
	
	/**
	 * Delimiter arguments for ApiTelegramResult's block and slot counting. slotDel is used by
	 * every parser, and each blockDel_ value is used by the parser with the same suffix.
	 */
	private static int slotDel = 0;
	private static int blockDel_473 = 4;
	
	private static int blockDel_1502 = 4;
	private static int blockDel_414 = 4;
	
	private static int blockDel_1500 = 2;
	
	private static int blockDel_1550 = 3;
	
	private static int blockDel_1556 = 5;

	/**
	 * Static mapping tables handed to objects by reference through setMappingTable. Entries 45 and
	 * 46 of the pi tables, 46 and 47 of docMapping_414, and 23 of the wi tables are overwritten on
	 * every call, so all objects sharing a table see its latest patch.
	 */
	private static int[] piMapping_1500 = {-1, 0, 1, -1, -1, 2, -1, 3, -1, -1, 4, -1, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
	    15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, -1, 27, 30, 31, 32, -1, 28, 29, 33, 34, 35, 36, 37};
	        	
	private static int[] piMapping_1550 = {0, 1, 2, -1, -1, 3, -1, 4, -1, -1, 5, -1, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
	    16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, -1, 44, 45, 46, 47, -1, 39, -1, -1, -1, 51, 54, 55, 56};
	        
	private static int[] wiMapping_1550 = {29, 32, -1, 33, 34, 35, 36, 37, 38, 40, 41, 42, 43, 31, 30, 28, -1, 48, 0,
	    49, 50, 52, 53, 56};

	private static int[] docMapping_414 = {4, 5, 26, 7, -1, 24, -1, -1, -1, -1, 2, 0, 17, 3, 1, 8, 25, 21, 20, 18, 9,
	    10, 11, 15, 16, 12, 13, 14, -1, 27, 28, 4, 4, 30, 31, -1, -1, -1, -1, 6, 22, 19, 32, -1, 33, 34, 35, 36};
		
	private static int[] piMapping_473_PISearch = {0, 1, 2, -1, -1, 3, -1, 4, -1, -1, 5, -1, 6, 7, 8, -1, 9, 10, 11, 12,
	    13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, -1, 27, 28, 29, 30, -1, -1, 31, -1, -1, 32, 33, 34};
	     
	private static int[] piMapping_473_WISearch = {0, 1, 2, -1, -1, 3, -1, 4, -1, -1, 5, -1, 6, 7, 8, -1, 9, 10, 11, 12,
	    13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, -1, 42, 44, 45, 46, -1, 38, 49, -1, -1, 51, 54, 55};
	    
	private static int[] wiMapping_473_WISearch = {28, 31, -1, 32, 33, 34, 35, 36, 37, 39, 40, 41, 43, 30, 29, 27, -1,
	    47, 0, 48, 50, 52, 53, 56};

	private static int[] piMapping_320 = {1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 11, -1, -1, -1, -1, 5, 4, -1,
	    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 25, -1, -1, 22, 23, 24, -1, 17, -1, -1, -1, 2, -1, -1};
			
	private static int[] wiMapping_320 = {7, 10, -1, 11, 12, 13, 14, 15, 16, 18, 19, 20, 21, 9, 8, 6, -1, -1, 1, -1, -1,
	    -1, -1, -1};

	private static int[] wiMapping_1556 = {29, 32, -1, 33, 34, 35, 36, 37, 38, 40, 41, 42, 43, 31, 30, 28, -1, 50, 0,
	    51, 52, 54, 55, 56};

	private static int[] piMapping_1556 = {0, 1, 2, -1, -1, 3, -1, 4, -1, -1, 5, -1, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
	    16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, -1, 44, 45, 46, 47, -1, 39, -1, 48, 49, 53, 57, 58};
	            
	    /**
	     * Fills docSearch.documents with one Document per block, appending after any documents
	     * already in the list. Each document gets a ProcessInstance built from slots 7 and 29, a
	     * container flag, and the search's custom attributes.
	     */
	    protected void parseApiCall_414(ApiResult res, DocumentSearch docSearch) throws ApiServerException, ApiException, FrameworkException {
	    	ApiTelegramResult apiTelegramResult = res.getApiTelegramResult();
			int blockSize = apiTelegramResult.getBlockCount(blockDel_414);
			int numOfSlots = apiTelegramResult.getNumberOfSlots(slotDel, blockDel_414);
			
			// Entries 46 and 47 are rewritten on every call, so the shared table always matches
			// the level of the current search, never that of an earlier one.
			if(docSearch.getServerCompatibilityLevel() < 6){
			    docMapping_414[46] = -1;
			    docMapping_414[47] = -1;
			} else {
			    docMapping_414[46] = 35;
			    docMapping_414[47] = 36;
			}
			
			for(int i=0; i< blockSize; i++) {
				ProcessInstance processInstance = null;
				// The document id comes from slot 4 of block i; Integer.parseInt throws
				// NumberFormatException if that slot is not numeric.
				Document document = new Document(docSearch.getSession(), Integer.parseInt(apiTelegramResult.getSlot(4, i)));
				document.setTelegramResult(apiTelegramResult);
				document.setMappingTable(docMapping_414);
				document.setBlockIndex(i);
				String piId = apiTelegramResult.getSlot(7, i);
				
				processInstance = new ProcessInstance(docSearch.getSession(), Integer.parseInt(piId));
				processInstance.setName(apiTelegramResult.getSlot(29, i));
				document.setProcessInstanceWithoutActiveWorkItem(processInstance);
				
				// Any non-zero value in slot 17 marks a container document, and only "0" (or "00"
				// and similar) clears it.
				if(Integer.parseInt(apiTelegramResult.getSlot(17, i)) == 0) {
					document.setContainerDocument(false);
				} else {
					document.setContainerDocument(true);
				}
				
				// Example: with 20 slots and 3 custom attribute names, caIndex starts at 17, so
				// names 0, 1 and 2 get slots 17, 18 and 19.
				int caIndex = numOfSlots - docSearch.customAttributes.size(); // Custom Attributes als letzte Slots zurückgeliefert
				for(int j=0; caIndex < numOfSlots; caIndex++, j++) {
					document.setCustomAttribute(docSearch.customAttributes.get(j), apiTelegramResult.getSlot(caIndex,i));					
				}
				docSearch.documents.add(document);
			}
		}
	    
		/**
		 * Replaces pis.processInstances with a new list holding one ProcessInstance per block. The
		 * id is taken from slot 0, and each instance gets the table, the block index, the custom
		 * attributes and state 6.
		 */
		protected void parseApiCall_473_PiSearch(ApiResult result, ProcessInstanceSearch pis) throws ApiServerException, ApiException, FrameworkException {
			
			pis.processInstances = new ArrayList();
			ApiTelegramResult apiTelegramRes = result.getApiTelegramResult();
			// Blocks are counted with the newline character as delimiter, while the slot count
			// below uses blockDel_473.
			int blockSize = apiTelegramRes.getBlockCount('\n');
			int numOfSlots = apiTelegramRes.getNumberOfSlots(slotDel, blockDel_473);
			int k = 0; 
			
			for(int i=0; i<blockSize; i++) { 
				ProcessInstance processInstance = new ProcessInstance(pis.getSession(), Integer.parseInt(apiTelegramRes.getSlot(0, i)));
				// The level comes from the search object, so the patch gives the same result on
				// every iteration. It is still applied before the table is attached to the
				// instance.
				if(pis.getServerCompatibilityLevel() < 6){
				    piMapping_473_PISearch[45] = -1;
				    piMapping_473_PISearch[46] = -1;
				} else {
				    piMapping_473_PISearch[45] = 33;
				    piMapping_473_PISearch[46] = 34;
				}
				processInstance.setMappingTable(piMapping_473_PISearch);
				processInstance.setTelegramResult(apiTelegramRes);
				processInstance.setBlockIndex(i);
				
				//Custom Attribute bei jedem seiner Records setzen
				int caSize = 0;
				if(pis.customAttributes != null && (caSize = pis.customAttributes.size()) > 0) {
					// numOfSlots is lowered by caSize and raised again by the loop, so it is
					// unchanged for the next block. Example: with 30 slots and 2 names, slots 28
					// and 29 are read and numOfSlots ends at 30.
					for(k = 0, numOfSlots -= caSize ; k < caSize; k++, numOfSlots++) {
						processInstance.setCustomAttribute(pis.customAttributes.get(k).toString(), apiTelegramRes.getSlot(numOfSlots,i));
					}
				}
				processInstance.setState(6);
				pis.processInstances.add(processInstance);
			}
		}
		
		/**
		 * Replaces wis.workItems with one WorkItem per block. Each work item is linked both ways
		 * to a ProcessInstance built from slot 0 of the same block. Both objects read from the
		 * same telegram result through their own mapping tables.
		 */
		protected void parseApiCall_473_WiSearch(ApiResult result, WorkItemSearch wis) throws ApiServerException, ApiException, FrameworkException {
			
			wis.workItems = new ArrayList();
			ApiTelegramResult apiTelegramRes = result.getApiTelegramResult();
			int blockSize = apiTelegramRes.getBlockCount('\n');
			int numOfSlots = apiTelegramRes.getNumberOfSlots(slotDel, blockDel_473);
			int k = 0; 
			
			for(int i=0; i<blockSize; i++) { 
				ProcessInstance processInstance = new ProcessInstance(wis.getSession(), Integer.parseInt(apiTelegramRes.getSlot(0, i)));
				// Here the level is read from the new process instance rather than from the
				// search, and entries 45 and 46 are then set to 54 and 55.
				if(processInstance.getServerCompatibilityLevel() < 6){
				    piMapping_473_WISearch[45] = -1;
				    piMapping_473_WISearch[46] = -1;
				    
				} else {
				    piMapping_473_WISearch[45] = 54;
				    piMapping_473_WISearch[46] = 55;
				    
				}
				processInstance.setMappingTable(piMapping_473_WISearch);
				processInstance.setTelegramResult(apiTelegramRes);
				processInstance.setBlockIndex(i);

				
				// The work item id is the raw string in slot 38; it is not parsed as a number.
				WorkItem workItem = new WorkItem(wis.getSession(), apiTelegramRes.getSlot(38, i));
				int currentCompatibilityLevel = workItem.getServerCompatibilityLevel();
				
				// Only level 7 and above fill entry 23 of the shared work item table; lower levels
				// reset it to -1.
				if (currentCompatibilityLevel >= 7) {
					wiMapping_473_WISearch[23] = 56;
				} else {
					wiMapping_473_WISearch[23] = -1;
				}
				
				workItem.setMappingTable(wiMapping_473_WISearch);
				
				workItem.setTelegramResult(apiTelegramRes);
				workItem.setBlockIndex(i);
				
				// The two objects reference each other, so either can reach the other's data for
				// the same block.
				processInstance.setActiveWorkItem(workItem);
				workItem.setProcessInstance(processInstance);
				
				
				//Custom Attribute bei jedem seiner Records setzen
				if(wis.customAttributes != null && wis.customAttributes.size() > 0) {
					// Custom attribute values are stored on the process instance, not on the work
					// item. The index arithmetic is the same as in the process instance search and
					// leaves numOfSlots unchanged after each block.
					for(k = 0, numOfSlots -= wis.customAttributes.size() ; k < wis.customAttributes.size(); k++, numOfSlots++) {
						processInstance.setCustomAttribute(wis.customAttributes.get(k).toString(), apiTelegramRes.getSlot(numOfSlots,i));
					}
				}
				
				processInstance.setState(6);
				workItem.setState(3);
				workItem.setWorkItemAdHocDataFilledInUdiFields(true);
				wis.workItems.add(workItem);
				
			}
			
		}
	    
		/**
		 * Binds a single process instance to block 0 of the result and copies its custom
		 * attributes into customAttributeMap, keyed by name.
		 */
		protected void parseApiCall_1500(ApiResult res, ProcessInstance pi) throws ApiServerException, ApiException, FrameworkException {
			pi.setTelegramResult(res.getApiTelegramResult());
			
			pi.telegramResult.getBlockCount(blockDel_1500);
			pi.telegramResult.getNumberOfSlots(slotDel, blockDel_1500);
			// The values 36 and 37 are written only from level 6 upward, before the table is
			// attached to pi.
			if(pi.getServerCompatibilityLevel() < 6){
			    piMapping_1500[45] = -1;
			    piMapping_1500[46] = -1;
			} else {
			    piMapping_1500[45] = 36;
			    piMapping_1500[46] = 37;
			}
			pi.setMappingTable(piMapping_1500);
			pi.setBlockIndex(0);
			
			int slotCounter = 0;
			int caListSize = pi.customAttributeNames.size();
			String attrName;
			String slot;
			
			// Values are read from block 1 in the order of customAttributeNames, using slot
			// positions 0, 1, 2 and so on. Example: with three names, slots 0 and 1 use slotDel,
			// and slot 2 is read with 6 as its delimiter argument. An empty list reads nothing.
			Iterator i = pi.customAttributeNames.iterator();
			while (i.hasNext()){ 
			    attrName = (String) i.next();
			    slot =null;
			    int doNotUseNumberOfSlots = -1;
			    // the last custom attribute is delimited differently
			    if (slotCounter == caListSize-1){
				slot = pi.telegramResult.getSlot(slotCounter++, 1, 6, Integer.MIN_VALUE, doNotUseNumberOfSlots, Integer.MIN_VALUE);
			    }
			    else{
				slot = pi.telegramResult.getSlot(slotCounter++, 1, slotDel, Integer.MIN_VALUE, doNotUseNumberOfSlots, Integer.MIN_VALUE);
			    }
			    pi.customAttributeMap.put(attrName, slot);
			}
		}
	    
	    /**
	     * Returns a new list holding one Document per block for the given process instance, in
	     * block order; zero blocks give an empty list. The local constants name slot positions,
	     * and the mapping table is built from them on each call. That table is therefore not
	     * shared with other calls, unlike the static tables.
	     */
	    protected ArrayList parseApiCall_1502(ApiResult res, ArrayList docCAs, ProcessInstance pi) throws ApiServerException, ApiException, FrameworkException {
		   int linkDocId = 0;
		   int docName = 1;
		   int piId = 2;
		   int creatingActorID = 3;
		   int creationDate = 4;
		   int mediumID = 5;
		   int methodID = 6;
		   int templateID = 7;
		   int templateName = 8;
		   int comment = 9;
		   int subject = 10;
		   int type = 11;
		   int workingStatus = 12;
		   int extension = 13;
		   int externalName = 14;
		   int externalDate = 15;
		   int additionalComment = 16;
		   int UDC1 = 17;
		   int UDC2 = 18;
		   int UDC3 = 19;
		   int UDC4 = 20;
		   int UDC5 = 21;
		   int UDI1 = 22;
		   int UDI2 = 23;
		   int UDI3 = 24;
		   int accessMode = 25;
		   int isContainerDoc = 26;
		   int docType = 27;
		   int extReference = 28;
		   int extReferenceType = 29;
		   int orgDocId = 30;
		   int docFolderID = 31;
		   int docFolderName = 32;
		   int softLinkDocFolderID = 33;
		   int softLinkDocFolderName = 34;
		   int piName = 35;
		   int inDate = 36;
		   int sl_is_deletable = 37;
		   int doc_is_deletable = 38;
		   int archived_state = 39;
		   int confidential_level = 40;
		   int status = 41;
		
		ApiTelegramResult apiTelegramResult;
		ArrayList documents;
		documents = new ArrayList();
		apiTelegramResult = res.getApiTelegramResult();
		int blockSize = apiTelegramResult.getBlockCount(blockDel_1502);
		
		// lastSlotID marks the last fixed slot. Custom attributes start right after it, so the
		// number of slots set per block depends on it.
		int lastSlotID;
		// The delimiter is stored on the result before any slot is read in the loop.
		apiTelegramResult.setBlockDelimiter(blockDel_1502);
		
		int[] docMapping = {orgDocId, docName, docType, piId, -1, creatingActorID, -1, -1, -1, -1, creationDate,
				mediumID, isContainerDoc, comment, subject, type, workingStatus, externalName, externalDate,
				additionalComment, UDC1, UDC2, UDC3, UDC4, UDC5, UDI1, UDI2, UDI3, accessMode, extReference,
				extReferenceType, linkDocId, orgDocId, docFolderID, docFolderName, softLinkDocFolderID,
				softLinkDocFolderName, -1, -1, methodID, templateID, extension, inDate, sl_is_deletable,
				doc_is_deletable, archived_state, confidential_level, status};
		
		// By default the table ends with confidential_level (40) and status (41) at entries 46 and
		// 47. Below level 6 both are cleared and the fixed slots end at archived_state (39).
		if(pi.getServerCompatibilityLevel() < 6){
		    docMapping[46] = -1;
		    docMapping[47] = -1;
		    lastSlotID = archived_state;
		} else {
		    docMapping[46] = confidential_level;
		    docMapping[47] = status;
		    lastSlotID = status;
		}
		for(int i=0; i< blockSize; i++) {

			Document document = new Document(pi.getSession(), Integer.parseInt(apiTelegramResult.getSlot(orgDocId, i)));
			
			document.setTelegramResult(apiTelegramResult);
			document.setMappingTable(docMapping);
			document.setBlockIndex(i);
			
			// Only documents that are not soft-linked are tied to pi, and each one resets pi's
			// name from its piName slot. The last such block therefore decides the name.
			if(!document.isSoftLinked()) {
			    pi.setName(apiTelegramResult.getSlot(piName, i));
			    document.setProcessInstance(pi);
			}
			document.setState(6);
			
			if(docCAs != null) {
			    // The slot count is set per block, because a soft-linked document has one more
			    // slot. Example: at level 6 with 2 custom attributes, 45 slots for a soft-linked
			    // document and 44 otherwise. In both cases the attributes are read from slots 42
			    // and 43.
			    if(document.isSoftLinked()){
				apiTelegramResult.setNumberOfSlots(lastSlotID+2+docCAs.size());
			    } else {
				apiTelegramResult.setNumberOfSlots(lastSlotID+1+docCAs.size());
			    }
			    
				int caIndex = lastSlotID+1; // die customattribute folgen auf den letzten festen slot, daher +1
				for(int j=0; j < docCAs.size(); j++) {
					document.setCustomAttribute((String)docCAs.get(j), apiTelegramResult.getSlot(caIndex, i));
					caIndex++;
				}
			}else{
			    apiTelegramResult.setNumberOfSlots(lastSlotID+1);
			}
			documents.add(document);
		}
		return documents;
	    }
	    
	/**
	 * Binds pi and its active work item to block 0 of the result using the static 320 tables,
	 * which are never patched. pi must already have an active work item, or getActiveWorkItem()
	 * yields null and the call throws NullPointerException.
	 */
	protected void parseApiCall_320(ApiResult res, ProcessInstance pi) throws ApiServerException, ApiException, FrameworkException {
		pi.setTelegramResult(res.getApiTelegramResult());
		
		pi.setMappingTable(piMapping_320);
		pi.setBlockIndex(0);
		// The id is read through telegramAccessor only after the mapping table and block index
		// have been set on pi.
		pi.setId(pi.telegramAccessor(Integer.MIN_VALUE,  0));
		
		pi.getActiveWorkItem().setTelegramResult(res.getApiTelegramResult());
		pi.getActiveWorkItem().setMappingTable(wiMapping_320);
		pi.getActiveWorkItem().setBlockIndex(0);
		
	}
		

	/**
	 * Returns a new list of work items, one per block of a folder's result. Each work item is
	 * paired with a ProcessInstance whose id is slot 0, gets its received date from slot 33, and
	 * carries the folder's custom attributes on its process instance.
	 */
	protected ArrayList parseApiCall_1550(ApiResult result, Folder folder) throws ApiServerException, ApiException, FrameworkException {

		ArrayList workItems;	
		ApiTelegramResult apiTelegramRes = result.getApiTelegramResult();

		int blockSize = apiTelegramRes.getBlockCount(blockDel_1550);
		workItems = new ArrayList(blockSize);

		int numOfSlots = apiTelegramRes.getNumberOfSlots(slotDel, blockDel_1550);
		int k = 0; 

		
		if(log.isDebugEnabled()){
			log.debug("Helper.parseApiCall_1550 - blockSize <"+blockSize+"> numbOfSlots <"+numOfSlots+">"); 	
		}
		
		// Unlike the search parsers, the process instance table is patched once per call, before
		// the loop, from the folder's level.
		if(folder.getServerCompatibilityLevel() >= 6) {
		    piMapping_1550[45] = 54;
		    piMapping_1550[46] = 55;
		} else {
		    piMapping_1550[45] = -1;
		    piMapping_1550[46] = -1;
		}
		
		for(int i=0; i < blockSize; i++) {
		    	
			ProcessInstance processInstance = new ProcessInstance(folder.getSession(), Integer.parseInt(apiTelegramRes.getSlot(0, i)));
			
			processInstance.setTelegramResult(apiTelegramRes);
			processInstance.setMappingTable(piMapping_1550);
			processInstance.setBlockIndex(i);
			
			// das active workitem obj erzeugen
			WorkItem workItem = new WorkItem(folder.getSession(), apiTelegramRes.getSlot(39, i));
			workItem.setTelegramResult(apiTelegramRes);
			
			int currentCompatibilityLevel = workItem.getServerCompatibilityLevel();
			
			// Entry 23 is patched per block from each work item's own level. The last block's
			// level is what the shared table keeps after the call.
			if (currentCompatibilityLevel >= 7) {
				wiMapping_1550[23] = 56;
			} else {
				wiMapping_1550[23] = -1;
			}
			
			workItem.setMappingTable(wiMapping_1550);

			workItem.setBlockIndex(i);
			
			// A received date that cannot be parsed is logged, and the work item is still added
			// without it.
			try{
			    workItem.setReceivedDate(new DateTime(apiTelegramRes.getSlot(33,  i)));
			}catch(Exception ex){
			    log.error(ex,ex);
			}
			
			processInstance.setActiveWorkItem(workItem);
			workItem.setProcessInstance(processInstance);
			
			// Example: with 40 slots and 2 custom attribute names, k starts at 38 and reads slots
			// 38 and 39. k is recomputed for each block, so no correction is needed afterwards.
			k = numOfSlots - folder.customAttributes.size() ; // die custom attributes kommen am ende
			Iterator j = folder.customAttributes.iterator();
			while(j.hasNext()) {
				processInstance.setCustomAttribute(j.next().toString(), apiTelegramRes.getSlot(k++,i));
			}
			
			processInstance.setState(3);
			workItem.setState(3);
			workItem.setWorkItemAdHocDataFilledInUdiFields(true);
			workItems.add(workItem);
			
		}
		return workItems;
	}

	/**
	 * Binds wi to block 0 of the result, patching both tables from wi's own level. A process
	 * instance is created only when wi has none; an existing one is kept unchanged.
	 */
	protected void parseApiCall_1556(ApiResult res, WorkItem wi) throws ApiServerException, ApiException, FrameworkException {
		// The block delimiter is set on the result before it is handed to wi.
		res.getApiTelegramResult().setBlockDelimiter(blockDel_1556);
		wi.setTelegramResult(res.getApiTelegramResult());
		
		int currentCompatibilityLevel = wi.getServerCompatibilityLevel();
		
		if (currentCompatibilityLevel >= 7) {
			wiMapping_1556[23] = 56;
		} else {
			wiMapping_1556[23] = -1;
		}
		
		// The thresholds differ: level 7 enables entry 23 of the work item table, but the process
		// instance entries need level 8. At level 7 they stay -1.
		if (currentCompatibilityLevel >= 8) {
			piMapping_1556[45] = 57;
			piMapping_1556[46] = 58;
		} else {
			piMapping_1556[45] = -1;
			piMapping_1556[46] = -1;
		}
		
		wi.setMappingTable(wiMapping_1556);
		wi.setBlockIndex(0);
		
		// A process instance already attached to wi is not rebound to this result. It keeps
		// whatever telegram data and table it had.
		if(wi.processInstance == null) {
			// The process instance id is read through wi's telegramAccessor at index 18, after
			// wi's mapping table and block index are in place, and wi's UId is passed along.
			wi.processInstance = new ProcessInstance(wi.getSession(), wi.telegramAccessor(Integer.MIN_VALUE, 18), wi.getUId());
			wi.processInstance.setTelegramResult(res.getApiTelegramResult());
			wi.processInstance.setMappingTable(piMapping_1556);
			wi.processInstance.setBlockIndex(0);
		}
	}
		
}
