/*
 * Connects the fragment's view fields to the inflated layout: the constructor looks up each id in
 * source and stores the view in the matching field of target, and unbind clears the same fields.
 * Utils.findRequiredViewAsType throws an IllegalStateException naming the field when a view is
 * missing or not of the requested class, so layout ids and field types must stay in step with the
 * @BindView annotations in ReadFragment.
 */
package com.valbevio.drinkwater.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.PullToRefreshLayout;
import com.valbevio.drinkwater.view.SwiperPageLayout;

public class ReadFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ReadFragment target;

  @UiThread
  public ReadFragment_ViewBinding(ReadFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.fragment3_root, "field 'mRoot'", SwiperPageLayout.class);
    target.mLayout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'mLayout1'", LinearLayout.class);
    target.mLayout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'mLayout2'", LinearLayout.class);
    target.mLayout3 = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'mLayout3'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'mTitleLayout'", FrameLayout.class);
    target.mNoNoteLayout = Utils.findRequiredViewAsType(source, R.id.no_content, "field 'mNoNoteLayout'", LinearLayout.class);
    target.mNoteLayout = Utils.findRequiredViewAsType(source, R.id.note_layout, "field 'mNoteLayout'", LinearLayout.class);
    target.mFindLayout = Utils.findRequiredViewAsType(source, R.id.find_layout, "field 'mFindLayout'", FrameLayout.class);
    target.mTimeLineBtn = Utils.findRequiredViewAsType(source, R.id.timeline_btn, "field 'mTimeLineBtn'", TextView.class);
    target.mFindBtn = Utils.findRequiredViewAsType(source, R.id.find_btn, "field 'mFindBtn'", TextView.class);
    target.mRecyleView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mRecyleView'", RecyclerView.class);
    // Looked up without a type check, since mAdd is a plain View.
    target.mAdd = Utils.findRequiredView(source, R.id.add, "field 'mAdd'");
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mLayout1 = null;
    target.mLayout2 = null;
    target.mLayout3 = null;
    target.mTitleLayout = null;
    target.mNoNoteLayout = null;
    target.mNoteLayout = null;
    target.mFindLayout = null;
    target.mTimeLineBtn = null;
    target.mFindBtn = null;
    target.mRecyleView = null;
    target.mAdd = null;
    target.mPullLayout = null;
  }
}
