// Stand-in for the workflow server: process-instance and work-item searches.
package stubs.wfserver;

class SearchCalls
{
    static void register(WorkflowServer s)
    {
    }
}
