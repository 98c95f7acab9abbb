/*
 * Writes timestamped text lines to per-name log files under IxdeLix/logs on external storage and
 * mirrors each line to the xutils debug log. getLogger creates a fresh logger that makes its
 * folder and fixes its yy_MM_dd file name when it is constructed. A logger kept past midnight
 * therefore keeps writing to the earlier day's file. Each log call opens the file in append mode,
 * writes one line ending in CR LF, then closes it. Static helpers copy a file and build a path
 * under the logs root.
 */
package com.ixdelix.hud.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileUtil {

    /**
     * Always true, so every log call writes to both outputs.
     */
    private final boolean DEBUG = true;
    private String mlogFileName;
    private String mFileName;
    private String mFolderName;
    private static final String FIRSTINSTALAPP = "FIRSTINSTALAPP";
    public static final String OBD_DATA = "OBD_Data";
    public static final String DEBUG_ERROR = "DebugError";
    public static final String IMG_FILE = "CrossImg";
    public static final String HUD_MSG = "HudMessage";
    public static final  String Crash_ERROR="Crash_ERROR";

    private LogFileUtil(String logFileName) {
        this.mlogFileName = logFileName;
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd");
        String sDateTime = sdf.format(dt);
        // For the name HudMessage, the file is HudMessage followed by the two-digit year, month
        // and day, then .log, inside logs/HudMessage.
        mFileName = mlogFileName + sDateTime + ".log";
        mFolderName = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator + "logs" + File.separator + mlogFileName;
        File folder = new File(mFolderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Each call builds a new instance; loggers are not cached.
     */
    public static LogFileUtil getLogger(String logFileName) {
        return new LogFileUtil(logFileName);
    }

    public void log(String logStr) {
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d(mlogFileName+":"+logStr);
            FileOutputStream fos = null;
            try {
                File file = new File(mFolderName, mFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                String sDateTime = sdf.format(new Date());
                // Append mode keeps earlier lines, and the stream is closed in finally even after
                // a write error.
                fos = new FileOutputStream(file, true);
                String text = sDateTime + ":" + logStr + "\r\n";
                fos.write(text.getBytes());
                fos.flush();
            } catch (Exception e) {
                // Failures are printed and swallowed, so they do not reach the caller.
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Returns silently if the source is missing, not a regular file, or unreadable, or if the
     * target exists and rewrite is false.
     */
    public static void copyfile(File fromFile, File toFile, Boolean rewrite) {

        if (!fromFile.exists()) {
            return;
        }

        if (!fromFile.isFile()) {
            return;
        }
        if (!fromFile.canRead()) {
            return;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists() && rewrite) {
            toFile.delete();
        } else if (toFile.exists()) {
            return;
        }

        try (FileInputStream fosfrom = new FileInputStream(fromFile);
             // The target is new here: an existing one was deleted for rewrite, or kept.
             FileOutputStream fosto = new FileOutputStream(toFile)) {
            // Copies in 1024-byte chunks until read returns -1; any error is logged under the tag
            // logfile, and a partly written target is left in place.
            byte bt[] = new byte[1024];
            int c;

            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
        } catch (Exception ex) {
            Log.e("logfile", ex.getMessage());
        }
    }


    /**
     * Only builds the path under IxdeLix/logs; it neither checks for nor creates the file.
     */
    public static String getLogFilePath(String filename) {
        String logFileRootPath = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator + "logs";
        String logFilePath = logFileRootPath + File.separator + filename;
        return logFilePath;
    }
}
