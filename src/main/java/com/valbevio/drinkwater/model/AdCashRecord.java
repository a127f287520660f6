package com.valbevio.drinkwater.model;

/**
 * One daily reward record of the user: time is "MM-dd", text the amount.
 */
public class AdCashRecord {

    public String time;
    public String text;

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
