/*
 * Declares the Retrofit interface for the settings, hyperpush and top themes requests and builds
 * clients for it. getRestApi chooses the base URL per name, letting a stored preference override
 * the configured endpoint, and each request delivers its result asynchronously through the
 * Retrofit Callback passed to it.
 */
package com.solrefen.android.theme.coloredkeyboard.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.TopTheme;
import com.solrefen.android.theme.coloredkeyboard.hyperpush.HyperpushItem;
import com.solrefen.android.theme.coloredkeyboard.util.Global;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class NetService {

    public interface RestApi {
        /**
         * The nine query keys are the short field names of SettingsRequest, all sent as strings.
         */
        @GET("/settings.json")
        void getSettings(@Query("tv") String tv, @Query("t") String t, @Query("l") String l,
                         @Query("c") String c, @Query("cr") String cr, @Query("e") String e,
                         @Query("ds") String ds, @Query("dst") String dst, @Query("s") String s,
                         Callback<ServerResponse> callback);

        @GET("/hyperpush.json")
        void getHyperpushItems(@Query("t") String themePackage, Callback<List<HyperpushItem>> callback);

        @GET("/top_themes.json")
        void getTopThemes(@Query("t") String themePackage, Callback<List<TopTheme>> callback);
    }

    /**
     * The endpoint is the one registered under name by Global.initCoreConfig, unless the default
     * preferences hold "api_" + name.
     */
    public static RestApi getRestApi(String name, Context context) {
        // A new RestAdapter is built on each call, so a changed preference takes effect on the
        // next getRestApi.
        String endpoint = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_" + name, Global.getEndpoint(name));
        return new RestAdapter.Builder().setEndpoint(endpoint).build().create(RestApi.class);
    }
}
