/*
 * Connects ChooseBottleActivity's annotated fields to its views. The constructor looks up each
 * required view by id in the source view (the window's decor view by default), checks its type,
 * and loads the string array from resources. unbind clears the view references once and refuses a
 * second call.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.ElasticImageView;

public class ChooseBottleActivity_ViewBinding implements Unbinder {
  private ChooseBottleActivity target;

  public ChooseBottleActivity_ViewBinding(ChooseBottleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseBottleActivity_ViewBinding(ChooseBottleActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleView'", CommonTitleView.class);
    target.mMan = Utils.findRequiredViewAsType(source, R.id.man, "field 'mMan'", ElasticImageView.class);
    target.mConatainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mConatainer'", LinearLayout.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    // The array comes from resources rather than the view tree, so unbind leaves it in place.
    target.drink_tips = source.getContext().getResources().getStringArray(R.array.drink_tips2);
  }

  @Override
  public void unbind() {
    ChooseBottleActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.mMan = null;
    target.mConatainer = null;
    target.mDesc = null;
  }
}
