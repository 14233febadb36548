/*
 * Declares a stream contract for reading integers, bytes, chars, delimited strings and lines, and
 * for writing bytes; implementations supply the behavior, and every read, write and close method
 * may throw IOException.
 */
package com.sytavia.wfl.framework.base;

import java.io.IOException;

public interface IOStream
{
	public void close() throws IOException;
	public int readInt( int len ) throws IOException;
	public byte readByte() throws IOException;
	public char readChar() throws IOException;
	public String readString( char stopChar ) throws IOException;
	public String readString( String stopStr ) throws IOException;
	public String readLine() throws IOException;
	public int readBytes( byte[] b, int len ) throws IOException;

	public void writeBytes( String s ) throws IOException;
	public void writeByte( byte b ) throws IOException;
	public void writeBytes( byte []b, int len ) throws IOException;
	
	/**
	 * Unlike every other member, this declares no IOException.
	 */
	public void setRawMode( boolean mode );
}
