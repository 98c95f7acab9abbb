/*
 * Holds six strings for a vehicle's dtc record (vehicle_id, vehicle_brand_code, dtc_code and its
 * desc, type and detial) and can be passed between Android components as a Parcelable. Every field
 * is written by writeToParcel and read back by the Parcel constructor in the same order, so a
 * round trip keeps all six values. The dtc_type field is reached through getDtc_code_type and
 * setDtc_code_type, not through an accessor named after the field.
 */
package com.ixdelix.hud.entries;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorCodeEntity implements Parcelable {

	private String vehicle_id;
	private String vehicle_brand_code;
	private String dtc_code;
	private String dtc_code_desc;
	private String dtc_type;
	private String dtc_code_detial;

	public String getVehicle_id() {
		return vehicle_id;
	}

	public void setVehicle_id(String vehicle_id) {
		this.vehicle_id = vehicle_id;
	}

	public String getVehicle_brand_code() {
		return vehicle_brand_code;
	}

	public void setVehicle_brand_code(String vehicle_brand_code) {
		this.vehicle_brand_code = vehicle_brand_code;
	}

	public String getDtc_code() {
		return dtc_code;
	}

	public void setDtc_code(String dtc_code) {
		this.dtc_code = dtc_code;
	}

	public String getDtc_code_desc() {
		return dtc_code_desc;
	}

	public void setDtc_code_desc(String dtc_code_desc) {
		this.dtc_code_desc = dtc_code_desc;
	}

	/**
	 * Accessor names say dtc_code_type, but the field behind them is dtc_type.
	 */
	public String getDtc_code_type() {
		return dtc_type;
	}

	public void setDtc_code_type(String dtc_type) {
		this.dtc_type = dtc_type;
	}

	public String getDtc_code_detial() {
		return dtc_code_detial;
	}

	public void setDtc_code_detial(String dtc_code_detial) {
		this.dtc_code_detial = dtc_code_detial;
	}
	

	/**
	 * Parameters follow the same order as the parcel fields, which keeps the two lists easy to
	 * compare when a field is added.
	 */
	public ErrorCodeEntity(String vehicle_id, String vehicle_brand_code, String dtc_code, String dtc_code_desc, String dtc_type, String dtc_code_detial) {
		this.vehicle_id = vehicle_id;
		this.vehicle_brand_code = vehicle_brand_code;
		this.dtc_code = dtc_code;
		this.dtc_code_desc = dtc_code_desc;
		this.dtc_type = dtc_type;
		this.dtc_code_detial = dtc_code_detial;
	}

	public ErrorCodeEntity() {
	}

	/**
	 * Reads all six strings in the order writeToParcel writes them; reordering one side would swap
	 * values between fields without any error.
	 */
	protected ErrorCodeEntity(Parcel in) {
		vehicle_id = in.readString();
		vehicle_brand_code = in.readString();
		dtc_code = in.readString();
		dtc_code_desc = in.readString();
		dtc_type = in.readString();
		dtc_code_detial = in.readString();
	}

	public static final Creator<ErrorCodeEntity> CREATOR = new Creator<ErrorCodeEntity>() {
		@Override
		public ErrorCodeEntity createFromParcel(Parcel in) {
			return new ErrorCodeEntity(in);
		}

		@Override
		public ErrorCodeEntity[] newArray(int size) {
			return new ErrorCodeEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(this.vehicle_id);
		parcel.writeString(this.vehicle_brand_code);
		parcel.writeString(this.dtc_code);
		parcel.writeString(this.dtc_code_desc);
		parcel.writeString(this.dtc_type);
		parcel.writeString(this.dtc_code_detial);
	}

}
