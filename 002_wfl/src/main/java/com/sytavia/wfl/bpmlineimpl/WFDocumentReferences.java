/*
 * Keeps the ordered list of document references for one workflow process instance, tracks which
 * reference is the main one, and carries edits through to the backend documents on commit. Every
 * public accessor calls load first, which fills the map from the process instance's stored
 * documents or shares the references of the main process instance. Add, remove and set-main calls
 * take a single snapshot of the map on the first change (storeStatus), and queue removed
 * references in removeList. internalCommit deletes the queued documents, creates and commits new
 * ones, and writes the main flag to the backend; rollback reverts to the snapshot. strMainDocId
 * holds the current main id and strBakMainDocId the id as last loaded or committed, and the two
 * are compared to detect a main-document change.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IDocument;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDocumentReference;
import com.sytavia.wfl.bpmline.api.IWFDocumentReferences;
import com.sytavia.wfl.bpmlineimpl.cache.ObjCache;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.GUIDTools;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.bpmlineimpl.util.SmartLock;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Session;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFDocumentReferences implements IWFDocumentReferences
{
    private Logger log;
    /**
     * GUID-keyed map whose insertion order gives index-based access, so index 0 is the reference
     * used when a new main must be picked; its backup copy is what storeStatus saves and
     * revertStatus restores.
     */
    private OrderedMap documentReferencesBase;
    private WFProcessInstance wfProcessInstance = null;
    private WFSession wfSession;
    /**
     * bLoaded is set once load has filled the map, or at once when there is no process instance;
     * bReadOnly is set during load for copy process instances; dirty marks that a snapshot has
     * been taken since the last clearStatus.
     */
    private boolean bLoaded, bReadOnly, dirty;
    /**
     * An empty main id means no main document; strBakMainDocId is only moved to the current id on
     * load, makeCopyFrom, a successful internalCommit or rollback.
     */
    private String strMainDocId, strBakMainDocId;
    /**
     * References removed since the last clearStatus; internalCommit deletes their backend
     * documents, and clearStatus discards the list.
     */
    private Vector removeList;

    public WFDocumentReferences(WFSession wfs)
    { 
        log = Logger.getLogger(this.getClass());
        documentReferencesBase = new OrderedMap();
        bLoaded = false;
        bReadOnly = false;
        dirty = false;
        // Without the backup map, storeStatus would have nothing to save and rollback could not
        // undo adds and removes.
        documentReferencesBase.setUseBackupMap(true);
        removeList = new Vector();
        strMainDocId = null;
        strBakMainDocId = null;
        this.wfSession = wfs;
    }

    public void setDirty(boolean bVal)
    {
        dirty = bVal;
    }

    public WFProcessInstance getPI()
    {
        return this.wfProcessInstance;
    }

    /**
     * Resetting bLoaded makes the next access reload the references from the newly assigned
     * process instance.
     */
    public void setPI(WFProcessInstance wfPI)
    {
        this.wfProcessInstance = wfPI;
        bLoaded = false;
    }

    public OrderedMap getDocumentReferencesBase()
    {
        return this.documentReferencesBase;
    }

    /**
     * Checks run in order: load, read-only, index range, then a copy process instance, then remove
     * rights; for a list of 3, index 3 or -1 throws before anything is changed.
     */
    public void remove(long index) throws BpmLineException
    {
    	load();

        checkReadOnly();

        if (index < 0
                || index >= this.documentReferencesBase.getCount())
        {
            log.debug("Index out of range, Cannot remove any document reference");
            throw new BpmLineException(99, 536);
        }

        if (this.documentReferencesBase.getItem(index) == null)
        {
            log.debug("Cannot find object, Cannot remove any document reference");
            throw new BpmLineException(99, 536);
        }

        if(wfProcessInstance != null && wfProcessInstance.isCopy()){
            throw new BpmLineException(99, 733);
        }

        WFDocumentReference wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(index);
        
        // Rights are only checked for references already committed; a reference created in this
        // session can be dropped freely.
        checkRemoveights(wfDR);
        
        if (!wfDR.isDeleted())
        {
            wfDR.setDeleted(true);
            wfDR.setDirty(true);
        }

        // The snapshot must be taken before the map loses the entry, so rollback can bring it
        // back.
        storeStatus();

        // Removing first means getItem(0) below returns the next remaining reference; for A
        // (main), B, C, removing A leaves B, C and B becomes main.
        this.documentReferencesBase.removeByKey(wfDR.getGUID());
        if (wfDR != null)
        {
            String strId = wfDR.getGUID();
            //handle the scenario if we remove the main Document then we need to set the next one as main
            if (strMainDocId != null && strId.compareTo(strMainDocId) == 0)
            {
                if (this.documentReferencesBase.getCount() >= 0)
                {
                    WFDocumentReference mainWFDR = (WFDocumentReference) this.documentReferencesBase.getItem(0);
                    if (mainWFDR != null)
                    {
                        wfDR.setMain(false);
                        this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
                        this.strMainDocId = "";
                        // Records the new main id and notifies the process instance of the change
                        // from the old id.
                        this.internalSetMainDocument(mainWFDR);
                        mainWFDR.setMain(true);
                        this.documentReferencesBase.modify(mainWFDR.getGUID(), mainWFDR);
                    }

                }
            }
            dirty = true;
            // Queued so internalCommit can delete the backend document, which the map no longer
            // holds.
            removeList.addElement(wfDR);
            //onDocDeleted Invoked
            if (wfProcessInstance != null)
            {
                wfProcessInstance.onDocDeleted(wfDR);
            }

        }

    }

    /**
     * An empty list returns quietly, before the copy check; otherwise the snapshot is taken once,
     * and each reference is rights-checked, flagged deleted, unflagged as main, queued and
     * reported to the process instance.
     */
    public void removeAll() throws BpmLineException
    {

        load();

        checkReadOnly();

        if (this.documentReferencesBase.getCount() == 0)
        {
            log.debug("CAnnot remove. List already Empty.");
            return;
        }

        if(wfProcessInstance != null && wfProcessInstance.isCopy()){
            throw new BpmLineException(99, 733);
        }
        

        WFDocumentReference wfDR = null;

        this.storeStatus();

        // The map is only cleared after the loop, so indexes stay stable while iterating.
        for (int i = 0; i < this.documentReferencesBase.getCount(); i++)
        {
            wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(i);

            this.checkRemoveights(wfDR);

            if (!wfDR.isDeleted())
            {
                wfDR.setDeleted(true);
                wfDR.setDirty(true);
            }
            wfDR.setMain(false);
            this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
            removeList.addElement(wfDR);

            if (this.wfProcessInstance != null)
            {
                wfProcessInstance.onDocDeleted(wfDR);
            }

        }

        this.documentReferencesBase.removeAll();

        this.dirty = true;
        // With every reference removed there is no main document left.
        this.strMainDocId = "";

    }

    /**
     * Unlike remove by index, an unknown GUID is logged and ignored rather than thrown; otherwise
     * the steps and main-document handoff match remove.
     */
    public void removeByGUID(String GUID) throws BpmLineException
    {
        load();
        checkReadOnly();
        if (this.documentReferencesBase.getItem(GUID) == null)
        {
            log.debug("Cannot find object, Cannot remove any document reference");
            return;
        }
        if(wfProcessInstance != null && wfProcessInstance.isCopy()){
            throw new BpmLineException(99, 733);
        }

        WFDocumentReference wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(GUID);

        this.checkRemoveights(wfDR);
        if (!wfDR.isDeleted())
        {
            wfDR.setDeleted(true);
            wfDR.setDirty(true);
        }
        // Snapshot before the map is altered, so rollback can restore the entry.
        this.storeStatus();

        // Removal before the main handoff lets index 0 be the next remaining reference.
        this.documentReferencesBase.removeByKey(wfDR.getGUID());
        if (wfDR != null)
        {
            String strId = GUID;
            //handle the scenario if we remove the main Document then we need to set the next one as main
            if (strMainDocId != null && strId.compareTo(strMainDocId) == 0)
            {
                if (this.documentReferencesBase.getCount() >= 0)
                {
                    WFDocumentReference mainWFDR = (WFDocumentReference) this.documentReferencesBase.getItem(0);
                    if (mainWFDR != null)
                    {
                        wfDR.setMain(false);
                        this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
                        this.strMainDocId = "";
                        this.internalSetMainDocument(mainWFDR);
                        mainWFDR.setMain(true);
                        this.documentReferencesBase.modify(mainWFDR.getGUID(), mainWFDR);
                    }

                }
            }
            dirty = true;
            removeList.addElement(wfDR);
            //onDocDeleted invoked
            if (wfProcessInstance != null)
            {
                wfProcessInstance.onDocDeleted(wfDR);
            }

        }

    }

    /**
     * Returns null for an empty slot; any failure during lookup is wrapped with category 99 and
     * the index in the message.
     */
    public IWFDocumentReference getItem(long index) throws BpmLineException
    {
    	load();

        try
        {
            log.debug("this.documentReferencesBase" + this.documentReferencesBase);
            if (this.documentReferencesBase.getItem(index) == null)
            {
                return null;
            }
            WFDocumentReference dr = (WFDocumentReference) this.documentReferencesBase.getItem(index);
            return (IWFDocumentReference) dr;
        }
        catch (Exception e)
        {
            log.debug("Unable to get Item by index[" + index + "]");
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
        }
    }

    /**
     * An unknown GUID yields null rather than an exception.
     */
    public IWFDocumentReference getItemByGUID(String GUID) throws BpmLineException
    {
        load();

        try
        {
            if (this.documentReferencesBase.getItem(GUID) == null)
            {
                return null;
            }

            WFDocumentReference dr = (WFDocumentReference) this.documentReferencesBase.getItem(GUID);

            return (IWFDocumentReference) dr;
        }
        catch (Exception e)
        {
            log.debug("Unable to get Item by GUID[" + GUID + "]");
            throw new BpmLineException(99, 0, "Unable to get Item by GUID[" + GUID + "]", e);
        }
    }

    /**
     * Once loaded, or with no process instance, the count comes from the in-memory map.
     */
    public long getCount() throws BpmLineException
    {

    	if (bLoaded || wfProcessInstance == null)
        {
            this.load();
            return (long) this.documentReferencesBase.getCount();
        }

        
        // An unloaded, already stored process instance is counted through the backend without
        // building references; an unloaded new one has nothing stored and reports 0.
        if( wfProcessInstance != null && !wfProcessInstance.isNew() ){

            long lCount = 0;
            ProcessInstance pi;

            try
            {
                pi = wfProcessInstance.getDoxisProcessInstance();
                if (pi == null)
                {
                    throw new BpmLineException(99, 529);
                }

                lCount = pi.getCountOfDocuments();
            }
            catch (FrameworkException e)
            {
                log.debug("getCount Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
            }
            catch (ApiException e)
            {
                log.debug("getCount Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
            }
            catch (ApiServerException e)
            {
                log.debug("getCount Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
            }
            catch (Exception e)
            {
                log.debug("getCount Error:" + e.getMessage());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(99, 0, e.getMessage(), e);
            }
            
            return lCount;

        }
        return 0;
    }

    /**
     * The random GUID serves as the temporary key and GUID of a new reference; onNewCommitted
     * re-keys the map if committing assigns a different id.
     */
    private String createObjectKey() throws BpmLineException
    {
        String ret = "";

        ret = GUIDTools.generateRandomGUID();

        log.debug("Generated key=[" + ret + "]");

        return ret;
    }

    public boolean isLoaded()
    {
        return this.bLoaded;
    }

    /**
     * Forces load to rebuild the map even if it was already loaded.
     */
    public void reload() throws BpmLineException
    {
        this.bLoaded = false;
        this.load();
    }

    private void checkReadOnly() throws BpmLineException
    {
        if (this.bReadOnly)
        {
            throw new BpmLineException(99, 601);
        }
    }

    private void checkParent() throws BpmLineException
    {
        if (this.wfProcessInstance == null)
        {
            throw new BpmLineException(99, 666);
        }
    }

    /**
     * Enforced only after load; with no process instance, or for a reference not yet committed, no
     * check is made, otherwise checkRights(16L) must pass.
     */
    private void checkRemoveights(WFDocumentReference wfDR) throws BpmLineException
    {
        if(bLoaded){
            if( wfDR != null && wfDR.isNew() ){
                //uncommitted references may always be removed
                
            }else{
                if( wfProcessInstance != null && !wfProcessInstance.checkRights(16L) ){
                    throw new BpmLineException(99, 611);
                }
            }
        }
    }

    /**
     * Like the other rights checks, this applies only once loaded and only when a process instance
     * is set.
     */
    public void checkEditRights(String GUID) throws BpmLineException
    {
        if(bLoaded){
            if( wfProcessInstance != null && !wfProcessInstance.checkRights(1L) ){
                throw new BpmLineException(99, 605);
            }
        }
    }

    /**
     * Consulted by both add methods and, once per commit, before the first new reference is
     * created in the backend.
     */
    private void checkCreateRights() throws BpmLineException
    {
        if(bLoaded){
            if( wfProcessInstance != null && !wfProcessInstance.checkRights(8L) ){
                throw new BpmLineException(99, 610);
            }
        }
    }

    //add DocumentReference
    public IWFDocumentReference addNew() throws BpmLineException
    {
        // Order matters: load, read-only and create-rights checks precede the snapshot, so a
        // refused call leaves no snapshot and no dirty flag behind.
        load();

        checkReadOnly();

        checkCreateRights();

        storeStatus();

        WFDocumentReference wfDocRef = new WFDocumentReference();
        wfDocRef.setWFSession(wfSession);
        wfDocRef.setNew(true);
        wfDocRef.setParent(this);

        Date creationDate = Calendar.getInstance().getTime();
        wfDocRef.setCreationDate(creationDate);

        String key = createObjectKey();

        wfDocRef.setGUID(key);

        // The reference is stored under the same value that becomes its GUID, so getItemByGUID
        // finds it before commit.
        documentReferencesBase.add(key, wfDocRef);

        // After load, getCount reads the map size, so the first reference added to an empty list
        // (size 1) becomes main automatically.
        if (getCount() == 1)
        {
            this.internalSetMainDocument(wfDocRef);
        }


        // The new reference is also registered in the session's cache under its temporary key.
        ObjCache objCache = wfProcessInstance.getWfSession().getRDRCache();
        objCache.add(key, wfDocRef);



        if (this.wfProcessInstance != null)
        {
            wfProcessInstance.onDocCreated(wfDocRef);
        }

        return (IWFDocumentReference) wfDocRef;
    }

    /**
     * Same steps as addNew, except the given document is attached to the reference before it is
     * stored.
     */
    public IWFDocumentReference addNewDocument(IDocument document) throws BpmLineException
    {
        load();

        checkReadOnly();

        checkCreateRights();

        storeStatus();

        WFDocumentReference wfDocRef = new WFDocumentReference();
        wfDocRef.setWFSession(wfSession);
        wfDocRef.setNew(true);
        wfDocRef.setItaDocument(document);

        wfDocRef.setParent(this);

        Date creationDate = Calendar.getInstance().getTime();
        wfDocRef.setCreationDate(creationDate);

        String key = createObjectKey();

        wfDocRef.setGUID(key);


        documentReferencesBase.add(key, wfDocRef);

        if (getCount() == 1)
        {
            this.internalSetMainDocument(wfDocRef);
        }

        ObjCache objCache = wfProcessInstance.getWfSession().getRDRCache();
        objCache.add(key, wfDocRef);

        if (this.wfProcessInstance != null)
        {
            wfProcessInstance.onDocCreated(wfDocRef);
        }
        
        return (IWFDocumentReference) wfDocRef;
    }

    /**
     * Only the first change after a clearStatus takes a snapshot; later changes keep it, so
     * rollback returns to the state as of the last load or commit.
     */
    private void storeStatus() throws BpmLineException
    {
        if (dirty)
        {
            return;
        }
        this.documentReferencesBase.storeStatus();

        dirty = true;
    }

    /**
     * For a regular process instance, every main flag is cleared and the main is taken from the
     * process instance's stored main id, but only when that id is present in the map. For a copy,
     * the stored flags are read instead, and the backend value is the fallback.
     */
    private void getMainDoc() throws BpmLineException
    {
        if (wfProcessInstance == null)
        {
            return;
        }
        boolean isCopy = this.wfProcessInstance.isCopy();
        if (!isCopy)
        {
           strMainDocId = "";
            // Both ids are set together, so isMainDocChanged reports no change right after
            // loading.
            this.strBakMainDocId = "";
            WFDocumentReference wfDR = null;
            Vector objVect = documentReferencesBase.getObjectVector();
            for (int i = 0; i < objVect.size(); i++)
            {
                wfDR = (WFDocumentReference) objVect.elementAt(i);
                wfDR.setMain(false);
                this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
            }

            // Without a backend process instance, no main is chosen and the id stays empty.
            if (wfProcessInstance != null && wfProcessInstance.getDoxisProcessInstance() != null)
            {
                String strId = wfProcessInstance.getMainDocumentReferenceId();
                log.debug("***********main strid:" + strId);
                if (strId != null)
                {
                    Object obj = this.documentReferencesBase.getItem(strId);
                    if (obj != null)
                    {
                        this.strMainDocId = strId;
                        strBakMainDocId = strMainDocId;
                        wfDR = (WFDocumentReference) obj;
                        wfDR.setMain(true);
                        this.documentReferencesBase.modify(strId, wfDR);
                    }
                }
            }
        }
        else
        {
            boolean ismain, mainDocFound;
            ismain = false;
            mainDocFound = false;
            Vector objVect = this.documentReferencesBase.getObjectVector();
            // The loop does not stop at a match, so if several references are flagged, the last
            // one in order becomes main.
            for (int i = 0; i < objVect.size(); i++)
            {
                WFDocumentReference wfDR = (WFDocumentReference) objVect.elementAt(i);
                ismain = wfDR.isMain();
                if (ismain)
                {
                    strMainDocId = wfDR.getGUID();
                    strBakMainDocId = strMainDocId;
                    mainDocFound = true;
                }
            }

            // Fallback: the first reference whose backend document has Udi3 equal to 1 becomes
            // main; an error while reading it counts as not main.
            if (!mainDocFound)
            {
                for (int i = 0; i < objVect.size(); i++)
                {
                    WFDocumentReference wfDR = (WFDocumentReference) objVect.elementAt(i);
                    if (mainDocFound)
                    {
                        break;
                    }

                    try
                    {
                        ismain = wfDR.getDoxisDocument().getUdi3() == 1;
                    }
                    catch (Exception e)
                    {
                        ismain = false;
                    }

                    if (ismain)
                    {
                        strMainDocId = wfDR.getGUID();
                        strBakMainDocId = strMainDocId;
                        mainDocFound = true;
                        wfDR.setMain(true);
                    }
                }
            }
        }
         log.debug("*********Main doc id"+strMainDocId);
    }

    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * Loads first; with no main id, null is returned without a lookup.
     */
    public IWFDocumentReference getMainDocument() throws BpmLineException
    {
        load();

        if (strMainDocId == null || strMainDocId.length() <= 0)
        {
            return null;
        }
        
         log.debug("getMainDocument ends...");
         return (IWFDocumentReference) this.documentReferencesBase.getItem(strMainDocId);
    }

    /**
     * Drops the snapshot and the pending removals and clears dirty; used after load, a successful
     * commit, and rollback.
     */
    private void clearStatus() throws BpmLineException
    {
        this.documentReferencesBase.clearStatus();
        removeList = new Vector();
        dirty = false;
    }

    /**
     * Rejects null and references not in this map. If the reference is already flagged main, only
     * the id is synced and no event fires; otherwise the old main (found by strMainDocId) is
     * unflagged, the new one flagged, and the process instance told the old and new ids.
     */
    private void internalSetMainDocument(IWFDocumentReference newVal) throws BpmLineException
    {
        if (newVal == null)
        {
            log.debug("Argument passed is null..");
            throw new BpmLineException(99, 36000);
        }
        checkParent();

        String strId = newVal.getGUID();
        WFDocumentReference wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(strId);
        if (wfDR == null)
        {
            throw new BpmLineException(99, 708);
        }
        if (!wfDR.isMain())
        {
            storeStatus();
            String strOldId = this.strMainDocId;
            WFDocumentReference wfDR1 = (WFDocumentReference) this.documentReferencesBase.getItem(strMainDocId);
            if (wfDR1 != null)
            {
                wfDR1.setMain(false);
                this.documentReferencesBase.modify(wfDR1.getGUID(), wfDR1);
            }
            wfDR.setMain(true);
            setDirty(true);
            this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
            this.strMainDocId = strId;

            if (this.wfProcessInstance != null)
            {
                this.wfProcessInstance.onMainDocumentChanged(strOldId, strMainDocId);
            }

        }
        else
        {
            this.strMainDocId = strId;
        }
    }

    /**
     * The public entry point adds the read-only check; internal callers skip it so the main can be
     * reassigned during loads and removals.
     */
    public void setMainDocument(IWFDocumentReference newVal) throws BpmLineException
    {
        checkReadOnly();

        internalSetMainDocument(newVal);
    }


    /**
     * For example, current "B" with backup "A" gives true, equal ids give false, and a null backup
     * with any current id gives true; a null current id always gives false.
     */
    public boolean isMainDocChanged()
    {
        if (strMainDocId == null)
        {
            return false;
        }
        if (strBakMainDocId != null && strMainDocId.compareTo(strBakMainDocId) == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * internalCommit must succeed first; only then is the main id written to the process
     * instance's UDC6 attribute and the process instance updated, so a failed reference commit
     * leaves it untouched.
     */
    public void commit() throws BpmLineException
    {
         checkParent();
         internalCommit();
         ProcessInstance doxisPI;
         try {
          doxisPI = wfProcessInstance.getDoxisProcessInstance();

             if (doxisPI == null)
             {
                 throw new BpmLineException(99, 529);
             }
            doxisPI.setAttribute("UDC6", strMainDocId);
            
            doxisPI.update();
        }
        catch (FrameworkException e)
        {
            log.debug("commit Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        } 
        catch (ApiException e)
        {
            log.debug("commit Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e)
        {
            log.debug("commit Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        } catch (Exception e)
        {
            log.debug("commit Error:" + e.getMessage());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }

    }

    /**
     * Runs in four phases: delete removed documents, pre-set main flags on already stored
     * documents, commit every reference, then write main flags to documents that could not be
     * pre-set.
     */
    public void internalCommit() throws BpmLineException
    {
        checkParent();

        WFDocumentReference wfDR;
        int i = 0;

        try
        {
            WFDocumentReference deletedWFDR;
            Document doxisDocument;
            // A removed reference with no backend document was never stored, so there is nothing
            // to delete.
            while (i < this.removeList.size())
            {
                deletedWFDR = (WFDocumentReference) removeList.elementAt(i);
                doxisDocument = deletedWFDR.getDoxisDocument();
                if (doxisDocument != null)
                {
                    deletedWFDR.internalDelete();
                }
                i++;
            }

            boolean bOldMainUpdated, bNewMainUpdated;

            bOldMainUpdated = false;
            bNewMainUpdated = false;

            // The first reference becomes main if none is set. For stored documents, Udi3 is set
            // to 0 on the old main and 1 on the new one, and each is marked dirty so its own
            // commit in the next phase writes the value.
            if (this.documentReferencesBase.getCount() > 0)
            {
                //if no main document is set, the first one becomes main
                if (strMainDocId == null || strMainDocId.length() == 0)
                {
                    WFDocumentReference mainWFDR = (WFDocumentReference) this.documentReferencesBase.getItem(0);
                    this.internalSetMainDocument(mainWFDR);
                }
                if (strBakMainDocId != strMainDocId)
                {

                    if (strBakMainDocId != null && strBakMainDocId.length() != 0 && this.documentReferencesBase.getItem(strBakMainDocId) != null)
                    {
                        wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(strBakMainDocId);
                        if (!wfDR.isNew())
                        {
                            doxisDocument = wfDR.getDoxisDocument();
                            if (doxisDocument == null)
                            {
                                throw new BpmLineException(99, 536);
                            }
                            doxisDocument.setUdi3(0);
                            wfDR.setDirty(true);
                            // These flags tell the last phase which documents already carry the
                            // right value.
                            bOldMainUpdated = true;
                        }
                    }

                    if (strMainDocId != null && strMainDocId.length() != 0 && this.documentReferencesBase.getItem(strMainDocId) != null)
                    {
                        wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(strMainDocId);
                        if (!wfDR.isNew())
                        {
                            doxisDocument = wfDR.getDoxisDocument();
                            if (doxisDocument == null)
                            {
                                throw new BpmLineException(99, 536);
                            }
                            doxisDocument.setUdi3(1);
                            wfDR.setDirty(true);
                            bNewMainUpdated = true;
                        }
                    }
                }
            }

            // Create rights are checked once per commit, at the first new reference; each new one
            // gets a backend document bound to the process instance's session and the process
            // instance before its own commit.
            boolean bCreateChecked = false;
            Set keySet = this.documentReferencesBase.getObjectMap().keySet();
            // Copying the keys to an array lets the loop continue even if the map is re-keyed
            // during it, as onNewCommitted does.
            Object[] keys = keySet.toArray();
            if (keys != null)
            {
                for (int i1 = 0; i1 < keys.length; i1++)
                {
                    String key = keys[i1].toString();
                    wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(key);
                    if (wfDR != null)
                    {
                        if (wfDR.isNew())
                        {
                            if (!bCreateChecked)
                            {
                                checkCreateRights();
                                bCreateChecked = true;
                            }

                            ProcessInstance doxisPI = wfProcessInstance.getDoxisProcessInstance();
                            if (doxisPI == null)
                            {
                                throw new BpmLineException(99, 553);
                            }

                            Session doxisSession = doxisPI.getSession();
                            doxisDocument = new Document(doxisSession);
                            doxisDocument.setProcessInstance(doxisPI);
                            wfDR.setDoxisDocument(doxisDocument);
                            this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
                        }

                        wfDR.internalCommit();
                    }
                }
            }

            // References that were new in the second phase now have backend documents, so any main
            // change not yet written is applied here directly, each under its own lock followed by
            // an update.
            if (this.documentReferencesBase.getCount() > 0)
            {
                //if no main document is set, the first one becomes main
                if (strMainDocId == null || strMainDocId.length() == 0)
                {
                    WFDocumentReference mainWFDR = (WFDocumentReference) this.documentReferencesBase.getItem(0);
                    this.internalSetMainDocument(mainWFDR);
                }
                if (strMainDocId != strBakMainDocId)
                {
                    if (strBakMainDocId != null && strBakMainDocId.length() != 0 && this.documentReferencesBase.getItem(strBakMainDocId) != null && !bOldMainUpdated)
                    {
                        wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(strBakMainDocId);
                        doxisDocument = wfDR.getDoxisDocument();
                        if (doxisDocument == null)
                        {
                            throw new BpmLineException(99, 536);
                        }
                        doxisDocument.setUdi3(0);
                        SmartLock documentLock = new SmartLock();
                        // If the lock cannot be taken the commit fails; once taken it is released
                        // after the update and on each caught error path before rethrowing.
                        if (!documentLock.weakLock(doxisDocument, 5))
                        {
                            log.debug("Unable to set Lock....");
                            throw new BpmLineException(99, 535);
                        }
                        log.debug("Able to set Lock....");
                        try
                        {
                            doxisDocument.update();
                            doxisDocument.releaseLock(5);
                        }
                        catch (FrameworkException e)
                        {
                            log.debug("commit Error in updating document.. Release Lock" + e.getErrorText());
                            doxisDocument.releaseLock(5);
                            BpmLineUtil.printStackTrace(e);
                            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
                        }
                        catch (ApiException e)
                        {
                            log.debug("commit Error in updating document.. Release Lock" + e.getErrorText());
                            doxisDocument.releaseLock(5);
                            BpmLineUtil.printStackTrace(e);
                            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
                        }
                        catch (ApiServerException e)
                        {
                            log.debug("commit Error in updating document.. Release Lock:" + e.getErrorText());
                            doxisDocument.releaseLock(5);
                            BpmLineUtil.printStackTrace(e);
                            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
                        }
                    }
                    // The new main gets Udi3 set to 1 the same way, unless the second phase
                    // already did it.
                    if (this.documentReferencesBase.getItem(strMainDocId) != null && !bNewMainUpdated)
                    {
                        wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(strMainDocId);
                        doxisDocument = wfDR.getDoxisDocument();
                        if (doxisDocument == null)
                        {
                            throw new BpmLineException(99, 536);
                        }
                        doxisDocument.setUdi3(1);

                        SmartLock piLock = new SmartLock();
                        if (!piLock.weakLock(doxisDocument, 5))
                        {
                            log.debug("Unable to set Lock....");
                            throw new BpmLineException(99, 535);
                        }
                        log.debug("Able to set Lock....");
                        try
                        {
                            doxisDocument.update();
                            doxisDocument.releaseLock(5);
                        }
                        catch (FrameworkException e)
                        {
                            log.debug("commit Error in updating document.. Release Lock" + e.getErrorText());
                            doxisDocument.releaseLock(5);
                            BpmLineUtil.printStackTrace(e);
                            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
                        }
                        catch (ApiException e)
                        {
                            log.debug("commit Error in updating document.. Release Lock" + e.getErrorText());
                            doxisDocument.releaseLock(5);
                            BpmLineUtil.printStackTrace(e);
                            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
                        }
                        catch (ApiServerException e)
                        {
                            log.debug("commit Error in updating document.. Release Lock:" + e.getErrorText());
                            doxisDocument.releaseLock(5);
                            BpmLineUtil.printStackTrace(e);
                            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
                        }
                    }
                }
            }

            // Success makes the committed main id the new baseline and drops the snapshot and
            // pending removals.
            strBakMainDocId = strMainDocId;
            clearStatus();
        }
        catch (FrameworkException e)
        {
            log.debug("commit Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            this.restoreState();
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiException e)
        {
            log.debug("commit:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            this.restoreState();
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e)
        {
            log.debug("commit:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            this.restoreState();
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        } catch (Exception e)

        {
            log.debug("commit Error:" + e.getMessage());
            BpmLineUtil.printStackTrace(e);
            this.restoreState();
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

    private void restoreState() throws BpmLineException
    {
        rollback();
    }

    /**
     * Reverts the map only if a snapshot was taken, rolls back every reference, clears every main
     * flag, and re-flags the reference with the backup id, so the main returns to the last loaded
     * or committed one.
     */
    public void rollback() throws BpmLineException
    {
        if (this.dirty)
        {
            this.documentReferencesBase.revertStatus();
        }
        WFDocumentReference wfDR = null;
        for (int i = 0; i < this.documentReferencesBase.getCount(); i++)
        {
            wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(i);
            wfDR.rollback();
            wfDR.setMain(false);
            this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
        }

        if (this.documentReferencesBase.getItem(strBakMainDocId) != null)
        {
            wfDR = (WFDocumentReference) this.documentReferencesBase.getItem(strBakMainDocId);
            wfDR.setMain(true);
            this.documentReferencesBase.modify(wfDR.getGUID(), wfDR);
        }
        this.strMainDocId = strBakMainDocId;
        clearStatus();
    }

    /**
     * With no process instance the list just counts as loaded and empty. Otherwise it loads once:
     * copy process instances become read-only, and a non-main process instance takes the
     * references of its main process instance.
     */
    public void load() throws BpmLineException
    {
    	if (wfProcessInstance == null)
    	{
    		bLoaded = true;
    	}
    	
        if (!bLoaded)
        {
            if( wfProcessInstance.isCopy()){
                bReadOnly = true;
            }
            if( !wfProcessInstance.isMain() ){
                WFProcessInstance wfMainPI = wfProcessInstance.getMainPI();
                if (wfMainPI != null)
                {
                	wfMainPI.loadRDRs();
                    makeCopyFrom((WFDocumentReferences)wfMainPI.getDocumentReferences());
                    // The early return relies on makeCopyFrom setting bLoaded.
                    return;
                }
            }
            // Clearing first keeps a reload from duplicating entries.
            this.documentReferencesBase.removeAll();

            // A new process instance has no stored documents, so its list starts empty.
            if(!wfProcessInstance.isNew()){
                Enumeration enumWflDocs = wfProcessInstance.getDoxisDocuments();
                if (enumWflDocs == null)
                {
                    log.debug("No documents");
                    throw new BpmLineException(99, 553, "");
                }

                WFDocumentReference wfDocRef;
                Document doxisDoc;
                int docType = -1;
                int externalDocType = -1;
                
                while (enumWflDocs.hasMoreElements())
                {
                    doxisDoc = (Document) enumWflDocs.nextElement();

                    // Failures while reading the document types are printed and do not stop the
                    // load.
                    try {
                        docType = doxisDoc.getDocumentType();
                        externalDocType = doxisDoc.getExternalDocumentReferenceType();
                    } catch (ApiException e) {
                        BpmLineUtil.printStackTrace(e);
                    } catch (ApiServerException e) {
                        BpmLineUtil.printStackTrace(e);
                    } catch (FrameworkException e) {
                        BpmLineUtil.printStackTrace(e);
                    }

                    // Each reference is keyed by its own GUID.
                    wfDocRef = WFDocumentReference.createRDR(doxisDoc, wfProcessInstance.getWfSession());

                    wfDocRef.setParent(this);

                    String key1 = wfDocRef.getGUID();
                    this.documentReferencesBase.add(key1, wfDocRef);
                }
            }

            // The main is resolved only after every reference is in the map, since it is looked up
            // by id.
            getMainDoc();


            // The freshly loaded state becomes the baseline: no snapshot, no pending removals, not
            // dirty.
            clearStatus();

            bLoaded = true;
        }
    }

    //make a copy of will only make a basic Copy of the committed DocumentReferences
    //won't copy the contents of WFDocumentReferences.
    public void makeCopyFrom(WFDocumentReferences wfDRs) throws BpmLineException
    {
        if (wfDRs == null || dirty || !wfDRs.isLoaded())
        {
            return;
        }

        this.documentReferencesBase.removeAll();

        Vector objVect = wfDRs.getDocumentReferencesBase().getObjectVector();
        WFDocumentReference wfDR;
        Document doxisDoc;
        String key;
        for (int i = 0; i < objVect.size(); i++)
        {
            wfDR = (WFDocumentReference) objVect.elementAt(i);
            if (!wfDR.isNew())
            {
                doxisDoc = wfDR.getDoxisDocument();
                if (doxisDoc == null)
                {
                    throw new BpmLineException(99, 536);
                }

                wfDR.setParent(this);
                key = wfDR.getGUID();
                this.documentReferencesBase.add(key, wfDR);
            }
        }

        // The main is taken from the source and the backup id aligned, so no change is reported
        // after copying.
        IWFDocumentReference dr = wfDRs.getMainDocument();

        if (dr != null)
        {
            internalSetMainDocument(dr);
            this.strBakMainDocId = strMainDocId;
        }


        bLoaded = true;
    }

    /**
     * Appends the committed reference to the map's backup vector, then, when both ids are
     * non-empty, moves it from its old key to its new GUID. If the old key was the main id, the
     * main id follows: a main stored under temporary key k1 that commits as g7 leaves strMainDocId
     * as g7.
     */
    public void onNewCommitted(WFDocumentReference wfDR, String strOldId) throws BpmLineException
    {
        Vector backupVect = this.documentReferencesBase.getBackupVector();
        backupVect.addElement(wfDR);

        //Now modify in map with the new Value for the Key generated
        if (strOldId == null || strOldId.compareTo("") == 0)
        {
            return;
        }
        String strNewId;
        strNewId = wfDR.getGUID();
        if (strNewId == null || strNewId.compareTo("") == 0)
        {
            return;
        }

        //remove by OldKey
        this.documentReferencesBase.removeByKey(strOldId);

        //add with new Key
        this.documentReferencesBase.add(strNewId, wfDR);
        if (strMainDocId.compareTo(strOldId) == 0)
        {
            strMainDocId = strNewId;
        }
    }


    
    public void print() throws BpmLineException {
    }

    /**
     * For each reference with a backend document and an active work item, logs that work item's
     * uid, prefixed with "Dirty" when this list is dirty; a backend error skips only that
     * reference.
     */
    private void printDocRefs(IWFDocumentReferences refs) throws BpmLineException
    {
        long cnt = refs.getCount();

        Document doxisDoc;
        for (int i = 0; i < cnt; i++)
        {
            IWFDocumentReference ref = refs.getItem(i);
            doxisDoc = ((WFDocumentReference) ref).getDoxisDocument();

            try
            {
                if (doxisDoc == null || doxisDoc.getActiveWorkItem() == null)
                {
                    continue;
                }
                String msg = "";
                if (this.isDirty())
                {
                    msg += "Dirty";
                }
                log.info(msg + " Doxis doc uid" + doxisDoc.getActiveWorkItem().getUId());

            }
            catch (FrameworkException e)
            {
                BpmLineUtil.printStackTrace(e);
                continue;
            }
            catch (ApiException e)
            {
                BpmLineUtil.printStackTrace(e);
                continue;
            }
            catch (ApiServerException e)
            {
                BpmLineUtil.printStackTrace(e);
                continue;
            }
        }

    }
}
