/*
 * Binds the item_message_in layout, exposing its text and time TextViews on a LinearLayout root.
 * inflate creates the tree and passes it to bind, which checks text and then time and builds the
 * binding only if both are found. The fields match the outgoing-message binding, but this one
 * always inflates item_message_in.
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

public final class ItemMessageInBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView time;

    private ItemMessageInBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
            @NonNull TextView time) {
        this.rootView = rootView;
        this.text = text;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the layout's root, not parent, is what bind
        // receives; a true flag then adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.item_message_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMessageInBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out to the throw below, and id still holds the failed lookup, so a
        // tree without time but with text reports time.
        missingId: {
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // Casting the root to LinearLayout means a tree with another root type fails here with
            // ClassCastException.
            return new ItemMessageInBinding((LinearLayout) rootView, text, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
