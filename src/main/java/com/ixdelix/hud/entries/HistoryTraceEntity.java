/*
 * Carries one historical trip trace (trip id, start and end coordinates and times, duration,
 * distance, fuel, place names and date) so it can pass between Android components as a Parcelable.
 * writeToParcel writes one int and then twelve strings, and the Parcel constructor used by CREATOR
 * reads them back in exactly that order, so the two lists must change together. Apart from that,
 * the class is a bean with a no-argument constructor, a constructor taking all thirteen values,
 * and plain getters and setters.
 */
package com.ixdelix.hud.entries;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryTraceEntity implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to make typed arrays; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<HistoryTraceEntity> CREATOR = new Creator<HistoryTraceEntity>() {
        @Override
        public HistoryTraceEntity createFromParcel(Parcel in) {
            return new HistoryTraceEntity(in);
        }

        @Override
        public HistoryTraceEntity[] newArray(int size) {
            return new HistoryTraceEntity[size];
        }
    };
    private int tripID;
    /**
     * Coordinates and totals are text, so a parceled copy carries them as the exact strings set,
     * with no parsing or rounding.
     */
    private String startLongtitude;
    private String startLatitude;
    private String startTime;
    private String endLongtitude;
    private String endLatitude;
    private String endTime;
    private String totalDuration;
    private String totalDistance;
    private String total_fuels;

    /**
     * Reads in the same order writeToParcel writes: tripID first as an int, then the twelve
     * strings ending with trace_date. Swapping two reads, say startLatitude and startTime, would
     * silently put each value into the other field, since both are strings.
     */
    protected HistoryTraceEntity(Parcel in) {
        tripID = in.readInt();
        startLongtitude = in.readString();
        startLatitude = in.readString();
        startTime = in.readString();
        endLongtitude = in.readString();
        endLatitude = in.readString();
        endTime = in.readString();
        totalDuration = in.readString();
        totalDistance = in.readString();
        total_fuels = in.readString();
        start_place = in.readString();
        end_place = in.readString();
        trace_date = in.readString();
    }

    public String getTrace_date() {
        return trace_date;
    }

    public void setTrace_date(String trace_date) {
        this.trace_date = trace_date;
    }

    public String getStart_place() {
        return start_place;
    }

    public void setStart_place(String start_place) {
        this.start_place = start_place;
    }

    public String getEnd_place() {
        return end_place;
    }

    public void setEnd_place(String end_place) {
        this.end_place = end_place;
    }

    /**
     * These three fields are declared after the Parcel constructor but are still written and read
     * last, after total_fuels.
     */
    private String start_place;
    private String end_place;
    private String trace_date;

    public int getTripID() {
        return tripID;
    }

    public void setTripID(int tripID) {
        this.tripID = tripID;
    }

    public String getStartLongtitude() {
        return startLongtitude;
    }

    public void setStartLongtitude(String startLongtitude) {
        this.startLongtitude = startLongtitude;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndLongtitude() {
        return endLongtitude;
    }

    public void setEndLongtitude(String endLongtitude) {
        this.endLongtitude = endLongtitude;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotal_fuels() {
        return total_fuels;
    }

    public void setTotal_fuels(String total_fuels) {
        this.total_fuels = total_fuels;
    }

    /**
     * Leaves tripID at 0 and every string null.
     */
    public HistoryTraceEntity() {
    }

    /**
     * Takes all thirteen values in the same order the parcel uses.
     */
    public HistoryTraceEntity(int tripID, String startLongtitude, String startLatitude, String startTime, String endLongtitude, String endLatitude, String endTime, String totalDuration, String totalDistance, String total_fuels, String start_place, String end_place, String trace_date) {
        this.tripID = tripID;
        this.startLongtitude = startLongtitude;
        this.startLatitude = startLatitude;
        this.startTime = startTime;
        this.endLongtitude = endLongtitude;
        this.endLatitude = endLatitude;
        this.endTime = endTime;
        this.totalDuration = totalDuration;
        this.totalDistance = totalDistance;
        this.total_fuels = total_fuels;
        this.start_place = start_place;
        this.end_place = end_place;
        this.trace_date = trace_date;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only special content Android asks this
     * flag to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(tripID);
        parcel.writeString(startLongtitude);
        parcel.writeString(startLatitude);
        parcel.writeString(startTime);
        parcel.writeString(endLongtitude);
        parcel.writeString(endLatitude);
        parcel.writeString(endTime);
        parcel.writeString(totalDuration);
        parcel.writeString(totalDistance);
        parcel.writeString(total_fuels);
        parcel.writeString(start_place);
        parcel.writeString(end_place);
        parcel.writeString(trace_date);

    }
}
