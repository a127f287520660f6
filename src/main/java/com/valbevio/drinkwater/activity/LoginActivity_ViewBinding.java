/*
 * Binder that fills LoginActivity's @BindView fields from a view tree and clears them again. The
 * one-argument constructor uses the window's decor view as the root. Every lookup is required, so
 * a missing id or wrong view type fails at bind time, with the quoted field name in the error.
 * unbind may run only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.MoveableBgView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the whole window as the search root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The AsType variant also casts the view to the declared class, failing if the layout's view
    // is of another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
    target.mQQLogin = Utils.findRequiredView(source, R.id.qq_layout, "field 'mQQLogin'");
    target.mWechatLogin = Utils.findRequiredView(source, R.id.wechat_layout, "field 'mWechatLogin'");
    target.mUserProtocol = Utils.findRequiredView(source, R.id.user_protocol, "field 'mUserProtocol'");
    target.mPrivacyBtn = Utils.findRequiredView(source, R.id.privacy_btn, "field 'mPrivacyBtn'");
    target.mTips1 = Utils.findRequiredView(source, R.id.tips1, "field 'mTips1'");
    target.mTips2 = Utils.findRequiredView(source, R.id.tips2, "field 'mTips2'");
    target.agreeCheck = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agreeCheck'", SmoothCheckBox.class);
    target.agreeLayout = Utils.findRequiredView(source, R.id.agree_layout, "field 'agreeLayout'");
    target.moveableBgView = Utils.findRequiredViewAsType(source, R.id.bgView, "field 'moveableBgView'", MoveableBgView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is nulled before the fields, so a second unbind throws here instead of touching a
    // cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mQQLogin = null;
    target.mWechatLogin = null;
    target.mUserProtocol = null;
    target.mPrivacyBtn = null;
    target.mTips1 = null;
    target.mTips2 = null;
    target.agreeCheck = null;
    target.agreeLayout = null;
    target.moveableBgView = null;
  }
}
