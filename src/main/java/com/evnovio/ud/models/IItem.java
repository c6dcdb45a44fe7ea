/*
 * A read-only view of a list entry: an id, a title, a subtitle and an image URL, all as strings.
 */
package com.evnovio.ud.models;

public interface IItem
{
    String getId();
    String getTitle();
    String getSubTitle();
    String getImageUrl();
}
