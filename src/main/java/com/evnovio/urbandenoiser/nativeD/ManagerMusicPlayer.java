package com.evnovio.urbandenoiser.nativeD;

import java.util.ArrayList;

public abstract class ManagerMusicPlayer {

    private String ss;

    private ArrayList<String> alString;

    /**
     * Returns what setSs last stored, and null before any call.
     */
    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
        alString.get(0);

    }

    public abstract void foo();
}
