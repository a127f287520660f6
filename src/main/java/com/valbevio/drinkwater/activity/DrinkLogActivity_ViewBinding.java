/*
 * Binds DrinkLogActivity's title bar, calendar view and container by resource id into its fields,
 * and nulls them on unbind, which may run only once. The one-argument constructor searches the
 * window's decor view, so the layout must already be set.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class DrinkLogActivity_ViewBinding implements Unbinder {
  private DrinkLogActivity target;

  @UiThread
  public DrinkLogActivity_ViewBinding(DrinkLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrinkLogActivity_ViewBinding(DrinkLogActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleBar'", CommonTitleView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendar'", CalendarView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrinkLogActivity target = this.target;
    // A second call fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCalendar = null;
    target.mContainer = null;
  }
}
