/*
 * Resolves one Dropbox file into a playable track by asking the API for a temporary link to its
 * display path. The name and size come from the link result's metadata and the id from the given
 * file; a DbxException is printed and yields null instead of a track.
 */
package com.evnovio.ud.api_services.dropbox;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.GetTemporaryLinkResult;
import com.evnovio.ud.models.ITrack;

import java.util.concurrent.Callable;

public class DropboxFileClickedRunnable implements Callable<ITrack> {

    private final FileMetadata mFile;

    public DropboxFileClickedRunnable(FileMetadata file) {
        mFile = file;
    }

    @Override
    public ITrack call() {
        ITrack track = null;
        try {
            GetTemporaryLinkResult temporaryLink = DropboxClientFactory.getClient().files().getTemporaryLink(mFile.getPathDisplay());
            track = new DropboxSong(temporaryLink.getMetadata().getName(), temporaryLink.getMetadata().getSize(), mFile.getId(), temporaryLink.getLink());
        } catch (DbxException e) {
            e.printStackTrace();
        }
        return track;
    }
}
