package com.evnovio.ud.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evnovio.ud.Constants;
import com.evnovio.ud.ebmodels.AccessStoragePermissionMsg;
import com.evnovio.ud.ebmodels.RecordAudioPermissionMsg;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's activities: it is on the EventBus while started, swaps the screens in
 * R.id.fragment_container, lays the paywall banner over the whole window, and turns permission
 * results into bus messages.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Events reach the activity only while it is started. EventBus rejects a class with no
        // @Subscribe method; onMessageEvent gives every subclass one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, in the reverse order of onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Replaces the current screen. A screen added to the back stack is left again by Up; clearing
     * the back stack makes the screen a new root, as the library and the entry screens after a
     * sign-in are.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean clearBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        if (clearBackStack) {
            // A null name with INCLUSIVE pops every entry. The pop is queued before the replace
            // below, so it runs first.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit throws if the activity's state has already been saved.
        transaction.commit();
    }

    public void showBanner(Fragment fragment) {
        // android.R.id.content puts the banner over the whole window, fragment_container included.
        // It is not on the back stack, so removeFragment takes it away.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Subclasses handle their own codes after calling this; none is shared yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer event) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from an interrupted request, counts as denied. Only the first
        // permission is checked.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == Constants.REQUEST_CODE_PERMISSION_STORAGE) {
            EventBus.getDefault().post(new AccessStoragePermissionMsg(granted));
        } else if (requestCode == Constants.REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            EventBus.getDefault().post(new RecordAudioPermissionMsg(granted));
        }
    }
}
