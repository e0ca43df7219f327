/*
 * A two-level cache, with a concurrent in-memory map in front of CacheDatabase, reached through
 * one process-wide instance. Reads check memory first, then the database, discard expired entries
 * at either level, and copy live database hits into memory when the entry allows it. Writes go to
 * memory, the database, or both, as the entry's retain flags decide.
 */
package com.obneren.framework.core.cache;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
	public static String tag = "CrCentralCacheManager";
	
	private ConcurrentHashMap<String, CacheEntry> memoryCache;
	private static CacheManager instance;
	private final CacheDatabase cacheDb;
	
	private CacheManager(Context context) {
		this.cacheDb = new CacheDatabase(context);
		this.memoryCache = new ConcurrentHashMap();
	}
	
	public static synchronized CacheManager getInstance(Context context) {
		// Lazy singleton, created once even when first asked from two threads; the first caller's
		// context is kept for the database.
		if (instance == null) instance = new CacheManager(context);
		return instance;
	}
	
	public CacheEntry getEntry(String ccId) {
		CacheEntry memoryEntry = memoryCache.get(ccId);
		if (memoryEntry != null) {
			// An entry with autoExpire false never expires; otherwise, with createDate 10000 and
			// maximumAge 5000, it is returned until the clock passes 15000.
			if (!memoryEntry.isAutoExpire() || (memoryEntry.getMaximumAge() + memoryEntry.getCreateDate() >= System.currentTimeMillis())) return memoryEntry;
			memoryCache.remove(ccId);
		}
		
		CacheEntry dbEntry = cacheDb.getEntry(ccId);
		if (dbEntry != null) {
			if (!dbEntry.isAutoExpire() || (dbEntry.getMaximumAge() + dbEntry.getCreateDate() >= System.currentTimeMillis())) {
				// Entries with retainInMemory false are returned but not cached, so each read of
				// them goes to the database.
				if (dbEntry.isRetainInMemory()) memoryCache.put(ccId, dbEntry);
			} else {
				cacheDb.deleteEntry(dbEntry);
				dbEntry = null;
			}
		}
		
		return dbEntry;
		
	}
	
	/**
	 * When databaseOnly is true the memory cache is left untouched and only the database is written.
	 */
	public void putEntry(CacheEntry entry, boolean databaseOnly) {
		// An entry with both retain flags false is stored nowhere.
		if ((entry.isRetainInMemory()) && !databaseOnly) memoryCache.put(entry.getKey(), entry);
		
		if (entry.isRetainInDb()) {
			// Deleting first means saveEntry finds no row and inserts this entry's values.
			cacheDb.deleteEntry(entry);
			cacheDb.saveEntry(entry);
		}
	}
	
	public void store(String ccId, boolean retainInMemory, boolean retainInDb, boolean autoExpire, long maximumAge, Object data) {
		// An existing live entry is reused and changed in place, so the object already in the
		// memory map shows the new values at once.
		CacheEntry entry = getEntry(ccId);
		if (entry == null) entry = new CacheEntry();
		
		entry.setCreateDate(System.currentTimeMillis());
		entry.setKey(ccId);
		entry.setRetainInMemory(retainInMemory);
		entry.setRetainInDb(retainInDb);
		entry.setMaximumAge(maximumAge);
		entry.setData(data);
		entry.setAutoExpire(autoExpire);
		putEntry(entry, false);
	}
	
	public Object getValue(String ccId) {
		CacheEntry entry = getEntry(ccId);
		return entry != null ? entry.getData() : null;
	}
	
	public void remove(String ccId) {
		if (memoryCache.get(ccId) != null) memoryCache.remove(ccId);
		
		if (cacheDb.getEntry(ccId) != null) cacheDb.deleteEntryById(ccId);
	}
	
}
