package com.garrador.util;

import android.util.Log;

/**
 * Logcat控制类
 */
public class LogUtil
{

    /**
     * LogCat TAG
     */
    public static final String TAG = "wzz";
    /**
     * LogCat是否打印的控制
     */
    private static final boolean isPrintLog = false;

    public static void e(String TAG, String Msg)
    {
        if (isPrintLog)
        {
            Log.e(TAG, Msg);
        }
    }

    public static void d(String TAG, String Msg)
    {
        if (isPrintLog)
        {
            Log.d(TAG, Msg);
        }
    }

    public static void v(String TAG, String Msg)
    {
        if (isPrintLog)
        {
            Log.v(TAG, Msg);
        }
    }

    public static void i(String TAG, String Msg)
    {
        if (isPrintLog)
        {
            Log.i(TAG, Msg);
        }
    }
}
