/*
 * Backs JsonStorage with a table named by storeName in the shared database, keyed by the uid
 * column. The constructor sets up DBHelper and then the table, and a subclass turns rows into
 * objects through entryFromCursor. Keys are loaded lazily into keyCache for iteration and then
 * kept in step by put. The default LRU size is 300.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Iterator;

public abstract class JsonDBStorage<T> extends JsonStorage<T> {

	/**
	 * Only the first iterator queries the uids; later ones reuse keyCache.
	 */
	private class KeyIterator implements Iterator<String> {
		Iterator<String> keyIterator;

		public KeyIterator() {
			if (keyCache == null) {
				SQLiteDatabase db = getReadableDatabase();
				Cursor c = db.rawQuery("select uid from " + storeName, null);
				keyCache = new HashSet<String>(c.getColumnCount() * 2);
				while (c.moveToNext()) {
					keyCache.add(c.getString(0));
				}
				c.close();
			}
			keyIterator = keyCache.iterator();
		}

		@Override
		public boolean hasNext() {
			return keyIterator.hasNext();
		}

		@Override
		public String next() {
			return keyIterator.next();
		}

		@Override
		public void remove() {
		}

	}

	/**
	 * Stays null until the first KeyIterator is built, so put only adds keys after that.
	 */
	private HashSet<String> keyCache;

	protected JsonDBStorage() {
		super();
	}

	public JsonDBStorage(Context context, String storeName) {
		this(context, storeName, 300);
	}

	public JsonDBStorage(Context context, String storeName, int cacheSize) {
		super(context, storeName, cacheSize);
		// This has to run before ensureTable, which reaches the helper through
		// DBHelper.getInstance().
		DBHelper.ensureDBHelper(context);
		ensureTable(storeName);
	}

	protected abstract void ensureTable(String storeName);

	public boolean isEmpty() {
		return numberOfRows() == 0;
	}

	public Iterator<T> entryIterator() {
		return new Iterator<T>() {
			// Each next() goes through get(), so walking N keys costs up to N row lookups for
			// entries missing from the LRU cache.
			Iterator<String> keyIterator = new KeyIterator();

			@Override
			public boolean hasNext() {
				return keyIterator.hasNext();
			}

			@Override
			public T next() {
				return get(keyIterator.next());
			}

			@Override
			public void remove() {
			}
		};
	}

	public void put(String key, T entry) {
		if (keyCache != null) {
			keyCache.add(key);
		}
		super.put(key, entry);
	}

	protected boolean insertEntry(ContentValues contentValues) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(storeName, null, contentValues);
		return true;
	}

	@Override
	protected T retrieveEntry(String key) {
		T entry = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + storeName + " where uid=?", new String[] { key });
		// On an empty result moveToFirst leaves the cursor after last, so null is returned.
		cursor.moveToFirst();
		if (cursor.isAfterLast() == false) {
			entry = entryFromCursor(cursor);
		}
		cursor.close();
		return entry;
	}

	protected abstract T entryFromCursor(Cursor cursor);

	protected int numberOfRows() {
		SQLiteDatabase db = getReadableDatabase();
		return (int) DatabaseUtils.queryNumEntries(db, storeName);
	}

	protected SQLiteDatabase getReadableDatabase() {
		return DBHelper.getInstance().getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDatabase() {
		return DBHelper.getInstance().getWritableDatabase();
	}

}
