/*
 * Lists the subscription products in a RecyclerView and turns a tap on one into its store purchase
 * flow. The products come from the activity-scoped BillingViewModel's LiveData, which the inner
 * adapter copies into its own list on each change. A separate button opens the store's
 * subscription management page for this app's package.
 */
package com.evnovio.ud.billing.billingrepo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.ud.IDrawer;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.billing.BillingViewModel;
import com.evnovio.ud.billing.billingrepo.localdb.AugmentedSkuDetails;
import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.databinding.FragmentMakePurchaseBinding;
import com.evnovio.urbandenoiser.databinding.InventoryItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions screen: the store's subscription products, each starting its purchase, and
 * the store's own page for managing subscriptions.
 */
public class MakePurchaseFragment extends BaseFragment {

    /**
     * %s is replaced with this app's package name when the button is tapped.
     */
    private static final String SUBSCRIPTIONS_URL =
            "https://play.google.com/store/account/subscriptions?package=%s";

    private BillingViewModel mViewModel;
    /**
     * Created once with the fragment, so it keeps its items when the view is rebuilt.
     */
    private final InventoryAdapter mAdapter = new InventoryAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentMakePurchaseBinding binding = FragmentMakePurchaseBinding.inflate(inflater, container, false);
        binding.toolbar.setTitle(R.string.title_subscriptions);
        // The activity must be both an AppCompatActivity and an IDrawer, since both casts are
        // made.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(binding.toolbar);
            ((IDrawer) activity).onToolbarAvail(binding.toolbar, false, false);
        }

        binding.subsInventory.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.subsInventory.setAdapter(mAdapter);
        // The intent is handed to whatever app handles the link.
        binding.managePurchase.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(SUBSCRIPTIONS_URL, requireContext().getPackageName())))));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to the activity, so this screen shares the billing ViewModel with other fragments
        // of the same activity.
        mViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
        // Tied to the view's lifecycle, so the observer goes away with the view and is not added
        // twice when the view is rebuilt.
        mViewModel.getSubsSkuDetails().observe(getViewLifecycleOwner(), mAdapter::setItems);
    }

    private class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.Holder> {

        private final List<AugmentedSkuDetails> mItems = new ArrayList<>();

        void setItems(List<AugmentedSkuDetails> items) {
            // Keeps a copy rather than the caller's list; a null update empties the screen.
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            // Redraws every row, since the new list is not compared with the old one.
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(InventoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            AugmentedSkuDetails item = mItems.get(position);
            holder.mBinding.skuTitle.setText(item.getTitle());
            holder.mBinding.skuDescription.setText(item.getDescription());
            holder.mBinding.skuPrice.setText(item.getPrice());
            // Captures this row's item, so each row launches its own product.
            holder.itemView.setOnClickListener(v -> mViewModel.makePurchase(requireActivity(), item));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final InventoryItemBinding mBinding;

            Holder(InventoryItemBinding binding) {
                super(binding.getRoot());
                mBinding = binding;
            }
        }
    }
}
