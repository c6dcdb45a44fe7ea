/*
 * Shows the subscription offer screen and hands each purchase action to the activity-scoped
 * BillingViewModel, so it shares one billing state with the host activity. Click listeners are set
 * in onCreateView but use mViewModel only when tapped, after onViewCreated has assigned it. Either
 * access stream carrying a non-null value closes the screen and posts CLOSED_BANNER on the default
 * EventBus, the same path as the close control. The SKU list fills the price texts, and a
 * countdown string drives the close control's label and whether it can be tapped.
 */
package com.evnovio.ud.billing.billingrepo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.evnovio.ud.Constants;
import com.evnovio.ud.base.BaseActivity;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.billing.BillingViewModel;
import com.evnovio.ud.billing.billingrepo.localdb.AugmentedSkuDetails;
import com.evnovio.urbandenoiser.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionsFragment extends BaseFragment {

	private static final String TAG = "SubscriptionsFragment";

	private Button mBtnMonth;
	private Button mBtnTrial;
	private TextView mBtnClose;
	private ProgressBar mPbLoading;
	private TextView mTrialOfferDescription;
	private BillingViewModel mViewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_subscriptions, container, false);

		TextView tvWarranty = root.findViewById(R.id.tv_warranty);
		tvWarranty.setMovementMethod(new ScrollingMovementMethod());

		mBtnMonth = root.findViewById(R.id.btn_month);
		// requireActivity() is read at click time, so a tap after the fragment is detached throws
		// instead of starting a purchase.
		mBtnMonth.setOnClickListener((view) -> mViewModel.buy(requireActivity()));

		mBtnTrial = root.findViewById(R.id.btn_trial);
		mBtnTrial.setOnClickListener((view) -> mViewModel.tryFree(requireActivity()));

		// The timer label doubles as the close control; the timer observer below keeps it disabled
		// until the countdown text becomes "X".
		mBtnClose = root.findViewById(R.id.tv_banner_timer);
		mBtnClose.setOnClickListener((view) -> {
			((BaseActivity) requireActivity()).removeFragment(this);
			// The event is posted after removal so listeners see the banner already gone.
			EventBus.getDefault().post(Constants.CLOSED_BANNER);
		});

		mPbLoading = root.findViewById(R.id.pb_purchase_unavailable);
		mTrialOfferDescription = root.findViewById(R.id.description_offer);

		TextView tvTerms = root.findViewById(R.id.tv_terms);
		TextView tvPrivacy = root.findViewById(R.id.tv_privacy);

		tvTerms.setOnClickListener(v -> {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/terms"));
			startActivity(browserIntent);
		});

		tvPrivacy.setOnClickListener(v -> {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/privacy"));
			startActivity(browserIntent);
		});

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Scoping to the activity returns the same view model instance the activity and other
		// fragments get, not a fragment-private copy.
		mViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);

		mViewModel.getWeekAccess().observe(getViewLifecycleOwner(), week -> {
			if (week != null) {
				((BaseActivity) requireActivity()).removeFragment(this);
				EventBus.getDefault().post(Constants.CLOSED_BANNER);
			}
		});

		mViewModel.getMonthAccess().observe(getViewLifecycleOwner(), month -> {
			if (month != null) {
				((BaseActivity) requireActivity()).removeFragment(this);
				EventBus.getDefault().post(Constants.CLOSED_BANNER);
			}
		});

		mViewModel.getSubsSkuDetails().observe(getViewLifecycleOwner(), augmentedSkuDetailsList -> {
			if (augmentedSkuDetailsList != null) {
				// Both index 0 (month price) and index 1 (trial price) are read, so a list of size
				// 0 or 1 takes the disconnected path; a null list changes nothing.
				if (augmentedSkuDetailsList.size() > 1) {
					Log.d(TAG, augmentedSkuDetailsList.toString());
					setScreenForConnected(augmentedSkuDetailsList);
				} else {
					setScreenForDisconnected();
				}
			}
		});
		// The SKU observer is registered first, so a result delivered right after this query is
		// not missed.
		mViewModel.queryPurchases();

		mViewModel.getTimerString().observe(getViewLifecycleOwner(), s -> {
			if (s != null) {
				mBtnClose.setText(s);
				// Any other text, for example "5", leaves the control disabled.
				mBtnClose.setEnabled(s.equals("X"));
			}
		});

		mViewModel.onStart();
	}

	private void setScreenForConnected(List<AugmentedSkuDetails> augmentedSkuDetailsList) {
		mBtnMonth.setText(getMonthPriceText(augmentedSkuDetailsList.get(0).getPrice()));
		mTrialOfferDescription.setText(getTrialOfferText(augmentedSkuDetailsList.get(1).getPrice()));

		mBtnTrial.setVisibility(View.VISIBLE);
		mBtnTrial.setEnabled(true);
		mBtnMonth.setEnabled(true);
		mPbLoading.setVisibility(View.GONE);
	}

	/**
	 * The month button is not disabled here, so it keeps any enabled state from an earlier
	 * connected update.
	 */
	private void setScreenForDisconnected() {
		mBtnTrial.setVisibility(View.INVISIBLE);
		mPbLoading.setVisibility(View.VISIBLE);
	}

	private String getMonthPriceText(String price) {
		return getResources().getString(R.string.cost_month, price);
	}

	private String getTrialOfferText(String price) {
		return getResources().getString(R.string.text_free, price);
	}
}
