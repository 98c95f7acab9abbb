/*
 * Holds a package-private log tag and a deprecation-warning method with an empty body.
 */
package com.ixdelix.hud.view.pulltorefresh.internal;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
	}

}
