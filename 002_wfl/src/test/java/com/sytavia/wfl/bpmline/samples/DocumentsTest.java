/*
 * Tests the document references and file objects of process instances through WorkItemSample1.
 * Each test builds its instances with newInstance, whose session is logged out before the checks.
 * Results are read back on a fresh session, or counted directly in the pi_document and pi_file
 * tables with StandIns.number. Those counts show what each commit saved or removed. The system
 * property bpmline.samples.file, set by StandIns.start in standIns, must exist before file() or
 * any session is used, so that class set-up has to run first.
 */
package com.sytavia.wfl.bpmline.samples;

import static com.sytavia.wfl.bpmline.samples.StandIns.number;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
        // Sets the server and sample-file properties that file() and BpmLineHelper read; later
        // calls from other test classes return the server already started.
        StandIns.start();
    }

    private static File file()
    {
        // Without the property set by StandIns.start this is new File(null), which throws
        // NullPointerException.
        return new File(System.getProperty("bpmline.samples.file"));
    }

    private static void addFileObject(IWFProcessInstance pi, String name) throws Exception
    {
        // addNew appends the object to the instance's list; the last test shows no row reaches
        // pi_document until pi.commit().
        IWFFileObject fo = pi.getFileObjects().addNew();
        fo.setName(name);
        fo.setFile(file().getPath());
    }

    /** A new instance of createPI (its work item in basket 23) with these file objects, in a session of its own. */
    private static String newInstance(String... fileObjects) throws Exception
    {
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            IWFProcessInstance pi = WorkItemSample1.createPI(session);
            for (String name : fileObjects)
                addFileObject(pi, name);
            // With no names given, no commit is made and the instance is returned as createPI left
            // it.
            if (fileObjects.length > 0)
                pi.commit();
            // The GUID is read before the finally logs out, since the tests look the instance up
            // again on other sessions.
            return pi.getGUID();
        }
        finally
        {
            // Runs even when createPI or the commit throws, so a failing test leaves no session
            // open.
            session.logout();
        }
    }

    @Test
    public void documentAddedToAnInstanceIsAmongItsReferencesOnAFreshSession() throws Exception
    {
        String piid = newInstance();
        // working_status < 8 picks the instance's open work item; value returns the first column
        // of the first row, or null if none matches.
        String wiid = (String) StandIns.value("SELECT wi_id FROM work_item WHERE working_status < 8 AND igz = " + piid);
        WorkItemSample1.addDocument("23", wiid);
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            // A fresh session, so the references come from the server and not from objects cached
            // by the session that added the document.
            IWFDocumentReferences documents = WorkItemSample1.getProcessInstance(session, piid).getDocumentReferences();
            assertEquals(1, documents.getCount());
            IWFDocumentReference document = documents.getItem(0L);
            assertEquals(DOCUMENT, document.getExternalDocumentID());
            // The reference's external id and the id of the document it points to must both be
            // DOCUMENT.
            assertEquals(DOCUMENT, document.getDocument().getDocumentID().getID());
            // The one reference is also the instance's main document.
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
        // Commits fo1 and fo2; addFileObject then removes fo1 and adds fo3, so fo2 is at index 0
        // and fo3 at index 1.
        String piid = newInstance("fo1", "fo2");
        // the list after the commit: fo1 removed, fo3 added
        IWFFileObjects after = WorkItemSample1.addFileObject(piid);
        assertEquals(2, after.getCount());
        assertEquals("fo3", after.getItem(1L).getName());
        IWFFileObject fo3 = WorkItemSample1.showFileObjects(piid).getItemByName("fo3");
        try
        {
            // The file fo3 names must hold exactly the bytes of the sample file it was added from.
            assertArrayEquals(Files.readAllBytes(file().toPath()), Files.readAllBytes(new File(fo3.getFileName()).toPath()));
        }
        finally
        {
            // In the finally, so the file is erased even when the byte comparison fails.
            fo3.eraseFile();
        }
        // No pi_file row named fo1 is left on any of the instance's pi_document rows.
        assertEquals(0, number("SELECT COUNT(*) FROM pi_file f JOIN pi_document d ON d.doc_id = f.doc_id WHERE f.name = 'fo1'"
            + " AND d.igz = " + piid));
    }

    @Test
    public void fileObjectRemovedOnItsOwnIsDeletedByTheCommitAndLeavesTheInstanceCommittable() throws Exception
    {
        String piid = newInstance("fo1");
        IWFSession session = BpmLineHelper.getSession();
        try
        {
            IWFProcessInstance pi = WorkItemSample1.getProcessInstance(session, piid);
            pi.getFileObjects().remove(0L);
            pi.commit();
            assertEquals(0, number("SELECT COUNT(*) FROM pi_file f JOIN pi_document d ON d.doc_id = f.doc_id WHERE f.name = 'fo1'"
                + " AND d.igz = " + piid));
            // A second commit after the removal, here renaming the instance through its PI_NAME
            // descriptor, must still succeed.
            pi.getDescriptorsWF().getItemByGUIDWF("PI_NAME").changeValue(0L, "renamed");
            pi.commit();
        }
        finally
        {
            session.logout();
        }
        // Read from the gst table after logout, so the name comes from the saved data.
        assertEquals("renamed", StandIns.value("SELECT name FROM gst WHERE igz = " + piid));
    }

    @Test
    public void unknownDocumentIsRefusedAndFileObjectsOfAnUnsavedInstanceWaitForItsCommit() throws Exception
    {
        long before = number("SELECT COUNT(*) FROM pi_document");
        // An id the server holds no document for; cleared in the finally so later tests get
        // DOCUMENT again.
        System.setProperty("bpmline.samples.document", "NO-SUCH-DOCUMENT");
        try
        {
            // assertThrows returns the thrown exception, whose message must be exactly "no doc".
            assertEquals("no doc", assertThrows(Exception.class, () -> WorkItemSample1.addDocument("21", "WI-9002")).getMessage());
        }
        finally
        {
            System.clearProperty("bpmline.samples.document");
        }
        // The refused add leaves the pi_document count where it was.
        assertEquals(before, number("SELECT COUNT(*) FROM pi_document"));

        IWFSession session = BpmLineHelper.getSession();
        try
        {
            // Built by hand rather than with createPI: definition "1", its first step and target
            // basket 21, and not committed yet.
            IWFProcessInstance pi = session.createProcessInstance();
            IWFProcessCreationContext context = session.createProcessCreationContext();
            IWFProcessDefinition definition = session.getProcessDefinitions().getItemByGUID("1");
            context.setProcessDefinition(definition);
            context.setStartProcessStep(definition.getProcessSteps().getItem(0L));
            pi.setProcessCreationContext(context);
            pi.setTargetWorkBasket(session.getWorkBaskets().getItemByGUID("21"));
            addFileObject(pi, "unsaved");
            assertEquals(1, pi.getFileObjects().getCount());
            // The file object is already in the instance's list, but no pi_document row exists
            // before the commit.
            assertEquals(before, number("SELECT COUNT(*) FROM pi_document"));
            // the commit saves the instance first, then its file objects
            pi.commit();
            // Exactly one pi_file row named unsaved, on a document of the instance's new GUID.
            assertEquals(1, number("SELECT COUNT(*) FROM pi_file f JOIN pi_document d ON d.doc_id = f.doc_id"
                + " WHERE f.name = 'unsaved' AND d.igz = " + pi.getGUID()));
        }
        finally
        {
            session.logout();
        }
    }
}
