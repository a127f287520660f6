/*
 * Finds TestWaterActivity's WebView and title bar by id under a root view and writes them into its
 * fields. The one-argument constructor uses the window's decor view as that root, and unbind
 * clears both fields.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class TestWaterActivity_ViewBinding implements Unbinder {
  private TestWaterActivity target;

  @UiThread
  public TestWaterActivity_ViewBinding(TestWaterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestWaterActivity_ViewBinding(TestWaterActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.weibview, "field 'mWebView'", WebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    TestWaterActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.titleBar = null;
  }
}
