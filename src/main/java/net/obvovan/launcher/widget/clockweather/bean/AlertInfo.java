/*
 * A Parcelable with no fields: writeToParcel writes nothing, and CREATOR returns a new empty
 * instance without reading the parcel, so a parcel round trip carries no data.
 */
package net.obvovan.launcher.widget.clockweather.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertInfo implements Parcelable {

    public static final Parcelable.Creator<AlertInfo> CREATOR = new Parcelable.Creator<AlertInfo>() {
        public AlertInfo createFromParcel(Parcel in) {
            return new AlertInfo();
        }

        public AlertInfo[] newArray(int size) {
            return new AlertInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
