/*
 * Decides which layout attributes take part in skinning and packs a resource reference into a
 * SkinAttr for the inflater factory.
 */
package com.valbevio.drinkwater.skin;

public class AttrFactory {

    public static boolean isSupportedAttr(String attrName) {
        // Matching ignores case, so "TEXTCOLOR" also counts; every other attribute is left
        // unskinned.
        if (attrName.equalsIgnoreCase("textColor")
                || attrName.equalsIgnoreCase("background")
                || attrName.equalsIgnoreCase("src")) {
            return true;
        }
        return false;
    }

    public static SkinAttr get(String attrName, int resId, String entryName, String typeName) {
        SkinAttr mSkinAttr = new SkinAttr();
        mSkinAttr.entryName = entryName;
        mSkinAttr.attrName = attrName;
        mSkinAttr.typeName = typeName;
        mSkinAttr.resId = resId;
        return mSkinAttr;
    }
}
