/*
 * Mutable value object for one cache item: a key, a payload, and the timing and retention flags
 * that CacheManager and CacheDatabase read and write.
 */
package com.obneren.framework.core.cache;

public class CacheEntry {
	private String key;
	/**
	 * Milliseconds since the epoch; CacheManager treats the entry as live while createDate +
	 * maximumAge >= now, so 1000 + 500 stays live up to 1500.
	 */
	private long createDate;
	private long maximumAge;
	/**
	 * With these defaults expiry is on, database storage off and memory storage on, so a bare
	 * entry lives only in memory.
	 */
	private boolean autoExpire = true;
	private boolean retainInDb = false;
	private boolean retainInMemory = true;
	private Object data;
	
	public CacheEntry() {
	}
	
	public Object getData() {
		return data;
	}
	
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setAutoExpire(boolean autoExpire) {
		this.autoExpire = autoExpire;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setMaximumAge(long maximumAge) {
		this.maximumAge = maximumAge;
	}
	
	public void setRetainInDb(boolean retainInDb) {
		this.retainInDb = retainInDb;
	}
	
	public long getCreateDate() {
		return createDate;
	}
	
	public void setRetainInMemory(boolean retainInMemory) {
		this.retainInMemory = retainInMemory;
	}
	
	public long getMaximumAge() {
		return maximumAge;
	}
	
	public boolean isAutoExpire() {
		return autoExpire;
	}
	
	public boolean isRetainInDb() {
		return retainInDb;
	}
	
	public boolean isRetainInMemory() {
		return retainInMemory;
	}
}
