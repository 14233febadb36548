/*
 * Client side of a file-transfer protocol: each call opens a new socket to host and port, writes a
 * text telegram, and reads a numeric reply header followed by any payload. The static block
 * registers slot layouts for the four function codes with ApiSystem. send dispatches on the code
 * of an ApiFunction whose first record carries those slots. For get, delete and list, send builds
 * the request with createHeader and sendToServer, then lets receiveFromServer parse the reply.
 * Upload is handled entirely inside send, because it streams the file body on the same socket
 * before reading the reply. A reply status other than 1 becomes ApiServerException, and I/O
 * failures become ApiException with code 1 while sending and code 2 while receiving.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FileStream;
import com.sytavia.wfl.framework.base.IOStream;
import com.sytavia.wfl.framework.base.SocketStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApiWfsConnection extends ApiConnection
{
	private static final Log log = LogFactory.getLog(ApiWfsConnection.class);
	
	/**
	 * Buffer size for every copy loop, read from the named system property with 32*1024 as the
	 * default; 1024 and 99999 are passed as the other bounds.
	 */
	private static final int BUFFER_SIZE = ApiUtils.getNumericSystemProperty("ser.doxis.cwf.fileTransmissionBufferSize", 32*1024, 1024, 99999);
	/**
	 * Width of the decimal count written before each chunk of a streamed upload; 99999, the
	 * largest five-digit count, is also the upper value given for the buffer size above, so a full
	 * buffer's count fits in one prefix.
	 */
	private static final int CHUNK_SIZE_SIZE = 5;
	// maximum telegram length when the size of the data is unknown
	private static final long MAX_TELEGRAM_LEN = 9999999999L;

	/*
	 * ::  function ::
	 */
	public static final int GET_FILE_FROM_SERVER = 7001;
	public static final int PUT_FILE_ON_SERVER = 7002;
	public static final int DEL_FILE_ON_SERVER = 7003;
	public static final int GET_LISTFILE_FROM_SERVER = 7999;

	/**
	 * Slot ids used to look values up in the records that send and receiveFromServer read; UNNAMED
	 * is instead written as the login-number field of each request header.
	 */
	public static final int UNNAMED = -1;
	public static final int FILENAME = 1;
	public static final int DIRTYPE = 2;
	public static final int LOCALFILENAME = 3;
	public static final int INPUT_STREAM = 4;
	public static final int OUTPUT_STREAM = 5;
	
	/**
	 * create the known function definitions
	 */
	static
	{
		// Registers one definition per function code, pairing request slots (first list) with
		// result slots (second list); only GET_FILE_FROM_SERVER declares a result slot, which the
		// "localFilename" plus tab telegram built in receiveFromServer fills.
		ApiDefinition definition;
		List slots;
		List rslots;

		// SND list(): dostype, filename
		// RCV list(): -
		slots = new ArrayList();
		slots.add(new ApiSlot(DIRTYPE, "1", 3, '\t', false));
		slots.add(new ApiSlot(FILENAME, null, 1, '\t', false));
		rslots = new ArrayList();
		definition = new ApiDefinition(1, "ApiWfsConnection", GET_LISTFILE_FROM_SERVER, slots, rslots);
		ApiSystem.addDefinition(definition);

		// SND: dostype, filename, localFileName, outputstream
		// RCV: localFileName
		slots = new ArrayList();
		slots.add(new ApiSlot(DIRTYPE, "1", 3, '\t', false));
		slots.add(new ApiSlot(FILENAME, null, 1, '\t', false));
		slots.add(new ApiSlot(LOCALFILENAME, "", 1, '\t', true));
		slots.add(new ApiSlot(OUTPUT_STREAM, "", 6, '\t', true));
		rslots = new ArrayList();
		rslots.add(new ApiSlot(LOCALFILENAME, null, 1, '\t', false));
		definition = new ApiDefinition(1, "ApiWfsConnection", GET_FILE_FROM_SERVER, slots, rslots);
		ApiSystem.addDefinition(definition);

	    // SND list(): dostype, filename, localFileName, inputstream
		// RCV list(): -
		slots = new ArrayList();
		slots.add(new ApiSlot(DIRTYPE, "1", 3, '\t', false));
		slots.add(new ApiSlot(FILENAME, null, 1, '\t', false));
		slots.add(new ApiSlot(LOCALFILENAME, null, 1, '\t', true));
		slots.add(new ApiSlot(INPUT_STREAM, null, 5, '\t', true));
		rslots = new ArrayList();
		definition = new ApiDefinition(1, "ApiWfsConnection", PUT_FILE_ON_SERVER, slots, rslots);
		ApiSystem.addDefinition(definition);

		// SND list(): dostype, filename
		// RCV list(): -
		slots = new ArrayList();
		slots.add(new ApiSlot(DIRTYPE, "1", 3, '\t', false));
		slots.add(new ApiSlot(FILENAME, null, 1, '\t', false));
		rslots = new ArrayList();
		definition = new ApiDefinition(1, "ApiWfsConnection", DEL_FILE_ON_SERVER, slots, rslots);
		ApiSystem.addDefinition(definition);
	}

	public ApiWfsConnection(String host, int port, Connections connections)
	{
		super(host, port, connections);
	}

	/**
	 * Opens a fresh socket for every request, using the connection's socket timeout, and writes
	 * header and data as one string; the caller owns the returned stream and must close it, as
	 * each case in send does in a finally block.
	 */
	protected IOStream sendToServer(String header, String data) throws IOException {
		String str = header + data;
		IOStream s = new SocketStream(host, port, connections.getSocketTimeout());
		s.writeBytes(str);

		return s;
	}
	
	/**
	 * Sends a message to the server, waits for the result and generates an
	 * API-result.
	 * 
	 * @param fun
	 *            the functions/records/slots
	 * @param userId
	 *            the userId to send to the server
	 * @param origFunction
	 *            the original function the client has called
	 * @return the result of the call
	 * @throws ApiException
	 *             on exception
	 */
	public ApiResult send(ApiFunction fun, int userId, ApiFunction origFunction) throws ApiException, ApiServerException
	{
		if (log.isDebugEnabled())
			log.debug("ApiWfsConnection.send - enter <" + fun.getFunctionCode() + "> <" + userId + "> <" + origFunction + ">");

		String localFilename = null;

		// A function registered for another connection type is refused with code 100 before any
		// socket is opened.
		if (fun.getConnectionType() != this.getConnectionType())
			throw new ApiException(100);

		try
		{
			switch (fun.getFunctionCode())
			{
				/*
				 * ::  GET_FILE_FROM_SERVER (7001) ::
				 */
				case GET_FILE_FROM_SERVER :
				{
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.send - GET_FILE_FROM_SERVER");

					// Only the first record of the first record set is read; any further records
					// are ignored, and an empty enumeration makes nextElement throw.
					Enumeration enumerationRecordSet = fun.enumRecordSets();
					ApiRecordSet recordSet0 = (ApiRecordSet) enumerationRecordSet.nextElement();
					Enumeration enumerationRecord = recordSet0.enumRecords();
					ApiRecord rec = (ApiRecord) enumerationRecord.nextElement();
					int dostype = rec.getValue(DIRTYPE).asInt();
					localFilename = rec.getValue(LOCALFILENAME).asString();
					String serverFilename = rec.getValue(FILENAME).asString();
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.send - <<" + dostype + "," + serverFilename + "," + localFilename + ">>");

					// Request body is dostype, a tab, then the server file name; createHeader's
					// length field counts this body plus its own 26 characters.
					String tlgData = Integer.toString(dostype);
					tlgData = tlgData.concat("\t");
					tlgData = tlgData.concat(serverFilename);
					String header = createHeader(fun.getFunctionCode(), tlgData, userId, UNNAMED);

	                IOStream s = null;
	                try {
	                    s = sendToServer(header, tlgData);
	                    
	    				// receive result& data
	    				ApiResult res = receiveFromServer(fun, s, null);
	    				return res;
	                } finally {
	                    // The socket is closed on every exit path, including a failed receive.
	                    ApiUtils.quietClose(s);
	                }
				}

				/*
				 * ::  PUT_FILE_ON_SERVER (7002) ::
				 */
				case PUT_FILE_ON_SERVER :
				{
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.send - PUT_FILE_ON_SERVER");

					int filelen = 0;
					long wfslen = 0;
					int status = 0;
					String header = null;
					byte[] buffer = new byte[BUFFER_SIZE];
					InputStream is = null;
					IOStream wfsStream = null;
					FileStream inFile = null;
					
					try {
						// The socket is opened before the record is checked, so the finally block
						// also closes it when the slot checks below throw.
						wfsStream = new SocketStream(this.getHost(), this.getPort(), connections.getSocketTimeout());

						// read dir type, local filename or input stream and server filename
						Enumeration enumerationRecordSet = fun.enumRecordSets();
						ApiRecordSet recordSet0 = (ApiRecordSet) enumerationRecordSet.nextElement();
						Enumeration enumerationRecord = recordSet0.enumRecords();
						ApiRecord rec = (ApiRecord) enumerationRecord.nextElement();
						int dostype = rec.getValue(DIRTYPE).asInt();

						ApiValue v;
						if ((v = rec.getValue(LOCALFILENAME)) != null)
							localFilename = v.asString();
						if ((v = rec.getValue(INPUT_STREAM)) != null)
							is = v.asInputStream();
						
						// A blank local file name counts as absent; exactly one source, a local
						// file or an input stream, must remain, otherwise code 114 is thrown.
						if (localFilename != null && localFilename.trim().length() == 0)
							localFilename = null;

						if (localFilename == null)
						{
							if (is == null)
								throw new ApiException(114, "none is set");
						}
						else
						{
							if (is != null)
								throw new ApiException(114, "both are set");
						}

						String serverFilename = rec.getValue(FILENAME).asString();
						if (log.isInfoEnabled())
							log.info("ApiWfsConnection.send - <<" + dostype + "," + serverFilename + "," + (localFilename == null ? is.getClass().getName() : localFilename));
						
						if (localFilename != null)
						{
							inFile = new FileStream(localFilename);
							filelen = inFile.length();
						}

			            // Builds the function, user-id and login-number fields with the same
			            // widths createHeader uses, then dostype, the server file name and a
			            // trailing tab; the ten-character length field is prepended afterwards
			            // because it depends on the body size.
			            String tmp = intFilled(fun.getFunctionCode(), 4);
			            tmp = tmp.concat(intFilled(userId, 6));
			            tmp = tmp.concat(intFilled(UNNAMED, 6));
			            tmp = tmp.concat(Integer.toString(dostype));
			            tmp = tmp.concat("\t");
			            tmp = tmp.concat(serverFilename);
			            tmp = tmp.concat("\t");
						// With a local file the length is exact: dostype 1 and name a.txt give tmp
						// of 4+6+6+8 = 24 characters, so a 1000-byte file gives 10+24+1000 = 1034;
						// with a stream the size is unknown, so the MAX_TELEGRAM_LEN ceiling is
						// sent instead.
						if (localFilename == null)
							wfslen = MAX_TELEGRAM_LEN;
						else
							wfslen = 10 + tmp.length() + filelen;
						header = intFilled(wfslen, 10);
						header = header.concat(tmp);
						if (log.isInfoEnabled())
							log.info("ApiWfsConnection.send - sending header to WFS <<" + header + ">>");
						wfsStream.writeBytes(header);
						// A single zero byte follows the header, before the body.
						wfsStream.writeByte((byte)0);

						long dataLength = 0;
						if (is == null)
						{
							// Subtracting the header length leaves the file length: in the example
							// above, 1034 - 34 = 1000 bytes still to copy.
							wfslen -= header.length();
							while (wfslen > 0)
							{
								int n = buffer.length;
								if (n > wfslen)
									n = (int)wfslen;
								// Each read asks for at most what remains; if the file yields no
								// bytes before the announced length is reached, the call fails
								// with code 1.
								if ((n = inFile.readBytes(buffer, n)) <= 0)
									throw new ApiException(1, "premature end-of-file reading \"" + localFilename +"\"");
								wfsStream.writeBytes(buffer, n);
								wfslen -= n;
							}
						}
						else
						{
							// Stream bodies go out in chunks, each preceded by its byte count in
							// five characters from intZeroFilled, and end with a zero count; 70000
							// bytes delivered in full 32768-byte reads give chunks of 32768, 32768
							// and 4464, then the zero count.
							int n;
							while ((n = is.read(buffer)) > 0)
							{
								dataLength += n;
								wfsStream.writeBytes(intZeroFilled(n, CHUNK_SIZE_SIZE));
								wfsStream.writeBytes(buffer, n);
							}
							wfsStream.writeBytes(intZeroFilled(0, CHUNK_SIZE_SIZE));
						}
						
						// Reply header: a ten-digit length, a four-digit status, then two
						// six-digit fields that are read and discarded; only status 1 counts as
						// success.
						wfslen = wfsStream.readInt(10);
						status = wfsStream.readInt(4);
						if (log.isInfoEnabled())
							log.info("ApiWfsConnection.send - Result (len=" + wfslen + ", status=" + status + ")");
						if (status != 1)
							throw new ApiServerException(status, "WFS ERROR");

						wfsStream.readInt(6);
						wfsStream.readInt(6);

						// For streamed uploads, the server's reported length less 27 must equal
						// the bytes sent; a mismatch fails the call with code 1 even though the
						// status was 1.
						if (is != null && dataLength != wfslen-10-5-6-6)
						{
							throw new ApiException(1,
									"the amount of data received by the server (" + (wfslen-10-5-6-6) + " bytes)" +
									" differs from the amount of data sent (" + dataLength + " bytes)");
						}

						return new ApiResult(true);
					}
					finally
					{
						// Closes the socket and local file on every path; inFile stays null in
						// stream mode, and the caller's input stream is not closed here.
						ApiUtils.quietClose(wfsStream);
						ApiUtils.quietClose(inFile);
					}
				}

				/*
				 * ::  DEL_FILE_ON_SERVER (7003) ::
				 */
				case DEL_FILE_ON_SERVER :
				{
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.send - DEL_FILE_FROM_SERVER");

					// The delete body comes from asTlg over the function's slots, rather than
					// being assembled by hand as in the get case.
					String tlgData = asTlg(fun);
					String header = createHeader(fun.getFunctionCode(), tlgData, userId, UNNAMED);

	                IOStream s = null;
	                try {
	                    s = sendToServer(header, tlgData);
	    				ApiResult res = receiveFromServer(fun, s, null);
	    				return res;
	                } finally {
	                    ApiUtils.quietClose(s);
	                }
				}

				/*
				 * ::  GET_LISTFILE_FROM_SERVER (7999) ::
				 */
				case GET_LISTFILE_FROM_SERVER :
				{
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.send - GET_LISTFILE_FROM_SERVER");

					Enumeration enumerationRecordSet = fun.enumRecordSets();
					ApiRecordSet recordSet0 = (ApiRecordSet) enumerationRecordSet.nextElement();
					Enumeration enumerationRecord = recordSet0.enumRecords();
					ApiRecord rec = (ApiRecord) enumerationRecord.nextElement();
					int dostype = rec.getValue(DIRTYPE).asInt();
					String serverFilename = rec.getValue(FILENAME).asString();
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.send - <<" + dostype + "," + serverFilename + ">>");

					String tlgData = Integer.toString(dostype);
					tlgData = tlgData.concat("\t");
					tlgData = tlgData.concat(serverFilename);
					// The header carries the GET_FILE_FROM_SERVER code while fun keeps 7999, so
					// receiveFromServer parses the reply in its list branch; origFunction is
					// passed on for ApiUtils.parseResult.
					String header = createHeader(GET_FILE_FROM_SERVER, tlgData, userId, UNNAMED);

	                IOStream s = null;
	                try {
	                    s = sendToServer(header, tlgData);
	    				// receive result& data
	    				ApiResult res = receiveFromServer(fun, s, origFunction);
	    				return res;
	                } finally {
	                    ApiUtils.quietClose(s);
	                }
				}

				default :
					// Any other function code is refused with code 100.
					throw new ApiException(100);
			// end switch(fun.function)
			}
		}
		catch (IOException e)
		{
			// I/O failures while opening the socket or sending are logged and rethrown with code
			// 1; failures inside receiveFromServer already arrive there wrapped with code 2.
			log.warn(e, e);
			throw new ApiException(1, e);
		}
	}

	/**
	 * Fixed type 1, which send compares with each function's connection type.
	 */
	public int getConnectionType()
	{
		if (log.isDebugEnabled())
			log.debug("ApiWfsConnection.getConnectionType - enter");

		return 1;
	}

	/**
	 * Creates the header.
	 * 
	 * @param functionCode
	 *            the function code
	 * @param tlgData
	 *            the telegrams data
	 * @param userId
	 *            the user-id
	 * @param loginNr
	 *            the login-number
	 * @return the header
	 * @throws ApiException
	 *             on exception
	 */
	protected String createHeader(int functionCode, String tlgData, int userId, int loginNr) throws ApiException
	{
		if (log.isDebugEnabled())
			log.debug("ApiWfsConnection.createHeader - enter - " + functionCode + " - " + tlgData + " - " + userId + " - " + loginNr);

		// Twenty-six blank-padded columns: length in 0-9, function code in 10-13, user id in 14-19
		// and login number in 20-25; each value is right-aligned by starting at its field's end
		// minus its digit count.
		char[] header = { ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', };

		// length: 26 header characters plus the data
		String value = "" + (26 + tlgData.length());
		// Example: a body of 1, tab, a.txt (7 chars) gives length 33 in columns 8-9; function 7001
		// fills 10-13, user 42 fills 18-19 and UNNAMED's "-1" fills 24-25.
		int i = 10 - value.length();
		for (int charIndex = 0, valLengh = value.length(); charIndex < valLengh; charIndex++)
		{
			header[i] = value.charAt(charIndex);
			i++;
		}

		// function
		value = "" + functionCode;
		i = 14 - value.length();
		for (int charIndex = 0, valLengh = value.length(); charIndex < valLengh; charIndex++)
		{
			header[i] = value.charAt(charIndex);
			i++;
		}

		// user-id
		value = "" + userId;
		// Each value must fit its width: a seven-digit user id would start at column 13 and
		// overwrite the last digit of the function code, and a length over ten digits would give a
		// negative index.
		i = 20 - value.length();
		for (int charIndex = 0, valLengh = value.length(); charIndex < valLengh; charIndex++)
		{
			header[i] = value.charAt(charIndex);
			i++;
		}

		// loginnumber
		value = "" + loginNr;
		i = 26 - value.length();
		for (int charIndex = 0, valLengh = value.length(); charIndex < valLengh; charIndex++)
		{
			header[i] = value.charAt(charIndex);
			i++;
		}

		return new String(header);
	}

	private static boolean isInsideDirectory(String directory, String fileName) throws IOException
	{
		String prefix = directory == null ? "" : directory;
		// Appending x and taking the parent yields the canonical directory itself when the name
		// ends in a separator, and the canonical parent of its last name part otherwise; a null
		// directory resolves to the canonical current directory.
		File base = new File(prefix + "x").getCanonicalFile().getParentFile();
		if (base == null)
			return false;
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as /data/wd2 from matching base /data/wd;
		// for example, base /data/wd/ with ../etc/p resolves to /data/etc/p and returns false.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		String targetPath = new File(prefix + fileName).getCanonicalPath();
		return targetPath.startsWith(basePath);
	}

	protected ApiResult receiveFromServer(ApiFunction fun, IOStream s, ApiFunction origFunction) throws ApiException,
	        ApiServerException
	{
		if (log.isDebugEnabled())
			log.debug("ApiWfsConnection.receiveFromServer - enter - " + fun.getFunctionCode() + " - " + s + " - " + origFunction);

		try
		{
			int n = 0;
			int len = 0;
			int status = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			
			switch(fun.getFunctionCode())
			{
				/*
				 * ::  GET_FILE_FROM_SERVER (7001) ::
				 */
				case GET_FILE_FROM_SERVER :
					{
						String localFilename = null;

						// Reply header as in the upload: length, status, then a six-digit and a
						// seven-digit field that are read and discarded.
						len = s.readInt(10);
						status = s.readInt(4);
						if (log.isInfoEnabled())
							log.info("ApiWfsConnection.receiveFromServer - len=" + len + " status=" + status);

						if (status != 1)
						{
							throw new ApiServerException(status, "WFS ERROR");
						}
						s.readInt(6);
						s.readInt(7);
						
						// create combined filename
						Enumeration enumerationRecordSet = fun.enumRecordSets();
						ApiRecordSet recordSet0 = (ApiRecordSet) enumerationRecordSet.nextElement();
						Enumeration enumerationRecord = recordSet0.enumRecords();
						ApiRecord rec = (ApiRecord) enumerationRecord.nextElement();
						
						ApiValue v;
						if ((v = rec.getValue(LOCALFILENAME)) != null)
							localFilename = v.asString();
						OutputStream dest = null;
						if ((v = rec.getValue(OUTPUT_STREAM)) != null)
							dest = v.asOutputStream();

						String serverFilename = rec.getValue(FILENAME).asString();

						if (localFilename != null && localFilename.trim().length() == 0)
							localFilename = null;

						// With neither a local name nor an output stream, the file goes to the
						// working directory under the server's name, but only after
						// isInsideDirectory confirms the canonical path stays below that
						// directory; giving both is code 114.
						if (localFilename == null)
						{
							if (dest == null)
							{
								String workingDirectory = connections.getWorkingDirectory();
								if (!isInsideDirectory(workingDirectory, serverFilename))
									throw new ApiException(1, "invalid file name \"" + serverFilename + "\"");
								// Built by the same concatenation that isInsideDirectory checked,
								// so the checked path and the written path agree.
								localFilename = workingDirectory + serverFilename;
							}
						}
						else
						{
							if (dest != null)
								throw new ApiException(114, "both are set");
						}

						if (dest == null)
						{
	                        File localFile = new File(localFilename);
	                        // An existing file is removed before FileStream opens it; the return
	                        // value of delete is ignored.
	                        if (localFile.exists()){
	                            localFile.delete();
	                        }
	                        // create file and write content of result stream to file
	                        FileStream fileout = null;
	                        try
	                        {
	                            fileout = new FileStream(localFilename);
						    
	                            // Copies until len counts down to zero or the socket returns no
	                            // more bytes; a read may take a full buffer, so len can end below
	                            // zero.
	                            while (len > 0 && (n = s.readBytes(buffer, BUFFER_SIZE)) > 0){
	                                // failure causes exception
	                                fileout.writeBytes(buffer, n);
	                                len -= n;
	                            }
	                        }
	                        finally
	                        {
	                        	ApiUtils.quietClose(fileout);
	                        }
						}
						else
						{
							while (len > 0 && (n = s.readBytes(buffer, BUFFER_SIZE)) > 0){
								dest.write(buffer, 0, n);
								len -= n;
							}
						}

						// The result telegram is the local file name and a tab, which parseResult
						// maps onto the LOCALFILENAME result slot registered for this code.
						String resStr = localFilename + "\t";
						// create result
						char[] stream = resStr.toCharArray();
						ApiTelegramResult telegramRes = new ApiTelegramResult(stream, 100);
						return ApiUtils.parseResult(fun, telegramRes, null, connections);
					}

				/*
				 * ::  DEL_FILE_ON_SERVER (7003) ::
				 */
				case DEL_FILE_ON_SERVER :
					// read result and close connection
					len = s.readInt(10);
					status = s.readInt(4);
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.receiveFromServer - Result (len=" + len + " status=" + status + ")");

					if (status != 1)
					{
						throw new ApiServerException(status, "WFS ERROR");
					}
					// The two six-digit trailing fields are read and discarded, as in the upload
					// reply; no payload follows.
					s.readInt(6);
					s.readInt(6);

					return new ApiResult(true);

				/*
				 * ::  GET_LISTFILE_FROM_SERVER (7999) ::
				 */
				case GET_LISTFILE_FROM_SERVER :
					// read result and close connection
					len = s.readInt(10);
					status = s.readInt(4);
					if (log.isInfoEnabled())
						log.info("ApiWfsConnection.receiveFromServer - len=" + len + " status=" + status);

					if (status != 1)
					{
						throw new ApiServerException(status, "WFS ERROR");
					}
					s.readInt(6);
					s.readInt(7);

					// Payload size is the length field less the 27 header characters just read;
					// for example, len 127 gives a 100-byte list.
					byte[] stream = new byte[len - 10 - 4 - 6 - 7];
					char[] cStream = new char[len - 10 - 4 - 6 - 7];
					// A short read is completed by further reads.
					for (int got = 0; got < stream.length; got += n)
					{
						// Each read is capped by the buffer size and by what is still missing, so
						// the copy never runs past the array.
						n = s.readBytes(buffer, Math.min(BUFFER_SIZE, stream.length - got));
						if (n <= 0)
							throw new IOException("unexpected end-of-stream");
						System.arraycopy(buffer, 0, stream, got, n);
					}
					for (int i = 0; i < stream.length; i++)
					{
						// Bytes are cast to chars one at a time, with no character decoding.
						cStream[i] = (char) stream[i];
					}

					// create result
					ApiTelegramResult telegramRes = new ApiTelegramResult(cStream, 100);
					// origFunction is passed to parseResult here, while the get branch passes
					// null.
					return ApiUtils.parseResult(fun, telegramRes, origFunction, connections);

				default :
					throw new ApiException(100);
			}
		}
		catch (IOException e)
		{
			// Any I/O failure while reading the reply, including a list payload cut short, becomes
			// code 2.
			throw new ApiException(2, e);
		}
	}
}
