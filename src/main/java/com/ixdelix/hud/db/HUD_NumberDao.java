/*
 * Keeps hudnumber strings in a single-column table and reads them back. saveHUD_Number inserts one
 * row per call without looking for an existing equal value, and getHUD_NUMBER returns every stored
 * value wrapped in an entry, sorted by the value itself. Both methods use the helper from
 * DbOpenHelper.getInstance and skip their work when the database is not open.
 */
package com.ixdelix.hud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.entries.HUD_NUMBEREntry;

import java.util.ArrayList;
import java.util.List;

public class HUD_NumberDao {
    public final static String TABLE_NAME = "HUD_NumberDao";
    public final static String COLUMN_hudnumber = "hudnumber";

    private DbOpenHelper dbHelper;
    @SuppressWarnings("unused")
    private Context context;

    public HUD_NumberDao(Context context) {
        System.out.println("HUD_NumberDao");
        dbHelper = DbOpenHelper.getInstance(context);
        this.context = context;
    }

    /**
     * 保存HUD编号
     *
     * @param hud_numberEntry
     */
    public void saveHUD_Number(HUD_NUMBEREntry hud_numberEntry) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {

            ContentValues values = new ContentValues();
            values.put(COLUMN_hudnumber, hud_numberEntry.getHud_number());
            // The insert result is ignored, so the log line below is printed whether or not the
            // row was written.
            db.insert(TABLE_NAME, null, values);

            System.out.println("HUD_VINDao 存储vin");
        }

    }

    public List<HUD_NUMBEREntry> getHUD_NUMBER() {
        List<HUD_NUMBEREntry> hud_numberEntries = new ArrayList<HUD_NUMBEREntry>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Sorting is by the number value, so the first element is the lowest under SQLite's
            // ordering, not the first one saved.
            String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_hudnumber;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(COLUMN_hudnumber));
                HUD_NUMBEREntry hud_numberEntry = new HUD_NUMBEREntry();
                hud_numberEntry.setHud_number(number);
                hud_numberEntries.add(hud_numberEntry);
                LogUtils.i("获取到number码 " + number);
            }
            cursor.close();
        }
        // Empty, never null, when the table has no rows or the database was not open.
        return hud_numberEntries;
    }

}
