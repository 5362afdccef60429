/*
 * Gives typed access to the six named views of the activity_inbox layout, among them the
 * permissionCard container and the list RecyclerView. inflate creates the tree from the layout and
 * routes its root through bind, which also accepts a tree inflated elsewhere. bind checks the ids
 * one after another and builds the binding only if all are found, so code holding an instance can
 * use any field without null checks. getRoot returns the LinearLayout that the lookups searched.
 */
package com.zalnevio.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalnevio.companion.R;

public final class ActivityInboxBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView clearAll;

    @NonNull
    public final TextView empty;

    @NonNull
    public final TextView grantAccess;

    @NonNull
    public final RecyclerView list;

    /**
     * Bound as a LinearLayout, so the view under this id must be a LinearLayout or the assignment
     * in bind fails with a cast error.
     */
    @NonNull
    public final LinearLayout permissionCard;

    @NonNull
    public final TextView subtitle;

    private ActivityInboxBinding(@NonNull LinearLayout rootView, @NonNull TextView clearAll,
            @NonNull TextView empty, @NonNull TextView grantAccess, @NonNull RecyclerView list,
            @NonNull LinearLayout permissionCard, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.clearAll = clearAll;
        this.empty = empty;
        this.grantAccess = grantAccess;
        this.list = list;
        this.permissionCard = permissionCard;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, giving a detached root whose layout_ attributes are not
        // resolved against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; attaching happens by hand below so bind
        // still receives the layout's own root view rather than the parent.
        View root = inflater.inflate(R.layout.activity_inbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInboxBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup jumps out of this block to the throw; since lookups run in order, a tree
        // lacking both grantAccess and list reports grantAccess, the earlier one.
        missingId: {
            id = R.id.clearAll;
            TextView clearAll = ViewBindings.findChildViewById(rootView, id);
            if (clearAll == null) {
                break missingId;
            }

            id = R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.grantAccess;
            TextView grantAccess = ViewBindings.findChildViewById(rootView, id);
            if (grantAccess == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.permissionCard;
            LinearLayout permissionCard = ViewBindings.findChildViewById(rootView, id);
            if (permissionCard == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the cast requires the root itself to be
            // a LinearLayout.
            return new ActivityInboxBinding((LinearLayout) rootView, clearAll, empty, grantAccess,
                    list, permissionCard, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
