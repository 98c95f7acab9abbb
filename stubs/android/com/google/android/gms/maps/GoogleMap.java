/*
 * Stand-in for Google Play services' map (not served by any registry); the app only names the type.
 */
package com.google.android.gms.maps;

public final class GoogleMap {
}
