/*
 * Wraps a stream so reads stop at a byte cap. setLimit fixes the cap counted from the start of the
 * stream, and each read or skip counts bytes against it; once the cap is used up, the stream
 * reports end of stream.
 */
package com.sytavia.wfl.framework.base;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream
extends FilterInputStream {

  private long limit = Long.MAX_VALUE;

  private long read  = 0;


  public LimitedInputStream(InputStream is){
    super(is);
  }


  /**
   * The argument is an absolute position, and limit keeps only what remains: after 10 bytes read,
   * setLimit(25) leaves 15 more. A position already passed throws.
   */
  public void setLimit(long l){
    if (l < read) {
      throw new IllegalArgumentException("already " + read + " bytes read, cannot limit now to " + l);
    }
    this.limit = l - read;
  }


  @Override
  public int read() throws IOException{
    if (limit <= 0) return -1;
    limit--; read++;
    return in.read();
  }


  @Override
  public int read(byte[] b, int off, int len) throws IOException{
    if (limit <= 0) return -1;
    // Shrinks the request so a single read cannot cross the cap.
    if (len > limit) len = (int) limit;
    int n = in.read(b, off, len);
    limit -= n;
    read += n;
    return n;
  }


  @Override
  public int read(byte[] b) throws IOException{
    return read(b, 0, b.length);
  }


  @Override
  public long skip(long n) throws IOException{
    if (n > limit) n = (int) limit;
    limit -= n;
    read+=n;
    return in.skip(n);
  }

}
