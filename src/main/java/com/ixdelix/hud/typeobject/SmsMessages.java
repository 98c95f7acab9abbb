/*
 * Mutable holder for one text message; every value, the time included, is kept as a String and is
 * null until its setter runs.
 */
package com.ixdelix.hud.typeobject;

/**
 * 一条短信: 联系人名字, 号码, 内容, 时间 (毫秒)
 */
public class SmsMessages {
    private String name;
    private String phoneNumber;
    private String theme;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * The millisecond time is text, so compare it numerically after parsing; string order differs
     * from numeric order when lengths differ.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
