/*
 * Decides which Dropbox listing entries to keep. A file is kept only if its extension is in
 * SUPPORTED_FORMATS and its MIME type has the requested prefix; every folder is kept so the tree
 * can still be browsed.
 */
package com.evnovio.ud.api_services.dropbox;

import android.webkit.MimeTypeMap;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import java.util.List;

public class DropboxUtils {
    public static String[] SUPPORTED_FORMATS = {"mp3", "mkv", "wav", "ogg", "m4a", "aac", "flac"};

    // Adds folders, and files of a supported format whose MIME type starts with typeRequired.
    public static void filter(List<Metadata> origin, Metadata entry, String typeRequired) {
        if (entry instanceof FileMetadata) {
            // Takes the text after the last dot, so "Song.MP3" gives "MP3"; a name with no dot
            // gives -1 + 1 = 0 and the whole name is used.
            String fileExtension = entry.getName().substring(entry.getName().lastIndexOf(".") + 1);
            boolean fileSupported = false;
            for (String supportedFormat : DropboxUtils.SUPPORTED_FORMATS) {
                if (fileExtension.equalsIgnoreCase(supportedFormat)) {
                    fileSupported = true;
                    break;
                }
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            // typeRequired is a prefix, so "audio/" matches "audio/mpeg"; an extension the
            // MimeTypeMap does not know gives null and the file is dropped.
            if (fileSupported && mimeType != null && mimeType.startsWith(typeRequired)) {
                origin.add(entry);
            }
        } else if (entry instanceof FolderMetadata) {
            origin.add(entry);
        }
    }
}
