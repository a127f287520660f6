/*
 * Builds views during layout inflation and remembers which of them use skinnable attributes, so
 * their colors and drawables can be re-read after a skin change. Both onCreateView entry points
 * create the view by reflection, then parseSkinAttr collects its resource references into a
 * SkinItem, stores it and applies the current skin at once. applySkin replays every stored item,
 * and dynamicAddSkinEnableView adds views built in code to the same list.
 */
package com.valbevio.drinkwater.skin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valbevio.drinkwater.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * Items are only ever added, so every skinned view created through this factory stays
     * referenced for the factory's lifetime.
     */
    private List<SkinItem> mSkinItems = new ArrayList<>();

    /**
     * Returning null hands creation back to LayoutInflater, and a view built that way is not
     * tracked for skinning.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        parseSkinAttr(context, attrs, view);
        return view;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        parseSkinAttr(context, attrs, view);
        return view;
    }


    /**
     * A bare tag such as TextView is tried as android.view.TextView, then android.widget.TextView,
     * then android.webkit.TextView, and the first class that loads wins; a tag containing a dot is
     * loaded as written.
     */
    private View createView(Context context, String name, AttributeSet attrs) {
        LogUtils.d("SkinInflaterFactory createView = " + name);
        View view = null;
        try {
            if (-1 == name.indexOf('.')) {
                view = createViewFromPrefix(context, name, "android.view.", attrs);
                if (view == null) {
                    view = createViewFromPrefix(context, name, "android.widget.", attrs);
                    if (view == null) {
                        view = createViewFromPrefix(context, name, "android.webkit.", attrs);
                    }
                }
            } else {
                view = createViewFromPrefix(context, name, null, attrs);
            }
        } catch (Exception e) {
            return null;
        }
        return view;
    }

    /**
     * With a prefix it calls back into createView with the full name, which now contains a dot and
     * so reaches the reflective branch; the class needs a public (Context, AttributeSet)
     * constructor.
     */
    private View createViewFromPrefix(Context context, String name, String prefix, AttributeSet attrs) {
        View view = null;
        try {
            if (TextUtils.isEmpty(prefix)) {
                view = (View) context.getClassLoader().loadClass(name).getConstructor(Context.class,
                        AttributeSet.class).newInstance(context, attrs);
            } else {
                view = createView(context, prefix + name, attrs);
            }

        } catch (Exception e) {
            // A class missing under one prefix is expected; returning null lets the caller try the
            // next prefix.
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Re-applies stored items in the order they were added, skipping any whose view field is null.
     */
    public void applySkin() {
        LogUtils.d("apply === applySkin : " + mSkinItems.size());
        if (mSkinItems.isEmpty()) {
            return;
        }
        for (SkinItem element : mSkinItems) {
            if (element.view == null) {
                continue;
            }
            element.apply();
        }
    }

    public void addSkinView(SkinItem item) {
        mSkinItems.add(item);
    }


    /**
     * Only supported attributes whose value is a resource reference are kept; literal values such
     * as "#ff0000" do not start with "@" and are ignored.
     */
    private void parseSkinAttr(Context context, AttributeSet attrs, View view) {
        List<SkinAttr> mSkinAttrs = new ArrayList<>();

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (!AttrFactory.isSupportedAttr(attrName)) continue;
            LogUtils.d("parseSkinAttr " + attrName + " = " + attrValue);
            if (attrValue.startsWith("@")) {
                try {
                    // The text after "@" is read as a decimal resource id, so "@123" gives 123; a
                    // non-numeric value or an id the app's resources don't know is logged and
                    // skipped.
                    int id = Integer.parseInt(attrValue.substring(1));
                    String entryName = context.getResources().getResourceEntryName(id);
                    String typeName = context.getResources().getResourceTypeName(id);
                    SkinAttr mSkinAttr = AttrFactory.get(
                            attrName, id, entryName, typeName);
                    if (mSkinAttr != null) {
                        mSkinAttrs.add(mSkinAttr);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Applying right after inflation makes a new view show the active skin instead of the
        // app's defaults.
        if (!mSkinAttrs.isEmpty()) {
            SkinItem mSkinItem = new SkinItem();
            mSkinItem.view = view;
            mSkinItem.attrs = mSkinAttrs;
            mSkinItems.add(mSkinItem);
            mSkinItem.apply();
        }
    }

    /**
     * Every attribute is named "custom", so SkinItem.apply passes it to the listener instead of
     * changing the view; an id the app's resources don't know throws here before anything is
     * registered.
     */
    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> attrList, SkinApplyListener skinApplyListener) {
        List<SkinAttr> mSkinAttrs = new ArrayList<>();
        SkinItem mSkinItem = new SkinItem();
        mSkinItem.view = view;
        for (DynamicAttr item : attrList) {
            String attrName = "custom";
            int id = item.resId;
            String entryName = context.getResources().getResourceEntryName(id);
            String typeName = context.getResources().getResourceTypeName(id);
            SkinAttr mSkinAttr = AttrFactory.get(
                    attrName, id, entryName, typeName);
            mSkinAttrs.add(mSkinAttr);
        }
        mSkinItem.skinApplyListener = skinApplyListener;
        mSkinItem.attrs = mSkinAttrs;
        mSkinItem.apply();
        // Added after the first apply so that later applySkin calls repeat it.
        addSkinView(mSkinItem);
    }
}
