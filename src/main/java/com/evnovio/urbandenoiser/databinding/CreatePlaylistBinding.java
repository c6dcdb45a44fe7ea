/*
 * Binds the create playlist layout: a ConstraintLayout root with an EditText, an ImageView and a
 * nested ConstraintLayout found by id. inflate produces the view and defers to bind, which
 * resolves the three children in order and throws on the first one that is absent.
 */
package com.evnovio.urbandenoiser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnovio.urbandenoiser.R;

public final class CreatePlaylistBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText etCreatePlaylist;

    @NonNull
    public final ImageView ivHeaderPlaylist;

    @NonNull
    public final ConstraintLayout lHeader;

    private CreatePlaylistBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText etCreatePlaylist, @NonNull ImageView ivHeaderPlaylist,
            @NonNull ConstraintLayout lHeader) {
        this.rootView = rootView;
        this.etCreatePlaylist = etCreatePlaylist;
        this.ivHeaderPlaylist = ivHeaderPlaylist;
        this.lHeader = lHeader;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreatePlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreatePlaylistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Supplying parent lets the inflater size the root from the parent's layout params. The
        // view joins parent only if attachToParent is true, and a null parent then fails at
        // addView.
        View root = inflater.inflate(R.layout.create_playlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreatePlaylistBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id just
        // searched, which is what the exception message reports. A successful pass returns from
        // inside the block and skips the throw.
        missingId: {
            id = R.id.et_create_playlist;
            EditText etCreatePlaylist = rootView.findViewById(id);
            if (etCreatePlaylist == null) {
                break missingId;
            }

            id = R.id.iv_header_playlist;
            ImageView ivHeaderPlaylist = rootView.findViewById(id);
            if (ivHeaderPlaylist == null) {
                break missingId;
            }

            id = R.id.l_header;
            ConstraintLayout lHeader = rootView.findViewById(id);
            if (lHeader == null) {
                break missingId;
            }

            // The root is cast only here, after all three children are found. A root that is not a
            // ConstraintLayout throws ClassCastException.
            return new CreatePlaylistBinding((ConstraintLayout) rootView, etCreatePlaylist,
                    ivHeaderPlaylist, lHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
