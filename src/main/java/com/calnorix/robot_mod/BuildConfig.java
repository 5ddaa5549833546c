package com.calnorix.robot_mod;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calnorix.robot_mod";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "Ver1.126";
    public static final int VERSION_CODE = 1126;
}
