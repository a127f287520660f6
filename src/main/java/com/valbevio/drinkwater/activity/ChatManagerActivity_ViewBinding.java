/*
 * Connects ChatManagerActivity's fields to views in its layout by id and sends clicks on the back
 * and delete views to the activity's onClick through debouncing listeners. The two clickable views
 * are kept in fields so that unbind can detach their listeners. unbind may run only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.PullToRefreshLayout;

public class ChatManagerActivity_ViewBinding implements Unbinder {
  private ChatManagerActivity target;

  /**
   * Held only so unbind can remove the click listener from the back view.
   */
  private View view7f090173;

  private View view7f0900d7;

  public ChatManagerActivity_ViewBinding(ChatManagerActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ChatManagerActivity_ViewBinding(final ChatManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout;
    // the string supplies that description.
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'mBackBtn' and method 'onClick'");
    // The view is cast to ImageView and rejected if it is of another type.
    target.mBackBtn = Utils.castView(view, R.id.leftBtn, "field 'mBackBtn'", ImageView.class);
    view7f090173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefresh'", PullToRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    // mDelete is a plain View, so no cast is needed.
    target.mDelete = view;
    view7f0900d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatManagerActivity target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the state counts as unbound from this point on.
    this.target = null;

    target.mBackBtn = null;
    target.mNameText = null;
    target.mListView = null;
    target.mRefresh = null;
    target.mDelete = null;

    // Detaching the listeners stops later clicks from reaching an activity whose fields are now
    // null.
    view7f090173.setOnClickListener(null);
    view7f090173 = null;
    view7f0900d7.setOnClickListener(null);
    view7f0900d7 = null;
  }
}
