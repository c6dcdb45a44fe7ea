/*
 * Draws a round button: an oval filled with a vertical two-color gradient over a blurred shadow
 * whose spread follows translationZ, with a tinted icon centered on top. setIconRes,
 * setBackgroundGradient and setState all go through update. update reloads the icon, picks the
 * gradient and tint for the current state, colors an optional linked TextView to match, rebuilds
 * the gradient shader and redraws. onMeasure rebuilds the shader again for the measured size.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.evnovio.ud.models.Effect;
import com.evnovio.urbandenoiser.R;

/**
 * custom view for the buttons
 */
public class EffectButton extends View {
    private static final int NONE = -1;

    /**
     * Default diameter in dp, which measures 96 px at density 2.0.
     */
    private static final int WIDTH = 48;

    @DrawableRes
    private int mIconRes;

    private Paint mBgPaint;

    private int[] mBgGradient;
    private int[] mIdleGradientBg;
    private int[] mSelectedGradientBg;

    private float mShadowPadding;
    private Paint mPaintShadow;
    private int mColorShadow;
    /**
     * Two white stops, the starting gradient for both the idle and selected states.
     */
    private final int[] GRADIENT_DEFAULT = new int[]{Color.WHITE, Color.WHITE};
    private int mColorIconIdle = Color.WHITE;
    private int mColorIconActive = Color.BLUE;

    private float mDensity;

    private float mWidth, mHeight;

    private Drawable mIconDrawable;

    private Rect mBounds = new Rect();
    private Rect mIconBounds = new Rect();

    private float labelSize = 22;

    private String label = "Label label";
    private TextPaint textPaint;

    private boolean mHasProgress = false;

    private TextView mAssociatedText;
    private Effect.State mState = Effect.State.IDLE;

    public EffectButton(Context context) {
        super(context);
        init(context, null);
    }

    public EffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EffectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void updateAssociatedTextColor(int color) {
        if (mAssociatedText != null) {
            mAssociatedText.setTextColor(color);
        }
    }

    /**
     * iconRes must resolve to a drawable. ACTIVE keeps the idle gradient but tints the icon and
     * text with the active color. SELECTED swaps in the selected gradient, keeps the idle icon
     * tint and colors the text with the selected gradient's first stop. IDLE uses idle values
     * throughout, and any other state throws.
     */
    private void update(@DrawableRes int iconRes) {
        mIconRes = iconRes;
        mIconDrawable = AppCompatResources.getDrawable(getContext(), iconRes);
        // These bounds are in screen coordinates, and onDraw replaces them with the centered icon
        // rect before drawing.
        getGlobalVisibleRect(mBounds);
        mIconDrawable.setBounds(mBounds);
        if (mState == Effect.State.ACTIVE) {
            mBgGradient = mIdleGradientBg;
            mIconDrawable.setTint(mColorIconActive);
            updateAssociatedTextColor(mColorIconActive);
        } else if (mState == Effect.State.SELECTED) {
            mBgGradient = mSelectedGradientBg;
            mIconDrawable.setTint(mColorIconIdle);
            updateAssociatedTextColor(mSelectedGradientBg[0]);
        } else if (mState == Effect.State.IDLE) {
            mBgGradient = mIdleGradientBg;
            mIconDrawable.setTint(mColorIconIdle);
            updateAssociatedTextColor(mColorIconIdle);
        } else {
            throw new IllegalArgumentException("Unknown state " + mState);
        }
        // A new shader is built so the chosen colors reach mBgPaint. Before layout the size is 0
        // by 0, and onMeasure rebuilds the shader at the real size.
        updateBgShader(getWidth(), getHeight());

        invalidate();
    }

    public void setIconRes(@DrawableRes int iconRes) {
        update(iconRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getGlobalVisibleRect(mBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthModeSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModeSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // At density 2.0 this gives 96 px, used when the parent does not fix the size.
        int desiredSize = (int) (WIDTH * mDensity);

        setMeasuredDimension(measureSize(desiredSize, widthSize, widthModeSpec),
                measureSize(desiredSize, heightSize, heightModeSpec));
        // Rebuilt so the gradient spans the measured height from top to bottom.
        updateBgShader(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        float padding = mShadowPadding;


        // The blur radius equals the padding, so the shadow spreads into the margin left around
        // the oval.
        mPaintShadow.setShadowLayer(padding*1, 0, 0, mColorShadow);
        // The shadow paint keeps Paint's default black color, and alpha 100 of 255 makes it
        // translucent.
        mPaintShadow.setAlpha(100);

        // The shadow oval is drawn first and the gradient oval on the same rect after it, so only
        // the blur outside the oval shows.
        canvas.drawOval(padding, padding, mWidth - padding, mHeight - padding, mPaintShadow);

        canvas.drawOval(padding, padding, mWidth - padding, mHeight - padding, mBgPaint);


        if (mIconDrawable != null) {
            // The icon is 35 percent of the width and centered: a 96 px wide view gives a 33 px
            // icon offset by 31 px on each axis.
            int size = (int) (mWidth * 0.35f);

            mIconBounds.set(0,0, size, size);
            mIconBounds.offset((int) ((mWidth-size)/2f), (int) ((mHeight - size)/2f));

            mIconDrawable.setBounds(mIconBounds);
            mIconDrawable.draw(canvas);
        }

        canvas.restore();

    }

    @Override
    public void setTranslationZ(float translationZ) {
        super.setTranslationZ(translationZ);
        // Keeps the shadow padding equal to the elevation.
        updateShadow();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
    }

    /**
     * set the background gradient
     * @param idleGradient the gradient when it's in the idle state
     * @param selectedGradient the gradient in the SELECTED state
     */
    public void setBackgroundGradient(int[] idleGradient, int[] selectedGradient) {
        // Arrays are stored as passed. Each needs at least two colors for LinearGradient, and the
        // first color of the selected array also colors the linked text.
        mIdleGradientBg = idleGradient;
        mSelectedGradientBg = selectedGradient;
        update(mIconRes);
    }

    public void setActiveColor(int color){
        mColorIconActive = color;
        // Only repaints; the new color reaches the icon tint and text at the next update call.
        invalidate();
    }

    public Effect.State getState() {
        return mState;
    }

    public void setState(Effect.State state) {
        mState = state;
        // Reapplies the gradient, tint and text color for the new state through update.
        update(mIconRes);
    }

    public void setLabel(int res) {
        // Only stored. It reaches the screen through setAssociatedTextView, so call this first.
        label = getResources().getString(res);
        invalidate();
    }

    public boolean hasProgress() {
        return mHasProgress;
    }

    public void setHasProgress(boolean newVal) {
        mHasProgress = newVal;
    }

    /**
     * set the shadow color
     * @param color
     */
    public void setShadowColor(int color) {
        // Read on every onDraw for the shadow layer.
        mColorShadow = color;
        invalidate();
    }

    /**
     * set the a label that will change its color when this button's effect state changes
     * @param textView
     */
    public void setAssociatedTextView(TextView textView) {
        // textView must be non-null, and it receives the current label right away.
        mAssociatedText = textView;
        mAssociatedText.setText(label);
    }

    public TextView getAssociatedTextView() {
        return mAssociatedText;
    }

    /*               __________ private methods ___________       */


    private void init(Context context, AttributeSet attrs) {
        // Software layer so the Paint shadow layer used in onDraw is drawn on the ovals, since
        // hardware rendering supports shadow layers on shapes only in newer API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mDensity = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);

        try {
            // With no icon attribute, the icon resource is NONE.
            mIconRes = a.getResourceId(R.styleable.CircleButton_circleSrc, NONE);
            mColorShadow = a.getColor(R.styleable.CircleButton_circleShadowColor, Color.DKGRAY);

        } finally {
            a.recycle();
        }

        // The accent color is the gradient only until the first update, which switches to the idle
        // or selected array.
        int color = getResources().getColor(R.color.colorAccent);

        mBgGradient = new int[]{color, color};

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setFilterBitmap(true);

        mPaintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintShadow.setStyle(Paint.Style.FILL);
        mPaintShadow.setFilterBitmap(true);



        setClickable(true);
        setFocusable(true);

        // Gives a 4 dp elevation (8 px at density 2.0) only when none was set already, for example
        // through XML.
        if (getTranslationZ() == 0f) {
            setTranslationZ(4 * mDensity);
        }

        // Still needed when the branch above is skipped, so the padding matches an elevation that
        // was already set.
        updateShadow();

        // Both start as the same white array, so SELECTED looks like IDLE until
        // setBackgroundGradient is called.
        mSelectedGradientBg = mIdleGradientBg = GRADIENT_DEFAULT;


        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(labelSize);
    }

    private void updateShadow() {
        mShadowPadding = getTranslationZ();

    }




    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of the default and the spec (desired 96
     * under AT_MOST 80 gives 80), and UNSPECIFIED the default.
     */
    private int measureSize(int defaultSize, int spec, int specMode) {
        int r = defaultSize;
        if (specMode == MeasureSpec.EXACTLY) { // Must be this size
            r = spec;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            r = Math.min(defaultSize, spec);
        }
        return r;
    }

    private void updateBgShader(int w, int h) {
        // The gradient runs from top to bottom along the horizontal center, and the null positions
        // spread the colors evenly.
        mBgPaint.setShader(new LinearGradient(w / 2f, 0f, w / 2f, h, mBgGradient, null, Shader.TileMode.CLAMP));
    }

}
