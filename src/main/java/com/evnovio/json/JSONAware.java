package com.evnovio.json;

/**
 * Beans that support customized output of JSON text shall implement this interface.
 */
public interface JSONAware {
    
    /**
     * Returns the JSON string of this object.
     * 
     * @return JSON Text
     */
    String toJSONString();
    
}
