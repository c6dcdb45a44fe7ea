package com.evnovio.ud.models;

/**
 * A device folder in a listing: the folder browsers open its path, the list shows its name.
 */
public class Folder
{
    public final String id;
    public final String name;
    public final String path;

    public Folder(String id, String name, String path)
    {
        this.id = id;
        this.name = name;
        this.path = path;
    }
}
