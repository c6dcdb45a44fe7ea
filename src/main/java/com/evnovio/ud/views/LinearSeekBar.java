/*
 * A SeekBar that draws its own track, tick marks and thumb and keeps its own progress in
 * mProgress; getProgress and setProgress are overridden to use that field. Touches are handled by
 * the view itself as its OnTouchListener: x is mapped to a progress between 0 and the lock
 * position, and the stored listener is told of start, change and stop. The lock position splits
 * the track into fill, empty and lock-coloured parts and caps dragging; setMax resets it to the
 * new max.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evnovio.urbandenoiser.R;

public class LinearSeekBar extends AppCompatSeekBar implements View.OnTouchListener {
    private float mDensity;
    /**
     * Progress is held here rather than in the base class; onDraw, onTouch and the overridden
     * getter and setter all use this field.
     */
    private int mProgress;
    private Paint mPaintLine;
    private Paint mPaintVerticalLine;
    private Paint mPaintCircle;
    private Paint mPaintTouchCircle;
    /**
     * Sizes in dp, multiplied by the display density once in init, so they are pixel values after
     * construction.
     */
    private float mTouchCircleR = 10, mBasicCircleR = 7, mSeekBarHeight = 3, mTouchCircleStroke = 1.5f;
    private int mColorFill, mColorEmpty, mColorLock;
    private int mColorVerticalLines;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; onDraw shows the touch halo while
     * it is set.
     */
    private boolean mFlagTouch = false;
    private boolean mFlagVerticalLines = false;
    private boolean mFlagVerticalLineCenter = false;

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    /**
     * Highest progress a touch may reach; it starts at the max the base constructor left, so by
     * default nothing is locked.
     */
    private int mLockPosition = getMax();

    public LinearSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public LinearSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LinearSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinearSeekBar);
            // Without attrs, all colors stay 0, which is transparent.
            mColorFill = ta.getInt(R.styleable.LinearSeekBar_lsbColorFill,
                    getResources().getColor(R.color.colorAccent));
            mColorEmpty = ta.getInt(R.styleable.LinearSeekBar_lsbColorEmpty, Color.GRAY);
            mColorLock = ta.getInt(R.styleable.LinearSeekBar_lsbColorLock,
                    getResources().getColor(R.color.colorPrimaryDark));
            mColorVerticalLines = ta.getInt(R.styleable.LinearSeekBar_lsbColorVerticalLines, Color.GRAY);
            mFlagVerticalLines = ta.getBoolean(R.styleable.LinearSeekBar_lsbFlagVerticalLines, false);
            mFlagVerticalLineCenter = ta.getBoolean(R.styleable.LinearSeekBar_lsbFlagCenterLine, false);
            ta.recycle();
        }

        // Each size is scaled here exactly once, e.g. at density 2 the touch radius becomes 20 px
        // and the track 6 px thick.
        mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
        mTouchCircleStroke *= mDensity;
        mSeekBarHeight *= mDensity;
        mTouchCircleR *= mDensity;
        mBasicCircleR *= mDensity;

        mPaintLine = new Paint();
        mPaintLine.setColor(mColorFill);
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setStrokeWidth(mSeekBarHeight);
        mPaintLine.setAntiAlias(true);

        mPaintVerticalLine = new Paint();
        mPaintVerticalLine.setColor(mColorVerticalLines);
        mPaintVerticalLine.setStyle(Paint.Style.FILL);
        mPaintVerticalLine.setStrokeWidth(mDensity);
        mPaintVerticalLine.setAntiAlias(true);

        mPaintCircle = new Paint();
        mPaintCircle.setColor(mColorFill);
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setAntiAlias(true);

        mPaintTouchCircle = new Paint();
        mPaintTouchCircle.setColor(mColorFill);
        mPaintTouchCircle.setAntiAlias(true);
        mPaintTouchCircle.setStrokeWidth(mTouchCircleStroke);
        // Registering itself as listener routes every touch to onTouch below.
        setOnTouchListener(this);
    }

    protected synchronized void onDraw(Canvas canvas) {

        float interval, intervalVImportant, intervalV;
        // Ticks run from each edge toward the track and stop 5dp short of half the height minus
        // the thumb radius, leaving a gap around the track.
        intervalVImportant = (getHeight() - mBasicCircleR) / 2;
        intervalV = intervalVImportant - mDensity * 5;

        if (mFlagVerticalLines) {
            for (int i = 0; i <= getMax(); i++) {
                // Tick i sits at i * (width - 2R) / max + R, e.g. width 220, R = 10, max 10 gives
                // 10, 30, …, 210, matching the thumb positions.
                interval = i * (getWidth() - mTouchCircleR * 2) / getMax() + mTouchCircleR;
                canvas.drawLine(/*startX*/interval, /*startY*/0, /*stopX*/interval, /*stopY*/intervalV, mPaintVerticalLine);
                canvas.drawLine(interval, getHeight(), interval, getHeight() - intervalV, mPaintVerticalLine);
            }
        }
        if (mFlagVerticalLineCenter) {
            // getWidth() / 2 is integer division, so the centre line snaps to a whole pixel.
            interval = getWidth() / 2;
            canvas.drawLine(/*startX*/interval, /*startY*/0, /*stopX*/interval, /*stopY*/intervalV, mPaintVerticalLine);
            canvas.drawLine(interval, getHeight(), interval, getHeight() - intervalV, mPaintVerticalLine);
        }

        float cp = getHeight() / 2;
        interval = getProgress() * (getWidth() - mTouchCircleR * 2) / getMax() + mTouchCircleR;
        // The track reaches shift pixels beyond the first and last thumb centres, so its ends sit
        // under the thumb's edge.
        float shift = mBasicCircleR - mDensity;


        // Uses the same mapping as the thumb, so the lock segment starts exactly at the locked
        // progress.
        float intervalLock = mLockPosition * (getWidth() - mTouchCircleR * 2) / getMax() + mTouchCircleR;


        // Without a lock the track has two parts, fill up to the thumb and empty after it; with a
        // lock a third lock-coloured part runs from the lock point to the end.
        if (mLockPosition == getMax()) {
            mPaintLine.setColor(isEnabled()?mColorFill:mColorEmpty);
            canvas.drawLine(/*startX*/mTouchCircleR - shift, /*startY*/cp, /*stopX*/interval, /*stopY*/cp, mPaintLine);
            mPaintLine.setColor(mColorEmpty);
            canvas.drawLine(interval, cp, getWidth() - mTouchCircleR + shift, cp, mPaintLine);
        } else {
            // left
            mPaintLine.setColor(isEnabled()?mColorFill:mColorEmpty);
            canvas.drawLine(/*startX*/mTouchCircleR - shift, /*startY*/cp, /*stopX*/interval, /*stopY*/cp, mPaintLine);
            // center
            mPaintLine.setColor(mColorEmpty);
            canvas.drawLine(interval, cp, intervalLock, cp, mPaintLine);
            // lock
            mPaintLine.setColor(mColorLock);
            canvas.drawLine(intervalLock, cp, getWidth() - mTouchCircleR + shift, cp, mPaintLine);
        }

        // When disabled, the filled part and the thumb take the empty colour.
        mPaintCircle.setColor(isEnabled()?mColorFill:mColorEmpty);
        canvas.drawCircle(interval, cp, mBasicCircleR, mPaintCircle);
        if (mFlagTouch) {
            // The halo is a faint fill at alpha 45 and an opaque ring; its radius is reduced by
            // half the stroke so the ring stays inside mTouchCircleR.
            mPaintTouchCircle.setAlpha(45);
            mPaintTouchCircle.setStyle(Paint.Style.FILL);
            canvas.drawCircle(interval, cp, mTouchCircleR - mTouchCircleStroke / 2, mPaintTouchCircle);
            mPaintTouchCircle.setAlpha(255);
            mPaintTouchCircle.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(interval, cp, mTouchCircleR - mTouchCircleStroke / 2, mPaintTouchCircle);
        }
    }

    public void setLockPosition(int position) {
        // Only stored; the current progress is not capped and no redraw is requested until the
        // next touch or draw.
        mLockPosition = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height = 2*mTouchCircleR
        // Width = 200dp
        int reqHeight = (int) (mTouchCircleR * 2);
        // Both sizes are minimums, e.g. at density 2 the view is at least 400 px wide and 40 px
        // tall; larger spec sizes are used as given.
        int reqWidth = (int) (200 * mDensity);
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                desiredWidth < reqWidth ? reqWidth : desiredWidth,
                desiredHeight < reqHeight ? reqHeight : desiredHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int newProgress;
        float x;
        float fullWidth;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mFlagTouch = true;
                // The touch is measured from the first thumb centre and clamped to the usable
                // width, e.g. fullWidth 200, max 10 and x = 57 give (int) 2.85 = 2.
                x = event.getX() - mTouchCircleR;
                fullWidth = getWidth() - mTouchCircleR * 2;
                x = x < 0 ? 0 : (x > fullWidth ? fullWidth : x); // remove out of range position
                newProgress = (int) (x / fullWidth * getMax());
                // Progress never passes the lock point, whatever the touch position.
                if (newProgress > mLockPosition) {
                    newProgress = mLockPosition;
                }
                // Redrawing before the comparison shows the halo even when the progress does not
                // change.
                invalidate();
                if (null != mOnSeekBarChangeListener) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                // A touch at the current progress starts tracking but reports no change.
                if (newProgress == mProgress) {
                    return true;
                }
                mProgress = newProgress;
                if (null != mOnSeekBarChangeListener) {
                    mOnSeekBarChangeListener.onProgressChanged(this, mProgress, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX() - mTouchCircleR;
                fullWidth = getWidth() - mTouchCircleR * 2;
                x = x < 0 ? 0 : (x > fullWidth ? fullWidth : x); // remove out of range position
                newProgress = (int) (x / fullWidth * getMax());

                if (newProgress > mLockPosition) {
                    newProgress = mLockPosition;
                }

                // An unchanged progress ends the move with no redraw and no callback.
                if (newProgress == mProgress) {
                    return true;
                }


                mProgress = newProgress;
                invalidate();
                if (null != mOnSeekBarChangeListener) {
                    mOnSeekBarChangeListener.onProgressChanged(this, mProgress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Hands interception back to the parent and hides the halo.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                mFlagTouch = false;
                invalidate();
                if (null != mOnSeekBarChangeListener) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Hides the halo and reports the stop, leaving the parent's interception setting
                // as it is.
                mFlagTouch = false;
                invalidate();
                if (null != mOnSeekBarChangeListener) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }

        // Returning true for every event consumes the whole gesture, so the base SeekBar's own
        // touch handling never runs.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // Kept here so onTouch and setProgress can call the listener directly.
        mOnSeekBarChangeListener = listener;
    }

    @Override
    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // An equal value is ignored; any other value is stored without clamping to 0..max or the
        // lock, and reported with fromUser false.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (null != mOnSeekBarChangeListener) {
            mOnSeekBarChangeListener.onProgressChanged(this, mProgress, false);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        // Changing the max also clears any lock, since the lock position is set to the new max.
        mLockPosition = max;
        super.setMax(max);
    }
}
