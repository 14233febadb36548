/*
 * A time of day held as seconds since midnight, from 0 to 86399. It is built from the clock, from
 * its parts, from colon-separated text or from text matching a format of two-character fields, and
 * comparisons work on that count. Formatting replaces H1, H2, HE, MI and SS in a format string
 * with two-digit values. Both format parsing and formatting record in a shared bit set the
 * character positions the fields occupy; getChangeable returns that set, and the positions add up
 * over calls.
 */
package com.sytavia.wfl.framework.base;

import java.util.BitSet;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Time {

  private static final Log log = LogFactory.getLog(Time.class);

  /**
   * Indexes of the format characters filled by a field; bits are set but never cleared.
   */
  private BitSet positions = new BitSet();

  /**
   * Seconds since midnight, kept in 0..86399 by checkTime or by the seconds constructor.
   */
  private int second;

  /**
   * An out-of-range clock value is ignored and leaves the time at midnight.
   */
  public Time() {
    try {
      Calendar now = Calendar.getInstance();
      second = checkTime(now.get(Calendar.HOUR_OF_DAY),
                         now.get(Calendar.MINUTE),
                         now.get(Calendar.SECOND));
    }
    catch (TimeException e) {
    }
  }

  public Time(int hour, int minute, int second)
  throws TimeException {
    this.second = checkTime (hour, minute, second);
  }

  /**
   * Parses "H", "H:M" or "H:M:S", with missing parts as zero: "7:5" gives 7:05:00, or 25500
   * seconds. Seconds are read only when exactly one token remains after the minute, and
   * non-numeric parts raise NumberFormatException, not TimeException.
   */
  public Time(String time)
  throws TimeException {

    int hour    = 0;
    int minute  = 0;
    int second  = 0;
    StringTokenizer tok=new StringTokenizer(time,":");
    if ( tok.countTokens() >= 1 ) {
      hour = (Integer.parseInt((String)tok.nextElement()));
      if ( tok.countTokens() >= 1 ) {
        minute = (Integer.parseInt((String)tok.nextElement()));
        if ( tok.countTokens() == 1 ) {
          second = (Integer.parseInt((String)tok.nextElement()));
        }
      }
    }
    this.second = checkTime (hour, minute, second);
  }

  /**
   * Each field code marks where two characters of the time are read: time "13.45" with format
   * "H2.MI" gives 13:45:00. Absent fields are zero, H1 and H2 are parsed alike, and HE is not read
   * here. Misaligned or non-numeric text becomes a TimeException.
   */
  public Time(String time, String format)
  throws TimeException {

    int idx = 0;
    int second = 0;
    int minute = 0;
    int hour = 0;

    try {
      idx = format.indexOf("H1");
      if (idx >= 0)
      if (format.indexOf("H2") >= 0)
	      throw( new TimeException("H1 and H2 not allowed in one format string") );

      if (idx < 0) {
        idx = format.indexOf("H2");
        if (idx >= 0) {
          hour = Integer.parseInt( time.substring( idx, idx+2 ).trim() );
          positions.set(idx);
          positions.set(idx+1); 
        }
        else hour = 0;
      }
      else {
        hour = Integer.parseInt( time.substring( idx, idx+2).trim()  );
        positions.set(idx);
        positions.set(idx+1); 
      }
      idx = format.indexOf("MI");
      if (idx >= 0) {
        minute = Integer.parseInt( time.substring( idx, idx+2).trim()  );
        positions.set(idx);
        positions.set(idx+1);
      }
      else minute = 0;
      idx = format.indexOf("SS");
      if (idx >= 0) {
        second = Integer.parseInt( time.substring( idx, idx+2).trim()  );
        positions.set(idx);
        positions.set(idx+1);
      }
      else second = 0;
      this.second = checkTime (hour, minute, second);
    }
    catch (NumberFormatException e) {
      throw( new TimeException("time and format string does not match") );
    }
    catch (StringIndexOutOfBoundsException e) {
      throw( new TimeException("time and format string does not match") );
    }
  }

  public Time(int second)
  throws TimeException {
    if ((second < 86400) && (second >= 0)) this.second = second;
    else throw new TimeException("invalid time");
  }

  public int getHour() {
    return second / 3600;
  }

  public int getMinute() {
    return (second % 3600) / 60;
  }

  /**
   * Equal to second % 60.
   */
  public int getSecond() {
    return (second % 3600) % 60;
  }

  public String asString(String format) {
    String hour   = Integer.toString(getHour());
    if (hour.length() < 2)   hour = "0" + hour;
    String minute = Integer.toString(getMinute());
    if (minute.length() < 2) minute = "0" + minute;
    String second = Integer.toString(getSecond());
    if (second.length() < 2) second = "0" + second;
    return formatTime(hour, minute, second, format);
  }

  /**
   * Pads each part to two digits, since formatTime copies exactly two characters per field.
   */
  protected String asStringWithSeconds() {
    String hour   = Integer.toString(getHour());
    if (hour.length() < 2)   hour = "0" + hour;
    String minute = Integer.toString(getMinute());
    if (minute.length() < 2) minute = "0" + minute;
    String second = Integer.toString(getSecond());
    if (second.length() < 2) second = "0" + second;
    return formatTime(hour, minute, second, "H2:MI:SS");
  }

  public String asString() {
       return asStringWithSeconds();
  }

  public int compare(Time time) {
    if (second < time.second) return -1;
    if (second > time.second) return 1;
    return 0;
  }

  /**
   * Both bounds are exclusive. When start is not after stop, the range lies within one day;
   * otherwise it wraps past midnight, so start 22:00 and stop 02:00 include 23:00 and 01:00 but
   * not 12:00. Equal start and stop include nothing.
   */
  public boolean isBetween(Time start, Time stop) {
    if( ( start.second <= stop.second ) ) {
      if ((this.second < stop.second) && (this.second > start.second)) return true;
      return false; 
    }
    if ((this.second > start.second) || (this.second < stop.second)) return true;
    return false;
  }

  public boolean before(Time time) {
    return (compare(time) == -1);
  }

  public boolean after(Time time) {
    return (compare(time) ==  1 );
  }

  public boolean isEqual(Time time) {
    return (compare(time) == 0);
  }

  /**
   * Returns null if the clock values fail checkTime.
   */
  public static Time now() {
    try {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        return (new Time (hour, minute, second));
    }
    catch (TimeException e) {
        return null;
    }
  }

  public BitSet getChangeable()	{
    return positions;
  }

  /**
   * Checks each part's range and folds the parts into seconds: 13:45:30 gives 49530.
   */
  private int checkTime(int hour, int minute, int second)
  throws TimeException {
    if ((hour < 0) || (hour >= 24)) {
      throw new TimeException("invalid hour");
    }
    if ((minute < 0) || (minute >= 60))
    throw new TimeException("invalid minute");
    if ((second < 0) || (second >= 60))
    throw new TimeException("invalid second");

    return hour*3600 + minute*60 + second;
  }

  /**
   * Copies the format, then overwrites each occurrence of a field code with two characters of the
   * matching value and records both positions; other characters stay. Each part must be at least
   * two characters long.
   */
  protected String formatTime(String hour,
                              String minute,
                              String second,
                              String format) {
    int idx    = 0;
    int len    = format.length();
    char res[] = new char[len];

    for(int run=0;run<len;run++) res[run] = format.charAt(run);

    while((idx=format.indexOf("SS", idx)) >= 0) {
      res[idx]    = second.charAt(0);
      res[idx+1]  = second.charAt(1);
      positions.set(idx);
      positions.set(idx+1);
      idx+=2;
    }

    idx = 0;
    while((idx=format.indexOf("MI", idx)) >= 0) {
      res[idx]    = minute.charAt(0);
      res[idx+1]  = minute.charAt(1);
      positions.set(idx);
      positions.set(idx+1);
      idx+=2;
    }

    idx = 0;
    while((idx=format.indexOf("H1", idx)) >= 0) {
      // H1 shows hours from 12 on less 12, so 13 becomes "01" and 12 becomes "00".
      int ihour = Integer.parseInt(hour);
      if (ihour >= 12) {
        ihour -= 12;
        hour = Integer.toString(ihour);
        if (hour.length() < 2) hour = "0"+hour;
      }
      res[idx]    = hour.charAt(0);
      res[idx+1]  = hour.charAt(1);
      positions.set(idx);
      positions.set(idx+1);
      idx+=2;
    }

    idx = 0;
    while((idx=format.indexOf("H2", idx)) >= 0) {
      res[idx]    = hour.charAt(0);
      res[idx+1]  = hour.charAt(1);
      positions.set(idx);
      positions.set(idx+1);
      idx+=2;
    }

    idx = 0;
    while((idx=format.indexOf("HE", idx)) >= 0) {
      res[idx]    = hour.charAt(0);
      res[idx+1]  = hour.charAt(1);
      positions.set(idx);
      positions.set(idx+1);
      idx+=2;
    }

    return new String(res);
  }
}
