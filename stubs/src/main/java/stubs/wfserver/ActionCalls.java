// Stand-in for the workflow server: the work-item actions (delegate, release, suspend, resume,
// send a copy, history, stop parallel actors).
package stubs.wfserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.wfserver.InstanceCalls.at;
import static stubs.wfserver.InstanceCalls.num;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class ActionCalls
{
    /**
     * Error statuses: the work item is in no basket (or not in the asked state), another session
     * holds it locked, the receiver is no user or work group.
     */
    static final int NO_ITEM = 528;
    static final int LOCKED = 550;
    static final int NO_PARTICIPANT = 568;

    static void register(final WorkflowServer s)
    {
        // a receiver added at run time to a step of an instance (-2 in front, else behind): its route id
        s.on(531, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] v = q.block(0, "\r");
                Integer igz = num(at(v, 0));
                Integer step = num(at(v, 2));
                Integer id = receiver(s, at(v, 4), at(v, 3));
                String seq = "-2".equals(at(v, 1)) ? "MIN(seq), 0) - 1" : "MAX(seq), 0) + 1";
                s.update("INSERT INTO pi_participant (igz, object_id, participant_type, participant_id, seq) SELECT ?, ?, ?, ?,"
                    + " COALESCE(" + seq + " FROM pi_participant WHERE igz = ? AND object_id = ?", new Object[] { igz,
                        step, num(at(v, 4)), id, igz, step });
                Object route = s.value("SELECT MAX(route_id) FROM pi_participant WHERE igz = ?", igz);
                return WorkflowServer.one(new Object[] { route });
            }
        });
        // the activities that follow a step of an instance (through splits and joins) with their
        // timers, agents and receivers (those of the definition and those added at run time), in
        // the layout of 1509
        s.on(1514, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                Integer igz = new Integer(q.getInt(0));
                Object pd = s.value("SELECT pd_id FROM gst WHERE igz = ?", igz);
                List next = next(s, pd, new Integer(q.getInt(1)), 0);
                return next.isEmpty() ? "" : DefinitionCalls.steps(s, pd, next, igz);
            }
        });
        // release: the work item ends at its step and each target step (block 2, else the next
        // activities) gets a new one for each of its receivers (block 3: ad hoc ones, else the
        // predefined ones); past an AND join only when no other work item of the instance is open;
        // with no next step the instance is completed. Reply: the new work items, no decision infos
        s.on(1553, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Integer sender = InstanceCalls.actor(s, q);
                String[] b = q.body.split("\r", -1);
                String[] head = b[0].split("\t", -1);
                Object[] w = item(s, q, head[0], "< 8", true);
                List next = next(s, w[2], w[1], 0);
                List targets = next;
                String[] given = b.length > 1 ? b[1].split("\f") : new String[0];
                if (given.length > 0 && given[0].length() > 0)
                {
                    targets = new ArrayList();
                    for (int i = 0; i < given.length; i++)
                    {
                        Object[] t = { num(given[i]), new Integer(0) };
                        for (int j = 0; j < next.size(); j++)
                            if (((Object[]) next.get(j))[0].equals(t[0]))
                                t = (Object[]) next.get(j);
                        targets.add(t);
                    }
                }
                Map adHoc = new HashMap();
                String[] rcv = b.length > 2 ? b[2].replace("\0", "").split("\f") : new String[0];
                for (int i = 0; i < rcv.length; i++)
                {
                    String[] r = rcv[i].split("\t", -1);
                    if (r[0].length() == 0)
                        continue;
                    if (!adHoc.containsKey(num(r[0])))
                        adHoc.put(num(r[0]), new ArrayList());
                    ((List) adHoc.get(num(r[0]))).add(new Object[] { num(at(r, 1)), num(at(r, 2)), num(at(r, 4)) });
                }
                boolean others = !s.rows("SELECT wi_id FROM work_item WHERE igz = ? AND wi_id <> ? AND working_status < 8 AND"
                    + " wi_type = 'A'", new Object[] { w[0], head[0] }).isEmpty();
                // the receivers of each target step, checked before anything changes
                List plan = new ArrayList();
                for (int i = 0; i < targets.size(); i++)
                {
                    Object[] t = (Object[]) targets.get(i);
                    if (((Integer) t[1]).intValue() == 1 && others)
                        continue;
                    List to = adHoc.containsKey(t[0]) ? (List) adHoc.get(t[0]) : participants(s, w[0], w[2], t[0]);
                    if (to.isEmpty())
                        throw new Refused(NO_PARTICIPANT);
                    for (int j = 0; j < to.size(); j++)
                    {
                        Object[] r = (Object[]) to.get(j);
                        receiver(s, r[0].toString(), r[1].toString());
                    }
                    plan.add(new Object[] { t[0], to });
                }
                s.update("UPDATE work_item SET working_status = 8 WHERE wi_id = ?", new Object[] { head[0] });
                if (targets.isEmpty())
                    s.update("UPDATE gst SET processing_status = 2 WHERE igz = ?", new Object[] { w[0] });
                StringBuffer out = new StringBuffer();
                for (int i = 0; i < plan.size(); i++)
                {
                    Object[] p = (Object[]) plan.get(i);
                    List to = (List) p[1];
                    for (int j = 0; j < to.size(); j++)
                    {
                        Object[] r = (Object[]) to.get(j);
                        String wi = InstanceCalls.newItem(s, (Integer) w[0], (Integer) p[0], r[1]);
                        s.update("UPDATE work_item SET prev_actor_id = ?, userinfo = ?, concurrency_mode = ?, parallel_actor = ?,"
                            + " parallel_activity = ? WHERE wi_id = ?", new Object[] { sender,
                                WorkflowServer.unescape(at(head, 1)), new Integer(((Number) r[2]).intValue() == 2 ? 2 : 1),
                                new Integer(to.size() > 1 ? 1 : 0), new Integer(plan.size() > 1 ? 1 : 0), wi });
                        out.append(wi).append('\f');
                    }
                }
                return out.append("\r\0").toString();
            }
        });
        // suspension until a date, optionally for a receiver who gets it back on resumption
        s.on(1554, new Call()
        {
            public String answer(Request q) throws Exception
            {
                item(s, q, q.get(0), "< 8", true);
                Integer back = q.getInt(3) == 0 ? null : receiver(s, q.get(3), q.get(4));
                s.update("UPDATE work_item SET working_status = 7, resume_date = ?, suspendinfo = ?, resume_actor_id = ?"
                    + " WHERE wi_id = ?",
                    new Object[] { InstanceCalls.date(q.get(1)), q.get(2), back, q.get(0) });
                return "";
            }
        });
        // resumption of a suspended work item: new again, in the basket named at the suspension
        s.on(1555, new Call()
        {
            public String answer(Request q) throws Exception
            {
                item(s, q, q.get(0), "= 7", true);
                s.update("UPDATE work_item SET working_status = 1, resume_date = NULL, suspendinfo = NULL, cur_actor_id ="
                    + " COALESCE(resume_actor_id, cur_actor_id), resume_actor_id = NULL WHERE wi_id = ?",
                    new Object[] { q.get(0) });
                return "";
            }
        });
        // a copy of the work item at its step in the receiver's basket
        s.on(1557, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Object[] w = item(s, q, q.get(0), "< 8", false);
                String wi = InstanceCalls.newItem(s, (Integer) w[0], (Integer) w[1], receiver(s, q.get(2), q.get(3)));
                s.update("UPDATE work_item SET wi_type = 'C', prev_actor_id = ?, userinfo = ? WHERE wi_id = ?",
                    new Object[] { InstanceCalls.actor(s, q), q.get(1), wi });
                return "";
            }
        });
        // stop of the other parallel actors at the work item's step (actor 0: all of them); the
        // reply is the work item that stays
        s.on(1558, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Object[] w = item(s, q, q.get(0), "< 8", true);
                String others = " WHERE igz = ? AND step_id = ? AND wi_id <> ? AND parallel_actor = 1 AND working_status < 8"
                    + " AND wi_type = 'A'";
                Object[] p = { w[0], w[1], q.get(0) };
                Integer actor = new Integer(q.getInt(1));
                s.update("UPDATE work_item SET working_status = 8" + others + " AND (? = 0 OR cur_actor_id = ?)",
                    new Object[] { w[0], w[1], q.get(0), actor, actor });
                if (s.rows("SELECT wi_id FROM work_item" + others, p).isEmpty())
                    s.update("UPDATE work_item SET parallel_actor = 0 WHERE wi_id = ?", new Object[] { q.get(0) });
                List kept = new ArrayList();
                kept.add(new Object[] { q.get(0) });
                return WorkflowServer.rep(kept);
            }
        });
        // an event in the history of the work item's instance
        s.on(1564, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Object[] r = item(s, q, q.get(0), "< 8", false);
                s.update("INSERT INTO pi_history (igz, object_id, event_type, event_id, event_text, actor_id)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { r[0], r[1], new Integer(q.getInt(1)),
                        new Integer(q.getInt(2)), q.get(3), InstanceCalls.actor(s, q) });
                return "";
            }
        });
        // the history log of an instance (documents have none here)
        s.on(534, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                return WorkflowServer.rep(s.rows("SELECT h.log_id, h.created, h.object_id, h.event_type, h.event_id, m.username,"
                    + " h.event_text, CASE m.ist_rolle WHEN 1 THEN 4 ELSE 1 END, 0, h.actor_id, o.type, 0, 0, 0, o.name, o.code,"
                    + " o.type, '', m.username, '', 0, 1, 0, 0, 0, '', '', h.actor_id, 0 FROM pi_history h JOIN gst g"
                    + " ON g.igz = h.igz"
                    + " LEFT JOIN pd_object o ON o.pd_id = g.pd_id AND o.object_id = h.object_id LEFT JOIN mitarbeiter m"
                    + " ON m.usernr = h.actor_id WHERE h.igz = ? ORDER BY h.log_id",
                    new Object[] { new Integer(q.getInt(0)) }));
            }
        });
    }

    /**
     * A work item whose working status matches (e.g. "< 8": in a basket): its instance, step,
     * definition; refused when there is none, or when asked, when another session holds a lock
     * on it or on its whole instance.
     */
    static Object[] item(WorkflowServer s, Request q, String wi, String status, boolean lock) throws Exception
    {
        List r = s.rows("SELECT ab.igz, ab.step_id, g.pd_id FROM work_item ab JOIN gst g ON g.igz = ab.igz WHERE ab.wi_id = ?"
            + " AND ab.working_status " + status, new Object[] { wi });
        if (r.isEmpty())
            throw new Refused(NO_ITEM);
        Object[] w = (Object[]) r.get(0);
        if (lock && !s.rows("SELECT l.lock_id FROM sys_locks l JOIN wfl_logins n ON n.sid = l.sid WHERE l.sid <> ? AND"
            + " (l.object_guid = ? OR (l.object_id = ? AND l.object_guid = ''))", new Object[] { new Integer(q.sid), wi,
                w[0] }).isEmpty())
            throw new Refused(LOCKED);
        return w;
    }

    /** The actor of a receiver of type 1 (user) or 4 (work group); refused for any other. */
    static Integer receiver(WorkflowServer s, String type, String id) throws Exception
    {
        Integer actor = num(id);
        int t = num(type).intValue();
        if ((t != 1 && t != 4) || s.value("SELECT usernr FROM mitarbeiter WHERE usernr = ?", actor) == null)
            throw new Refused(NO_PARTICIPANT);
        return actor;
    }

    /** The activities after a step, through splits and joins: [step, 1 if past an AND join]. */
    static List next(WorkflowServer s, Object pd, Object step, int joined) throws Exception
    {
        List out = new ArrayList();
        List to = s.rows("SELECT o.object_id, o.type, o.relation_type FROM pd_transition t JOIN pd_object o ON o.pd_id = t.pd_id"
            + " AND o.object_id = t.to_id WHERE t.pd_id = ? AND t.from_id = ? ORDER BY o.object_id",
            new Object[] { pd, step });
        for (int i = 0; i < to.size(); i++)
        {
            Object[] o = (Object[]) to.get(i);
            int type = ((Number) o[1]).intValue();
            if (type >= 3 && type <= 7)
                out.addAll(next(s, pd, o[0], type >= 6 && ((Number) o[2]).intValue() == 3 ? 1 : joined));
            else
                out.add(new Object[] { o[0], new Integer(joined) });
        }
        return out;
    }

    /**
     * The receivers of a step of an instance, those of the definition and those added at run time,
     * in route order: [type, id, 1].
     */
    static List participants(WorkflowServer s, Object igz, Object pd, Object step) throws Exception
    {
        return s.rows("SELECT participant_type, participant_id, 1 FROM (SELECT participant_type, participant_id, 0 seq FROM"
            + " pd_participant WHERE pd_id = ? AND object_id = ? UNION ALL SELECT participant_type, participant_id, seq FROM"
            + " pi_participant WHERE igz = ? AND object_id = ?) GROUP BY participant_type, participant_id ORDER BY MIN(seq),"
            + " participant_id", new Object[] { pd, step, igz, step });
    }
}
