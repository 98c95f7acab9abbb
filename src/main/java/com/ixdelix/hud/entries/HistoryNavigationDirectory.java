/*
 * Records one navigation history trip: identifiers, vehicle, day, start and end places with
 * coordinates, province, departure and arrival times, trip duration, fuel consumption and an
 * upload flag. Every value except vehicleId is text and is stored and returned unchanged, so
 * parsing, units and null handling fall to callers. The class is Serializable without a declared
 * serialVersionUID, so Java derives one from the class shape. Adding or changing members therefore
 * changes that id, which stops older serialized copies from reading back.
 */
package com.ixdelix.hud.entries;

import java.io.Serializable;

public class HistoryNavigationDirectory implements Serializable {

    private String uuid;//唯一标识id
    /**
     * trip_id and uuid are separate strings, and nothing here keeps them distinct or related.
     */
    private String trip_id;//行程id
    /**
     * The only numeric field; it starts at 0 rather than null when never set.
     */
    private int     vehicleId;
    private String day;//日期
    private String origin;//开始地点
    private String destination;//目的地
    /**
     * Coordinates are held as text in separate longitude and latitude fields for each end, so
     * nothing checks their range or pairs them.
     */
    private String originLongitude;//开始位置
    private String originLatitude;//开始位置
    private String destinationLongitude;//目的地位置
    private String destinationLatitude;//目的地位置
    private String originProvince;//开始地址的省
    private String originTime;//出发时间
    private String destinationTime;//到达时间
    /**
     * Trip duration is stored as given and is not computed from originTime and destinationTime.
     */
    private String journey;//行程时间
    private String currentConsumptionFuelCapacity;//当前油耗
    /**
     * Upload state is text; the class gives its values no meaning and only stores what the setter
     * receives.
     */
    private String isUploade;




    public String getOriginProvince() {
        return originProvince;
    }

    public void setOriginProvince(String originProvince) {
        this.originProvince = originProvince;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }
    public String getIsUploade() {
        return isUploade;
    }

    public void setIsUploade(String isUploade) {
        this.isUploade = isUploade;
    }
    public String getOriginLongitude() {
        return originLongitude;
    }

    public void setOriginLongitude(String originLongitude) {
        this.originLongitude = originLongitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public String getOriginLatitude() {
        return originLatitude;
    }

    public void setOriginLatitude(String originLatitude) {
        this.originLatitude = originLatitude;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public String getCurrentConsumptionFuelCapacity() {
        return currentConsumptionFuelCapacity;
    }

    public void setCurrentConsumptionFuelCapacity(String currentConsumptionFuelCapacity) {
        this.currentConsumptionFuelCapacity = currentConsumptionFuelCapacity;
    }


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOriginTime() {
        return originTime;
    }

    public void setOriginTime(String originTime) {
        this.originTime = originTime;
    }

    public String getDestinationTime() {
        return destinationTime;
    }

    public void setDestinationTime(String destinationTime) {
        this.destinationTime = destinationTime;
    }

    public String getJourney() {
        return journey;
    }

    public void setJourney(String journey) {
        this.journey = journey;
    }
}
