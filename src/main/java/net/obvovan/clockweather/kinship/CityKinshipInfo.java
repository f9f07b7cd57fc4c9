/*
 * Groups KinshipInfo entries under one city code so the group can be passed around as a
 * Parcelable. Entries live in a HashSet, so KinshipInfo equality decides which duplicates collapse
 * on add and which entry remove matches.
 */
package net.obvovan.clockweather.kinship;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class CityKinshipInfo implements Parcelable {

    public String mCityCode;

    /**
     * Iteration order is not defined, so parceling and reading back may reorder entries.
     */
    public Set<KinshipInfo> mKinshipInfos = new HashSet<KinshipInfo>();

    public void addKinship(KinshipInfo ki) {
        mKinshipInfos.add(ki);
    }

    public String getCityCode() {
        return mCityCode;
    }

    public Set<KinshipInfo> getKinshipInfos() {
        return mKinshipInfos;
    }

    public void removeKinship(KinshipInfo ki) {
        mKinshipInfos.remove(ki);
    }

    public int size() {
        return mKinshipInfos.size();
    }

    public static final Creator<CityKinshipInfo> CREATOR = new Creator<CityKinshipInfo>() {
        @Override
        public CityKinshipInfo createFromParcel(Parcel in) {
            return new CityKinshipInfo(in);
        }

        @Override
        public CityKinshipInfo[] newArray(int size) {
            return new CityKinshipInfo[size];
        }
    };

    public CityKinshipInfo() {

    }
    public CityKinshipInfo(String cityCode) {
        mCityCode = cityCode;
    }

    public CityKinshipInfo(Parcel in){
        mCityCode = in.readString();
        // Uses KinshipInfo's class loader so its CREATOR can be found; a null array leaves the set
        // empty.
        Parcelable[] kis = in.readParcelableArray(KinshipInfo.class.getClassLoader());

        if (kis != null) {
            for (int i = 0; i < kis.length; i++) {
                mKinshipInfos.add((KinshipInfo) kis[i]);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mCityCode);
        // Written after the city code to match the read order in the Parcel constructor.
        parcel.writeParcelableArray(mKinshipInfos.toArray(new KinshipInfo[mKinshipInfos.size()]), 0);
    }
}
