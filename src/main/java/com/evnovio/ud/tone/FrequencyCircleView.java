/*
 * A round, numbered label for one test frequency that animates between an idle and an active look
 * and owns the Tone playing that frequency. setIsActive drives the visuals. startTone creates a
 * new Tone for the stored frequency and sets the playing flag, while stopTone and interruptTone
 * end the tone and clear the flag. Only these calls change the flag; a tone that finishes on its
 * own leaves it set.
 */
package com.evnovio.ud.tone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evnovio.urbandenoiser.R;

public class FrequencyCircleView extends AppCompatTextView {

    private boolean isActive = false;
    private boolean isPlaying = false;
    private double frequencyValue = 0;
    private int number = 0;
    private GradientDrawable mShape;

    /**
     * Public and replaced on each startTone; null until the first call.
     */
    public Tone tone;

    public FrequencyCircleView(Context context, int number, double frequencyValue) {
        super(context);
        this.number = number;
        this.frequencyValue = frequencyValue;
        init(context);
    }

    /**
     * Lays the view out as a square of ht_frequency_size with equal margins and centres the number
     * in it. The first background is the test_dot drawable; mShape becomes the background only
     * once setIsActive runs.
     */
    private void init(Context context) {
        mShape = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{R.color.colorPrimary, R.color.colorPrimaryDark});

        // A radius far larger than half the side makes the square draw as a circle.
        mShape.setCornerRadius(500);
        int viewDiam = getResources().getDimensionPixelSize(R.dimen.ht_frequency_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewDiam, viewDiam);
        int margin = getResources().getDimensionPixelSize(R.dimen.ht_frequency_margin);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.test_dot);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ht_frequency_text_size));
        setTextColor(getResources().getColor(R.color.dot_number_color));
        setText(String.valueOf(number));

    }

    /**
     * All four animations run from the old state's value to the new one over the same duration.
     * Activating goes from dot_bg to dot_bg_active, from the normal to the active text colour,
     * from ht_frequency_size to ht_frequency_active_size and from the normal to the active text
     * size; deactivating runs each one the other way. The field is updated first, which the
     * text-size calculation below relies on.
     */
    public void setIsActive(boolean isActive, int duration) {
        this.isActive = isActive;

        Resources r = getResources();
        ValueAnimator colorBgAnimation = ValueAnimator.ofArgb(
                isActive ? r.getColor(R.color.dot_bg) : r.getColor(R.color.dot_bg_active),
                isActive ? getResources().getColor(R.color.dot_bg_active) : getResources().getColor(R.color.dot_bg));
        colorBgAnimation.addUpdateListener(animation -> {
            // Each frame recolours the shared shape and sets it as the background again.
            mShape.setColor((int) animation.getAnimatedValue());
            setBackground(mShape);
        });

        ValueAnimator colorTextAnimation = ValueAnimator.ofArgb(
                !isActive ? getResources().getColor(R.color.dot_number_color_active) : getResources().getColor(R.color.dot_number_color),
                !isActive ? getResources().getColor(R.color.dot_number_color) : getResources().getColor(R.color.dot_number_color_active));
        colorTextAnimation.addUpdateListener(animation -> setTextColor((int) animation.getAnimatedValue()));

        int startSize = getResources().getDimensionPixelSize(R.dimen.ht_frequency_active_size);
        int finishSize = getResources().getDimensionPixelSize(R.dimen.ht_frequency_size);
        // Width and height are both written into the layout params on every frame, so the view
        // stays square and the parent lays it out again.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(this, "width", !isActive ? startSize : finishSize, !isActive ? finishSize : startSize);
        valueAnimator.addUpdateListener(valueAnimation -> {
            getLayoutParams().width = (int) valueAnimation.getAnimatedValue();
            getLayoutParams().height = (int) valueAnimation.getAnimatedValue();
            requestLayout();
        });

        // Sets the final text size at once; the text-size animator then overrides it frame by
        // frame and ends at that same size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, !isActive ? getResources().getDimension(R.dimen.ht_frequency_text_size) : getResources().getDimension(R.dimen.ht_frequency_active_text_size));

        // isActive() already holds the new state, so start and end follow the same direction as
        // the other animations. The "textSize" property takes scaled points, not pixels.
        float startTextSize = (isActive() ? getResources().getDimension(R.dimen.ht_frequency_text_size) : getResources().getDimension(R.dimen.ht_frequency_active_text_size)) / r.getDisplayMetrics().scaledDensity;
        float endTextSize = (isActive() ? getResources().getDimension(R.dimen.ht_frequency_active_text_size) : getResources().getDimension(R.dimen.ht_frequency_text_size)) / r.getDisplayMetrics().scaledDensity;

        ObjectAnimator textSizeAnimator = ObjectAnimator.ofFloat(this, "textSize", startTextSize, endTextSize);

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to every child animator.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(colorBgAnimation, colorTextAnimation, textSizeAnimator, valueAnimator);
        animatorSet.start();

    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Throws if the view was built with a frequency of zero or less. The listener receives the
     * tone's completion and stop callbacks, and ear selects which stereo side plays.
     */
    public void startTone(Tone.Ear ear, Tone.OnToneListener listener) {
        if (frequencyValue <= 0) {
            throw new IllegalStateException("Set frequency profile!");
        }
        tone = new Tone();
        tone.setListener(listener);
        isPlaying = true;
        tone.playSound(frequencyValue, ear);
    }

    /**
     * Stops the tone and, through Tone.stop, reports onStop with its last level. If no tone was
     * started it touches no audio but still clears the flag.
     */
    public void stopTone() {
        if (tone != null) {
            tone.stop();
        }
        isPlaying = false;
    }

    /**
     * Same as stopTone, but without the onStop callback.
     */
    public void interruptTone() {
        if (tone != null) {
            tone.interrupt();
        }
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
