package com.valbevio.drinkwater.model;

/**
 * Click on an adapter item at a position.
 */
public interface AdapterClickInterface {
    void onClick(int position);
}
