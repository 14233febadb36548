package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.DateException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.TimeException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * The <code>ApiValue</code> combines one id and one value.
 * A {@link DateTime}, an int, a boolean, a string, a file
 * or a stream value can be set.
 * </p>
 */
public class ApiValue {
	
  private static final Log log = LogFactory.getLog(ApiValue.class);

	/**
	 * Datatype of part value: 0 none, 1 STRING, 2 DATETIME, 3 INTEGER, 4 FILE,
	 * 5 INPUTSTREAM, 6 OUTPUTSTREAM
	 */
	private int datatype = 0;

	/**
	 * integer part value
	 */
	private int ival = Integer.MIN_VALUE;

	/**
	 * string part value
	 */
	private String sval = null;

	/**
	 * DateTime part value
	 */
	private DateTime dtval = null;

	/**
	 * file part value
	 */
	private File fval = null;

  /**
   * InputStream value of a part
   */
  private InputStream isValue;
  
  /**
   * OutputStream value of a part
   */
  private OutputStream osValue;

	/**
	 * unique identifier
	 */
	private int id = 0;

	/**
	 * telegramResult contains a reference to the TelegramResult-object; 
	 * if it is not set to null and no value is cached yet, the value of
	 * the slot is read out of the telegram
	 */
	private ApiTelegramResult telegramResult = null;
	
	/**
	 * startPosition specifies the position of first characters of the
	 * slot within value of the telegram
	 */
	private int startPosition = Integer.MIN_VALUE;
	
	/**
	 * charsToRead specifies the number of characters to be read from
	 * the telegram to have the value of the slot
	 */
	private int charsToRead = Integer.MIN_VALUE;


	/**
	 * constructor FILE value
	 */
	public ApiValue(int id, final File value) {
		this.id = id;
		datatype = 4;
		fval = value;
	}

	/**
	 * constructor STRING value
	 */
	public ApiValue(int id, final String value) {
		this.id = id;
		datatype = 1;
		sval = value;
	}


	/**
	 * constructor INTEGER value
	 */
	public ApiValue(int id, final int value) {
		this.id = id;
		datatype = 3;
		ival = value;
	}

	/**
	 * Constructor DATETIME value
	 */
	public ApiValue(int id, final DateTime value) {
		this.id = id;
		datatype = 2;
		dtval = value;
	}
	
  /**
   * constructor InputStream value
   */
  public ApiValue(int id, InputStream isValue) {
    this.id = id;
    datatype = 5;
    this.isValue = isValue;
  }
  
  /**
   * constructor OutputStream value
   */
  public ApiValue(int id, OutputStream osValue) {
    this.id = id;
    datatype = 6;
    this.osValue = osValue;
  }

	/**
	 * <p>Constructor to create an ApiValue based on telegram-result.</p>
	 * 
	 * @param typeOfValue -- one of the datatypes 1 to 6
	 * @param telegramResult
	 * @param startPosition
	 * @param numberOfChars
	 */
	public ApiValue(int id, int typeOfValue, ApiTelegramResult telegramResult, int startPosition, int numberOfChars){
		// typeOfValue is stored without any check. Reads with the as-methods then fetch text from
		// the telegram at startPosition, reading numberOfChars characters, and cache it where the
		// type allows.
		this.id = id;
		datatype = typeOfValue;
		this.telegramResult = telegramResult;
		this.startPosition = startPosition;
		this.charsToRead = numberOfChars;
	}
	/**
	 * @return if value is set
	 */
	public boolean isEmpty() {
		if (datatype == 0) {
			return true;
		} else {
			switch (datatype) {
				case 1 :
					return (sval == null);

				case 2 :
					return (dtval == null);

				case 3 :
					// Integer.MIN_VALUE marks an unset integer, so a value of exactly
					// Integer.MIN_VALUE reads as empty and cannot be told apart from no value.
					// Telegram-backed slots with no cached value also count as empty here.
					return (ival == Integer.MIN_VALUE);

				case 4 :
					return (fval == null);

				default :
					// Stream slots (5 and 6) always count as empty, whatever stream they hold.
					return true;
			}
		}
	}

	/**
	 * @return file part value
	 */
	public File asFile() throws ApiException {
		if (datatype == 4) {
			if(fval != null){
				return fval;
			} else {
				// do the following only if telegramResult was set
				String val = null;
				if(telegramResult != null){
					val = telegramResult.getSlotDirect(startPosition, charsToRead);
				}
				// Blank telegram text (empty or a single space) gives null rather than a File with
				// an empty name. Nothing is cached then, so the next call reads the telegram
				// again.
				if(val == null || val.equals("") || val.equals(" ")){
					// do not create a file with no name
					return null;
				} else {
					File aFile = new File(val);
					fval = aFile;
					return fval;					
				}
			}
		} else {
			throw new ApiException(106);
		}
	}

	/**
	 * @return integer part value
	 */
	public int asInt() throws ApiException {
		if (datatype == 3) {
			// A cached value is returned at once. Otherwise the slot is read from the telegram,
			// which assumes telegramResult is set and the text is a plain integer; blank or padded
			// text throws NumberFormatException, not ApiException.
			if(ival != Integer.MIN_VALUE){
				return ival;
			}
			// read the value of the slot out of the telegram
			String val = telegramResult.getSlotDirect(startPosition, charsToRead);
			// The parsed value is cached, so later calls do not read the telegram again.
			ival = Integer.parseInt(val);
			return ival;
		} else {
			throw new ApiException(106);
		}
	}

	/**
	 * @return boolean part value TRUE if integer value is > 0
	 */
	public boolean asBoolean() throws ApiException {
		// Only values above zero count as true, so zero and negative numbers read as false. This
		// inherits every exception asInt can throw.
		int val = asInt();
		return (val > 0);
	}

	/**
	 * @return DateTime part value
	 */
	public DateTime asDateTime() throws ApiException {
		if (datatype == 2) {
			if(dtval != null){
				return dtval;
			}
			// do the following only if telegramResult was set
			if(telegramResult != null){
				String val = telegramResult.getSlotDirect(startPosition, charsToRead);
				// evaluate the timestamp 
				try {
					// A parse failure is logged and null is returned. dtval stays null, so every
					// later call tries the parse again.
					dtval = new DateTime(val);
				} catch (Exception ex) {
				  log.error(ex, ex);
				  return null;
				}
			}
			// Returns null when there is neither a cached value nor a telegram.
			return dtval;
		} else {
			throw new ApiException(106);
		}
	}

	/**
	 * @return string part value
	 */
	public String asString() throws ApiException {
		switch (datatype) {
			case 1 : {
				if(sval != null || telegramResult != null){
					if(sval != null){
						return sval;					
					}
					// the value must be read out of the telegram
					String val = telegramResult.getSlotDirect(startPosition, charsToRead);
					// evaluate the special characters
					int index = -1;
					String firstVal;
					String secondVal;
					// Each "\%n" (backslash, percent, n) in the telegram text becomes a newline;
					// three characters are dropped, so "a\%nb" yields "a", newline, "b". The "\%r"
					// loop below runs afterwards and does the same for carriage returns. The
					// decoded text is not cached.
					while((index = val.indexOf("\\%n")) != -1){
						firstVal = val.substring(0, index);
						secondVal = val.substring(index+3);
						val = firstVal + "\n" + secondVal;
					}
					while((index = val.indexOf("\\%r")) != -1){
						firstVal = val.substring(0, index);
						secondVal = val.substring(index+3);
						val = firstVal + "\r" + secondVal;
					}
					return val;
				}
				return "";
			}

			case 2 : {
				if (dtval != null || telegramResult != null){
					if(dtval != null){
						return dtval.asString();
					}
					// the value must be read out of the telegram
					String val = telegramResult.getSlotDirect(startPosition, charsToRead);
					// A single space from the telegram stands for no value and is returned as "".
					// The raw text is returned as is, without checking that it parses as a
					// DateTime.
					if(val == null || val.equals(" ")){
						val = "";
					}
					return val;
				}
				return "";
			}
      
			case 4 : {
  			if(fval != null || telegramResult != null){
  				if(fval != null){
  					return fval.getPath();
  				}
  				// the value must be read out of the telegram
  				String val = telegramResult.getSlotDirect(startPosition, charsToRead);
  				if(val == null || val.equals(" ")){
  					val = "";
  				}
  				return val;
  			}
  			return "";
      }
			case 5 : {
			  // A stream has no text form, so the simple class name of the stream is returned
			  // instead.
			  return isValue == null ? "" : isValue.getClass().getSimpleName();
			}
			case 3 : {
				if (ival != Integer.MIN_VALUE || telegramResult != null){
					if(ival != Integer.MIN_VALUE){
						return Integer.toString(ival);
					}
					// the value must be read out of the telegram
					String val = telegramResult.getSlotDirect(startPosition, charsToRead);
					// A blank integer slot reads as "0", which matches the "0" returned when
					// nothing is set.
					if(val == null || val.equals("") || val.equals(" ")){
						val = "0";
					}
					return val;
				}
				return "0";
			}

			case 6 : {
        return osValue == null ? "" : osValue.getClass().getSimpleName();
      }
			
			default :
				throw new ApiException(106);
		}
	}

  /**
   * @return input stream part value
   */
  public InputStream asInputStream() {
    return isValue;
  }

  /**
   * @return output stream part value
   */
  public OutputStream asOutputStream() {
    return osValue;
  }

	/**
	 * set value
	 * @throws ApiException
	 */
	public void setValue(final File val) throws ApiException {
		if (datatype == 4) {
			fval = val;
		} else {
			throw new ApiException(106);
		}
	}

	/**
	 * set value
	 * @throws ApiException
	 */
	public void setValue(final int val) throws ApiException {
		if (datatype == 3) {
			ival = val;
		} else {
			throw new ApiException(106);
		}
	}

	/**
	 * set value
	 * @throws ApiException
	 */
	public void setValue(final DateTime val) throws ApiException {
		if (datatype == 2) {
			dtval = val;
		} else {
			throw new ApiException(106);
		}
	}

  /**
   * set value
   * @throws ApiException
   */
  public void setValue(final InputStream val) throws ApiException {
    if (datatype == 5) {
      isValue = val;
    } else {
      throw new ApiException(106);
    }
  }
  
  /**
   * set value
   * @throws ApiException
   */
  public void setValue(final OutputStream val) throws ApiException {
    if (datatype == 6) {
      osValue = val;
    } else {
      throw new ApiException(106);
    }
  }

	/**
	 * set value
	 * @throws ApiException
	 */
	public void setValue(final String val) throws ApiException {
		// The string is converted into the slot's own type. Conversion failures are turned into
		// ApiException 106, the same code used for a type mismatch.
		try {
			switch (datatype) {
				case 1 :
					sval = val;
					break;
				case 2 :
					try {
						dtval = new DateTime(val);
					}
					catch (DateException e) {
						throw new ApiException(106);
					} catch (TimeException e) {
						throw new ApiException(106);
					}
					break;
				case 3 :
					// Surrounding whitespace is trimmed before parsing, so " 42 " sets 42. A null
					// val throws NullPointerException here, and that is not caught.
					ival = Integer.parseInt(val.trim());
					break;
				case 4 :
					fval = new File(val);
					break;
				default :
					throw new ApiException(106);
			}
		}
		catch (StringIndexOutOfBoundsException e) {
			throw new ApiException(106);
		}
		catch (NumberFormatException e) {
			throw new ApiException(106);
		}
	}

	/**
	 * get id
	 */
	public int getId() {
		return id;
	}

	/**
	 * get part type
	 */
	public int getType() {
		return datatype;
	}

	/**
	 * create slot with value from text
	 */
	public static ApiValue create(final int id, final String value, final int type) throws ApiException {
		// A null or whitespace-only value counts as empty. Empty text gives a null DateTime or
		// File, but for an integer slot it is rejected with code 104.
		boolean empty = (value == null || value.trim().length() == 0);
		switch (type) {
			case 1:
				// A string slot keeps the text exactly as given, including null or blank text.
				return new ApiValue(id, value);
			case 2:
				try {
					return new ApiValue(id, empty ? null : new DateTime(value));
				} catch (TimeException e) {
					final String msg = "invalid timestamp \"" + value + "\"; the slot with id=" + id
							+ " expects values of the format " + DateTime.TIMESTAMP_FORMAT;
          throw new ApiException(105, msg);
				} catch (DateException e) {
          final String msg = "invalid timestamp \"" + value + "\"; the slot with id=" + id
              + " expects values of the format " + DateTime.TIMESTAMP_FORMAT;
          throw new ApiException(105, msg);
				}
			case 3:
				if(empty){
					final String msg = "numeric slots expect always a value (the value of the slot with id=" + id + " is \"" + value +"\" (empty))";
          throw new ApiException(104, msg);
				}
				try {
					return new ApiValue(id, Integer.parseInt(value.trim()));
				} catch (NumberFormatException ex){
					final String msg = "invalid number \"" + value + "\"; the slot with id=" + id + " expects numeric values";
          throw new ApiException(105, msg);
				}
			case 4:
				return new ApiValue(id, empty ? null : new File(value));

			default:
				// An unknown type throws IllegalArgumentException instead of ApiException. Stream
				// types 5 and 6 are not accepted here.
				throw new IllegalArgumentException("invalid slot-type "+type);
		}
	}
}
