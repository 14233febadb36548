package com.sytavia.wfl.framework.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Blocks in an ApiRecordSet.<br>
 * A block consists of multiple slots.
 */
public class ApiBlock
{
  private static final Log log = LogFactory.getLog( ApiBlock.class );

  private int id;
  private boolean repeatable;
  private int numSlots;
  private List slots;
  private int delimiterKey = Integer.MIN_VALUE;
  private int[] indexMap = null;
  private Map incompatibleSlotDefaults;

  public static final int REPEATABLE = 0;
  public static final int SINGLE = 1;

  /**
   * Marks an index map entry whose slot id belongs to an incompatible slot, which has a default
   * value but no position in the slot list.
   */
  static final int SLOT_INDEX_INCOMPATIBLE = -1;

  /**
   * Constructs an ApiBlock without incompatibleSlotDefaults.
   * <br>
   * @param id an unique Id of this block - should be a defined constant
   * @param repeator is ApiBlock.REPEATABLE or ApiBlock.SINGLE
   * @param delimiterChar the char which is used as delimiter
   * @param slots the slots which are in this block
   * @see #ApiBlock(int, boolean, String, List)
   */
  public ApiBlock( int id, int repeator, char delimiterChar, List slots )
  {
    this( id, repeator, new String( new char[] { delimiterChar } ), slots);
  }

  /**
   * Constructs an ApiBlock without incompatibleSlotDefaults.
   * <br>
   * @param id an unique Id of this block - should be a defined constant
   * @param repeator is ApiBlock.REPEATABLE or ApiBlock.SINGLE
   * @param delimiterString the string which is used as delimiter
   * @param slots the slots which are in this block
   * @see #ApiBlock(int, boolean, String, List)
   */
  public ApiBlock( int id, int repeator, String delimiterString, List slots )
  {
    this( id, repeator == REPEATABLE, delimiterString, slots);
  }

  /**
   * Constructs an ApiBlock without incompatibleSlotDefaults.
   * <br>
   * @param id an unique Id of this block - should be a defined constant
   * @param repeatable
   * @param delimiterChar the char which is used as delimiter
   * @param slots the slots which are in this block
   * @see #ApiBlock(int, boolean, String, List)
   */
  public ApiBlock( int id, boolean repeatable, char delimiterChar, List slots )
  {
    this( id, repeatable, new String( new char[] { delimiterChar } ), slots);
  }

  /**
   * Constructs an ApiBlock without incompatibleSlotDefaults.
   * <br>
   * @param id an unique Id of this block - should be a defined constant
   * @param repeatable
   * @param delimiterString the string which is used as delimiter
   * @param slots the slots which are in this block
   * @see #ApiBlock( int, boolean, String, List, Map )
   */
  public ApiBlock( int id, boolean repeatable, String delimiterString, List slots )
  {
    this( id, repeatable, delimiterString, slots, null );
  }

  /**
   * Constructs an ApiBlock.
   * <br>
   * The ids of incompatible slots are marked as incompatible in the index map.<br>
   * <br>
   * @param id an unique Id of this block - should be a defined constant
   * @param repeatable
   * @param delimiterString the string which is used as delimiter
   * @param slots the slots which are in this block
   * @param incompatibleSlots a Map containing the special defaults for incompatible slots
   */
  public ApiBlock( int id, boolean repeatable, String delimiterString, List slots, Map incompatibleSlots )
  {
    this.id = id;
    this.repeatable = repeatable;
    // A one-character delimiter goes through the char lookup, anything longer through the string
    // lookup.
    this.delimiterKey = delimiterString.length() == 1 ?
              ApiDelimiter.getDelimiterKey( delimiterString.charAt( 0 ) ) :
              ApiDelimiter.getDelimiterKey( delimiterString );
    this.incompatibleSlotDefaults = incompatibleSlots;

    // Without slots the index map stays null, so lookups by slot id fail.
    if( slots == null )
    {
      this.slots = new ArrayList();
      this.numSlots = 0;
    }
    else
    {
      this.slots = slots;
      numSlots = slots.size();

      // determine biggest id of either incompatible and compatible slots and build indexMap
      int maxApiValueId = -1;
      for( int i = 0; i < numSlots; i++)
      {
        ApiSlot aSlot = (ApiSlot)this.slots.get( i );

        if( aSlot.getId() > maxApiValueId )
        {
          maxApiValueId = aSlot.getId();
        }
      }

      if( incompatibleSlots != null )
      {
        for( Iterator i = incompatibleSlots.keySet().iterator(); i.hasNext(); )
        {
          // Keys of the incompatible map must be Numbers; any other type throws
          // ClassCastException.
          int slotId = ( (Number)i.next() ).intValue();

          if( slotId > maxApiValueId )
          {
            maxApiValueId = slotId;
          }
        }
      }

      // Slot ids must be non-negative. Ids not used by any slot read as 0, the first slot's
      // position, not as missing.
      indexMap = new int[ maxApiValueId + 1 ]; // +1  ==>  maxId = maxIndex

      for( int i = 0; i < numSlots; i++ )
      {
        ApiSlot aSlot = (ApiSlot)this.slots.get( i );
        indexMap[ aSlot.getId() ] = i;
      }

      // Applied after the slot positions, so an id found in both is marked incompatible.
      if( incompatibleSlots != null )
      {
        for( Iterator i = incompatibleSlots.keySet().iterator(); i.hasNext(); )
        {
          int slotId = ((Number)i.next()).intValue();

          indexMap[ slotId ] = SLOT_INDEX_INCOMPATIBLE;
        }
      }
    }
  }

  protected int[] getIndexMap()
  {
    return indexMap;
  }

  Map getIncompatibleSlotDefaults()
  {
    return incompatibleSlotDefaults;
  }

  /**
   * Get the delimiter which will be used to separate the block from other blocks.
   * @return the delimiter which will be used to separate the block from other blocks,
   * see ApiDelimiter
   */
  public char[] getDelimiter()
  {
    return ApiDelimiter.getDelimiter( delimiterKey );
  }

  /**
   * Get the delimiterKey which will be used to separate the block from other blocks.
   * @return the delimiter key of the delimiter which will be used to separate the block
   *         from other blocks
   * see ApiDelimiter
   */
  public int getDelimiterKey()
  {
    return delimiterKey;
  }

  /**
   * Get the id of this block.
   * @return the id of this block
   */
  public int getId()
  {
    return id;
  }

  /**
   * Returns true if this block is repeatable.
   *
   * @return true if this block is repeatable
   *
   */
  public boolean isRepeatable()
  {
    return repeatable;
  }
  /**
   * Get an Enumeration of all slots in this block.
   * @return an Enumeration of all slots in this block
   */
  public Enumeration enumSlots()
  {
    return Collections.enumeration( slots );
  }

  /**
   * Returns the slots as a list.
   *
   * @return the list of defined slots
   */
  public List getSlots()
  {
      return slots; /** @todo unmodifiable ? */
  }

  /**
   * @return the number of slots in this block
   */
  public int getNumSlots()
  {
    return numSlots;
  }

  /**
   * Returns the slot after the given one in list order. An unknown id, the last slot, an
   * incompatible slot or a missing map all give null through the caught exception; an incompatible
   * id (-1) gives the first slot instead.
   */
  public ApiSlot getNextSlot( int slotId )
  {
    try
    {
      int position = indexMap[ slotId ] ;
      return (ApiSlot)slots.get( position + 1 );
    }
    catch( Exception ex )
    {
      return null;
    }
  }
}
