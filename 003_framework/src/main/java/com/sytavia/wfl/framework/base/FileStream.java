package com.sytavia.wfl.framework.base;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this class can be used for special purposes. It implements the
 * IOStream interface to be used together with the API without
 * communicating to a real server.
 * 
 * 
 */
public class FileStream
	implements IOStream
	{
	@SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(FileStream.class);
	private boolean rawMode = false;
	private RandomAccessFile stream = null;
	private String filename = null;
	
	/**
	 * construktor
	 * @throws IOException
	 */
	public FileStream () throws IOException
		{
		// Removes any earlier "dat" in the working directory so the stream starts empty. In "rw"
		// mode the old content would otherwise remain.
		File file = new File ("dat");
		file.delete();
		stream = new RandomAccessFile ("dat", "rw");
		filename = "dat";
		}

	/**
	 * construktor with given name
	 * @param filename name of file
	 * @throws IOException
	 */
	public FileStream (String filename) throws IOException
		{
		// In "rw" mode the file is created if missing. Existing content is kept and writing starts
		// at offset 0.
		stream = new RandomAccessFile (filename, "rw");
		this.filename = filename;
		}

	/**
	 * close stream
	 * @throws IOException
	 */
	public void close () throws IOException
		{
		stream.close();
		}
	
	/**
	 * delete file
	 * @throws IOException
	 */
	public void delete () throws IOException
		{
		File tmp = new File(filename);
		tmp.delete();
		}




	/**
	 * read a line of text from (random access) file
	 */
	public String readLine () throws IOException
		{
		return stream.readLine ();
		}

	/**
	 * read a byte from file
	 */
	public byte readByte () throws IOException
		{
		return stream.readByte ();
		}

	/**
	 * read a char from file
	 */
	public char readChar () throws IOException
		{
		// The mask maps each byte to a char from 0 to 255, one byte per char.
		return (char) (stream.readByte() & 0xff);
		}
	
	/**
	 * read a int value from file
	 */
	public int readInt (int len) throws IOException
		{
		// Reads a fixed-width field of exactly len bytes, e.g. " 42 " with len 4 gives 42. Fewer
		// bytes throw EOFException; non-digits throw NumberFormatException.
		byte[] b = new byte[len];
		int erg = 0;
		stream.readFully(b, 0, len);
		String str = new String (b);
		str = str.trim();
		erg = Integer.parseInt(str);
		return erg;
		}

	public String readString (char stopChar) throws IOException
		{
		boolean io = true;
		StringBuffer str = new StringBuffer();
		char c;
		while (io)
			{
			c = (char) (stream.readByte () & 0xff);
			// The stop char is consumed but not returned. End of file throws EOFException from
			// readByte().
			if (c == stopChar) io = false;
			else
				str = str.append (c);
			}
		return new String (str);
		}

	public String readString(String stopStr) throws IOException
		{
		boolean io = true;
		boolean found = false;
		boolean tab = false;
		StringBuffer str = new StringBuffer();
		char c;
		char stopChar = stopStr.charAt(0);
		int i = -1;
		int len = stopStr.length();
			while (io)
				{
				found = true;
				c = (char) (stream.readByte () & 0xff);
				// With raw mode off, nothing from the first tab onward is appended, the tab
				// included.
				if (c == '\t' && !rawMode) tab = true;
				if (c == stopChar)
					{
					long pos = stream.getFilePointer();
					if (len == 1)
						return new String (str);
					else
						for (int j = 1; j < len; j++)
							{
							i = stream.readByte ();
							if (i < 0)
								{
								found = false;
								break;
								}
							if ((char)i != stopStr.charAt(j))
								{
								found = false;
								break;
								}
							}
					if (!found) stream.seek (pos);
					if (found) break;
					}
				if (!tab)
					str = str.append (c);
				}
		if (i < 0 && !found) throw new IOException ();
		return new String (str);
		}

	/**
	 * read x bytes from file
	 */
	public int readBytes(byte[] b, int len) throws IOException
		{
		// May return fewer than len bytes, and -1 at end of file.
		return stream.read (b,0,len);
		}


	/**
	 * write string to file
	 */
	public void writeBytes (String s) throws IOException
		{
		// Encodes with the platform default charset.
		byte[]tmp = s.getBytes();
		stream.write (tmp);
		}

	/**
	 * write byte to file
	 */
	public void writeByte (byte b) throws IOException
		{
		stream.write (b);
		}

	/**
	 * write byte a to file
	 */
	public void writeBytes (byte[] b, int len) throws IOException
		{
		stream.write (b,0,len);
		}

	
	/**
	 * get the length of file
	 */
	public int length () throws IOException
		{
		// Lengths above Integer.MAX_VALUE wrap when cast to int.
		return (int) stream.length();
		}

	/**
	 * get the filename
	 * @return name of file
	 */
	public String getFileName ()
		{
		return filename;
		}

	/**
	 * sets raw mode. When raw mode is off, readString(String) stops
	 * collecting characters once a tab has been read.
	 */
	public void setRawMode (boolean on)
		{
		rawMode = on;
		}
	}
