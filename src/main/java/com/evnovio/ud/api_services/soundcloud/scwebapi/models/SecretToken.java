/*
 * Plain holder of four public String fields, with no behaviour of its own.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

@SuppressWarnings("unused")
public class SecretToken {
    public String kind;
    public String token;
    public String resource_uri;
    public String uri;
}
