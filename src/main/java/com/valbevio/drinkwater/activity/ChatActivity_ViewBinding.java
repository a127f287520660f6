/*
 * Binds ChatActivity's nine view fields from a source view, the decor view by default, and hooks
 * the back, send and manager views to the activity's onClick. Clicks pass through
 * DebouncingOnClickListener, which drops a second click that arrives in quick succession. The
 * three clickable views are kept in their own fields so that unbind() can detach their listeners
 * after nulling the activity's fields; a second unbind() throws.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.CheckSoftInputLayout;
import com.valbevio.drinkwater.view.PullToRefreshLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View backBtnView;

  private View sendMsgView;

  private View managerView;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are first looked up untyped, so the same View can be cast for the field and
    // also kept for its listener. The description string names the field and method in the failure
    // message.
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.leftBtn, "field 'mBackBtn'", ImageView.class);
    backBtnView = view;
    // Each listener forwards the clicked view, which onClick compares with the bound fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefresh'", PullToRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendMsg' and method 'onClick'");
    target.mSendMsg = view;
    sendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mMsgEditText = Utils.findRequiredViewAsType(source, R.id.msgEdit, "field 'mMsgEditText'", EditText.class);
    target.mChatNum = Utils.findRequiredViewAsType(source, R.id.chat_num, "field 'mChatNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manager, "field 'mManager' and method 'onClick'");
    target.mManager = view;
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.chat_root, "field 'mRoot'", CheckSoftInputLayout.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind() hits the exception above.
    this.target = null;

    target.mBackBtn = null;
    target.mNameText = null;
    target.mListView = null;
    target.mRefresh = null;
    target.mSendMsg = null;
    target.mMsgEditText = null;
    target.mChatNum = null;
    target.mManager = null;
    target.mRoot = null;

    // Listeners are removed through the saved views, because the activity's fields are already
    // null.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    managerView.setOnClickListener(null);
    managerView = null;
  }
}
