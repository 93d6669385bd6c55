/*
 * Holds permission name strings as constants: one platform flashlight permission and one
 * package-scoped message permission.
 */
package com.dorlevel.zhenzheng;

public final class Manifest {
  public static final class permission {
    public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    public static final String JPUSH_MESSAGE="com.dorlevel.zhenzheng.permission.JPUSH_MESSAGE";
  }
}
