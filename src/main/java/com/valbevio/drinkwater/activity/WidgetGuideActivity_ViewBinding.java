/*
 * Assigns WidgetGuideActivity's backbtn and guideImage1 from the layout, throwing if either id is
 * missing; unbind nulls both and throws if it is called twice.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;

public class WidgetGuideActivity_ViewBinding implements Unbinder {
  private WidgetGuideActivity target;

  public WidgetGuideActivity_ViewBinding(WidgetGuideActivity target) {
    // Defaults the lookup root to the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public WidgetGuideActivity_ViewBinding(WidgetGuideActivity target, View source) {
    this.target = target;

    target.backbtn = Utils.findRequiredView(source, R.id.backbtn, "field 'backbtn'");
    target.guideImage1 = Utils.findRequiredViewAsType(source, R.id.widget_guide_1, "field 'guideImage1'", ImageView.class);
  }

  @Override
  public void unbind() {
    WidgetGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backbtn = null;
    target.guideImage1 = null;
  }
}
