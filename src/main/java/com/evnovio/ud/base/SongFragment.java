/*
 * A base fragment for track lists that sets up a swipe-to-refresh recycler, applies the shared
 * search filter, and highlights the current track. Subclasses supply the click listener and view
 * models, and can override the refresh and load-more hooks. A promo button opens PromoActivity and
 * is shown only under three conditions checked on each resume.
 */
package com.evnovio.ud.base;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.spotifylibrary.ListScrollListener;
import com.evnovio.ud.api_services.spotifylibrary.adapters.TracksAdapter;
import com.evnovio.ud.billing.billingrepo.BillingRepository;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.promo.PromoActivity;
import com.evnovio.urbandenoiser.R;

public abstract class SongFragment extends BaseFragment {
    /**
     * Starts empty and is replaced by each non-null filter query from SearchQueryStorage.
     */
    protected String mSearchQuery = "";
    protected RecyclerView mRvTrack;
    protected SwipeRefreshLayout mRefreshLayout;
    protected TracksAdapter mTracksAdapter;
    private FloatingActionButton mFab;

    public SongFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_refreshed_items, container, false);
        mRefreshLayout = v.findViewById(R.id.swipe_refresh);
        mTracksAdapter = new TracksAdapter();
        mRvTrack = v.findViewById(R.id.rv_items_container);
        mRvTrack.setLayoutManager(new LinearLayoutManager(v.getContext(),
                RecyclerView.VERTICAL, false));
        mRvTrack.setAdapter(mTracksAdapter);
        // Reaching the list's end calls onLoadNext, which subclasses override to fetch the next
        // page.
        mRvTrack.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadNext();
            }
        });
        // The subclass hook runs here, before the view is returned, so it cannot rely on
        // initViewModels having run.
        mTracksAdapter.setOnItemClickListener(getItemClickListener());
        mFab = v.findViewById(R.id.fab);
        mFab.setOnClickListener(v1 -> startActivity(new Intent(requireContext(), PromoActivity.class))
        );
        return v;
    }

    protected abstract OnItemClickListener<ITrack> getItemClickListener();

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the button reflects a subscription or purchase made while
        // away, for example in PromoActivity.
        updatePromo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the observers below are attached.
        initViewModels();
        SearchQueryStorage.getInstance().getFilterQuery().observe(getViewLifecycleOwner(), s -> {
            if (s != null) {
                mSearchQuery = s;
                // The filter is reapplied to the adapter each time the shared query changes.
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
        });
        mRefreshLayout.setOnRefreshListener(this::refresh);
        // Each change of the playing track updates the adapter's highlighted row.
        CurrentTrack.getInstance().getCurrentTrack().
                observe(getViewLifecycleOwner(), iTrack -> mTracksAdapter.setCurTrack(iTrack));
    }

    private void updatePromo() {
        // A stored value of 0, or no stored value, means the promo may show.
        boolean show = PreferenceManager.getDefaultSharedPreferences(requireContext()).
                getLong(PromoActivity.SP_PROMO_SUBSCRIPTION, 0) == 0;
        // Remote config key "AppUpdate" must equal "YES" exactly.
        boolean promoEnabled = FirebaseRemoteConfig.getInstance().getString("AppUpdate").equals("YES");
        boolean hasPurchases = BillingRepository.Companion.getInstance(App.getInstance()).hasAnyPurchase();
        // INVISIBLE keeps the button's layout space while hiding it.
        mFab.setVisibility(show && promoEnabled && !hasPurchases ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Both hooks do nothing by default.
     */
    protected void refresh() { }

    protected void onLoadNext() { }

    protected abstract void initViewModels();
}
