/*
 * Plain data holder for one comment, keeping each value as a String and its author as a nested
 * MiniUser.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Comment {

    public String id;
    public String created_at;
    public String body;
    public String timestamp;
    public String user_id;
    public String track_id;
    public String uri;

    public MiniUser user;
}
