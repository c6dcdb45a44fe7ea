/*
 * Plots a series of values as a polyline over dashed vertical guides, with a gradient-filled area
 * under the line, x-axis labels and a circle at each point, and lets the user drag points by
 * touch. setValues stores absolute values and allocates one PointF per value. onDraw recomputes
 * every point position from the view size and the min/max band on each frame, then draws in a
 * fixed order: labels, guides, clipped fill, segments and circles. Touch events go through update,
 * which picks an index from x and a value from y, writes it into mValuesY and reports it to the
 * Listener.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.evnovio.urbandenoiser.R;

/**
 * Graph
 */
public class GraphView extends View {

    private static final String TAG = "GraphView";
    /**
     * NONE (-1) marks "no index" for mValueIndex and also serves as a default colour; as an ARGB
     * int, -1 is opaque white, so lines and text draw white until their setters are called.
     */
    private static final int NONE = -1;

    // Basic colors
    private int mLineColor = NONE;
    private int mCircleColor;

    private int mTextColor = NONE;

    /**
     * mLinePaint is shared by the labels, guides, segments and circles; onDraw changes its width,
     * style, colour and path effect between steps, so each step relies on what it sets itself.
     */
    private Paint mLinePaint;
    private Paint mUnderPaint;

    // Below line associated color
    private int mBackgroundUnder;

    // Y values
    private float[] mValuesY;
    // Legend for x values
    private String mLegendX[] = {"0", "0", "0", "0", "0", "0", "0", "0", "0"};

    // Band range for y values
    private float mMinValue = -10f;
    private float mMaxValue = 10f;

    /**
     * One screen position per value, overwritten on every onDraw and read by the later drawing
     * steps of the same frame.
     */
    private PointF[] mPoints;

    private float mDensity;
    private DashPathEffect dashPath;

    /**
     * Reused across frames and rewound at the start of each onDraw to avoid allocating while
     * drawing.
     */
    private Path path = new Path();
    private Rect mLabelBounds;
    private Rect mGradientBounds = new Rect();
    private Drawable mGradient;

    /**
     * onProgressChanged fires on every touch-down and move with the band index and the new clamped
     * value; the start and stop callbacks bracket a gesture and default to no-ops.
     */
    public interface Listener {

        void onProgressChanged(int bandIndex, float seekBarProgress);

        default void onStartTrackingTouch(GraphView graph) {
            // Do nothing
        }

        default void onStopTrackingTouch(GraphView graph) {
            // Do nothing
        }
    }

    private Listener mListener;
    /**
     * Index of the band touched during the current gesture, reset to NONE on ACTION_UP.
     */
    private int mValueIndex = NONE;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public GraphView(Context context) {
        super(context);
        init(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Custom attributes
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
            // Without attrs, mCircleColor keeps the int default 0, which is fully transparent.
            mCircleColor = ta.getColor(R.styleable.GraphView_graphCircleColor, NONE);
            // Falls back to black when the attribute is absent; without any attrs the field stays
            // 0.
            mBackgroundUnder = ta.getColor(R.styleable.GraphView_graphBackgroundUnder, Color.BLACK);
            ta.recycle();
        }

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mDensity);
        mLinePaint.setColor(mLineColor);

        mUnderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mUnderPaint.setColor(mBackgroundUnder);
        // Alpha 200 of 255 lets the gradient, drawn first under the same clip, show through this
        // fill.
        mUnderPaint.setAlpha(200);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Converts dp to pixels; the dashes below are 2dp on and 4dp off.
        mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
        dashPath = new DashPathEffect(new float[]{2 * mDensity, 4 * mDensity}, 0);
        mLabelBounds = new Rect();
        mGradient = AppCompatResources.getDrawable(context, R.drawable.graph_gradient);

        // Seeds nine zero values so arrays and points exist before the caller supplies data.
        setValues(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    public void setBackgroundUnder(int color) {
        mBackgroundUnder = color;
        mUnderPaint.setColor(color);
        // Paint.setColor also replaces alpha, so the translucency is reapplied after every colour
        // change.
        mUnderPaint.setAlpha(200);
        invalidate();
    }

    public void setLineColor(int color) {
        // Only stored here; onDraw copies it into mLinePaint when drawing segments and hollow
        // circles.
        mLineColor = color;
        invalidate();
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setLegendX(String[] legendX) {
        // Copied so later edits to the caller's array have no effect; no redraw is requested.
        mLegendX = legendX.clone();
    }

    public void setValues(float[] values) {
        mValuesY = new float[values.length];
        mPoints = new PointF[mValuesY.length];
        for (int i = 0; i < values.length; i++) {
            // Negative inputs become positive, e.g. -3 is stored as 3; the view is not
            // invalidated, so callers must request a redraw.
            mValuesY[i] = Math.abs(values[i]);
            mPoints[i] = new PointF();
        }
    }

    // Range of y values
    public void setBandValuesY(float min, float max) {
        // Used by onDraw to scale y; no redraw is requested here.
        mMinValue = min;
        mMaxValue = max;
    }

    /*
        Draw function
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        path.rewind();

        // Сдвиги точек и рисования
        float pointSize = isEnabled() ? 8 : 5;
        float r = pointSize * mDensity;
        float radius = mDensity * 12;
        float padding = 8 * mDensity;
        float paddingBottom = 30 * mDensity;
        float paddingLeft = 25 * mDensity;
        float paddingRight = 10 * mDensity;
        // Example at density 1 and height 300: val0 = 270 is the baseline for mMinValue, and
        // workHeight = 262 spans up to padding = 8.
        float val0 = getHeight() - paddingBottom;
        float workWidth = getWidth() - paddingLeft - paddingRight;
        float workHeight = getHeight() - paddingBottom - padding;
        // With the default band -10..10 and workHeight 262, k = 13.1 px per unit, so value 0 lands
        // at y = 270 - 10 * 13.1 = 139 and value 10 at y = 8.
        float k = workHeight * 1f / (mMaxValue - mMinValue);

        // The path runs through every point and is later closed along the baseline, giving the
        // region that clips the gradient fill.
        path.moveTo(paddingLeft, paddingBottom);
        for (int i = 0; i < mValuesY.length; i++) {
            // x = start + idx*x0 + offset
            float x = paddingLeft + i * workWidth * 1.f / (mValuesY.length - 1);
            float y = val0 - (mValuesY[i] - mMinValue) * k;

            // Points
            mPoints[i].x = x;
            mPoints[i].y = y;
            path.lineTo(x, y);

        }

        // Legend text under the graph
        if (mValuesY.length == mLegendX.length) {
            mLinePaint.setStrokeWidth(1);
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(mTextColor);
            mLinePaint.setTextSize(radius);
            for (int i = 0; i < mValuesY.length; i++) {

                float textWidth = mLinePaint.measureText(mLegendX[i]);
                // Every label's baseline sits radius below the middle of the bottom padding; the
                // first label starts radius/2 left of its point, the others are centred on it.
                if (i == mValuesY.length - 1)
                    canvas.drawText(mLegendX[i], mPoints[i].x - textWidth / 2, getHeight() - paddingBottom / 2 + radius, mLinePaint);
                else if (i == 0)
                    canvas.drawText(mLegendX[i], mPoints[i].x - radius / 2, getHeight() - paddingBottom / 2 + radius, mLinePaint);
                else
                    canvas.drawText(mLegendX[i], mPoints[i].x - textWidth / 2, getHeight() - paddingBottom / 2 + radius, mLinePaint);

            }
        }

        // Dashed vertical lines through the points
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setPathEffect(dashPath);
        mLinePaint.setColor(mTextColor);

        for (int i = 0; i < mValuesY.length; i++) {
            // dashed line from bottom
            canvas.drawLine(mPoints[i].x, val0, mPoints[i].x, padding, mLinePaint);
        }

        // area under line below the line
        mLinePaint.setPathEffect(null);
        // Closes the region along the baseline from the right edge of the work area back to the
        // left.
        path.lineTo(getWidth() - paddingRight, val0);
        path.lineTo(paddingLeft, val0);

        // The gradient covers the whole clip rectangle but, after clipPath, only shows inside the
        // area under the line; the translucent fill then goes over it.
        canvas.getClipBounds(mGradientBounds);
        mGradient.setBounds(mGradientBounds);
        canvas.save();
        canvas.clipPath(path);
        mGradient.draw(canvas);
        canvas.drawPath(path, mUnderPaint);

        // draw lines and circles
        mLinePaint.setStrokeWidth(3 * mDensity);
        // Restoring removes the path clip, so segments and circles are not cut off; it must follow
        // the fill.
        canvas.restore();
        for (int i = 0; i < mValuesY.length; i++) {

            // draw line between two points
            if (i < mValuesY.length - 1) {
                mLinePaint.setColor(mLineColor);
                // Connects point i to point i+1, so the last point only gets a circle.
                canvas.drawLine(mPoints[i].x, mPoints[i].y, mPoints[i + 1].x, mPoints[i + 1].y, mLinePaint);
            }

            // fill circle
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(mCircleColor);
            canvas.drawCircle(mPoints[i].x, mPoints[i].y, r, mLinePaint);

            // empty circle
            if (!isEnabled()) {
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setColor(mLineColor);
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, r, mLinePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the measure mode, so the view always fills what the parent
        // offers.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }


    public float[] getCloneValues() {
        // Returns a copy so callers cannot change the plotted values without setValues.
        return mValuesY.clone();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and consumes no part of the gesture.
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // update already invalidates, so ACTION_DOWN redraws without an extra call.
                update(event.getX(), event.getY());
                if (null != mListener) {
                    mListener.onStartTrackingTouch(this);
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                update(event.getX(), event.getY());
                invalidate();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d(TAG, event.toString());
                if (null != mListener) {
                    mListener.onStopTrackingTouch(this);
                }
                // Clearing the index after the stop callback ends the gesture.
                mValueIndex = NONE;
                return true;
            }
            // Other actions, including ACTION_CANCEL, go to the base View, so no stop callback
            // fires and mValueIndex is not reset.
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    private void update(float posX, float posY) {
        // The touch picks the band by x and the value by y independently, and the value is written
        // straight into mValuesY.
        mValueIndex = findBar(posX, posY);
        mValuesY[mValueIndex] = calculateValue(posY);
        if (null != mListener) {
            mListener.onProgressChanged(mValueIndex, mValuesY[mValueIndex]);
        }
        invalidate();
    }

    // Touch x position to band index
    private int findBar(float posX, float posY) {
        // Splits the full width into equal slots, e.g. width 335 with nine values and x = 100
        // gives (int) 2.68 = 2; the result is clamped to a valid index.
        int bar = (int) (mValuesY.length * posX / getWidth());
        return Math.max(0, Math.min(mValuesY.length - 1, bar));
    }
    private float calculateValue(float posY) {
        // Maps the full height linearly to mMaxValue..0 and clamps to that range, e.g. height 300,
        // max 10, y = 150 gives 5; the floor is 0 whatever mMinValue is.
        return Math.max(0f, Math.min( mMaxValue*(1 - posY/getHeight()), mMaxValue));
    }
}
