/*
 * Links a phone contact to a city code, kept as a stored row and filled out from the system
 * contacts provider. initFromCursor reads the row, then queryContact fetches name and photo id and
 * files the entry into a city-keyed map through putKinship. toContentValues goes the other way for
 * saving, and instances travel as Parcelables inside CityKinshipInfo.
 */
package net.obvovan.clockweather.kinship;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.base.weather.WeatherApp;

import java.util.Map;

/**
 * Representation of our app's version of a contact, which allows us to link a
 * contact with our own metadata.
 *
 */
public class KinshipInfo implements Parcelable {
  public static final Parcelable.Creator<KinshipInfo> CREATOR = new Parcelable.Creator<KinshipInfo>() {
    @Override
    public KinshipInfo createFromParcel(Parcel parcel) {
      return new KinshipInfo(parcel);
    }

    @Override
    public KinshipInfo[] newArray(int i) {
      return new KinshipInfo[i];
    }
  };

  public long mContactId; // ID of associated contact


  /**
   * Filled by queryContact from the contacts provider; it is not part of toContentValues.
   */
  public long mPhotoId;
    public String mCityCode;

    public String mContactName;

    public String mPhoneNumber;

    public long mId = -1; // row id, -1 if not stored

    public String mUserId = "0";

  /**
   * Gets or creates the group for cityCode, so the first entry for a city creates it and later
   * ones join it; for example, two entries for code X with row ids 3 and 4 give one group of size
   * 2.
   */
  public static void putKinship(Map<String,CityKinshipInfo> map,
                                 String cityCode, KinshipInfo ki) {
      CityKinshipInfo cityKinshipInfo = map.get(cityCode);
      if (cityKinshipInfo == null) {
          cityKinshipInfo = new CityKinshipInfo(cityCode);
          map.put(cityCode, cityKinshipInfo);
      }
      cityKinshipInfo.addKinship(ki);
  }

  private void queryContact(Context context,Map<String,CityKinshipInfo> map){
      Cursor contactCursor = null;
      try {
          ContentResolver cr = context.getContentResolver();
          //noinspection ConstantConditions
          if (cr != null) {
              // The selection matches both the stored contact id and the number, which
              // Phone.NUMBER keeps in the data1 column; the values go in as arguments rather than
              // being spliced into the SQL.
              contactCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                      ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                      ContactsContract.CommonDataKinds.Phone.NUMBER,
                      ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, "contact_id=? AND data1=?", new String[]{mContactId+"",mPhoneNumber}, null);
              // With no matching row, name and photo keep their prior values and the entry is not
              // added to the map.
              if (contactCursor.moveToFirst()) {
                  final String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                  final long photoid = contactCursor.getLong(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                  mContactName = name;
                  mPhotoId = photoid;
                  if (map != null) {
                      putKinship(map, mCityCode, this);
                  }
              }
          }
      } finally {
          if (contactCursor != null) {
              contactCursor.close();
          }
      }
  }

  /**
   * Row ids decide first: two unsaved entries (mId -1) are never equal, and equal row ids are;
   * otherwise a shared nonzero contact id plus the same name counts as a match.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    Class objClass = obj.getClass();
    if (!(KinshipInfo.class.equals(objClass))) return false;

    KinshipInfo other = (KinshipInfo)obj;
    if (mId == -1 && other.mId == -1) return false;
    if (mId == other.mId) return true;
    if (mContactId != 0 && mContactId == other.mContactId
          && mContactName != null && mContactName.equals(other.mContactName)) return true;
    return false;
  }

  @Override
  public int hashCode() {
     // The long row id is narrowed to int, keeping only its low 32 bits.
     return (int)mId;
  }

  public ContentValues toContentValues() {
      ContentValues values = new ContentValues();
      // _id is left out, as are name and photo, which initFromCursor reloads from contacts.
      values.put("contact_id", mContactId);
      values.put("city_code", mCityCode);
      values.put("contact_number", mPhoneNumber);
      values.put("user_id", mUserId);
      return values;
  }

  public void initFromCursor(Cursor c,Map<String,CityKinshipInfo> map){
      mId = c.getLong(c.getColumnIndex("_id"));
      mCityCode = c.getString(c.getColumnIndex("city_code"));
      mContactId = c.getLong(c.getColumnIndex("contact_id"));
      mPhoneNumber = c.getString(c.getColumnIndex("contact_number"));
      mUserId = c.getString(c.getColumnIndex("user_id"));
      // Runs after the columns are read, since the query selects by the contact id and number just
      // loaded.
      queryContact(WeatherApp.getStoredContext(),map);
  }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor exactly, as Parcel values are read
        // back by position.
        parcel.writeLong(mContactId);
        parcel.writeLong(mPhotoId);
        parcel.writeString(mCityCode);
        parcel.writeString(mContactName);
        parcel.writeString(mPhoneNumber);
        parcel.writeLong(mId);
        parcel.writeString(mUserId);
    }

    public KinshipInfo(){

    }

    public KinshipInfo(Parcel in){
        mContactId = in.readLong();
        mPhotoId = in.readLong();
        mCityCode = in.readString();
        mContactName = in.readString();
        mPhoneNumber = in.readString();
        mId = in.readLong();
        mUserId = in.readString();
    }
}
