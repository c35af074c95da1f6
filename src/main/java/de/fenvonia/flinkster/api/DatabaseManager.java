/*
 * Maps Account objects to rows of one SQLite table, through a private SQLiteOpenHelper that
 * creates the table when the database is first opened. Writes go through toValues and reads
 * through fromCursor. fromCursor reads columns by index in the order of ALL_COLUMNS, so that
 * array, fromCursor and the Account constructor must change together. All database access runs
 * inside synchronized methods of this manager, so calls from different threads do not interleave.
 * Lookups by customer number, card number or API uid return the oldest matching row.
 */
package de.fenvonia.flinkster.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.fenvonia.flinkster.api.persistent.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the user's accounts in their own SQLite database, one row per account. The row id is the
 * account id.
 */
public class DatabaseManager {

  private static final String DATABASE_NAME = "accounts.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database instead of
   * onCreate.
   */
  private static final int DATABASE_VERSION = 1;

  private static final String TABLE_ACCOUNTS = "accounts";

  /**
   * Auto-incremented primary key; queries sort by it to get the oldest row first.
   */
  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_API_UID = "api_uid";
  private static final String COLUMN_CUSTOMER_NR = "customer_nr";
  private static final String COLUMN_CARD_NR = "card_nr";
  /**
   * Stored as 0 or 1; fromCursor reads any non-zero value as true.
   */
  private static final String COLUMN_SAVED_PASSWORD = "saved_password";
  private static final String COLUMN_ENCRYPTED_PASSWORD = "encrypted_password";
  private static final String COLUMN_AUTH_KEY = "auth_key";
  /**
   * NOT NULL with default 0 in the table, so fromCursor reads it with a plain getLong.
   */
  private static final String COLUMN_AUTH_KEY_TS = "auth_key_ts";
  private static final String COLUMN_CUSTOMER_INFO_JSON = "customer_info_json";
  private static final String COLUMN_ACCOUNT_NAME = "account_name";
  private static final String COLUMN_CRYPT_KEY = "crypt_key";

  // Same order as the arguments of the 11-argument Account constructor.
  private static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_API_UID, COLUMN_CUSTOMER_NR,
      COLUMN_CARD_NR, COLUMN_SAVED_PASSWORD, COLUMN_ENCRYPTED_PASSWORD, COLUMN_AUTH_KEY,
      COLUMN_AUTH_KEY_TS, COLUMN_CUSTOMER_INFO_JSON, COLUMN_ACCOUNT_NAME, COLUMN_CRYPT_KEY };

  private final SQLiteOpenHelper helper;

  public DatabaseManager(Context context) {
    // Opens nothing yet; the database file is created or opened on the first getWritableDatabase
    // or getReadableDatabase call.
    helper = new AccountsOpenHelper(context);
  }

  /**
   * Adds the account as a new row and sets its id to the new row id.
   */
  public synchronized void insert(Account account) {
    SQLiteDatabase db = helper.getWritableDatabase();
    // toValues leaves out _id, so SQLite assigns it. insertOrThrow throws SQLException instead of
    // returning -1, so the id set below is always a real row id.
    long id = db.insertOrThrow(TABLE_ACCOUNTS, null, toValues(account));
    account.setId(id);
  }

  /**
   * Writes all fields of the account into its row. An account without id has no row; nothing is
   * written then.
   */
  public synchronized void update(Account account) {
    if (account.getId() == null) {
      return;
    }
    SQLiteDatabase db = helper.getWritableDatabase();
    // Values are bound as arguments. The count of changed rows is ignored, so an id with no row
    // writes nothing.
    db.update(TABLE_ACCOUNTS, toValues(account), COLUMN_ID + " = ?",
        new String[] { String.valueOf(account.getId()) });
  }

  public synchronized void delete(Account account) {
    if (account.getId() == null) {
      return;
    }
    SQLiteDatabase db = helper.getWritableDatabase();
    // An id with no matching row deletes nothing and raises no error.
    db.delete(TABLE_ACCOUNTS, COLUMN_ID + " = ?", new String[] { String.valueOf(account.getId()) });
  }

  /**
   * All stored accounts, oldest first.
   */
  public synchronized List<Account> getAccounts() {
    SQLiteDatabase db = helper.getReadableDatabase();
    // AUTOINCREMENT never reuses ids, so ascending _id is the order in which accounts were
    // inserted.
    Cursor cursor = db.query(TABLE_ACCOUNTS, ALL_COLUMNS, null, null, null, null, COLUMN_ID);
    // getCount presizes the list to the number of rows.
    List<Account> accounts = new ArrayList<Account>(cursor.getCount());
    try {
      while (cursor.moveToNext()) {
        accounts.add(fromCursor(cursor));
      }
    } finally {
      cursor.close();
    }
    return accounts;
  }

  public Account getAccountByCustomerNr(String customerNr) {
    return findFirst(COLUMN_CUSTOMER_NR, customerNr);
  }

  public Account getAccountByCardNr(String cardNr) {
    return findFirst(COLUMN_CARD_NR, cardNr);
  }

  public Account getAccountByApiUID(Long apiUID) {
    // The uid is passed as text; because the column has INTEGER affinity, SQLite converts the
    // argument to a number before comparing.
    return apiUID == null ? null : findFirst(COLUMN_API_UID, String.valueOf(apiUID));
  }

  /**
   * The oldest account whose column holds the value, or null.
   */
  private synchronized Account findFirst(String column, String value) {
    // In SQL, "column = NULL" never matches, so a null value returns at once.
    if (value == null) {
      return null;
    }
    SQLiteDatabase db = helper.getReadableDatabase();
    // Ordered by _id with limit "1", so only the oldest match is read.
    Cursor cursor = db.query(TABLE_ACCOUNTS, ALL_COLUMNS, column + " = ?", new String[] { value },
        null, null, COLUMN_ID, "1");
    try {
      return cursor.moveToFirst() ? fromCursor(cursor) : null;
    } finally {
      cursor.close();
    }
  }

  private ContentValues toValues(Account account) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_API_UID, account.getApiUID());
    values.put(COLUMN_CUSTOMER_NR, account.getCustomerNr());
    values.put(COLUMN_CARD_NR, account.getCardNr());
    values.put(COLUMN_SAVED_PASSWORD, account.getSavedPassword() ? 1 : 0);
    values.put(COLUMN_ENCRYPTED_PASSWORD, account.getEncryptedPassword());
    values.put(COLUMN_AUTH_KEY, account.getAuthKey());
    values.put(COLUMN_AUTH_KEY_TS, account.getAuthKeyTs());
    values.put(COLUMN_CUSTOMER_INFO_JSON, account.getCustomerInfoJson());
    values.put(COLUMN_ACCOUNT_NAME, account.getAccountName());
    values.put(COLUMN_CRYPT_KEY, account.getCryptKey());
    return values;
  }

  private Account fromCursor(Cursor cursor) {
    // Indexes 0 to 10 follow ALL_COLUMNS. api_uid is checked for NULL first, because getLong on a
    // NULL cell would not give null.
    return new Account(
        cursor.getLong(0),
        cursor.isNull(1) ? null : cursor.getLong(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getInt(4) != 0,
        cursor.getString(5),
        cursor.getString(6),
        cursor.getLong(7),
        cursor.getString(8),
        cursor.getString(9),
        cursor.getString(10));
  }

  private static class AccountsOpenHelper extends SQLiteOpenHelper {

    AccountsOpenHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // saved_password defaults to 1 and auth_key_ts to 0. toValues always sets both, so these
      // defaults only fill rows written without them.
      db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " ("
          + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + COLUMN_API_UID + " INTEGER, "
          + COLUMN_CUSTOMER_NR + " TEXT, "
          + COLUMN_CARD_NR + " TEXT, "
          + COLUMN_SAVED_PASSWORD + " INTEGER NOT NULL DEFAULT 1, "
          + COLUMN_ENCRYPTED_PASSWORD + " TEXT, "
          + COLUMN_AUTH_KEY + " TEXT, "
          + COLUMN_AUTH_KEY_TS + " INTEGER NOT NULL DEFAULT 0, "
          + COLUMN_CUSTOMER_INFO_JSON + " TEXT, "
          + COLUMN_ACCOUNT_NAME + " TEXT, "
          + COLUMN_CRYPT_KEY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // only version 1 exists
    }
  }
}
