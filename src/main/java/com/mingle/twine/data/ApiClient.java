/*
 * A lazily created singleton that wraps a Retrofit service for three endpoints. It is built from
 * the application context, takes its base URL from a string resource, uses Gson for bodies and
 * RxJava 2 async call adapters. Each public method passes its call to the service and delivers the
 * result on the Android main thread, so subscribers can touch views directly. Nothing is sent
 * until the returned Single or Completable is subscribed.
 */
package com.mingle.twine.data;

import android.content.Context;

import com.mingle.ItalianCupid.R;
import com.mingle.twine.TwineApplication;
import com.mingle.twine.models.OnBoarding;
import com.mingle.twine.models.User;
import com.mingle.twine.models.requests.Register;

import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class ApiClient
{
    interface Service
    {
        @GET("onboarding")
        Single<OnBoarding> getOnBoarding(@QueryMap Map<String, Object> params);

        @POST("users/register/{loginType}")
        Single<User> registerUser(@Body Map<String, Object> register, @Path("loginType") int loginType);

        @POST("users/{id}/invites")
        Completable inviteUser(@Path("id") int userId, @Body Map<String, Object> params);
    }

    private static ApiClient instance;
    private final Service service;

    private ApiClient(Context context)
    {
        // createAsync runs each HTTP call on OkHttp's own threads, so callers need no subscribeOn.
        // observeOn in the public methods then moves delivery to the main thread.
        service = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(Service.class);
    }

    public static synchronized ApiClient getInstance()
    {
        if (instance == null) {
            // Needs TwineApplication.onCreate to have set its instance first, because that
            // instance supplies the base URL string.
            instance = new ApiClient(TwineApplication.getInstance());
        }
        return instance;
    }

    public Single<OnBoarding> getOnBoarding(Map<String, Object> params)
    {
        return service.getOnBoarding(params).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<User> registerUser(Register register, int loginType)
    {
        // Sends the Register's map as it stands, including the platform and app_id entries that
        // Base adds.
        return service.registerUser(register.getParams(), loginType).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable inviteUser(int userId, Map<String, Object> params)
    {
        return service.inviteUser(userId, params).observeOn(AndroidSchedulers.mainThread());
    }
}
