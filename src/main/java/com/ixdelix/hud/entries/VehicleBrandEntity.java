/*
 * Describes a vehicle brand by name, code and icon path. It is built either empty or with all
 * three values, and each value can be read or replaced through plain accessors.
 */
package com.ixdelix.hud.entries;

public class VehicleBrandEntity {
    private String vehicleBrandName;
    private String vehicleBrandCode;
    private String vehicleIconPath;

    public VehicleBrandEntity(String vehicleBrandName, String vehicleBrandCode,
                              String vehicleIconPath) {
        this.vehicleBrandName = vehicleBrandName;
        this.vehicleBrandCode = vehicleBrandCode;
        this.vehicleIconPath = vehicleIconPath;
    }
    /**
     * Leaves all three fields null until the setters are called.
     */
    public VehicleBrandEntity() {
    }

    public String getVehicleBrandName() {
        return vehicleBrandName;
    }

    public void setVehicleBrandName(String vehicleBrandName) {
        this.vehicleBrandName = vehicleBrandName;
    }

    public String getVehicleBrandCode() {
        return vehicleBrandCode;
    }

    public void setVehicleBrandCode(String vehicleBrandCode) {
        this.vehicleBrandCode = vehicleBrandCode;
    }

    public String getVehicleIconPath() {
        return vehicleIconPath;
    }

    public void setVehicleIconPath(String vehicleIconPath) {
        this.vehicleIconPath = vehicleIconPath;
    }

    /**
     * Quotes each value, so new VehicleBrandEntity("A", "B", "C") prints
     * VehicleBrandEntity{vehicleBrandName='A', vehicelBrandCode='B', vehicelIconPath='C'}, and an
     * unset value shows as 'null'.
     */
    @Override
    public String toString() {
        return "VehicleBrandEntity{" + "vehicleBrandName='" + vehicleBrandName + '\'' +
                ", vehicelBrandCode='" + vehicleBrandCode + '\'' + ", vehicelIconPath='" +
                vehicleIconPath + '\'' + '}';
    }
}
