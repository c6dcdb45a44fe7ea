/*
 * Immutable outcome of a hearing test: an @IntDef-checked code, INTERRUPTED or FINISHED, plus the
 * measured profile, which TestingFragment passes as null when interrupted.
 */
package com.evnovio.ud.ebmodels;

import androidx.annotation.IntDef;

import com.evnovio.ud.profile.Profile;

public class HearingTestResult {

    public static final int INTERRUPTED = 0;
    public static final int FINISHED = 1;

    @IntDef({INTERRUPTED, FINISHED})
    public @interface TestResult {}

    public final @TestResult
    int result;
    public final Profile profile;

    public HearingTestResult(@TestResult int result, Profile p) {
        this.profile = p;
        this.result = result;
    }
}
