/*
 * Callback that SkinManager runs on each attached observer after a skin change.
 */
package com.valbevio.drinkwater.skin;

public interface ISkinUpdate {
    void onThemeUpdate();
}
