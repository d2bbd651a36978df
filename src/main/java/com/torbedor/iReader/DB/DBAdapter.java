/*
 * Keeps one SQLite helper for the current app context and stores one sign record per user and day.
 * getInstance compares the stored context with APP.getAppContext() by identity and builds a new
 * adapter when it differs. querySignData and insertSignData both turn a null user or day into "",
 * so a null key reads and writes the same row as an empty one. Both data methods are synchronized
 * on the adapter.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.sign.SignData;

/** The app's SQLite database "ireader.db": one sign_data row per user and day. */
public class DBAdapter extends SQLiteOpenHelper {
    private static final String TABLE_SIGN = "sign_data";
    private static DBAdapter sInstance;
    private final Context mContext;

    private DBAdapter(Context context) {
        super(context, "ireader.db", null, 1);
        mContext = context;
    }

    /** One adapter per app context (a new app, as in tests, gets its own). */
    public static synchronized DBAdapter getInstance() {
        Context context = APP.getAppContext();
        // When the app context has changed, the old helper is closed before it is replaced, so its
        // database connection is not left open.
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new DBAdapter(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (user, day) is what makes insertSignData's CONFLICT_REPLACE
        // overwrite that day's row instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_SIGN + " (user TEXT NOT NULL, day TEXT NOT NULL, signed INTEGER,"
                + " needRefresh INTEGER, buttonUrl TEXT, buttonText TEXT, buttonIconUrl TEXT, tipText TEXT,"
                + " tipUrl TEXT, PRIMARY KEY(user, day))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away every stored row and recreates the table. Since the constructor
        // fixes the version at 1, this runs only if that number is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIGN);
        onCreate(db);
    }

    /** The row of the user and day, or null when there is none. */
    public synchronized SignData querySignData(String userName, String day) {
        // Null arguments become "" to match how insertSignData stores its keys. For example,
        // querySignData(null, "d") finds the row that was inserted with userName null and day "d".
        Cursor c = getReadableDatabase().query(TABLE_SIGN, null, "user=? AND day=?",
                new String[]{emptyIfNull(userName), emptyIfNull(day)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            SignData data = new SignData();
            data.userName = c.getString(c.getColumnIndex("user"));
            data.day = c.getString(c.getColumnIndex("day"));
            // Booleans are stored as 0 or 1, and any nonzero value reads back as true.
            data.signed = c.getInt(c.getColumnIndex("signed")) != 0;
            data.needRefresh = c.getInt(c.getColumnIndex("needRefresh")) != 0;
            data.buttonUrl = c.getString(c.getColumnIndex("buttonUrl"));
            data.buttonText = c.getString(c.getColumnIndex("buttonText"));
            data.buttonIconUrl = c.getString(c.getColumnIndex("buttonIconUrl"));
            data.tipText = c.getString(c.getColumnIndex("tipText"));
            data.tipUrl = c.getString(c.getColumnIndex("tipUrl"));
            return data;
        } finally {
            // The finally block closes the cursor on every path, including the early return of
            // null when no row matches.
            c.close();
        }
    }

    /** Stores the row of data's user and day, replacing an earlier one. */
    public synchronized void insertSignData(SignData data) {
        ContentValues v = new ContentValues();
        v.put("user", emptyIfNull(data.userName));
        v.put("day", emptyIfNull(data.day));
        v.put("signed", data.signed ? 1 : 0);
        v.put("needRefresh", data.needRefresh ? 1 : 0);
        v.put("buttonUrl", data.buttonUrl);
        v.put("buttonText", data.buttonText);
        v.put("buttonIconUrl", data.buttonIconUrl);
        v.put("tipText", data.tipText);
        v.put("tipUrl", data.tipUrl);
        getWritableDatabase().insertWithOnConflict(TABLE_SIGN, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
