/*
 * Stores a token under the given key in the private preferences file named auth, written with
 * apply.
 */
package com.mingle.twine.utils;

import android.content.Context;

public class AuthStorage
{
    public static void saveAuth(Context context, String key, String token)
    {
        context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putString(key, token).apply();
    }
}
