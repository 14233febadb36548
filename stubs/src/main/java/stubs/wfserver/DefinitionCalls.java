// Stand-in for the workflow server: process definitions, their steps, agents and timers.
package stubs.wfserver;

class DefinitionCalls
{
    static void register(WorkflowServer s)
    {
    }
}
