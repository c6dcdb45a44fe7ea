/*
 * Draws a live spectrum of the device's audio output (Visualizer session 0) as a stroked curve
 * with a gradient fill beneath it. initWithDefaultSessionId must run first: it creates the
 * Visualizer, builds a logarithmic map from points to FFT bins and allocates the value arrays. On
 * each FFT capture, changeData sets target heights in mValues. A Runnable on mHandler then steps
 * mValuesCurrent toward those targets every 25 ms and invalidates, and onDraw renders
 * mValuesCurrent.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.evnovio.ud.utils.AUtils;
import com.evnovio.urbandenoiser.R;

public class VisualizerView extends View {
    private float mDensity;

    private Paint mPaint;
    private Paint mPaintThreshold;
    private Path mPath;
    private Handler mHandler;
    private Runnable mRunnableReduction;
    private Drawable mGradient;
    private final Rect mGradientBounds = new Rect();

    private float[] mValues;// целевые значения точек графика
    private float[] mValuesCurrent;// текущие значения для отрисовки графика при плавном опускании
    private boolean mIsReductionGraph = false;
    private boolean mIsEnabled = false;
    /**
     * Allocated on the first capture while disabled, with the capture's length; its zeros drive
     * every point to height 0.
     */
    private byte[] mData;// пустые данные, когда визуализация выключена

    private Visualizer mVisualizer;
    private int mAmountPoints;// количество точек на графике
    private int[] mFreqIndices;// индекс элемента FFT, соотвествующий точке на графике

    public VisualizerView(Context context) {
        super(context);
        init(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mDensity = AUtils.getDensity(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.controlActive));
        mPaint.setStrokeWidth(2*mDensity);
        mPaintThreshold = new Paint();
        mPaintThreshold.setColor(Color.WHITE);
        mPath = new Path();
        // Runs the decay Runnable on the looper of the thread that constructs the view; release
        // sets it to null, and changeData checks for that.
        mHandler = new Handler(Looper.myLooper());
        mRunnableReduction = new Runnable() {
            @Override
            public void run() {
                // Moves each shown value toward its target, up by 5 and down by 2 times mDensity
                // per 25 ms tick, clamped so it never overshoots; peaks rise fast and sink slowly.
                // Ticking stops once every shown value is at or below zero.
                int countZero = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if(mValues[i] > mValuesCurrent[i]){
                        mValuesCurrent[i] += 5*mDensity;
                        if(mValuesCurrent[i] > mValues[i])
                            mValuesCurrent[i] = mValues[i];
                    }
                    else{
                        if(mValues[i] < mValuesCurrent[i]) {
                            mValuesCurrent[i] -= 2*mDensity;
                            if(mValuesCurrent[i] < mValues[i])
                                mValuesCurrent[i] = mValues[i];
                        }
                    }
                    if(mValuesCurrent[i] <= 0)
                        countZero++;
                }

                invalidate();

                if(countZero != mValues.length) {
                    mHandler.postDelayed(this, 25);
                }
                else{
                    mIsReductionGraph = false;
                }
            }
        };
        mGradient = AppCompatResources.getDrawable(getContext(), R.drawable.visuzizer_gradient);
    }

    /**
     * Инициализация визуализатора с SessionId = 0
     */
    public void initWithDefaultSessionId()
    {
        if(mVisualizer != null)
            return;

        mVisualizer = new Visualizer(0);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                if(mIsEnabled) {
                    changeData(bytes);
                }
                else{
                    // When disabled, zeros of the same length are fed instead, so the curve sinks
                    // to the baseline rather than freezing.
                    if(mData == null) mData = new byte[bytes.length];
                    changeData(mData);
                }
            }
        };
        mVisualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate(), true, true);

        // One point per 16 FFT bins: a capture size of 1024 holds 512 complex bins and gives 32
        // points.
        mAmountPoints = mVisualizer.getCaptureSize()/16/2;

        // вычисляем индексы частоты, согласно количеству точек на графике
        mFreqIndices = new int[mAmountPoints + 1];
        // The sentinel end bin lets changeDataAverage read mFreqIndices[i+1] for the last point.
        mFreqIndices[mAmountPoints] = mVisualizer.getCaptureSize()/2;
        // Scales ln so that bin captureSize/2 maps to mAmountPoints; bin i becomes point j only
        // once floor(powerIndexFreq*ln i) reaches j. With 32 points, the low points take bins 1,
        // 2, 3 and onward in a row until the log curve falls behind j, and after that they spread
        // out logarithmically. Starting at bin 1 skips bytes 0 and 1, which hold the DC and
        // Nyquist real parts.
        double powerIndexFreq = mAmountPoints / Math.log(mVisualizer.getCaptureSize()/2f);
        for (int i = 1, j = 0; i < mVisualizer.getCaptureSize() / 2 + 1; i++) {
            int currentIndex = (int)(powerIndexFreq * Math.log(i));
            if (currentIndex < j || currentIndex >= mAmountPoints)
                continue;

            mFreqIndices[j++] = i;
        }

        mValues = new float[mAmountPoints];
        mValuesCurrent = new float[mAmountPoints];

        mVisualizer.setEnabled(true);



    }

    @Override
    public void setEnabled(boolean enabled) {
        // Records the flag only once the Visualizer exists and does not call super, so the View's
        // own enabled state never changes.
        if(mVisualizer != null)
            mIsEnabled = enabled;
    }

    public void release() {
        if(mHandler != null){
            mHandler.removeCallbacks(mRunnableReduction);
            mHandler = null;
        }
        if(mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mValuesCurrent == null)
            return;

        mPath.rewind();


        // The first point lands at x = 0 and the last one step past the right edge: with 32
        // points, step = width/30 and the last x is 31/30 of the width. Starting and ending at the
        // bottom closes the area under the curve.
        float step = (getWidth()) / (mAmountPoints - 2f);
        float x = -step;
        float y;

        mPath.moveTo(x, getHeight());
        for (int i = 0; i < mAmountPoints; i++) {
            x += step;
            y = getHeight() - mValuesCurrent[i] - 1*mDensity;

            mPath.lineTo(x, y);
        }
        mPath.lineTo(getWidth(), getHeight());
        canvas.drawPath(mPath, mPaint);

        // The stroke is drawn before clipping so it isn't cut. The gradient, sized to the visible
        // area, is then clipped to the path so it fills only under the curve.
        canvas.getClipBounds(mGradientBounds);
        mGradient.setBounds(mGradientBounds);
        canvas.clipPath(mPath);
        mGradient.draw(canvas);

    }

    private void changeData(byte[] bytes) {
        // Height is 10*log10(re²+im²+1) dB, scaled so that 10*log10(131073) dB would fill the
        // view; the +1 keeps a silent bin at 0. The byte products are int, so -128 in both parts
        // gives 32768 without overflow.
        float scale = (float)(getHeight() / (10 * Math.log10(131073.0)));
        float magnitude;

        for (int i = 0; i < mAmountPoints; i++) {
            byte rfk = bytes[2 * mFreqIndices[i]];
            byte ifk = bytes[2 * mFreqIndices[i] + 1];
            magnitude = rfk * rfk + ifk * ifk;
            mValues[i] = (float) (10 * Math.log10(magnitude + 1)) * scale;
        }

        // With no decay loop running, the display snaps to the new targets and the loop starts;
        // while it runs, captures only move the targets. After release, the null handler means
        // nothing is scheduled.
        if(!mIsReductionGraph && mHandler != null) {
            mHandler.postDelayed(mRunnableReduction, 25);

            mValuesCurrent = mValues.clone();

            mIsReductionGraph = true;
        }


    }

    /**
     * Like changeData, but averages the dB heights of all bins from mFreqIndices[i] up to, but not
     * including, mFreqIndices[i+1], e.g. bins 16, 17 and 18 when the next mapped bin is 19. The
     * sentinel entry bounds the last point.
     */
    private void changeDataAverage(byte[] bytes)
    {
        if(mValues == null || mValues.length != mAmountPoints) {
            mValues = new float[mAmountPoints];
            mValuesCurrent = new float[mAmountPoints];
        }

        float scale = (float) (getHeight() / (10 * Math.log10(131073.0)));
        int diffIndex;

        for (int i = 0; i < mAmountPoints; i++) {
            byte rfk = bytes[2 * mFreqIndices[i]];
            byte ifk = bytes[2 * mFreqIndices[i] + 1];
            float magnitude = rfk * rfk + ifk * ifk;
            mValues[i] = (float) (10 * Math.log10(magnitude + 1)) * scale;

            if ((diffIndex = mFreqIndices[i+1] - mFreqIndices[i]) > 1) {
                for (int j = 1; j < diffIndex; j++) {
                    rfk = bytes[2 * (mFreqIndices[i] + j)];
                    ifk = bytes[2 * (mFreqIndices[i] + j) + 1];
                    magnitude = rfk * rfk + ifk * ifk;
                    mValues[i] += (float) (10 * Math.log10(magnitude + 1)) * scale;
                }

                mValues[i] /= diffIndex;
            }


        }



        invalidate();

        if(!mIsReductionGraph) {
            mHandler.postDelayed(mRunnableReduction, 25);

            mValuesCurrent = mValues.clone();

            mIsReductionGraph = true;

        }
    }
}
