/*
 * Data access for the one-trip driving table that DbOpenHelper creates. It writes one record per
 * entity, reads records back filtered by the upload flag (and optionally by hud number and vin),
 * and sets the upload flag for a given uuid. Every call gets its database from the shared
 * DbOpenHelper instance, so it works on whichever user's file that helper opened. All values are
 * stored and read as text. Each query builds a full HUD2APPOnceDrivingDataEntiyu from every column
 * of each matching row and returns the entities in ascending time order.
 */
package com.ixdelix.hud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.entries.HUD2APPOnceDrivingDataEntiyu;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库
 */

public class HUD2APPOnceDrivingDataDao {

    /**
     * Must equal the table name in DbOpenHelper's create and upgrade statements, which are built
     * from this constant and the column constants below.
     */
    public static final String TABLE_NAME = "HUD2APPOnceDrivingDataDao";

    public static final String COLUMN_vin = "vin";
    public static final String COLUMN_hud_number = "hud_number";
    public static final String COLUMN_reche_t = "reche_t";

    /**
     * uuid is an ordinary text column with no unique constraint, and changeIsUploadforUUID selects
     * rows by it.
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_daisu_t = "daisu_t";

    public static final String COLUMN_driving_t = "driving_t";
    public static final String COLUMN_driving_s = "driving_s";
    public static final String COLUMN_daisu_haoyou = "daisu_haoyou";

    public static final String COLUMN_drive_haoyou = "drive_haoyou";
    public static final String COLUMN_time = "time";

    /**
     * Holds the upload state as text. The queries and changeIsUploadforUUID match it by exact
     * string equality, so writers and readers must use the same values.
     */
    public static final String COLUMN_IS_UPLOAD = "isUpload";
    public static final String COLUMN_max_rmp = "max_rmp";

    public static final String COLUMN_max_spd = "max_spd";

    public static final String COLUMN_jiansu_num = "jiansu_num";

    public static final String COLUMN_jiasu_num = "jiasu_num";

    /**
     * Captured once in the constructor, so after DbOpenHelper.closeDB this object keeps using the
     * earlier helper and its file name rather than a new instance.
     */
    private DbOpenHelper dbHelper;
    private Context context;

    /**
     * Every DAO gets the same DbOpenHelper, so DAOs created with different contexts still use one
     * helper and one file.
     */
    public HUD2APPOnceDrivingDataDao(Context context) {
        System.out.println("创建建HistoryNavigationDirectoryDao");
        dbHelper = DbOpenHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Fills all fifteen of the table's columns from the entity and inserts one row, and does
     * nothing if the database is not open. insert reports a clash on the time primary key by
     * returning -1 rather than throwing, and that value is dropped here, so a second record with
     * an existing time is not stored and the caller is not told.
     */
    public void saveHUD2APPOnceDrivingDataEntiyu(HUD2APPOnceDrivingDataEntiyu HUD2APPOnceDrivingDataEntiyu) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // vin goes through String.valueOf, while the other fields are put as they are
            // returned.
            values.put(COLUMN_vin, String.valueOf(HUD2APPOnceDrivingDataEntiyu.getVin()));
            values.put(COLUMN_hud_number, HUD2APPOnceDrivingDataEntiyu.getHud_number());
            values.put(COLUMN_reche_t, HUD2APPOnceDrivingDataEntiyu.getReche_t());

            values.put(COLUMN_daisu_t, HUD2APPOnceDrivingDataEntiyu.getDaisu_t());
            values.put(COLUMN_driving_t, HUD2APPOnceDrivingDataEntiyu.getDriving_t());
            values.put(COLUMN_driving_s, HUD2APPOnceDrivingDataEntiyu.getDriving_s());

            values.put(COLUMN_daisu_haoyou, HUD2APPOnceDrivingDataEntiyu.getDaisu_haoyou());
            values.put(COLUMN_drive_haoyou, HUD2APPOnceDrivingDataEntiyu.getDrive_haoyou());
            values.put(COLUMN_max_rmp, HUD2APPOnceDrivingDataEntiyu.getMax_rmp());

            values.put(COLUMN_max_spd, HUD2APPOnceDrivingDataEntiyu.getMax_spd());
            values.put(COLUMN_jiasu_num, HUD2APPOnceDrivingDataEntiyu.getJiasu_num());
            values.put(COLUMN_jiansu_num, HUD2APPOnceDrivingDataEntiyu.getJiansu_num());


            // time is the primary key and also the sort column for both queries.
            values.put(COLUMN_time, HUD2APPOnceDrivingDataEntiyu.getTime());
            values.put(COLUMN_IS_UPLOAD, HUD2APPOnceDrivingDataEntiyu.getIsUpload());
            values.put(COLUMN_UUID, HUD2APPOnceDrivingDataEntiyu.getUuid());

            db.insert(TABLE_NAME, null, values);
            System.out.println("0318 保存数据 ");

        }
    }

    /**
     * Returns every row whose upload flag equals Uploade, oldest time first. The list is empty if
     * nothing matches or the database is not open.
     */
    public List<HUD2APPOnceDrivingDataEntiyu> getUploadehud2APPOnceDrivingDataEntiyu(String Uploade) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HUD2APPOnceDrivingDataEntiyu> list = new ArrayList<>();

        if (db.isOpen()) {
            // Sorting uses the text value of time, so it follows string order rather than numeric
            // order; for example, 9 sorts after 10.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_IS_UPLOAD + " =? order by " + COLUMN_time;
            // The flag is bound as a parameter, so its value is never read as SQL.
            Cursor cursor = db.rawQuery(sql, new String[]{Uploade});
            while (cursor.moveToNext()) {

                // Columns are looked up by name on every row, so the result does not depend on the
                // column order in the CREATE statement.
                String vin = cursor.getString(cursor.getColumnIndex(COLUMN_vin));
                String hud_bumber = cursor.getString(cursor.getColumnIndex(COLUMN_hud_number));
                String reche_t = cursor.getString(cursor.getColumnIndex(COLUMN_reche_t));
                String uuid = cursor.getString(cursor.getColumnIndex(COLUMN_UUID));
                String daisu_t = cursor.getString(cursor.getColumnIndex(COLUMN_daisu_t));
                String driving_t = cursor.getString(cursor.getColumnIndex(COLUMN_driving_t));
                String driving_s = cursor.getString(cursor.getColumnIndex(COLUMN_driving_s));

                String daisu_haoyou = cursor.getString(cursor.getColumnIndex(COLUMN_daisu_haoyou));
                String drive_haoyou = cursor.getString(cursor.getColumnIndex(COLUMN_drive_haoyou));

                String max_rmp = cursor.getString(cursor.getColumnIndex(COLUMN_max_rmp));
                String max_spd = cursor.getString(cursor.getColumnIndex(COLUMN_max_spd));
                String jiasu_num = cursor.getString(cursor.getColumnIndex(COLUMN_jiasu_num));
                String jiansu_num = cursor.getString(cursor.getColumnIndex(COLUMN_jiansu_num));


                String time = cursor.getString(cursor.getColumnIndex(COLUMN_time));
                String isUploade = cursor.getString(cursor.getColumnIndex(COLUMN_IS_UPLOAD));
                // A new entity is made for each row, and NULL columns come back from getString as
                // null.
                HUD2APPOnceDrivingDataEntiyu HUD2APPOnceDrivingDataEntiyu = new HUD2APPOnceDrivingDataEntiyu();
                HUD2APPOnceDrivingDataEntiyu.setVin(vin);
                HUD2APPOnceDrivingDataEntiyu.setHud_number(hud_bumber);
                HUD2APPOnceDrivingDataEntiyu.setReche_t(reche_t);

                HUD2APPOnceDrivingDataEntiyu.setUuid(uuid);
                HUD2APPOnceDrivingDataEntiyu.setDaisu_t(daisu_t);
                HUD2APPOnceDrivingDataEntiyu.setDriving_t(driving_t);

                HUD2APPOnceDrivingDataEntiyu.setDriving_s(driving_s);
                HUD2APPOnceDrivingDataEntiyu.setDaisu_haoyou(daisu_haoyou);
                HUD2APPOnceDrivingDataEntiyu.setDrive_haoyou(drive_haoyou);

                HUD2APPOnceDrivingDataEntiyu.setMax_rmp(max_rmp);
                HUD2APPOnceDrivingDataEntiyu.setMax_spd(max_spd);
                HUD2APPOnceDrivingDataEntiyu.setJiasu_num(jiasu_num);

                HUD2APPOnceDrivingDataEntiyu.setJiansu_num(jiansu_num);

                HUD2APPOnceDrivingDataEntiyu.setTime(time);
                HUD2APPOnceDrivingDataEntiyu.setIsUpload(isUploade);
                // Logs most fields of each row; uuid, reche_t, driving_t and isUpload are left
                // out.
                LogUtils.i("0318 获取导航信息1 " +
                        "hud2APPOnceDrivingDataEntiyuvin " + HUD2APPOnceDrivingDataEntiyu.getVin() +
                        " getHud_number " + HUD2APPOnceDrivingDataEntiyu.getHud_number() +
                        " getDriving_s " + HUD2APPOnceDrivingDataEntiyu.getDriving_s() +
                        " getDrive_haoyou " + HUD2APPOnceDrivingDataEntiyu.getDrive_haoyou() +
                        " getTime " + HUD2APPOnceDrivingDataEntiyu.getTime() +
                        " getDaisu_haoyou " + HUD2APPOnceDrivingDataEntiyu.getDaisu_haoyou() +
                        " getDaisu_t " + HUD2APPOnceDrivingDataEntiyu.getDaisu_t() +
                        " getMax_rmp " + HUD2APPOnceDrivingDataEntiyu.getMax_rmp() +
                        " getMax_spd " + HUD2APPOnceDrivingDataEntiyu.getMax_spd() +
                        " getJiansu_num " + HUD2APPOnceDrivingDataEntiyu.getJiansu_num() +
                        " getJiasu_num " + HUD2APPOnceDrivingDataEntiyu.getJiasu_num()

                );

                // Rows arrive already sorted by the query, so the list keeps ascending time order.
                list.add(HUD2APPOnceDrivingDataEntiyu);
            }
            // The cursor is closed only after every row has been copied into an entity, and the
            // entities keep no link to it.
            cursor.close();
        }

        // Logs the count, which is 0 when the database was not open or no row matched.
        System.out.println("0318 数据保存" + list.size());
        return list;
    }

    /**
     * Works like the one-argument query but also needs exact matches on hud number and vin, and
     * all three values are bound as parameters.
     */
    public List<HUD2APPOnceDrivingDataEntiyu> getUploadehud2APPOnceDrivingDataEntiyu(String hud_number, String hud_vin, String Uploade) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HUD2APPOnceDrivingDataEntiyu> list = new ArrayList<>();

        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_hud_number + " =? and " + COLUMN_vin + " =? and " + COLUMN_IS_UPLOAD + " =? order by " + COLUMN_time;
            // The arguments must follow the order of the placeholders: hud number, then vin, then
            // upload flag.
            Cursor cursor = db.rawQuery(sql, new String[]{hud_number, hud_vin, Uploade});
            while (cursor.moveToNext()) {

                String vin = cursor.getString(cursor.getColumnIndex(COLUMN_vin));
                String hud_bumber = cursor.getString(cursor.getColumnIndex(COLUMN_hud_number));
                String reche_t = cursor.getString(cursor.getColumnIndex(COLUMN_reche_t));
                String uuid = cursor.getString(cursor.getColumnIndex(COLUMN_UUID));
                String daisu_t = cursor.getString(cursor.getColumnIndex(COLUMN_daisu_t));
                String driving_t = cursor.getString(cursor.getColumnIndex(COLUMN_driving_t));
                String driving_s = cursor.getString(cursor.getColumnIndex(COLUMN_driving_s));

                String daisu_haoyou = cursor.getString(cursor.getColumnIndex(COLUMN_daisu_haoyou));
                String drive_haoyou = cursor.getString(cursor.getColumnIndex(COLUMN_drive_haoyou));

                String max_rmp = cursor.getString(cursor.getColumnIndex(COLUMN_max_rmp));
                String max_spd = cursor.getString(cursor.getColumnIndex(COLUMN_max_spd));
                String jiasu_num = cursor.getString(cursor.getColumnIndex(COLUMN_jiasu_num));
                String jiansu_num = cursor.getString(cursor.getColumnIndex(COLUMN_jiansu_num));


                String time = cursor.getString(cursor.getColumnIndex(COLUMN_time));
                String isUploade = cursor.getString(cursor.getColumnIndex(COLUMN_IS_UPLOAD));
                HUD2APPOnceDrivingDataEntiyu HUD2APPOnceDrivingDataEntiyu = new HUD2APPOnceDrivingDataEntiyu();
                HUD2APPOnceDrivingDataEntiyu.setVin(vin);
                HUD2APPOnceDrivingDataEntiyu.setHud_number(hud_bumber);
                HUD2APPOnceDrivingDataEntiyu.setReche_t(reche_t);

                HUD2APPOnceDrivingDataEntiyu.setUuid(uuid);
                HUD2APPOnceDrivingDataEntiyu.setDaisu_t(daisu_t);
                HUD2APPOnceDrivingDataEntiyu.setDriving_t(driving_t);

                HUD2APPOnceDrivingDataEntiyu.setDriving_s(driving_s);
                HUD2APPOnceDrivingDataEntiyu.setDaisu_haoyou(daisu_haoyou);
                HUD2APPOnceDrivingDataEntiyu.setDrive_haoyou(drive_haoyou);

                HUD2APPOnceDrivingDataEntiyu.setMax_rmp(max_rmp);
                HUD2APPOnceDrivingDataEntiyu.setMax_spd(max_spd);
                HUD2APPOnceDrivingDataEntiyu.setJiasu_num(jiasu_num);

                HUD2APPOnceDrivingDataEntiyu.setJiansu_num(jiansu_num);

                HUD2APPOnceDrivingDataEntiyu.setTime(time);
                HUD2APPOnceDrivingDataEntiyu.setIsUpload(isUploade);
                LogUtils.i("0318 获取导航信息2 " +
                        "hud2APPOnceDrivingDataEntiyuvin " + HUD2APPOnceDrivingDataEntiyu.getVin() +
                        " getHud_number " + HUD2APPOnceDrivingDataEntiyu.getHud_number() +
                        " getDriving_s " + HUD2APPOnceDrivingDataEntiyu.getDriving_s() +
                        " getDrive_haoyou " + HUD2APPOnceDrivingDataEntiyu.getDrive_haoyou() +
                        " getTime " + HUD2APPOnceDrivingDataEntiyu.getTime() +
                        " getDaisu_haoyou " + HUD2APPOnceDrivingDataEntiyu.getDaisu_haoyou() +
                        " getDaisu_t " + HUD2APPOnceDrivingDataEntiyu.getDaisu_t() +
                        " getMax_rmp " + HUD2APPOnceDrivingDataEntiyu.getMax_rmp() +
                        " getMax_spd " + HUD2APPOnceDrivingDataEntiyu.getMax_spd() +
                        " getJiansu_num " + HUD2APPOnceDrivingDataEntiyu.getJiansu_num() +
                        " getJiasu_num " + HUD2APPOnceDrivingDataEntiyu.getJiasu_num()
                );

                list.add(HUD2APPOnceDrivingDataEntiyu);
            }
            cursor.close();
        }

        System.out.println("0318 数据保存" + list.size());
        return list;
    }

    /**
     * Sets the upload flag on every row with this uuid and returns how many rows changed. The
     * result is 0 if no row matches and -1 only when the database is not open. uuid is not unique,
     * so several rows can change at once.
     */
    public int changeIsUploadforUUID(String UUID, String isUpload) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_UPLOAD, isUpload);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = -1;
        if (db.isOpen()) {
            // Example: two saved trips that share one uuid would both get the new flag, and the
            // method would return 2.
            i = db.update(TABLE_NAME, values, COLUMN_UUID + "=?", new String[]{UUID});
        }

        return i;

    }


}
