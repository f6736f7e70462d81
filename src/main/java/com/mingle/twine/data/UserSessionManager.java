/*
 * Holds the signed-in User in memory and mirrors it as JSON in a separate preferences file named
 * user. getUser reloads that JSON only when memory holds no user and the logged-in flag in
 * AppPreferences is set. saveUser changes only memory, persistUser only the file, and cacheUser
 * only AppManager.
 */
package com.mingle.twine.data;

import android.content.Context;

import com.google.gson.Gson;
import com.mingle.twine.TwineApplication;
import com.mingle.twine.models.User;
import com.mingle.twine.utils.AppManager;

public class UserSessionManager
{
    private static UserSessionManager instance;
    private User user;

    public static UserSessionManager getInstance()
    {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public User getUser()
    {
        Context context = TwineApplication.getInstance();
        if (user == null && AppPreferences.getInstance().isLoggedIn(context)) {
            // If no JSON was stored, Gson receives null and returns null, so the user stays null.
            user = new Gson().fromJson(context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null), User.class);
        }
        return user;
    }

    public void saveUser(User user)
    {
        this.user = user;
    }

    public void persistUser(User user)
    {
        TwineApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user", new Gson().toJson(user)).apply();
    }

    public void cacheUser(User user)
    {
        AppManager.getInstance().setCurrentUser(user);
    }
}
