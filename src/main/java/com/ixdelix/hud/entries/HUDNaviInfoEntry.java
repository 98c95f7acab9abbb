/*
 * Holds one snapshot of navigation guidance: direction, road count, speed limit, current and next
 * road names, remaining distances and time, service area and camera details. It is a serializable
 * bean with a fixed serialVersionUID, whose getters and setters store values as given. Most text
 * fields start as empty strings, so they read as empty rather than null until set. The direction
 * field starts null and the int fields start at zero.
 */
package com.ixdelix.hud.entries;

import java.io.Serializable;

public class HUDNaviInfoEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as an int, while direction below is text. The two are separate fields and neither is
     * derived from the other.
     */
    private int AbsoluteDirection;//绝对方向
    private int RoadCount; //道路个数
    /**
     * Remaining distance and time to the destination are text, so units and formatting come from
     * whoever sets them.
     */
    private String pathRetainDistance = "";//距离最终目的地的距离
    private String pathRetainTime = "";//距离最终目的地的时间
    private String serviceAreaDistance = "";//距离服务区的距离

    public int getAbsoluteDirection() {
        return AbsoluteDirection;
    }

    public void setAbsoluteDirection(int absoluteDirection) {
        AbsoluteDirection = absoluteDirection;
    }

    public int getRoadCount() {
        return RoadCount;
    }

    public void setRoadCount(int roadCount) {
        RoadCount = roadCount;
    }

    public String getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(String pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public String getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(String pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public String getServiceAreaDistance() {
        return serviceAreaDistance;
    }

    public void setServiceAreaDistance(String serviceAreaDistance) {
        this.serviceAreaDistance = serviceAreaDistance;
    }

    private int limitedSpeed;//道路限速
    private String currentRoadName = "";//当前道路名
    private String nextRoadName = "";//下一道路名
    /**
     * Unlike the neighbouring text fields, direction has no initial value, so getDirection returns
     * null until it is set.
     */
    private String direction;//方向
    /**
     * The current step's remaining distance is an int, while the total remaining distance is text,
     * so summing or comparing them needs parsing first.
     */
    private int curStepRemainDistance;//剩余距离
    private String  totalRemainDistance = "";//总的距离
    private String cameraType = "";//电子眼类型
    private String cameraDistance = "";//电子眼距离

    public int getLimitedSpeed() {
        return limitedSpeed;
    }

    public void setLimitedSpeed(int limitedSpeed) {
        this.limitedSpeed = limitedSpeed;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getCurStepRemainDistance() {
        return curStepRemainDistance;
    }

    public void setCurStepRemainDistance(int curStepRemainDistance) {
        this.curStepRemainDistance = curStepRemainDistance;
    }

    public String getTotalRemainDistance() {
        return totalRemainDistance;
    }

    public void setTotalRemainDistance(String totalRemainDistance) {
        this.totalRemainDistance = totalRemainDistance;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getCameraDistance() {
        return cameraDistance;
    }

    public void setCameraDistance(String cameraDistance) {
        this.cameraDistance = cameraDistance;
    }
}
