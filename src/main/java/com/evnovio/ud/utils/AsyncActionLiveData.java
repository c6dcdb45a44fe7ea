/*
 * Adds a delayed post to MutableLiveData: a worker-pool task sleeps for the timeout, then calls
 * postValue, so observers receive the value on the main thread.
 */
package com.evnovio.ud.utils;

import androidx.lifecycle.MutableLiveData;

public class AsyncActionLiveData<T> extends MutableLiveData<T> {
    public void postValue(final T value, final long timeout) {
        WorkerThreadPool.getInstance()
                .submit(() -> {
                    try {
                        Thread.sleep(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    postValue(value);
                });
    }
}
