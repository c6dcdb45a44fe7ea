package com.evnovio.ud.api_services.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

/**
 * Lists one Dropbox folder (the path given to execute; "" is the root) off the main thread and
 * reports the listing or the error on the main thread.
 */
public class ListFolderTask extends AsyncTask<String, Void, ListFolderResult> {

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onDataLoaded(ListFolderResult result);

        void onError(Exception e);
    }

    public ListFolderTask(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected ListFolderResult doInBackground(String... params) {
        try {
            return mDbxClient.files().listFolder(params[0]);
        } catch (DbxException e) {
            // The error is kept here because this runs off the main thread, and onPostExecute must
            // report it on the main thread.
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ListFolderResult result) {
        // An error takes precedence over the result. A caught DbxException always comes with a
        // null result.
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDataLoaded(result);
        }
    }
}
