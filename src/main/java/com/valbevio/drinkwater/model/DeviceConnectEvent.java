package com.valbevio.drinkwater.model;

/**
 * EventBus event: a watch has connected.
 */
public class DeviceConnectEvent {

    public String name;

    public DeviceConnectEvent(String name) {
        this.name = name;
    }
}
