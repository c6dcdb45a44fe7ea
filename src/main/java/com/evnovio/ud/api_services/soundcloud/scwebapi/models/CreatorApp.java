/*
 * Plain holder of five public String fields describing a creator app.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

public class CreatorApp {
    public String id;
    public String permalink_url;
    public String external_url;
    public String uri;
    public String creator;
}
