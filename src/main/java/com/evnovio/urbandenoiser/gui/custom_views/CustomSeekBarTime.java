/*
 * A seek bar drawn by hand as a thin horizontal line with a round thumb: the part left of the
 * thumb uses the progress color, the rest the secondary color. init converts fixed dp sizes to
 * pixels once. onMeasure fixes the height at 30dp and takes the full width, and onDraw maps
 * progress linearly onto the width inside the side padding. The color setters only store values
 * and do not redraw the view.
 */
package com.evnovio.urbandenoiser.gui.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBarTime extends SeekBar {

    private int mColorProgressSecondary = Color.DKGRAY;
    private int mColorProgress = Color.WHITE;
    private int mColorThumb = Color.WHITE;

    private Paint mPaint;
    private float mHeight;
    private float mThumbRadius;
    private float mPaddingLR;
    private float mHeightProgress;
    private float mCenterY;

    public CustomSeekBarTime(Context context) {
        super(context);
        init(context);
    }

    public CustomSeekBarTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSeekBarTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        mHeight = 30.0f * density;
        mPaddingLR = 10.0f * density;
        mThumbRadius = 8.0f * density;
        mHeightProgress = 4.0f * density;

        // Bars and thumb share this line, half the fixed height; at density 2.0 the view is 60px
        // tall and the line sits at 30px.
        mCenterY = mHeight / 2;
    }

    public void setColorProgressSecondary(int colorProgressSecondary) {
        mColorProgressSecondary = colorProgressSecondary;
    }

    public void setColorProgress(int colorProgress) {
        mColorProgress = colorProgress;
    }

    public void setColorThumb(int colorThumb) {
        mColorThumb = colorThumb;
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        // Maps progress linearly between the two paddings: with max 100, progress 25, width 220
        // and padding 10, x = 0.25 * 200 + 10 = 60.
        float currentX = getProgress() * 1.0f / getMax() * (getWidth() - 2 * mPaddingLR) + mPaddingLR;

        mPaint.setStrokeWidth(mHeightProgress);

        mPaint.setColor(mColorProgress);
        canvas.drawLine(mPaddingLR, mCenterY, currentX, mCenterY, mPaint);

        // The secondary bar starts where the progress bar ends, so the two together always span
        // the padded width.
        mPaint.setColor(mColorProgressSecondary);
        canvas.drawLine(currentX, mCenterY, getWidth() - mPaddingLR, mCenterY, mPaint);

        mPaint.setColor(mColorThumb);
        // Stroke width is set back to 1 after the bars; the circle then uses the paint's style,
        // which this class leaves at its default.
        mPaint.setStrokeWidth(1);
        canvas.drawCircle(currentX, mCenterY, mThumbRadius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Always the 30dp height from init, whatever the height spec.
        setMeasuredDimension(specSizeWidth, (int) mHeight);
    }
}
