/*
 * Hides the soft keyboard by handing the window token of the activity's focused view to
 * InputMethodManager, with no flags.
 */
package com.mingle.global.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{
    public static void hideKeyboard(Activity activity)
    {
        activity.getSystemService(InputMethodManager.class)
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
