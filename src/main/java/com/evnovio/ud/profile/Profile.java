/*
 * Holds hearing or equalizer values for the left and right ear at the nine shared frequencies,
 * tagged with an output-device type. A profile can be built empty, copied from another, filled
 * from one array applied to both ears, or restored from a Parcel, and it travels between
 * components as a Parcelable.
 */
package com.evnovio.ud.profile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.util.Arrays;

public class Profile  implements Parcelable {

    public final static int NONE = 0;
    public static final int SPEAKER = 1;
    public static final int EARBUDS = 2;
    public static final int IN_EAR_HEADPHONES = 3;

    @IntDef({NONE, SPEAKER, EARBUDS, IN_EAR_HEADPHONES})
    public @interface OutDeviceType {}

    /**
     * Shared by all instances; the constructors size each ear array to match, nine values.
     */
    public static final float[] frequencies = {125, 250, 500, 1000, 2000, 3000, 4000, 8000,12000};
    private int mType;

    public static final int FREQUENCY_NUMBER = frequencies.length;
    public float[] leftEar;
    public float[] rightEar;


    /**
     * Both ears start at zero and the type at NONE, which is Java's default of 0.
     */
    public Profile() {
        leftEar = new float[FREQUENCY_NUMBER];
        rightEar = new float[FREQUENCY_NUMBER];
    }

    /**
     * Clones the arrays so later edits to the copy leave the source profile unchanged.
     */
    public Profile(Profile profile) {
        this.leftEar = profile.leftEar.clone();
        this.rightEar = profile.rightEar.clone();
        this.mType = profile.getType();
    }

    /**
     * Puts the same values in both ears; a null array or one whose length is not nine throws
     * IllegalArgumentException. The type stays NONE.
     */
    public Profile(float[] ear) {
        if (ear != null && ear.length == FREQUENCY_NUMBER) {
            this.leftEar = new float[FREQUENCY_NUMBER];
            this.rightEar = new float[FREQUENCY_NUMBER];
            for (int i = 0; i < ear.length; i++) {
                leftEar[i] = ear[i];
                rightEar[i] = ear[i];
            }
        } else {
            throw new IllegalArgumentException("Illegal values");
        }
    }

    /**
     * Same nine values in both ears, type NONE.
     */
    public static Profile defaultFor35() {
        return new Profile(new float[]{-43.2f, -55.8f, -59.1f, -71.2f, -69.4f, -70.1f, -65.1f, -72.2f, -72.2f});
    }

    /**
     * Reads in the order writeToParcel writes: type, left ear, then right ear.
     */
    protected Profile(Parcel in) {
        mType = in.readInt();
        leftEar = in.createFloatArray();
        rightEar = in.createFloatArray();
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeFloatArray(leftEar);
        dest.writeFloatArray(rightEar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "\nmType=" + mType +
                ", \nfrequencies=" + Arrays.toString(frequencies) +
                ", \nleftEar=" + Arrays.toString(leftEar) +
                ", \nrightEar=" + Arrays.toString(rightEar) +
                "\n}";
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
