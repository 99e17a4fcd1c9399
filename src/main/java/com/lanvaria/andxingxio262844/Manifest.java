/*
 * Declares the app-scoped permission string for JPush messages.
 */
package com.lanvaria.andxingxio262844;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lanvaria.andxingxio262844.permission.JPUSH_MESSAGE";
  }
}
