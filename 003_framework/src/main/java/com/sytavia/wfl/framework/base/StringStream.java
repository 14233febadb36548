/*
 * A read-only IOStream over an in-memory string. Reads go through a BufferedReader on a
 * StringReader and mirror SocketStream's text reads, while close, readBytes and each write method
 * throw an IOException.
 */
package com.sytavia.wfl.framework.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class StringStream implements IOStream {

  private static final Log log = LogFactory.getLog(StringStream.class);

  private boolean            rawMode=false;
  private BufferedReader     readStream = null;

  public StringStream(String data) throws IOException {
    readStream = new BufferedReader(new StringReader(data));
  }

  public void close() throws IOException {
    throw new IOException("call not supported");
  }

  /**
   * Reads up to len characters in one call and parses them as a decimal number: "007" gives 7.
   * Unfilled slots stay NUL, which trim also removes, and non-numeric text raises
   * NumberFormatException.
   */
  public int readInt( int len)
  throws IOException {
    int erg = 0;
    char b[]=new char[len];
    String str;

    readStream.read(b,0,len);
    str = new String (b);
    str = str.trim();
    erg = Integer.parseInt(str);
    return erg;
  }

  public byte readByte()
  throws IOException {
    return (byte)readStream.read();
  }

  public char readChar()
  throws IOException {
    return (char)readStream.read();
  }

  /**
   * Collects characters up to c, which is consumed but not returned; reaching end of input before
   * c throws.
   */
  public String readString( char c)
  throws IOException {
    boolean io=true;
    char    ioChar;
    StringBuffer str=new StringBuffer();
    while (io==true) {
      int r = readStream.read();
      if (r == -1) throw (new IOException());
      ioChar=(char)r;
      if (ioChar==c) io=false;
      else str=str.append(ioChar);
    }
  	return new String(str);
  }

  /**
   * The same scan as in SocketStream: mark, compare the rest of the stop sequence, and reset on a
   * mismatch so the first stop character stays in the result. End of input throws. Outside raw
   * mode, a tab and everything after it are dropped. NUL characters are kept here.
   */
  public String readString( String stops)
  throws IOException {
  	boolean found	= false;
    boolean io    = true;
    boolean tab   = false;
    StringBuffer str = new StringBuffer();
    char   stopChar  = stops.charAt(0);
    int    i = -1;
    int    l = stops.length();

    while (io==true) {
      found = true;
      char ioChar;

      i = readStream.read();
      if (i == -1) throw (new IOException());
      ioChar = (char)i;
      if (ioChar=='\t' && rawMode==false) tab = true;
      if (ioChar == stopChar) {
        try {
          readStream.mark(l);
          looper:
          for (int k=1; k < l; k++) {
            i = readStream.read();
            if (i < 0) { found = false; break looper; };
            if ((char)i!=stops.charAt(k)) { found = false; break looper; }
          }
          if (found==true) break;
          readStream.reset();

        }
        catch(IOException ioe){
          throw ioe;
        }
      }
      if (tab==false) str=str.append(ioChar);
    }
    if (i < 0 && found == false) throw (new IOException());
    return new String(str);
  }

  public String readLine()
  throws IOException {
    // Delegates, so it returns null at end of input.
    return readStream.readLine();
  }

  public int readBytes (byte b[] , int len)
  throws IOException {
    throw new IOException("call not supported");
  }

  public void writeByte(byte b)
  throws IOException {
	  throw new IOException("call not supported");
  }

  public void writeBytes( String str)
  throws IOException {
    throw new IOException("call not supported");
  }

  public void writeBytes( byte str[] ,int len)
  throws IOException {
    throw new IOException("call not supported");
  }

  public void setRawMode (boolean on) {
    rawMode=on;
  }
}
