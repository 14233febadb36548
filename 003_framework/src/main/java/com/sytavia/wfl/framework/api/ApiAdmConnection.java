/*
 * Sends administrative telegrams over a socket and reads their replies, as the connection type 0
 * variant of ApiConnection. createHeader builds the fixed 26-character request header.
 * sendToServer opens an EncodedCharacterStream and writes header and telegram in one go.
 * receiveFromServer reads the 14-character reply prefix, rejects any status other than 1, reads up
 * to the declared length and parses the data after the header, with readUntil supplying the
 * blocking reads for both phases.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.EncodedCharacterStream;
import com.sytavia.wfl.framework.base.IOStream;

import java.io.CharArrayWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ApiConnection implementation for administrational connections.
 * 
 */
public class ApiAdmConnection extends ApiConnection
{
    private static final Log log = LogFactory.getLog( ApiAdmConnection.class );

    public ApiAdmConnection( String host, int port, Connections connections )
    {
        super( host, port, connections );
    }

    /**
     * @see com.sytavia.wfl.framework.api.ApiConnection#getConnectionType()
     */
    public int getConnectionType()
    {
        // Must match the value from ApiFunction.getConnectionType, which ApiConnection.send checks
        // before any I/O.
        return 0;
    }

    /**
     * @see com.sytavia.wfl.framework.api.ApiConnection#createHeader(int, String, int, int)
     */
    protected String createHeader( int functionCode, String tlgData, int userId, int loginId ) throws ApiException
    {
        // Holds four right-aligned numeric fields padded with blanks: total length in columns 0-9,
        // function code in 10-13, user id in 14-19 and login id in 20-25. Each number must fit its
        // field width.
        char[] header = {
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ' };

        // The length counts the 26 header characters too, so 100 telegram characters give 126,
        // written into columns 7-9.
        String value = "" + (26 + tlgData.length());
        int i = 10 - value.length();
        for(int j=0,valLengh=value.length();  j<valLengh;  j++)
            header[i++] = value.charAt(j);

        value = "" + functionCode;
        i = 14 - value.length();
        for(int j=0,valLengh=value.length();  j<valLengh;  j++)
            header[i++] = value.charAt(j);

        value = "" + userId;
        i = 20 - value.length();
        for(int j=0,valLengh=value.length();  j<valLengh;  j++)
            header[i++] = value.charAt(j);

        value = "" + loginId;
        i = 26 - value.length();
        for( int j = 0, valLengh = value.length(); j < valLengh; j++ )
            header[i++] = value.charAt( j );

        return new String(header);
    }

    /**
     * @see com.sytavia.wfl.framework.api.ApiConnection#sendToServer(String,String)
     */
    protected IOStream sendToServer(String header, String data) throws IOException
    {
        String str = header + data;
        IOStream s = null;
        boolean success = false;
        try
        {
            // On success the stream is returned open and ApiConnection.send closes it later; on
            // any exception it is closed here before the exception propagates.
            s = new EncodedCharacterStream( host, port, connections.getCodePage(), connections.getSocketTimeout() );
            s.writeBytes(str);
            success = true;
        }
        finally
        {
            if( !success )
                ApiUtils.quietClose( s );
        }
        return s;
    }

    /**
     * @see com.sytavia.wfl.framework.api.ApiConnection#receiveFromServer(ApiFunction,IOStream,ApiFunction)
     */
    protected ApiResult receiveFromServer(ApiFunction fun, IOStream s, ApiFunction dummy)
                                                    throws ApiException, ApiServerException
    {
        try
        {
            int nob = 0;
            int len = 0;
            int status = 0;
            // Sized by maxTransfer from the parent class, and replaced by a larger array below
            // when the declared reply length exceeds it.
            char[] serverResult = new char[maxTransfer];

            // Reading continues until the reply header is in; the rest of the reply is read below
            // once its length is known.
            nob = readUntil(s, serverResult, 0, 14);
            if( log.isDebugEnabled() )
            {
              StringBuffer _s = new StringBuffer().append("\nApiApiConnection.receiveFromServer <")
                                                  .append(fun.getFunctionCode())
                                                  .append("> readBytes <").append(nob).append(">\n");
              ApiUtils.dumpTelegram(serverResult,nob, _s);
              _s.append("\n@END - <").append(fun.getFunctionCode()).append(">\n");
              log.debug(_s.toString());
            }

            // Columns 0-9 hold the total reply length including the 26-character header, and
            // columns 10-13 hold the status; a non-numeric field throws NumberFormatException,
            // which is not caught here.
            String str = new String(serverResult,0,10);
            len = Integer.parseInt(str.trim());

            str = new String(serverResult,10,4);
            status = Integer.parseInt(str.trim());

            if( log.isInfoEnabled() )
              log.info( "ApiAdmConnection.receiveFromServer - Result (len="+len+" status="+status+")" );

            if (status != 1)
            {
                throw new ApiServerException( status, "ADM ERROR" );
            }

            // A declared length of exactly 26 is a header with no data, which the caller receives
            // as null.
            if (len == 26)
            {
              if( log.isDebugEnabled() )
                log.debug("ApiApiConnection.receiveFromServer - no result from server for function-code="+fun.getFunctionCode());
              return null;
            }

            // A short read is completed by further reads; the buffer grows when the reply exceeds
            // maxTransfer.
            if (nob < len)
            {
                if (len > serverResult.length)
                {
                    char[] grown = new char[len];
                    System.arraycopy(serverResult, 0, grown, 0, nob);
                    serverResult = grown;
                }
                nob = readUntil(s, serverResult, nob, len);
            }

            // Only the characters up to the declared length are copied, so anything read beyond it
            // is ignored.
            CharArrayWriter cWriter = new CharArrayWriter( len - 26);

            // data after the header
            cWriter.write(serverResult, 26, len - 26);

            ApiTelegramResult atr = null;
            atr = new ApiTelegramResult(cWriter);

           return ApiUtils.parseResult(fun, atr, null, connections);
        }
        catch (IOException e)
        {
            // Read failures, including a stream end detected by readUntil, surface as ApiException
            // code 1.
            throw new ApiException(1, e);
        }
    }

    /**
     * Reads into buf from offset nob until at least min characters are present, offering all
     * remaining buffer space on each call, and returns the new count, which may exceed min. A read
     * returning zero or less throws IOException instead of looping. Example: once 14 of 300
     * declared characters are in, reads continue from index 14 until the count reaches 300 or
     * more.
     */
    private static int readUntil( IOStream s, char[] buf, int nob, int min ) throws IOException
    {
        while( nob < min )
        {
            int n = ((EncodedCharacterStream)s).readChars( buf, nob, buf.length - nob );
            if( n <= 0 )
                throw new IOException( "@@@ERROR - nob: " + nob + "; len: " + min );
            nob += n;
        }
        return nob;
    }
}
