/*
 * Binds GuideActivity's fields to views under its window and routes taps on five of them to
 * GuideActivity.onClick. It keeps those five views in private fields so unbind can remove their
 * listeners again. Views that need only a field, such as the wave, the two images and the root,
 * are looked up without a listener. unbind first clears the activity fields, then removes the
 * listeners, and throws if it is run a second time.
 */
package com.valbevio.drinkwater.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.AlkWaveLoadingView;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    private View view7f090161;
    private View view7f0900e9;
    private View view7f090304;
    private View view7f0901f7;
    private View view7f090160;

    public GuideActivity_ViewBinding(GuideActivity target) {
        // Looks views up under the decor view, so setContentView has to run before binding.
        this(target, target.getWindow().getDecorView());
    }

    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.wave = Utils.findRequiredViewAsType(source, R.id.waveLoadingView, "field 'wave'", AlkWaveLoadingView.class);
        target.mWaterIco = Utils.findRequiredViewAsType(source, R.id.water_icon, "field 'mWaterIco'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.jump, "field 'mJump' and method 'onClick'");
        // The view is first found as a plain View so the listener can be attached; castView then
        // checks that it is a TextView before assigning the typed field, and a mismatch throws
        // here.
        target.mJump = Utils.castView(view, R.id.jump, "field 'mJump'", TextView.class);
        view7f090161 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.dingzhi, "field 'mDingzhi' and method 'onClick'");
        target.mDingzhi = Utils.castView(view, R.id.dingzhi, "field 'mDingzhi'", TextView.class);
        view7f0900e9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol, "field 'mProtocol' and method 'onClick'");
        target.mProtocol = Utils.castView(view, R.id.user_protocol, "field 'mProtocol'", TextView.class);
        view7f090304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy, "field 'mPrivacy' and method 'onClick'");
        target.mPrivacy = Utils.castView(view, R.id.privacy, "field 'mPrivacy'", TextView.class);
        view7f0901f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.jujue, "field 'mRefuse' and method 'onClick'");
        // This view is kept as a plain View, so no type check is done for it.
        target.mRefuse = view;
        view7f090160 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The root gets no listener here; onCreate only fades it in.
        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        // Throws on a repeat call, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wave = null;
        target.mWaterIco = null;
        target.mJump = null;
        target.mSpace = null;
        target.mDingzhi = null;
        target.mProtocol = null;
        target.mPrivacy = null;
        target.mRefuse = null;
        target.mRoot = null;

        // The listeners are removed through the saved view references, because the activity fields
        // are already null at this point.
        view7f090161.setOnClickListener(null);
        view7f090161 = null;
        view7f0900e9.setOnClickListener(null);
        view7f0900e9 = null;
        view7f090304.setOnClickListener(null);
        view7f090304 = null;
        view7f0901f7.setOnClickListener(null);
        view7f0901f7 = null;
        view7f090160.setOnClickListener(null);
        view7f090160 = null;
    }
}
