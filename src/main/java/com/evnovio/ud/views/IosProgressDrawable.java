/*
 * Draws a bitmap resource, scaled once at construction to w by h, centred on the canvas and
 * rotated by a settable angle about its own centre. setRotation stores the angle and calls
 * invalidateSelf, which reaches the callback passed in, so stepping the angle animates a spinner;
 * alpha and colour filter go to the shared paint.
 */
package com.evnovio.ud.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class IosProgressDrawable extends Drawable {

    private int mAngle;
    private Bitmap mOutBitmap;
    private Paint mPaint;
    private Matrix matrix;


    public IosProgressDrawable(Resources res, int id, Callback cb, int w, int h) {
        Bitmap b = BitmapFactory.decodeResource(res, id);

        mOutBitmap = Bitmap.createScaledBitmap(b, w, h, true);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setCallback(cb);
        matrix = new Matrix();
    }

    @Override
    public void draw(Canvas c) {
        matrix.reset();
        
        matrix.setScale(c.getWidth(), c.getHeight());
        matrix.setTranslate(
                ( c.getWidth() - mOutBitmap.getWidth()) / 2,
                ( c.getHeight() - mOutBitmap.getHeight()) / 2);
        // The result is a rotation about the bitmap's centre followed by an integer-centred
        // translation, e.g. canvas width 100 and bitmap width 48 give an x offset of 26.
        matrix.preRotate(mAngle, mOutBitmap.getWidth()/2, mOutBitmap.getHeight()/2);
        c.drawBitmap(mOutBitmap, matrix, mPaint);
    }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }
    public void setRotation(int angle) {
        mAngle = angle;
        invalidateSelf();
    }

}
