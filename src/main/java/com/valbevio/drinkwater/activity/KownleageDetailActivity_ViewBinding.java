package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

/**
 * Binds the content text and title views of KownleageDetailActivity and clears them on unbind.
 */
public class KownleageDetailActivity_ViewBinding implements Unbinder {
  private KownleageDetailActivity target;

  @UiThread
  public KownleageDetailActivity_ViewBinding(KownleageDetailActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KownleageDetailActivity_ViewBinding(KownleageDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mTextView'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    KownleageDetailActivity target = this.target;
    // A second unbind() throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mTitleBar = null;
  }
}
