/*
 * Keeps vin strings in a single-column table. saveTripVin adds one row per call with no check for
 * an existing equal value, and getVinEnity returns all stored values as entries sorted by vin;
 * both skip their work if the database from DbOpenHelper.getInstance is not open.
 */
package com.ixdelix.hud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.entries.HUD_VINEntry;

import java.util.ArrayList;
import java.util.List;

public class HUD_VINDao {
	public final static String TABLE_NAME = "HUD_VINDao";
	public final static String COLUMN_VIN = "vin";
	private DbOpenHelper dbHelper;
	@SuppressWarnings("unused")
	private Context context;

	public HUD_VINDao(Context context) {
		System.out.println("HUD_VINDao");
		dbHelper = DbOpenHelper.getInstance(context);
		this.context = context;
	}
	/**
	 * 保存VIN码
	 * 
	 * @param vinEnity
	 */
	public void saveTripVin(HUD_VINEntry vinEnity) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_VIN, vinEnity.getVin());
			// The insert result is not checked; the log line runs regardless.
			db.insert(TABLE_NAME, null, values);
			
			System.out.println(TABLE_NAME + " 存储vin");
		}

	}

	public List<HUD_VINEntry> getVinEnity() {
		List<HUD_VINEntry> vinEnities = new ArrayList<HUD_VINEntry>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// Order follows the vin value, not the order of saving.
			String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_VIN;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String Vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN));
				HUD_VINEntry vinEnity = new HUD_VINEntry();
				vinEnity.setVin(Vin);
				vinEnities.add(vinEnity);
				LogUtils.i("获取到vin码 " + Vin);
			}
			cursor.close();
		}
		// An empty list, not null, comes back when nothing is stored or the database was not open.
		return vinEnities;
	}

}
