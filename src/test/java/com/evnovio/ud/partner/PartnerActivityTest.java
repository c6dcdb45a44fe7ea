/*
 * Drives PartnerActivity through its code field and send button, then reads back the message shown
 * in the latest toast. It checks that a blank code and a code refused by the partner check each
 * get their own string resource.
 */
package com.evnovio.ud.partner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovio.urbandenoiser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartnerActivityTest {

    private PartnerActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(PartnerActivity.class).setup().get();
    }

    private String send(String code) {
        ((EditText) mActivity.findViewById(R.id.et_code)).setText(code);
        mActivity.findViewById(R.id.btn_send).performClick();
        // Runs the main looper's queued tasks before the toast is read, so any work the click
        // posted has finished.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast carries a custom view; its text is found by the text id from the com.daasuu.ei
        // library's resources, not the app's.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.daasuu.ei.R.id.text);
        return text.getText().toString();
    }

    @Test
    public void emptyCodeIsRefusedBeforeAnyCheck() {
        // Two spaces get the empty-code message, so whitespace alone counts as no code.
        assertEquals(mActivity.getString(R.string.partner_code_empty), send("  "));
    }

    @Test
    public void aCodeIsRefusedByThePartnerCheck() {
        assertEquals(mActivity.getString(R.string.partner_code_refused), send("PARTNER-42"));
    }
}
