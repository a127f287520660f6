package com.valbevio.drinkwater.model;

/**
 * EventBus message: a text and an attached object.
 */
public class MessageEvent {

    private String message;
    private Object object;

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
