// Stand-in for the workflow server: process-instance and work-item searches. A search request
// (478) is stored, its result (473) read as raw rows and the request deleted (474); the client's
// FROM and WHERE parts are SQL on the tables of search.sql, with the instance's custom attributes
// joined as BPMPCA.
package stubs.wfserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.wfserver.InstanceCalls.at;
import static stubs.wfserver.InstanceCalls.num;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class SearchCalls
{
    /** Slots 0-26 of both result rows (Helper's piMapping_473_*): the process instance. */
    static final String PI = InstanceCalls.PI_HEAD + ", " + InstanceCalls.PI_TAIL;

    /** A process-instance hit: 35 slots, from 27 data object, owner, container, in date, level, status. */
    static final String PI_ROW = "SELECT " + PI + ", g.data_object_id, 0, 0, gr.pd_owner_id, 0, g.in_date, g.conf_level, 0";

    /** A work-item hit: 57 slots, the work item from 27 (its id at 38, Helper's wiMapping_473_WISearch). */
    static final String WI_ROW = "SELECT " + PI + ", " + InstanceCalls.WORK_ITEM + ", 0, g.data_object_id, 0, 0, 0,"
        + " gr.pd_owner_id, 0, ab.userinfo, 0, 0, g.in_date, ab.creation_date, ab.suspendinfo, g.conf_level, 0,"
        + " COALESCE(ab.prev_actor_id, g.creating_actor_id)";

    /** A term of the search rule: name, operator and value, or a custom attribute to fetch (F_). */
    static final Pattern TERM = Pattern.compile("(F_)?WFOBJ_(\\w+)(?:\\s*(<=|>=|<>|=|<|>)\\s*(\"[^\"]*\"|[^\\s\"]+))?");

    static void register(final WorkflowServer s)
    {
        // a search request: block 1 actor, type (1 work items, 2 process instances), max hits and
        // rule; block 2 the FROM and WHERE parts; the reply is the request's id
        s.on(478, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String[] b = q.block(0, "\r");
                String[] x = q.block(1, "\r");
                Integer id = s.next("search_seq");
                s.update("INSERT INTO search_request VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] { id, num(b[1]), num(b[2]), b[3], at(x, 0), at(x, 1) });
                return WorkflowServer.one(new Object[] { id });
            }
        });
        // the hits of a request: raw rows ended by CRLF, the fetched custom attributes last
        s.on(473, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                List r = s.rows("SELECT search_type, max_hits, rule, from_part, where_part FROM search_request WHERE id = ?",
                    new Object[] { new Integer(q.getInt(0)) });
                if (r.isEmpty())
                    throw new Refused(2);
                Object[] req = (Object[]) r.get(0);
                boolean items = ((Number) req[0]).intValue() == 1;
                List fetch = new ArrayList();
                StringBuffer where = new StringBuffer(" WHERE 1 = 1");
                List p = new ArrayList();
                Matcher m = TERM.matcher((String) req[2]);
                while (m.find())
                {
                    if (m.group(1) != null)
                        fetch.add(m.group(2).substring("CA_".length()));
                    else
                    {
                        String value = m.group(4);
                        if (value == null)
                            throw new IllegalArgumentException("search rule: " + m.group());
                        where.append(" AND ").append(column(m.group(2), items, p)).append(' ').append(m.group(3)).append(" ?");
                        p.add(value.startsWith("\"") ? value.substring(1, value.length() - 1) : value);
                    }
                }
                StringBuffer sql = new StringBuffer(items ? WI_ROW : PI_ROW);
                for (int i = 0; i < fetch.size(); i++)
                    sql.append(", (SELECT a.attr_value FROM pi_attribute a WHERE a.igz = g.igz AND a.name = ?)");
                p.addAll(0, fetch);
                sql.append(items ? InstanceCalls.FROM : " FROM gst g LEFT JOIN graph gr ON gr.graphnr = g.process_id");
                sql.append(" LEFT JOIN pi_ca bpmpca ON bpmpca.igz = g.igz");
                String from = (String) req[3];
                String extra = (String) req[4];
                if (from != null && from.trim().length() > 0)
                    sql.append(", ").append(from);
                sql.append(where).append(' ').append(extra == null ? "" : extra);
                if (extra == null || extra.toLowerCase().indexOf("order by") < 0)
                    sql.append(items ? " ORDER BY g.igz, ab.wi_id" : " ORDER BY g.igz");
                int max = ((Number) req[1]).intValue();
                if (max > 0)
                {
                    sql.append(" LIMIT ?");
                    p.add(new Integer(max));
                }
                return WorkflowServer.raw(s.rows(sql.toString(), p.toArray()), WorkflowServer.CRLF);
            }
        });
        s.on(474, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                s.update("DELETE FROM search_request WHERE id = ?", new Object[] { new Integer(q.getInt(0)) });
                return "";
            }
        });
    }

    /** The column a rule term names; a custom attribute's name becomes a parameter. */
    static String column(String name, boolean items, List p)
    {
        if (name.equals("CC"))
            return "g.ccflag";
        // the instance's status: 0 active (the stand-in keeps no logically deleted ones)
        if (name.equals("STATUS"))
            return "0";
        if (name.equals("WI_WORKING_STATUS") && items)
            return "ab.working_status";
        if (name.startsWith("CA_"))
        {
            p.add(name.substring("CA_".length()));
            return "(SELECT a.attr_value FROM pi_attribute a WHERE a.igz = g.igz AND a.name = ?)";
        }
        throw new IllegalArgumentException("search rule: WFOBJ_" + name);
    }
}
