// Stand-in for the workflow server: the file-transfer (WFS) port. 7002 stores an upload, 7001
// sends a stored file back, 7003 deletes it; files live in the table wfs_files.
package stubs.wfserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.List;

class FileCalls
{
    static byte[] serve(WorkflowServer server, String lenField, DataInputStream in) throws Exception
    {
        byte[] head = new byte[16];
        in.readFully(head);
        int fc = Integer.parseInt(new String(head, 0, 4, WorkflowServer.CP).trim());
        if (fc == 7002)
        {
            String dirType = readTo(in, '\t');
            String name = readTo(in, '\t');
            in.readByte(); // NUL
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            long len = Long.parseLong(lenField);
            if (len == 9999999999L)
            {
                byte[] size = new byte[5];
                int n;
                while (true)
                {
                    in.readFully(size);
                    n = Integer.parseInt(new String(size, WorkflowServer.CP));
                    if (n == 0)
                        break;
                    byte[] chunk = new byte[n];
                    in.readFully(chunk);
                    content.write(chunk);
                }
            }
            else
            {
                byte[] data = new byte[(int) (len - 10 - 16 - dirType.length() - name.length() - 2)];
                in.readFully(data);
                content.write(data);
            }
            server.update("DELETE FROM wfs_files WHERE name = ?", new Object[] { name });
            server.update("INSERT INTO wfs_files (name, dirtype, content) VALUES (?, ?, ?)",
                new Object[] { name, new Integer(dirType), content.toByteArray() });
            return WorkflowServer.header(27 + content.size(), 1, 12).getBytes(WorkflowServer.CP);
        }
        byte[] rest = new byte[Integer.parseInt(lenField) - 26];
        in.readFully(rest);
        String name = new String(rest, WorkflowServer.CP).split("\t")[1];
        List rows = server.rows("SELECT content FROM wfs_files WHERE name = ?", new Object[] { name });
        int status = rows.isEmpty() ? 2 : 1;
        if (fc == 7003)
        {
            server.update("DELETE FROM wfs_files WHERE name = ?", new Object[] { name });
            return WorkflowServer.header(26, status, 12).getBytes(WorkflowServer.CP);
        }
        // H2 reads a BLOB column as a java.sql.Blob
        java.sql.Blob blob = rows.isEmpty() ? null : (java.sql.Blob) ((Object[]) rows.get(0))[0];
        byte[] content = blob == null ? new byte[0] : blob.getBytes(1, (int) blob.length());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(WorkflowServer.header(27 + content.length, status, 13).getBytes(WorkflowServer.CP));
        out.write(content);
        return out.toByteArray();
    }

    private static String readTo(DataInputStream in, char end) throws Exception
    {
        StringBuffer b = new StringBuffer();
        int c;
        while ((c = in.readByte()) != end)
            b.append((char) c);
        return b.toString();
    }
}
