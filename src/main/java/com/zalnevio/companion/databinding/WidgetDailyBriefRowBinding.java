/*
 * Gives typed access to one row of the daily brief list, built from the widget_daily_brief_row
 * layout. The LinearLayout root is exposed both through getRoot and as widgetBriefRow, and bind
 * finds its four TextViews by id. The inflate overloads inflate without attaching, add the view to
 * the parent only on request, and then call bind. A missing TextView ends bind with a
 * NullPointerException that names it.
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

public final class WidgetDailyBriefRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; the row has no separate container view.
   */
  @NonNull
  public final LinearLayout widgetBriefRow;

  @NonNull
  public final TextView widgetRowDetail;

  @NonNull
  public final TextView widgetRowEyebrow;

  @NonNull
  public final TextView widgetRowNumber;

  @NonNull
  public final TextView widgetRowTitle;

  private WidgetDailyBriefRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout widgetBriefRow, @NonNull TextView widgetRowDetail,
      @NonNull TextView widgetRowEyebrow, @NonNull TextView widgetRowNumber,
      @NonNull TextView widgetRowTitle) {
    this.rootView = rootView;
    this.widgetBriefRow = widgetBriefRow;
    this.widgetRowDetail = widgetRowDetail;
    this.widgetRowEyebrow = widgetRowEyebrow;
    this.widgetRowNumber = widgetRowNumber;
    this.widgetRowTitle = widgetRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDailyBriefRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDailyBriefRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_daily_brief_row, parent, false);
    // A null parent with attachToParent true fails on addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDailyBriefRowBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the one that was not found.
    int id;
    // Each lookup sets id before searching, so a break leaves id at the absent view. When several
    // views are absent, the first in check order is reported, e.g. widgetRowDetail before
    // widgetRowTitle.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with a missing-view error.
      LinearLayout widgetBriefRow = (LinearLayout) rootView;

      id = R.id.widgetRowDetail;
      // findChildViewById looks among rootView's children, and a null result sends control to the
      // error.
      TextView widgetRowDetail = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowDetail == null) {
        break missingId;
      }

      id = R.id.widgetRowEyebrow;
      TextView widgetRowEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowEyebrow == null) {
        break missingId;
      }

      id = R.id.widgetRowNumber;
      TextView widgetRowNumber = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowNumber == null) {
        break missingId;
      }

      id = R.id.widgetRowTitle;
      TextView widgetRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowTitle == null) {
        break missingId;
      }

      return new WidgetDailyBriefRowBinding((LinearLayout) rootView, widgetBriefRow,
          widgetRowDetail, widgetRowEyebrow, widgetRowNumber, widgetRowTitle);
    }
    // Turns the id into its full resource name for the message, e.g.
    // com.zalnevio.companion:id/widgetRowTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
