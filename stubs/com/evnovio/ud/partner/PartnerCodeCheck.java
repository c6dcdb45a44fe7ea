/*
 * Stand-in for the partner-code server, which no one can reach here. Like any licence check it
 * stays in force: it refuses every code. The answer comes on the main thread, as a network reply
 * would be delivered.
 */
package com.evnovio.ud.partner;

import android.os.Handler;
import android.os.Looper;

public final class PartnerCodeCheck {

    public interface Result {
        void onChecked(boolean valid);
    }

    private PartnerCodeCheck() {
    }

    public static void check(String code, Result result) {
        new Handler(Looper.getMainLooper()).post(() -> result.onChecked(false));
    }
}
