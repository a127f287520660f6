/*
 * View binder for ZnsbActivity, written against ButterKnife's runtime helpers. The constructor
 * finds each required view by id in a source view and stores it in the activity's package-level
 * fields. It also hooks debounced click listeners on sync_button and dev_name, both forwarding to
 * target.onClick. unbind reverses all of this and may be called only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;

public class ZnsbActivity_ViewBinding implements Unbinder {
  private ZnsbActivity target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View syncButtonView;
  private View devNameView;

  @UiThread
  public ZnsbActivity_ViewBinding(ZnsbActivity target) {
    // Uses the window's decor view, so it works only after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZnsbActivity_ViewBinding(final ZnsbActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the quoted text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.sync_button, "field 'mConnectBtn' and method 'onClick'");
    target.mConnectBtn = view;
    syncButtonView = view;
    // Debounced so a quick repeat tap is dropped rather than starting a second sync.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dev_name, "field 'mDevName' and method 'onClick'");
    // castView also checks that the view really is a TextView before assigning it.
    target.mDevName = Utils.castView(view, R.id.dev_name, "field 'mDevName'", TextView.class);
    devNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mReadText1 = Utils.findRequiredViewAsType(source, R.id.read_text1, "field 'mReadText1'", TextView.class);
    target.mReadText2 = Utils.findRequiredViewAsType(source, R.id.read_text2, "field 'mReadText2'", TextView.class);
    target.mReadText3 = Utils.findRequiredViewAsType(source, R.id.read_text3, "field 'mReadText3'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZnsbActivity target = this.target;
    // target is cleared before the field resets, so a second unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectBtn = null;
    target.mIcon = null;
    target.mDevName = null;
    target.mReadText1 = null;
    target.mReadText2 = null;
    target.mReadText3 = null;
    target.content = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    syncButtonView.setOnClickListener(null);
    syncButtonView = null;
    devNameView.setOnClickListener(null);
    devNameView = null;
  }
}
