/*
 * Runs a two-pass hearing test over the frequencies in Tone.frequencies, left ear first and then
 * right. For each frequency it records the level in dB that the FrequencyCircleView reports when
 * its tone stops or completes. The start button plays the first tone. After that, each press on
 * the second button, or each tone that completes on its own, stops the current tone if it is
 * playing and moves currentNum and currentEar forward. A child SliderFragment in R.id.myframe
 * shows the looping wave animation built once in onCreate, and it is replaced with a sliding
 * transition on every step. After the last right-ear tone the levels go to the activity as a
 * Profile, while a pause during a tone reports a failed result instead.
 */
package com.evnovio.urbandenoiser.gui.fragments.hearing_test;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.info.Profile;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.tone.FrequencyCircleView;
import com.evnovio.urbandenoiser.tone.Tone;

import java.util.ArrayList;

public class TestingFragment extends Fragment {

	private IFragmentCallbacks mCallbacks;
	private FragmentManager fm;
	
	/**
	 * Levels in dB per frequency, indexed by currentNum; each slot keeps the last value a tone
	 * listener reported for that frequency and ear, or 0.0 if none did.
	 */
	private double[] mRightEar = new double[Profile.FREQUENCY_NUMBER];
	private double[] mLeftEar = new double[Profile.FREQUENCY_NUMBER];
	
	/**
	 * Circles in the same order as Tone.frequencies, so index currentNum selects both the circle
	 * and the slot in mLeftEar or mRightEar.
	 */
	private ArrayList<FrequencyCircleView> fcvList = new ArrayList<FrequencyCircleView>();
	private FrequencyCircleView currentFcv;
	private Button startBtn;
	private Button pressBtn;
	
	/**
	 * Test position: currentNum runs from 0 to FREQUENCY_NUMBER-1 for the left ear, then again for
	 * the right; it is -1 only briefly while pressBtn switches ears.
	 */
	private Tone.Ear currentEar = Tone.Ear.EAR_LEFT;
	private int currentNum = 0;

    /**
     * Looping wave frames built once in onCreate and shared by every SliderFragment, which holds
     * only a reference to them.
     */
    private AnimationDrawable mAnimationLeftWave = null;
    private AnimationDrawable mAnimationRightWave = null;
	
	/**
	 * Identifies this fragment to IFragmentCallbacks.onSendData.
	 */
	private static final int ID_SELF = 22;
	
	//Keys of the data sent to the callbacks.
	public static final String KEY_RESULT = "Key Result TestingFragment";
	public static final String KEY_PROFILE = "Key Profile TestingFragment";
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mCallbacks = (IFragmentCallbacks) activity;
		}catch(ClassCastException e){
			throw new ClassCastException("Activity must implement IFragmentCallbacks");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Child manager, so the sliders live inside this fragment and can reach it through
		// getParentFragment.
		fm = getChildFragmentManager();
		mAnimationLeftWave = new AnimationDrawable();
		mAnimationLeftWave.setOneShot(false);
		mAnimationRightWave= new AnimationDrawable();
		mAnimationRightWave.setOneShot(false);
		
		//left Wave 
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the gradient already drawn only where the mask is opaque, cutting each
        // frame to the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.wave_gradient_left);
        Bitmap mask =  BitmapFactory.decodeResource(getResources(), R.drawable.wave_left_mask);
        int widthWave = original.getWidth();
        int widthMask = mask.getWidth();
        // 15 frames at 100 ms each make one 1.5 s sweep, repeated because neither animation is
        // one-shot.
        int amountSlide = 15;
        Bitmap temp;
        Canvas canvas;
        Drawable d;
        for(int i=0; i < amountSlide; i++){
        	 temp = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888); 
        	 canvas = new Canvas(temp);
             // Slides the gradient from left to right: with a 300 px gradient and a 200 px mask, i
             // = 0 places it at -300, fully outside, and i = 14 at -300 + 500*14/15 = 166 (integer
             // division).
             canvas.drawBitmap(original, -widthWave + (widthMask + widthWave)*i/amountSlide , 0, null);
             canvas.drawBitmap(mask,0,0,paint);
             d = new BitmapDrawable(getResources(), temp);
             mAnimationLeftWave.addFrame(d, 100);
        }
        
     // right Wave
        Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
        original = BitmapFactory.decodeResource(getResources(), R.drawable.wave_gradient_right);
        mask = BitmapFactory.decodeResource(getResources(), R.drawable.wave_right_mask);
        widthWave = original.getWidth();
        widthMask = mask.getWidth();
        for(int i=0; i < amountSlide; i++){
        	 temp = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888); 
        	 canvas = new Canvas(temp);
             // Mirror of the left sweep, moving right to left: with the same sizes, i = 0 gives
             // 200, just past the mask's right edge, and i = 14 gives 200 - 466 = -266.
             canvas.drawBitmap(original, widthMask - (widthMask + widthWave)*i/amountSlide, 0, null);
             canvas.drawBitmap(mask,0,0,rightPaint);
             d = new BitmapDrawable(getResources(), temp);
             mAnimationRightWave.addFrame(d, 100);
        }
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.fragment_testing, container, false);
		
		SliderFragment sliderFragment = new SliderFragment();
        // The first slider shows the left wave to match currentEar's initial value, and it is not
        // started until startBtn is pressed.
        sliderFragment.setAnimation(mAnimationLeftWave);
		fm.beginTransaction()
			.replace(R.id.myframe, sliderFragment)
			.commit();
		
		
		LinearLayout frequenciesContainer = (LinearLayout) view.findViewById(R.id.frequenciesContainer);
		
		FrequencyCircleView fcv;
		for(int i = 0; i < Profile.FREQUENCY_NUMBER; i++){
			fcv = new FrequencyCircleView(getActivity(), i+1, Tone.frequencies[i]);
			if(i == 0) fcv.setIsActive(0);
			fcvList.add(fcv);
			frequenciesContainer.addView(fcv);
		}
		
		startBtn = (Button) view.findViewById(R.id.startBtn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// currentNum is still 0 here, so the test starts at the first left-ear frequency.
				currentFcv = fcvList.get(currentNum);
				startTone();
				startAnimation();
				startBtn.setVisibility(View.GONE);
				pressBtn.setVisibility(View.VISIBLE);
			}
		});
		
		pressBtn = (Button) view.findViewById(R.id.pressBtn);
		pressBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping comes before currentNum or currentEar change, so if onStop reports
				// during this call the level is stored for the tone that was playing.
				if(currentFcv != null) if(currentFcv.isPlaying()) currentFcv.stopTone();
				
				//последний тон уха: для левого переходим к правому, для правого отправляем результаты
				if(fcvList.size() == currentNum+1){
					if(currentEar == Tone.Ear.EAR_LEFT){
						currentFcv.setIsPrevious(500);
						// -1 so the shared increment below brings the right ear to the first
						// circle; the guard on marking the previous circle then skips index -1,
						// which is why the last left circle is marked just above.
						currentNum=-1;
						currentEar= Tone.Ear.EAR_RIGHT;
						//изображение
                        ImageView img = (ImageView) view.findViewById(R.id.slider_fragment_headset_image);
						img.setImageDrawable(getResources().getDrawable(R.drawable.headset_test_right));
					}else{
						Bundle bundle = new Bundle();
						bundle.putBoolean(KEY_RESULT, true);
						Profile profile = new Profile();
						profile.leftEar = mLeftEar;
						profile.rightEar = mRightEar;
						// The Profile gets the two arrays themselves, and the return leaves the
						// last circle and pressBtn as they are.
						bundle.putSerializable(KEY_PROFILE, profile);
						mCallbacks.onSendData(ID_SELF, bundle);
						return;
					}
				}
				
				currentNum++;
				currentFcv = fcvList.get(currentNum);
				currentFcv.setIsActive(500);
				//mark the previous frequency
				if(currentNum-1 >= 0) fcvList.get(currentNum-1).setIsPrevious(500);
				// The new slider replaces the old one with a slide transition and starts its wave
				// as soon as its view exists.
				slideImage();
				startTone();

			}
		});
		
		return view;
	}
	
	/**
	 * The listener reads currentEar and currentNum when it fires, not when the tone starts, so
	 * both must still point at this tone at that moment.
	 */
	private void startTone(){
		currentFcv.startTone(currentEar, new Tone.OnToneListener() {
			
			@Override
			public void onStop(double toneVolumeDB) {
				if(currentEar == Tone.Ear.EAR_LEFT) mLeftEar[currentNum] = toneVolumeDB;
		        else mRightEar[currentNum] = toneVolumeDB;
			}
			
			@Override
			public void onComplete(double toneVolumeDB) {
				if(currentEar == Tone.Ear.EAR_LEFT) mLeftEar[currentNum] = toneVolumeDB;
		        else mRightEar[currentNum] = toneVolumeDB;
				// A completed tone advances the test as if the user had pressed; posting queues
				// the click on the button's message queue instead of running it inside the
				// listener callback.
				pressBtn.post(new Runnable() {
					@Override
					public void run() {
						pressBtn.callOnClick();
					}
				});
			}
		});
	}
	
	private void slideImage(){
        SliderFragment sliderFragment = new SliderFragment();
        if(currentEar == Tone.Ear.EAR_LEFT)
            sliderFragment.setAnimation(mAnimationLeftWave);
        else
            sliderFragment.setAnimation(mAnimationRightWave);
		sliderFragment.setFlagAnimation(true);
		fm.beginTransaction()
			.setCustomAnimations(R.anim.slide_fragment_in, R.anim.slide_fragment_out)
			.replace(R.id.myframe, sliderFragment)
			.commit();
	}
	
	private void startAnimation(){
        // Acts on whichever slider currently sits in R.id.myframe, and does nothing if none is
        // found.
        SliderFragment frag = (SliderFragment)fm.findFragmentById(R.id.myframe);
        if(frag != null)
            frag.startAnimation();
	}
	
	private void stopAnimation(){
        SliderFragment frag = (SliderFragment)fm.findFragmentById(R.id.myframe);
        if(frag != null)
            frag.stopAnimation();
	}
	
	/**
	 * Lets the host stop a running tone; unlike onPause it sends no result and leaves the test
	 * position unchanged.
	 */
	public void interruptTest(){
		if(currentFcv != null) 
			if(currentFcv.isPlaying()){
				currentFcv.interruptTone();
				stopAnimation();
			}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// A pause during a tone ends the test as failed by sending KEY_RESULT false; a pause
		// between tones sends nothing.
		if(currentFcv != null) 
			if(currentFcv.isPlaying()){
				currentFcv.interruptTone();
				stopAnimation();
				Bundle bundle = new Bundle();
				bundle.putBoolean(KEY_RESULT, false);
				mCallbacks.onSendData(ID_SELF, bundle);
			}
	}

    //The fragment that displays the slider image and sound wave. Static and public, so the
    //framework can re-create it in this fragment's child manager.
    public static class SliderFragment extends Fragment{
        /**
         * mAnimationDrawable is one of the outer fragment's shared waves; mFlagAnimation makes
         * onCreateView start it at once.
         */
        private AnimationDrawable mAnimationDrawable = null;
        private boolean mFlagAnimation = false;
        private ImageView mWaveImage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Reads the outer fragment's currentEar at inflation time to pick the left or right
            // layout. A slider the framework re-created has no drawable yet and takes that ear's
            // wave from the outer fragment.
            TestingFragment testing = (TestingFragment) getParentFragment();
            if(mAnimationDrawable == null)
                mAnimationDrawable = testing.currentEar == Tone.Ear.EAR_LEFT ?
                        testing.mAnimationLeftWave : testing.mAnimationRightWave;
            RelativeLayout rootView = (RelativeLayout) inflater.inflate(testing.currentEar == Tone.Ear.EAR_LEFT ?
                    R.layout.ht_process_flipper_item_left : R.layout.ht_process_flipper_item_right,
                    container, false);

            assert rootView != null;
            //wave
            mWaveImage=(ImageView)rootView.findViewById(R.id.slider_fragment_wave_image);
            // The wave is the ImageView's background, so starting the drawable animates the view.
            mWaveImage.setBackground(mAnimationDrawable);
            if(mFlagAnimation)
                startAnimation();
            return rootView;
        }

        public void startAnimation(){
            // The view may not exist yet, but the drawable is started either way.
            if(mWaveImage != null)
                mWaveImage.setVisibility(View.VISIBLE);
            if(!mAnimationDrawable.isRunning())
                mAnimationDrawable.start();
        }

        public void stopAnimation(){
            // Unlike startAnimation, this expects the view to have been created.
            mWaveImage.setVisibility(View.GONE);
            if(mAnimationDrawable.isRunning())
                mAnimationDrawable.stop();
        }

        public void setAnimation(AnimationDrawable ad){
            mAnimationDrawable = ad;
        }

        public void setFlagAnimation(boolean flag){
            mFlagAnimation = flag;
        }

        @Override
        public void onDestroy(){
            super.onDestroy();
            // Drops only this slider's reference; the outer fragment keeps the animation for later
            // sliders.
            mAnimationDrawable = null;
        }
    }



}
