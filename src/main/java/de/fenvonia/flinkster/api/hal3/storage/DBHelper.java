/*
 * Shares one SQLiteOpenHelper for "jsonstore.db" at schema version 1 through a static field. At
 * construction it reads the existing table names, so ensureGeoTable issues its create statements
 * only for tables not yet seen.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltetec.core.logging.TraceLog;

import java.util.HashSet;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper dbHelper;

	private HashSet<String> tableNames = new HashSet<String>();

	public DBHelper(Context context) {
		super(context, "jsonstore.db", null, 1);
		// The most recently constructed helper becomes the shared instance; getInstance returns
		// null until then.
		dbHelper = this;
		readTableNames();
	}

	public static DBHelper getInstance() {
		return dbHelper;
	}

	public static void ensureDBHelper(Context context) {
		if (dbHelper == null) {
			TraceLog.Log("db", "setup helper");
			new DBHelper(context);
		}
	}

	/**
	 * Builds no schema; onUpgrade calls this too, so a version change alters no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables are created on demand by ensureGeoTable
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Creates a table with uid as primary key, plus indexes on uid and on (latitude, longitude).
	 * The name is recorded afterwards, so a repeat call for the same name does nothing.
	 */
	public void ensureGeoTable(String tableName) {
		if (tableNames.contains(tableName) == false) {
			TraceLog.Log("db", "setup geotable " + tableName);
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("create table " + tableName
					+ " (uid text primary key, name text, latitude real, longitude real, content text )");
			db.execSQL("CREATE INDEX " + tableName + "uidindex on " + tableName + "(uid);");
			db.execSQL("CREATE INDEX " + tableName + "coords on " + tableName + "(latitude, longitude);");
			tableNames.add(tableName);
		}
	}

	private void readTableNames() {
		SQLiteDatabase db = getWritableDatabase();
		// sqlite_master has rows for tables and indexes, and an index's tbl_name is its table, so
		// DISTINCT gives table names.
		Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master", null);
		if (c != null) {
			for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext()) {
				tableNames.add(c.getString(c.getColumnIndex("tbl_name")));
			}
			c.close();
		}
	}
}
