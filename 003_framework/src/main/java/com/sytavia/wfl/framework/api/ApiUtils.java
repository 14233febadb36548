/*
 * Static helpers that read integer system properties with a fallback and an optional range, close
 * a stream while only logging errors, turn a telegram into an ApiResult, and render telegram text
 * with control characters made visible. parseResult drives ApiTelegramResult sequentially: for
 * each receive block of the function definition it reads records slot by slot with
 * calculateNextSlot, stores each value as an offset and length into the telegram, and calls
 * newBlock after every record. createApiResult wraps a telegram body and runs that parse.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.IOStream;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApiUtils {
	private final static Log log = LogFactory.getLog(ApiUtils.class);

	/**
	 * Clamps to min..max and logs the original value; a missing or non-numeric property yields
	 * defaultValue, which is clamped too. Example: min 1, max 10 and value 25 give 10.
	 */
	static int getNumericSystemProperty(String propertyName, int defaultValue, int min, int max) {
		int n = getNumericSystemProperty(propertyName, defaultValue);
		if (n < min || n > max) {
			int v = n;
			if (n < min)
				n = min;
			else if (n > max)
				n = max;
			log.error("The value " + '"' + v + '"' + "of the system-property " + propertyName + " is out of the range " + min + '-' + max + "; defaulting to " + n);
		}
		return n;
	}

	static int getNumericSystemProperty(String propertyName, int defaultValue) {
		String s = System.getProperty(propertyName);
		if (s != null) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				log.error("The value " + '"' + s + '"' + " of the system-property " + propertyName + " isn't numeric; defaulting to " + defaultValue);
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * Any Throwable from close is logged as a warning and not rethrown.
	 */
	static void quietClose(IOStream ioStream) {
		if (ioStream != null) {
			try {
				ioStream.close();
			} catch (Throwable t) {
				log.warn(t, t);
			}
		}
	}

	static ApiResult parseResult(ApiFunction fun, ApiTelegramResult telegramRes, ApiFunction origFunction, Connections conn) throws ApiException, ApiServerException {
		ApiDefinition def = null;

		// For function code 7999 the receive layout comes from origFunction instead of fun.
		int functionCode = fun.getFunctionCode();
		if (functionCode == 7999)
			def = origFunction.getFunctionDefinition();
		else
			def = fun.getFunctionDefinition();

		Enumeration receiveBlocks = def.enumReceiveBlocks();
		List recordSets = new ArrayList();
		while (receiveBlocks.hasMoreElements()) {
			ApiBlock block = (ApiBlock) receiveBlocks.nextElement();
			ApiRecordSet curRecSet = new ApiRecordSet(block);
			curRecSet.setApiTelegramResult(telegramRes);
			recordSets.add(curRecSet);

			int blockDelimiterKey = block.getDelimiterKey();
			boolean blockEnd = false;
			List enumS = block.getSlots();

			// Each pass reads one record; a block that is not repeatable stops after one record.
			while (!blockEnd) {
				ApiInputRecord curRec = new ApiInputRecord(block, telegramRes);
				int numOfSlots = block.getNumSlots();
				int slotIndex;
				for (slotIndex = 0; slotIndex < numOfSlots; slotIndex++) {
					ApiSlot slot = (ApiSlot) enumS.get(slotIndex);
					int slotDelimiterKey = slot.getDelimiterKey();
					int status = Integer.MIN_VALUE;
					// The last-slot flag lets calculateNextSlot consume a block delimiter after
					// the final slot and report 3.
					status = telegramRes.calculateNextSlot(slotDelimiterKey, blockDelimiterKey, slotIndex == numOfSlots - 1);
					if (status == -1)
					{
						blockEnd = true;
						break;
					}
					else if (status == 2) {
						blockEnd = true;
						// Status 2 before the last slot, or in a single-slot block with no
						// characters read, leaves the record incomplete, so it is dropped;
						// otherwise the slot just read is still stored.
						if (slotIndex < numOfSlots - 1 || numOfSlots == 1 && telegramRes.getLastReadChars() == 0)
							break;
					} 
					else if (status == 3)
					{
						blockEnd = true;
					}
					// Type 4 slots hold a remote file name. The file is fetched to a local file or
					// into the function's content receiver, and the remote copy is deleted even if
					// fetching fails. The telegram text is then replaced by the local name, or by
					// an empty string when streamed, so the stored offset and length point at it.
					if (slot.getType() == 4) {
						
						String val = telegramRes.getSlotDirect(telegramRes.getStartIndex(), telegramRes.getLastReadChars());
						String localFilename = null;
						if (val != null && val.length() != 0)	{
							try {
								OutputStream os = fun.getContentReceiver(slot.getId());
								if (os==null) {
									localFilename = conn.getFile(def.getApiSystem(), val, 0, 1); 
								} else {
									localFilename = null; 
									conn.getFile(def.getApiSystem(), val, 0, 1, os);
			
								}
							} finally  {
								conn.delFile(def.getApiSystem(), val, 0);
							}
						}
						if (localFilename == null) localFilename = "";
						telegramRes.insertValue(localFilename);
						
						// Each value is kept as start offset, length and slot type, resolved later
						// against the telegram.
						int[] abstractApiValue = new int[] { telegramRes.getStartIndex(), telegramRes.getLastReadChars(),
								slot.getType() };
						curRec.addAbstractApiValue(slot.getId(), abstractApiValue);
						
					} else {
						int[] abstractApiValue = new int[] { telegramRes.getStartIndex(), telegramRes.getLastReadChars(),
								slot.getType() };
						curRec.addAbstractApiValue(slot.getId(), abstractApiValue);
					}
				}
				// newBlock runs in both branches so the next block start is recorded even when
				// this record is dropped; only a record with every slot read is added.
				if (slotIndex == numOfSlots)
				{
					telegramRes.newBlock();
					curRecSet.addRecordWithoutCheck(curRec);
				}
				else
				{
					telegramRes.newBlock();
				}
				
				if (!blockEnd && !block.isRepeatable())
					blockEnd = true;
			}
		}

		ApiResult res = new ApiResult(recordSets);
		res.setStatus(true);

		return res;
	}
	
	public static ApiResult createApiResult(ApiServer server, ApiFunction function, String telegramBody) throws ApiServerException, ApiException {
		
		ApiTelegramResult telegramResult = new ApiTelegramResult(telegramBody.toCharArray(), 0);
		
		ApiResult r = parseResult(function, telegramResult, function, server.getConnections());
		
		// The record values are offsets into this telegram, so it is attached to the result.
		r.setApiTelegramResult(telegramResult);
		return r;
	}
	
	private static String[] CHAR_TO_PRINTABLE_STRING = null;

	/**
	 * Copies length characters to dest, replacing NUL, form feed, newline, carriage return and tab
	 * with visible markers, so a, tab, b becomes a->b. Runs of other characters are appended in
	 * one call each, and the lookup table is built once under the class lock.
	 */
	public static void dumpTelegram(char[] telegram, int length, StringBuffer dest) {
		if (CHAR_TO_PRINTABLE_STRING == null)
			synchronized (ApiUtils.class) {
				if (CHAR_TO_PRINTABLE_STRING == null) {
					CHAR_TO_PRINTABLE_STRING = new String[256];
					CHAR_TO_PRINTABLE_STRING[0] = "_";
					CHAR_TO_PRINTABLE_STRING[12] = "\\f";
					CHAR_TO_PRINTABLE_STRING[10] = "\\n";
					CHAR_TO_PRINTABLE_STRING[13] = "\\r";
					CHAR_TO_PRINTABLE_STRING[9] = "->";
				}
			}
		int last = 0;
		for (int i = 0; i < length; ++i) {
			char c = telegram[i];
			String s;
			if (c >= CHAR_TO_PRINTABLE_STRING.length || (s = CHAR_TO_PRINTABLE_STRING[c]) == null)
				continue;
			if (i > last)
				dest.append(telegram, last, i - last);
			dest.append(s);
			last = i + 1;
		}
		if (length > last)
			dest.append(telegram, last, length - last);
	}
}
