/*
 * Shows a splash layout, then after 300 ms builds the application-wide album-art and artist-art
 * lookup maps from MediaStore and hands over to MainActivity. For each album row that passes the
 * ALBUM_ART filter it stores album id to art path, then walks that album's tracks to give their
 * artists the same path.
 */
package com.evnovio.urbandenoiser.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.gui.application.MyApplication;

public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // A Handler made here posts to the main thread, so both queries run on it and block the UI
        // until the maps are filled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //--------------------------------------------+------------------ get IdArt and Art
                 Cursor query = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Media.ARTIST_ID},
                        MediaStore.Audio.Albums.ALBUM_ART + " !=?", new String[]{"NULL"}, null);

                while(query.moveToNext()) {
                    String strArt = query.getString(query.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    long idAlbum = query.getLong(query.getColumnIndex(MediaStore.Audio.Albums._ID));
                    MyApplication.getInstance().getAlbumArtHashMap().put(idAlbum, strArt);

                    // The tracks whose ALBUM_ID matches this album supply the artist ids that
                    // receive its art.
                    Cursor queryArtist = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media.ARTIST_ID},
                            MediaStore.Audio.Media.ALBUM_ID + " ==?", new String[]{idAlbum + ""}, null);

                    while (queryArtist.moveToNext()) {
                        long idArtist = queryArtist.getLong(queryArtist.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

                        // An artist keeps the art of the first album, in cursor order, that lists
                        // them; later albums do not overwrite it.
                        if (!MyApplication.getInstance().getArtistArtHashMap().containsKey(idArtist))
                            MyApplication.getInstance().getArtistArtHashMap().put(idArtist, strArt);
                    }
                    queryArtist.close();
                }
                query.close();

                //--------------------------------------------+------------------ start new Activity
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        }, 300);
    }

}
