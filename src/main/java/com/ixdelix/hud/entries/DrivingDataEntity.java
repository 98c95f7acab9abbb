/*
 * Carries one set of vehicle readings as strings plus two int ids and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * thirteen fields in the same order, which the format needs because Parcel values are read back by
 * position. isUpload, QueryID and time are not written to the parcel, so they come back null after
 * a round trip; the CREATOR field is what Android uses to rebuild an instance.
 */
package com.ixdelix.hud.entries;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivingDataEntity implements Parcelable {
	private int id;
	private int vehicleId;
	private String spd;
	private String mph;
	private String vbat;
	private String rpm;
	private String tp;
	private String lod;
	private String ect;
	private String fuelA;
	private String fli;
	private String longtitude;
	private String latitude;

	
	/**
	 * These three values live only in memory: neither constructor sets them and the parcel does
	 * not carry them.
	 */
	private String isUpload;
	private String QueryID;
	private String time;
	
	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getQueryID() {
		return QueryID;
	}

	public void setQueryID(String queryID) {
		QueryID = queryID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


	/**
	 * Sets exactly the thirteen fields that are parcelled; isUpload, QueryID and time stay null
	 * until their setters are called.
	 */
	public DrivingDataEntity(int id, int vehicleId, String spd, String mph, String vbat, String rpm, String tp, String lod, String ect, String fuelA, String fli, String longtitude, String latitude) {
		this.id = id;
		this.vehicleId = vehicleId;
		this.spd = spd;
		this.mph = mph;
		this.vbat = vbat;
		this.rpm = rpm;
		this.tp = tp;
		this.lod = lod;
		this.ect = ect;
		this.fuelA = fuelA;
		this.fli = fli;
		this.longtitude = longtitude;
		this.latitude = latitude;
	}

	public DrivingDataEntity() {
	}

	/**
	 * Reads must mirror writeToParcel one for one; for example, reading vehicleId before id would
	 * swap the two ints, and adding a field on only one side shifts every later string into the
	 * wrong field.
	 */
	protected DrivingDataEntity(Parcel in) {
		id = in.readInt();
		vehicleId = in.readInt();
		spd = in.readString();
		mph = in.readString();
		vbat = in.readString();
		rpm = in.readString();
		tp = in.readString();
		lod = in.readString();
		ect = in.readString();
		fuelA = in.readString();
		fli = in.readString();
		longtitude = in.readString();
		latitude = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getSpd() {
		return spd;
	}

	public void setSpd(String spd) {
		this.spd = spd;
	}

	public String getMph() {
		return mph;
	}

	public void setMph(String mph) {
		this.mph = mph;
	}

	public String getVbat() {
		return vbat;
	}

	public void setVbat(String vbat) {
		this.vbat = vbat;
	}

	public String getRpm() {
		return rpm;
	}

	public void setRpm(String rpm) {
		this.rpm = rpm;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getLod() {
		return lod;
	}

	public void setLod(String lod) {
		this.lod = lod;
	}

	public String getEct() {
		return ect;
	}

	public void setEct(String ect) {
		this.ect = ect;
	}

	public String getFuelA() {
		return fuelA;
	}

	public void setFuelA(String fuelA) {
		this.fuelA = fuelA;
	}

	public String getFli() {
		return fli;
	}

	public void setFli(String fli) {
		this.fli = fli;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.id);
		parcel.writeInt(this.vehicleId);
		parcel.writeString(this.spd);
		parcel.writeString(this.mph);
		parcel.writeString(this.vbat);
		parcel.writeString(this.rpm);
		parcel.writeString(this.tp);
		parcel.writeString(this.lod);
		parcel.writeString(this.ect);
		parcel.writeString(this.fuelA);
		parcel.writeString(this.fli);
		parcel.writeString(this.longtitude);
		parcel.writeString(this.latitude);
	}

	/**
	 * newArray returns an array of the given size whose slots are all null; createFromParcel
	 * delegates to the Parcel constructor above.
	 */
	public static final Creator<DrivingDataEntity> CREATOR = new Creator<DrivingDataEntity>() {
		@Override
		public DrivingDataEntity createFromParcel(Parcel in) {
			return new DrivingDataEntity(in);
		}

		@Override
		public DrivingDataEntity[] newArray(int size) {
			return new DrivingDataEntity[size];
		}
	};

}
