/*
 * Base class for the sign-up screens. onCreate may subscribe the screen to the default EventBus,
 * then calls initView and then onUserReady, so a subclass builds its views before it acts on the
 * user. It owns at most one progress dialog at a time. fetchLocation either asks for coarse
 * location with request code 3003 or starts the location service. It also wraps moving to home,
 * keeping the user in memory and dropping the launching intent's extras.
 */
package com.mingle.twine.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mingle.twine.data.AppPreferences;
import com.mingle.twine.data.UserSessionManager;
import com.mingle.twine.models.User;
import com.mingle.twine.services.ForegroundOnlyLocationService;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTwineActivity
        extends AppCompatActivity
{
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isSignUpFlow()) {
            // EventBus throws at register time if the subclass declares no @Subscribe methods, so
            // only screens that report isSignUpFlow true should have them.
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        onUserReady();
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        resetProgress();
        super.onDestroy();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void onUserReady();

    protected boolean isSignUpFlow()
    {
        return false;
    }

    public abstract void requestLocationSettings();

    protected void setLoading(boolean cancelable)
    {
        // The null check stops repeated calls from stacking a second dialog. hideProgress must run
        // before a new dialog can show.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, null, true, cancelable);
        }
    }

    protected void resetProgress()
    {
        hideProgress();
    }

    protected void hideProgress()
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next setLoading create a new dialog instead of silently
            // doing nothing.
            progressDialog = null;
        }
    }

    protected void fetchLocation()
    {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult with code 3003. The service
            // is not started on this path.
            requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 3003);
        }
        else {
            startService(new Intent(this, ForegroundOnlyLocationService.class));
        }
    }

    protected void storeUser(User user)
    {
        // Only the in-memory copy changes. Writing it to disk takes a separate persistUser call.
        UserSessionManager.getInstance().saveUser(user);
    }

    protected void startMainFlow(boolean finishCurrent)
    {
        // The home screen is started before this one finishes, so the task is never left without a
        // screen.
        navigateToHome();
        if (finishCurrent) {
            finish();
        }
    }

    // The sign-in data in the extras is the flow's draft.
    protected void clearDraftState()
    {
        // Passing null removes every extra, so a later getIntent no longer carries the draft.
        getIntent().replaceExtras((Bundle) null);
    }

    protected void navigateToHome()
    {
        AppPreferences.getInstance().openHome(this, null);
    }

    protected void finishSignUpFlow()
    {
        // Closes this activity and every activity below it in the task that shares its affinity.
        finishAffinity();
    }
}
