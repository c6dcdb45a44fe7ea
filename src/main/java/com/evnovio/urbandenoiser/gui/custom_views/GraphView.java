/*
 * Draws a filled line graph with one value per column. Points are spread evenly across a plot area
 * inset by margins. Each point is joined to the next, the area beneath is filled in a second
 * color, and each point gets a ringed dot and a dashed drop line, with optional labels underneath.
 * onMeasure computes the plot area, column spacing and vertical scale from the measured size, the
 * column count and the value band, and onDraw reads those cached numbers. A change of values or
 * band therefore takes full effect only at the next measure pass. init supplies six sample values
 * and labels as defaults.
 */
package com.evnovio.urbandenoiser.gui.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {

    private Paint paint;
    //Tools
    private float mDensity;
    //Colors
    private int mBackgroundMain = Color.DKGRAY;
    private int mBackgroundUnder = Color.GRAY;
    private int mLineColor = Color.WHITE;
    private int mTextColor = Color.BLACK;
    //Text
    private String[] mLegendaX;
    //Data
    private float[] mValuesY;
    private float mMinValue;
    private float mMaxValue;
    /**
     * Plot-area bounds in pixels, set by onMeasure: X1/Y1 is the top-left corner, X2/Y2 the
     * bottom-right, and Y2 is the baseline that values rise from.
     */
    private int mGraphCanvas_X1;
    private int mGraphCanvas_X2;
    private int mGraphCanvas_Y1;
    private int mGraphCanvas_Y2;
    private int mGraphCanvas_W;
    private int mGraphCanvas_H;
    /**
     * Horizontal pixels between neighboring points; the first point sits at X1 and the last at X2.
     */
    private float mWidthColumn;
    /**
     * Pixels per value unit, so mMinValue lands on the baseline and mMaxValue on the top edge.
     */
    private float mScale;
    private int mColumnNumber;

    public GraphView(Context context) {
        super(context);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mValuesY = new float[]{-7, 5, 0, 9, -3, -10};
        mLegendaX = new String[]{"1", "2", "3", "4", "5", "6"};

        mMinValue = -10.0f;
        mMaxValue = 10.0f;

        mColumnNumber = 6;

        paint = new Paint();

        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    public void setBackgroundMain(int backgroundMain) {
        mBackgroundMain = backgroundMain;
    }

    public void setBackgroundUnder(int backgroundUnder) {
        mBackgroundUnder = backgroundUnder;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
    }

    public void setLegendaX(String[] legendaX) {
        // Copies the array, so later changes by the caller do not alter the labels.
        mLegendaX = legendaX.clone();
    }

    public void setValuesY(double[] valuesY) {
        mValuesY = new float[valuesY.length];
        for (int i = 0; i < valuesY.length; i++)
            mValuesY[i] = (float) valuesY[i];
        // The column count follows the value count; labels are drawn only when their count matches
        // this.
        mColumnNumber = mValuesY.length;
    }

    /**
     * Values outside this band are not clamped and plot beyond the plot area's top or bottom edge.
     */
    public void setBandValuesY(float minValue, float maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float radius = 2.5f * mDensity;
        // Label size scales with view width, e.g. a 370px-wide view gives 20px text.
        float textSize = getWidth() / 18.5f;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        paint.setColor(mBackgroundMain);
        canvas.drawRect(mGraphCanvas_X1, mGraphCanvas_Y1, mGraphCanvas_X1 + mGraphCanvas_W, mGraphCanvas_Y1 + mGraphCanvas_H, paint);

        PointF[] points = new PointF[mColumnNumber];

        Path path = new Path();
        // The path starts at the left end of the baseline, runs through every point, then returns
        // along the baseline, so the filled shape is the area under the curve.
        path.moveTo(mGraphCanvas_X1, mGraphCanvas_Y2);
        for (int i = 0; i < mColumnNumber; i++) {
            float x = mGraphCanvas_X1 + i * mWidthColumn;
            // With band -10..10 and a 200px plot height the scale is 10, so value 5 sits (5 + 10)
            // * 10 = 150px above the baseline.
            float y = mGraphCanvas_Y2 - (mValuesY[i] - mMinValue) * mScale;
            points[i] = new PointF(x, y);
            path.lineTo(x, y);
        }
        path.lineTo(mGraphCanvas_X2, mGraphCanvas_Y2);
        path.lineTo(mGraphCanvas_X1, mGraphCanvas_Y2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBackgroundUnder);
        canvas.drawPath(path, paint);

        paint.setStrokeWidth(1 * mDensity);
        paint.setColor(mLineColor);
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5}, 0);
        // Each pass draws the segment ending at point i, then decorates point i-1 with a dashed
        // drop line and a dot filled with the main background and then outlined, so the dot covers
        // the segment ends.
        for (int i = 1; i < mColumnNumber; i++) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, paint);

            paint.setPathEffect(dashPath);
            canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i - 1].x, mGraphCanvas_Y2, paint);

            // The effect is cleared right after use so the next segment stays solid.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mBackgroundMain);
            canvas.drawCircle(points[i - 1].x, points[i - 1].y, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mLineColor);
            canvas.drawCircle(points[i - 1].x, points[i - 1].y, radius, paint);
        }

        // The last point has no following segment, so its drop line and dot are drawn after the
        // loop.
        paint.setPathEffect(dashPath);
        canvas.drawLine(points[mColumnNumber - 1].x, points[mColumnNumber - 1].y, points[mColumnNumber - 1].x, mGraphCanvas_Y2, paint);
        paint.setPathEffect(null);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBackgroundMain);
        canvas.drawCircle(points[mColumnNumber - 1].x, points[mColumnNumber - 1].y, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mLineColor);
        canvas.drawCircle(points[mColumnNumber - 1].x, points[mColumnNumber - 1].y, radius, paint);

        if (mValuesY.length == mLegendaX.length) {
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mTextColor);
            paint.setTextSize(textSize);
            for (int i = 0; i < mColumnNumber; i++) {
                float textSizeX = paint.measureText(mLegendaX[i]);
                // Each label is centered under its point, with its baseline textSize + 7px below
                // the plot bottom, inside the 50px bottom margin.
                canvas.drawText(mLegendaX[i], points[i].x - textSizeX / 2, mGraphCanvas_Y2 + textSize + 7, paint);
            }
        }

    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Margins are raw pixels and are not scaled by density.
        int marginTop = 10;
        int marginBottom = 50;
        int marginLeft = 20;
        int marginRight = 20;

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        mGraphCanvas_X1 = marginLeft;
        mGraphCanvas_Y1 = marginTop;
        mGraphCanvas_X2 = w - marginRight;
        mGraphCanvas_Y2 = h - marginBottom;

        mGraphCanvas_W = mGraphCanvas_X2 - mGraphCanvas_X1;
        mGraphCanvas_H = mGraphCanvas_Y2 - mGraphCanvas_Y1;

        // E.g. a 400px width gives a 360px plot, and 6 columns give 5 gaps of 72px.
        mWidthColumn = mGraphCanvas_W * 1.0f / (mColumnNumber - 1);
        // E.g. a 260px height gives a 200px plot, and a band of 20 gives 10px per unit.
        mScale = mGraphCanvas_H * 1.0f / (mMaxValue - mMinValue);
        setMeasuredDimension(w, h);
    }

}
