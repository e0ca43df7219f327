/*
 * Stores cache entries in one SQLite table named cache, one row per unique cc_id text key, with
 * the payload serialized into a BLOB. Every public method first calls openDatabase, so the shared
 * writable handle is opened lazily and reopened if it was closed. toContentValues and readEntry
 * are the two halves of the row mapping, with boolean flags stored as 1 or 0. CacheManager drives
 * reads, saves and deletes through this class.
 */
package com.obneren.framework.core.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obneren.framework.AppConfig;
import com.obneren.framework.core.serialization.SerializationUtils;

public class CacheDatabase extends SQLiteOpenHelper {
	/**
	 * Shared writable handle, set by openDatabase and reused by every query, insert, update and
	 * delete.
	 */
	private SQLiteDatabase database;
	
	public CacheDatabase(Context context) {
		// Schema version 2; raising this number runs onUpgrade on existing installs.
		super(context, "centralCacheDB", null, 2);
	}
	
	/**
	 * Expects a cursor on a row of a select-all query, where column 0 is the autoincrement _id, so
	 * the fields start at index 1 in CREATE TABLE order and end with the data blob at 7.
	 */
	private CacheEntry readEntry(Cursor cursor) {
		CacheEntry entry = new CacheEntry();
		entry.setKey(cursor.getString(1));
		entry.setCreateDate(cursor.getLong(2));
		entry.setMaximumAge(cursor.getLong(3));
		entry.setAutoExpire(cursor.getLong(4) == 1);
		entry.setRetainInDb(cursor.getLong(5) == 1);
		entry.setRetainInMemory(cursor.getLong(6) == 1);
		entry.setData(SerializationUtils.deserialize(cursor.getBlob(7)));
		return entry;
	}
	
	/**
	 * Leaves out _id so SQLite assigns it; flags become 1 or 0, matching the == 1 tests in
	 * readEntry.
	 */
	private ContentValues toContentValues(CacheEntry entry) {
		ContentValues values = new ContentValues();
		values.put("cc_id", entry.getKey());
		values.put("data", SerializationUtils.serialize(entry.getData()));
		values.put("cc_createDate", entry.getCreateDate());
		values.put("cc_maximumAge", entry.getMaximumAge());
		values.put("cc_autoExpire", entry.isAutoExpire() ? 1 : 0);
		values.put("cc_retainInDb", entry.isRetainInDb() ? 1 : 0);
		values.put("cc_retainInMemory", entry.isRetainInMemory() ? 1 : 0);
		return values;
	}
	
	/**
	 * Returns null when no row matches or when reading the row throws, and the cursor is closed in
	 * every case.
	 */
	public CacheEntry getEntry(String ccId) {
		CacheEntry entry = null;
		openDatabase();
		Cursor cursor = database.query("cache", null, "cc_id=?", new String[]{ccId}, null, null, null);
		if (cursor != null) {
			// IllegalStateException is caught ahead of its superclass RuntimeException, so it gets
			// its own log line.
			try {
				if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
					entry = readEntry(cursor);
				}
			} catch (IllegalStateException e) {
				if (AppConfig.debugLog) Log.d("CrCentralCacheDatabase", "DB error, cursor is too big.");
			} catch (RuntimeException e2) {
				if (AppConfig.debugLog) Log.d("CrCentralCacheDatabase", e2.getMessage());
			} finally {
				if (!cursor.isClosed()) cursor.close();
			}
		}
		
		return entry;
	}
	
	public void openDatabase() {
		if ((this.database == null) || !this.database.isOpen()) this.database = getWritableDatabase();
	}
	
	/**
	 * With a row already present for the key, the stored row is read back and handed to
	 * updateEntry; otherwise the entry is inserted, replacing on a cc_id conflict, and a plain
	 * insert is tried if that call returns -1.
	 */
	public void saveEntry(CacheEntry entry) {
		openDatabase();
		Cursor cursor = database.query("cache", null, "cc_id=?", new String[]{entry.getKey()}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				updateEntry(readEntry(cursor));
			} else if (database.insertWithOnConflict("cache", null, toContentValues(entry), SQLiteDatabase.CONFLICT_REPLACE) == -1) {
				database.insert("cache", null, toContentValues(entry));
			}

			cursor.close();
		}
	}
	
	public void deleteEntry(CacheEntry entry) {
		openDatabase();
		database.delete("cache", "cc_id = ? ", new String[]{entry.getKey()});
	}
	
	public void deleteEntryById(String entryId) {
		openDatabase();
		database.delete("cache", "cc_id = ? ", new String[]{entryId});
	}
	
	public void updateEntry(CacheEntry entry) {
		openDatabase();
		database.update("cache", toContentValues(entry), "cc_id = ?", new String[]{entry.getKey()});
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE constraint on cc_id allows at most one row per key, and it is what
		// CONFLICT_REPLACE in saveEntry acts on.
		db.execSQL("CREATE TABLE cache(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cc_id TEXT UNIQUE,"
				+ "cc_createDate INTEGER,"
				+ "cc_maximumAge INTEGER,"
				+ "cc_autoExpire INTEGER,"
				+ "cc_retainInDb INTEGER,"
				+ "cc_retainInMemory INTEGER,"
				+ "data BLOB)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped and recreated rather than migrated, so all stored entries are lost
		// on upgrade.
		db.execSQL("DROP TABLE IF EXISTS cache");
		onCreate(db);
	}
}
