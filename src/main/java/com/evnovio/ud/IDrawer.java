/*
 * Lets a host receive a fragment's toolbar, with flags for showing a back button and search.
 */
package com.evnovio.ud;

import androidx.appcompat.widget.Toolbar;

public interface IDrawer {
  void onToolbarAvail(Toolbar toolbar, boolean showBackButton);

  void onToolbarAvail(Toolbar toolbar, boolean showBackButton, boolean showSearch);
}
