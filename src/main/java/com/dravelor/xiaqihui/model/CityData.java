/*
 * Makes a city passable inside an Intent through Parcelable. writeToParcel writes id and then
 * cityName, and the Parcel constructor reads them back in that same order. CREATOR is what Android
 * uses to rebuild instances, singly or as arrays.
 */
package com.dravelor.xiaqihui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the city list; handed between screens as the extra "city".
 */
public class CityData implements Parcelable {
    private int id;
    private String cityName;

    public CityData() {
    }

    /**
     * Reads must match the write order in writeToParcel: int first, then String. Otherwise the
     * values come back garbled.
     */
    protected CityData(Parcel in) {
        id = in.readInt();
        cityName = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cityName);
    }

    public static final Creator<CityData> CREATOR = new Creator<CityData>() {
        @Override
        public CityData createFromParcel(Parcel in) {
            return new CityData(in);
        }

        @Override
        public CityData[] newArray(int size) {
            return new CityData[size];
        }
    };
}
