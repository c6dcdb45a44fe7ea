/*
 * Builds the expanded player screen. It holds a PlayerView with transport controls, a volume
 * slider, and a two-page pager for the sound-control and equalizer fragments, with matching tab
 * buttons. Button clicks become EventBus commands. The volume slider writes to AudioSettings, and
 * LiveData observers bound to the view lifecycle keep it in sync. When onPlayerAvailable supplies
 * a Player, it is attached to the PlayerView and forwarded to the child pages that listen for it.
 * Page titles are built in onCreate, so they exist before the adapter asks for its count.
 */
package com.evnovio.ud.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.evnovio.ud.Constants;
import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.settings.equalizer.EqualizerFragment;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.views.LinearSeekBar;
import com.evnovio.ud.views.PlayerView;
import com.evnovio.ud.wa.JWorldAround;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class PlayerFragment extends BaseFragment implements IServiceListener, View.OnClickListener {
    private final static String TAG = "FragmentPlayer";

    protected ViewPager mViewPager;
    protected String[] mFragmentNames;
    private PlayerView mPlayerView;
    /**
     * Tab button ids in page order. Index i selects pager page i, so this order must match
     * ControlsPagerAdapter.getItem.
     */
    private int[] mTabs = new int[]{R.id.btn_visualizer, R.id.btn_equalizer};
    /**
     * Slider range: progress p maps to volume p / 100, so 37 becomes 0.37.
     */
    private final static int MAX_SEEK_VOLUME = 100;
    private LinearSeekBar mVolumeControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Two titles give two pages, because getCount returns the length of this array. Setting it
        // in onCreate means it is filled before onCreateView installs the adapter.
        mFragmentNames = new String[]{getResources().getString(R.string.title_visualizer),
                getResources().getString(R.string.title_equalizer)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_fragment_player, container, false);

        mPlayerView = view.findViewById(R.id.inner_player_view);
        mPlayerView.setShowTimeoutMs(-1);
        mPlayerView.setShowShuffleButton(true);
        mPlayerView.setRepeatToggleModes(Player.REPEAT_MODE_ALL);

        mVolumeControl = view.findViewById(R.id.volume_control);
        mVolumeControl.setMax(MAX_SEEK_VOLUME);
        mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume. Progress set by the observers in onViewCreated
                // arrives with fromUser false, so it is not written back to AudioSettings.
                if (fromUser) {
                    float volume = (float) progress / MAX_SEEK_VOLUME;
                    // While the city player processor is active the slider drives its player
                    // volume; otherwise it drives the general volume.
                    if (AudioSettings.getInstance().cityPlayerProcessorActive()) {
                        AudioSettings.getInstance().setPlayerVolume(volume);
                    } else {
                        AudioSettings.getInstance().setVolume(volume);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
        view.findViewById(R.id.prev).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);

        mViewPager = view.findViewById(R.id.viewpager);

        // The child fragment manager makes the pages children of this fragment, which is where the
        // loop in onPlayerAvailable looks for them.
        mViewPager.setAdapter(new ControlsPagerAdapter(getChildFragmentManager()));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setTabIcon(position, view);
            }
        });

        // Each tab stores its index as a tag, so one shared click lambda can select the matching
        // page. The initial selected state mirrors the pager's current item.
        for (int i = 0; i < mTabs.length; i++) {
            View tabView = view.findViewById(mTabs[i]);
            tabView.setTag(i);
            tabView.setSelected(mViewPager.getCurrentItem() == i);
            tabView.setOnClickListener(v -> mViewPager.setCurrentItem((Integer) v.getTag()));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CurrentTrack.getInstance().getCurrentTrack().observe(getViewLifecycleOwner(), track -> {
            if (null != track) {
                ((TextView) view.findViewById(R.id.tv_song_title)).setText(track.getTitle());
            }
        });

        AudioSettings.getInstance().getPlayerVolume().observe(getViewLifecycleOwner(), (volume) -> {
            if (null != volume) {
                // The int cast truncates, so a volume of 0.999 shows as 99 rather than 100.
                mVolumeControl.setProgress((int) (volume * MAX_SEEK_VOLUME));
            }
        });

        // This observer is ignored while the city player processor is active, so the slider then
        // follows only the player volume above.
        AudioSettings.getInstance().getStreamMusicVolume().observe(getViewLifecycleOwner(), (volume) -> {
            if (null != volume && !AudioSettings.getInstance().cityPlayerProcessorActive()) {
                mVolumeControl.setProgress((int) (volume * MAX_SEEK_VOLUME));
            }
        });

        AudioSettings.getInstance().getWorldAround().observe(getViewLifecycleOwner(), (effect) -> {
            if (null != effect) {
                // Each change of the world-around setting pushes its level and its on/off state to
                // the engine.
                JWorldAround.INSTANCE.setVolume(effect.value);
                JWorldAround.INSTANCE.play(effect.isOn());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing posts the hide command and also pauses playback. Collapse, previous and
                // next only post their command.
                EventBus.getDefault().post(Constants.COMMAND_HIDE_PLAYER);
                mPlayerView.getPlayer().setPlayWhenReady(false);
                break;
            case R.id.iv_arrow_down:
                EventBus.getDefault().post(Constants.COMMAND_COLLAPSE_PLAYER);
                break;
            case R.id.prev:
                EventBus.getDefault().post(Constants.COMMAND_PLAY_PREV);
                break;
            case R.id.next:
                EventBus.getDefault().post(Constants.COMMAND_PLAY_NEXT);
                break;
        }
    }

    /**
     * Marks only the tab at position as selected. Views are looked up through the root view
     * captured in onCreateView.
     */
    private void setTabIcon(int position, View view) {
        for (int i = 0; i < mTabs.length; i++) {
            View tabView = view.findViewById(mTabs[i]);
            tabView.setSelected(position == i);
        }

    }

    @Override
    public void onPlayerAvailable(Player player) {
        mPlayerView.setPlayer(player);

        // Only child pages already attached receive the player; a page created afterwards does not
        // get it from this loop.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof IServiceListener) {
                ((IServiceListener) fragment).onPlayerAvailable(player);
            }
        }
    }

    class ControlsPagerAdapter extends FragmentStatePagerAdapter {

        public ControlsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the sound-control page; any other position gives the equalizer.
            return position == 0 ? new SoundControlFragment() : new EqualizerFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentNames[position];
        }

        @Override
        public int getCount() {
            return mFragmentNames.length;
        }
    }
}
