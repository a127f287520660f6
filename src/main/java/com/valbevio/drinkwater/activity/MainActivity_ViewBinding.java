/*
 * Assigns MainActivity's five bound view fields from views found by id, and sets them back to null
 * on unbind. Each lookup is required, so a missing id or a view of the wrong class fails with an
 * error naming the field.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // Without an explicit view, lookups search the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'mTabLayout'", SmartTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.page, "field 'mViewPager'", NoScrollViewPager.class);
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", CommonTitleView.class);
        target.root = Utils.findRequiredView(source, R.id.main_root, "field 'root'");
        target.mainAdd = Utils.findRequiredView(source, R.id.main_add, "field 'mainAdd'");
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.titlebar = null;
        target.root = null;
        target.mainAdd = null;
    }
}
