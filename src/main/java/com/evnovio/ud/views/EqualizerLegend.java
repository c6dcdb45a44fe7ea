/*
 * Draws the dB labels 0, +6, -6, +12 and -12 at the same heights as the guide lines of
 * EqualizerBackground, using the same 10 dp margin and halfway formulas. Each baseline is moved
 * down by half the label's text-bound height so the text is centred on its line. Labels sit at x 0
 * or flush with the right edge, depending on the alignment chosen through setLabelAlignment.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerLegend extends View {

    private float mMarginTopBottom = 10f;

    private Paint mPaint;
    private float mDensity;
    /**
     * In dp; init converts it to pixels.
     */
    private float mTextSize = 14;
    private Rect mTextBoundRect = new Rect();

    public EqualizerLegend(Context context) {
        super(context);
        init(context);
    }

    public EqualizerLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EqualizerLegend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
        mMarginTopBottom *= mDensity;
        mTextSize *= mDensity;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mDensity * 1);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() * 1.f / 2.f;
        float partSizeHeight;
        float partSizeWidth;

        // 0db
        mPaint.getTextBounds("0", 0, 1, mTextBoundRect);
        // Each label is measured on its own because labels differ in width and height, which keeps
        // each one centred and flush right.
        partSizeHeight = mTextBoundRect.height();
        partSizeWidth = mPaint.measureText("0");
        // Example: height 200 px gives centreY 100, so the centre of "0" lands on y 100.
        canvas.drawText("0", mAlignmentCurrent == ALIGNMENT_LEFT ? 0 : getWidth() - partSizeWidth, centerY + partSizeHeight / 2, mPaint);

        // -6db
        mPaint.getTextBounds("-6", 0, 2, mTextBoundRect);
        partSizeHeight = mTextBoundRect.height();
        partSizeWidth = mPaint.measureText("-6");
        // Below the centre, matching the lower halfway line centreY + (centreY - margin)/2, e.g. y
        // 145.
        canvas.drawText("-6", mAlignmentCurrent == ALIGNMENT_LEFT ? 0 : getWidth() - partSizeWidth, centerY + (centerY - mMarginTopBottom) / 2f + partSizeHeight / 2, mPaint);

        // +6db
        mPaint.getTextBounds("+6", 0, 2, mTextBoundRect);
        partSizeHeight = mTextBoundRect.height();
        partSizeWidth = mPaint.measureText("+6");
        // +6 goes above the centre, e.g. y 55, since y grows downward.
        canvas.drawText("+6", mAlignmentCurrent == ALIGNMENT_LEFT ? 0 : getWidth() - partSizeWidth, centerY - (centerY - mMarginTopBottom) / 2f + partSizeHeight / 2, mPaint);

        // -12db
        mPaint.getTextBounds("-12", 0, 3, mTextBoundRect);
        partSizeHeight = mTextBoundRect.height();
        partSizeWidth = mPaint.measureText("-12");
        // -12 is centred on the bottom inset line, and +12 below on the top one.
        canvas.drawText("-12", mAlignmentCurrent == ALIGNMENT_LEFT ? 0 : getWidth() - partSizeWidth, getHeight() - mMarginTopBottom + partSizeHeight / 2, mPaint);

        // +12db
        mPaint.getTextBounds("+12", 0, 3, mTextBoundRect);
        partSizeHeight = mTextBoundRect.height();
        partSizeWidth = mPaint.measureText("+12");
        canvas.drawText("+12", mAlignmentCurrent == ALIGNMENT_LEFT ? 0 : getWidth() - partSizeWidth, mMarginTopBottom + partSizeHeight / 2, mPaint);

    }

    /**
     * CENTER is declared but setLabelAlignment stores it as LEFT, and drawing handles only LEFT and
     * right.
     */
    public static final int ALIGNMENT_RIGHT = 0,ALIGNMENT_LEFT = 1,ALIGNMENT_CENTER = 2;
    private int mAlignmentCurrent = ALIGNMENT_LEFT;

    /**
     * Any value other than ALIGNMENT_RIGHT gives left alignment; redraws right away.
     */
    public void setLabelAlignment(int al) {
        if (al == ALIGNMENT_RIGHT) {
            mAlignmentCurrent = ALIGNMENT_RIGHT;
        } else {
            mAlignmentCurrent = ALIGNMENT_LEFT;
        }
        invalidate();
    }
}
