/*
 * Connects a RemindFragment to the views of an inflated layout and routes clicks back to it. The
 * constructor finds each view by id, stores it in the fragment's field, and gives the clickable
 * views a listener that calls the fragment's onclick. unbind reverses this: it clears the
 * fragment's fields and removes the listeners. It must be called at most once, after the
 * constructor has run.
 */
package com.valbevio.drinkwater.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;

public class RemindFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null once unbind has run, which is how a second unbind is detected.
   */
  private RemindFragment target;

  /**
   * Clickable views kept here only so unbind can remove their listeners without looking the views
   * up again.
   */
  private View clickItem1View;
  private View clickItem2View;
  private View clickItem3View;
  private View autoGenClickView;
  private View addClockClickView;
  private View goPermissionClickView;
  private View tixingjiangeClickView;

  /**
   * Each required lookup throws if the id is missing from source, so a layout lacking any of these
   * ids fails here rather than on a later null field.
   */
  public RemindFragment_ViewBinding(final RemindFragment target, View source) {
    this.target = target;

    View view;
    target.mWakeUp = Utils.findRequiredViewAsType(source, R.id.wakeup_time, "field 'mWakeUp'", TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.fragment2_root, "field 'mRoot'", ScrollView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSex'", TextView.class);
    target.mWeight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'mWeight'", TextView.class);
    // One lookup serves both the field and the click listener; castView then checks the view is a
    // ViewGroup before it is stored.
    view = Utils.findRequiredView(source, R.id.click_item1, "field 'clickLayout1' and method 'onclick'");
    target.clickLayout1 = Utils.castView(view, R.id.click_item1, "field 'clickLayout1'", ViewGroup.class);
    clickItem1View = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous one
    // has been handled, then hands the view to the shared onclick, which must tell the sources
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.click_item2, "field 'clickLayout2' and method 'onclick'");
    target.clickLayout2 = Utils.castView(view, R.id.click_item2, "field 'clickLayout2'", ViewGroup.class);
    clickItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.click_item3, "field 'clickLayout3' and method 'onclick'");
    target.clickLayout3 = Utils.castView(view, R.id.click_item3, "field 'clickLayout3'", ViewGroup.class);
    clickItem3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.remind_container, "field 'mContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.auto_gen, "field 'autoGen' and method 'onclick'");
    target.autoGen = Utils.castView(view, R.id.auto_gen, "field 'autoGen'", TextView.class);
    autoGenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The field takes the plain View with no cast, so any view type under this id is accepted.
    view = Utils.findRequiredView(source, R.id.addremind, "field 'mAddClock' and method 'onclick'");
    target.mAddClock = view;
    addClockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_permission, "field 'mGoPermission' and method 'onclick'");
    target.mGoPermission = view;
    goPermissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mGoPermissionText = Utils.findRequiredViewAsType(source, R.id.set_permission_text, "field 'mGoPermissionText'", TextView.class);
    target.mGaiLan = Utils.findRequiredViewAsType(source, R.id.gailan, "field 'mGaiLan'", TextView.class);
    target.mGaiLan2 = Utils.findRequiredViewAsType(source, R.id.gailan2, "field 'mGaiLan2'", TextView.class);
    // Bound as a plain View with no listener, unlike the clickable entries.
    target.mTopLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'mTopLayout'");
    target.mPerText = Utils.findRequiredViewAsType(source, R.id.permission_text, "field 'mPerText'", TextView.class);
    target.mRemindSeek = Utils.findRequiredViewAsType(source, R.id.remind_seek, "field 'mRemindSeek'", SeekBar.class);
    // Last clickable view; the text view bound after it has no listener.
    view = Utils.findRequiredView(source, R.id.tixingjiange, "field 'mTixingjiange' and method 'onclick'");
    target.mTixingjiange = view;
    tixingjiangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mTixingjiangeText = Utils.findRequiredViewAsType(source, R.id.tixingjiange_text, "field 'mTixingjiangeText'", TextView.class);
  }

  @Override
  public void unbind() {
    RemindFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so even if a later step throws, the binding already
    // counts as released.
    this.target = null;

    target.mWakeUp = null;
    target.mRoot = null;
    target.mSex = null;
    target.mWeight = null;
    target.clickLayout1 = null;
    target.clickLayout2 = null;
    target.clickLayout3 = null;
    target.mContainer = null;
    target.autoGen = null;
    target.mAddClock = null;
    target.mGoPermission = null;
    target.mGoPermissionText = null;
    target.mGaiLan = null;
    target.mGaiLan2 = null;
    target.mTopLayout = null;
    target.mPerText = null;
    target.mRemindSeek = null;
    target.mTixingjiange = null;
    target.mTixingjiangeText = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which keep a
    // reference to the fragment.
    clickItem1View.setOnClickListener(null);
    clickItem1View = null;
    clickItem2View.setOnClickListener(null);
    clickItem2View = null;
    clickItem3View.setOnClickListener(null);
    clickItem3View = null;
    autoGenClickView.setOnClickListener(null);
    autoGenClickView = null;
    addClockClickView.setOnClickListener(null);
    addClockClickView = null;
    goPermissionClickView.setOnClickListener(null);
    goPermissionClickView = null;
    tixingjiangeClickView.setOnClickListener(null);
    tixingjiangeClickView = null;
  }
}
