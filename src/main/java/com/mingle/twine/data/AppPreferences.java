/*
 * Reads and writes app settings in one private SharedPreferences file, and starts the home screen.
 * Every method takes the Context to use. The singleton holds no state of its own, so its lazy
 * creation only saves allocations. Writes use apply, which updates the in-memory values at once
 * and saves them to disk in the background.
 */
package com.mingle.twine.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mingle.twine.activities.HomeActivity;

public class AppPreferences
{
    private static AppPreferences instance;

    public static AppPreferences getInstance()
    {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("twine", Context.MODE_PRIVATE);
    }

    public void openHome(Activity activity, Bundle extras)
    {
        // With null extras the intent carries no extras at all.
        activity.startActivity(new Intent(activity, HomeActivity.class).replaceExtras(extras));
    }

    public void setCity(Context context, String city)
    {
        prefs(context).edit().putString("city", city).apply();
    }

    public void setLatitude(Context context, double latitude)
    {
        // Stored as a float, so the value keeps only float precision: for example, 45.4 reads back
        // as about 45.4000015.
        prefs(context).edit().putFloat("latitude", (float) latitude).apply();
    }

    public void setMinAge(Context context, int minAge)
    {
        prefs(context).edit().putInt("min_age", minAge).apply();
    }

    public void setMaxAge(Context context, int maxAge)
    {
        prefs(context).edit().putInt("max_age", maxAge).apply();
    }

    public int getMinAgePref(Context context)
    {
        // Returns 18 until setMinAge has stored a value.
        return prefs(context).getInt("min_age", 18);
    }

    public int getMaxAgePref(Context context)
    {
        // Returns 99 until setMaxAge has stored a value.
        return prefs(context).getInt("max_age", 99);
    }

    public String getAuthKey(Context context)
    {
        // Builds a key name from the package name and does not read any stored value.
        return context.getPackageName() + ".auth";
    }

    public boolean isLoggedIn(Context context)
    {
        return prefs(context).getBoolean("logged_in", false);
    }

    public void setLoggedIn(Context context, boolean loggedIn)
    {
        prefs(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    public void setAuthToken(Context context, String authToken)
    {
        prefs(context).edit().putString("auth_token", authToken).apply();
    }

    public String getPendingInvite(Context context)
    {
        // null while no invite has been stored.
        return prefs(context).getString("pending_invite", null);
    }
}
