/*
 * Binder that fills Main2Activity's @BindView fields from a view tree and nulls them on unbind.
 * Every lookup is required, so a missing id or wrong type fails at bind time with the field name
 * in the error. The one-argument form searches the window's decor view, and unbind throws if
 * called twice.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.LoadingView;

public class Main2Activity_ViewBinding implements Unbinder {
  private Main2Activity target;

  public Main2Activity_ViewBinding(Main2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    // Lookup and cast happen together; a view of another class fails here rather than at first
    // use.
    target.mFloatMenu = Utils.findRequiredViewAsType(source, R.id.material_design_android_floating_action_menu, "field 'mFloatMenu'", FloatingActionMenu.class);
    target.mButton = Utils.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.mswipeRefreshLayout, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    Main2Activity target = this.target;
    // Clearing the target first makes a repeated unbind throw instead of silently re-nulling
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatMenu = null;
    target.mButton = null;
    target.mRefresh = null;
    target.mRoot = null;
    target.loadingView = null;
    target.cardView = null;
  }
}
