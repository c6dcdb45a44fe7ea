/*
 * Draws a SeekBar itself instead of using the platform look. The track is split at the thumb into
 * a progress color and a secondary color, and the thumb is a stroked ring around a filled dot.
 * Orientation 1 draws vertically with the maximum at the top, and 0 draws horizontally. onMeasure
 * fixes the cross-axis size and the track's center line that onDraw uses, so drawing relies on a
 * measure pass having run. Horizontal touches go to the stock SeekBar, while vertical touches are
 * mapped to progress here and reported to the listener kept by setOnSeekBarChangeListener.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evnovio.urbandenoiser.R;

public class CustomSeekBar extends AppCompatSeekBar {

    private Paint mPaint;

    /**
     * 1 selects vertical drawing and touch handling. onTouchEvent treats only 0 as horizontal,
     * while onDraw treats every value except 1 as horizontal.
     */
    private int mOrientation = 0;

    private int mColorProgressSecondary;
    private int mColorProgress;
    private int mColorThumb;

    /**
     * Cross-axis size from onMeasure, and half of it, which is the coordinate of the track's
     * center line.
     */
    private float mCenterStatic;
    private float mSideStatic;

    private float mSizeProgress;
    private float mPaddingStatic;
    private float mMinSize;

    private float mThumbRadius;
    private float mThumbRadiusIn;

    private float mDensity;

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;


    public CustomSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        // Without attrs (the code-only constructor), the colors keep the int default 0, which is
        // fully transparent, until the setters are used. With attrs, missing attributes fall back
        // to dark gray and white.
        if ( attrs != null ){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);

            mOrientation = typedArray.getInt(R.styleable.CustomSeekBar_csbOrientation, 0);

            mColorProgressSecondary = typedArray.getColor(R.styleable.CustomSeekBar_csbSecondaryProgressColor, Color.DKGRAY);
            mColorProgress = typedArray.getColor(R.styleable.CustomSeekBar_csbProgressColor, Color.WHITE);
            mColorThumb = typedArray.getColor(R.styleable.CustomSeekBar_csbThumbColor, Color.WHITE);

            typedArray.recycle();

        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;


        // Sizes are dp values scaled to pixels. At density 2.0 the minimum cross size is 60 px,
        // the padding 20, the ring radius 18, the inner dot 8 and the track width 8.
        mMinSize = 30 * mDensity;
        mPaddingStatic = 10 * mDensity;
        mThumbRadius = 9 * mDensity;
        mThumbRadiusIn = 4 * mDensity;

        mSizeProgress = 4 * mDensity;


    }

    public void setColorProgressSecondary(int color){
        mColorProgressSecondary = color;
    }

    public void setColorProgress(int color){
        mColorProgress = color;
    }

    public void setColorThumb(int color){
        mColorThumb = color;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if ( mOrientation == 1){



            // Fraction of the distance from the top, which needs a positive getMax to be finite.
            // With max 100 and progress 25 it is 0.75.
            float percent = 1f * (getMax() - getProgress()) / getMax();

            // Maps the fraction into the padded height: with height 400 and padding 20, y = 0.75 *
            // 360 + 20 = 290.
            float y = percent * ((getHeight() - mPaddingStatic * 2)) + mPaddingStatic;


            mPaint.setStrokeWidth(mSizeProgress);


            mPaint.setColor(mColorProgress);

            // Progress runs from just below the ring down to the bottom padding and is skipped
            // when that gap is not larger than the ring radius. Here 400 - 20 - 290 = 90, so it
            // spans 308 to 380.
            if ( (getHeight() - mPaddingStatic - y) > mThumbRadius) canvas.drawLine(mCenterStatic, y + mThumbRadius, mCenterStatic, getHeight() - mPaddingStatic, mPaint);

            mPaint.setColor(mColorProgressSecondary);

            // The track above the ring is drawn only while y minus the ring radius exceeds the
            // ring radius.
            if (( y - mThumbRadius ) > mThumbRadius) canvas.drawLine(mCenterStatic, mPaddingStatic, mCenterStatic, y - mThumbRadius, mPaint);


            mPaint.setColor(mColorThumb);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);

            canvas.drawCircle(mCenterStatic, y, mThumbRadius, mPaint);

            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(mCenterStatic, y, mThumbRadiusIn, mPaint);

        }
        else{
            // Horizontal progress grows left to right. Progress 25 of 100 in a 400 px bar with 20
            // px padding puts the thumb at x = 0.25 * 360 + 20 = 110.
            float percent = 1f * getProgress() / getMax();

            float x = percent * (getWidth() - (mPaddingStatic * 2)) + mPaddingStatic;

            mPaint.setStrokeWidth(mSizeProgress);

            mPaint.setColor(mColorProgress);
            // Progress color goes left of the ring and secondary color to the right, each skipped
            // under the same gap test as the vertical case.
            if ( x - mThumbRadius > mThumbRadius) canvas.drawLine(mPaddingStatic,  mCenterStatic, x - mThumbRadius, mCenterStatic, mPaint);

            mPaint.setColor(mColorProgressSecondary);
            if (( getWidth() - mPaddingStatic - x ) > mThumbRadius) canvas.drawLine(x + mThumbRadius, mCenterStatic, getWidth() - mPaddingStatic, mCenterStatic, mPaint);


            mPaint.setColor(mColorThumb);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);

            canvas.drawCircle(x, mCenterStatic, mThumbRadius, mPaint);


            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(x, mCenterStatic, mThumbRadiusIn, mPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {



        // Only orientation 0 gets the stock SeekBar touch handling.
        if ( mOrientation == 0){
            return super.onTouchEvent(event);
        }



        if (!isEnabled()) {
            return false;
        }

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Only moves change progress. The top edge maps to max and the bottom edge to 0,
                // without the drawing padding: height 400, max 100 and y 100 give 75.
                // ProgressBar.setProgress clamps values from touches outside the view.
                setProgress((int) (getMax() - (getMax() * y / getHeight())));

                break;

            case MotionEvent.ACTION_UP:
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When the mode is not EXACTLY, only the cross axis is replaced by the minimum size, and
        // the long axis keeps the spec size.
        if (widthMode != MeasureSpec.EXACTLY) {

            if ( widthMode == MeasureSpec.AT_MOST) {
                if ( mOrientation == 1) desiredWidth =  (int) mMinSize;
            }
            else {
                if ( mOrientation == 1) desiredWidth =  (int) mMinSize;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {

            if ( widthMode == MeasureSpec.AT_MOST) {
                if ( mOrientation != 1) desiredHeight =  (int) mMinSize;
            }
            else {
                if ( mOrientation != 1) desiredHeight =  (int) mMinSize;
            }
        }


        if ( mOrientation == 1){
            mSideStatic = desiredWidth;
        }
        else{
            mSideStatic = desiredHeight;
        }

        // A vertical bar measured 60 px wide, for example, centers its track at x = 30.
        mCenterStatic = mSideStatic / 2f;

        //MUST CALL THIS
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);

        // Kept here too, because the vertical touch path calls onStartTrackingTouch and
        // onStopTrackingTouch itself.
        mOnSeekBarChangeListener = l;
    }
}
