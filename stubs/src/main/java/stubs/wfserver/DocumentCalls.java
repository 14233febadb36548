// Stand-in for the workflow server: document references and file objects of process instances.
package stubs.wfserver;

class DocumentCalls
{
    static void register(WorkflowServer s)
    {
    }
}
