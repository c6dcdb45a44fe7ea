/*
 * Creates and deletes MediaStore audio playlists through the ContentResolver, either directly or
 * behind AlertDialogs. One dialog collects a name and inserts a playlist row. The other shows the
 * playlist name for confirmation and deletes the row with the given id. Both dialogs make their
 * provider calls inside the button click listeners, on the UI thread.
 */
package com.evnovio.ud.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evnovio.urbandenoiser.R;

public class PlaylistHelper {
    /**
     * Both date columns receive seconds, as MediaStore keeps them.
     */
    public static void createPlaylist(String name, Context context) {
        // Adds one row to the external-volume playlists table, using the name exactly as passed
        // in.
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists.NAME, name);
        contentValues.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues);
    }


    /**
     * Inflates the name-entry layout and shows a cancelable dialog. OK creates a playlist from the
     * trimmed text, while an empty or whitespace-only entry just cancels the dialog. Example: the
     * input "  Rock " creates "Rock".
     */
    public static void createAlertNewPlaylist(final Activity activity) {
        LayoutInflater li = LayoutInflater.from(activity);
        // Inflated without a parent because the dialog supplies its own container through setView;
        // the matching lint warning is suppressed.
        @SuppressLint("InflateParams")
        View promptsView = li.inflate(R.layout.create_playlist, null);
        final EditText userInput = promptsView.findViewById(R.id.et_create_playlist);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder
                .setCancelable(true)
                .setView(promptsView)
                .setPositiveButton(activity.getString(R.string.ok),
                        (dialog, id) -> {
                            if (!userInput.getText().toString().trim().equals("")) {
                                createPlaylist(userInput.getText().toString().trim(), activity);
                            } else
                                dialog.cancel();
                        })
                .setNegativeButton(activity.getString(R.string.cancel),
                        (dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the playlist name as the message under a delete title; only OK deletes, and cancelling
     * leaves the playlist untouched.
     */
    public static void alertForDeletePlaylist(final long playlistId, String playlistName, Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder
                .setCancelable(true)
                .setTitle(R.string.delete)
                .setMessage(playlistName)
                .setPositiveButton(activity.getString(R.string.ok),
                        (dialog, id) -> deletePlaylist(playlistId, activity))
                .setNegativeButton(activity.getString(R.string.cancel),
                        (dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Deletes through a bound _ID selection argument, so the id is passed as a parameter rather
     * than written into the SQL text, and only the row with that id matches.
     */
    public static void deletePlaylist(final long playlistId, Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        String[] selectionArgs = {String.valueOf(playlistId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists._ID, playlistId);
        resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + " =? ", selectionArgs);
    }
}
