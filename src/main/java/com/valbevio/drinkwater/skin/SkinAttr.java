/*
 * One skinnable attribute: its resource id, plus the entry and type names used to find the same
 * resource by name in the active skin.
 */
package com.valbevio.drinkwater.skin;

public class SkinAttr {
    public int resId;
    public String attrName;
    public String typeName;
    public String entryName;

    @Override
    public String toString() {
        return "SkinAttr{" +
                "resId=" + resId +
                ", attrName='" + attrName + '\'' +
                ", typeName='" + typeName + '\'' +
                ", entryName='" + entryName + '\'' +
                '}';
    }
}
