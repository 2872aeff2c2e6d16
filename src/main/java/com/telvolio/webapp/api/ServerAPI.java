package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.UpdateMode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * One GET call whose full address is given per call, with the app's package name sent as the
 * packageName query parameter.
 */
public interface ServerAPI {

    @GET
    Call<UpdateMode> getUpdateInfo(@Url String url, @Query("packageName") String packageName);
}
