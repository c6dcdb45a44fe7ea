/*
 * Reads the typed partner code, trims it and refuses an empty one with a toast. Otherwise it hands
 * the code to PartnerCodeCheck and, when the answer comes back, shows an accepted or refused
 * toast.
 */
package com.evnovio.ud.partner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovio.ud.utils.AUtils;
import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.databinding.FragmentPartnerBinding;

/**
 * The partner code screen: a code is sent to the partner check, which answers whether it is valid.
 */
public class PartnerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentPartnerBinding binding = FragmentPartnerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSend.setOnClickListener(v -> {
            String code = binding.etCode.getText().toString().trim();
            if (code.isEmpty()) {
                AUtils.showToast(this, getString(R.string.partner_code_empty));
                return;
            }
            // The button stays disabled until the answer arrives, so a second tap cannot start
            // another check. The callback re-enables it whatever the answer is.
            binding.btnSend.setEnabled(false);
            PartnerCodeCheck.check(code, valid -> {
                binding.btnSend.setEnabled(true);
                AUtils.showToast(this, getString(valid ? R.string.partner_code_accepted : R.string.partner_code_refused));
            });
        });
    }
}
