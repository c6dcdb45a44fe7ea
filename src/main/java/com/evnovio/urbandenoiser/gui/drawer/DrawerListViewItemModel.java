/*
 * Mutable holder for one drawer row: title string resource ID, icon drawable resource ID (0 when
 * none), and whether the row is a header.
 */
package com.evnovio.urbandenoiser.gui.drawer;

public class DrawerListViewItemModel {
    public int titleID;
    public int iconID;
    public boolean isHeader;

    public DrawerListViewItemModel(int titleID, int iconID, boolean isHeader) {
        this.titleID = titleID;
        this.iconID = iconID;
        this.isHeader = isHeader;
    }
}
