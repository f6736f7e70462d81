/*
 * A started service. With coarse location permission it asks the network provider for updates on
 * the main looper, takes the first fix, posts it on EventBus as a TwineLocation that holds only
 * latitude and longitude, and stops itself. Without the permission it stops at once.
 * START_NOT_STICKY means the system does not restart it after killing it. The static helpers open
 * the system location settings with request code 3001 and report whether location is turned on.
 */
package com.mingle.twine.services;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.mingle.twine.models.requests.TwineLocation;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

// Posts the device's location once on EventBus.
public class ForegroundOnlyLocationService
        extends Service
        implements LocationListener
{
    public static void requestLocation(Activity activity)
    {
        // The result arrives in the caller's onActivityResult with request code 3001.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 3001);
    }

    public static boolean isLocationEnabled(Context context)
    {
        return ((LocationManager) context.getSystemService(LOCATION_SERVICE)).isLocationEnabled();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A zero interval and zero distance ask for a fix as soon as possible. The first fix
        // removes the listener.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
        }
        else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        // Updates were removed above, so only the first fix is posted. The Address uses the
        // default locale and has no country code, so TwineLocation.getCountry falls back to the
        // locale's country.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        EventBus.getDefault().post(new TwineLocation(this, address));
        // Subscribers receive the post on this main-looper thread before the service stops.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so clients start the service instead.
        return null;
    }
}
