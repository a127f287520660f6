/*
 * Looks up TipsActivity's WebView and title bar by id under a root view and writes them into its
 * fields. Unbind nulls both and can run only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class TipsActivity_ViewBinding implements Unbinder {
  private TipsActivity target;

  @UiThread
  public TipsActivity_ViewBinding(TipsActivity target) {
    // With no root given, the decor view is used, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipsActivity_ViewBinding(TipsActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.weibview, "field 'mWebView'", WebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    TipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.titleBar = null;
  }
}
