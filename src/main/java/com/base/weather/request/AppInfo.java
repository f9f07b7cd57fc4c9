/*
 * Holds a device id and a token so they can pass between Android components as a Parcel or be
 * stored through Java serialization. writeToParcel writes devid and then token, and the Parcel
 * constructor reads them back in that same order; the two orders must stay in step when fields are
 * added.
 */
package com.base.weather.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppInfo implements Serializable, Parcelable {

    public static final long serialVersionUID = -7781608508846038630L;

    public String devid;

    public String token;

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {

        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public AppInfo(String devid, String token) {
        this.devid = devid;
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getDevid() {
        return this.devid;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.devid);
        dest.writeString(this.token);
    }

    public AppInfo(Parcel source) {
        devid = source.readString();
        token = source.readString();
    }
}
