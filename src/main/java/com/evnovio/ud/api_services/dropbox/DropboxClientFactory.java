/*
 * Keeps one process-wide Dropbox API client: init builds it from an access token, and getClient
 * hands it out, throwing IllegalStateException until init has run.
 */
package com.evnovio.ud.api_services.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        // Only the first call builds the client; later calls are ignored even with another token.
        // With dropbox.api.url set to a base B, a request whose path is /x/y is sent to B/x/y,
        // dropping the original host and query string.
        if (sDbxClient == null) {
            // Create Dropbox client
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(DropboxAuthManager.APP_KEY)
                    .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClientBuilder()
                            // The setting dropbox.api.url sends each request there, keeping its path
                            .addInterceptor(chain -> System.getProperty("dropbox.api.url") == null
                                    ? chain.proceed(chain.request())
                                    : chain.proceed(chain.request().newBuilder().url(System.getProperty("dropbox.api.url")
                                            + chain.request().url().encodedPath()).build()))
                            .build()))
                    .build();
            sDbxClient = new DbxClientV2(requestConfig, accessToken);
        }
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return sDbxClient;
    }
}
