/*
 * Abstract base that keeps the latest value given to setSs and appends each value to a list;
 * subclasses implement foo.
 */
package com.evnovio.urbandenoiser.nativeD;

import java.util.ArrayList;

public abstract class ManagerMusicPlayer {

    private String ss;

    private ArrayList<String> alString = new ArrayList<>();

    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
        alString.add(ss);

    }

    public abstract void foo();
}
