/*
 * Mutable holder for one contact; every field is null until its setter runs.
 */
package com.ixdelix.hud.entries;

import java.util.List;

/**
 * 联系人: 名字, 号码, 拼音
 */
public class ContactsInfo {
    private String contactsName;
    /**
     * A contact can have several numbers, hence a list; it is null until setContactsPhone is
     * called.
     */
    private List<String> contactsPhone;
    private String pinyin;

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public List<String> getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(List<String> contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
