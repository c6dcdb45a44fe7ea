/*
 * A read-only contract for a playable track: a numeric id, text fields, a duration and a stream
 * URL.
 */
package com.evnovio.ud.models;

public interface ITrack
{
    long getId();
    String getDescription();
    String getTitle();
    long getDuration();
    String getStreamUrl();
    String getOwnerName();
    String getImageUrl();
}
