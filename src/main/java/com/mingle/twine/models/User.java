package com.mingle.twine.models;

/**
 * Account data returned by registration and kept as JSON. Gson fills the private fields by name,
 * and only the Google and device ids can be set locally. Subscription carries the active flag.
 */
public class User
{
    private int id;
    private String authToken;
    private String googleId;
    private String deviceId;
    private Subscription subscription;

    public int getId()
    {
        return id;
    }

    public String getAuthToken()
    {
        return authToken;
    }

    public void setGoogleId(String googleId)
    {
        this.googleId = googleId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public Subscription getSubscription()
    {
        return subscription;
    }

    public static class Subscription
    {
        private boolean active;

        public boolean isActive()
        {
            return active;
        }
    }
}
