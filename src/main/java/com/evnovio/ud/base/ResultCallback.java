/*
 * A completion callback; onError is optional and does nothing unless overridden.
 */
package com.evnovio.ud.base;

public interface ResultCallback {
    void onSuccess();
    default void onError(Throwable t) { }
}
