/*
 * Stores and reads records of four text values (tm, br, time, product_on) in one SQLite table,
 * using the helper returned by DbOpenHelper.getInstance. saveHUD2APPtmAndbrEntry inserts one row
 * per call, getUploadHUD2APPtmAndbrEntryList rebuilds every row as an entry ordered by product_on,
 * and deleteHUD2APPtmAndbrEntryList empties the table. Each method asks the helper for a database
 * first and does nothing to the table when that database is not open.
 */
package com.ixdelix.hud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdelix.hud.entries.HUD2APPtmAndbrEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:DAO 类
 */
public class HUD2APPtmAndbrDao {
    /**
     * The table name and the column constants are shared by the insert, the query and the delete,
     * so renaming a column here changes all three together.
     */
    public final static String TABLE_NAME = "HUD2APPtmAndbrDao";
    public final static String COLUMN_TM = "tm";
    public final static String COLUMN_BR = "br";
    public final static String COLUMN_TIME = "time";
    public final static String COLUMN_PRODUCT_ON = "product_on";

    private DbOpenHelper dbHelper;
    @SuppressWarnings("unused")
    private Context context;

    public HUD2APPtmAndbrDao(Context context) {
        System.out.println("创建建 HUD2APPtmAndbrDao");
        // The helper comes from the static getInstance call and is kept for every later call on
        // this object.
        dbHelper = DbOpenHelper.getInstance(context);
        this.context = context;
    }

    /**
     * 保存一条温度记录
     *
     * @param hud2APPtmAndbrEntry
     */
    public void saveHUD2APPtmAndbrEntry(HUD2APPtmAndbrEntry hud2APPtmAndbrEntry) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // When the database is not open the entry is dropped without any error reaching the
        // caller.
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TM, hud2APPtmAndbrEntry.getTm());
            values.put(COLUMN_BR, hud2APPtmAndbrEntry.getBr());
            values.put(COLUMN_TIME, hud2APPtmAndbrEntry.getTime());
            values.put(COLUMN_PRODUCT_ON, hud2APPtmAndbrEntry.getProduct_on());
            // SQLiteDatabase.insert returns -1 when the row could not be written; that value is
            // only logged below, not returned.
            Long rowId = db.insert(TABLE_NAME, null, values);

            System.out.println("保存hud温度===" + rowId + " tm " + hud2APPtmAndbrEntry.getTm() + " br " + hud2APPtmAndbrEntry.getBr() + " time " + hud2APPtmAndbrEntry.getTime() + " product_on "
                    + hud2APPtmAndbrEntry.getProduct_on());
        }

    }

    // 获取保存的温度值
    public List<HUD2APPtmAndbrEntry> getUploadHUD2APPtmAndbrEntryList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HUD2APPtmAndbrEntry> HUD2APPtmAndbrEntryList = new ArrayList<HUD2APPtmAndbrEntry>();
        if (db.isOpen()) {
            // Rows are sorted by the product_on column rather than by insertion order, using
            // SQLite's comparison for whatever values that column holds.
            String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_PRODUCT_ON;
            Cursor cursor = db.rawQuery(sql, null);
            // Columns are looked up by name, so the order of columns in the table does not matter;
            // an empty table skips the loop and yields an empty list.
            while (cursor.moveToNext()) {
                String tm = cursor.getString(cursor.getColumnIndex(COLUMN_TM));
                String br = cursor.getString(cursor.getColumnIndex(COLUMN_BR));
                String time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                String product_on = cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_ON));

                HUD2APPtmAndbrEntry hud2APPtmAndbrEntry = new HUD2APPtmAndbrEntry(tm, br, time, product_on);
                System.out.println("获取保存hud温度 tm " + tm + " br " + br + " time " + time + " product_on " + product_on + " " + HUD2APPtmAndbrEntryList.size());
                HUD2APPtmAndbrEntryList.add(hud2APPtmAndbrEntry);
            }
            cursor.close();
        }
        System.out.println("获取保存hud温度 集合大小==" + HUD2APPtmAndbrEntryList.size());
        // The result is never null: it is empty when the table has no rows or the database was not
        // open.
        return HUD2APPtmAndbrEntryList;
    }

    //删除数据库里面的所有数据
    public void deleteHUD2APPtmAndbrEntryList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // A null where clause makes delete remove every row in the table.
            db.delete(HUD2APPtmAndbrDao.TABLE_NAME, null, null);
        }

    }

}
