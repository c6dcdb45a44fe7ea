/*
 * Plain fields for a token request: client credentials, grant type, redirect URI, code.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.auth.models;

public class Authenticator {
    public String client_id;
    public String client_secret;

    public String grant_type;

    public String redirect_uri;
    public String code;


}
