/*
 * ButterKnife binding for MyPageActivity: the constructor fills each @BindView field by looking up
 * its id under the source view, the window's decor view when none is given. unbind() clears the
 * same fields. The required lookups throw when a view is missing, and the typed ones also throw
 * when it has the wrong class.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.NetRoundImageView;
import com.valbevio.drinkwater.view.PullToRefreshLayout;

public class MyPageActivity_ViewBinding implements Unbinder {
  private MyPageActivity target;

  public MyPageActivity_ViewBinding(MyPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyPageActivity_ViewBinding(MyPageActivity target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'",
        CommonTitleView.class);
    target.mRecyleView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mRecyleView'",
        RecyclerView.class);
    target.mNoContentLayout = Utils.findRequiredViewAsType(source, R.id.no_content,
        "field 'mNoContentLayout'", LinearLayout.class);
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'mHeadImg'",
        NetRoundImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNickName'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'",
        PullToRefreshLayout.class);
    // mVipLogo is declared as a plain View, so the untyped lookup needs no cast.
    target.mVipLogo = Utils.findRequiredView(source, R.id.vip_logo, "field 'mVipLogo'");
  }

  @Override
  public void unbind() {
    MyPageActivity target = this.target;
    // A second unbind() is rejected because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above trips on any later call.
    this.target = null;

    target.mTitleView = null;
    target.mRecyleView = null;
    target.mNoContentLayout = null;
    target.mHeadImg = null;
    target.mNickName = null;
    target.mTips = null;
    target.mPullLayout = null;
    target.mVipLogo = null;
  }
}
