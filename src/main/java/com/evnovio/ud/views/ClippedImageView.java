/*
 * An AppCompatImageView that turns on outline clipping in every constructor, so what it draws is
 * cut to the view's outline, which by default follows the shape of its background drawable.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ClippedImageView extends AppCompatImageView {

    public ClippedImageView( Context context) {
        super(context);
        setClipToOutline(true);
    }

    public ClippedImageView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    public ClippedImageView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToOutline(true);
    }
}
