package com.evnovio.json;

import net.minidev.json.JSONStyle;

/**
 * Adds a style-aware variant, while the no-argument toJSONString from JSONAware stays required.
 */
public interface JSONAwareEx extends JSONAware {
    /**
     * Returns the JSON string of object with a specified compression mode.
     * 
     * @param compression a compression mode
     * @return JSON Text
     */
    String toJSONString(JSONStyle compression);
}
