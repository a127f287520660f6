/*
 * Connects ChatSettingActivity's fields to views in its layout by id. Only the head and nickname
 * rows get debouncing click listeners that forward to the activity's onClick; the relation row is
 * bound but gets no listener. The two clickable views are kept in fields so that unbind can detach
 * their listeners. unbind may run only once.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.NetImageView;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  private ChatSettingActivity target;

  /**
   * Held only so unbind can remove the click listener from the head row.
   */
  private View view7f090137;

  private View view7f0901ba;

  public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field when the id is absent; the string
    // supplies that description.
    view = Utils.findRequiredView(source, R.id.head_layout, "field 'mHeadLayout' and method 'onClick'");
    target.mHeadLayout = view;
    view7f090137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view must be a NetImageView, or the cast check fails.
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'mHeadImg'", NetImageView.class);
    view = Utils.findRequiredView(source, R.id.nickname_layout, "field 'mNickNameLayout' and method 'onClick'");
    target.mNickNameLayout = view;
    view7f0901ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNickNameEdit = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickNameEdit'", EditText.class);
    // Bound without a listener, so taps on the relation row do not reach onClick.
    target.mRelationLayout = Utils.findRequiredView(source, R.id.relation_layout, "field 'mRelationLayout'");
    target.mRelationText = Utils.findRequiredViewAsType(source, R.id.relation_text, "field 'mRelationText'", EditText.class);
  }

  @Override
  public void unbind() {
    ChatSettingActivity target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadLayout = null;
    target.mHeadImg = null;
    target.mNickNameLayout = null;
    target.mNickNameEdit = null;
    target.mRelationLayout = null;
    target.mRelationText = null;

    // Detaching both listeners stops later clicks from reaching an activity whose fields are now
    // null.
    view7f090137.setOnClickListener(null);
    view7f090137 = null;
    view7f0901ba.setOnClickListener(null);
    view7f0901ba = null;
  }
}
