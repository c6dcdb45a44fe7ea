/*
 * Binds the web view auth layout: its RelativeLayout root and the WebView with id wv_auth.
 * Inflation goes through bind, which looks up the WebView by id and builds the binding only when
 * it is found.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class ActivityWebviewAuthBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final WebView wvAuth;

    private ActivityWebviewAuthBinding(@NonNull RelativeLayout rootView, @NonNull WebView wvAuth) {
        this.rootView = rootView;
        this.wvAuth = wvAuth;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebviewAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebviewAuthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself. When attachToParent is true the view is
        // added to parent explicitly, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_webview_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebviewAuthBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.wv_auth;
            WebView wvAuth = rootView.findViewById(id);
            if (wvAuth == null) {
                // A missing WebView jumps out of the labeled block to the code that turns id into
                // its resource name for the exception message.
                break missingId;
            }

            // The root cast runs only after the lookup succeeds, so a root that is not a
            // RelativeLayout throws ClassCastException here even when the WebView is present.
            return new ActivityWebviewAuthBinding((RelativeLayout) rootView, wvAuth);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
