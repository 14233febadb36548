// Stand-in for the workflow server: a small program on loopback ports that answers the
// framework's telegrams from an embedded H2 database (schema and seed in /wfserver/*.sql,
// one script per group of calls).
package stubs.wfserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;

public class WorkflowServer
{
    public static final String CP = "Cp1252";
    public static final String NUL = "\0";
    public static final String TAB = "\t";
    public static final String CRLF = "\r\n";

    /** Compatibility level this server speaks (the client accepts 5..10). */
    public static final int COMPATIBILITY = 10;

    /** One call of the API port: answers the body of a request. */
    public interface Call
    {
        String answer(Request q) throws Exception;
    }

    /** An error status sent back instead of a result. */
    public static class Refused extends Exception
    {
        final int status;

        public Refused(int status)
        {
            super("status " + status);
            this.status = status;
        }
    }

    /** A parsed request telegram. */
    public static class Request
    {
        public final int fc;
        public final int sid;
        public final String body;
        final WorkflowServer server;

        Request(WorkflowServer server, int fc, int sid, String body)
        {
            this.server = server;
            this.fc = fc;
            this.sid = sid;
            this.body = body;
        }

        /** The values of the first send block (slot delimiter TAB). */
        public String[] values()
        {
            return block(0, NUL);
        }

        /** The values of send block i, blocks split at the given delimiter. */
        public String[] block(int i, String blockDelimiter)
        {
            String[] blocks = body.split(java.util.regex.Pattern.quote(blockDelimiter), -1);
            return i >= blocks.length || blocks[i].length() == 0 ? new String[0] : fields(blocks[i]);
        }

        public String get(int i)
        {
            String[] v = values();
            return i < v.length ? v[i] : null;
        }

        public int getInt(int i)
        {
            String s = get(i);
            return s == null || s.trim().length() == 0 ? 0 : Integer.parseInt(s.trim());
        }

        /** The actor logged on with this request's session; an unknown session is refused. */
        public int user() throws Exception
        {
            Object u = server.value("SELECT usernr FROM wfl_logins WHERE sid = ?", sid);
            if (u == null)
                throw new Refused(2010);
            return ((Number) u).intValue();
        }
    }

    private final Map calls = new HashMap();
    private final Map admCalls = new HashMap();
    private final Connection db;
    private final ServerSocket adm;
    private final ServerSocket api;
    private final ServerSocket wfs;
    private final AtomicInteger nextSid = new AtomicInteger(100);
    private static final AtomicInteger DBS = new AtomicInteger();
    private volatile boolean running = true;

    /** Opens the three ports on loopback (0 = any free port) and loads a fresh database. */
    public WorkflowServer(int admPort, int apiPort, int wfsPort) throws Exception
    {
        db = DriverManager.getConnection("jdbc:h2:mem:wfserver" + DBS.incrementAndGet() + ";MODE=LEGACY;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1", "sa", "");
        String[] scripts = { "schema", "seed", "definitions", "baskets", "instances", "actions", "search", "documents", "services" };
        for (int i = 0; i < scripts.length; i++)
            runScript("/wfserver/" + scripts[i] + ".sql");
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        adm = new ServerSocket(admPort, 50, loopback);
        api = new ServerSocket(apiPort, 50, loopback);
        wfs = new ServerSocket(wfsPort, 50, loopback);
        SessionCalls.register(this);
        DefinitionCalls.register(this);
        BasketCalls.register(this);
        InstanceCalls.register(this);
        ActionCalls.register(this);
        SearchCalls.register(this);
        DocumentCalls.register(this);
        ServiceCalls.register(this);
        listen(adm, 0);
        listen(api, 2);
        listen(wfs, 1);
    }

    public int getAdmPort()
    {
        return adm.getLocalPort();
    }

    public int getApiPort()
    {
        return api.getLocalPort();
    }

    public int getWfsPort()
    {
        return wfs.getLocalPort();
    }

    public void on(int fc, Call call)
    {
        calls.put(new Integer(fc), call);
    }

    public void onAdm(int fc, Call call)
    {
        admCalls.put(new Integer(fc), call);
    }

    int newSid()
    {
        return nextSid.incrementAndGet();
    }

    public void close() throws IOException
    {
        running = false;
        adm.close();
        api.close();
        wfs.close();
    }

    private void runScript(String resource) throws Exception
    {
        Reader r = new InputStreamReader(WorkflowServer.class.getResourceAsStream(resource), "UTF-8");
        try
        {
            RunScript.execute(db, r);
        }
        finally
        {
            r.close();
        }
    }

    private void listen(final ServerSocket ss, final int type)
    {
        Thread t = new Thread("wfserver-" + type + "-" + ss.getLocalPort())
        {
            public void run()
            {
                while (running)
                {
                    try
                    {
                        final Socket s = ss.accept();
                        Thread h = new Thread()
                        {
                            public void run()
                            {
                                serve(s, type);
                            }
                        };
                        h.setDaemon(true);
                        h.start();
                    }
                    catch (IOException e)
                    {
                        if (running)
                            e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    private void serve(Socket s, int type)
    {
        try
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] lenBytes = new byte[10];
            in.readFully(lenBytes);
            String lenField = new String(lenBytes, CP).trim();
            byte[] reply;
            if (type == 1)
                reply = FileCalls.serve(this, lenField, in);
            else
            {
                byte[] rest = new byte[Integer.parseInt(lenField) - 10];
                in.readFully(rest);
                String tlg = new String(rest, CP);
                int fc = Integer.parseInt(tlg.substring(0, 4).trim());
                int sid = Integer.parseInt(tlg.substring(4, 10).trim());
                reply = answer(type == 0 ? admCalls : calls, new Request(this, fc, sid, tlg.substring(16)));
            }
            OutputStream out = s.getOutputStream();
            out.write(reply);
            out.flush();
        }
        catch (Exception e)
        {
            if (running)
                e.printStackTrace();
        }
        finally
        {
            try
            {
                s.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    private byte[] answer(Map table, Request q) throws IOException
    {
        Call call = (Call) table.get(new Integer(q.fc));
        int status = 1;
        String data = "";
        if (call == null)
        {
            System.err.println("wfserver: no call " + q.fc);
            status = 16;
        }
        else
        {
            try
            {
                synchronized (this)
                {
                    data = call.answer(q);
                }
            }
            catch (Refused r)
            {
                status = r.status;
            }
            catch (Exception e)
            {
                System.err.println("wfserver: call " + q.fc + " failed: " + e);
                status = e instanceof SQLException ? 5 : 41;
            }
        }
        if (data == null)
            data = "";
        byte[] body = data.getBytes(CP);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header(26 + body.length, status, 12).getBytes(CP));
        out.write(body);
        return out.toByteArray();
    }

    /** Reply header: length (10), status (4) and a zero-filled tail of the given width. */
    static String header(long len, int status, int tail)
    {
        StringBuffer b = new StringBuffer();
        b.append(pad(String.valueOf(len), 10)).append(pad(String.valueOf(status), 4));
        for (int i = 0; i < tail; i++)
            b.append('0');
        return b.toString();
    }

    static String pad(String s, int width)
    {
        StringBuffer b = new StringBuffer();
        for (int i = s.length(); i < width; i++)
            b.append(' ');
        return b.append(s).toString();
    }

    // ---- encoding of values ----

    public static String escape(Object v)
    {
        if (v == null)
            return "";
        if (v instanceof Timestamp || v instanceof java.util.Date)
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format((java.util.Date) v);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? "1" : "0";
        return v.toString().replace("\r", "\\%r").replace("\n", "\\%n").replace('\t', ' ').replace('\0', ' ');
    }

    public static String unescape(String v)
    {
        return v.replace("\\%r", "\r").replace("\\%n", "\n");
    }

    /** The values of one record: split at TAB, unescaped. */
    public static String[] fields(String record)
    {
        String[] v = record.split(TAB, -1);
        for (int i = 0; i < v.length; i++)
            v[i] = unescape(v[i]);
        return v;
    }

    /** One record: each value followed by a TAB. */
    public static String rec(Object[] values)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < values.length; i++)
            b.append(escape(values[i])).append(TAB);
        return b.toString();
    }

    /** A ONE block ended by NUL. */
    public static String one(Object[] values)
    {
        return rec(values) + NUL;
    }

    /** Raw rows: TAB between the values, the given delimiter after each row (TAB: records one after the other). */
    public static String raw(List rows, String delimiter)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
        {
            String r = rec((Object[]) rows.get(i));
            b.append(r.substring(0, r.length() - 1)).append(delimiter);
        }
        return b.toString();
    }

    /** A REP block of rows whose last slot ends with CRLF, the block ended by NUL. */
    public static String rep(List rows)
    {
        return raw(rows, CRLF) + NUL;
    }

    // ---- database ----

    public List rows(String sql, Object[] params) throws SQLException
    {
        PreparedStatement ps = db.prepareStatement(sql);
        try
        {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            return read(ps.executeQuery());
        }
        finally
        {
            ps.close();
        }
    }

    public List rows(String sql) throws SQLException
    {
        return rows(sql, new Object[0]);
    }

    public Object value(String sql, Object p) throws SQLException
    {
        List r = rows(sql, new Object[] { p });
        return r.isEmpty() ? null : ((Object[]) r.get(0))[0];
    }

    /** The next value of a sequence. */
    public Integer next(String sequence) throws SQLException
    {
        return new Integer(((Number) ((Object[]) rows("SELECT NEXT VALUE FOR " + sequence).get(0))[0]).intValue());
    }

    public int update(String sql, Object[] params) throws SQLException
    {
        PreparedStatement ps = db.prepareStatement(sql);
        try
        {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    /** Runs a client's SQL text as written: the rows of a query, or null for an update. */
    public List execute(String sql) throws SQLException
    {
        Statement st = db.createStatement();
        try
        {
            if (st.execute(sql))
                return read(st.getResultSet());
            return null;
        }
        finally
        {
            st.close();
        }
    }

    static List read(ResultSet rs) throws SQLException
    {
        List out = new ArrayList();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next())
        {
            Object[] row = new Object[md.getColumnCount()];
            for (int i = 0; i < row.length; i++)
                row[i] = rs.getObject(i + 1);
            out.add(row);
        }
        rs.close();
        return out;
    }

    /**
     * Starts the stand-in. Ports: system properties wfserver.adm (default 3466), wfserver.api and
     * wfserver.wfs (default adm+1 and adm+2).
     */
    public static void main(String[] args) throws Exception
    {
        int admPort = Integer.getInteger("wfserver.adm", 3466).intValue();
        WorkflowServer s = new WorkflowServer(admPort, Integer.getInteger("wfserver.api", admPort + 1).intValue(),
            Integer.getInteger("wfserver.wfs", admPort + 2).intValue());
        System.out.println("workflow server stand-in: ADM " + s.getAdmPort() + ", API " + s.getApiPort() + ", WFS "
            + s.getWfsPort() + " on 127.0.0.1");
    }
}
