/*
 * Registry of ApiDefinition objects keyed by function code, behind a read/write lock. The shared
 * instance from getInstance holds the definitions as registered. Instances built with a
 * compatibility level keep their own cache. When a definition is missing there, they fetch it from
 * the shared instance and copy it, keeping only the slots whose range covers their level. Several
 * definitions may share a function code; a lookup returns the first one whose class name and
 * version match.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.Version;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ReadWriteSynchro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ApiSystem implements Version
	{
	private static final Log log = LogFactory.getLog(ApiSystem.class);
	
	/**
	 * Null only in the shared instance; in a level-specific instance it points to the shared
	 * instance that definitions are copied from.
	 */
	private ApiSystem rawApiSystem;
	/**
	 * Each value is either a single ApiDefinition or, once a function code has two or more, a List
	 * of them in the order they were added.
	 */
	private SortedMap apiDefinitions = new TreeMap();
	private ReadWriteSynchro readWriteSynchro = new ReadWriteSynchro();	
    private int compatibilityLevel = Integer.MIN_VALUE;
	
	private static ApiSystem instance;

	private ApiSystem()
		{
		super();
		rawApiSystem = null;					
		}
		
	/**
	 * Must not be called from inside getInstance, because it calls getInstance to find the shared
	 * instance.
	 */
	ApiSystem(int compatibilityLevel)
		{
		this.compatibilityLevel  = compatibilityLevel;
		rawApiSystem = getInstance();		
		}
	
	public static final String getVersion() {
		return VERSION;
	}
	
	public static void addDefinition(ApiDefinition newDefinition)
		{
		getInstance()._addDefinition(newDefinition);
		}
		
	/**
	 * Puts the new definition in first and then inspects what it replaced. If something was there,
	 * the map slot becomes a list: for example, adding B under code 7 when A is there stores [A,
	 * B]. Adding the same definition twice stores it twice.
	 */
	private void _addDefinition(ApiDefinition newDefinition)
		{
		try
			{
			readWriteSynchro.startWrite();
			
			newDefinition.setApiSystem(this);
			Integer key = new Integer(newDefinition.functionCode);
			Object prev = apiDefinitions.put(key, newDefinition);			
			
			if (prev instanceof ApiDefinition)
				{
				// replace ApiDefiniton with a List of two or more ApiDefinitions
				List defs = new ArrayList();
				defs.add(prev);
				defs.add(newDefinition);				
				apiDefinitions.put(key, defs);
				}		
			else if (prev instanceof List)
				{
				// replace List with an extended List of two or more ApiDefinitions	
				((List)prev).add(newDefinition);
				apiDefinitions.put(key, prev);
				}
			}
		finally
			{
			readWriteSynchro.endWrite();
			}
		}
		
	public ApiDefinition getDefinition(int functionCode) throws ApiException
		{
		// With no class and a version of -1, this asks for the first definition registered under
		// the code.
		return getDefinition(null, functionCode, -1);		
		}

	/**
	 * Copies only where needed. The slot list of a block is created at the first slot outside this
	 * level's range, seeded with the slots before it. The block list is created at the first
	 * changed block, seeded with the unchanged blocks before it. When nothing is dropped, the same
	 * rawBlocks list is returned. Example: at level 6, slots 1, 2 and 3, where slot 3 has range 7
	 * to 10, give slots [1, 2] and a record for slot 3 under id 3.
	 */
	private List createCompatibleApiBlocks(List rawBlocks) throws ApiException
		{
		List blocks = null;
		
		for (int i = 0, blockCount = rawBlocks.size(); i < blockCount; i++)
			{
			ApiBlock rawBlock = (ApiBlock)rawBlocks.get(i);
			List rawSlots = rawBlock.getSlots();

			Map incompatibleSlots = null;			
			List slots = null;
			
			for (int j = 0, slotCount = rawSlots.size(); j < slotCount; j++)
				{
				ApiSlot rawSlot = (ApiSlot)rawSlots.get(j);
				
				if (compatibilityLevel >= rawSlot.getMinCompatibilityLevel() && 
							compatibilityLevel <= rawSlot.getMaxCompatibilityLevel())
					{
					if (slots != null) slots.add(rawSlot);					
					}
				else
					{
					if (slots == null)
						{
						slots = new ArrayList();
						slots.addAll(rawSlots.subList(0, j));
						}		
					
					if (incompatibleSlots == null)
						incompatibleSlots = new TreeMap();
					
					// Each dropped slot is recorded as a value built from its id, default and
					// type, keyed by slot id, and handed to the rebuilt block.
					incompatibleSlots.put(new Integer(rawSlot.getId()), ApiValue.create(rawSlot.getId(), rawSlot.getDefault(), rawSlot.getType()));
					}										 									
				}		
			
			if (slots != null)
				{
				// The last kept slot takes the last raw slot's delimiter so the block still ends
				// with its original terminator. If every slot was dropped, slots is empty and no
				// delimiter is moved.
				ApiSlot lastSlot = slots.isEmpty() ? null : (ApiSlot)slots.get(slots.size() - 1);
				ApiSlot lastRawSlot = (ApiSlot)rawSlots.get(rawSlots.size() - 1);
				
				if (lastSlot != null && lastSlot != lastRawSlot)
					slots.set(slots.size() - 1,
							new ApiSlot(lastSlot.getId(), 
									lastSlot.getDefault(), 
									lastSlot.getType(), 
									new String(lastRawSlot.getDelimiter()), 
									lastSlot.isOptional(),
									lastSlot.getMinCompatibilityLevel(),
									lastSlot.getMaxCompatibilityLevel()));
				
				if (blocks == null)
					{
					blocks = new ArrayList(i);
					blocks.addAll(rawBlocks.subList(0, i));
					}
				}
			
			if (blocks != null)
				{							
				blocks.add(slots == null ? rawBlock :
					new ApiBlock(rawBlock.getId(), 
						rawBlock.isRepeatable(),							
						new String(rawBlock.getDelimiter()),
						slots,
						Collections.unmodifiableMap(incompatibleSlots)));
				}			
			}					
		
		return blocks == null ? rawBlocks : blocks;
		}
		
	public ApiDefinition getDefinition(String className, int functionCode)
		throws ApiException
		{
		try
			{
			return getDefinition(className, functionCode, -1);
			}
		catch (ApiException e)
			{
			// Error 102 means no match for this class; the lookup then falls back to the first
			// definition under the function code, whatever its class.
			if (e.getErrno() == 102)
				return getDefinition(functionCode);	// search function code only!
			else
				throw e;
			}
		}
			
	public ApiDefinition getDefinition(String className, int functionCode, int version)
		throws ApiException
		{		
		// Without class or version, the shared instance names the earliest match, which this
		// cache may not hold yet.
		if (rawApiSystem != null && (className == null || version < 0))
			{
			// In a level-specific instance, this call throws ApiException(102) when the shared
			// instance has no match, before the local cache is checked.
			ApiDefinition raw = rawApiSystem.getDefinition(className, functionCode, version);
			className = raw.className;
			version = raw.functionVersion;
			}
		try
			{
			readWriteSynchro.startRead();			
			
			Object o = apiDefinitions.get(new Integer(functionCode));			
			if (o != null)
				{		
				if (o instanceof ApiDefinition)
					{
					ApiDefinition def = (ApiDefinition)o;						
					if ((className == null || className.equals(def.className)) && (version < 0 || version == def.functionVersion) )
						return def;								
					}					
				else					
					{
					for (Iterator i = ((List)o).iterator(); i.hasNext(); )
						{
						ApiDefinition def = (ApiDefinition)i.next();
						if ((className == null || className.equals(def.className)) && (version < 0 || version == def.functionVersion))
							return def;								
						}
					}
				}					
			}
		finally
			{
			readWriteSynchro.endRead();
			}
		
		if (rawApiSystem != null)
			{
			// The copy keeps the raw definition's connection type, name, code, version and flags,
			// and replaces only the send and receive blocks. It is then cached here so later
			// lookups find it locally.
			ApiDefinition raw = rawApiSystem.getDefinition(className, functionCode, version);
			ApiDefinition def = new ApiDefinition(raw.getConnectionType(), 
							raw.className, 
							raw.functionCode, 
							raw.functionVersion, 
							raw.isResultAFile(), 
							raw.isIgnoreNotFound(),
							createCompatibleApiBlocks(raw.getSendBlocks()),
							createCompatibleApiBlocks(raw.getReceiveBlocks()));
			
			_addDefinition(def);						
			return def;								
			}				
										
		// Reached only in the shared instance, because a level-specific instance either returns a
		// copy above or gets 102 from the shared instance.
		throw new ApiException(102);		
		}

	public ApiDefinition getDefinition(int functionCode, int functionVersion)
		throws ApiException
		{		
		return getDefinition(null, functionCode, functionVersion);
		}

	/**
	 * Creates the shared instance lazily on first use; the check inside the class lock keeps two
	 * threads from each creating one.
	 */
	public static ApiSystem getInstance() {
		if (instance == null) {
			synchronized(ApiSystem.class) {
				if (instance == null) {
					instance = new ApiSystem();
				}
			}
		}
		return instance;
	}
}
