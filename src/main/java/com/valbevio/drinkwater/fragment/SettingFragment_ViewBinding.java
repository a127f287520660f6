/*
 * Binds the views of a settings layout to fields of a SettingFragment and sends their clicks to
 * that fragment. The constructor finds each view by id and casts it to its field's type. For 23 of
 * the views it also installs a debouncing listener that forwards the click to target.onCLick, and
 * it keeps each of those views in a private field. unbind then nulls every bound field on the
 * fragment and detaches each stored listener. It must follow exactly one successful construction,
 * because a second call throws.
 */
package com.valbevio.drinkwater.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.valbevio.drinkwater.R;
import com.valbevio.recommend.RecommendView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value means the bindings were
   * already released.
   */
  private SettingFragment target;

  /**
   * Each of these fields keeps a clickable view so that unbind can remove its listener after the
   * fragment's own field has been nulled; none of them is read anywhere else.
   */
  private View loginLayoutClick;
  private View logoutClick;
  private View settingIconClick;
  private View headImgClickClick;
  private View changeSkinClick;
  private View lingshengChooseClick;
  private View tixingfangshiClick;
  private View geiwopingjiaClick;
  private View permissionSettingClick;
  private View shareClick;
  private View changjianwentiClick;
  private View vipLayoutClick;
  private View guanzhuClick;
  private View xieyiClick;
  private View yinsiClick;
  private View tongbuLayoutClick;
  private View chooseClick;
  private View zhuanqianClick;
  private View myPageClick;
  private View remindChooseClick;
  private View znsbLayoutClick;
  private View tixingmoshiClick;
  private View zhuomianzujianClick;

  /**
   * target is final because every anonymous listener below captures it. The listeners keep calling
   * this same fragment until unbind detaches them.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'mHeadImg'", ImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNickName'", TextView.class);
    // One local is reused for each clickable view; its value is copied into the matching Click
    // field before it is overwritten.
    View view;
    // Lookup and cast are split here because the uncast View is also needed for the listener and
    // for unbind. A missing id throws IllegalStateException, and the message names both the field
    // and onCLick.
    view = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout' and method 'onCLick'");
    target.mLoginLayout = Utils.castView(view, R.id.login_layout, "field 'mLoginLayout'", LinearLayout.class);
    // Keep the same view that receives the listener, so unbind detaches exactly this one.
    loginLayoutClick = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so onCLick runs once for a quick
    // double tap instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view routes to the single onCLick with the clicked view as its argument.
        // For example, a tap on R.id.logout arrives as v with v.getId() == R.id.logout, so onCLick
        // must branch on the id.
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'onCLick'");
    target.mLogout = Utils.castView(view, R.id.logout, "field 'mLogout'", TextView.class);
    logoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_icon, "field 'mSettingView' and method 'onCLick'");
    // The field is a plain View, so no cast is needed and the found view is stored as is.
    target.mSettingView = view;
    settingIconClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    // This view has a field but no click handler, so it is bound without a listener and unbind
    // only nulls it.
    target.mLoginText = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLoginText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.headImgClick, "field 'mHeadImgClick' and method 'onCLick'");
    target.mHeadImgClick = Utils.castView(view, R.id.headImgClick, "field 'mHeadImgClick'", FrameLayout.class);
    headImgClickClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_skin, "field 'mChangeSkin' and method 'onCLick'");
    target.mChangeSkin = view;
    changeSkinClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    // The text view and its clickable row use different ids; only the row at tixinglingsheng
    // receives clicks.
    target.mLingshengText = Utils.findRequiredViewAsType(source, R.id.tixinglingsheng_text, "field 'mLingshengText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tixinglingsheng, "field 'mLingshengxuanze' and method 'onCLick'");
    target.mLingshengxuanze = view;
    lingshengChooseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tixingfangshi, "field 'mTixingfangshi' and method 'onCLick'");
    target.mTixingfangshi = view;
    tixingfangshiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    target.mTixingText = Utils.findRequiredViewAsType(source, R.id.tixingfangshi_txt, "field 'mTixingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.geiwopingjia, "field 'mGeiwopingjia' and method 'onCLick'");
    target.mGeiwopingjia = view;
    geiwopingjiaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quanxianshezhi, "field 'mPermissonSetting' and method 'onCLick'");
    target.mPermissonSetting = view;
    permissionSettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fenxiang, "field 'mShare' and method 'onCLick'");
    target.mShare = view;
    shareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.changjianwenti, "field 'mChangjianwenti' and method 'onCLick'");
    target.mChangjianwenti = view;
    changjianwentiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_layout, "field 'mVipLayout' and method 'onCLick'");
    target.mVipLayout = view;
    vipLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    // These four text views have no listeners, but each is still required; leaving any of them out
    // of the layout throws during construction.
    target.mVipText = Utils.findRequiredViewAsType(source, R.id.vip_text, "field 'mVipText'", TextView.class);
    target.mVipText2 = Utils.findRequiredViewAsType(source, R.id.vip_text2, "field 'mVipText2'", TextView.class);
    target.mKaiTong = Utils.findRequiredViewAsType(source, R.id.kaitonghuiyuan, "field 'mKaiTong'", TextView.class);
    target.mVersionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'mVersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guanzhuwomen, "field 'mGuanzhu' and method 'onCLick'");
    target.mGuanzhu = view;
    guanzhuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "field 'mXieyi' and method 'onCLick'");
    target.mXieyi = view;
    xieyiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi, "field 'mYinsi' and method 'onCLick'");
    target.mYinsi = view;
    yinsiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    // Cast to EditText, so the layout must declare an EditText (or a subclass) for this id, or
    // binding throws.
    target.mTixingContent = Utils.findRequiredViewAsType(source, R.id.tixing_text, "field 'mTixingContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tongbu_layout, "field 'mTongbuLayout' and method 'onCLick'");
    // This view is cast to LinearLayout for the field, yet the uncast reference is what gets the
    // listener and is stored for unbind.
    target.mTongbuLayout = Utils.castView(view, R.id.tongbu_layout, "field 'mTongbuLayout'", LinearLayout.class);
    tongbuLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose, "field 'mChoose' and method 'onCLick'");
    target.mChoose = view;
    chooseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    // The RecommendView comes from com.valbevio.recommend but is required like every other view.
    // Removing it from the layout breaks binding.
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommend'", RecommendView.class);
    view = Utils.findRequiredView(source, R.id.zhuanqian, "field 'mZhuanqian' and method 'onCLick'");
    target.mZhuanqian = view;
    zhuanqianClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    // Both switches must be SwitchButton instances in the layout; the cast fails for a plain
    // Android Switch.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.yinxiao_btn, "field 'mSwitch'", SwitchButton.class);
    target.mContinueRemindSwitch = Utils.findRequiredViewAsType(source, R.id.continue_btn, "field 'mContinueRemindSwitch'", SwitchButton.class);
    // findRequiredView does no cast here, so any view type satisfies these two fields.
    target.mTuijianLayout = Utils.findRequiredView(source, R.id.yingyongtuijian, "field 'mTuijianLayout'");
    target.mTuijianSper = Utils.findRequiredView(source, R.id.tuijian_sper, "field 'mTuijianSper'");
    view = Utils.findRequiredView(source, R.id.my_page, "field 'mMyPage' and method 'onCLick'");
    target.mMyPage = view;
    myPageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    target.mVipLogo = Utils.findRequiredViewAsType(source, R.id.vip_logo, "field 'mVipLogo'", ImageView.class);
    // This EditText is bound without a listener; its clickable partner is the separate tips_choose
    // view below.
    target.mRemindText = Utils.findRequiredViewAsType(source, R.id.tips_edit, "field 'mRemindText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tips_choose, "field 'mRemindChoose' and method 'onCLick'");
    target.mRemindChoose = view;
    remindChooseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.znsb_layout, "field 'mZnsbLayout' and method 'onCLick'");
    target.mZnsbLayout = view;
    znsbLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tixingmoshi, "field 'mTixingmoshi' and method 'onCLick'");
    target.mTixingmoshi = view;
    tixingmoshiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
    target.mTixingmoshiText = Utils.findRequiredViewAsType(source, R.id.tixingmoshi_txt, "field 'mTixingmoshiText'", TextView.class);
    target.tixinglingsheng_title = Utils.findRequiredViewAsType(source, R.id.tixinglingsheng_title, "field 'tixinglingsheng_title'", TextView.class);
    target.tixingfangshi_title = Utils.findRequiredViewAsType(source, R.id.tixingfangshi_title, "field 'tixingfangshi_title'", TextView.class);
    // The id and field name differ here. The error message names the field, so a missing
    // widget_layout is reported as 'zhuomianzujian'.
    view = Utils.findRequiredView(source, R.id.widget_layout, "field 'zhuomianzujian' and method 'onCLick'");
    target.zhuomianzujian = view;
    zhuomianzujianClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The guard runs before anything is cleared, so a repeated unbind throws without touching the
    // already nulled Click fields.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be collected while the fragment itself may live
    // on; code in the fragment that reads these after unbind sees null.
    target.mHeadImg = null;
    target.mNickName = null;
    target.mLoginLayout = null;
    target.mLogout = null;
    target.mSettingView = null;
    target.mLoginText = null;
    target.mHeadImgClick = null;
    target.mChangeSkin = null;
    target.mLingshengText = null;
    target.mLingshengxuanze = null;
    target.mTixingfangshi = null;
    target.mTixingText = null;
    target.mGeiwopingjia = null;
    target.mPermissonSetting = null;
    target.mShare = null;
    target.mChangjianwenti = null;
    target.mVipLayout = null;
    target.mVipText = null;
    target.mVipText2 = null;
    target.mKaiTong = null;
    target.mVersionText = null;
    target.mGuanzhu = null;
    target.mXieyi = null;
    target.mYinsi = null;
    target.mTixingContent = null;
    target.mTongbuLayout = null;
    target.mChoose = null;
    target.mRecommend = null;
    target.mZhuanqian = null;
    target.mSwitch = null;
    target.mContinueRemindSwitch = null;
    target.mTuijianLayout = null;
    target.mTuijianSper = null;
    target.mMyPage = null;
    target.mVipLogo = null;
    target.mRemindText = null;
    target.mRemindChoose = null;
    target.mZnsbLayout = null;
    target.mTixingmoshi = null;
    target.mTixingmoshiText = null;
    target.tixinglingsheng_title = null;
    target.tixingfangshi_title = null;
    target.zhuomianzujian = null;

    // Each listener's anonymous class holds the fragment; detaching it stops a view that outlives
    // this binding from calling onCLick on an unbound fragment.
    loginLayoutClick.setOnClickListener(null);
    loginLayoutClick = null;
    logoutClick.setOnClickListener(null);
    logoutClick = null;
    settingIconClick.setOnClickListener(null);
    settingIconClick = null;
    headImgClickClick.setOnClickListener(null);
    headImgClickClick = null;
    changeSkinClick.setOnClickListener(null);
    changeSkinClick = null;
    lingshengChooseClick.setOnClickListener(null);
    lingshengChooseClick = null;
    tixingfangshiClick.setOnClickListener(null);
    tixingfangshiClick = null;
    geiwopingjiaClick.setOnClickListener(null);
    geiwopingjiaClick = null;
    permissionSettingClick.setOnClickListener(null);
    permissionSettingClick = null;
    shareClick.setOnClickListener(null);
    shareClick = null;
    changjianwentiClick.setOnClickListener(null);
    changjianwentiClick = null;
    vipLayoutClick.setOnClickListener(null);
    vipLayoutClick = null;
    guanzhuClick.setOnClickListener(null);
    guanzhuClick = null;
    xieyiClick.setOnClickListener(null);
    xieyiClick = null;
    yinsiClick.setOnClickListener(null);
    yinsiClick = null;
    tongbuLayoutClick.setOnClickListener(null);
    tongbuLayoutClick = null;
    chooseClick.setOnClickListener(null);
    chooseClick = null;
    zhuanqianClick.setOnClickListener(null);
    zhuanqianClick = null;
    myPageClick.setOnClickListener(null);
    myPageClick = null;
    remindChooseClick.setOnClickListener(null);
    remindChooseClick = null;
    znsbLayoutClick.setOnClickListener(null);
    znsbLayoutClick = null;
    tixingmoshiClick.setOnClickListener(null);
    tixingmoshiClick = null;
    // Every view given a listener in the constructor is detached here. A clickable view added
    // there needs a matching pair of lines in this block.
    zhuomianzujianClick.setOnClickListener(null);
    zhuomianzujianClick = null;
  }
}
