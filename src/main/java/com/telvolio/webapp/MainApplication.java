/*
 * Builds one Retrofit client for ServerAPI when the app process starts and hands it out
 * statically. It uses the api_base string resource as the base address and Gson to turn JSON
 * bodies into objects.
 */
package com.telvolio.webapp;

import android.app.Application;

import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.ke.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {

    private static ServerAPI serverAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        serverAPI = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerAPI.class);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static ServerAPI getServerAPI() {
        return serverAPI;
    }
}
