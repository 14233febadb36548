/*
 * An IOStream over a TCP socket. The constructor connects and wraps the socket's streams; reads
 * pull bytes through one buffered input stream, and writes push through a data output stream. Each
 * byte read maps to one char from 0 to 255. The text reads chain readChar, so a timeout or end of
 * stream surfaces there as an IOException.
 */
package com.sytavia.wfl.framework.base;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class SocketStream implements IOStream {

  private static final Log log = LogFactory.getLog(SocketStream.class);

  private Socket             sock;
  /**
   * When false, readString(String) stops collecting at the first tab.
   */
  private boolean            rawMode=false;
  private DataOutputStream   writeStream;
  private InetAddress        in = null;
  private BufferedInputStream readStream = null;
  private BufferedReader     charReadStream = null;

  public SocketStream( String host,int port,int soTimeout)
  throws IOException {
     sock = new Socket(host,port);
     // A timeout of zero, as the two-argument constructor passes, lets reads block without limit.
     sock.setSoTimeout(soTimeout);
     // Lingering with a zero timeout makes close reset the connection at once, dropping any unsent
     // data.
     sock.setSoLinger(true,0);
     writeStream     = new DataOutputStream(sock.getOutputStream());
     readStream      = new BufferedInputStream(sock.getInputStream());
  }

  public SocketStream( String host,int port)
  throws IOException {
    this(host,port,0);
  }

  public void close() throws IOException {
    sock.close();
  }

  /**
   * Reads exactly len bytes, looping over short reads, and parses them as a decimal number after
   * trimming spaces: len 4 with " 42 " gives 42. It throws if the stream ends first or the text is
   * not a number.
   */
  public int readInt( int len)
  throws IOException {
    int length;
    byte b[]=new byte[len];
    String str;
    int i;

    length=0;
    while (length < len) {
      int n=readStream.read(b,length,len-length);
      if (n <= 0) throw new IOException("unexpected end-of-stream");
      length+=n;
    }
    // Decodes with the platform default charset.
    str = new String (b,0,len);
    str = str.trim();
    i   = Integer.parseInt(str);
    return i;
  }

  public byte readByte()
  throws IOException {
    return (byte)readStream.read();
  }

  public char readChar()
  throws IOException {
    int i=readStream.read();
    if (i < 0) throw new IOException("unexpected end-of-stream");
    // Masking keeps the value in 0..255, one char per byte.
    return (char)(i&0xFF);
  }

  /**
   * Collects characters until c, which is consumed but not returned; a NUL byte aborts with an
   * exception.
   */
  public String readString( char c)
  throws IOException {
    boolean io=true;
    char    ioChar;
    StringBuffer str=new StringBuffer();
    while (io==true) {
      ioChar=readChar();
  		if (ioChar==(char)0) throw new IOException("Illegal End of Stream");
      if (ioChar==c) io=false;
      else str=str.append(ioChar);
    }
  	return new String(str);
  }

  /**
   * Reads until the whole multi-character stop sequence is seen; the sequence is consumed but not
   * returned. At each first stop character the stream is marked and the rest of the sequence
   * checked. On a mismatch the stream is reset, so those bytes are read again and the first
   * character stays in the result: stops "\r\n" on input "a\rb\r\n" give "a\rb". Outside raw mode,
   * a tab and every character after it are left out.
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

      ioChar = readChar();

      if (ioChar=='\t' && rawMode==false) tab = true;
  		if (ioChar==(char)0) throw new IOException("Illegal End of Stream");

      if (ioChar == stopChar) {
        try {
          // The mark has to allow enough lookahead for the rest of the stop sequence.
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

  public int readBytes (byte b[] , int len)
  throws IOException {
    return readStream.read(b,0,len);
  }

  /**
   * Returns the characters up to a newline, with carriage returns dropped. Any IOException, such
   * as end of stream or a timeout, ends the line early and returns what was collected, so a cut
   * line looks like a complete one.
   */
  public String readLine()
  throws IOException {
    StringBuffer str = new StringBuffer();
    char c;
    for (;;) {
      try {
        c = readChar();
      }
      catch (IOException e) {
        return new String(str);
      }
      if (c == '\n') {
        return new String(str);
      }
      if (c != '\r') {
        str = str.append(c);
      }
    }
  }

  public void writeByte(byte b)
  throws IOException {
    writeStream.write(b);
  }

  public void writeBytes( String str)
  throws IOException {
    // Encodes with the platform default charset.
    byte tmp[] = str.getBytes();
    writeStream.write(tmp);
  }

  public void writeBytes( byte str[] ,int len)
  throws IOException {

    writeStream.write(str,0,len);
  }

  public void setRawMode (boolean on) {
    rawMode=on;
  }
}
