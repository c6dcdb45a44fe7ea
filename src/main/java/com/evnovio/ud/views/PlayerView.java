/*
 * Extends the player control view to show a title: init looks up a title TextView in the inflated
 * controls, setTitle writes to it, and setVisibility is overridden so no call changes the view's
 * visibility.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.evnovio.urbandenoiser.R;

/**
 * Custom controls view
 */
public class PlayerView extends PlayerControlView {

    private TextView mTvTitle;

    public PlayerView(Context context) {
        super(context);
        init(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Yields null if the controller layout lacks tv_song_title, in which case setTitle throws.
        mTvTitle = findViewById(R.id.tv_song_title);
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility changes are ignored
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

}
