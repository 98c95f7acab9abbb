/*
 * Changes the locale of the given context's Resources by setting it on their current Configuration
 * and applying it with updateConfiguration, so later resource lookups through those Resources use
 * the new language.
 */
package com.ixdelix.hud.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Localization Util
 *
 */
public class LocalizationUtil {
    public static void switchLanguage(Context context, Locale locale) {

        Configuration config = context.getResources().getConfiguration();
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.locale = locale;
        res.updateConfiguration(config, dm);
    }
}
