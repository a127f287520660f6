/*
 * Looks up the list and title views by id and assigns them to RingChooseActivity's fields. The
 * one-argument constructor searches from the activity window's decor view.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class RingChooseActivity_ViewBinding implements Unbinder {
  private RingChooseActivity target;

  public RingChooseActivity_ViewBinding(RingChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RingChooseActivity_ViewBinding(RingChooseActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    RingChooseActivity target = this.target;
    // unbind works once: it clears the target reference first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.titleBar = null;
  }
}
