/*
 * Plays a list of Dropbox files as a track source: a TrackList keeps the list and the current
 * position, and each navigation call moves that position and resolves the chosen file into a
 * playable track. Resolving submits a DropboxFileClickedRunnable to the worker pool and waits for
 * it, so the calling thread blocks for the network request; the track or an error is then posted
 * to the listener.
 */
package com.evnovio.ud.api_services.dropbox;

import android.os.Handler;
import android.os.Looper;

import com.dropbox.core.v2.files.FileMetadata;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.base.TrackDataSource;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.TrackList;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DropboxDataSource implements TrackDataSource<ITrack> {

    private final TrackList<FileMetadata> mTrackList;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private Handler mHandler;

    public DropboxDataSource(List<FileMetadata> list, int startIndex) {
        mTrackList = new TrackList<>(list, startIndex);
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void current(CompleteListener<ITrack> completeListener) {
        getTrack(completeListener, mTrackList.current());
    }

    @Override
    public void next(CompleteListener<ITrack> completeListener) {
        getTrack(completeListener, mTrackList.next());
    }

    @Override
    public void nextRand(CompleteListener<ITrack> completeListener) {
        getTrack(completeListener, mTrackList.nextRandom());
    }

    @Override
    public void previous(CompleteListener<ITrack> completeListener) {
        getTrack(completeListener, mTrackList.previous());
    }

    @Override
    public boolean isCurrentLast() {
        return mTrackList.isCurrentLast();
    }

    @Override
    public boolean isCurrentFirst() {
        return mTrackList.isCurrentFirst();
    }

    private void getTrack(CompleteListener<ITrack> completeListener, FileMetadata track) {
        Future<ITrack> future = WorkerThreadPool.getInstance().submit(new DropboxFileClickedRunnable(track));
        try {
            ITrack t = future.get();
            // Null means the link request failed with a DbxException inside the callable, which
            // returns null rather than throwing.
            if (t != null) {
                mHandler.post(() -> completeListener.onComplete(t));
            } else {
                mHandler.post(() -> completeListener.onError(new Exception("Unknown error while load temp link for dropbox file")));
            }
        } catch (ExecutionException e) {
            // Reached when the callable throws unchecked, for example when the Dropbox client was
            // never initialized.
            e.printStackTrace();
            mHandler.post(() -> completeListener.onError(e));
        } catch (InterruptedException e) {
            e.printStackTrace();
            mHandler.post(() -> completeListener.onError(e));
        }
    }
}
