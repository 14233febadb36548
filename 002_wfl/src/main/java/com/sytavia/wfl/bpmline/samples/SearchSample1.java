/*
 * Runs four searches on one workflow session. Two are descriptor queries, one for process
 * instances and one for work items. The other two are contained-document queries that find process
 * instances and work items tied to one document-server document. Each search runs, logs the total
 * hit count through LogHelper and passes non-null hits to WorkItemSample1.showDescriptors. main
 * opens the session, loads the document, runs the searches in order and logs out in finally.
 */
package com.sytavia.wfl.bpmline.samples;

import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.wfl.bpmline.api.IWFContainedDocQuery;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFItems;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFQuerySync;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.samples.common.BlueLineHelper;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmline.samples.common.LogHelper;

import de.serac.bluelineimpl.SERACClassFactory;

public class SearchSample1 {

    public static void searchPI(IWFSession session) throws Exception {
        if (session != null) {
            // The PI_ID value that the first query compares with the "=" operator.
            int igz=77;

            // query type 3: process instances
            IWFQuerySync querySync = session.createQuerySync(3);
            IWFDescriptors descriptors = querySync.getQueryDescriptors();
            // The descriptor is added by its workflow GUID; with the operator and the value set
            // below, it forms the condition PI_ID = 77.
            IWFDescriptor piIdDescriptor= descriptors.addNewByGUIDWF("PI_ID");
            piIdDescriptor.setQueryOperator("=");
            // The value is passed as a boxed Long object, not as a primitive.
            piIdDescriptor.addValue(new Long(igz));

            IWFItems items=querySync.execute();
            LogHelper.print("Count:  "+items.getTotalCount());
            // Only the first hit is examined, whatever the total count. It is cast to
            // IWFProcessInstance to match query type 3.
            IWFProcessInstance processInstance = (IWFProcessInstance)items.getDocument(0);
            if (processInstance != null) {
                WorkItemSample1.showDescriptors(processInstance);
            }
        }
    }

    /**
     * Finds up to 30 process instances that contain the given document, copies included, and logs
     * the descriptors of each one.
     */
    public static void searchPIWithDocuments(IWFSession session, IDocument doc) throws Exception {
        if (session != null) {
            IWFContainedDocQuery wfContainedDocQuery=session.createContainedDocQuery();
            // document type 3: process instances
            wfContainedDocQuery.setDocumentType(3);
            wfContainedDocQuery.setDocument(doc);
            wfContainedDocQuery.setHitLimit(30);
            wfContainedDocQuery.includeCopies(true);

            IWFItems items=wfContainedDocQuery.execute();
            LogHelper.print("Count:  "+items.getTotalCount());

            // Walks indices up to getTotalCount and skips any position whose document comes back
            // null.
            for (int i=0; i< items.getTotalCount(); i++) {
                IWFProcessInstance processInstance = (IWFProcessInstance)items.getDocument(i);
                if (processInstance != null) {
                    WorkItemSample1.showDescriptors(processInstance);
                }
            }                
        }
    }

    public static void searchWI(IWFSession session) throws Exception {

        if (session != null) {
            // query type 4: work items
            IWFQuerySync querySync = session.createQuerySync(4);
            IWFDescriptors descriptors = querySync.getQueryDescriptors();
            // The WI_ID LIKE "*" descriptor is combined with the where clause set below.
            IWFDescriptor piIdDescriptor= descriptors.addNewByGUIDWF("WI_ID");
            piIdDescriptor.setQueryOperator("LIKE");
            piIdDescriptor.addValue("*");

            // The clause is passed as literal text; it matches PI_WFDESC3 values starting with
            // test and PI_WFDESC1 values starting with x.
            querySync.setWhereClause("(BPMPCA.PI_WFDESC3 LIKE 'test%' and ca.PI_WFDESC1 LIKE 'x%') ");
            querySync.includeCopies(true);


            IWFItems items=querySync.execute();
            LogHelper.print("Count:  "+items.getTotalCount());

            for (int i=0; i< items.getTotalCount(); i++) {
                IWFWorkItem wi = (IWFWorkItem)items.getDocument(i);
                if (wi != null) {
                    WorkItemSample1.showDescriptors(wi);
                }
            }
        }
    }

    /**
     * Works like searchPIWithDocuments but uses document type 4 and casts each hit to IWFWorkItem.
     */
    public static void searchWIWithDocuments(IWFSession session, IDocument doc) throws Exception {
        if (session != null) {
            IWFContainedDocQuery wfContainedDocQuery=session.createContainedDocQuery();
            // document type 4: work items
            wfContainedDocQuery.setDocumentType(4);
            wfContainedDocQuery.setDocument(doc);
            wfContainedDocQuery.setHitLimit(30);
            wfContainedDocQuery.includeCopies(true);

            IWFItems items=wfContainedDocQuery.execute();
            LogHelper.print("Count:  "+items.getTotalCount());

            for (int i=0; i< items.getTotalCount(); i++) {
                IWFWorkItem wi = (IWFWorkItem)items.getDocument(i);
                if (wi != null) {
                    WorkItemSample1.showDescriptors(wi);
                }
            }
        }
    }    


    /**
     * Runs the four searches; the document searches look for the document-server document given
     * as the first argument (default D0001).
     */
    public static void main(String[] args) {
        try {
            // The document id is optional; without an argument, D0001 is searched.
            String documentId = args.length > 0 ? args[0] : "D0001";
            IWFSession wfSession = BpmLineHelper.getSession();
            try {
                // The document is fetched inside the inner try, so a failed lookup still leads to
                // logout.
                IDocumentServer itaServer = BlueLineHelper.getITAServer();
                // The id string is turned into a document-id object through SERACClassFactory
                // before getDocument4ID is called.
                IDocument doc = itaServer.getDocument4ID(SERACClassFactory.getInstance()
                        .getDocumentIdInstance(documentId), BlueLineHelper.getITASession());
                searchPI(wfSession);
                searchWI(wfSession);
                searchPIWithDocuments(wfSession, doc);
                searchWIWithDocuments(wfSession, doc);
            } finally {
                wfSession.logout();
            }
        } catch (Exception e) {
            // Exception is caught broadly because the search methods declare throws Exception.
            e.printStackTrace();
        }
    }
}
