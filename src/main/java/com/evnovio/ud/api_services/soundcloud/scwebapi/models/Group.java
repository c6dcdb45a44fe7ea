/*
 * Group record whose private fields have no constructor, getters or setters, so outside code can
 * reach them only through reflection; the creator is a nested MiniUser.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

@SuppressWarnings("unused")
public class Group {

    private String id;
    private String name;
    private String created_at;
    private String description;
    private String short_description;
    private MiniUser creator;
    private String artwork_url;
    private String uri;
    private String permalink;
    private String permalink_url;



}
