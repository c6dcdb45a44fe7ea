/*
 * Hosts the hearing test as a chain of fragments in one frame, driven by EventBus messages rather
 * than direct calls between screens. It starts on InstructionFragment. A SelectedDeviceType moves
 * it to TestingFragment, a FINISHED result moves it to CompleteFragment, and an INTERRUPTED result
 * or COMMAND_RETEST goes back to the instructions. COMMAND_TEST_FINISH closes the activity, and
 * ToolbarTitle messages retitle the toolbar. Each step replaces the frame's fragment, using
 * forward or back animations to match the direction.
 */
package com.evnovio.ud.hearing_test;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evnovio.ud.Constants;
import com.evnovio.ud.base.BaseActivity;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.ebmodels.HearingTestResult;
import com.evnovio.ud.ebmodels.SelectedDeviceType;
import com.evnovio.ud.ebmodels.ToolbarTitle;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HearingTestActivity extends BaseActivity {

    /**
     * These values pick the transition pair in showFragment; ANIMATION_NO, or any other value,
     * leaves the transaction without custom animations.
     */
    private static final int ANIMATION_FORWARD = 1;
    private static final int ANIMATION_BACK = 2;
    private static final int ANIMATION_NO = 3;

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearing_test);
        // The first screen appears without any transition.
        showFragment(new InstructionFragment(), ANIMATION_NO);

        mToolbar = findViewById(R.id.main_toolbar);
        mToolbar.setTitle(R.string.title_hearing_test);
        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back; showFragment never adds a transaction to the back stack.
        super.onBackPressed();
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer request) {
        // Integer messages may carry other command values; only the two handled below have an
        // effect, and any other value is ignored.
        if (request == null) return;

        switch (request) {
            case Constants.COMMAND_RETEST:
                showFragment(new InstructionFragment(), ANIMATION_BACK);
                break;
            case Constants.COMMAND_TEST_FINISH:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HearingTestResult result) {
        // A code other than FINISHED or INTERRUPTED falls through and changes nothing.
        switch (result.result) {
            case HearingTestResult.FINISHED:
                showFragment(CompleteFragment.newInstance(result.profile), ANIMATION_FORWARD);
                break;

            case HearingTestResult.INTERRUPTED:
                // The screen goes back to the instructions first, so the alert appears over the
                // restarted first step.
                showFragment(new InstructionFragment(), ANIMATION_BACK);
                AUtils.showAlertTestInterrupt(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectedDeviceType selectedDeviceType) {
        if (selectedDeviceType == null) return;
        AudioSettings.getInstance().setVolume(1f);
        // The chosen type goes to TestingFragment, which stores it in the resulting profile.
        showFragment(TestingFragment.newInstance(selectedDeviceType.type), ANIMATION_FORWARD);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToolbarTitle toolbarTitle) {
        if (toolbarTitle == null) return;
        mToolbar.setTitle(toolbarTitle.getTitle());
    }

    private void showFragment(BaseFragment fragment, int animation) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation == ANIMATION_BACK)
            transaction.setCustomAnimations(R.animator.hearing_test_back_enter, R.animator.hearing_test_back_exit);
        else if (animation == ANIMATION_FORWARD)
            transaction.setCustomAnimations(R.animator.hearing_test_enter, R.animator.hearing_test_exit);

        // replace removes the current fragment, so its onPause runs; for TestingFragment this
        // calls interruptTest, which posts INTERRUPTED only if a tone is still playing.
        transaction.replace(R.id.activity_hearing_test_frame, fragment).commit();
    }
}
