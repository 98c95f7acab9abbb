/*
 * Declares an empty class with no fields or methods.
 */
package com.ixdelix.hud.utils;

public class LogUtils {

}
