/*
 * Sets up process-wide state at startup: it configures and starts the shared ImageLoader, then
 * stores itself in a static field so other code can reach the two id-to-string maps it holds.
 */
package com.evnovio.urbandenoiser.gui.application;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

public class MyApplication extends Application {

    /**
     * Assigned at the end of onCreate, so getInstance returns null until that has run.
     */
    private static MyApplication sInstance;
    private HashMap<Long, String> mArtistArt = new HashMap<>();
    private HashMap<Long, String> mAlbumArt = new HashMap<>();

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Five loader threads at priority 3 (1 + 2), one cached size per image, and a 5 MiB (5 *
        // 1024 * 1024 = 5242880 bytes) memory cache that evicts by use frequency.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        sInstance = this;

    }

    public HashMap<Long, String> getArtistArtHashMap() {
        return mArtistArt;
    }

    public HashMap<Long, String> getAlbumArtHashMap() {
        return mAlbumArt;
    }
}
