/*
 * Draws one numbered round marker for a test frequency and plays that frequency through a Tone.
 * The outer layout is fixed at the active size and centres a smaller TextView, so the marker can
 * grow inside it without moving its neighbours. setIsActive and setIsPrevious fade the circle and
 * number colours and then call zoom, which reads the isActive flag they have just set to choose
 * between growing and shrinking. startTone, stopTone and interruptTone create and control one Tone
 * per start, and the isPlaying flag follows those calls.
 */
package com.evnovio.urbandenoiser.tone;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovio.urbandenoiser.R;

public class FrequencyCircleView extends LinearLayout {

    /**
     * Shared rounded drawable; the first colour animation replaces the initial test_dot background
     * with it, and it then keeps receiving each animated colour.
     */
    private GradientDrawable shape = new GradientDrawable();
    private TextView textView;

    private boolean isActive = false;
    private boolean isPlaying = false;
    private double frequencyValue;
    /**
     * Shown as the marker's label; frequencyValue is kept separately and is used only by
     * startTone.
     */
    private int number = 0;

    public Tone tone;

    public FrequencyCircleView(Context context, int num, double freq) {
        super(context);
        this.number = num;
        this.frequencyValue = freq;
        init(context);
    }

    private void init(Context context) {
        // The large corner radius rounds the drawable into a circle or pill, depending on the
        // view's size.
        shape.setCornerRadius(500);
        int activeWidth = getResources().getDimensionPixelSize(R.dimen.ht_frequency_active_size);
        // The container reserves the active size from the start, so zooming the child never
        // changes this view's own footprint.
        setLayoutParams(new LayoutParams(activeWidth, activeWidth));
        setGravity(Gravity.CENTER);

        textView = new TextView(context);
        LayoutParams params = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.ht_frequency_size),
                getResources().getDimensionPixelSize(R.dimen.ht_frequency_size));
        int margin = getResources().getDimensionPixelSize(R.dimen.ht_frequency_margin);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // Inactive look, used until the first colour animation swaps in shape.
        textView.setBackgroundResource(R.drawable.test_dot);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ht_frequency_text_size));
        textView.setTextColor(getResources().getColor(R.color.dot_number_color));
        textView.setText(String.valueOf(number));

        addView(textView);
    }

    public void setIsActive(int duration) {
        isActive = true;
        int colorFrom = getResources().getColor(R.color.dot_bg);
        int colorTo = getResources().getColor(R.color.dot_bg_active);
        // The update listener below does the real work: each animated ARGB value is copied into
        // shape and reassigned as the background, so the drawable's colour carries the fade.
        ValueAnimator colorAnimCircle = ObjectAnimator.ofInt(textView, "background", colorFrom, colorTo);
        colorAnimCircle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                shape.setColor((Integer) valueAnimator.getAnimatedValue());
                textView.setBackground(shape);
            }
        });
        colorAnimCircle.setDuration(duration);
        // ArgbEvaluator blends each colour channel separately; without it the packed ints would be
        // interpolated as plain numbers and pass through unrelated colours.
        colorAnimCircle.setEvaluator(new ArgbEvaluator());
        colorAnimCircle.start();

        colorFrom = getResources().getColor(R.color.dot_number_color);
        colorTo = getResources().getColor(R.color.dot_number_color_active);
        // The number's colour fades over the same duration as the circle, from dot_number_color to
        // dot_number_color_active.
        ObjectAnimator.ofObject(textView, "textColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();

        // Must come after isActive is set to true, because zoom reads that flag to decide to grow.
        zoom(duration);
    }

    public void setIsPrevious(int duration) {
        // Cleared before zoom runs, so the marker shrinks back to its normal size.
        isActive = false;
        int colorFrom = getResources().getColor(R.color.dot_bg_active);
        int colorTo = getResources().getColor(R.color.dot_bg);
        ValueAnimator colorAnim = ObjectAnimator.ofInt(textView, "background", colorFrom, colorTo);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                shape.setColor((Integer) valueAnimator.getAnimatedValue());
                textView.setBackground(shape);
            }
        });
        colorAnim.setDuration(duration);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();

        colorFrom = getResources().getColor(R.color.dot_number_color_active);
        colorTo = getResources().getColor(R.color.dot_number_color);
        ObjectAnimator.ofObject(textView, "textColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();

        zoom(duration);
    }

    /**
     * Animates width, height and text size together between the normal and active dimensions; when
     * active it grows from ht_frequency_size to ht_frequency_active_size, otherwise it does the
     * reverse.
     */
    private void zoom(int duration) {
        int from;
        int to;
        int activeWidth = getResources().getDimensionPixelSize(R.dimen.ht_frequency_active_size);
        int width = getResources().getDimensionPixelSize(R.dimen.ht_frequency_size);
        if (!isActive()) {
            from = activeWidth;
            to = width;
        } else {
            from = width;
            to = activeWidth;
        }

        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator zoomAnimW = ObjectAnimator.ofInt(textView, "width", from, to);
        zoomAnimW.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Writing the layout params and requesting layout is what actually resizes the
                // TextView inside its parent on each frame.
                textView.getLayoutParams().width = value;
                textView.requestLayout();
            }
        });

        ValueAnimator zoomAnimH = ObjectAnimator.ofInt(textView, "height", from, to);
        zoomAnimH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                textView.getLayoutParams().height = value;
                textView.requestLayout();
            }
        });

        // Jumps the text size straight to the target; the textSize animator below then replays the
        // change from fFrom to fTo.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, !isActive ? getResources().getDimension(R.dimen.ht_frequency_text_size)
                : getResources().getDimension(R.dimen.ht_frequency_active_text_size));
        float fFrom;
        float fTo;
        if (isActive()) {
            fFrom = getResources().getDimension(R.dimen.ht_frequency_text_size);
            fTo = getResources().getDimension(R.dimen.ht_frequency_active_text_size);
        } else {
            fFrom = getResources().getDimension(R.dimen.ht_frequency_active_text_size);
            fTo = getResources().getDimension(R.dimen.ht_frequency_text_size);
        }
        // The "textSize" property takes scaled pixels, so the pixel sizes are converted back.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        ObjectAnimator zoomAnimT = ObjectAnimator.ofFloat(textView, "textSize", fFrom / scaledDensity, fTo / scaledDensity);

        // All three animators share one duration and start together, so circle size and text size
        // stay in step.
        animSet.playTogether(zoomAnimT, zoomAnimH, zoomAnimW);
        animSet.setDuration(duration);
        animSet.start();
    }

    public boolean isActive() {
        return isActive;
    }

    public void startTone(Tone.Ear ear, Tone.OnToneListener listener) {
        // A frequency of zero or below gives no tone; the view must be constructed with a positive
        // value before starting.
        if (frequencyValue <= 0) {
            throw new IllegalStateException("Set frequency value!");
        }
        // A fresh Tone is made for each start; any Tone already held in tone is replaced without
        // being stopped here.
        tone = new Tone();
        tone.setListener(listener);
        isPlaying = true;
        tone.playSound(frequencyValue, ear);
    }

    /**
     * Also reports the volume reached through the listener's onStop, which interruptTone does not
     * do.
     */
    public void stopTone() {
        if (tone != null) {
            tone.stop();
        }
        isPlaying = false;
    }

    /**
     * Ends playback without any listener callback.
     */
    public void interruptTone() {
        if (tone != null) {
            tone.interrupt();
        }
        isPlaying = false;
    }

    /**
     * Cleared only by stopTone or interruptTone; a tone that completes on its own leaves this
     * true.
     */
    public boolean isPlaying() {
        return isPlaying;
    }
}
