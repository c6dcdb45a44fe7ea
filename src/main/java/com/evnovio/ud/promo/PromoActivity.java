/*
 * Hosts the promo pager fragment in the navigation container.
 */
package com.evnovio.ud.promo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.databinding.ActivityPromoBinding;

/**
 * The free-subscription offer: its pages, in one screen.
 */
public class PromoActivity extends AppCompatActivity {

    /**
     * Preference key under which PromoPageFragment stores the time, in milliseconds, when a promo
     * was taken.
     */
    public static final String SP_PROMO_SUBSCRIPTION = "Sp Promo Subscription";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityPromoBinding.inflate(getLayoutInflater()).getRoot());
        // On recreation the fragment manager restores the existing fragment. Only a first creation
        // adds one, so the restored pager is not swapped for a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, new PromoFragment())
                    .commit();
        }
    }
}
