/*
 * Receives a page of results through onComplete, while onError by default passes the error's
 * message to Logger.e.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import com.evnovio.ud.utils.Logger;

public interface CompleteListener<T> {
    void onComplete(T t);

    default void onError(Throwable t) {
        Logger.e("onError "+t.getMessage());
    }
}
