/*
 * Wires a DingZhiActivity to its layout. The constructor looks up the pager, the jump and dingzhi
 * views and two plain views by resource id and stores each in the activity's fields. Clicks on
 * jump and dingzhi go through debouncing listeners to the activity's one onClick method. Those two
 * views are also kept here so that unbind can detach their listeners. Unbind then nulls every
 * field the constructor set, and it may run only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.circlebutton.CircularProgressButton;

public class DingZhiActivity_ViewBinding implements Unbinder {
  private DingZhiActivity target;

  private View view7f090161;

  private View view7f0900e9;

  @UiThread
  public DingZhiActivity_ViewBinding(DingZhiActivity target) {
    // Uses the window's decor view as the lookup root, so the activity must already have called
    // setContentView, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DingZhiActivity_ViewBinding(final DingZhiActivity target, View source) {
    this.target = target;

    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.page, "field 'mPager'", ViewPager.class);
    // Looked up once and then cast, so the same view object fills the field and receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.jump, "field 'mJump' and method 'onClick'");
    target.mJump = Utils.castView(view, R.id.jump, "field 'mJump'", TextView.class);
    view7f090161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dingzhi, "field 'mDingzhi' and method 'onClick'");
    target.mDingzhi = Utils.castView(view, R.id.dingzhi, "field 'mDingzhi'", CircularProgressButton.class);
    view7f0900e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.topLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DingZhiActivity target = this.target;
    // A second unbind call fails here because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mJump = null;
    target.mDingzhi = null;
    target.mRoot = null;
    target.topLayout = null;

    view7f090161.setOnClickListener(null);
    view7f090161 = null;
    view7f0900e9.setOnClickListener(null);
    view7f0900e9 = null;
  }
}
