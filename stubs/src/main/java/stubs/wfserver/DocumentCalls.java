// Stand-in for the workflow server: document references and file objects of process instances.
// Documents are rows of pi_document, their files rows of pi_file with the content in wfs_files.
package stubs.wfserver;

import java.util.List;

import static stubs.wfserver.InstanceCalls.at;
import static stubs.wfserver.InstanceCalls.num;
import static stubs.wfserver.WorkflowServer.fields;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class DocumentCalls
{
    /** A document (461): 43 slots, the active work item of its instance fourth, access mode 15 (all). */
    static final String DOC_ROW = "SELECT d.name, d.doc_type, d.igz, " + InstanceCalls.OPEN_ITEM + ", d.creating_actor_id,"
        + " d.creation_date, d.medium, 0, d.comment, '', 0, 0, '', NULL, '', '', '', '', '', d.udc5, d.udi1, 0, d.udi3, 15,"
        + " d.ext_reference, d.ext_reference_type, d.doc_id, d.doc_id, d.folder_id, '', 0, '', 0, '', g.name, g.in_date, NULL,"
        + " 1, 0, 0, '', 0, 0 FROM pi_document d JOIN gst g ON g.igz = d.igz WHERE d.doc_id = ?";

    /** The files of a document (461 block 4): 25 slots in the order they were added. */
    static final String FILE_ROWS = "SELECT f.guid, f.extension, f.version, f.type_id, f.name, f.description, f.seq_no,"
        + " f.is_archived, 0, '', f.template_id, t.name, '', '', '', '', '', '', '', '', '', '', '', '', ''"
        + " FROM pi_file f LEFT JOIN doc_template t ON t.id = f.template_id WHERE f.doc_id = ? ORDER BY f.id";

    static void register(final WorkflowServer s)
    {
        // a unique name for an upload to the WFS port (asked with session 0)
        s.on(50, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.one(new Object[] { uniqueName(s) });
            }
        });
        // document templates matching the client's WHERE fragment
        s.on(847, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                return WorkflowServer.rep(s.execute("SELECT id, code, name, 0, media, registered, 0, 1, 0, 0, extension,"
                    + " category, type FROM doc_template WHERE " + q.get(1)));
            }
        });
        // a new document of an instance (block 1), with its first file (block 4) when it has one;
        // the reply: id, name, creator's names, creation time (block 1), no XML file, the file's id
        s.on(460, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Integer actor = InstanceCalls.actor(s, q);
                String[] b = q.body.split("\r", 4);
                String[] v = fields(b[0]);
                Integer igz = num(at(v, 0));
                if (s.value("SELECT igz FROM gst WHERE igz = ?", igz) == null)
                    throw new Refused(2);
                Integer id = s.next("doc_seq");
                String name = at(v, 4).length() > 0 ? at(v, 4) : "Document " + id;
                s.update("INSERT INTO pi_document (doc_id, igz, name, doc_type, medium, comment, udc5, udi1, udi3,"
                    + " ext_reference, ext_reference_type, folder_id, creating_actor_id)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[] { id, igz, name, num(at(v, 2)), num(at(v, 5)), at(v, 6), at(v, 15), num(at(v, 16)),
                        num(at(v, 18)), at(v, 19), num(at(v, 20)), num(at(v, 21)), actor });
                String file = "";
                String[] f = b.length > 3 ? fields(b[3].split("\f")[0]) : new String[0];
                if (at(f, 0).length() > 0)
                    file = addFile(s, id, f);
                List r = s.rows("SELECT d.doc_id, d.name, m.first_name, m.last_name, d.creation_date FROM pi_document d LEFT JOIN"
                    + " mitarbeiter m ON m.usernr = d.creating_actor_id WHERE d.doc_id = ?", new Object[] { id });
                return WorkflowServer.rec((Object[]) r.get(0)) + "0\r\0\r\0" + (file.length() > 0 ? file + "\t" : "")
                    + "\0";
            }
        });
        // a document: its fields ended by TAB CR, the asked custom attributes (not kept: empty),
        // no XML file, its files
        s.on(461, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", 2);
                Integer id = num(fields(b[0])[0]);
                List r = s.rows(DOC_ROW, new Object[] { id });
                if (r.isEmpty())
                    throw new Refused(2);
                StringBuffer out = new StringBuffer(WorkflowServer.rec((Object[]) r.get(0))).append("\r\0");
                String[] names = b.length > 1 ? b[1].split("\f") : new String[0];
                for (int i = 0; i < names.length; i++)
                    if (names[i].length() > 0)
                        out.append('\f');
                out.append("\r\r");
                out.append(WorkflowServer.raw(s.rows(FILE_ROWS, new Object[] { id }), "\f"));
                return out.append('\0').toString();
            }
        });
        // update of a document's fields: name, comment, document-server id and null version, marks
        s.on(462, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] v = fields(q.body.split("\r", 2)[0]);
                if (s.update("UPDATE pi_document SET name = COALESCE(NULLIF(?, ''), name), comment = ?, udc5 = ?, udi1 = ?,"
                    + " udi3 = ?, ext_reference = ?, ext_reference_type = ? WHERE doc_id = ?", new Object[] { at(v, 2),
                        at(v, 3), at(v, 12), num(at(v, 13)), num(at(v, 15)), at(v, 16), num(at(v, 17)), num(at(v, 1)) }) == 0)
                    throw new Refused(2);
                return "";
            }
        });
        // a file added to a document: the uploaded content (block 2) with its type and name; its id
        s.on(463, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", 2);
                Integer doc = num(at(fields(b[0]), 1));
                if (s.value("SELECT doc_id FROM pi_document WHERE doc_id = ?", doc) == null)
                    throw new Refused(2);
                String[] f = fields(b.length > 1 ? b[1] : "");
                return addFile(s, doc, f) + "\t\0";
            }
        });
        // the content of a file: a copy under a new name, which the client fetches from the WFS port
        // and deletes there
        s.on(464, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String name = uniqueName(s);
                if (s.update("INSERT INTO wfs_files (name, dirtype, content) SELECT ?, 1, w.content FROM pi_file f JOIN"
                    + " wfs_files w ON w.name = f.file_name WHERE f.guid = ?", new Object[] { name,
                        fields(q.body.split("\f")[0])[0] }) == 0)
                    throw new Refused(2);
                return name + "\f\t\0";
            }
        });
        // update of a file: its fields and, when one was uploaded, its content (the former one removed)
        s.on(465, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", 2);
                String[] f = fields(b.length > 1 ? b[1] : "");
                List old = s.rows("SELECT file_name FROM pi_file WHERE guid = ? AND doc_id = ?",
                    new Object[] { at(f, 1), num(at(fields(b[0]), 1)) });
                if (old.isEmpty())
                    throw new Refused(2);
                if (at(f, 2).length() > 0)
                    s.update("DELETE FROM wfs_files WHERE name = ?", (Object[]) old.get(0));
                s.update("UPDATE pi_file SET file_name = COALESCE(NULLIF(?, ''), file_name), extension = ?, type_id = ?, name = ?,"
                    + " description = ?, seq_no = ?, is_archived = ? WHERE guid = ?", new Object[] { at(f, 2), at(f, 3),
                        num(at(f, 5)), at(f, 6), at(f, 7), num(at(f, 8)), num(at(f, 9)), at(f, 1) });
                return "";
            }
        });
        // a file of a document removed with its content
        s.on(466, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", 2);
                Object[] key = { fields(b.length > 1 ? b[1] : "")[0], num(at(fields(b[0]), 1)) };
                s.update("DELETE FROM wfs_files WHERE name = (SELECT file_name FROM pi_file WHERE guid = ? AND doc_id = ?)", key);
                if (s.update("DELETE FROM pi_file WHERE guid = ? AND doc_id = ?", key) == 0)
                    throw new Refused(2);
                return "";
            }
        });
    }

    /**
     * A new file of a document from a file record (slots 0 the uploaded content's name, 1 extension,
     * 3 template, 4 type, 5 name, 6 description, 7 sequence number, 8 archived); its id.
     */
    static String addFile(WorkflowServer s, Integer doc, String[] f) throws Exception
    {
        Integer id = s.next("file_seq");
        String guid = "FO-" + id;
        s.update("INSERT INTO pi_file (id, guid, doc_id, file_name, extension, type_id, name, description, seq_no, is_archived,"
            + " template_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { id, guid, doc, at(f, 0), at(f, 1),
                num(at(f, 4)), at(f, 5), at(f, 6), num(at(f, 7)), num(at(f, 8)), num(at(f, 3)) });
        return guid;
    }

    static String uniqueName(WorkflowServer s) throws Exception
    {
        return "F" + s.next("wfs_seq");
    }
}
