/*
 * Describes one message with a version byte, a type byte, a text code and a text body, plus an
 * optional raw byte payload with a separately stored size. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.ixdelix.hud.entries;

import com.ixdelix.hud.enums.HUDMsgCodes;

import java.io.Serializable;

public class HUDMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private byte msgVersion;
    private byte msgType;
    private String msgCode;
    private String msgBody;
    public byte getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(byte msgVersion) {
        this.msgVersion = msgVersion;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgBody() {
        return msgBody;
    }

    /**
     * Appends CR LF, so getMsgBody returns hi followed by CR LF after setMsgBody("hi"). Copying a
     * body through get and then set adds a second pair.
     */
    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody+"\r\n";
    }
    private byte[] filebody;
    private int size;
    public void setFilebody(byte[] filebody) {
        this.filebody = filebody;
    }
    public byte[] getFilebody() {
        return filebody;
    }
    /**
     * The size is kept apart from filebody and is not taken from the array length.
     */
    public void setFilebodySize(int size) {
        this.size=size;
    }
    public int getFilebodySize() {
        return size;
    }
    @Override
    public String toString() {
        return "Message:"+msgVersion+","+msgType+","+ HUDMsgCodes.codeToName(msgCode)+":"+msgBody;
    }
}
