// Stand-in for the workflow server: process instances, work items, their descriptors, locks and actions.
package stubs.wfserver;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class InstanceCalls
{
    /** The process instance up to its comment: the start of its rows here and in the searches. */
    static final String PI_HEAD = "g.igz, g.name, g.pc_id, g.process_id, g.creating_org_id, g.creating_actor_id, g.prot_datum,"
        + " g.anmerkungen, -1";

    /** The rest of the instance: its documents and open work items, statuses, attributes, definition. */
    static final String PI_TAIL = "(SELECT COUNT(*) FROM pi_document d WHERE d.igz = g.igz), (SELECT COUNT(*) FROM work_item w"
        + " WHERE w.igz = g.igz AND w.working_status < 8), 0, g.processing_status, g.ccflag, 0, g.udc1, g.udc2, g.udc3, g.udc4,"
        + " g.udc5, g.udc6, g.udc7, g.udc8, g.udi1, g.udi2, g.udi3, g.pd_id";

    /** Slots 0-27 of a work-item row (Helper's mapping tables): the process instance. */
    static final String PI = PI_HEAD + ", '', " + PI_TAIL;

    /** The work item: step, actor, dates, status, concurrency, id, parallel flags (14 slots). */
    static final String WORK_ITEM = "ab.step_id, COALESCE(o.type, 1), o.code, o.name, ab.cur_actor_id, ab.received_date,"
        + " ab.resume_date, ab.working_status, ab.concurrency_mode, 0, 0, ab.wi_id, ab.parallel_actor, ab.parallel_activity";

    /** Slots 28-47: the work item and more of the instance. */
    static final String WI = WORK_ITEM + ", 0, 0, g.data_object_id, 0, 0, gr.pd_owner_id";

    /** The active work item of instance g (none: empty). */
    static final String OPEN_ITEM = "COALESCE((SELECT MIN(w.wi_id) FROM work_item w WHERE w.igz = g.igz AND w.working_status < 8), '')";

    static final String FROM = " FROM gst g JOIN work_item ab ON ab.igz = g.igz LEFT JOIN pd_object o ON o.pd_id = g.pd_id"
        + " AND o.object_id = ab.step_id LEFT JOIN graph gr ON gr.graphnr = g.process_id";

    /** The row of the basket list (1550): slots 48-56 after the common part. */
    static final String LIST_ROW = "SELECT " + PI + ", " + WI + ", 0, ab.userinfo, 0, g.in_date, ab.creation_date,"
        + " ab.suspendinfo, g.conf_level, 0, COALESCE(ab.prev_actor_id, g.creating_actor_id)";

    /** The row of one work item (1556): two document counters more, the prior actor before level and status. */
    static final String ITEM_ROW = "SELECT " + PI + ", " + WI + ", 0, 0, 0, ab.userinfo, 0, g.in_date, ab.creation_date,"
        + " ab.suspendinfo, COALESCE(ab.prev_actor_id, g.creating_actor_id), g.conf_level, 0" + FROM + " WHERE ab.wi_id = ?";

    /** The process instance (1500): 38 slots, those of PI without its id, then the active work item at 28. */
    static final String PI_ROW = "SELECT " + PI.substring("g.igz, ".length()) + ", g.data_object_id, " + OPEN_ITEM
        + ", 0, 0, 0, gr.pd_owner_id, 0, 0, g.in_date, g.conf_level, 0 FROM gst g LEFT JOIN graph gr ON gr.graphnr = g.process_id"
        + " WHERE g.igz = ?";

    static void register(final WorkflowServer s)
    {
        // deputy or work-group session: a new session of the logged-on user acting for the given actor
        s.on(41, new Call()
        {
            public String answer(Request q) throws Exception
            {
                int user = q.user();
                Integer actor = new Integer(q.getInt(0));
                if (s.value("SELECT usernr FROM mitarbeiter WHERE usernr = ?", actor) == null)
                    throw new Refused(2);
                int sid = SessionCalls.logon(s, user);
                s.update("INSERT INTO session_actor VALUES (?, ?)", new Object[] { new Integer(sid), actor });
                return WorkflowServer.one(new Object[] { new Integer(sid), SessionCalls.bits(s, actor.intValue(), 1),
                    SessionCalls.bits(s, actor.intValue(), 0) });
            }
        });
        // the end of such a session and its locks
        s.on(42, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Object[] sid = { new Integer(q.sid) };
                if (s.update("DELETE FROM session_actor WHERE sid = ?", sid) > 0)
                {
                    s.update("DELETE FROM wfl_logins WHERE sid = ?", sid);
                    s.update("DELETE FROM sys_locks WHERE sid = ?", sid);
                }
                return "";
            }
        });
        // counts of the actor the session acts for: all and new work items (35, 60); no search results
        s.on(11, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                Integer actor = actor(s, q);
                Object all = s.value("SELECT COUNT(*) FROM work_item WHERE working_status < 8 AND cur_actor_id = ?", actor);
                Object fresh = s.value("SELECT COUNT(*) FROM work_item WHERE working_status = 1 AND cur_actor_id = ?", actor);
                Integer zero = new Integer(0);
                return WorkflowServer.one(new Object[] { zero, zero, all, zero, zero, fresh, zero, zero, zero });
            }
        });
        // the work list of a basket (of the given working statuses, else all in it): raw rows, FF after
        // each, the custom attributes last
        s.on(1550, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] filter = q.block(0, "\r");
                String[] names = q.body.split("\r", -1)[1].split("\f");
                String[] stati = q.block(3, "\r");
                List p = new ArrayList();
                StringBuffer sql = new StringBuffer(LIST_ROW);
                for (int i = 0; i < names.length; i++)
                    if (names[i].length() > 0)
                    {
                        sql.append(", (SELECT attr_value FROM pi_attribute a WHERE a.igz = g.igz AND a.name = ?)");
                        p.add(WorkflowServer.unescape(names[i]));
                    }
                sql.append(FROM);
                if (at(filter, 7).length() > 0)
                    sql.append(", ").append(at(filter, 7));
                sql.append(" WHERE ab.cur_actor_id = ?");
                p.add(new Integer(at(filter, 2)));
                if (stati.length > 0)
                {
                    sql.append(" AND ab.working_status IN (");
                    for (int i = 0; i < stati.length; i++)
                    {
                        sql.append(i == 0 ? "?" : ", ?");
                        p.add(new Integer(stati[i].trim()));
                    }
                    sql.append(")");
                }
                else
                    sql.append(" AND ab.working_status < 8");
                if (at(filter, 4).length() > 0)
                {
                    sql.append(" AND ab.received_date >= ?");
                    p.add(date(at(filter, 4)));
                }
                if (at(filter, 5).length() > 0)
                {
                    sql.append(" AND ab.received_date <= ?");
                    p.add(date(at(filter, 5)));
                }
                if (at(filter, 8).length() > 0)
                    sql.append(" ").append(at(filter, 8));
                // a limit of 0 lists all
                if (num(at(filter, 6)).intValue() > 0)
                {
                    sql.append(" LIMIT ?");
                    p.add(num(at(filter, 6)));
                }
                return WorkflowServer.raw(s.rows(sql.toString(), p.toArray()), "\f");
            }
        });
        // a new instance of a process (block 1) with its custom attributes (block 2), its first work
        // item at the start step (the given one, else the definition's) in the creator's basket;
        // the reply is one raw row of the instance and that work item
        s.on(320, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Integer creator = actor(s, q);
                String[] b = q.body.split("\r", -1);
                String[] v = WorkflowServer.fields(b[0]);
                Integer process = num(at(v, 1));
                Object pd = s.value(DefinitionCalls.ACTIVE, process);
                if (pd == null)
                    throw new Refused(2);
                Integer step = step(s, pd, at(v, 27));
                Integer id = s.next("gst_seq");
                s.update("INSERT INTO gst (igz, name, pc_id, process_id, pd_id, creating_org_id, creating_actor_id, anmerkungen,"
                    + " conf_level, in_date, udc1, udc2, udc3, udc4, udc5, udc6, udc7, udc8, udi1, udi2, udi3, data_object_id)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { id,
                        at(v, 9), num(at(v, 0)), process, pd, num(at(v, 14)), creator, at(v, 7), num(at(v, 5)), date(at(v, 10)),
                        at(v, 15), at(v, 16), at(v, 17), at(v, 22), at(v, 23), at(v, 24), at(v, 25), at(v, 26), num(at(v, 18)),
                        num(at(v, 19)), num(at(v, 20)), at(v, 28) });
                attributes(s, id, b.length > 1 ? b[1] : "");
                String wi = newItem(s, id, step, creator);
                List r = s.rows("SELECT g.name, g.igz, g.in_date, '', 0, 1, " + WORK_ITEM + ", 0, 0, 0, 0, gr.pd_owner_id, g.pd_id"
                    + FROM + " WHERE ab.wi_id = ?", new Object[] { wi });
                return WorkflowServer.one((Object[]) r.get(0));
            }
        });
        // delegation: the work item is done and each receiver (block 2: type, id, position,
        // concurrency, info), else each predefined participant of its step, gets a new one
        s.on(1552, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Integer sender = actor(s, q);
                String[] b = q.body.split("\r", -1);
                String[] head = b[0].split("\t", -1);
                List item = s.rows("SELECT ab.igz, ab.step_id, g.pd_id FROM work_item ab JOIN gst g ON g.igz = ab.igz WHERE"
                    + " ab.wi_id = ? AND ab.working_status < 8", new Object[] { head[0] });
                if (item.isEmpty())
                    throw new Refused(2);
                Object[] w = (Object[]) item.get(0);
                List to = new ArrayList();
                String[] rcv = b.length > 1 ? b[1].replace("\0", "").split("\f") : new String[0];
                for (int i = 0; i < rcv.length; i++)
                {
                    String[] r = rcv[i].split("\t", -1);
                    if (r[0].length() > 0)
                        to.add(new Object[] { num(at(r, 0)), num(at(r, 1)), num(at(r, 3)) });
                }
                if (to.isEmpty())
                    to = ActionCalls.participants(s, w[0], w[2], w[1]);
                List ids = new ArrayList();
                for (int i = 0; i < to.size(); i++)
                {
                    Object[] r = (Object[]) to.get(i);
                    int type = ((Number) r[0]).intValue();
                    if ((type != 1 && type != 4) || s.value("SELECT usernr FROM mitarbeiter WHERE usernr = ?", r[1]) == null)
                        throw new Refused(2);
                    String wi = newItem(s, (Integer) w[0], (Integer) w[1], r[1]);
                    s.update("UPDATE work_item SET prev_actor_id = ?, userinfo = ?, concurrency_mode = ?, parallel_actor = ?"
                        + " WHERE wi_id = ?", new Object[] { sender, WorkflowServer.unescape(at(head, 1)),
                            ((Number) r[2]).intValue() == 2 ? r[2] : new Integer(1), new Integer(to.size() > 1 ? 1 : 0), wi });
                    ids.add(new Object[] { wi });
                }
                if (ids.isEmpty())
                    throw new Refused(2);
                s.update("UPDATE work_item SET working_status = 8 WHERE wi_id = ?", new Object[] { head[0] });
                return WorkflowServer.rep(ids);
            }
        });
        // change of process: the instance runs the active definition of the given process; its work
        // item moves to the given step (else the start step)
        s.on(323, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", -1);
                String[] v = b[0].split("\t", -1);
                String wi = b.length > 1 ? b[1].split("\t", -1)[0].replace("\0", "") : "";
                Integer id = num(at(v, 0));
                Integer process = num(at(v, 3));
                Object pd = s.value(DefinitionCalls.ACTIVE, process);
                if (pd == null || s.rows("SELECT igz FROM work_item WHERE wi_id = ? AND igz = ?", new Object[] { wi, id })
                    .isEmpty())
                    throw new Refused(2);
                Integer step = step(s, pd, at(v, 4));
                s.update("UPDATE gst SET pc_id = ?, process_id = ?, pd_id = ? WHERE igz = ?",
                    new Object[] { num(at(v, 1)), process, pd, id });
                s.update("UPDATE work_item SET step_id = ? WHERE wi_id = ?", new Object[] { step, wi });
                return WorkflowServer.rec(new Object[] { s.value("SELECT name FROM gst WHERE igz = ?", id), wi }) + "\r\0";
            }
        });
        // one work item: a raw row ended by TAB NUL
        s.on(1556, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                List r = s.rows(ITEM_ROW, new Object[] { q.get(0) });
                if (r.isEmpty())
                    throw new Refused(2);
                return WorkflowServer.rec((Object[]) r.get(0)) + WorkflowServer.NUL;
            }
        });
        // one process instance: the fixed fields ended by CR, then the asked custom attributes
        s.on(1500, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", -1);
                Integer id = new Integer(b[0].trim());
                List r = s.rows(PI_ROW, new Object[] { id });
                if (r.isEmpty())
                    throw new Refused(2);
                StringBuffer out = new StringBuffer(WorkflowServer.raw(r, "\r"));
                String[] names = b.length > 1 ? b[1].split("\f") : new String[0];
                for (int i = 0; i < names.length; i++)
                    if (names[i].length() > 0)
                    {
                        List v = s.rows("SELECT attr_value FROM pi_attribute WHERE igz = ? AND name = ?",
                            new Object[] { id, WorkflowServer.unescape(names[i]) });
                        out.append(v.isEmpty() ? "" : WorkflowServer.escape(((Object[]) v.get(0))[0])).append('\t');
                    }
                return out.append("\t\0").toString();
            }
        });
        // the work items of an instance in a basket, or of the given working status: a REP block whose
        // slots all end with TAB
        s.on(1501, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                List p = new ArrayList(Arrays.asList(new Object[] { new Integer(q.getInt(0)) }));
                String status = " AND ab.working_status < 8";
                if (q.get(1) != null && q.get(1).length() > 0)
                {
                    status = " AND ab.working_status = ?";
                    p.add(new Integer(q.getInt(1)));
                }
                return WorkflowServer.raw(s.rows("SELECT " + WORK_ITEM + ", 0, 0, CASE WHEN ab.userinfo IS NULL THEN 0 ELSE 1 END,"
                    + " ab.userinfo, 0, ab.creation_date, COALESCE(ab.prev_actor_id, g.creating_actor_id)" + FROM + " WHERE g.igz = ?"
                    + status + " ORDER BY ab.wi_id", p.toArray()), WorkflowServer.TAB) + WorkflowServer.NUL;
            }
        });
        // the timers of the instance's definition with their agents
        s.on(1328, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                return WorkflowServer.rep(s.rows("SELECT t.timernr, t.object_id, 0, 0, t.timeout, a.name, a.file_name, 1, 0, t.info,"
                    + " a.type, a.extension, '', '', a.location FROM gst g JOIN timer_definition t ON t.pd_id = g.pd_id JOIN agent a"
                    + " ON a.id = t.agent_id WHERE g.igz = ? ORDER BY t.timernr", new Object[] { new Integer(q.getInt(0)) }));
            }
        });
        // the running timers of an instance
        s.on(1323, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                return WorkflowServer.rep(s.rows("SELECT started_at, stopped_at, timernr, suspended, wi_id, id FROM active_timer"
                    + " WHERE igz = ? ORDER BY id", new Object[] { new Integer(q.getInt(0)) }));
            }
        });
        // the documents of an instance (folder -1 all, else that folder): raw rows ended by CRLF;
        // document custom attributes are not kept, so their slots stay empty
        s.on(1502, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.block(0, "\r");
                String[] names = q.block(1, "\r");
                int folder = b.length > 2 ? Integer.parseInt(b[1].trim()) : -1;
                StringBuffer ca = new StringBuffer();
                for (int i = 0; i < names.length; i++)
                    if (names[i].length() > 0)
                        ca.append(", ''");
                return WorkflowServer.raw(s.rows("SELECT d.doc_id, d.name, d.igz, d.creating_actor_id, d.creation_date, d.medium,"
                    + " 0, 0, '', d.comment, '', 0, 0, '', '', NULL, '', '', '', '', '', d.udc5, d.udi1, 0, d.udi3, 0, 0, d.doc_type,"
                    + " d.ext_reference, d.ext_reference_type, d.doc_id, d.folder_id, '', 0, '', g.name, NULL, 1, 1, 0, 0, 0" + ca
                    + " FROM pi_document d JOIN gst g ON g.igz = d.igz WHERE d.igz = ? AND (? = -1 OR d.folder_id = ?)"
                    + " ORDER BY d.doc_id", new Object[] { new Integer(b[0].trim()), new Integer(folder),
                        new Integer(folder) }), WorkflowServer.CRLF);
            }
        });
        // update of an instance: attributes (block 1), custom attributes (block 2)
        s.on(322, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.body.split("\r", -1);
                String[] v = WorkflowServer.fields(b[0]);
                Integer id = new Integer(v[0].trim());
                if (s.value("SELECT igz FROM gst WHERE igz = ?", id) == null)
                    throw new Refused(2);
                s.update("UPDATE gst SET conf_level = ?, anmerkungen = ?, name = ?, in_date = ?, udc1 = ?, udc2 = ?, udc3 = ?,"
                    + " udi1 = ?, udi2 = ?, udi3 = ?, udc4 = ?, udc5 = ?, udc6 = ?, udc7 = ?, udc8 = ?, data_object_id = ?"
                    + " WHERE igz = ?", new Object[] { num(at(v, 2)), at(v, 4), at(v, 5), date(at(v, 8)),
                        at(v, 11), at(v, 12), at(v, 13), num(at(v, 14)), num(at(v, 15)), num(at(v, 16)), at(v, 20), at(v, 21),
                        at(v, 22), at(v, 23), at(v, 24), at(v, 25), id });
                attributes(s, id, b.length > 1 ? b[1] : "");
                return WorkflowServer.one(new Object[] { s.value("SELECT name FROM gst WHERE igz = ?", id) });
            }
        });
        // set a lock: granted (lock id, new-lock flag) or refused (-1) with the holders; a lock counts
        // while its session is logged on
        s.on(98, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                Integer type = new Integer(q.getInt(0));
                Integer object = new Integer(q.getInt(1));
                String guid = q.get(4) == null ? "" : q.get(4);
                List held = s.rows("SELECT s.lock_id, s.sid, w.usernr, s.object_type, s.lock_time, s.object_id FROM sys_locks s"
                    + " JOIN wfl_logins w ON w.sid = s.sid WHERE s.object_type = ? AND s.object_id = ? AND s.object_guid = ?",
                    new Object[] { type, object, guid });
                List others = new ArrayList();
                for (int i = 0; i < held.size(); i++)
                {
                    Object[] h = (Object[]) held.get(i);
                    if (((Number) h[1]).intValue() == q.sid)
                        return h[0] + "\t0\r\0\0";
                    others.add(new Object[] { h[2], h[3], h[4], h[5] });
                }
                if (!others.isEmpty())
                    return "-1\t0\r\0" + WorkflowServer.raw(others, "\f") + "\0";
                s.update("INSERT INTO sys_locks (sid, object_type, object_id, object_guid) VALUES (?, ?, ?, ?)",
                    new Object[] { new Integer(q.sid), type, object, guid });
                return s.value("SELECT MAX(lock_id) FROM sys_locks WHERE sid = ?", new Integer(q.sid)) + "\t1\r\0\0";
            }
        });
        s.on(99, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                s.update("DELETE FROM sys_locks WHERE lock_id = ?", new Object[] { new Integer(q.getInt(0)) });
                return "";
            }
        });
        // lock infos of the logged-on sessions by request type: 5 all, 6 of a work item, 7 of an
        // instance, 10 of an actor
        s.on(45, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                int type = q.getInt(0);
                Object by;
                String where;
                if (type == 5)
                {
                    where = "1 = ?";
                    by = new Integer(1);
                }
                else if (type == 6)
                {
                    where = "s.object_guid = ?";
                    by = q.get(7);
                }
                else if (type == 7)
                {
                    where = "s.object_id = ?";
                    by = new Integer(q.getInt(6));
                }
                else if (type == 10)
                {
                    where = "COALESCE(a.actor_id, w.usernr) = ?";
                    by = new Integer(q.getInt(4));
                }
                else
                    throw new Refused(2);
                return WorkflowServer.rep(s.rows("SELECT CAST(? AS INT), s.lock_id, s.object_type, s.sid, COALESCE(a.actor_id,"
                    + " w.usernr), w.usernr, s.object_id, s.object_guid, s.lock_time, '', CAST(? AS INT) FROM sys_locks s"
                    + " JOIN wfl_logins w ON w.sid = s.sid LEFT JOIN session_actor a ON a.sid = s.sid WHERE " + where
                    + " ORDER BY s.lock_id", new Object[] { new Integer(type), new Integer(q.getInt(8)), by }));
            }
        });
    }

    /** The actor a request's session acts for. */
    static Integer actor(WorkflowServer s, Request q) throws Exception
    {
        Object deputy = s.value("SELECT actor_id FROM session_actor WHERE sid = ?", new Integer(q.sid));
        return deputy != null ? (Integer) deputy : new Integer(q.user());
    }

    /** A new work item of the instance at the given step in the actor's basket; its id. */
    static String newItem(WorkflowServer s, Integer igz, Integer step, Object actor) throws Exception
    {
        String wi = "WI-" + s.next("wi_seq");
        s.update("INSERT INTO work_item (wi_id, igz, cur_actor_id, working_status, wi_type, step_id) VALUES (?, ?, ?, 1, 'A', ?)",
            new Object[] { wi, igz, actor, step });
        return wi;
    }

    /** Stores the custom attributes of a block of "name TAB value" records ended by FF; an empty value removes one. */
    static void attributes(WorkflowServer s, Integer igz, String block) throws Exception
    {
        String[] attrs = block.split("\f");
        for (int i = 0; i < attrs.length; i++)
        {
            String[] nv = attrs[i].split("\t", -1);
            if (nv[0].length() == 0)
                continue;
            s.update("DELETE FROM pi_attribute WHERE igz = ? AND name = ?", new Object[] { igz, nv[0] });
            if (at(nv, 1).length() > 0)
                s.update("INSERT INTO pi_attribute VALUES (?, ?, ?)",
                    new Object[] { igz, nv[0], WorkflowServer.unescape(nv[1]) });
        }
    }

    static String at(String[] v, int i)
    {
        return i < v.length && v[i] != null ? v[i] : "";
    }

    static Integer num(String v)
    {
        return new Integer(v.trim().length() == 0 ? 0 : Integer.parseInt(v.trim()));
    }

    static Timestamp date(String v) throws Exception
    {
        return v.trim().length() == 0 ? null : new Timestamp(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(v.trim()).getTime());
    }

    /** The given step, else the start step of the definition. */
    static Integer step(WorkflowServer s, Object pd, String given) throws Exception
    {
        Integer step = num(given);
        return step.intValue() > 0 ? step
            : (Integer) s.value("SELECT MIN(object_id) FROM pd_object WHERE sequence_type = 1 AND pd_id = ?", pd);
    }
}
