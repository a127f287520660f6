/*
 * Binds a view to its skinnable attributes and re-reads each one from the active skin in
 * SkinManager whenever apply is called.
 */
package com.valbevio.drinkwater.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SkinItem {
    public View view;
    /**
     * Filled by SkinInflaterFactory and must be non-null before apply, which loops over it.
     */
    List<SkinAttr> attrs;
    public SkinApplyListener skinApplyListener;


    public void apply() {
        SkinManager mSkinManager = SkinManager.getInstance();
        for (SkinAttr mSkinAttr : attrs) {
            // Each attribute is tried on its own, so a resource the skin lacks makes the lookup
            // throw and skips only that attribute.
            try {
                if (mSkinAttr.attrName.equalsIgnoreCase("textColor")) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(mSkinManager.getColor(mSkinAttr.entryName));
                    }
                } else if (mSkinAttr.attrName.equalsIgnoreCase("background")) {
                    // A color resource becomes a ColorDrawable; a background of any other type
                    // than color or drawable is left as it is.
                    if (mSkinAttr.typeName.equalsIgnoreCase("color")) {
                        int color = mSkinManager.getColor(mSkinAttr.entryName);
                        ColorDrawable colorDrawable = new ColorDrawable(color);
                        view.setBackground(colorDrawable);
                    } else if (mSkinAttr.typeName.equalsIgnoreCase("drawable")) {
                        Drawable drawable = mSkinManager.getDrawable(mSkinAttr.entryName);
                        view.setBackground(drawable);
                    }
                } else {
                    if (mSkinAttr.attrName.equalsIgnoreCase("src") && view instanceof ImageView
                            && mSkinAttr.typeName.equalsIgnoreCase("drawable")) {
                        ((ImageView) view).setImageDrawable(mSkinManager.getDrawable(mSkinAttr.entryName));
                    }
                    // Reached for every attribute other than textColor and background, including
                    // src and the "custom" ones from dynamic registration, so the listener sees
                    // each of their entry names.
                    if (skinApplyListener != null) {
                        skinApplyListener.apply(mSkinAttr.entryName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
