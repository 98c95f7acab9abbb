/*
 * Rate-limits the bind prompt: returns true and saves nowtime in shared preferences only when more
 * than day days have passed since the saved time; a null context gives false.
 */
package com.ixdelix.hud.utils;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

public class ShowBindHUDUtil {

    public static  boolean showbindHUDforday(Context context,long nowtime,int day){

        boolean showbindHUD = false;
        if (context!=null){
            long lastshowtime = Sputils.getSplong(context,"IxdeLix_APP_show_bind_hud",0L);
            LogUtils.i("当前获取到时间是 "+nowtime + "上一次显示的时间是 "+ lastshowtime + " 相差 "+(nowtime-lastshowtime));
            // The test is strictly greater: day 1 needs a gap above 86,400,000 ms, and with
            // nothing saved the default of 0 lets the first call through.
            if ((nowtime-lastshowtime)> day*24L*60*60*1000){
                showbindHUD = true;
                Sputils.put(context,"IxdeLix_APP_show_bind_hud",nowtime);
            }
        }
        return showbindHUD;
    }
}
