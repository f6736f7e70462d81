/*
 * Writes a throwable's stack trace at error level under one fixed tag, with an empty message.
 */
package com.mingle.global.utils;

import android.util.Log;

public class LogUtils
{
    public static void logException(Throwable throwable)
    {
        Log.e("Twine", "", throwable);
    }
}
