/*
 * Fills VipActivity's ten view fields by id from a root view and sends clicks on the buy button,
 * login layout and restore link to VipActivity.onClick. Unbind nulls the fields, detaches those
 * three listeners and may run only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.NetRoundImageView;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * The three clickable views are kept here as well as in the target's fields so unbind can still
   * reach them after those fields are nulled.
   */
  private View vipButtonView;

  private View loginLayoutView;

  private View restoreVipView;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
    View view;
    // findRequiredView throws with the quoted description when the id is missing, so every listed
    // view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.vip_button, "field 'vipButton' and method 'onClick'");
    target.vipButton = view;
    vipButtonView = view;
    // DebouncingOnClickListener drops a click that comes right after one it has just handled, so a
    // double tap does not open LoginActivity or the pay dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'mHeadImg'", NetRoundImageView.class);
    view = Utils.findRequiredView(source, R.id.loginLayout, "field 'loginLayout' and method 'onClick'");
    target.loginLayout = view;
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mVipLogo = Utils.findRequiredViewAsType(source, R.id.vip_logo, "field 'mVipLogo'", TextView.class);
    target.mTopBg = Utils.findRequiredView(source, R.id.top_bg, "field 'mTopBg'");
    view = Utils.findRequiredView(source, R.id.restore_vip, "field 'mRestoreVip' and method 'onClick'");
    // restore_vip is fetched as a plain View and then cast, so a wrong view type fails with a
    // message naming mRestoreVip.
    target.mRestoreVip = Utils.castView(view, R.id.restore_vip, "field 'mRestoreVip'", TextView.class);
    restoreVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mVipTips = Utils.findRequiredView(source, R.id.vip_tips, "field 'mVipTips'");
    target.mVipPrivacy = Utils.findRequiredView(source, R.id.vip_privacy, "field 'mVipPrivacy'");
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.vipButton = null;
    target.mNickname = null;
    target.mHeadImg = null;
    target.loginLayout = null;
    target.mVipLogo = null;
    target.mTopBg = null;
    target.mRestoreVip = null;
    target.mVipTips = null;
    target.mVipPrivacy = null;

    // The stored references are used because the target fields were nulled just above.
    vipButtonView.setOnClickListener(null);
    vipButtonView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    restoreVipView.setOnClickListener(null);
    restoreVipView = null;
  }
}
