package com.sytavia.wfl.bpmline.samples;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import stubs.wfserver.WorkflowServer;

/**
 * Starts the workflow-server stand-in once per test run, on free loopback ports, and points the
 * samples' settings at it and at the document server's ini; and the tests' shared helpers.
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
            // These paths are relative to the working directory, which must sit beside ../stubs
            // and hold conf.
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
        // Returns null when no row matches; number then throws NullPointerException on it.
        return rows.isEmpty() ? null : ((Object[]) rows.get(0))[0];
    }

    /** value(sql) as a number, such as a count. */
    public static long number(String sql) throws Exception
    {
        return ((Number) value(sql)).longValue();
    }

    /** The first column of a query's rows, as text. */
    public static List<String> column(String sql) throws Exception
    {
        List<String> values = new ArrayList<String>();
        for (Object row : start().rows(sql))
            values.add(String.valueOf(((Object[]) row)[0]));
        return values;
    }

    /** What the named loggers log from here on (open sessions first: logging in resets the log set-up). */
    public static StringWriter log(String... loggers)
    {
        StringWriter out = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
        for (String name : loggers)
            Logger.getLogger(name).addAppender(appender);
        return out;
    }

    /** What a program's main prints to System.out and System.err. */
    public static String printed(Class<?> program, String... args) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        System.setOut(new PrintStream(out, true));
        // Both streams share one buffer, so their lines interleave in write order.
        System.setErr(new PrintStream(out, true));
        try
        {
            // The cast passes args as one argument instead of spreading it as varargs.
            program.getMethod("main", String[].class).invoke(null, (Object) args);
        }
        finally
        {
            // Restored even if main throws; invoke wraps that exception in
            // InvocationTargetException.
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        return out.toString();
    }

    /** Fails, showing the text, unless it contains each of the parts. */
    public static void assertContains(String text, String... parts)
    {
        for (String part : parts)
            assertTrue(text, text.contains(part));
    }
}
