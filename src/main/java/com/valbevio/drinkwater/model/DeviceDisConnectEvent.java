package com.valbevio.drinkwater.model;

/**
 * EventBus event: a watch has disconnected.
 */
public class DeviceDisConnectEvent {

    public String name;

    public DeviceDisConnectEvent(String name) {
        this.name = name;
    }
}
