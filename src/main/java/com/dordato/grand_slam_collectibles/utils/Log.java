package com.dordato.grand_slam_collectibles.utils;

import android.os.Environment;

public class Log
{

    /**
     * APP_NAME and DIRECTORY_NAME are spelled differently; both are used exactly as they stand.
     */
    public static final String APP_NAME = "HiKart";

    // private
    // ============================================================================================

    /**
     * Directory name.
     */
    private static final String DIRECTORY_NAME = "HitKart";

    private static final int BUFFER_SIZE = 8168;

    /**
     * This is evaluated when the class loads, so the first use of Log calls Environment.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/"
            + Log.DIRECTORY_NAME;

    static private enum Build
    {
        /**
         * Represent build
         */
        Debug, Release
    }

    private static final Build BUILD = Build.Debug;

    /* public */
    // ========================================================================================

    /**
     * Does nothing at present.
     *
     * @param fsTag tag of the message.
     * @param msg   the message.
     */
    public static void i(final String fsTag, final String msg)
    {
    }

    /**
     * Does nothing at present.
     *
     * @param fsTag tag of the exception.
     * @param foTr  the exception.
     */
    public static void logException(String fsTag, Throwable foTr)
    {
    }
}
