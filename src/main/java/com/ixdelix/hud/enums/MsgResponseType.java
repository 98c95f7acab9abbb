/*
 * Integer status codes in which several values repeat: DATA_OK and NOT_READY are both 0, and
 * DATA_ERROR, READY and SEND_FAILED are all 1, so the calling context decides what a value means.
 */
package com.ixdelix.hud.enums;

public class MsgResponseType {
    /**
     * 超时
     */
    public static final int TIMEOUT=-1;

    /**
     * 默认
     */
    public static final int DEFAULT=-2;

    /**
     * 数据错误
     */
    public static final int DATA_ERROR=1;

    /**
     * 数据正常
     */
    public static final int DATA_OK=0;
    
    /**
     * 未准备
     */
    public static final int NOT_READY=0;
    
    /**
     * 准备就绪
     */
    public static final int READY=1;
    /**
     * 发送失败
     */
    public static final int SEND_FAILED=1;
    
    /**
     * 发送成功
     */
    public static final int SEND_SUCCESS=2;
}
