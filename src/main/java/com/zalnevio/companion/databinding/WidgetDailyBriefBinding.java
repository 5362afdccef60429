/*
 * Gives typed access to the views of the widget_daily_brief layout: a LinearLayout root that holds
 * a list, an empty-state text, a header row, a refresh button and a status text. Both inflate
 * overloads inflate the layout without attaching it, add it to the parent only on request, and
 * then hand the root to bind. bind finds each required child by id in a fixed order and builds the
 * holder. The first child that is absent ends the search with a NullPointerException that names
 * its id.
 */
package com.zalnevio.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalnevio.companion.R;

public final class WidgetDailyBriefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView widgetBriefList;

  @NonNull
  public final TextView widgetEmpty;

  @NonNull
  public final LinearLayout widgetHeader;

  @NonNull
  public final ImageButton widgetRefresh;

  @NonNull
  public final TextView widgetStatus;

  private WidgetDailyBriefBinding(@NonNull LinearLayout rootView,
      @NonNull ListView widgetBriefList, @NonNull TextView widgetEmpty,
      @NonNull LinearLayout widgetHeader, @NonNull ImageButton widgetRefresh,
      @NonNull TextView widgetStatus) {
    this.rootView = rootView;
    this.widgetBriefList = widgetBriefList;
    this.widgetEmpty = widgetEmpty;
    this.widgetHeader = widgetHeader;
    this.widgetRefresh = widgetRefresh;
    this.widgetStatus = widgetStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDailyBriefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDailyBriefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, and bind needs
    // the root; here the parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.widget_daily_brief, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDailyBriefBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the one that was not found.
    int id;
    // The block ends either by returning the holder or by a break, which skips the return and
    // falls through to the error. When several views are absent, the first in check order is
    // reported, e.g. widgetEmpty before widgetStatus.
    missingId: {
      id = R.id.widgetBriefList;
      ListView widgetBriefList = ViewBindings.findChildViewById(rootView, id);
      if (widgetBriefList == null) {
        break missingId;
      }

      id = R.id.widgetEmpty;
      TextView widgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (widgetEmpty == null) {
        break missingId;
      }

      id = R.id.widgetHeader;
      LinearLayout widgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (widgetHeader == null) {
        break missingId;
      }

      id = R.id.widgetRefresh;
      ImageButton widgetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (widgetRefresh == null) {
        break missingId;
      }

      id = R.id.widgetStatus;
      TextView widgetStatus = ViewBindings.findChildViewById(rootView, id);
      if (widgetStatus == null) {
        break missingId;
      }

      // The root cast comes last, so a layout whose root is not a LinearLayout fails with
      // ClassCastException only after every child was found.
      return new WidgetDailyBriefBinding((LinearLayout) rootView, widgetBriefList, widgetEmpty,
          widgetHeader, widgetRefresh, widgetStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
