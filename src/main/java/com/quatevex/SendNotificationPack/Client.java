package com.quatevex.SendNotificationPack;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Client {

    /**
     * Builds a Retrofit for the push server with a Gson converter. When the system property
     * "quatevex.fcm.url" is set, its value replaces the given base URL (a local stand-in of the
     * push server sets it, so no run reaches the real host).
     */
    public static Retrofit getClient(String url) {
        String baseUrl = System.getProperty("quatevex.fcm.url", url);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
