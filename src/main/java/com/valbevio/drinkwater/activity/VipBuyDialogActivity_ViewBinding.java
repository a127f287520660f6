/*
 * Wires VipBuyDialogActivity's annotated fields to views found under a root view and routes clicks
 * on the confirm and confirm2 views to the activity's onClick. Each click goes through a
 * DebouncingOnClickListener, and unbind undoes all of this exactly once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.ElasticTextView;

public class VipBuyDialogActivity_ViewBinding implements Unbinder {
  private VipBuyDialogActivity target;

  private View confirmClickView;

  private View confirm2ClickView;

  public VipBuyDialogActivity_ViewBinding(VipBuyDialogActivity target) {
    // With no root given, lookups start at the activity window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VipBuyDialogActivity_ViewBinding(final VipBuyDialogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the quoted text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confrim' and method 'onClick'");
    target.confrim = Utils.castView(view, R.id.confirm, "field 'confrim'", ElasticTextView.class);
    confirmClickView = view;
    // The debouncing listener filters rapid repeated taps before forwarding to onClick, which
    // compares the view against confrim and confirm2.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm2, "field 'confirm2' and method 'onClick'");
    target.confirm2 = view;
    confirm2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipBuyDialogActivity target = this.target;
    // A second unbind call fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confrim = null;
    target.mDesc = null;
    target.confirm2 = null;

    // Clearing the listeners drops the anonymous classes that hold the activity reference.
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    confirm2ClickView.setOnClickListener(null);
    confirm2ClickView = null;
  }
}
