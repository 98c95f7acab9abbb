/*
 * Stand-in for the maps app's com.lorbezo.util.Config: the TTS settings, kept in preferences.
 */
package com.lorbezo.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorbezo.maps.MwmApplication;

public class Config {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MwmApplication.get());
    }

    public static boolean isTtsEnabled() {
        return prefs().getBoolean("TtsEnabled", true);
    }

    public static void setTtsEnabled(boolean enabled) {
        prefs().edit().putBoolean("TtsEnabled", enabled).apply();
    }

    public static String getTtsLanguage() {
        return prefs().getString("TtsLanguage", null);
    }

    public static void setTtsLanguage(String language) {
        prefs().edit().putString("TtsLanguage", language).apply();
    }
}
