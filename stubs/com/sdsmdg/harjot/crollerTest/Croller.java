/*
 * Replacement for the Croller rotary knob View (com.sdsmdg.harjot:croller), which no registry
 * here serves; own code written from its callers. It draws a round knob: the back circle, the
 * main circle inside the progress ring, the ring's track over the sweep angle in the secondary
 * colour with the progress arc on it in the primary colour, an indicator dot at the progress and
 * the label in the centre, in the label font and the theme's android:textColorPrimary. The sweep
 * leaves its gap at the bottom and runs clockwise. A touch drag around the centre sets the
 * progress between 0 and max: a continuous knob tells its listener of each change while
 * dragging, another one once when the finger lifts. setProgress from code tells no listener.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mMax = 100;
    private int mProgress;
    private int mDragStartProgress;
    private int mSweepAngle = 360;
    private boolean mIsContinuous;
    private int mIndicatorColor = Color.WHITE;
    private int mProgressPrimaryColor = Color.CYAN;
    private int mProgressSecondaryColor = Color.GRAY;
    private float mProgressPrimaryStrokeWidth = 10;
    private float mProgressSecondaryStrokeWidth = 10;
    private int mMainCircleColor = Color.DKGRAY;
    private int mBackCircleColor = Color.BLACK;
    private String mLabel = "";
    private float mLabelSize = 30;
    private final int mLabelColor;
    private Typeface mLabelFont = Typeface.DEFAULT;
    private OnCrollerChangeListener mListener;

    public Croller(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        mLabelColor = a.getColor(0, Color.WHITE);
        a.recycle();
    }

    public void setOnCrollerChangeListener(OnCrollerChangeListener listener) {
        mListener = listener;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        setProgress(mProgress);
    }

    /**
     * Sets the progress, kept within [0, max], without telling the listener.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        mSweepAngle = sweepAngle;
        invalidate();
    }

    public void setIsContinuous(boolean isContinuous) {
        mIsContinuous = isContinuous;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setProgressPrimaryColor(int color) {
        mProgressPrimaryColor = color;
        invalidate();
    }

    public void setProgressSecondaryColor(int color) {
        mProgressSecondaryColor = color;
        invalidate();
    }

    public void setProgressPrimaryStrokeWidth(float width) {
        mProgressPrimaryStrokeWidth = width;
        invalidate();
    }

    public void setProgressSecondaryStrokeWidth(float width) {
        mProgressSecondaryStrokeWidth = width;
        invalidate();
    }

    public void setMainCircleColor(int color) {
        mMainCircleColor = color;
        invalidate();
    }

    public void setBackCircleColor(int color) {
        mBackCircleColor = color;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /**
     * Label text size in pixels.
     */
    public void setLabelSize(float size) {
        mLabelSize = size;
        invalidate();
    }

    /**
     * Loads the label font from the app's assets, e.g. "fonts/Name.ttf".
     */
    public void setLabelFont(String assetPath) {
        mLabelFont = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.max(mProgressPrimaryStrokeWidth, mProgressSecondaryStrokeWidth);
        // Radius of the progress ring's middle line; the ring stays inside the view.
        float radius = Math.min(cx, cy) - stroke / 2;
        float mainRadius = radius - stroke * 1.5f;
        if (mainRadius <= 0) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackCircleColor);
        canvas.drawCircle(cx, cy, radius + stroke / 2, mPaint);
        mPaint.setColor(mMainCircleColor);
        canvas.drawCircle(cx, cy, mainRadius, mPaint);

        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float progressSweep = mMax > 0 ? mSweepAngle * (float) mProgress / mMax : 0;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressSecondaryStrokeWidth);
        mPaint.setColor(mProgressSecondaryColor);
        canvas.drawArc(mArcRect, startAngle(), mSweepAngle, false, mPaint);
        mPaint.setStrokeWidth(mProgressPrimaryStrokeWidth);
        mPaint.setColor(mProgressPrimaryColor);
        canvas.drawArc(mArcRect, startAngle(), progressSweep, false, mPaint);

        // The indicator dot sits just inside the main circle's edge, at the progress angle.
        double angle = Math.toRadians(startAngle() + progressSweep);
        float dotRadius = stroke / 2;
        float dotDistance = Math.max(0, mainRadius - 2 * dotRadius);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mIndicatorColor);
        canvas.drawCircle((float) (cx + dotDistance * Math.cos(angle)),
                (float) (cy + dotDistance * Math.sin(angle)), dotRadius, mPaint);

        mPaint.setColor(mLabelColor);
        mPaint.setTextSize(mLabelSize);
        mPaint.setTypeface(mLabelFont);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mLabel, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragStartProgress = mProgress;
                dragTo(progressAt(event.getX(), event.getY()), false);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsContinuous && mProgress != mDragStartProgress && mListener != null) {
                    mListener.onProgressChanged(this, mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Canvas angle (degrees clockwise from 3 o'clock) where progress 0 lies.
     */
    private float startAngle() {
        return 90 + (360 - mSweepAngle) / 2f;
    }

    /**
     * The progress under the point (x, y), or -1 when it lies in the gap of the sweep.
     */
    private int progressAt(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = ((degrees - startAngle()) % 360 + 360) % 360;
        if (fromStart > mSweepAngle) {
            return -1;
        }
        return (int) Math.round(fromStart / mSweepAngle * mMax);
    }

    private void dragTo(int progress, boolean moving) {
        if (progress < 0) {
            return;
        }
        // A drag stops at an end rather than jumping across the start of the sweep to the other.
        if (moving && Math.abs(progress - mProgress) > mMax / 2) {
            progress = mProgress > mMax / 2 ? mMax : 0;
        }
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mIsContinuous && mListener != null) {
            mListener.onProgressChanged(this, progress);
        }
    }
}
