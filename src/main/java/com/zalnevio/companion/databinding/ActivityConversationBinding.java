/*
 * Holds typed references to the seven named views of the activity_conversation layout, so callers
 * need no findViewById calls or casts. inflate builds the view tree from the layout and hands its
 * root to bind, and bind can also wrap a tree that was inflated elsewhere. bind looks up each id
 * in a fixed order and builds the binding only when every lookup succeeds. The first absent id
 * aborts with an exception naming that id, so every field of a built instance is non-null and
 * getRoot returns the LinearLayout the lookups ran against.
 */
package com.zalnevio.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalnevio.companion.R;

public final class ActivityConversationBinding implements ViewBinding {
    /**
     * Root of the bound tree, kept private so callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView back;

    @NonNull
    public final EditText input;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView openApp;

    @NonNull
    public final TextView send;

    @NonNull
    public final TextView source;

    @NonNull
    public final TextView title;

    private ActivityConversationBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
            @NonNull EditText input, @NonNull RecyclerView list, @NonNull TextView openApp,
            @NonNull TextView send, @NonNull TextView source, @NonNull TextView title) {
        this.rootView = rootView;
        this.back = back;
        this.input = input;
        this.list = list;
        this.openApp = openApp;
        this.send = send;
        this.source = source;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams from a parent, and the
        // view is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent with attachToParent fixed to false, so the root gets
        // LayoutParams from parent but is not yet added; the addView below does the attaching,
        // which means a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_conversation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConversationBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out of this labeled block, past the constructor call, to the
        // throw below; id is set before every lookup so it always holds the id that failed.
        missingId: {
            id = R.id.back;
            TextView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.openApp;
            TextView openApp = ViewBindings.findChildViewById(rootView, id);
            if (openApp == null) {
                break missingId;
            }

            id = R.id.send;
            TextView send = ViewBindings.findChildViewById(rootView, id);
            if (send == null) {
                break missingId;
            }

            id = R.id.source;
            TextView source = ViewBindings.findChildViewById(rootView, id);
            if (source == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a tree with a different root type fails here
            // with ClassCastException even when all seven ids are found.
            return new ActivityConversationBinding((LinearLayout) rootView, back, input, list,
                    openApp, send, source, title);
        }
        // Turns the numeric id into its resource name, so a tree without the send view, for
        // example, gets a message naming that resource rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
