package com.sytavia.wfl.bpmline.samples;

import java.util.List;

import stubs.wfserver.WorkflowServer;

/**
 * Starts the workflow-server stand-in once per test run, on free loopback ports, and points the
 * samples' settings at it and at the document server's ini.
 */
public class StandIns
{
    private static WorkflowServer server;

    public static synchronized WorkflowServer start() throws Exception
    {
        if (server == null)
        {
            server = new WorkflowServer(0, 0, 0);
            System.setProperty("bpmline.samples.server", "127.0.0.1");
            System.setProperty("bpmline.samples.system", String.valueOf(server.getAdmPort()));
            System.setProperty("bpmline.samples.blueline.ini", "../stubs/data/Blueline.ini");
            System.setProperty("bpmline.samples.log4j", "conf/log4j.xml");
            System.setProperty("bpmline.samples.file", "../stubs/data/fileobject.txt");
        }
        return server;
    }

    /** The first column of the first row of a query on the stand-in's data. */
    public static Object value(String sql) throws Exception
    {
        List rows = start().rows(sql);
        return rows.isEmpty() ? null : ((Object[]) rows.get(0))[0];
    }
}
