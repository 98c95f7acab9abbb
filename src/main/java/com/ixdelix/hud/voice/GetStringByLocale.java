/*
 * Looks up string resources in the language saved under the Voice_assistant_language preference,
 * and uses the current configuration when that preference is empty. Each lookup first reads the
 * current locale, then swaps a language-only Configuration into the context's Resources, reads the
 * value and swaps back. The steps must stay in that order, because the locale saved at the start
 * is what the final updateConfiguration restores.
 */
package com.ixdelix.hud.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.utils.Sputils;

import java.util.Locale;

public class GetStringByLocale {
    private Context context;

    public GetStringByLocale(Context context){
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public String getString(int vid){
        // A code such as de becomes new Locale("de"); the preference is read on every call, so a
        // changed setting applies from the next lookup.
        String language = Sputils.getSpString(context,"Voice_assistant_language","");
        String Cstring;
        if (!TextUtils.isEmpty(language)) {
            Resources resources = context.getResources();
            Locale locale = resources.getConfiguration().locale;
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(new Locale(language));
            } else { // 小于 android 4.2
                config.locale = new Locale(language);
            }
            // Until the second updateConfiguration below, every lookup through these Resources
            // returns text in the chosen language.
            resources.updateConfiguration(config, null);
            Cstring = context.getString(vid);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else { // 小于 android 4.2
                config.locale = locale;
            }
            resources.updateConfiguration(config,null);
            LogUtils.i("获取到字符串1  "+ Cstring +" 语言"+language);
        }else{
            Cstring = context.getString(vid);
            LogUtils.i("获取到字符串2 language is null   "+ Cstring);
        }

        return Cstring;
    }

    /**
     * Unlike getString, this method calls setLocale without a version branch, which is why it is
     * marked for API 17 and up.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public String[] getStringArray(int vid){
        String language = Sputils.getSpString(context,"Voice_assistant_language","");
        String[] Cstring;
        if (!TextUtils.isEmpty(language)) {
            Resources resources = context.getResources();
            Locale locale = resources.getConfiguration().locale;
            Configuration config = new Configuration();
            config.setLocale(new Locale(language));
            resources.updateConfiguration(config, null);
            Cstring = context.getResources().getStringArray(vid);
            config.setLocale(locale);
            resources.updateConfiguration(config,null);
            LogUtils.i("获取到字符串1  "+ Cstring[0] +" 语言"+language);
        }else{
            Cstring = context.getResources().getStringArray(vid);
        }

        return Cstring;
    }
}
