/*
 * Fixes the row layout to uid, name, latitude, longitude and content. Subclasses give these fields
 * on write through insertEntry and rebuild objects from them in entryFromValues. The table itself
 * is created through DBHelper.ensureGeoTable.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class JsonGeoDBStorage<T> extends JsonDBStorage<T> {

	protected JsonGeoDBStorage() {
		super();
	}

	public JsonGeoDBStorage(Context context, String storeName) {
		super(context, storeName);
	}

	@Override
	protected void ensureTable(String storeName) {
		DBHelper.getInstance().ensureGeoTable(storeName);
	}

	protected void insertEntry(String uid, String name, double latitude, double longitude, String json) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("uid", uid);
		contentValues.put("name", name);
		contentValues.put("latitude", latitude);
		contentValues.put("longitude", longitude);
		contentValues.put("content", json);
		// Hands the row to JsonDBStorage.insertEntry, which inserts it into the storeName table.
		insertEntry(contentValues);
	}

	@Override
	protected T entryFromCursor(Cursor cursor) {
		// Columns are looked up by name, so the column order of "select *" does not matter.
		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		String json = cursor.getString(cursor.getColumnIndex("content"));
		return entryFromValues(uid, name, latitude, longitude, json);
	}

	protected abstract T entryFromValues(String uid, String name, double latitude, double longitude, String json);

	protected SQLiteDatabase getReadableDatabase() {
		return DBHelper.getInstance().getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDatabase() {
		return DBHelper.getInstance().getWritableDatabase();
	}

}
