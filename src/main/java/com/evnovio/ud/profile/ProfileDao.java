/*
 * Storage for profiles: load returns them keyed by type, and save stores one.
 */
package com.evnovio.ud.profile;

import android.util.SparseArray;

public interface ProfileDao {

        SparseArray<Profile> load();
        void save(Profile profile);

}
