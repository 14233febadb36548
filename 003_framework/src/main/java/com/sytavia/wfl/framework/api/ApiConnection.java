/*
 * Holds the host, port and shared Connections for one socket endpoint and drives a request. send
 * checks the function's connection type, and asTlg serialises its record sets into a telegram
 * string. The subclass then adds a header with createHeader, opens and writes the stream in
 * sendToServer and reads the reply in receiveFromServer. send closes the stream in its finally
 * block whether the call succeeds or not, so subclasses return it open. equals and toString use
 * only connection type, host and port.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.IOStream;
import com.sytavia.wfl.framework.base.SrvTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract parent of ApiAdmConnection and ApiApiConnection. This is the java representation
 * of a direct socket connection to the (@enterprise +) server.
 * 
 */
public abstract class ApiConnection implements Cloneable
{
    private static final Log log = LogFactory.getLog( ApiConnection.class );

    protected String host = null;
    protected int port = 0;
    /**
     * Initial size, in characters, of the read buffer used by the subclasses' receiveFromServer.
     */
    protected int maxTransfer = 32768;
    protected Connections connections; // host connections

    // note: all derived connection classes are cloneable
    protected ApiConnection( String host, int port, Connections connections )
    {
        this.port = port;
        this.host = host;
        this.connections = connections;
    }

    /**
     * Shallow copy: the clone shares the same Connections object and has the same host and port,
     * so it compares equal to this one.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch( CloneNotSupportedException e )
        {
            throw new RuntimeException( e ); // shouldn't occur
        }
    }

    public abstract int getConnectionType();

    protected abstract String createHeader( int functionCode, String tlgData, int userId, int loginId ) throws ApiException;

    protected abstract ApiResult receiveFromServer( ApiFunction fun, IOStream s, ApiFunction dummy )
                                                    throws ApiException, ApiServerException;

    /**
     * The login id passed from here is always -1. A connection type mismatch throws ApiException
     * 100 before any socket is opened. An IOException from the exchange becomes ApiException 2,
     * and a null reply from receiveFromServer is returned as is.
     */
    public ApiResult send( ApiFunction fun, int userId, ApiFunction dummy) throws ApiException, ApiServerException
    {
        // Set only when info logging is on, which is also the only case in which the elapsed time
        // is logged.
        long startTime = 0;
        if( log.isInfoEnabled() )
        {
            log.info( "ApiConnection.send <" + fun.getFunctionCode() + "> <" + userId + ">" );
            startTime = System.currentTimeMillis();
        }
        if( fun.getConnectionType() != getConnectionType() )
            throw new ApiException( 100 );

        String tlgdata = null;

        tlgdata = asTlg(fun); // process the recordset[s];

        String header = createHeader( fun.getFunctionCode(), tlgdata, userId, -1 );

        boolean success = false;
        IOStream s = null;
        try
        {
            s = sendToServer( header, tlgdata );
            ApiResult r = receiveFromServer( fun, s,null);
            success = true;
            return r;
        }
        catch( IOException e )
        {
            throw new ApiException( 2, e );
        }
        finally
        {
            if(success)
            {
                if(log.isInfoEnabled())
                    log.info("Time for ApiCall <"+fun.getFunctionCode()+"> = <"+( System.currentTimeMillis() - startTime )+">");
            }
            ApiUtils.quietClose(s);
        }
    }

    /**
     * Right-aligns the decimal digits of val in count characters filled with c; for example,
     * intFilled(42, 5, '0') gives 00042. If val has more digits than count, the start index is
     * negative and the call throws.
     */
    protected String intFilled( long val, int count, char c )
    {
        char[] tmp = new char[count];
        Arrays.fill( tmp, c );
        String strval = String.valueOf( val );
        int len = strval.length();
        for(int i=0;  i<len;  i++)
          tmp[count-len+i] = strval.charAt(i);
        return String.valueOf( tmp );
    }

    /**
     * Fill a number with whitespace.
     */
    protected String intFilled( int val, int count )
    {
        return intFilled( val, count, ' ' );
    }

    /**
     * Fill a number with whitespace.
     */
    protected String intFilled( long val, int count )
    {
        return intFilled( val, count, ' ');
    }

    /**
     * Fill a number with zeroes.
     */
    protected String intZeroFilled( int val, int count )
    {
        return intFilled( val, count, '0' );
    }

    /**
     * Fill a number with zeroes.
     */
    protected String intZeroFilled( long val, int count )
    {
        return intFilled( val, count, '0' );
    }

    protected abstract IOStream sendToServer( String header, String data ) throws IOException;

    protected void setPort( int port )
    {
      if(log.isDebugEnabled())
        log.debug("ApiConnection.setPort - enter - " + port);
        this.port = port;
    }

    protected void setHost( String host)
    {
      if(log.isDebugEnabled())
        log.debug("ApiConnection.setHost - enter - " + host);
        this.host = host;
    }

    protected int getPort()
    {
        return port;
    }

    protected String getHost()
    {
        return host;
    }

    /**
     * Processing the recordset[s]; only regarding Strings and InputStreams
     */
    protected String asTlg( ApiFunction fun ) throws ApiException, ApiServerException
    {
      // Values are matched to the block's slots by position, so a record must not hold more values
      // than its block has slots. A null value writes nothing, not even a delimiter: for values a,
      // null, c in one record whose slots use '|', the output is a|c.
      StringBuffer tlg = new StringBuffer();
      ApiRecordSet rs;
      ApiRecord r;

      for(Enumeration enumRs = fun.enumRecordSets(); enumRs.hasMoreElements();)
      {
        rs = (ApiRecordSet) enumRs.nextElement();
        Enumeration enumR = rs.enumRecords();
        ApiBlock block = rs.getBlock();

        while( enumR.hasMoreElements() )
        {
            r = (ApiRecord) enumR.nextElement();
            ApiValue[] enumV = r.getValues();

            int enumVLenght = enumV.length;

            Enumeration enumS = block.enumSlots();
            // The slot enumeration advances once per value, null ones included, so each value
            // stays paired with the slot at its index.
            for(int i=0;  i<enumV.length;  i++)
            {
                ApiValue val = enumV[i];
                ApiSlot slot = (ApiSlot) enumS.nextElement();

                if(val != null)
                {
                    // InputStream
                    if(slot.getType() == 4)
                    {
                        // A slot of type 4 is uploaded through Connections.putFile, and the
                        // telegram gets the text putFile returns instead of the content. A stream
                        // value is uploaded as a stream; without one, a non-empty string value is
                        // uploaded, and an empty string adds nothing.
                        InputStream is = val.asInputStream();
                        if(is == null)
                        {
                            if(!val.asString().equals(""))
                                tlg.append(connections.putFile(fun.getFunctionDefinition().getApiSystem(), val.asString(), 0));
                        }
                        else
                            tlg.append(connections.putFile(fun.getFunctionDefinition().getApiSystem(), is, 0));
                    }
                    else
                      tlg.append(val.asString());

                    // A delimiter is written only if a later value is set or more records follow,
                    // so the last set value of the last record has none.
                    if( ( i+1 < enumVLenght && hasLaterValue( enumV, i ) ) || enumR.hasMoreElements() )
                        tlg.append( slot.getDelimiter() );
                }
            }
        }
        // Record sets are separated by the block delimiter of the set just written; none follows
        // the last set.
        if( enumRs.hasMoreElements() )
            tlg.append(block.getDelimiter());
      }
      return tlg.toString();
    }

    /**
     * True if any value after index is non-null; this decides whether the current value needs a
     * trailing slot delimiter.
     */
    private static boolean hasLaterValue( ApiValue[] values, int index )
    {
        for(int j=index+1;  j<values.length;  j++)
            if(values[j] != null)
                return true;
        return false;
    }

  /**
   * Two connections are equal when connection type, host and port match; the Connections reference
   * is not compared.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ApiConnection))
      return false;
    ApiConnection c = (ApiConnection)obj;
    return (getConnectionType() == c.getConnectionType()) &&
           (CwfUtils.equals(host, c.host)) && (port == c.port);
  }

  public String toString()
  {
    // Shows the type name from SrvTypes followed by host and port in brackets.
    return SrvTypes.toString(getConnectionType()) + "[" + host + ":" + port + "]";
  }
}
