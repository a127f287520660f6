/*
 * Declares a class whose one method returns at once and does nothing.
 */
package com.valbevio.drinkwater.utils;

public class EncryptUtils {

    public void aa(){
        return;
    }
}
