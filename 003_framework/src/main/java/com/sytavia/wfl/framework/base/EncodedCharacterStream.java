package com.sytavia.wfl.framework.base;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class can be used for special purposes only. It opens a RAW socket
 * connection to the server using a specified codepage to encode that
 * stream. This is to enable Java to send and receive plain text streams.
 * 
 * <b>Note:</b> It does NOT check the messages due to HTTP specification.
 * This class is intentionally designed to be used with other not IOStream
 * interface methods !
 * 
 *
 */
public class EncodedCharacterStream
	implements IOStream
	{
	/**
	 * Only static logger kept for consistency; nothing in this class writes to it.
	 */
	@SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(EncodedCharacterStream.class);
	private Socket sock;
	private boolean rawMode = false;
	private String codePage = null;
	private BufferedWriter writeStream;
	private BufferedReader readStream = null;
	private OutputStream outputStream = null;
	private LimitedInputStream inputStream = null;

	/**
	 * creates a encoded stream...
	 * @param host hostname
	 * @param port portname 
	 * @param codePage the codepage to use
	 * @throws IOException in case of infernal errors
	 */
	public EncodedCharacterStream (String host, int port, String codePage)
								throws IOException
		{
		this (host, port, codePage, 0);
		}
	/**
	 * creates a encoded stream...
	 * @param host hostname
	 * @param port portname 
	 * @param codePage the codepage to use
	 * @param timeout socket read timeout in milliseconds (0 = no timeout)
	 * @throws IOException in case of infernal errors
	 */
	public EncodedCharacterStream (String host, int port, String codePage, int timeout) throws IOException
		{
		// The socket is connected before the code page is checked.
		sock = new Socket (host, port);
		// Applies to reads only; 0 means a read blocks until data or end of stream arrives.
		sock.setSoTimeout(timeout);
		// Linger on with 0 seconds makes close() reset the connection and drop unsent data, so
		// anything still to go out has to be flushed first.
		sock.setSoLinger(true, 0);
		if (codePage == null)
			{
			throw new IOException ("CodePage value is not allowed to be null!");
			}
		this.codePage = codePage;
		// Kept for getOutputStream(), which writes bytes past the character writer.
		// writeBytes(String) flushes every time, so such bytes follow the text already sent.
		outputStream = sock.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(outputStream, 
		                                                this.codePage);
		writeStream = new BufferedWriter(osw);				
		
		// The limit sits below the decoder and the BufferedReader, so it counts bytes pulled from
		// the socket, not chars returned to the caller.
		inputStream = new LimitedInputStream(sock.getInputStream());
		InputStreamReader isr = new InputStreamReader(inputStream, this.codePage);
		readStream = new BufferedReader(isr);
		}
	/**
	 * set a limit for the input stream
	 * @param byteCount number of bytes to accept
	 */
	public void setInputLimit(long byteCount) {
	  this.inputStream.setLimit(byteCount);
	}
  /**
   * Gets the Socket OutputStream for writing binary direct
   * @return OutputStream from socket 
   */
  public OutputStream getOutputStream() {
    return outputStream;
  }
	
	/**
	 * close connection to host
	 * @throws IOException in case of infernal error
	 */
	public void close () throws IOException
		{
		// Closing the socket also closes its streams. The nulled fields make any later read or
		// write on this object fail with a NullPointerException.
		sock.close ();
		writeStream = null;
		readStream = null;
		sock = null;
		}

	/**
	 * not implemented !
	 */
	public int readInt(int len) throws IOException
		{
		throw new IOException ("method is not implemented!");
		}
	
	/**
	 * not implemented !
	 */
	public byte readByte() throws IOException
		{
		throw new IOException ("method is not implemented!");
		}

	/**
	 * read a char from the stream 
	 * @return char from stream to java
	 * @throws IOException in case of a read error
	 */
	public char readChar () throws IOException
		{
		return (char) readStream.read();
		}
  /**
   * Reads up to len chars from the stream into cbuff, starting at off.
   * @return number of chars read, or -1 at end of stream
   */
  public int readChars(char[] cbuff, int off, int len) throws IOException
    {
    return readStream.read(cbuff,off,len);
    }


	/**
	 * not supported !
	 */
	public String readString (char stopChar) throws IOException
		{
		throw new IOException ("method is not implemented!");
		}
	
	/**
	 * not supported !
	 */
	public String readString(String stopStr) throws IOException
		{
		throw new IOException ("method is not implemented!");
		}


	/**
	 * not supported !
	 */
	public String readLine() throws IOException
		{
		throw new IOException ("method is not implemented!");
		}


	/**
	 * not supported !
	 */
	public int readBytes(byte[] b, int len) throws IOException
		{
		throw new IOException ("method is not implemented!");
		}


	/**
	 * send string to host
	 * @param s string to be sent
	 * @throws IOException in case of a write error
	 */
	public void writeBytes (String s) throws IOException
		{
		// Flush on every call so no text stays in the writer buffer when binary data follows or
		// the lingerless close drops pending output.
		writeStream.write (s);
		writeStream.flush ();
		}

	/**
	 * not supported !
	 */
	public void writeByte (byte b) throws IOException
		{
		throw new IOException ("method is not implemented!");
		}


	/**
	 * not supported !
	 */
	public void writeBytes (byte[] b, int len) throws IOException
		{
		throw new IOException ("method is not implemented!");
		}


	/**
	 * stores the raw mode flag; it has no further effect here
	 */
	public void setRawMode (boolean on)
		{
		// Stored only; no method of this class reads it.
		rawMode = on;
		}
	}
