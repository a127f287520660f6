package com.valbevio.drinkwater.model;

/**
 * One cash-out record of the user: time and amount text.
 */
public class GetCashRecord {

    public String time;
    public String text;

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
