/*
 * Owns the per-user SQLite database file and its four tables: one-trip driving records, vin, hud
 * number, and a br/tm/time table. A single helper instance is shared. getInstance records the
 * caller's context before construction, because the file name is read from the stored user id at
 * that moment. The first open runs onCreate to build all four tables, and raising DATABASE_VERSION
 * makes onUpgrade drop and recreate each table, discarding its rows. closeDB closes the connection
 * and clears the instance, so the next getInstance opens the file for whichever user id is stored
 * then.
 */
package com.ixdelix.hud.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.utils.Sputils;

/**
 *
 * 数据库操作
 *
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number sends existing files through onUpgrade on their next open, and that
     * wipes all four tables.
     */
    private static final int DATABASE_VERSION = 23;
    private static DbOpenHelper instance;
    /**
     * Overwritten on every getInstance call and read only by getUserDatabaseName, so it must be
     * set before the constructor runs.
     */
    private static Context context1;
    private static final String HUD2APPtmAndBrDao_Create =
            "CREATE TABLE HUD2APPtmAndbrDao (br TEXT, product_on TEXT, time TEXT, tm TEXT); ";

    /**
     * time is the primary key, so two trips with the same time text cannot both be inserted. Every
     * column is stored as TEXT.
     */
    private static final String HUD2APPOnceDrivingData_TABLE_CREATE =

            "CREATE TABLE " + HUD2APPOnceDrivingDataDao.TABLE_NAME + " ("
                    + HUD2APPOnceDrivingDataDao.COLUMN_time + " TEXT PRIMARY KEY, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_daisu_haoyou + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_daisu_t + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_drive_haoyou + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_driving_s + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_driving_t + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_UUID + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_hud_number + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_jiansu_num + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_jiasu_num + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_vin + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_max_rmp + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_max_spd + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_IS_UPLOAD + " TEXT, "
                    + HUD2APPOnceDrivingDataDao.COLUMN_reche_t + " TEXT); ";

    private static final String HUD_VINDao_TABLE_CREATE =

            "CREATE TABLE HUD_VINDao (vin TEXT); ";

    private static final String HUD_NumberDao_TABLE_CREATE =

            "CREATE TABLE HUD_NumberDao (hudnumber TEXT); ";


    private static final String TAG = "DbOpenHelper";

    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
        Log.d(TAG, getUserDatabaseName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static synchronized DbOpenHelper getInstance(Context context) {
        // This must come first, because the constructor below reads the database name through
        // context1.
        context1 = context;
        // Later calls reuse the existing helper even if the stored user id has changed, until
        // closeDB resets it.
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * 数据库文件名按当前用户 id 区分
     */
    private static String getUserDatabaseName() {
        // Example: a stored user id of 42 gives the file 42_HUD.db.
        String userId = Sputils.getSpString(context1.getApplicationContext(), "userid", "");
        return (userId + "_HUD.db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("esdfdgdgsd==");
        CREATE_TABLE(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        System.out.println("esdfdgdgsd==" + oldVersion + "     " + newVersion);
        // Each block below creates its table if it is missing and otherwise drops and recreates
        // it, so no rows survive an upgrade.
        if (newVersion > oldVersion) {


            if (!tabIsExist(db,HUD2APPOnceDrivingDataDao.TABLE_NAME)) {
                db.execSQL(HUD2APPOnceDrivingData_TABLE_CREATE);
                LogUtils.i("!tabIsExist");

            } else {
                LogUtils.i("tabIsExist");
                drop(db, HUD2APPOnceDrivingDataDao.TABLE_NAME);
                db.execSQL(HUD2APPOnceDrivingData_TABLE_CREATE);
                LogUtils.i("tabIsExist");

            }
             if (!tabIsExist(db,"HUD_VINDao")) {
                db.execSQL(HUD_VINDao_TABLE_CREATE);
                LogUtils.i("!tabIsExist");

            } else {
                LogUtils.i("tabIsExist");
                drop(db, "HUD_VINDao");
                db.execSQL(HUD_VINDao_TABLE_CREATE);
                LogUtils.i("tabIsExist");

            }


             if (!tabIsExist(db,"HUD_NumberDao")) {
                db.execSQL(HUD_NumberDao_TABLE_CREATE);
                LogUtils.i("!tabIsExist");

            } else {
                LogUtils.i("tabIsExist");
                drop(db, "HUD_NumberDao");
                db.execSQL(HUD_NumberDao_TABLE_CREATE);
                LogUtils.i("tabIsExist");

            }
            if (!tabIsExist(db,"HUD2APPtmAndbrDao")) {
                db.execSQL(HUD2APPtmAndBrDao_Create);
                LogUtils.i("!tabIsExist");

            } else {
                LogUtils.i("tabIsExist");
                drop(db, "HUD2APPtmAndbrDao");
                db.execSQL(HUD2APPtmAndBrDao_Create);
                LogUtils.i("tabIsExist");

            }             
        }

    }

    /**
     * getWritableDatabase may open the file just to close it. Clearing instance means the next
     * getInstance builds a new helper and works out the file name again.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    private void CREATE_TABLE(SQLiteDatabase db) {

        db.execSQL(HUD2APPtmAndBrDao_Create);
        db.execSQL(HUD2APPOnceDrivingData_TABLE_CREATE);
        db.execSQL(HUD_VINDao_TABLE_CREATE);  
        db.execSQL(HUD_NumberDao_TABLE_CREATE);   
        System.out.println("建表成功");
    }

    private void drop(SQLiteDatabase db, String table_name) {

        // Drops the table without a check. Its caller runs tabIsExist first, because DROP TABLE on
        // a missing table throws.
        String sql = "DROP TABLE " + table_name;

        db.execSQL(sql);
    }

    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            // sqlite_master compares the name exactly, so tabName must match the spelling used in
            // the CREATE statement.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tabName});
            // count(*) returns one row, and count is 0 when the table is absent.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();

        } catch (Exception e) {
            // 查询失败时视为表不存在
        }
        return result;
    }

}
