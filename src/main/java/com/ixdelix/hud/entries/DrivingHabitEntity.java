/*
 * Holds a driving summary for one vehicle_id, with speed, rpm, mileage and fuel figures kept as
 * strings, and can be passed between Android components as a Parcelable. Only eleven fields (id,
 * vehicle_id, maxRPM, minRPM, maxSPEED, avgSPEED, maxACL, mileT, mileS, fuelT, fuelS) go through
 * writeToParcel and the Parcel constructor, in the same order. power, startS, timeS, barkeS,
 * raclS, time and isUpload are not parcelled, so they are null after a round trip. maxACL has two
 * getter and setter pairs that differ only in capitalisation.
 */
package com.ixdelix.hud.entries;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivingHabitEntity implements Parcelable {

	private int id;
	private String vehicle_id;
	private String maxRPM;
	private String minRPM;
	private String power;
	private String maxSPEED;
	private String avgSPEED;
	private String maxACL;
    private String startS;
    private String timeS;
    private String barkeS;
    private String raclS;
	private String mileT;
	private String mileS;
	private String fuelT;
	private String fuelS;
	
	/**
	 * power is not set by either constructor and is not parcelled, so it only holds what setPower
	 * stored on this instance.
	 */
	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	/**
	 * getMaxACL and getmaxACL read the same field; a value set through either setter is seen by
	 * both getters.
	 */
	public String getMaxACL() {
		return maxACL;
	}

	public void setMaxACL(String maxACL) {
		this.maxACL = maxACL;
	}

	/**
	 * startS, timeS, barkeS and raclS exist only in memory; no constructor or parcel step touches
	 * them.
	 */
	public String getStartS() {
		return startS;
	}

	public void setStartS(String startS) {
		this.startS = startS;
	}

	public String getTimeS() {
		return timeS;
	}

	public void setTimeS(String timeS) {
		this.timeS = timeS;
	}

	public String getBarkeS() {
		return barkeS;
	}

	public void setBarkeS(String barkeS) {
		this.barkeS = barkeS;
	}

	public String getRaclS() {
		return raclS;
	}

	public void setRaclS(String raclS) {
		this.raclS = raclS;
	}

	/**
	 * Declared mid-class but still plain fields; like power, they are left out of the parcel.
	 */
	private String time;
	private String isUpload;
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public DrivingHabitEntity(){

	}
	
	/**
	 * Takes the eleven parcelled fields in the same order they are written to the parcel; the
	 * other seven fields stay null.
	 */
	public DrivingHabitEntity(int id,String vehicle_id,String maxRPM,String minRPM,String maxSPEED,String avgSPEED,String maxACL,String mileT,String mileS,String fuelT,String fuelS) {
		this.id = id;
		this.vehicle_id = vehicle_id;
		this.maxRPM = maxRPM;
		this.minRPM = minRPM;
		this.maxSPEED = maxSPEED;
		this.avgSPEED = avgSPEED;
		this.maxACL = maxACL;
		this.mileT = mileT;
		this.mileS = mileS;
		this.fuelT = fuelT;
		this.fuelS = fuelS;
	}

	/**
	 * Read order has to match writeToParcel exactly, since any mismatch moves later strings into
	 * the wrong fields.
	 */
	protected DrivingHabitEntity(Parcel in) {
		id = in.readInt();
		vehicle_id = in.readString();
		maxRPM = in.readString();
		minRPM = in.readString();
		maxSPEED = in.readString();
		avgSPEED = in.readString();
		maxACL = in.readString();
		mileT = in.readString();
		mileS = in.readString();
		fuelT = in.readString();
		fuelS = in.readString();
	}

	public static final Creator<DrivingHabitEntity> CREATOR = new Creator<DrivingHabitEntity>() {
		@Override
		public DrivingHabitEntity createFromParcel(Parcel in) {
			return new DrivingHabitEntity(in);
		}

		@Override
		public DrivingHabitEntity[] newArray(int size) {
			return new DrivingHabitEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writes follow the same eleven-field order as the Parcel constructor; a field added here
		// needs a read at the same position there.
		parcel.writeInt(this.id);
		parcel.writeString(this.vehicle_id);
		parcel.writeString(this.maxRPM);
		parcel.writeString(this.minRPM);
		parcel.writeString(this.maxSPEED);
		parcel.writeString(this.avgSPEED);
		parcel.writeString(this.maxACL);
		parcel.writeString(this.mileT);
		parcel.writeString(this.mileS);
		parcel.writeString(this.fuelT);
		parcel.writeString(this.fuelS);
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVehicle_id() {
		return vehicle_id;
	}

	public void setVehicle_id(String vehicle_id) {
		this.vehicle_id = vehicle_id;
	}

	public String getMaxRPM() {
		return maxRPM;
	}

	public void setMaxRPM(String maxRPM) {
		this.maxRPM = maxRPM;
	}

	public String getMinRPM() {
		return minRPM;
	}

	public void setMinRPM(String minRPM) {
		this.minRPM = minRPM;
	}

	public String getMaxSPEED() {
		return maxSPEED;
	}

	public void setMaxSPEED(String maxSPEED) {
		this.maxSPEED = maxSPEED;
	}

	public String getAvgSPEED() {
		return avgSPEED;
	}

	public void setAvgSPEED(String avgSPEED) {
		this.avgSPEED = avgSPEED;
	}

	/**
	 * This accessor pair acts on the same maxACL field as getMaxACL and setMaxACL.
	 */
	public String getmaxACL() {
		return maxACL;
	}

	public void setmaxACL(String maxACL) {
		this.maxACL = maxACL;
	}

	public String getMileT() {
		return mileT;
	}

	public void setMileT(String mileT) {
		this.mileT = mileT;
	}

	public String getMileS() {
		return mileS;
	}

	public void setMileS(String mileS) {
		this.mileS = mileS;
	}

	public String getFuelT() {
		return fuelT;
	}

	public void setFuelT(String fuelT) {
		this.fuelT = fuelT;
	}

	public String getFuelS() {
		return fuelS;
	}

	public void setFuelS(String fuelS) {
		this.fuelS = fuelS;
	}

	/**
	 * Returns the same static CREATOR instance that Android looks up on the class.
	 */
	public static Creator<DrivingHabitEntity> getCREATOR() {
		return CREATOR;
	}
}
