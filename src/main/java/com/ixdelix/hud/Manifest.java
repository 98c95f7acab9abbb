/*
 * Holds the app's custom permission names as string constants for code to reference.
 */
package com.ixdelix.hud;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixdelix.hud.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.ixdelix.hud.permission.RECEIVE_ADM_MESSAGE";
  }
}
