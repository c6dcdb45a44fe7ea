package com.evnovio.json;

import java.io.IOException;

import net.minidev.json.JSONStyle;

/**
 * Implementers must still provide the one-argument writeJSONString inherited from JSONStreamAware.
 */
public interface JSONStreamAwareEx extends JSONStreamAware {
    /**
     * Write JSON string of object to <code>out</code> stream with a specified compression mode.
     * 
     * @param out a <code>writer</code> instance
     * @param compression a compression mode
     * @throws IOException {@link IOException}
     */
    void writeJSONString(Appendable out, JSONStyle compression) throws IOException;
}
