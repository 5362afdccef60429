/*
 * Binds the item_message_out layout to typed text and time TextViews under a LinearLayout root.
 * Apart from the layout it inflates, it has the same shape as the incoming-message binding:
 * inflate creates the tree and hands it to bind, which checks text and then time. The first id not
 * found aborts with an exception naming it.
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

public final class ItemMessageOutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView time;

    private ItemMessageOutBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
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
    public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the row; when attachToParent is true the addView below does,
        // so parent must not be null in that case.
        View root = inflater.inflate(R.layout.item_message_out, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMessageOutBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run text first, then time; any null breaks here straight to the throw, skipping
        // the constructor.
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

            return new ItemMessageOutBinding((LinearLayout) rootView, text, time);
        }
        // Resolves the failed id to its resource name for the message; getResources runs on the
        // root view that was passed in.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
