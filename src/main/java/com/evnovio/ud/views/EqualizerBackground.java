/*
 * Draws a backdrop of five dashed horizontal guide lines: a top and a bottom line inset by a 10 dp
 * margin, a thicker centre line, and two lines halfway between the centre and each inset line.
 * Dash and gap lengths in dp come from the eqDashFill and eqDashSpace attributes when the view is
 * inflated with attributes, and are 27 and 18 otherwise. Sizes are scaled by the screen density
 * once in init, and onDraw computes positions from the current height on each pass.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evnovio.urbandenoiser.R;

public class EqualizerBackground extends View {

    private float mMarginTopBottom = 10f;
    /**
     * Dash and gap lengths in dp; when attributes are given, a missing attribute yields 0 rather
     * than these defaults.
     */
    private float mFill = 27, mSpace = 18;

    private Paint mPaint;
    private Paint mPaintDash;
    private float mDensity;

    public EqualizerBackground(Context context) {
        super(context);
        init(context, null);
    }

    public EqualizerBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EqualizerBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EqualizerBackground);
            mFill = typedArray.getInt(R.styleable.EqualizerBackground_eqDashFill, 0);
            mSpace = typedArray.getInt(R.styleable.EqualizerBackground_eqDashSpace, 0);
            typedArray.recycle();
        }
        mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts the margin from dp to pixels once.
        mMarginTopBottom *= mDensity;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mDensity * 2);
        // Intervals are in pixels: at density 2 the defaults give 54 px dashes with 36 px gaps.
        DashPathEffect dPath = new DashPathEffect(new float[] {mFill * mDensity, mSpace * mDensity}, 0);

        mPaintDash = new Paint();
        mPaintDash.setPathEffect(dPath);
        mPaintDash.setStyle(Paint.Style.STROKE);
        mPaintDash.setColor(Color.WHITE);
        mPaintDash.setStrokeWidth(mDensity * 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() * 1.f / 2.f;

        // Middle line
        mPaintDash.setStrokeWidth(mDensity * 2);
        // Lines start half a dash left of the view, so the pattern opens with a half dash at the
        // left edge; the stroke width is set on each pass because only the centre line is 2 dp.
        canvas.drawLine(-mFill/2 * mDensity, centerY, getWidth(), centerY, mPaintDash);

        // Under centre line
        mPaintDash.setStrokeWidth(mDensity * 1);
        // Halfway between the centre and the bottom inset: height 200 px at density 1 gives
        // centreY 100, margin 10 and y 145, with the line above at 55.
        canvas.drawLine(-mFill/2 * mDensity, centerY + (centerY - mMarginTopBottom) / 2f,
                getWidth(), centerY + (centerY - mMarginTopBottom) / 2f, mPaintDash);

        // Above centre line
        canvas.drawLine(-mFill/2 * mDensity, centerY - (centerY - mMarginTopBottom) / 2f,
                getWidth(), centerY - (centerY - mMarginTopBottom) / 2f, mPaintDash);

        // Top line
        canvas.drawLine(-mFill/2 * mDensity, mMarginTopBottom, getWidth(), mMarginTopBottom, mPaintDash);

        // Bottom line
        canvas.drawLine(-mFill/2 * mDensity, getHeight() - mMarginTopBottom, getWidth(),
                getHeight() - mMarginTopBottom, mPaintDash);
    }


}
