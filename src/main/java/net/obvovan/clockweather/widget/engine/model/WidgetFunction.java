package net.obvovan.clockweather.widget.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tap area of a custom widget skin: type 0 refresh, 1 city, 2 detail, 3 clock, 4 calendar; the
 * hot-spot is a comma list of area numbers (skin42_area_N).
 */
public class WidgetFunction implements Parcelable {
    public final int type;
    public final String hotspot;
    public final boolean response;

    public WidgetFunction(int type, String hotspot, boolean response) {
        this.type = type;
        this.hotspot = hotspot == null ? "" : hotspot;
        this.response = response;
    }

    public int getType() {
        return type;
    }

    public String getHotspotStr() {
        return hotspot;
    }

    public boolean canResponse() {
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(hotspot);
        dest.writeInt(response ? 1 : 0);
    }

    public static final Creator<WidgetFunction> CREATOR = new Creator<WidgetFunction>() {
        @Override
        public WidgetFunction createFromParcel(Parcel in) {
            return new WidgetFunction(in.readInt(), in.readString(), in.readInt() != 0);
        }

        @Override
        public WidgetFunction[] newArray(int size) {
            return new WidgetFunction[size];
        }
    };
}
