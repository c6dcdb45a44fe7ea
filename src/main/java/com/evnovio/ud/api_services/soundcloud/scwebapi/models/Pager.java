/*
 * Holds one list of items plus a next_href string, generic over the item type.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Pager<T> {

    public List<T> collection;
    public String next_href;
}
