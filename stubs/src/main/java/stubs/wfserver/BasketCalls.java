// Stand-in for the workflow server: work baskets, their members and absence.
package stubs.wfserver;

class BasketCalls
{
    static void register(WorkflowServer s)
    {
    }
}
