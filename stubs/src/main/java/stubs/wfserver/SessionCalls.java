// Stand-in for the workflow server: connect, log-in and log-out, heartbeat, the client's SQL,
// and the searches the build-time cache loads at connect.
package stubs.wfserver;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Refused;
import stubs.wfserver.WorkflowServer.Request;

class SessionCalls
{
    static final String ACTOR = "SELECT ist_rolle, usernr, username, 1, admin_title_id, title, first_name, last_name, org_id,"
        + " function_id, code, last_login, unsuccessful, extension, status, 0, email, user_function, fax, room, office,"
        + " job_spec, ext_address, has_worklist, transfer_mode, visible, sync_with_oe, conf_level FROM actor_search WHERE ";

    static void register(final WorkflowServer s)
    {
        s.onAdm(1, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.one(new Object[] { new Integer(s.getApiPort()), new Integer(s.getWfsPort()),
                    option(s, "srv.license"), option(s, "srv.heartbeat"), new Integer(WorkflowServer.COMPATIBILITY) });
            }
        });
        s.onAdm(26, new Call()
        {
            public String answer(Request q) throws Exception
            {
                Object v = option(s, q.get(0));
                if (v == null)
                    throw new Refused(2);
                return WorkflowServer.one(new Object[] { v });
            }
        });
        s.on(19, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.one(new Object[] { option(s, "srv.version") });
            }
        });
        // system login: a session of actor 2
        s.on(30, new Call()
        {
            public String answer(Request q) throws Exception
            {
                int sid = logon(s, 2);
                return WorkflowServer.one(new Object[] { new Integer(sid), bits(s, 2, 1), bits(s, 2, 0) });
            }
        });
        s.on(27, new Call()
        {
            public String answer(Request q) throws Exception
            {
                List r = s.rows("SELECT m.usernr, m.status, m.password, m.title, m.first_name, m.last_name, m.org_id, o.name,"
                    + " m.user_function, m.last_login, m.unsuccessful, m.init_mask, m.phone, m.pc_id, m.username, m.code,"
                    + " m.pwd_change FROM mitarbeiter m LEFT JOIN organization o ON o.id = m.org_id"
                    + " WHERE m.username = ? AND m.ist_rolle = 0", new Object[] { q.get(0) });
                if (r.isEmpty())
                    throw new Refused(2);
                Object[] u = (Object[]) r.get(0);
                if (((Number) u[1]).intValue() == 2)
                    throw new Refused(24);
                if (u[2] == null || !u[2].equals(q.get(1)))
                {
                    s.update("UPDATE mitarbeiter SET unsuccessful = unsuccessful + 1 WHERE usernr = ?", new Object[] { u[0] });
                    throw new Refused(23);
                }
                int user = ((Number) u[0]).intValue();
                int sid = logon(s, user);
                s.update("UPDATE mitarbeiter SET last_login = ?, unsuccessful = 0 WHERE usernr = ?",
                    new Object[] { new Timestamp(System.currentTimeMillis()), u[0] });
                return WorkflowServer.one(new Object[] { u[3], u[4], u[5], u[6], u[7], u[8], u[0], u[9], u[10], u[11],
                    u[12], u[13], new Integer(sid), u[14], bits(s, user, 1), bits(s, user, 0), u[15], u[16], null });
            }
        });
        s.on(36, new Call()
        {
            public String answer(Request q) throws Exception
            {
                s.update("DELETE FROM wfl_logins WHERE sid = ?", new Object[] { new Integer(q.sid) });
                return "";
            }
        });
        // heartbeat
        s.on(5, new Call()
        {
            public String answer(Request q)
            {
                return "";
            }
        });
        s.on(6030, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT right_id, name, description, is_internal, func_pos, obj_pos, state"
                    + " FROM rights WHERE " + q.get(1) + " ORDER BY right_id"));
            }
        });
        s.on(101, new Call()
        {
            public String answer(Request q) throws Exception
            {
                List r = s.rows("SELECT m.title, m.first_name, m.last_name, m.org_id, o.name, m.function_name, m.usernr,"
                    + " m.last_login, m.unsuccessful, m.init_mask, m.extension, m.username, m.pc_id, p.name, m.ist_rolle,"
                    + " m.status, m.email, m.user_function, m.fax, m.room, m.office, m.job_spec, m.ext_address, m.code,"
                    + " m.has_worklist, m.transfer_mode, m.visible, m.sync_with_oe, m.conf_level FROM mitarbeiter m"
                    + " LEFT JOIN organization o ON o.id = m.org_id LEFT JOIN process_class p ON p.id = m.pc_id"
                    + " WHERE m.usernr = ?", new Object[] { new Integer(q.getInt(0)) });
                if (r.isEmpty())
                    throw new Refused(2);
                return WorkflowServer.one((Object[]) r.get(0));
            }
        });
        // the build-time cache's raw actor list
        s.on(839, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.raw(s.rows(ACTOR + q.get(1) + " ORDER BY usernr"), WorkflowServer.CRLF);
            }
        });
        s.on(842, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT id, name, code, parent_id, children, 1, state, 0, 0, transfer_mode,"
                    + " expand_mode FROM org_search WHERE " + q.get(1) + " ORDER BY id"));
            }
        });
        s.on(843, new Call()
        {
            public String answer(Request q) throws Exception
            {
                // the same rows serve the cache call (raw) and the plain search
                return WorkflowServer.raw(s.rows("SELECT id, code, name, parent_id, case_code, info_text, state, 0, 0, org_id,"
                    + " CASE WHEN children > 0 THEN 'j' ELSE 'n' END, appliable, udc1, udc2, udc3, date_id, right_id"
                    + " FROM pc_search WHERE " + q.get(1) + " ORDER BY id"), WorkflowServer.CRLF);
            }
        });
        s.on(844, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT id, name, state, 0, 0, appliable, transfer_type FROM process_search WHERE "
                    + q.get(1) + " ORDER BY id"));
            }
        });
        s.on(71, attributes(s, 1));
        s.on(73, attributes(s, 2));
        Call sql = new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                String text = q.fc == 83 ? q.body.substring(q.body.indexOf('\r') + 1) : q.body;
                List rows = s.execute(WorkflowServer.unescape(text));
                return rows == null ? "" : WorkflowServer.raw(rows, WorkflowServer.CRLF) + "\t\0";
            }
        };
        s.on(81, sql);
        s.on(83, sql);
    }

    static Object option(WorkflowServer s, String name) throws Exception
    {
        return s.value("SELECT opt_value FROM server_options WHERE name = ?", name);
    }

    static int logon(WorkflowServer s, int user) throws Exception
    {
        int sid = s.newSid();
        s.update("INSERT INTO wfl_logins VALUES (?, ?)", new Object[] { new Integer(sid), new Integer(user) });
        return sid;
    }

    /** The actor's internal (1) or external (0) rights: one access-type digit per right position. */
    static String bits(WorkflowServer s, int user, int internal) throws Exception
    {
        List r = s.rows("SELECT r.func_pos, COALESCE(a.access_type, 0) FROM rights r LEFT JOIN actor_rights a"
            + " ON a.right_id = r.right_id AND a.usernr = ? WHERE r.is_internal = ? ORDER BY r.func_pos",
            new Object[] { new Integer(user), new Integer(internal) });
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < r.size(); i++)
        {
            Object[] row = (Object[]) r.get(i);
            while (b.length() < ((Number) row[0]).intValue())
                b.append('0');
            b.setCharAt(((Number) row[0]).intValue() - 1, Character.forDigit(((Number) row[1]).intValue(), 10));
        }
        return b.toString();
    }

    static Call attributes(final WorkflowServer s, final int kind)
    {
        return new Call()
        {
            public String answer(Request q) throws Exception
            {
                List names = s.rows("SELECT name FROM custom_attributes WHERE kind = ? ORDER BY name",
                    new Object[] { new Integer(kind) });
                List flat = new ArrayList();
                for (int i = 0; i < names.size(); i++)
                    flat.add(((Object[]) names.get(i))[0]);
                return WorkflowServer.one(flat.toArray());
            }
        };
    }
}
