/*
 * Writes each event as one info line under the Analytics tag: the event name, then its fields.
 */
package com.mingle.twine.utils.analytics;

import android.content.Context;
import android.util.Log;

import com.mingle.twine.models.User;

// With no analytics SDK here, the events go to the log.
public class AnalyticsLogger
{
    public static void logLoginType(String loginType)
    {
        Log.i("Analytics", "login_type " + loginType);
    }

    public static void logSignUpStarted(String loginType)
    {
        Log.i("Analytics", "sign_up_started " + loginType);
    }

    public static void logUserSubscribed(Context context, User user, boolean purchased, String apiKey)
    {
        // apiKey is not logged. user must not be null because its id is read, which gives lines
        // such as "user_subscribed 2 purchased=false app=<package>".
        Log.i("Analytics", "user_subscribed " + user.getId() + " purchased=" + purchased + " app=" + context.getPackageName());
    }
}
