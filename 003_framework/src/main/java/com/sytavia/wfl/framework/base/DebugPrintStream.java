/*
 * Extends PrintWriter so that each print, println and write call carries a severity level. Output
 * reaches the underlying writer only while the stream is enabled and that level is at least the
 * configured threshold. The first output on a line is prefixed with "(level): "; println variants
 * end the line and reset that state, and String lines also get the current time. The is...Enabled
 * methods let callers test a Debug threshold before building a message, and close disables output
 * for good.
 */
package com.sytavia.wfl.framework.base;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;

public class DebugPrintStream extends PrintWriter
{

	private boolean enabled;

	private boolean closed;

	/**
	 * True once the level prefix is written for the current line; printLevel sets it, and each
	 * println and printStackTrace clears it.
	 */
	private boolean prtLevel = false;

	/**
	 * Threshold compared with each call's level; it starts at Integer.MAX_VALUE, so until
	 * setDebugLevel lowers it only calls at exactly that level get through.
	 */
	private int level;

	public DebugPrintStream(OutputStream s)
	{
		super(s, true);
		enabled = true;
		closed = false;
		level = Integer.MAX_VALUE;
	}

	public DebugPrintStream(Writer w)
	{
		super(w, true);
		enabled = true;
		closed = false;
		level = Integer.MAX_VALUE;
	}

	public DebugPrintStream(OutputStream s, boolean autoflush)
	{
		super(s, autoflush);
		enabled = true;
		closed = false;
		level = Integer.MAX_VALUE;
	}

	/**
	 * Clamps the threshold to the range Debug.ALL to Debug.OFF.
	 */
	public void setDebugLevel(int level)
	{
		if (level <= Debug.ALL)
			this.level = Debug.ALL;
		else if (level >= Debug.OFF)
			this.level = Debug.OFF;
		else
			this.level = level;
	}

	public void enable()
	{
		// After close the stream cannot be enabled again, so nothing is written to a closed
		// writer.
		if (closed)
			enabled = false;
		else
			enabled = true;
	}

	public void disable()
	{
		enabled = false;
	}	

	public boolean isAllEnabled()
	{
		// These checks read enabled as well as the level, as the print and write methods do.
		if (enabled && level <= Debug.ALL)
			return true;
		else
			return false;
	}

	public boolean isCompleteTraceEnabled()
	{
		if (enabled && level <= Debug.COMPLETE_TRACE)
			return true;
		else
			return false;
	}	

	public boolean isInfoEnabled()
	{
		if (enabled && level <= Debug.INFO)
			return true;
		else
			return false;
	}	

	public boolean isWarnEnabled()
	{
		if (enabled && level <= Debug.WARN)
			return true;
		else
			return false;
	}	

	public boolean isApiValuesEnabled()
	{
		if (enabled && level <= Debug.API_VALUES)
			return true;
		else
			return false;
	}	

	public boolean isApiCallsOnlyEnabled()
	{
		if (enabled && level <= Debug.API_CALLS_ONLY)
			return true;
		else
			return false;
	}	

	public boolean isErrorEnabled()
	{
		if (enabled && level <= Debug.ERROR)
			return true;
		else
			return false;
	}	

    @Override
	public boolean checkError()
	{
		return super.checkError();
	}

    @Override
	public void close()
	{
		super.close();
		enabled = false;
		closed = true;
	}

    @Override
	public void flush()
	{
		// Flushing is skipped while disabled, which includes after close.
		if (enabled)
			super.flush();
	}	

	/**
	 * The print overloads add the level prefix and leave the line open, so several prints before a
	 * println share one prefix.
	 */
	public void print(int level, boolean b)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(b);
		}
	}

	public void print(int level, char c)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(c);
		}
	}

	public void print(int level, char s[])
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(s);
		}
	}

	public void print(int level, double d)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(d);
		}
	}

	public void print(int level, float f)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(f);
		}
	}

	public void print(int level, int i)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(i);
		}
	}

	public void print(int level, long l)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(l);
		}
	}

	public void print(int level, Object obj)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(obj);
		}
	}

	public void print(int level, String s)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.print(s);
		}
	}

    /**
     * This overrides PrintWriter.println(int), so a plain println(5) is taken as an empty line at
     * level 5, not as printing the number 5.
     */
    @Override
	public void println(int level)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println();
			prtLevel = false;
		}
	}

	public void println(int level, boolean b)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(b);
			prtLevel = false;
		}
	}

	public void println(int level, char c)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(c);
			prtLevel = false;
		}
	}

	public void println(int level, char s[])
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(s);
			prtLevel = false;
		}
	}

	public void println(int level, double d)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(d);
			prtLevel = false;
		}
	}

	public void println(int level, float f)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(f);
			prtLevel = false;
		}
	}

	public void println(int level, int i)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(i);
			prtLevel = false;
		}
	}

	public void println(int level, long l)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(l);
			prtLevel = false;
		}
	}

	public void println(int level, Object obj)
	{
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(obj);
			prtLevel = false;
		}
	}

	public void println(int level, String s)
	{
		// Only the String overload prefixes the text with the current time, in the toString form
		// of Calendar.getTime.
		Calendar cal = Calendar.getInstance();
		if (enabled && level >= this.level)
		{
			printLevel(level);
			super.println(cal.getTime() + " - " + s);
			prtLevel = false;
		}
	}

	public void printStackTrace(int level, Throwable t)
	{
		// The trace is printed without the level prefix; it is rendered into a string first so it
		// goes out in one println.
		if (enabled && level >= this.level)
		{
			StringWriter w = new StringWriter();
			PrintWriter pw = new PrintWriter(w);
			t.printStackTrace(pw);
			pw.flush();
			super.println(w.getBuffer());
			prtLevel = false;
		}
	}	

	public void printLevel(int level)
	{
		if (!prtLevel)
		{
			super.print("(");
			super.print(level);
			super.print("): ");
			prtLevel = true;
		}
	}	

	/**
	 * Raw writes skip the level prefix and leave prtLevel as it is.
	 */
	public void write(int level, char b[], int off, int len)
	{
		if (enabled && level >= this.level)
		{
			super.write(b, off, len);
		}
	}	

	public void write(int level, int b)
	{
		if (enabled && level >= this.level)
		{
			super.write(b);
		}
	}
}
