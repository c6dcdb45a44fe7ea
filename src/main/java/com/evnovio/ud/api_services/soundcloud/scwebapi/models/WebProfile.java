/*
 * Profile record whose seven private String fields have no accessors, so only reflection reaches
 * them.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

public class WebProfile {
    private String kind;
    private String id;
    private String created_at;
    private String service;
    private String title;
    private String url;
    private String username;
}
