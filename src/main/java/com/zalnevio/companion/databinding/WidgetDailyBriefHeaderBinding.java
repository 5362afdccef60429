/*
 * Gives typed access to the widget_daily_brief_header layout, whose root is itself the single
 * TextView, so getRoot and widgetHeaderLabel hold the same object. inflate inflates without
 * attaching, adds the view to the parent only on request, and then calls bind.
 */
package com.zalnevio.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalnevio.companion.R;

public final class WidgetDailyBriefHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView widgetHeaderLabel;

  private WidgetDailyBriefHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView widgetHeaderLabel) {
    this.rootView = rootView;
    this.widgetHeaderLabel = widgetHeaderLabel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDailyBriefHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDailyBriefHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_daily_brief_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDailyBriefHeaderBinding bind(@NonNull View rootView) {
    // There is no child lookup that could fail, so this check is the only guard; it throws a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView widgetHeaderLabel = (TextView) rootView;

    return new WidgetDailyBriefHeaderBinding((TextView) rootView, widgetHeaderLabel);
  }
}
