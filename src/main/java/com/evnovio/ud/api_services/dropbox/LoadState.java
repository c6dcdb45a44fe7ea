/*
 * Immutable value holding one of four integer load states that DropboxRepo reports through
 * getLoadState.
 */
package com.evnovio.ud.api_services.dropbox;

public class LoadState {
    public static final int
        STATE_IDLE = 0,
        STATE_LOADING = 1,
        STATE_FINISH = 2,
        STATE_ERROR = 3;
    private final int mCurState;

    public LoadState(int curState) {
        mCurState = curState;
    }

    public int getCurState() {
        return mCurState;
    }
}
