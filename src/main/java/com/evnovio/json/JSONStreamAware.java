package com.evnovio.json;

import java.io.IOException;

/**
 * Beans that support customized output of JSON text shall implement this interface.
 */
public interface JSONStreamAware {
    
    /**
     * write JSON string to <code>out</code> stream.
     * 
     * @param out a <code>writer</code> instance
     * @throws IOException {@link IOException}
     */
    void writeJSONString(Appendable out) throws IOException;
    
}
