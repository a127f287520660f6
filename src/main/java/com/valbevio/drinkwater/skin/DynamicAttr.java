/*
 * Carries one resource id for a view that is registered for skinning in code.
 */
package com.valbevio.drinkwater.skin;

public class DynamicAttr {
    public int resId;

    @Override
    public String toString() {
        return "DynamicAttr{" +
                ", resId=" + resId +
                '}';
    }
}
