/*
 * Stand-in for the phone's contacts and SMS providers (Robolectric has none): a table in an
 * in-memory SQLite database per kind of row ("phones" for content://com.android.contacts/data/phones,
 * "sms" for content://sms and content://sms/inbox). Inserts notify observers, as the real
 * providers do.
 */
package com.ixdelix.hud.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DeviceProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, sort_key TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date TEXT, type INTEGER, read INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getAuthority().equals("sms") ? "sms" : "phones";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPath().endsWith("/inbox"))
            selection = selection == null ? "type = 1" : "(" + selection + ") AND type = 1";
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().endsWith("/inbox"))
            values.put("type", 1);
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
