/*
 * Formats a millisecond timestamp as yyyy-MM-dd HH:mm:ss in the default time zone, with a new
 * formatter built on each call.
 */
package com.ixdelix.hud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatFactory {

    public static String getYMDHMSFormatTime(long timestamp){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String mtime = sdr.format(new Date(timestamp));
        return mtime;
    }
}
