/*
 * Receives the entry name of each attribute that SkinItem hands to code instead of applying
 * itself.
 */
package com.valbevio.drinkwater.skin;

public interface SkinApplyListener {
    void apply(String entryName);
}
