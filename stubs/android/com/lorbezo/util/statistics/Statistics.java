/*
 * Stand-in for the maps app's analytics (no outside service here): events are logged.
 */
package com.lorbezo.util.statistics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public enum Statistics {
    INSTANCE;

    public static class ParameterBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public ParameterBuilder add(String key, String value) {
            mParams.put(key, value);
            return this;
        }
    }

    public static ParameterBuilder params() {
        return new ParameterBuilder();
    }

    public void trackEvent(String name) {
        Log.i("Statistics", name);
    }

    public void trackEvent(String name, ParameterBuilder params) {
        Log.i("Statistics", name + " " + params.mParams);
    }
}
