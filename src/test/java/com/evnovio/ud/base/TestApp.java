package com.evnovio.ud.base;

import com.google.android.gms.common.internal.zzt;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The application of every test (robolectric.properties): each test starts like a new process of
 * the program, so the singletons that the last test's process made, with the context and the
 * device they hold, are dropped before App makes its own.
 */
public class TestApp extends App {

    /**
     * For each class, every static field whose type is exactly that class is set to null. A new
     * singleton holding a context must be added here. A name that no longer resolves fails every
     * test.
     */
    private static final String[] SINGLETONS = {
            "com.evnovio.ud.CurrentTrack", "com.evnovio.ud.SearchQueryStorage",
            "com.evnovio.ud.api_services.dropbox.DropboxAuthManager",
            "com.evnovio.ud.api_services.spotifylibrary.PlayerSpotify",
            "com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager",
            "com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyAlbumsRepo",
            "com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyArtistsRepo",
            "com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyPlaylistsRepo",
            "com.evnovio.ud.api_services.spotifylibrary.repos.SpotifySongsRepo",
            "com.evnovio.ud.api_services.dropbox.DropboxRepo",
            "com.evnovio.ud.api_services.soundcloud.SoundCloudAuthManager",
            "com.evnovio.ud.api_services.soundcloud.repos.PlaylistsRepo",
            "com.evnovio.ud.api_services.soundcloud.repos.SearchedTracksRepo",
            "com.evnovio.ud.api_services.soundcloud.repos.TracksRepo",
            "com.evnovio.ud.billing.billingrepo.BillingRepository",
            "com.evnovio.ud.billing.billingrepo.localdb.LocalBillingDb",
            "com.evnovio.ud.library.PresetFilesRepo",
            "com.evnovio.ud.library.repos.AlbumsRepo", "com.evnovio.ud.library.repos.ArtistsRepo",
            "com.evnovio.ud.library.repos.FilesRepo", "com.evnovio.ud.library.repos.PlaylistsRepo",
            "com.evnovio.ud.library.repos.SongsRepo", "com.evnovio.ud.profile.EqualizerPresets",
            "com.evnovio.ud.profile.ProfileManager", "com.evnovio.ud.utils.AudioSettings",
            "com.evnovio.ud.utils.ConnectionState", "com.evnovio.ud.utils.DeviceManager",
            "com.google.firebase.remoteconfig.FirebaseRemoteConfig", "org.greenrobot.eventbus.EventBus"};

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    // Only exact type matches are cleared. Instances kept in fields typed as an
                    // interface, a supertype or a holder are left alone.
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        // A static final field cannot be set this way; the exception is rethrown
                        // below with the class name.
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // Play services keep the manifest's meta-data that they read first, which may be from an
        // earlier test's process, whose package is gone (then no Play services version is found).
        ReflectionHelpers.setStaticField(zzt.class, "zzb", false);
        // The fields are cleared before App's own onCreate, so App builds fresh singletons for
        // this process.
        super.onCreate();
    }
}
