/*
 * Process-wide holder of sign-up state: the onboarding data, the current user, a host activity and
 * a session map. loadSession copies the current user and the host into the map under "user" and
 * "host", so it must run after the setters to see their values. setInitialized records a flag in
 * the map. addListener clears the host and its map entry once that host's lifecycle is destroyed.
 */
package com.mingle.twine.utils;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mingle.twine.models.OnBoarding;
import com.mingle.twine.models.User;

import java.util.HashMap;
import java.util.Map;

public class AppManager
{
    private static AppManager instance;
    private final Map<String, Object> session = new HashMap<>();
    private OnBoarding onBoarding;
    private User currentUser;
    private Activity hostActivity;

    public static AppManager getInstance()
    {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public OnBoarding getOnBoarding()
    {
        return onBoarding;
    }

    public void setOnBoarding(OnBoarding onBoarding)
    {
        this.onBoarding = onBoarding;
    }

    public void setCurrentUser(User currentUser)
    {
        this.currentUser = currentUser;
    }

    public void setHostActivity(Activity hostActivity)
    {
        this.hostActivity = hostActivity;
    }

    // The host is let go when its screen is destroyed.
    public void addListener(LifecycleOwner owner)
    {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Every owner's observer gets its own destroy event. The host is cleared only when the
            // destroyed owner is still the host at that moment.
            if (event == Lifecycle.Event.ON_DESTROY && source == hostActivity) {
                hostActivity = null;
                session.remove("host");
            }
        });
    }

    public void setInitialized(boolean initialized)
    {
        session.put("initialized", initialized);
    }

    public void loadSession()
    {
        // The map keeps the values as of this call, and later setter calls do not update it.
        session.put("user", currentUser);
        session.put("host", hostActivity);
    }

    public Map<String, Object> getSession()
    {
        // Returns the live map, so callers both see and can change the shared entries.
        return session;
    }
}
