/*
 * Keeps the running Application in a static field, which onCreate sets, so other classes can get a
 * Context through getInstance. Before onCreate has run, getInstance returns null. startUserSession
 * starts the location service. ErrorParser turns an error response body into the text of its
 * message.
 */
package com.mingle.twine;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mingle.global.utils.LogUtils;
import com.mingle.twine.services.ForegroundOnlyLocationService;

import okhttp3.ResponseBody;

public class TwineApplication
        extends Application
{
    private static TwineApplication instance;

    public static TwineApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

    public ErrorParser getErrorParser()
    {
        return new ErrorParser();
    }

    // Refreshes the user's location, given the permission.
    public void startUserSession()
    {
        startService(new Intent(this, ForegroundOnlyLocationService.class));
    }

    public static class ErrorParser
    {
        public String parseErrorMessage(ResponseBody body)
        {
            try {
                // body.string() reads and uses up the body, so it can be parsed only once. A body
                // that is not a JSON object, or a failed read, ends in the catch block. Example:
                // {"message":"Taken"} gives "Taken", while {} or plain text gives "".
                JsonObject json = new JsonParser().parse(body.string()).getAsJsonObject();
                return json.has("message") ? json.get("message").getAsString() : "";
            }
            catch (Exception e) {
                LogUtils.logException(e);
                return "";
            }
        }
    }
}
