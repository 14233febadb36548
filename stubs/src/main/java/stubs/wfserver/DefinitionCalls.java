// Stand-in for the workflow server: process definitions, their steps, agents and timers.
package stubs.wfserver;

import java.util.Collections;
import java.util.List;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class DefinitionCalls
{
    /** The active definition of a process. */
    static final String ACTIVE = "SELECT pd_id FROM process_definition WHERE graphnr = ? AND state = 0";

    static void register(final WorkflowServer s)
    {
        // the process classes of a process
        s.on(5837, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Integer id = new Integer(q.getInt(0));
                return WorkflowServer.raw(s.rows("SELECT pc_id FROM graph WHERE graphnr = ? UNION SELECT pc_id FROM graph_class"
                    + " WHERE graphnr = ? ORDER BY 1", new Object[] { id, id }), WorkflowServer.CRLF) + "\t\0";
            }
        });
        // the versions of a process
        s.on(5396, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT pd_id, version, active_from, state, owner_id, owner_is_role, piid"
                    + " FROM process_definition WHERE graphnr = ? ORDER BY version", new Object[] { new Integer(q.getInt(0)) }));
            }
        });
        // a process definition by its id, or the active one of a process: twelve blocks
        s.on(6001, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Object pd = q.getInt(1) > 0 ? new Integer(q.getInt(1)) : s.value(ACTIVE, new Integer(q.getInt(0)));
                List head = s.rows("SELECT d.pd_id, d.graphnr, g.name, d.active_from, d.owner_id, d.state, g.transfer_type, d.version,"
                    + " d.piid FROM process_definition d JOIN graph g ON g.graphnr = d.graphnr WHERE d.pd_id = ?", new Object[] { pd });
                if (head.isEmpty())
                    throw new Refused(2);
                Object[] p = { pd };
                return WorkflowServer.raw(head, WorkflowServer.CRLF) + WorkflowServer.CRLF
                    + block(s.rows("SELECT object_id, type, name, code, relation_type, sequence_type, 0, 0, 0, 0, 0, 0, 0, info_text,"
                        + " 0, 1, 0, 0, 0, '', '', 0 FROM pd_object WHERE pd_id = ? ORDER BY object_id", p))
                    + block(s.rows("SELECT from_id, to_id, 0, '', '', name, 0, 0, '' FROM pd_transition WHERE pd_id = ?"
                        + " ORDER BY from_id, to_id", p))
                    + block(s.rows("SELECT object_id, 0, participant_type, 0, participant_id, 0, '', 0, 0, 0, 0, '', '', '', '', 0, 0,"
                        + " -1, 0 FROM pd_participant WHERE pd_id = ? ORDER BY object_id", p))
                    + block(s.rows("SELECT t.object_id, t.timernr, t.timeout, a.type, a.name, a.file_name, a.extension, t.info,"
                        + " a.location, a.exec_type FROM timer_definition t JOIN agent a ON a.id = t.agent_id WHERE t.pd_id = ?"
                        + " ORDER BY t.object_id", p))
                    + block(s.rows("SELECT o.object_id, a.type, a.name, a.file_name, a.extension, o.info, a.location, a.exec_type"
                        + " FROM pd_object_agent o JOIN agent a ON a.id = o.agent_id WHERE o.pd_id = ? ORDER BY o.object_id", p))
                    // no timer of the whole definition; blocks 8 to 12 are not read
                    + "\r\n\r\n\r\n\r\n\r\n\r\n";
            }
        });
        // one step of a process's active definition (flag 2: by process id; 1, by instance, is not
        // served here): the step with its timer, its agents, its receivers
        s.on(1509, new Call()
        {
            public String answer(Request q) throws Exception
            {
                if (q.getInt(2) != 2)
                    throw new Refused(2);
                return steps(s, s.value(ACTIVE, new Integer(q.getInt(0))),
                    Collections.singletonList(new Object[] { new Integer(q.getInt(1)) }), null);
            }
        });
        // agents by the client's WHERE fragment
        s.on(5844, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT id, name, file_name, extension, info, type, location, exec_type FROM agent"
                    + " WHERE " + q.get(1) + " ORDER BY id"));
            }
        });
    }

    /** A block of the definition: each value followed by TAB, the block ended by CRLF. */
    static String block(List rows)
    {
        return WorkflowServer.raw(rows, WorkflowServer.TAB) + WorkflowServer.CRLF;
    }

    /**
     * Steps of a definition in the layout of 1509 (the first value of each row is a step id): the
     * steps with their timers, their agents, their receivers (those of the definition and those
     * added at run time to instance igz), each row ended by FF; refused when a step is missing.
     */
    static String steps(WorkflowServer s, Object pd, List ids, Object igz) throws Exception
    {
        StringBuffer steps = new StringBuffer();
        StringBuffer agents = new StringBuffer();
        StringBuffer receivers = new StringBuffer();
        for (int i = 0; i < ids.size(); i++)
        {
            Object[] p = { pd, ((Object[]) ids.get(i))[0] };
            List step = s.rows("SELECT o.object_id, o.type, o.name, o.code, o.relation_type, o.sequence_type, 0, 0, 0, 0,"
                + " o.info_text, 1, 0, 0, 0, '', '', 0, COALESCE(t.timernr, 0), t.timeout, a.type, a.name, a.file_name,"
                + " a.extension, t.info, a.location, a.exec_type FROM pd_object o LEFT JOIN timer_definition t"
                + " ON t.pd_id = o.pd_id AND t.object_id = o.object_id LEFT JOIN agent a ON a.id = t.agent_id"
                + " WHERE o.pd_id = ? AND o.object_id = ?", p);
            if (step.isEmpty())
                throw new Refused(2);
            steps.append(WorkflowServer.raw(step, "\f"));
            agents.append(WorkflowServer.raw(s.rows("SELECT o.object_id, a.type, a.name, a.file_name, a.extension, o.info,"
                + " a.location, a.exec_type FROM pd_object_agent o JOIN agent a ON a.id = o.agent_id WHERE o.pd_id = ?"
                + " AND o.object_id = ?", p), "\f"));
            receivers.append(WorkflowServer.raw(s.rows("SELECT r.object_id, r.route_id, r.participant_type, 0,"
                + " r.participant_id, 0, '', 0, r.runtime, '', d.owner_id, 0, 0, 0, '', '', '', '', 0, 0, -1, 0 FROM"
                + " (SELECT object_id, 0 route_id, participant_type, participant_id, 0 runtime, 0 seq FROM pd_participant"
                + " WHERE pd_id = ? AND object_id = ? UNION ALL SELECT object_id, route_id, participant_type,"
                + " participant_id, 1, seq FROM pi_participant WHERE igz = ? AND object_id = ?) r JOIN"
                + " process_definition d ON d.pd_id = ? ORDER BY r.seq, r.participant_id",
                new Object[] { pd, p[1], igz, p[1], pd }), "\f"));
        }
        return steps + "\r" + agents + "\r" + receivers + "\r\t\0";
    }
}
