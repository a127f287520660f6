/*
 * Holds one available skin: its display name, the package its resources are looked up under, and
 * the Resources to read them from.
 */
package com.valbevio.drinkwater.skin;

import android.content.res.Resources;

public class Skin {

    public String name;
    public String packageName;

    public Resources resources;

    @Override
    public String toString() {
        return "Skin{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", resources=" + resources +
                '}';
    }
}
