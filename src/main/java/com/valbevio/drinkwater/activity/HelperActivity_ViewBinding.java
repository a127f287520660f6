/*
 * Binds HelperActivity's title bar and WebView by id under the activity's decor view, and binding
 * fails right away if either view is missing or has another type. No listeners are set, so unbind
 * only nulls the two fields, and it throws if called a second time.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class HelperActivity_ViewBinding implements Unbinder {
  private HelperActivity target;

  public HelperActivity_ViewBinding(HelperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelperActivity_ViewBinding(HelperActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.weibview, "field 'mWebView'", WebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    HelperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.titleBar = null;
  }
}
