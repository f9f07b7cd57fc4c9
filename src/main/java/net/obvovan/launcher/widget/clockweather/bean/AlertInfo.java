package net.obvovan.launcher.widget.clockweather.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no fields; writeToParcel writes nothing to the parcel.
 */
public class AlertInfo implements Parcelable {

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel arg0, int arg1) {
    }
}
