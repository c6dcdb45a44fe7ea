/*
 * Immutable title string; HearingTestActivity copies it into its toolbar when received.
 */
package com.evnovio.ud.ebmodels;

public class ToolbarTitle {

    private final String mTitle;

    public ToolbarTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
