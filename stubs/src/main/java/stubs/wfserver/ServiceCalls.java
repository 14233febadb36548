// Stand-in for the workflow server: the session's own services (counters, configuration, ...).
package stubs.wfserver;

import stubs.wfserver.WorkflowServer.Call;
import stubs.wfserver.WorkflowServer.Request;

class ServiceCalls
{
    static void register(final WorkflowServer s)
    {
        // next counter value: send counter id, start value, increment, object name; recv the value.
        // The first call of a counter and object name gives the start value, each further call
        // adds the increment.
        s.on(86, new Call()
        {
            public String answer(Request q) throws Exception
            {
                q.user();
                Integer id = new Integer(q.getInt(0));
                if (s.update("UPDATE wfl_counters SET counter_value = counter_value + ? WHERE counter_id = ? AND object_name = ?",
                    new Object[] { new Integer(q.getInt(2)), id, q.get(3) }) == 0)
                    s.update("INSERT INTO wfl_counters VALUES (?, ?, ?)", new Object[] { id, q.get(3), new Integer(q.getInt(1)) });
                return WorkflowServer.one((Object[]) s.rows("SELECT counter_value FROM wfl_counters"
                    + " WHERE counter_id = ? AND object_name = ?", new Object[] { id, q.get(3) }).get(0));
            }
        });
    }
}
