/*
 * A five-step seek bar drawn from images: one of five decoded bitmaps, picked by the current
 * progress 0–4, is stretched over the view with a small vertical margin. init decodes the bitmaps
 * before any measuring or drawing. onMeasure takes the full width and derives the height from the
 * first bitmap's aspect ratio. setMax pins the range to 0–4 whatever value callers pass.
 */
package com.evnovio.urbandenoiser.gui.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evnovio.urbandenoiser.R;

public class CustomSeekBarFive extends SeekBar {

    /**
     * Highest progress value; with progress starting at 0 this gives five levels, one for each
     * bitmap.
     */
    public static final int PROGRESS_MAX = 4;

    private Bitmap mLevel0;
    private Bitmap mLevel1;
    private Bitmap mLevel2;
    private Bitmap mLevel3;
    private Bitmap mLevel4;

    /**
     * Extra height in pixels, 10dp, split evenly above and below the drawn bitmap.
     */
    private int mHeightExtend;

    public CustomSeekBarFive(Context context) {
        super(context);
        init(context);
    }

    public CustomSeekBarFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSeekBarFive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLevel0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_bar_five_0);
        mLevel1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_bar_five_1);
        mLevel2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_bar_five_2);
        mLevel3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_bar_five_3);
        mLevel4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_bar_five_4);

        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;

        // At density 2.0 this is 20px.
        mHeightExtend = (int) (10.0f * density);
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        Bitmap bitmap = null;
        switch (getProgress()){
            case 0:
                // The target height leaves out mHeightExtend so the bitmap fits between the two
                // margins; a new scaled copy is made on every draw.
                bitmap = Bitmap.createScaledBitmap(mLevel0, getWidth(), getHeight() - mHeightExtend, true);
                break;
            case 1:
                bitmap = Bitmap.createScaledBitmap(mLevel1, getWidth(), getHeight() - mHeightExtend, true);
                break;
            case 2:
                bitmap = Bitmap.createScaledBitmap(mLevel2, getWidth(), getHeight() - mHeightExtend, true);
                break;
            case 3:
                bitmap = Bitmap.createScaledBitmap(mLevel3, getWidth(), getHeight() - mHeightExtend, true);
                break;
            case 4:
                bitmap = Bitmap.createScaledBitmap(mLevel4, getWidth(), getHeight() - mHeightExtend, true);
                break;
            default:
                break;
        }

        // Offset by half the extension, e.g. 10px of a 20px extension, which centers the bitmap
        // vertically.
        canvas.drawBitmap(bitmap, 0, mHeightExtend / 2, new Paint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Scales the first bitmap to the given width: a 200x40 bitmap in a 600px spec gives scale
        // 3 and, with a 20px extension, a 600x140 view. The height spec is not used.
        float scale = (float) specSizeWidth / mLevel0.getWidth();
        setMeasuredDimension((int) (mLevel0.getWidth() * scale),
                (int) (mLevel0.getHeight() * scale) + mHeightExtend);
    }

    @Override
    public synchronized void setMax(int max) {
        // Ignores the argument so the range stays 0..4 and matches the five bitmaps.
        super.setMax(CustomSeekBarFive.PROGRESS_MAX);
    }
}
