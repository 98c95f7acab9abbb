/*
 * Holds one message string, set once in the constructor and read back through getMsg.
 */
package com.ixdelix.hud.eventbus;

public class GooglesearchEventbus {
    private String msg;
    public GooglesearchEventbus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

}
