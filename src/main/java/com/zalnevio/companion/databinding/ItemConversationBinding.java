/*
 * Wraps one row of the item_conversation layout, exposing its five TextViews by name so a list row
 * can be filled without lookups. inflate creates the row from the layout and hands it to bind, and
 * bind can also wrap a row inflated elsewhere. The five ids are checked in a fixed order and the
 * first missing one aborts with an exception naming it, so a built binding always holds five
 * non-null views under a LinearLayout root that getRoot returns.
 */
package com.zalnevio.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalnevio.companion.R;

public final class ItemConversationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView badge;

    @NonNull
    public final TextView preview;

    @NonNull
    public final TextView sender;

    /**
     * Shares its id with the source view of the conversation screen; each binding searches only
     * its own root, so the two do not collide.
     */
    @NonNull
    public final TextView source;

    @NonNull
    public final TextView time;

    private ItemConversationBinding(@NonNull LinearLayout rootView, @NonNull TextView badge,
            @NonNull TextView preview, @NonNull TextView sender, @NonNull TextView source,
            @NonNull TextView time) {
        this.rootView = rootView;
        this.badge = badge;
        this.preview = preview;
        this.sender = sender;
        this.source = source;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
        // Yields a detached row with no parent, so the row's layout_ attributes get no
        // LayoutParams from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for LayoutParams and never attaches; attaching is left to
        // the addView below, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_conversation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemConversationBinding bind(@NonNull View rootView) {
        int id;
        // A null result breaks to the throw after this block; id is set before each lookup, so a
        // row missing both preview and time reports preview, the earlier one.
        missingId: {
            id = R.id.badge;
            TextView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.preview;
            TextView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.sender;
            TextView sender = ViewBindings.findChildViewById(rootView, id);
            if (sender == null) {
                break missingId;
            }

            id = R.id.source;
            TextView source = ViewBindings.findChildViewById(rootView, id);
            if (source == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // The cast requires the row's root view to be a LinearLayout; any other root type
            // fails here even when all five ids are found.
            return new ItemConversationBinding((LinearLayout) rootView, badge, preview, sender,
                    source, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
