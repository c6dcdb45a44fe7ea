/*
 * Bitmap helpers for the UI: decoding a file down-sampled to the screen, capturing a view,
 * blurring and darkening a capture with a RenderScript intrinsic, building a rounded shadowed
 * background drawable, and redrawing a bitmap as a rounded rectangle. blur and roundRect recycle
 * the bitmap they receive, so callers must not draw or reuse it afterwards. blur(View) chains
 * getScreenshot into blur, so the recycled bitmap there is the capture.
 */
package com.evnovio.ud.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evnovio.ud.base.App;
import com.evnovio.urbandenoiser.R;

public class PictureUtils {

    /**
     * Decodes twice: first bounds only, to read outWidth and outHeight, then the pixels with
     * inSampleSize. The ratio compares the image's shorter side with the matching screen side.
     * Example: a 4000x3000 image on a 1080x1920 screen is wider than tall, so round(3000/1920) = 2
     * and it decodes at 2000x1500. The decoder rounds the sample size down to a power of two, and
     * a result of 0, as round(500/1920) gives for a 2000x500 image, decodes at full size.
     */
    public static Bitmap getScaledBitmap(String path, int deviceWidth, int deviceHeight) {
        // Читаем размеры картинки  на диске, не выделяя памя для пикселей
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float bitmapWidth = options.outWidth;
        float bitmapHeight = options.outHeight;

        // Выясняем насколько нужно уменьшить изображение
        int inSampleSize = 1;
        if (bitmapHeight > deviceHeight || bitmapWidth > deviceWidth) {
            if (bitmapWidth > bitmapHeight) {
                inSampleSize = Math.round(bitmapHeight /  deviceHeight);
            } else {
                inSampleSize = Math.round(bitmapWidth / deviceWidth);
            }
        }
        // A fresh Options clears inJustDecodeBounds, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Uses the default display's size in pixels as the target bounds.
     */
    public static Bitmap getScaledBitmap(String path, Activity activity) {
        Point size = new Point();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getSize(size);

        return getScaledBitmap(path, size.x, size.y);
    }

    public static Bitmap blur(View view) { return blur(getScreenshot(view)); }

    /**
     * Blurs at half size, so 1080x1920 becomes 540x960 and the result keeps those halved
     * dimensions. The allocations wrap the half-size bitmaps, the blur writes into outputAlloc,
     * and copyTo moves the result back into outputBitmap. All RenderScript objects are destroyed
     * before returning.
     */
    public static Bitmap blur(Bitmap bitmap) { // сначала размываем изображение
        Bitmap out = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.5f),
                Math.round(bitmap.getHeight() * 0.5f), false);
        Bitmap outputBitmap = Bitmap.createBitmap(out);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        float BLUR_RADIUS = 8.5f;

        RenderScript rs = RenderScript.create(App.getInstance(),
                RenderScript.ContextType.NORMAL, RenderScript.CREATE_FLAG_LOW_LATENCY);
        // U8_4 is four bytes per pixel, which matches the ARGB_8888 bitmaps that getScreenshot
        // produces.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inputAlloc = Allocation.createFromBitmap(rs, out);
        Allocation outputAlloc = Allocation.createFromBitmap(rs, outputBitmap);
        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(inputAlloc);
        blurScript.forEach(outputAlloc);
        outputAlloc.copyTo(outputBitmap);
        inputAlloc.destroy();
        outputAlloc.destroy();
        blurScript.destroy();
        rs.destroy();
        // The caller's bitmap is recycled here, so it can't be drawn or read after blur returns.
        bitmap.recycle(); // убираем ненужное
        Canvas canvas = new Canvas(outputBitmap);
        // Alpha 40 out of 255 lays roughly 16 percent black over the blurred pixels.
        canvas.drawColor(Color.argb(40, 0, 0, 0)); // слегка затемняем
        return outputBitmap;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because createBitmap throws for a width or height of 0.
     */
    public static Bitmap getScreenshot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Builds a rounded rectangle filled with colorID and ringed by a shadow in the shadowResId
     * color, wrapped in a LayerDrawable inset on all sides so the shadow has room. leanTo picks
     * the content padding: CENTER gives 5 px on each side, TOP gives a top of 2*inset and a bottom
     * of inset, and any other value the reverse. Example: inset 12 px with Gravity.BOTTOM yields
     * top 12, bottom 24, and 0 at left and right.
     */
    public static Drawable generateBackgroundWithShadow(View view, int colorID, int radiusResId,
                                          int shadowResId, int insetResId, int leanTo) {
        float radius = view.getContext().getResources().getDimension(radiusResId);
        // insetResId is a dimension resource id, read here in pixels.
        int inset = (int) view.getContext().getResources().getDimension(insetResId);

        int shadowColor = ContextCompat.getColor(view.getContext(), shadowResId);
        int color = ContextCompat.getColor(view.getContext(), colorID);
        int color10 = ContextCompat.getColor(view.getContext(), R.color.black_opacity_10);

        // Eight radii, an x and a y value for each of the four corners, so all corners round
        // equally.
        float[] outerR = {radius, radius, radius, radius, radius, radius, radius, radius};

        final Paint boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setShadowLayer(radius, 0, 0, 0);
        boxPaint.setColor(color10);

        Rect r = new Rect();
        int rectPadding = 5;
        int dy;
        switch (leanTo) {
            case Gravity.CENTER:
                r.top = rectPadding;
                r.bottom = rectPadding;
                r.right = rectPadding;
                r.left = rectPadding;
                break;
            case Gravity.TOP:
                r.top = (inset * 2);
                r.bottom = inset;
                dy = inset * -1 / 3;
                break;
            default:
                r.top = inset;
                r.bottom = inset * 2;
                dy = inset / 3;
        }

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(r);
        shapeDrawable.getPaint().setColor(color);
        // The shadow blur is a quarter of the corner radius with no offset, so it spreads evenly
        // on every side.
        shapeDrawable.getPaint().setShadowLayer(radius / 4, 0, 0, shadowColor);
        // The view is drawn on a software layer with this paint, so the paint's shadow layer is
        // rendered around the shape.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
        // Null inner arrays make the shape solid rather than a ring.
        shapeDrawable.setShape(new RoundRectShape(outerR, null, null));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});

        layerDrawable.setLayerInset(0, inset, inset, inset, inset);
        return layerDrawable;
    }

    /**
     * Paints the bitmap through a CLAMP shader, transformed by the matrix AUtils.getScaleMatrix
     * builds from the source and target sizes, into a new width x height bitmap with corners of
     * radius rounding. CLAMP repeats edge pixels wherever the transformed source leaves the target
     * uncovered.
     */
    public static Bitmap roundRect(Bitmap bitmap, int width, int height, int rounding) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(AUtils.getScaleMatrix(bitmap.getWidth(), bitmap.getHeight(), width, height));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setShader(shader);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, rounding, rounding, paint);

        // The source is recycled after drawing, so the caller must not use it afterwards.
        if (bitmap != output) {
            bitmap.recycle();
        }
        return output;
    }
}
