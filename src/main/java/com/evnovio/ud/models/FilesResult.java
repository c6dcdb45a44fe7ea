/*
 * Pairs one load's subfolders and tracks; the no-argument form starts with two empty ArrayLists,
 * and the other stores the given lists as passed.
 */
package com.evnovio.ud.models;

import java.util.ArrayList;
import java.util.List;

public class FilesResult
{
    public final List<Folder> folders;
    public final List<ITrack> songs;

    public FilesResult()
    {
        songs = new ArrayList<>();
        folders = new ArrayList<>();
    }

    public FilesResult (List<Folder> folders, List<ITrack> songs)
    {
        this.folders = folders;
        this.songs = songs;
    }
}
