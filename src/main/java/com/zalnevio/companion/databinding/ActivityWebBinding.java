/*
 * Binds the activity_web layout: a WebView, a loading ProgressBar, an offline LinearLayout with
 * retry and offlineInbox buttons, and a gate ScrollView with its buttons and text items. inflate
 * creates the tree and passes it to bind, which checks the fourteen ids in a fixed order and
 * builds the binding only when all are present. Lookups stop at the first absent id, so a layout
 * missing several views reports only the earliest in that order. The root must be a FrameLayout,
 * and getRoot returns it unchanged.
 */
package com.zalnevio.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalnevio.companion.R;

public final class ActivityWebBinding implements ViewBinding {
    /**
     * The FrameLayout that bind searched; its children are found by id at any depth, so the fields
     * below are flat whatever the nesting in the layout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as ScrollView, so the view under this id must be a ScrollView or bind fails with a
     * cast error.
     */
    @NonNull
    public final ScrollView gate;

    @NonNull
    public final Button gateAllow;

    @NonNull
    public final Button gateContinue;

    @NonNull
    public final Button gateGrantAll;

    @NonNull
    public final TextView gateItemAlerts;

    @NonNull
    public final TextView gateItemListener;

    /**
     * Declared as a Button, so the view with this id must be a Button even though its help text is
     * bound separately as a TextView.
     */
    @NonNull
    public final Button gateRestricted;

    @NonNull
    public final TextView gateRestrictedHelp;

    @NonNull
    public final Button gateSkip;

    /**
     * Typed as ProgressBar; a different widget under this id fails the assignment in bind.
     */
    @NonNull
    public final ProgressBar loading;

    /**
     * A LinearLayout container inside the FrameLayout root, bound like any other view by its own
     * id.
     */
    @NonNull
    public final LinearLayout offline;

    @NonNull
    public final Button offlineInbox;

    @NonNull
    public final Button retry;

    /**
     * Looked up last, so an absent web view is reported only when all thirteen earlier ids are
     * present.
     */
    @NonNull
    public final WebView web;

    private ActivityWebBinding(@NonNull FrameLayout rootView, @NonNull ScrollView gate,
            @NonNull Button gateAllow, @NonNull Button gateContinue, @NonNull Button gateGrantAll,
            @NonNull TextView gateItemAlerts, @NonNull TextView gateItemListener,
            @NonNull Button gateRestricted, @NonNull TextView gateRestrictedHelp,
            @NonNull Button gateSkip, @NonNull ProgressBar loading, @NonNull LinearLayout offline,
            @NonNull Button offlineInbox, @NonNull Button retry, @NonNull WebView web) {
        this.rootView = rootView;
        this.gate = gate;
        this.gateAllow = gateAllow;
        this.gateContinue = gateContinue;
        this.gateGrantAll = gateGrantAll;
        this.gateItemAlerts = gateItemAlerts;
        this.gateItemListener = gateItemListener;
        this.gateRestricted = gateRestricted;
        this.gateRestrictedHelp = gateRestrictedHelp;
        this.gateSkip = gateSkip;
        this.loading = loading;
        this.offline = offline;
        this.offlineInbox = offlineInbox;
        this.retry = retry;
        this.web = web;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root has no LayoutParams
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; when attachToParent is true the root is added to parent
        // here, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup that returns null leaves this labeled block by break, skipping the
        // constructor; id was set just before that lookup, so the throw below names the failing
        // view.
        missingId: {
            id = R.id.gate;
            // The gate views come first in the lookup order, so a missing gate id is reported
            // ahead of any missing loading, offline, retry or web view.
            ScrollView gate = ViewBindings.findChildViewById(rootView, id);
            if (gate == null) {
                break missingId;
            }

            id = R.id.gateAllow;
            Button gateAllow = ViewBindings.findChildViewById(rootView, id);
            if (gateAllow == null) {
                break missingId;
            }

            id = R.id.gateContinue;
            Button gateContinue = ViewBindings.findChildViewById(rootView, id);
            if (gateContinue == null) {
                break missingId;
            }

            id = R.id.gateGrantAll;
            Button gateGrantAll = ViewBindings.findChildViewById(rootView, id);
            if (gateGrantAll == null) {
                break missingId;
            }

            id = R.id.gateItemAlerts;
            TextView gateItemAlerts = ViewBindings.findChildViewById(rootView, id);
            if (gateItemAlerts == null) {
                break missingId;
            }

            id = R.id.gateItemListener;
            TextView gateItemListener = ViewBindings.findChildViewById(rootView, id);
            if (gateItemListener == null) {
                break missingId;
            }

            id = R.id.gateRestricted;
            Button gateRestricted = ViewBindings.findChildViewById(rootView, id);
            if (gateRestricted == null) {
                break missingId;
            }

            id = R.id.gateRestrictedHelp;
            TextView gateRestrictedHelp = ViewBindings.findChildViewById(rootView, id);
            if (gateRestrictedHelp == null) {
                break missingId;
            }

            id = R.id.gateSkip;
            Button gateSkip = ViewBindings.findChildViewById(rootView, id);
            if (gateSkip == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.offline;
            LinearLayout offline = ViewBindings.findChildViewById(rootView, id);
            if (offline == null) {
                break missingId;
            }

            id = R.id.offlineInbox;
            Button offlineInbox = ViewBindings.findChildViewById(rootView, id);
            if (offlineInbox == null) {
                break missingId;
            }

            id = R.id.retry;
            Button retry = ViewBindings.findChildViewById(rootView, id);
            if (retry == null) {
                break missingId;
            }

            id = R.id.web;
            WebView web = ViewBindings.findChildViewById(rootView, id);
            if (web == null) {
                break missingId;
            }

            // Runs only once all fourteen lookups succeed; the cast to FrameLayout makes a tree
            // with any other root type fail here.
            return new ActivityWebBinding((FrameLayout) rootView, gate, gateAllow, gateContinue,
                    gateGrantAll, gateItemAlerts, gateItemListener, gateRestricted,
                    gateRestrictedHelp, gateSkip, loading, offline, offlineInbox, retry, web);
        }
        // getResourceName maps the integer id back to its resource name, so the exception text
        // identifies which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
