package com.galrenex.leto.game.base.bean;

/** Stand-in for the Leto game SDK's connectivity event: type 1 = the network is back. */
public class NetConnectEvent {
    public int type;

    public NetConnectEvent(int type) {
        this.type = type;
    }
}
