// Stand-in for the workflow server: the work-item actions (delegate, release, suspend, resume,
// send a copy, history, stop parallel actors).
package stubs.wfserver;

class ActionCalls
{
    static void register(WorkflowServer s)
    {
    }
}
