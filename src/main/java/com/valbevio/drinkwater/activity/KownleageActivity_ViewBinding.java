/*
 * ButterKnife binding for KownleageActivity: looks up the list and title views by id, assigns them
 * to the activity's fields, and unbind clears them again.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.ReboudRecycleView;

public class KownleageActivity_ViewBinding implements Unbinder {
  private KownleageActivity target;

  @UiThread
  public KownleageActivity_ViewBinding(KownleageActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KownleageActivity_ViewBinding(KownleageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ReboudRecycleView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    KownleageActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTitleBar = null;
  }
}
