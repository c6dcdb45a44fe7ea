/*
 * Immutable wrapper of one int, set by the constructor and never changed.
 */
package com.evnovio.ud.ebmodels;

public class AudioSessionId {

    public final int value;

    public AudioSessionId(int sessionId) {
        this.value = sessionId;
    }
}
