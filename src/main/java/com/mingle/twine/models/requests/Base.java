/*
 * Shared request body: a mutable map that starts with the platform and the package name as app_id,
 * which subclasses add to.
 */
package com.mingle.twine.models.requests;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Base
{
    protected final Map<String, Object> params = new HashMap<>();

    public Base(Context context)
    {
        params.put("platform", "android");
        params.put("app_id", context.getPackageName());
    }

    public Map<String, Object> getParams()
    {
        // Returns the live map, so later setter calls show up in it.
        return params;
    }
}
