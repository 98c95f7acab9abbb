/*
 * Stand-in for Google Play services' Api (not served by any registry): names an API a client uses.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
