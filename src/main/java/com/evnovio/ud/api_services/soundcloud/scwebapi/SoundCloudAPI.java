package com.evnovio.ud.api_services.soundcloud.scwebapi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the SoundCloud web API for one access token. The setting (system property)
 * soundcloud.api.url points it at another server.
 */
public class SoundCloudAPI {

    private static final String API_URL = "https://api.soundcloud.com/";

    private final SoundCloudService mService;

    /**
     * A null token makes requests without authorization, as the token request is.
     */
    public SoundCloudAPI(String accessToken) {
        // Every request gets the header "OAuth " plus the token. The token is fixed for this
        // instance, so a new token needs a new instance.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(accessToken == null ? chain.request()
                        : chain.request().newBuilder().header("Authorization", "OAuth " + accessToken).build()))
                .build();
        // Retrofit needs the base URL to end in "/" for the relative endpoint paths to resolve
        // under it.
        mService = new Retrofit.Builder()
                .baseUrl(System.getProperty("soundcloud.api.url", API_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SoundCloudService.class);
    }

    public SoundCloudService getService() {
        return mService;
    }
}
