package com.evnovio.ud;

import androidx.appcompat.widget.Toolbar;

public interface IDrawer {
  void onToolbarAvail(Toolbar toolbar, boolean animate);

  void onToolbarAvail(Toolbar mToolbar, boolean animate, boolean raiseTop);
}
