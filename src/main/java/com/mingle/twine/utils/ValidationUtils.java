/*
 * Accepts an email only if it is non-null, non-empty and wholly matches Android's EMAIL_ADDRESS
 * pattern.
 */
package com.mingle.twine.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationUtils
{
    public static boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
