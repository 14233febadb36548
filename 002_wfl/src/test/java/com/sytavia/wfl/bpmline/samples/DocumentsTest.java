package com.sytavia.wfl.bpmline.samples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.bpmline.api.IWFDocumentReference;
import com.sytavia.wfl.bpmline.api.IWFDocumentReferences;
import com.sytavia.wfl.bpmline.api.IWFFileObject;
import com.sytavia.wfl.bpmline.api.IWFFileObjects;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

public class DocumentsTest
{
    /** The document addDocument names by default, held by the document stand-in. */
    private static final String DOCUMENT = "009TESTDATEN032I0000220060622120836546000300000008200606220081027:005";

    @BeforeClass
    public static void standIns() throws Exception
    {
        StandIns.start();
    }

    private static File file()
    {
        return new File(System.getProperty("bpmline.samples.file"));
    }

    /** A new instance of createPI (its work item in basket 23), with the given file objects. */
    private static IWFProcessInstance newInstance(IWFSession session, String[] fileObjects) throws Exception
    {
        IWFProcessInstance pi = WorkItemSample1.createPI(session);
        for (int i = 0; i < fileObjects.length; i++)
        {
            IWFFileObject fo = pi.getFileObjects().addNew();
            fo.setName(fileObjects[i]);
            fo.setFile(file().getPath());
        }
        if (fileObjects.length > 0)
            pi.commit();
        return pi;
    }

    private static long count(String sql) throws Exception
    {
        return ((Number) StandIns.value(sql)).longValue();
    }

    @Test
    public void documentAddedToAnInstanceIsAmongItsReferencesOnAFreshSession() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        String piid;
        try
        {
            piid = newInstance(session, new String[0]).getGUID();
        }
        finally
        {
            session.logout();
        }
        String wiid = (String) StandIns.value("SELECT wi_id FROM work_item WHERE working_status < 8 AND igz = " + piid);
        WorkItemSample1.addDocument("23", wiid);
        session = BpmLineHelper.getSession();
        try
        {
            IWFDocumentReferences documents = WorkItemSample1.getProcessInstance(session, piid).getDocumentReferences();
            assertEquals(1, documents.getCount());
            IWFDocumentReference document = documents.getItem(0L);
            assertEquals(DOCUMENT, document.getExternalDocumentID());
            assertEquals(DOCUMENT, document.getDocument().getDocumentID().getID());
            assertEquals(document.getGUID(), documents.getMainDocument().getGUID());
        }
        finally
        {
            session.logout();
        }
    }

    @Test
    public void fileObjectAddedInPlaceOfTheFirstIsReadBackWithItsContent() throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        String piid;
        try
        {
            piid = newInstance(session, new String[] { "fo1", "fo2" }).getGUID();
        }
        finally
        {
            session.logout();
        }
        // the list after the commit: fo1 removed, fo3 added
        IWFFileObjects after = WorkItemSample1.addFileObject(piid);
        assertEquals(2, after.getCount());
        assertEquals("fo3", after.getItem(1L).getName());
        IWFFileObject fo3 = WorkItemSample1.showFileObjects(piid).getItemByName("fo3");
        try
        {
            assertArrayEquals(Files.readAllBytes(file().toPath()), Files.readAllBytes(new File(fo3.getFileName()).toPath()));
        }
        finally
        {
            fo3.eraseFile();
        }
        assertEquals(0, count("SELECT COUNT(*) FROM pi_file f JOIN pi_document d ON d.doc_id = f.doc_id WHERE f.name = 'fo1'"
            + " AND d.igz = " + piid));
    }

    @Test
    public void unknownDocumentIsRefusedAndFileObjectsOfAnUnsavedInstanceWaitForItsCommit() throws Exception
    {
        long before = count("SELECT COUNT(*) FROM pi_document");
        System.setProperty("bpmline.samples.document", "NO-SUCH-DOCUMENT");
        try
        {
            WorkItemSample1.addDocument("21", "WI-9002");
            fail();
        }
        catch (Exception e)
        {
            assertEquals("no doc", e.getMessage());
        }
        finally
        {
            System.clearProperty("bpmline.samples.document");
        }
        assertEquals(before, count("SELECT COUNT(*) FROM pi_document"));

        IWFSession session = BpmLineHelper.getSession();
        try
        {
            IWFProcessInstance pi = session.createProcessInstance();
            IWFProcessCreationContext context = session.createProcessCreationContext();
            IWFProcessDefinition definition = session.getProcessDefinitions().getItemByGUID("1");
            context.setProcessDefinition(definition);
            context.setStartProcessStep(definition.getProcessSteps().getItem(0L));
            pi.setProcessCreationContext(context);
            pi.setTargetWorkBasket(session.getWorkBaskets().getItemByGUID("21"));
            IWFFileObject fo = pi.getFileObjects().addNew();
            fo.setName("unsaved");
            fo.setFile(file().getPath());
            assertEquals(1, pi.getFileObjects().getCount());
            assertEquals(before, count("SELECT COUNT(*) FROM pi_document"));
            // the commit saves the instance first, then its file objects
            pi.commit();
            assertEquals(1, count("SELECT COUNT(*) FROM pi_file f JOIN pi_document d ON d.doc_id = f.doc_id"
                + " WHERE f.name = 'unsaved' AND d.igz = " + pi.getGUID()));
        }
        finally
        {
            session.logout();
        }
    }
}
