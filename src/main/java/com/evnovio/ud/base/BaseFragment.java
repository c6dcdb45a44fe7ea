/*
 * Base fragment holding the current filter query, which starts empty.
 */
package com.evnovio.ud.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected String mSearchQuery = "";

}
