/*
 * Binds nine views of a report layout to fields of a ReportFragment, and later clears them. The
 * constructor looks up each id under the source view and casts the result to the field's type.
 * unbind nulls the same fields and may run only once: the first call clears target, so a second
 * call throws.
 */
package com.valbevio.drinkwater.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.valbevio.drinkwater.R;

public class ReportFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value here marks the bindings as already released.
   */
  private ReportFragment target;

  public ReportFragment_ViewBinding(ReportFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, if the id is
    // missing or the view has another type, so the layout must contain every id below.
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'mBarChart'", BarChart.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mAvg1 = Utils.findRequiredViewAsType(source, R.id.avg1, "field 'mAvg1'", TextView.class);
    target.mAvg2 = Utils.findRequiredViewAsType(source, R.id.avg2, "field 'mAvg2'", TextView.class);
    target.mAvg3 = Utils.findRequiredViewAsType(source, R.id.avg3, "field 'mAvg3'", TextView.class);
    target.mAvg4 = Utils.findRequiredViewAsType(source, R.id.avg4, "field 'mAvg4'", TextView.class);
    target.mChartBarTitle = Utils.findRequiredViewAsType(source, R.id.charbar_title, "field 'mChartBarTitle'", TextView.class);
    target.mTopLine = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'mTopLine'", TextView.class);
    target.middleLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'middleLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Copy to a local first so the fields can still be cleared after this.target is nulled.
    ReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarChart = null;
    target.mContainer = null;
    target.mAvg1 = null;
    target.mAvg2 = null;
    target.mAvg3 = null;
    target.mAvg4 = null;
    target.mChartBarTitle = null;
    target.mTopLine = null;
    target.middleLayout = null;
  }
}
