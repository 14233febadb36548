// Stand-in for the workflow server: process definitions, their steps, agents and timers.
package stubs.wfserver;

import java.util.List;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class DefinitionCalls
{
    static void register(final WorkflowServer s)
    {
        // the process classes of a process
        s.on(5837, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Integer id = new Integer(q.getInt(0));
                return SessionCalls.raw(s.rows("SELECT pc_id FROM graph WHERE graphnr = ? UNION SELECT pc_id FROM graph_class"
                    + " WHERE graphnr = ? ORDER BY 1", new java.lang.Object[] { id, id })) + "\t\0";
            }
        });
        // the versions of a process
        s.on(5396, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT pd_id, version, active_from, state, owner_id, owner_is_role, piid"
                    + " FROM process_definition WHERE graphnr = ? ORDER BY version", new java.lang.Object[] { new Integer(q.getInt(0)) }));
            }
        });
        // a process definition by its id, or the active one of a process: twelve blocks
        s.on(6001, new Call()
        {
            public String answer(Request q) throws Exception
            {
                java.lang.Object pd = q.getInt(1) > 0 ? new Integer(q.getInt(1))
                    : s.value("SELECT pd_id FROM process_definition WHERE graphnr = ? AND state = 0", new Integer(q.getInt(0)));
                List head = s.rows("SELECT d.pd_id, d.graphnr, g.name, d.active_from, d.owner_id, d.state, g.transfer_type, d.version,"
                    + " d.piid FROM process_definition d JOIN graph g ON g.graphnr = d.graphnr WHERE d.pd_id = ?", new java.lang.Object[] { pd });
                if (head.isEmpty())
                    throw new Refused(2);
                String r = WorkflowServer.rec((java.lang.Object[]) head.get(0));
                java.lang.Object[] p = { pd };
                return r.substring(0, r.length() - 1) + WorkflowServer.CRLF + WorkflowServer.CRLF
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
                java.lang.Object[] p = { new Integer(q.getInt(0)), new Integer(q.getInt(1)) };
                String pd = "(SELECT pd_id FROM process_definition WHERE graphnr = ? AND state = 0)";
                List step = s.rows("SELECT o.object_id, o.type, o.name, o.code, o.relation_type, o.sequence_type, 0, 0, 0, 0,"
                    + " o.info_text, 1, 0, 0, 0, '', '', 0, COALESCE(t.timernr, 0), t.timeout, a.type, a.name, a.file_name,"
                    + " a.extension, t.info, a.location, a.exec_type FROM pd_object o LEFT JOIN timer_definition t"
                    + " ON t.pd_id = o.pd_id AND t.object_id = o.object_id LEFT JOIN agent a ON a.id = t.agent_id"
                    + " WHERE o.pd_id = " + pd + " AND o.object_id = ?", p);
                if (step.isEmpty())
                    throw new Refused(2);
                return fed(step) + "\r" + fed(s.rows("SELECT o.object_id, a.type, a.name, a.file_name, a.extension, o.info,"
                    + " a.location, a.exec_type FROM pd_object_agent o JOIN agent a ON a.id = o.agent_id WHERE o.pd_id = " + pd
                    + " AND o.object_id = ?", p)) + "\r" + fed(s.rows("SELECT r.object_id, 0, r.participant_type, 0,"
                    + " r.participant_id, 0, '', 0, 0, '', d.owner_id, 0, 0, 0, '', '', '', '', 0, 0, -1, 0 FROM pd_participant r"
                    + " JOIN process_definition d ON d.pd_id = r.pd_id WHERE r.pd_id = " + pd + " AND r.object_id = ?", p)) + "\r\t\0";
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
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
            b.append(WorkflowServer.rec((java.lang.Object[]) rows.get(i)));
        return b.append(WorkflowServer.CRLF).toString();
    }

    /** Rows of a step: each value followed by TAB, the last one of a row by FF. */
    static String fed(List rows)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
        {
            String r = WorkflowServer.rec((java.lang.Object[]) rows.get(i));
            b.append(r.substring(0, r.length() - 1)).append('\f');
        }
        return b.toString();
    }
}
