/*
 * Read-only view of an Address, used as the location payload, with defaults where fields are
 * missing. The context argument is not kept.
 */
package com.mingle.twine.models.requests;

import android.content.Context;
import android.location.Address;

import java.util.TimeZone;

public class TwineLocation
{
    private final Address address;

    public TwineLocation(Context context, Address address)
    {
        this.address = address;
    }

    public String getCountry()
    {
        // Falls back to the locale's country. For example, an Address made with Locale.ITALY and
        // no country code gives "IT".
        return address.getCountryCode() != null ? address.getCountryCode() : address.getLocale().getCountry();
    }

    public String getCity()
    {
        return address.getLocality();
    }

    public String getPostalCode()
    {
        return address.getPostalCode();
    }

    public String getRegionId()
    {
        // The admin area, for example a region name, or null when the Address has none.
        return address.getAdminArea();
    }

    public String getTimezone()
    {
        // Comes from the device's default time zone, not from the address.
        return TimeZone.getDefault().getID();
    }

    public double getLatitude()
    {
        // 0 when no value is set, so an address without coordinates reads as 0, 0.
        return address.hasLatitude() ? address.getLatitude() : 0;
    }

    public double getLongitude()
    {
        return address.hasLongitude() ? address.getLongitude() : 0;
    }
}
