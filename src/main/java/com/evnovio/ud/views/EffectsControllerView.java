/*
 * Lays out six effect buttons on a ring around a central rotary knob and a logo, and turns taps
 * and knob drags into audio settings. onClick first runs gating checks through the Delegate, the
 * device manager and the record permission, then moves buttons between IDLE, SELECTED and ACTIVE
 * states; a button with progress shows the shared knob while it is SELECTED. The knob value of
 * each button lives in mProgresses, indexed by the button's tag, which equals its index in
 * mEffects. Both the click path and the drag path push the resulting Effect into AudioSettings or
 * the native equalizer, and clicks also log analytics events.
 */
package com.evnovio.ud.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Const;
import com.evnovio.ud.NdkEqualizer;
import com.evnovio.ud.base.App;
import com.evnovio.ud.models.Effect;
import com.evnovio.ud.profile.BassEffect;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.utils.DeviceManager;
import com.evnovio.urbandenoiser.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

/**
 * Acts as its own knob listener and as the click listener of every effect button, so both
 * callbacks tell buttons apart by identity.
 */
public class EffectsControllerView extends FrameLayout implements OnCrollerChangeListener, View.OnClickListener {

    /**
     * Start value of mCurrentActive; onProgressChanged ignores the knob while it holds this value.
     */
    private static final int NONE = -1;
    private static final String FONT = "fonts/SFProDisplay-Regular.ttf";

    private float mDensity;

    private EffectButton mDeNoise;
    private EffectButton mBassBooster;
    private EffectButton mNatural;
    private EffectButton mVolumeBooster;
    private EffectButton mWorldAround;
    private EffectButton mVirtualSpeaker;

    /**
     * Knob range; a progress value divided by this gives the 0..1 rate sent to settings, e.g. 40
     * gives 0.4.
     */
    private static final int PROGRESS_MAX = 100;
    /**
     * In dp, multiplied by density when applied to the knob.
     */
    private static final int PROGRESS_STROKE_WIDTH = 4;

    /**
     * The order of this array fixes both each button's place on the ring and its tag, so
     * mEffects[i] has tag i and keeps its knob value in mProgresses[i].
     */
    private EffectButton[] mEffects;
    private int[] mProgresses;

    private Croller mSeek;
    private ImageView mLogo;

    /**
     * Set when a progress button is selected and not cleared when the knob is hidden again.
     */
    private int mCurrentActive = NONE;
    private Rect mTempRect = new Rect();

    private Paint mPaint;
    private AudioSettings mSettings = AudioSettings.getInstance();
    /**
     * onClick calls this for denoise, natural, volume booster and world-around, so it must be set
     * before those buttons are tapped.
     */
    private Delegate mDelegate;

    public EffectsControllerView(Context context) {
        super(context);
        init(context);
    }

    public EffectsControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EffectsControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rebuilds the natural icon from the button's ACTIVE state and the current profile.
     */
    public void updateNatural() {
        if (mNatural != null) {
            setNaturalButtonIcon(mNatural.getState() == Effect.State.ACTIVE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The view is forced square in onMeasure, so the centre's y equals its x.
        double cX = getWidth() / 2.0;
        double cY = cX;
        int count = mEffects.length;

        // Six buttons give 60-degree steps; angle 0 points right, and because screen y grows
        // downward the angles run clockwise.
        double angleStep = (2 * Math.PI / count);

        for (int i = 0; i < count; i++) {
            double angle = i * angleStep;

            float x;
            float y;

            EffectButton button = mEffects[i];

            button.getDrawingRect(mTempRect);

            // Top-left corners lie on a circle of radius 0.9*shiftX around (shiftX, shiftX), which
            // puts button centres on that radius around the view centre. Example: width 1080 and
            // button 233 give cX 540, shiftX 423.5 and a radius of about 381, so the first
            // button's left edge is near 805 and its top is at 423.5.
            double shiftX = cX - button.getWidth() / 2.0;
            final double radius = 0.9 * shiftX;

            x = (float) (radius * Math.cos(angle) + shiftX);
            y = (float) (radius * Math.sin(angle) + shiftX);

            button.setX(x);
            button.setY(y);

            TextView textView = button.getAssociatedTextView();

            // Centres the label under its button; the button width stands in for its height
            // because buttons are square.
            textView.setX(x + (button.getWidth() - textView.getWidth()) / 2.0f);
            textView.setY(y + button.getWidth());
        }

        // Move seek to center
        mSeek.setX((float) (cX - mSeek.getWidth() / 2.0));
        mSeek.setY((float) (cY - mSeek.getWidth() / 2.0));

        // The logo shares the knob's centre and size, so both occupy the same spot and onClick
        // shows one or the other.
        mLogo.setX((float) (cX - mLogo.getWidth() / 2.0));
        mLogo.setY((float) (cY - mLogo.getWidth() / 2.0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure still runs for the children, then the view is forced to a square as
        // wide as the screen, whatever specs came in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specSize = getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension(specSize, specSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Same value as shiftX in onLayout, so the ring of radius 0.9*cX runs through the button
        // centres; with the sizes above it is about 381 px.
        double cX = (getWidth() - mBassBooster.getWidth()) / 2.0f;

        canvas.drawCircle(
                (float) (getWidth() / 2.0),
                (float) (getHeight() / 2.0),
                (float) (cX * 0.9),
                mPaint);
    }

    private void init(Context context) {
        Resources resources = getResources();

        mDensity = resources.getDisplayMetrics().density;

        // Order matters: initSeek reads mEffects for its z value, and the logo below takes the
        // knob's layout params.
        initEffectButtons(context);
        initSeek(context);

        mLogo = new ImageView(context);
        mLogo.setImageResource(R.drawable.app_icon_bg);
        addView(mLogo);

        // Gives the logo the knob's layout params, so it gets the same size.
        mLogo.setLayoutParams(mSeek.getLayoutParams());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring is one dp thick.
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(resources.getColor(R.color.colorAccentOpacity30, context.getTheme()));


        // Transparent background
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    private void initSeek(Context context) {

        Resources resources = getResources();

        mSeek = new Croller(new ContextThemeWrapper(context, R.style.CrollerStyle));
        addView(mSeek);
        // Same base size as the buttons, 21.6% of the screen width; the knob is 1.7 times that,
        // e.g. 233 px gives 396 px.
        int itemWidth = (int) (resources.getDisplayMetrics().widthPixels * 0.216);
        mSeek.getLayoutParams().width = (int) (1.7 * itemWidth);
        mSeek.getLayoutParams().height = (int) (1.7 * itemWidth);
        mSeek.setSweepAngle(360);
        mSeek.setMax(PROGRESS_MAX);
        mSeek.setIsContinuous(true);
        mSeek.setIndicatorColor(Color.WHITE);
        int primColor = resources.getColor(R.color.colorAccent, context.getTheme());
        int secColor = resources.getColor(R.color.secondary_progress, context.getTheme());
        mSeek.setProgressPrimaryColor(primColor);
        mSeek.setProgressSecondaryColor(secColor);
        mSeek.setProgressPrimaryStrokeWidth(PROGRESS_STROKE_WIDTH * mDensity);
        mSeek.setProgressSecondaryStrokeWidth(PROGRESS_STROKE_WIDTH * mDensity);
        mSeek.setMainCircleColor(Color.TRANSPARENT);
        mSeek.setBackCircleColor(Color.TRANSPARENT);
        mSeek.setOnCrollerChangeListener(this);
        mSeek.setLabelSize(50);
        mSeek.setLabel("0%");
        mSeek.setLabelFont(FONT);
        // Puts the knob one z unit above the buttons, which use 20, so it draws over them.
        mSeek.setTranslationZ(mEffects[0].getTranslationZ() + 1);
        // Hidden until a progress button is selected; the logo shows in its place.
        mSeek.setVisibility(INVISIBLE);
    }

    private void initEffectButtons(Context context) {
        Resources resources = getResources();

        mVolumeBooster = new EffectButton(context);
        mVolumeBooster.setIconRes(R.drawable.ic_booster);
        mVolumeBooster.setLabel(R.string.volume_booster);
        mVolumeBooster.setHasProgress(true);

        mBassBooster = new EffectButton(context);
        mBassBooster.setIconRes(R.drawable.ic_bass);
        mBassBooster.setLabel(R.string.bass_booster);
        mBassBooster.setHasProgress(true);

        mWorldAround = new EffectButton(context);
        mWorldAround.setIconRes(R.drawable.ic_world_around);
        mWorldAround.setLabel(R.string.noise_around);
        mWorldAround.setHasProgress(true);

        mDeNoise = new EffectButton(context);
        mDeNoise.setIconRes(R.drawable.ic_denoiser);
        mDeNoise.setLabel(R.string.denoiser);
        mDeNoise.setHasProgress(true);

        mNatural = new EffectButton(context);
        mNatural.setIconRes(R.drawable.ic_hearphones);
        mNatural.setLabel(R.string.natural);
        // Natural and virtual speaker take no knob value and act as plain on/off toggles in
        // onClick.
        mNatural.setHasProgress(false);

        mVirtualSpeaker = new EffectButton(context);
        mVirtualSpeaker.setIconRes(R.drawable.ic_virtual_speaker);
        mVirtualSpeaker.setLabel(R.string.virtual_speaker);
        mVirtualSpeaker.setHasProgress(false);

        mEffects = new EffectButton[]{
                mDeNoise,
                mBassBooster,
                mVolumeBooster,
                mVirtualSpeaker,
                mWorldAround,
                mNatural,};

        // One knob value per button, starting at 0; the slots of toggle buttons are never written.
        mProgresses = new int[mEffects.length];

        int itemWidth = (int) (resources.getDisplayMetrics().widthPixels * 0.216);

        // Each gradient repeats one color, giving a flat fill.
        int[] gradientIdle = new int[] {
                resources.getColor(R.color.btn_effect_idle, context.getTheme()),
                resources.getColor(R.color.btn_effect_idle, context.getTheme())
        };

        int[] gradientActive = new int[] {
                resources.getColor(R.color.btn_effect_active, context.getTheme()),
                resources.getColor(R.color.btn_effect_active, context.getTheme())
        };

        int activeColor = resources.getColor(R.color.colorAccent, context.getTheme());

        int i = 0;
        for (EffectButton effectButton : mEffects) {
            TextView textView = new TextView(context);
            effectButton.setOnClickListener(this);
            addView(effectButton);
            effectButton.getLayoutParams().height = itemWidth;
            effectButton.getLayoutParams().width = itemWidth;
            effectButton.setBackgroundGradient(gradientIdle, gradientActive);
            // The knob's z is computed from this value.
            effectButton.setTranslationZ(20);
            effectButton.setShadowColor(activeColor);
            // The tag is the button's index and locates its slot in mProgresses.
            effectButton.setTag(i);
            effectButton.setActiveColor(activeColor);
            // onLayout places this label under the button.
            effectButton.setAssociatedTextView(textView);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(11);
            addView(textView);
            textView.getLayoutParams().width = (int) (itemWidth * 0.8);
            textView.getLayoutParams().height = (int) (mDensity * 32);
            textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), FONT);
            textView.setTypeface(typeface);
            i++;
        }
    }

    @Override
    public void onProgressChanged(Croller croller, int progress) {
        // Drags do nothing until some progress button has been selected.
        if (mCurrentActive != NONE) {
            mProgresses[mCurrentActive] = progress;
            updateLabel(progress);
            EffectButton effectButton = mEffects[mCurrentActive];
            // The tag equals mCurrentActive here, so this is the value just stored, scaled: 40 of
            // 100 gives 0.4.
            float progressRate = (float) mProgresses[(Integer) effectButton.getTag()] / mSeek.getMax();
            // Carries the button's current state, which is SELECTED while the knob is shown.
            Effect effect = new Effect(effectButton.getState(), progressRate);
            if (effectButton == mDeNoise) {
                mSettings.setDenoiser(effect);
            }
            else if (effectButton == mWorldAround) {
                mSettings.setWorldAround(effect);
            }
            else if (effectButton == mNatural) {
                // Natural and virtual speaker take only the on/off flag from the Effect.
                mSettings.setNatural(effect.isOn());
            }
            else if (effectButton == mBassBooster) {
                // Bass goes to the native equalizer, and only once it is initialized; before that
                // the change is not applied.
                if (NdkEqualizer.INSTANCE.isInitialized()) {
                    BassEffect bassEffect = NdkEqualizer.INSTANCE.getProfile();
                    bassEffect.setBass(progressRate);
                    NdkEqualizer.INSTANCE.updateWith(bassEffect);
                }
            }
            else if (effectButton == mVirtualSpeaker) {
                mSettings.setVirtualSpk(effect.isOn());
            }
            else if (effectButton == mVolumeBooster) {
                mSettings.setVolumeBooster(effect);
            }
            else {
                throw new IllegalArgumentException("Unknown effect");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag indexes mEffects, so this is the same button as view.
        EffectButton effectButton = mEffects[(Integer)view.getTag()];

        // These three effects need a paid account; otherwise the tap is dropped with no state
        // change.
        if ((view == mDeNoise) || (view == mNatural) || (view == mVolumeBooster)) {
            if (!mDelegate.isPaid()) {
                return;
            }
        }

        if (view == mDeNoise) {
            // Denoise needs the record permission; without it a request is made and the tap ends
            // with no toggle.
            boolean has = mDelegate.checkRecordsPermission();
            if (has) {
                // The same engine setup call serves denoise and world-around.
                mDelegate.createWorldAroundEngine();
            }
            else {
                mDelegate.requestRecordsPermission();
                return;
            }
        }
        else if (view == mWorldAround) {
            // World-around needs a connected device and the record permission.
            if (!DeviceManager.getInstance().isDeviceConnected()) {
                AUtils.showAlertWarn(getContext(), R.string.dialog_message_warning_need_headset );
                return;
            }
            boolean has = mDelegate.checkRecordsPermission();
            if (has) {
                mDelegate.createWorldAroundEngine();
            } else {
                mDelegate.requestRecordsPermission();
                return;
            }
        }
        else if (view == mNatural) {
            if (!DeviceManager.getInstance().isDeviceConnected()) {
                AUtils.showAlertWarn(getContext(), R.string.dialog_message_warning_need_headset );
                return;
            }
            // Natural also needs an existing profile; the analytics step below reads the current
            // profile's type.
            if (!mDelegate.checkProfileExist())
                return;
        }
        else if (view == mBassBooster) {
            // ok
        }
        else if (view == mVirtualSpeaker) {
            if (!DeviceManager.getInstance().isDeviceConnected()) {
                AUtils.showAlertWarn(getContext(), R.string.dialog_message_warning_need_headset );
                return;
            }
        }
        else if (view == mVolumeBooster) {
            // ok
        }
        else {
            throw new IllegalArgumentException("Unknown effect");
        }

        // Progress buttons share one knob: any other SELECTED progress button is closed first,
        // then the tapped one toggles between selected and closed.
        if (effectButton.hasProgress()) {
            // find active if exist
            for (EffectButton button : mEffects) {
                // Skips the tapped button and every toggle button.
                if (button.hasProgress()) {
                    if (button.getTag() == effectButton.getTag()) {
                        continue;
                    }
                } else {
                    continue;
                }
                Effect.State current = button.getState();
                int tag = (Integer) button.getTag();
                // A closed button turns ACTIVE if its value is above 0, else IDLE with the knob
                // reset to that 0.
                if (current == Effect.State.SELECTED) {
                    if (mProgresses[tag] > 0) {
                        button.setState(Effect.State.ACTIVE);
                    } else {
                        mSeek.setProgress(mProgresses[tag]);
                        button.setState(Effect.State.IDLE);
                    }
                    mSeek.setVisibility(INVISIBLE);
                }
            }

            int tag = (Integer) effectButton.getTag();
            // Tapping the selected button again closes it the same way. Example: bass selected at
            // 30, then denoise tapped: bass turns ACTIVE, the knob hides, then denoise becomes
            // SELECTED and the knob shows mProgresses[0].
            if (effectButton.getState() == Effect.State.SELECTED) {
                if (mProgresses[tag] > 0) {
                    effectButton.setState(Effect.State.ACTIVE);
                } else {
                    mSeek.setProgress(mProgresses[tag]);
                    effectButton.setState(Effect.State.IDLE);
                }
                mSeek.setVisibility(INVISIBLE);
            } else {
                effectButton.setState(Effect.State.SELECTED);
                mSeek.setProgress(mProgresses[tag]);
                mSeek.setVisibility(VISIBLE);

                // From here on, knob drags edit this button's slot.
                mCurrentActive = tag;

                updateLabel(mProgresses[tag]);
            }

        } else {
            // Toggle buttons flip between ACTIVE and IDLE and never use SELECTED.
            if (effectButton.getState() == Effect.State.ACTIVE) {
                effectButton.setState(Effect.State.IDLE);
            } else {
                effectButton.setState(Effect.State.ACTIVE);
            }
        }

        // The logo is visible exactly when the knob is hidden.
        mLogo.setVisibility(mSeek.getVisibility() == INVISIBLE ? VISIBLE : INVISIBLE);

        // Toggle buttons always give 0 here because their slots stay 0.
        float progressRate = (float) mProgresses[(Integer) effectButton.getTag()] / mSeek.getMax();
        Effect effect = new Effect(effectButton.getState(), progressRate);
        if (view == mDeNoise) {
            mSettings.setDenoiser(effect);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            firebaseAnalytics.logEvent(effect.isOn() ? Const.FA.MAIN_DENOISER_ON : Const.FA.MAIN_DENOISER_OFF, null);
        }
        else if (view == mWorldAround) {
            mSettings.setWorldAround(effect);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            firebaseAnalytics.logEvent(effect.isOn() ? Const.FA.MAIN_NOISE_ON : Const.FA.MAIN_NOISE_OFF, null);
        }
        else if (view == mNatural) {
            mSettings.setNatural(effect.isOn());
            Bundle bundle = new Bundle();
            // Reports the device kind of the current profile; any other type sends an empty value.
            int type = ProfileManager.getInstance().getCurrentProfile().getValue().getType();
            String pt = "";
            if (type == Profile.EARBUDS) {
                pt = Const.FA.VALUE_HEADSET;
            }
            else if (type == Profile.IN_EAR_HEADPHONES) {
                pt = Const.FA.VALUE_HEADPHONE;
            }
            else if (type == Profile.SPEAKER) {
                pt = Const.FA.VALUE_SPEAKER;
            }
            setNaturalButtonIcon(effect.isOn());
            bundle.putString(Const.FA.Param.NATURAL_DEVICE, pt);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            firebaseAnalytics.logEvent(Const.FA.MAIN_NATURAL, bundle);
        }
        else if (view == mBassBooster) {
            // Bass is both applied and logged only when the equalizer is initialized.
            if (NdkEqualizer.INSTANCE.isInitialized()) {
                BassEffect bassEffect = NdkEqualizer.INSTANCE.getProfile();
                bassEffect.setBass(progressRate);
                NdkEqualizer.INSTANCE.updateWith(bassEffect);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
                firebaseAnalytics.logEvent(effect.isOn() ? Const.FA.MAIN_BASS_ON : Const.FA.MAIN_BASS_OFF, null);
            }
        } else if (view == mVolumeBooster) {
            mSettings.setVolumeBooster(effect);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            firebaseAnalytics.logEvent(effect.isOn() ? Const.FA.MAIN_VOLUME_BOOSTER_ON : Const.FA.MAIN_VOLUME_BOOSTER_OFF, null);
        }
        else if (view == mVirtualSpeaker) {
            mSettings.setVirtualSpk(effect.isOn());
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            // The virtual speaker event has no on/off variant.
            firebaseAnalytics.logEvent(Const.FA.EQUALIZER_VIRTUAL_SPEAKER, null);
        }
        else {
            throw new IllegalArgumentException("Unknown effect");
        }
    }

    private void updateLabel(int progress) {
        // Integer percent of the knob range: with a max of 100, progress 37 shows "37%".
        mSeek.setLabel((progress * 100) / mSeek.getMax() + "%");
    }

    private void setNaturalButtonIcon(boolean active) {
        Profile profile = ProfileManager.getInstance().getCurrentProfile().getValue();
        int icon;
        // Only an active button with a known profile gets a device-specific icon; earbuds and any
        // other type use the default headphones icon.
        if (profile != null && active) {
            switch (profile.getType()) {
                case Profile.IN_EAR_HEADPHONES:
                    icon = R.drawable.in_ear_headphone_selector;
                    break;
                case Profile.SPEAKER:
                    icon = R.drawable.loudspeaker_selector;
                    break;
                default:
                    icon = R.drawable.ic_hearphones;
            }
        } else {
            icon = R.drawable.ic_hearphones;
        }
        mNatural.setIconRes(icon);
    }

    /**
     * Hooks onClick uses for the purchase, permission, engine and profile checks.
     */
    public interface Delegate {

        /**
         * Gates denoise, natural and volume booster.
         */
        boolean isPaid();

        /**
         * Checked before denoise and world-around are turned on.
         */
        boolean checkRecordsPermission();

        /**
         * Called instead of toggling when the permission is missing.
         */
        void requestRecordsPermission();

        void createWorldAroundEngine();

        /**
         * A false result makes a natural tap do nothing.
         */
        boolean checkProfileExist();

    }
}
