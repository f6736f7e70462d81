/*
 * Registration body built by setters, each of which puts its value into Base's map under a
 * camelCase key. ApiClient.registerUser sends that map as JSON. Only fields that were set appear
 * in the body, and setting a field again replaces its value.
 */
package com.mingle.twine.models.requests;

import android.content.Context;

public class Register
        extends Base
{
    public Register(Context context)
    {
        super(context);
    }

    public void setName(String name)
    {
        params.put("name", name);
    }

    public void setEmail(String email)
    {
        params.put("email", email);
    }

    public void setAge(int age)
    {
        // Boxed as an Integer, so Gson writes it as a JSON number.
        params.put("age", age);
    }

    public void setDeviceId(String deviceId)
    {
        params.put("deviceId", deviceId);
    }

    public void setFacebookToken(String facebookToken)
    {
        params.put("facebookToken", facebookToken);
    }

    public void setFacebookId(String facebookId)
    {
        params.put("facebookId", facebookId);
    }

    public void setPhoneNumber(String phoneNumber)
    {
        params.put("phoneNumber", phoneNumber);
    }

    public void setGoogleToken(String googleToken)
    {
        params.put("googleToken", googleToken);
    }

    public void setGender(String gender)
    {
        params.put("gender", gender);
    }

    public void setInterestedIn(String interestedIn)
    {
        params.put("interestedIn", interestedIn);
    }

    public void setLatitude(double latitude)
    {
        // Boxed as a Double and sent as a JSON number. The same applies to longitude.
        params.put("latitude", latitude);
    }

    public void setLongitude(double longitude)
    {
        params.put("longitude", longitude);
    }

    public void setCountry(String country)
    {
        params.put("country", country);
    }

    public void setCity(String city)
    {
        params.put("city", city);
    }

    public void setPostalCode(String postalCode)
    {
        params.put("postalCode", postalCode);
    }

    /**
     * A zone id string, for example what TwineLocation.getTimezone returns.
     */
    public void setTimezone(String timezone)
    {
        params.put("timezone", timezone);
    }

    public void setRegionId(String regionId)
    {
        params.put("regionId", regionId);
    }
}
