/*
 * Holds the app's two custom permission names as string constants, grouped in a nested class.
 */
package com.obdafen.sc.scteacher;

public final class Manifest {

  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.obdafen.sc.scteacher.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG = "com.obdafen.sc.scteacher.permission.RECEIVE_MSG";
  }
}
