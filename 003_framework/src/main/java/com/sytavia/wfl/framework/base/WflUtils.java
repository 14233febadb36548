package com.sytavia.wfl.framework.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WflUtils {
  private final static Log log = LogFactory.getLog(WflUtils.class);

  /**
   * A Writer that really does nothing. All its methods don't do anything. This constant may be used to test a piece of code with
   * a writer doing nothing instead of really doing something else, e.g. writing characters to a FileWriter.
   */
  public static Writer NULL_WRITER = new Writer() {
    public void close() throws IOException { }
    public void flush() throws IOException { }
    public void write(char[] cbuf, int off, int len) throws IOException { }
  };

  /**
   * Compares two workflow version strings, which consist of numbers
   * separated by points.
   * 
   * CWF Version Strings are of the form:
   * <UL> 
   * <LI> a: the server version</LI>
   * <LI> n: client#n version</LI>
   * <LI> a.n: first client/server version</LI>
   * <LI> a.b.n: second client/server version</LI>
   * </UL>
   *
   * @return -1, 0 or 1 as <tt>String1</tt> numerically precedes,
   *         matches or follows <tt>String2</tt>
   */
  public static int compareWorkflowVersionStrings(String String1, String String2) {
    int pos1 = 0;
    int pos2 = 0;
    // Version segments are compared numerically from left to right. For example "1.10" follows
    // "1.9", because 10 > 9, although a plain string comparison would order them the other way.
    do {
      // Each segment runs up to the next '.' or the end, and pos1 is left at the dot, or at -1 on
      // the last segment. Surrounding blanks are trimmed, but an empty or non-numeric segment
      // throws NumberFormatException.
      // A string that has run out of segments counts as 0 there, so "1.2" precedes "1.2.1".
      int lit1 = pos1 < 0 ? 0 : Integer.parseInt(String1.substring(pos1, (pos1 = String1.indexOf('.', pos1)) < 0 ? String1.length() : pos1).trim());
      // The second string is split in the same way as the first, so segments with the same index
      // are compared against each other.
      int lit2 = pos2 < 0 ? 0 : Integer.parseInt(String2.substring(pos2, (pos2 = String2.indexOf('.', pos2)) < 0 ? String2.length() : pos2).trim());
      if (lit1 < lit2)
        return -1;
      else if (lit1 > lit2) 
        return 1;
    }
    while ((pos1 < 0 ? pos1 : ++pos1) > 0 | (pos2 < 0 ? pos2 : ++pos2) > 0);
    return 0;
  }

  /**
   * Makes an enumeration having a single element
   */
  public static Enumeration singleElementEnumeration(final Object element) {
    // The enumeration is stateful and yields its element exactly once. The element may be null,
    // and a null element still counts as the one element.
    return new Enumeration() {
      boolean consumed = false;
      public boolean hasMoreElements() {
        return !consumed;
      }
      public Object nextElement() {
        // A second call breaks the Enumeration contract, so it fails here the same way an
        // exhausted enumeration does.
        if (consumed)
          throw new NoSuchElementException();
        consumed = true;
        return element;
      }
    };
  }

  /**
   * Closes <tt>is</tt>, ignoring any <tt>IOException</tt>, logging a warning if such exception occurs.
   * @param is the stream to close, may be <tt>null</tt>
   */
  public static void quietClose(InputStream is) {
    if (is != null)
      try {
        is.close();
      } catch (IOException e) {
        log.warn(e, e);
      }
  }
  
  /**
   * Closes <tt>os</tt>, ignoring any <tt>IOException</tt>, logging a warning if such exception occurs.
   * @param os the stream to close, may be <tt>null</tt>
   */
  public static void quietClose(OutputStream os) {
    if (os != null)
      try {
        os.close();
      } catch (IOException e) {
        log.warn(e, e);
      }
  }

  /**
   * Closes <tt>r</tt>, ignoring any <tt>IOException</tt>, logging a warning if such exception occurs.
   * @param r the reader to close, may be <tt>null</tt>
   */
  public static void quietClose(Reader r) {
    if (r != null)
      try {
        r.close();
      } catch (IOException e) {
        log.warn(e, e);
      }
  }
  
  /**
   * Closes <tt>w</tt>, ignoring any <tt>IOException</tt>, logging a warning if such exception occurs.
   * @param w the writer to close, may be <tt>null</tt>
   */
  public static void quietClose(Writer w) {
    if (w != null)
      try {
        w.close();
      } catch (IOException e) {
        log.warn(e, e);
      }
  }

  /**
   * Deletes <tt>f</tt>, logging a warning if the file cannot be deleted.
   * @param f the file to delete, may be <tt>null</tt>
   */
  public static void quietDelete(File f) {
    if (f != null)
      if (!f.delete())
        log.warn("failed to delete " + f.getAbsolutePath());
  }

  /**
   * @see java.lang.Thread#join()
   *
   * If join() throws an exception, it is ignored, but the throwable is logged as a warning then.
   * @param thread may be null
   */
  public static void quietJoin(Thread thread) {
    if (thread != null)
      try {
        thread.join();
      } catch (Throwable t) {
        log.warn(t, t);
      }
  }

  /**
   * Copies all data from <tt>rd</tt> to <tt>wr</tt>, using a default internal buffer size.
   * @throws IOException
   */  
  public static void copyData(Reader rd, Writer wr) throws IOException {
    copyData(rd, wr, 1024);
  }

  /**
   * Copies all data from <tt>rd</tt> to <tt>wr</tt>, using an internal buffer size of <tt>bufferSize</tt>.
   * @throws IOException
   */  
  public static void copyData(Reader rd, Writer wr, int bufferSize) throws IOException {
    // A negative bufferSize throws NegativeArraySizeException. Neither stream is flushed or closed
    // here; that is left to the caller.
    char[] buff = new char[bufferSize];
    for ( ; ; ) {
      int n = rd.read(buff);
      // A negative value marks end of stream. A return of 0 also ends the copy, which can happen
      // when bufferSize is 0.
      if (n <= 0)
        break;
      wr.write(buff, 0, n);
    }
  }

  /**
   * Consistently compares objects for equality.
   *
   * If both are non-<tt>null</tt>, they are compared
   * in the ordinary way (<tt>o2.equals(o1)</tt>). 
   * @param o1 the first object to be compared, may be <tt>null</tt>
   * @param o2 the second object to be compared, may be <tt>null</tt>
   * @return <tt>true</tt> if both are non- <tt>null</tt> and 
   * <tt>equal</tt>, or if both are <tt>null</tt>
   */
  public static boolean  equals(final Object o1, final Object o2) {
    if (o1 == null)
      return o2 == null;
    else
      return (o2 == null) ? false : o2.equals(o1);
  }

  /**
   * Checks whether a server parameter interpreted as a boolean value is considered
   * "true".
   * @param parameterValue the parameter to be evaluated, may be <tt>null</tt>
   * @return <tt>true</tt>, if <tt>parameterValue</tt> is semantically "true"
   */
  public static boolean booleanServerParameterIsTrue(String parameterValue) {
    if (parameterValue == null)
      return false;
    parameterValue = parameterValue.trim();
    // The match is case-insensitive after trimming, so " ON " counts as true. Any other value,
    // such as "yes", is neither true nor false in this method or in booleanServerParameterIsFalse.
    return parameterValue.equalsIgnoreCase("on") || 
           parameterValue.equalsIgnoreCase("true") || 
           parameterValue.equalsIgnoreCase("1");
  }

  /**
   * Checks whether a server parameter interpreted as a boolean value is considered
   * "false".
   * @param parameterValue the parameter to be evaluated, may be <tt>null</tt>
   * @return <tt>true</tt>, if <tt>parameterValue</tt> is semantically "false"
   */
  public static boolean booleanServerParameterIsFalse(String parameterValue) {
    if (parameterValue == null)
      return false;
    parameterValue = parameterValue.trim();
    // A value that matches neither list makes both methods return false, which lets callers detect
    // an unrecognised setting.
    return parameterValue.equalsIgnoreCase("off") || 
           parameterValue.equalsIgnoreCase("false") || 
           parameterValue.equalsIgnoreCase("0");
  }
}
