// Stand-in for the workflow server: work baskets, their members and absence.
package stubs.wfserver;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Request;

class BasketCalls
{
    static void register(final WorkflowServer s)
    {
        // user search: the client's WHERE fragment on the users of actor_search
        s.on(840, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT usernr, username, 1, admin_title_id, title, first_name, last_name,"
                    + " org_id, function_id, code, last_login, unsuccessful, extension, status, 0, email, user_function, fax,"
                    + " room, office, job_spec, ext_address, has_worklist, conf_level FROM actor_search"
                    + " WHERE ist_rolle = 0 AND (" + q.get(1) + ") ORDER BY usernr"));
            }
        });
        // work group search; a group's description is its last name
        s.on(841, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT usernr, username, last_name, org_id, status, 0, email, user_function,"
                    + " extension, fax, room, office, job_spec, ext_address, code, has_worklist, transfer_mode, visible,"
                    + " sync_with_oe FROM actor_search WHERE ist_rolle = 1 AND (" + q.get(1) + ") ORDER BY usernr"));
            }
        });
        // the deputies of a user or the users of a work group (one layout serves both)
        s.on(43, new Call()
        {
            public String answer(Request q) throws Exception
            {
                return WorkflowServer.rep(s.rows("SELECT m.username, m.usernr, m.first_name, m.last_name, m.last_login,"
                    + " m.unsuccessful, m.email, m.user_function, m.extension, m.fax, m.room, m.office, m.job_spec, NULL, NULL,"
                    + " 0, m.ext_address FROM stellvertreter st JOIN mitarbeiter m ON m.usernr = st.stellvertreternr"
                    + " WHERE st.usernr = ? ORDER BY m.usernr", new Object[] { new Integer(q.getInt(0)) }));
            }
        });
        // assign and delete a deputy of a user or a user of a work group: actor, then member
        s.on(5168, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                Object[] p = { new Integer(q.getInt(0)), new Integer(q.getInt(1)) };
                s.update("INSERT INTO stellvertreter (usernr, stellvertreternr) SELECT ?, ? FROM DUAL WHERE NOT EXISTS"
                    + " (SELECT 1 FROM stellvertreter WHERE usernr = ? AND stellvertreternr = ?)",
                    new Object[] { p[0], p[1], p[0], p[1] });
                return "";
            }
        });
        s.on(5169, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                s.update("DELETE FROM stellvertreter WHERE usernr = ? AND stellvertreternr = ?",
                    new Object[] { new Integer(q.getInt(0)), new Integer(q.getInt(1)) });
                return "";
            }
        });
    }
}
