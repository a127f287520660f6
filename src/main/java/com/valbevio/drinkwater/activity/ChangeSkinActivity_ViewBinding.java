/*
 * Fills ChangeSkinActivity's two bound fields from views found in a source view, the window's
 * decor view by default, and clears them on unbind. Each lookup checks the view type and fails
 * with the field name in its message if the id is absent.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class ChangeSkinActivity_ViewBinding implements Unbinder {
  private ChangeSkinActivity target;

  public ChangeSkinActivity_ViewBinding(ChangeSkinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeSkinActivity_ViewBinding(ChangeSkinActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    ChangeSkinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind() hits the exception above.
    this.target = null;

    target.mListView = null;
    target.titleBar = null;
  }
}
