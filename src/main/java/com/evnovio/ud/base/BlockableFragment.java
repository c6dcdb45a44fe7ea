package com.evnovio.ud.base;

import android.os.Bundle;
import android.view.View;

import com.evnovio.ud.utils.ConnectionState;

/**
 * Blocks the screen whenever ConnectionState reports offline, and unblocks it when back online.
 */
public abstract class BlockableFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view's lifecycle, so the observer goes with the fragment's view.
        ConnectionState.getInstance().connection().observe(getViewLifecycleOwner(), connection -> {
            if(connection != null){
                blockScreen(!connection);
            }

        });
    }


    protected abstract void blockScreen(boolean block);
}
