package com.evnovio.ud.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.evnovio.ud.IDrawer;
import com.evnovio.urbandenoiser.R;

/**
 * Hosts a screen in the tests as MainActivity does: a BaseActivity with the fragment container
 * and the drawer's toolbar hook.
 */
public class TestHostActivity extends BaseActivity implements IDrawer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because the window and decor built there
        // take the theme in force at that point.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The screens are shown into fragment_container, and the tests look views up under this
        // same id.
        container.setId(R.id.fragment_container);
        setContentView(container);
    }

    /**
     * This host has no drawer, so both toolbar hooks do nothing.
     */
    @Override
    public void onToolbarAvail(Toolbar toolbar, boolean animate) {
    }

    @Override
    public void onToolbarAvail(Toolbar toolbar, boolean animate, boolean raiseTop) {
    }
}
