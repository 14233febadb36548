/*
 * Runs ordinary API functions over a socket, as the connection type 2 variant of ApiConnection.
 * The request header has the same 26-character layout as the administrative one, but sendToServer
 * rewrites its length field in bytes when the code page is UTF-8. receiveFromServer reads a first
 * block, checks length and status, and records the status on the function. It then fetches a list
 * file, returns the raw telegram for a fixed set of function codes, or parses the telegram through
 * ApiUtils.parseResult.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.EncodedCharacterStream;
import com.sytavia.wfl.framework.base.IOStream;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ApiConnection implementation for executing "normal" api functions.
 * Concrete implementation of the sbapi connection.
 * 
 */
public class ApiApiConnection extends ApiConnection
{
  private static final Log log = LogFactory.getLog(ApiApiConnection.class);

  public ApiApiConnection( String host, int port, Connections connections )
  {
      super( host, port, connections );
  }

  /**
   * @see com.sytavia.wfl.framework.api.ApiConnection#getConnectionType()
   */
  public int getConnectionType()
  {
      // Compared in ApiConnection.send against the function's own connection type.
      return 2;
  }

  /**
   * @see com.sytavia.wfl.framework.api.ApiConnection#createHeader(int, String, int, int)
   */
  protected String createHeader( int functionCode, String tlgData, int userId, int loginId ) throws ApiException
  {
    // Holds the length (26 plus telegram characters) in columns 0-9, function code in 10-13, user
    // id in 14-19 and login id in 20-25, all right-aligned with blank padding. For UTF-8 the
    // length is recomputed in sendToServer.
    char[] header = {
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ' };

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
      EncodedCharacterStream encodedCharacterStream = null;
      boolean success = false;
      try
      {
          String codePage = connections.getCodePage();
          encodedCharacterStream = new EncodedCharacterStream(host, port, codePage, connections.getSocketTimeout());

          if( "UTF-8".equals( codePage ))
          {
              // the length in the header has to be the byte length of the encoded data
              ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
              OutputStreamWriter outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream, codePage);
              outputStreamWriter.write( data );
              outputStreamWriter.close();

              int newLength = byteArrayOutputStream.size();
              char[] headerArray = header.toCharArray();

              // One character such as é encodes to two bytes, so the field becomes 28 instead of
              // the 27 that createHeader wrote. Columns left of the new number are reset to blanks
              // so that no digit of the old value remains.
              String value = "" + (26 + newLength);
              int valLength = value.length();
              int i = 10 - valLength;
              for( int j = 0; j < i; j++ )
              {
                  headerArray[ j ] = ' ';
              }

              for( int j = 0; j < valLength; j++ )
              {
                  headerArray[ i++ ] = value.charAt(j);
              }

              OutputStream os = encodedCharacterStream.getOutputStream();

              // The header contains only digits and blanks and is written as Cp1252 bytes. The
              // already encoded data bytes follow directly on the socket stream instead of going
              // through writeBytes.
              byte[] h = new String(headerArray).getBytes("Cp1252");
              os.write(h);
              os.write(byteArrayOutputStream.toByteArray());
              os.flush();
          }
          else
          {
              // Other code pages send header and data together through writeBytes, so the
              // character-based length from createHeader is kept.
              String str = header + data;
              encodedCharacterStream.writeBytes( str );
          }

          success = true;
      }
      finally
      {
          if( !success )
              ApiUtils.quietClose( encodedCharacterStream );
      }
      // Returned open for receiveFromServer; ApiConnection.send closes it afterwards.
      return encodedCharacterStream;
  }

  /**
   * @see com.sytavia.wfl.framework.api.ApiConnection#receiveFromServer(ApiFunction,IOStream,ApiFunction)
   */
  protected ApiResult receiveFromServer(ApiFunction fun, IOStream stream, ApiFunction dummy)
                                        throws ApiException, ApiServerException
  {
    EncodedCharacterStream s = (EncodedCharacterStream)stream;
    try
    {
        int len = 0;
        int status = 0;
        char[] serverResult = new char[maxTransfer];
        // read first telegram block
        int numberOfBytesRead = s.readChars( serverResult, 0, maxTransfer );

        if( log.isDebugEnabled() )
        {
            StringBuffer _s = new StringBuffer().append("\nApiApiConnection.receiveFromServer <")
                                                        .append(fun.getFunctionCode())
                                                        .append("> readBytes <").append(numberOfBytesRead).append(">");
            ApiUtils.dumpTelegram(serverResult,numberOfBytesRead, _s);
            _s.append("\n@END <").append(fun.getFunctionCode()).append(">\n");
            log.debug(_s.toString());
        }

        // Fewer than 14 characters means the length and status fields are incomplete, so parsing
        // is not attempted.
        if(numberOfBytesRead < 14)
          throw new ApiException(1, "unexpected end of stream (broken telegram-header)");

        String str = new String(serverResult,0,10);
        len = Integer.parseInt(str.trim());
        // The declared total length is passed to the stream as its input limit before any further
        // read.
        s.setInputLimit(len);

        str = new String(serverResult,10,4);
        status = Integer.parseInt(str.trim());

        if( log.isInfoEnabled() )
          log.info( "ApiApiConnection.receiveFromServer: Result (len="+len+" status="+status+")" );

        // The status is stored on the function before any check, so callers can inspect it even
        // when null is returned or an exception follows.
        fun.setServerExecutionCode(status);

        // Status 2 returns null only when the function definition asks to ignore not-found;
        // otherwise it throws ApiServerException like any other rejected status.
        if (status == 2)
        {
          if (fun.getFunctionDefinition().isIgnoreNotFound())
            return null;
          throw new ApiServerException(status);
        }

        // Status 1 and the four listed codes go on to result handling; every other value throws.
        if (status != 1 &&
            status != 1175 &&
            status != 1176 &&
            status != 1400 &&
            status != 1401)
            throw new ApiServerException( status );

        if (len == 26)
        {
          // No result from server - therefore return null
          if( log.isDebugEnabled() )
            log.debug("ApiApiConnection.receiveFromServer - no result from server for function-code <"+fun.getFunctionCode()+">");
          return null;
        }

        // A list-file result carries a 12-character file name right after the header. The rows are
        // then fetched through Connections.getListFileResult, with 0 as the third argument,
        // instead of being read from this telegram.
        if( fun.getFunctionDefinition().isResultAFile() )
        {
            if( log.isInfoEnabled() )
                log.info( "ApiApiConnection.receiveFromServer: Result is a listfile!" );

            String filename;

            // possibly there is no filename
            try
            {
                filename = new String( serverResult, 26, 12 ).trim();

                if( log.isInfoEnabled() )
                    log.info( "ApiApiConnection.receiveFromServer: listfile=" + filename );
            }
            catch ( StringIndexOutOfBoundsException e )
            {
                if( log.isInfoEnabled() )
                    log.info( "ApiApiConnection.receiveFromServer: The server did NOT return a filename!" );

                // If the name slice is out of range, the caller gets an ApiResult with an empty
                // record set list instead of an error.
                List recordSets = new ArrayList();
                ApiResult resFromFile = new ApiResult( recordSets );
                return resFromFile;
            }

            ApiResult resFromListFile = null;
            resFromListFile = connections.getListFileResult( fun, filename, 0 );
            return resFromListFile;
        }
        // The first block's data after the 26 header characters is copied. Then each later
        // readChars result is appended until a read returns -1.
        CharArrayWriter cWriter = new CharArrayWriter( len-26);

        // data from first telegram
        cWriter.write(serverResult, 26, numberOfBytesRead-26);

        //read till no more data are available
        /** @todo behavior when result from server is too big! idea: use parseInputStream - memory problem - trace not possible*/
        while ((numberOfBytesRead=s.readChars(serverResult, 0,maxTransfer))>-1)
        {
            if(log.isDebugEnabled())
            {
                StringBuffer _s = new StringBuffer().append("\nApiApiConnection.receiveFromServer <")
                                                            .append(fun.getFunctionCode())
                                                            .append("> readBytes <").append(numberOfBytesRead).append(">");
                ApiUtils.dumpTelegram(serverResult,numberOfBytesRead, _s);
                _s.append("\nEND <").append(fun.getFunctionCode()).append(">\n");
                log.debug(_s.toString());
            }
            cWriter.write(serverResult, 0, numberOfBytesRead);
        }

        ApiTelegramResult atr = null;
        atr = new ApiTelegramResult(cWriter);

        // results of these functions are passed on without parsing
        if (fun.getFunctionCode()== 1550 ||
            fun.getFunctionCode()== 473 ||
            fun.getFunctionCode()== 1500 ||
            fun.getFunctionCode()== 320 ||
            fun.getFunctionCode()== 414 ||
            fun.getFunctionCode()== 1556 ||
            fun.getFunctionCode()== 1502 ||
            fun.getFunctionCode() == 839 ||
            ((fun.getFunctionCode() == 843) && fun.getFunctionIsCacheCall())
            )
        {
            // For the listed function codes, and for 843 only on a cache call, the telegram is
            // wrapped unparsed with the flag true. Every other function is parsed below and also
            // keeps the raw telegram attached.
            ApiResult res = new ApiResult(atr,true);
            return res;
        }

        ApiResult res = ApiUtils.parseResult(fun, atr,null, connections);
        res.setApiTelegramResult(atr);
        return res;
    }
    catch (IOException e)
    {
        // Read failures are logged and become ApiException code 1. Because this method does not
        // let IOException out, the code 2 in ApiConnection.send comes only from sendToServer for
        // this class.
        if (log.isErrorEnabled())
          log.error("ApiApiConnection.receiveFromServer", e);
        throw new ApiException(1, e);
    }
  }
}
