/*
 * Holds a received telegram as a char array and reads it as blocks of slots: each block ends with
 * a block delimiter, and slots are separated by slot delimiters looked up by key through
 * ApiDelimiter. Sequential parsing goes through calculateNextSlot, which moves the shared cursor
 * lastIndex and keeps the span of the slot just read in start and lastReadChars. insertValue then
 * replaces that span in place, and newBlock records where the next block begins. Random access
 * goes through getSlot, which starts from an explicit offset or from the block offsets collected
 * in index. Before each scan the code sets currSlotDel and currBlockDel, which the two check
 * methods compare against.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApiTelegramResult {

	private static final Log log = LogFactory.getLog(ApiTelegramResult.class);

	/**
	 * ACTOR and PC are the arrayIdentifier values that select actorSlotIndex or pcSlotIndex.
	 */
	public static int ACTOR = 0;

	public static int PC = 1;
	
	public static int ORGANIZATION = 2;
	
	private char[] telegramResult = null;

	/**
	 * Block start offsets by block number; entry 0 is the first block at offset 0, and later
	 * entries are added by getBlockCount or newBlock.
	 */
	private List index = null;

	/**
	 * Slot delimiter key used by the two-argument getSlot.
	 */
	private static int defaultSlotDelimiterKey = 0;

	/**
	 * Cursor of the sequential parse, the offset of the next unread character.
	 */
	private int lastIndex = 0;

	private int blockCount = 0;

	private int blockStart = 0;

	private int telegramLength = Integer.MIN_VALUE;

	/**
	 * Integer.MIN_VALUE means the slots per block are not yet counted, so getNumberOfSlots scans
	 * the first block.
	 */
	private int numberOfSlots = Integer.MIN_VALUE;

	private int blockDelimiterKey = Integer.MIN_VALUE;

	/**
	 * Offset and length of the slot last read by calculateNextSlot; insertValue replaces exactly
	 * this span.
	 */
	private int start = Integer.MIN_VALUE;

	private int lastReadChars = Integer.MIN_VALUE;

	private char[] currSlotDel = null;

	private int currSlotDelLength = 0;

	private char[] currBlockDel = null;

	private int currBlockDelLength = 0;

	/**
	 * Indexed by a numeric slot value, holding the start offset of its block; 0 means no entry and
	 * -1 means the block at offset 0.
	 */
	private int[] actorSlotIndex = null;

	private int[] pcSlotIndex = null;

	/**
	 * The writer's content is copied to an array, and index starts with offset 0 for the first
	 * block.
	 */
	public ApiTelegramResult(CharArrayWriter cWriter) {
		telegramResult = cWriter.toCharArray();
		telegramLength = telegramResult.length;
		index = new ArrayList();
		index.add(new Integer(0));
	}

	public ApiTelegramResult(char[] stream, int indexSize) {
		telegramResult = stream;
		telegramLength = telegramResult.length;
		index = new ArrayList();
		index.add(new Integer(0));
	}

	/**
	 * Replaces the span start..start+lastReadChars with value, so a calculateNextSlot must have
	 * set that span first. Example: length 20, start 5, lastReadChars 3 and a 4-char value give
	 * length 21, with the value at 5..8 and the old tail from 8 moved to 9. lastIndex shifts by
	 * the same difference so the cursor stays after the same text.
	 */
	public void insertValue(String value) {

		int newLength = telegramLength + value.length() - getLastReadChars();
		char[] tmp = new char[newLength];
		int firstPartI = getStartIndex();
		int valLenght = value.length();
		int oldValLenght = getLastReadChars();
		System.arraycopy(telegramResult, 0, tmp, 0, firstPartI);
		System.arraycopy(value.toCharArray(), 0, tmp, firstPartI, valLenght);
		System.arraycopy(telegramResult, firstPartI + oldValLenght, tmp,
				firstPartI + valLenght, telegramLength - firstPartI
						- oldValLenght);

		telegramResult = tmp;
		telegramLength = telegramResult.length;
		lastIndex = lastIndex + value.length() - oldValLenght;
		lastReadChars = value.length();
	}

	/**
	 * Reads the slotNumber-th slot, counted from 0, of every block, parses it as an int and
	 * records the block start under that value. The first block is stored as -1 because its start
	 * 0 would read as no entry. The return value counts only blocks found after a block delimiter,
	 * so the first block is not included. The chosen array is reset to 100 entries on each call.
	 */
	public int buildBlockIndexForSlot(int slotNumber, int blockDelimiterKey, int slotDelimterKey, int arrayIdentifier) {
		if (arrayIdentifier == this.ACTOR)
			actorSlotIndex = new int[100];
		else if (arrayIdentifier == this.PC)
			pcSlotIndex = new int[100];
		char[] tmpBlockDel = null;
		char[] tmpSlotDel = null;
		tmpBlockDel = ApiDelimiter.getDelimiter(blockDelimiterKey);
		int tmpBlockDelLength = tmpBlockDel.length;
		currBlockDel = tmpBlockDel;
		currBlockDelLength = tmpBlockDelLength;

		tmpSlotDel = ApiDelimiter.getDelimiter(slotDelimterKey);
		int tmpSlotDelLength = tmpSlotDel.length;
		currSlotDel = tmpSlotDel;
		currSlotDelLength = tmpSlotDelLength;
		
		int blockCounter = 0;
		int blockStartIndex = 0;
		int currentSlot = 0;
		int i = 0;
		int slotStartIndex = 0;
		
		// Skip slotNumber slot delimiters from offset 0 to reach the wanted slot in the first
		// block.
		while (currentSlot != slotNumber) {
			while (!checkSlotDelimiter(i)) {
				i++;
			}
			i = i + tmpSlotDelLength;
			currentSlot++;
		}
		slotStartIndex = i;
		while (!checkSlotDelimiter(i)) {
			i++;
		}
		String slot = new String(telegramResult, slotStartIndex, i
				- slotStartIndex);

		// The slot text must be numeric, or Integer.parseInt throws NumberFormatException.
		this.addIndex( Integer.parseInt(slot), -1, arrayIdentifier);
		
		for (i = 0; i < telegramLength; i++) {
			if (checkBlockDelimiter(i)) {
				i = i + tmpBlockDelLength;
				// A block delimiter at the very end closes the last block, so no further block is
				// indexed.
				if (i >= telegramLength)
					return blockCounter;
				blockStartIndex = i;

				currentSlot = 0;
				while (currentSlot != slotNumber) {
					while (!checkSlotDelimiter(i)) {
						i++;
					}
					i = i + tmpSlotDelLength;
					currentSlot++;
				}
				slotStartIndex = i;
				while (!checkSlotDelimiter(i)) {
					i++;
				}
				slot = new String(telegramResult, slotStartIndex, i - slotStartIndex);
				this.addIndex(Integer.parseInt(slot), blockStartIndex, arrayIdentifier);
				blockCounter++;
			}
		}
		return blockCounter;
	}

	/**
	 * Returns Integer.MIN_VALUE for an unknown value, an unknown identifier or a value beyond the
	 * array; the -1 marker of the first block is turned back into offset 0.
	 */
	public int getBlockStartFor(int index, int arrayIdentifier) {
		if (index == Integer.MIN_VALUE)
			return Integer.MIN_VALUE;
		if (arrayIdentifier == this.ACTOR) {
			if (actorSlotIndex == null || index >= actorSlotIndex.length) 
				return Integer.MIN_VALUE;
			if (actorSlotIndex[index] == 0)
				return Integer.MIN_VALUE;
			if (actorSlotIndex[index] == -1)
				return 0;
			return actorSlotIndex[index];
		} else if (arrayIdentifier == this.PC) {
			if (pcSlotIndex == null || index >= pcSlotIndex.length) 
				return Integer.MIN_VALUE;
			if (pcSlotIndex[index] == 0)
				return Integer.MIN_VALUE;
			if (pcSlotIndex[index] == -1)
				return 0;
			return pcSlotIndex[index];
		}
		return Integer.MIN_VALUE;
	}
	
	/**
	 * Grows the array by 1000 entries, or to index+1 if that is not enough: length 100 and index
	 * 150 give 1100, and index 5000 gives 5001. The grown array replaces the field so later
	 * lookups see it.
	 */
	private void addIndex(int index, int pointerTo, int arrayIdentifier) {
		int[] array = null;
		if (arrayIdentifier == this.ACTOR)
			array = actorSlotIndex;
		else if (arrayIdentifier == this.PC)
			array = pcSlotIndex;
		if (index >= array.length) {
			final int oldCapacity = array.length;
			final int[] oldData = array;
			int newCapacity = oldCapacity + 1000;
			if (newCapacity <= index) {
				newCapacity = index + 1;
			}
			array = new int[newCapacity];
			System.arraycopy(oldData, 0, array, 0, oldCapacity);
			if (arrayIdentifier == this.ACTOR)
				actorSlotIndex = array;
			else if (arrayIdentifier == this.PC)
				pcSlotIndex = array;
		}
		array[index] = pointerTo;
	}

	public int[] getSlotIndex(int arrayIdentifier) {
		if (arrayIdentifier == this.ACTOR)
			return actorSlotIndex;
		else if (arrayIdentifier == this.PC)
			return pcSlotIndex;
		return null;
	}
	
	/**
	 * Stores the offset just past each block delimiter at the next index position and returns the
	 * running total; blockCount and index keep growing across calls.
	 */
	public int getBlockCount(int blockDelimiterKey) {
		char[] tmpBlockDel;

		tmpBlockDel = ApiDelimiter.getDelimiter(blockDelimiterKey);
		int tmpBlockDelLength = tmpBlockDel.length;

		currBlockDel = tmpBlockDel;
		currBlockDelLength = tmpBlockDelLength;

		for (int i = 0; i < telegramLength; i++) {
			if (checkBlockDelimiter(i)) {
				blockStart = i + tmpBlockDelLength;
				index.add(blockCount + 1, new Integer(blockStart));
				blockCount++;
			}
		}
		return blockCount;
	}

	public void setBlockDelimiter(int delimiterKey) {
		blockDelimiterKey = delimiterKey;
	}

	public void setNumberOfSlots(int numberOfSlots) {
		this.numberOfSlots = numberOfSlots;
	}

	/**
	 * Same as the key-based variant for a single-character delimiter, so the next block starts one
	 * past it.
	 */
	public int getBlockCount(char blockDelimiter) {

		for (int i = 0; i < telegramLength; i++) {
			if (telegramResult[i] == blockDelimiter) {
				blockStart = i + 1;
				index.add(blockCount + 1, new Integer(blockStart));
				blockCount++;
			}
		}
		return blockCount;
	}

	/**
	 * Uses slot delimiter key 0, the block delimiter key last stored by setBlockDelimiter or
	 * getNumberOfSlots, and the block start from index.
	 */
	public String getSlot(int searchedIndex, int blockIndex)
			throws ApiException {
		return getSlot(searchedIndex, blockIndex, defaultSlotDelimiterKey,
				blockDelimiterKey, Integer.MIN_VALUE);
	}

	public String getSlot(int searchedIndex, int blockIndex, int slotDelimiterKey, int blockDelimiterKey, int startIndex)
			throws ApiException {
		numberOfSlots = getNumberOfSlots(slotDelimiterKey, blockDelimiterKey);
		return getSlot(searchedIndex, blockIndex, slotDelimiterKey, blockDelimiterKey, numberOfSlots, startIndex );
	}


	/**
	 * startIndex picks where the scan begins: Integer.MIN_VALUE takes block blockIndex from index,
	 * -1 starts at 0, and any other value is used as an offset. Earlier slots are counted by tab
	 * characters. The searched slot ends at the slot delimiter, or at the block delimiter when it
	 * is the last slot. Returns null if the end comes first.
	 */
	public String getSlot(int searchedIndex, int blockIndex, int slotDelimiterKey, int blockDelimiterKey, int numberOfSlots, int startIndex) throws ApiException {
		int slotCounter = 0;
		char[] tmpSlotDel = null;
		char[] tmpBlockDel = null;

		tmpSlotDel = ApiDelimiter.getDelimiter(slotDelimiterKey);
		int tmpSlotDelLength = tmpSlotDel.length;
		currSlotDel = tmpSlotDel;
		currSlotDelLength = tmpSlotDelLength;

		tmpBlockDel = ApiDelimiter.getDelimiter(blockDelimiterKey);
		int tmpBlockDelLength = tmpBlockDel.length;
		currBlockDel = tmpBlockDel;
		currBlockDelLength = tmpBlockDelLength;
		
		int i = 0;
		if (startIndex != Integer.MIN_VALUE && startIndex != -1) {
			i = startIndex;
		} else if (startIndex != -1) {
			
			i = ((Integer) this.index.get(blockIndex)).intValue();
		}

		for (; i < telegramLength; i++) {
			if (slotCounter == searchedIndex) {
				// the last slot of a block ends with the block delimiter
				if (slotCounter == numberOfSlots - 1) {
					currSlotDel = tmpBlockDel;
					currSlotDelLength = tmpBlockDelLength;
				}
				int startPosition = i;
				while (!checkSlotDelimiter(i)) {
					i++;
				}
				
			    // Escaped line breaks are restored: backslash, % and n become a newline and
			    // backslash, % and r a carriage return, so a\%nb reads as a, newline, b.
			    String slot = new String(telegramResult, startPosition, (i - startPosition));
			    if (slot != null) {
				    int index;
				    while ((index = slot.indexOf("\\%n")) != -1) {
				    	String firstVal = slot.substring(0, index);
				    	String secondVal = slot.substring(index + 3);
				    	slot = firstVal + "\n" + secondVal;
				    }				    
				    while ((index = slot.indexOf("\\%r")) != -1) {
				    	String firstVal = slot.substring(0, index);
				    	String secondVal = slot.substring(index + 3);
				    	slot = firstVal + "\r" + secondVal;
				    }
			    }

			   return slot;
			} else if (telegramResult[i] == '\t') {
				slotCounter++;
			}
		}
		return null;
	}
	
	/**
	 * Returns charsToRead characters from startPosition with the same unescaping as getSlot,
	 * without any delimiter scan.
	 */
	public String getSlotDirect(int startPosition, int charsToRead) {
    	String slot = new String(telegramResult, startPosition, charsToRead);
	    if (slot != null) {
		    int index;
		    while ((index = slot.indexOf("\\%n")) != -1) {
		    	String firstVal = slot.substring(0, index);
		    	String secondVal = slot.substring(index + 3);
		    	slot = firstVal + "\n" + secondVal;
		    }				    
		    while ((index = slot.indexOf("\\%r")) != -1) {
		    	String firstVal = slot.substring(0, index);
		    	String secondVal = slot.substring(index + 3);
		    	slot = firstVal + "\r" + secondVal;
		    }
	    }
	   return slot;
	}
	
	/**
	 * Records lastIndex as the next block start only if the cursor moved past the last recorded
	 * start, so a call after reading nothing adds no duplicate entry.
	 */
	protected void newBlock() {
		if (lastIndex > blockStart) {
			blockCount++;
			blockStart = lastIndex;
			index.add(blockCount, new Integer(blockStart));
		}
	}
	
	protected void setLastReadChars(int value) {
		lastReadChars = value;
	}
	
	protected int getLastReadChars() {
		return lastReadChars;
	}
	
	protected int getStartIndex() {
		return start;
	}
	
	// returns -1 when no slot is left, 1 for a slot read, 2 when the block
	// delimiter ended the slot, 3 for a last slot followed by the block delimiter
	protected int calculateNextSlot(int slotDelimiterKey, int blockDelimiterKey, boolean isLastSlot) {
		start = lastIndex;

		if (lastIndex >= telegramLength)
			return -1;
		currBlockDel = ApiDelimiter.getDelimiter(blockDelimiterKey);
		int tmpBlockDelLength = currBlockDel.length;
		currBlockDelLength = tmpBlockDelLength;

		// A block delimiter right at the cursor is an empty slot: 2 if the last slot was expected,
		// else -1 because the block ended early.
		if (checkBlockDelimiter(lastIndex)) {
			setLastReadChars(lastIndex - start);
			lastIndex = lastIndex + currBlockDelLength;
			if (isLastSlot)
				return 2;
			else
				return -1;
		}
		
		char[] tmpSlotDel = null;

		tmpSlotDel = ApiDelimiter.getDelimiter(slotDelimiterKey);
		int tmpSlotDelLength = tmpSlotDel.length;
		currSlotDel = tmpSlotDel;
		currSlotDelLength = tmpSlotDelLength;
		try 
		{
			// Running past the array end throws ArrayIndexOutOfBoundsException, which is caught
			// below to mark the telegram as used up.
			while (!checkSlotDelimiter(lastIndex)) {
				if (checkBlockDelimiter(lastIndex)){
					setLastReadChars(lastIndex - start);
					lastIndex = lastIndex + tmpBlockDelLength;
					return 2;
				}
				lastIndex++;
			}
			setLastReadChars(lastIndex - start);
			lastIndex = lastIndex + tmpSlotDelLength;
			if (isLastSlot)
			{
				try 
				{
					// For the last slot, a block delimiter right after the slot delimiter is
					// consumed too and reported as 3; reading past the end here still counts as a
					// normal slot.
					if (checkBlockDelimiter(lastIndex))
					{
						lastIndex = lastIndex + tmpBlockDelLength;
						return 3;
					}
					else
						return 1;
				} 
				catch (ArrayIndexOutOfBoundsException ex)
				{
					return 1;
				}
			}
			return 1; 
		} 
		catch (ArrayIndexOutOfBoundsException ex)
		{
			// No delimiter closed the slot, so the cursor moves to the end and later calls return
			// -1 at once.
			setLastReadChars(Integer.MIN_VALUE);
			lastIndex = telegramResult.length;
			return -1;
		}
	}
	
	/**
	 * Counts the slots of the first block from offset 0 as the slot delimiters before the block
	 * delimiter plus one, so two slot delimiters give 3, and caches the result. The block
	 * delimiter is checked first at each position, and its key is stored for the two-argument
	 * getSlot.
	 */
	public int getNumberOfSlots(int slotDelKey, int blockDelKey) {
		if (numberOfSlots != Integer.MIN_VALUE)
			return numberOfSlots;

		int i = 0;
		char[] tmpBlockDel = null;
		char[] tmpSlotDel = null;

		tmpBlockDel = ApiDelimiter.getDelimiter(blockDelKey);
		int tmpBlockDelLength = tmpBlockDel.length;
		currBlockDel = tmpBlockDel;
		currBlockDelLength = tmpBlockDelLength;
		
		tmpSlotDel = ApiDelimiter.getDelimiter(slotDelKey);
		int tmpSlotDelLength = tmpSlotDel.length;
		currSlotDel = tmpSlotDel;
		currSlotDelLength = tmpSlotDelLength;
		
		numberOfSlots = 0;
		while (true) {
			if (checkBlockDelimiter(i)) {
				numberOfSlots++;
				this.setBlockDelimiter(blockDelKey);
				return numberOfSlots;
			} else if (checkSlotDelimiter(i)) {
				i = i + tmpSlotDelLength;
				numberOfSlots++;
			} else {
				i++;
			}
		}
	}

	/**
	 * Compares against the delimiter set before the current scan; a delimiter reaching past the
	 * array end throws ArrayIndexOutOfBoundsException.
	 */
	private boolean checkSlotDelimiter(int currentIndex) {
		for (int i = 0; i < currSlotDelLength; i++) {
			if (telegramResult[currentIndex + i] != (currSlotDel[i])) {
				return false;
			}
		}
		return true;
	}

	private boolean checkBlockDelimiter(int currentIndex) {
		for (int i = 0; i < currBlockDelLength; i++) {
			if (telegramResult[currentIndex + i] != (currBlockDel[i])) {
				return false;
			}
		}
		return true;
	}
}
