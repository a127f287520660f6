/*
 * Connects DrinkSettingActivity's annotated fields to views in its layout, forwards taps on six of
 * them to its onClick method, and undoes all of this in unbind. The constructor looks up each view
 * by id and assigns it to the activity field. For clickable views it also keeps its own reference,
 * so the listener can still be removed after the activity field is nulled. Taps go through
 * DebouncingOnClickListener into doClick and then to target.onClick. unbind clears target, so a
 * second call throws.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class DrinkSettingActivity_ViewBinding implements Unbinder {
    private DrinkSettingActivity target;

    private View view7f09033b;
    private View view7f090344;
    private View view7f090115;
    private View view7f090131;
    private View view7f090205;
    private View view7f090127;

    public DrinkSettingActivity_ViewBinding(DrinkSettingActivity target) {
        // Uses the window's decor view as the root for every lookup, so the layout must already be
        // set with setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    public DrinkSettingActivity_ViewBinding(final DrinkSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // CommonTitleView, so a layout change fails at bind time rather than later.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
        view = Utils.findRequiredView(source, R.id.xieyi, "field 'mXieyi' and method 'onClick'");
        target.mXieyi = view;
        view7f09033b = view;
        // Each clickable view gets its own listener, which passes the tapped view to onClick;
        // there it is compared against the fields assigned here.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yinsi, "field 'mYinsi' and method 'onClick'");
        target.mYinsi = view;
        view7f090344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mVersionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'mVersionText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fenxiang, "field 'mShare' and method 'onClick'");
        target.mShare = view;
        view7f090115 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.guanzhuwomen, "field 'mGuanzhu' and method 'onClick'");
        target.mGuanzhu = view;
        view7f090131 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.quit_layout, "field 'mQuitLayout' and method 'onClick'");
        target.mQuitLayout = view;
        view7f090205 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views get fields only, with no listener; the two list rows get theirs in the
        // activity's onCreate.
        target.mQuitSper = Utils.findRequiredView(source, R.id.quit_sper, "field 'mQuitSper'");
        target.mListShare = Utils.findRequiredView(source, R.id.list_share, "field 'mListShare'");
        target.mListCollect = Utils.findRequiredView(source, R.id.list_collect, "field 'mListCollect'");
        view = Utils.findRequiredView(source, R.id.geiwopingjia, "field 'mGeiwopingjia' and method 'onClick'");
        target.mGeiwopingjia = view;
        view7f090127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DrinkSettingActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mXieyi = null;
        target.mYinsi = null;
        target.mVersionText = null;
        target.mShare = null;
        target.mGuanzhu = null;
        target.mQuitLayout = null;
        target.mQuitSper = null;
        target.mListShare = null;
        target.mListCollect = null;
        target.mGeiwopingjia = null;

        // The listeners are removed through the saved view references, because the activity fields
        // were just set to null.
        view7f09033b.setOnClickListener(null);
        view7f09033b = null;
        view7f090344.setOnClickListener(null);
        view7f090344 = null;
        view7f090115.setOnClickListener(null);
        view7f090115 = null;
        view7f090131.setOnClickListener(null);
        view7f090131 = null;
        view7f090205.setOnClickListener(null);
        view7f090205 = null;
        view7f090127.setOnClickListener(null);
        view7f090127 = null;
    }
}
