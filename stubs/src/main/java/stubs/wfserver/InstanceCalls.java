// Stand-in for the workflow server: process instances, work items, their descriptors, locks and actions.
package stubs.wfserver;

class InstanceCalls
{
    static void register(WorkflowServer s)
    {
    }
}
