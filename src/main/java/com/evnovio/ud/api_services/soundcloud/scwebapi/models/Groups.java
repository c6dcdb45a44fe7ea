/*
 * Wraps a list of Group records under a single public groups field.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.models;

import java.util.List;

@SuppressWarnings("unused")
public class Groups {
    public List<Group> groups;
}
