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
        // Observed with the activity as owner, so the observer lives as long as the activity, not
        // the fragment view.
        ConnectionState.getInstance().connection().observe(getActivity(), connection -> {
            if(connection != null){
                blockScreen(!connection);
            }

        });
    }


    protected abstract void blockScreen(boolean block);
}
