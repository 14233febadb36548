// Stand-in for the workflow server: the session's own services (counters, configuration, ...).
package stubs.wfserver;

class ServiceCalls
{
    static void register(WorkflowServer s)
    {
    }
}
