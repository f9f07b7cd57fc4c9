/*
 * Finds the device location through a chain of fallbacks: GPS first in gps or auto mode, then the
 * network provider, then a query built from the serving cell and Wi-Fi scan data. startLocating
 * resets state and picks the first step. Each provider step arms a Handler timeout and a one-shot
 * LocationListener, and whichever comes first decides the next move. The shared locationFound flag
 * keeps a late timeout from acting after a fix. stopUpdates cancels any pending timeout and both
 * listeners, and startLocating calls it first so a restart drops the previous attempt.
 */
package com.dravetra.launcher.theme.engine.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dravetra.launcher.theme.engine.base.util.Variables;

public class Locator {

  /** Told where the device is, or that it can't be located. */
  public interface LocationCallback {
    void onLocationFound(Location location);

    void onError();
  }

  public Context context;
  /**
   * Set by startLocating before any provider is asked, since every step of the chain reports
   * through it.
   */
  public LocationCallback listener;
  public LocationManager locationManager;
  public ProviderType providerType;
  public LocationListener gpsListener;
  public LocationListener networkListener;
  /**
   * Only the most recently armed handler is kept. In auto mode the network step replaces the GPS
   * handler after the GPS timeout has already fired, so stopUpdates still reaches whichever
   * message is pending.
   */
  private Handler timeoutHandler;
  /**
   * Set by either LocationListener on a fix and checked by both timeout handlers, so a timeout
   * message still delivered after a fix does nothing.
   */
  public boolean locationFound;
  /**
   * Distinct message codes let each timeout handler ignore messages that are not its own.
   */
  public static final int GPS_TIMEOUT_WHAT = 1;
  public static final int NETWORK_TIMEOUT_WHAT = 3;

  public enum ProviderType {
    AUTO("auto"), GPS("gps"), NETWORK("network");

    public String value;

    private ProviderType(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  /**
   * Matching is case-insensitive, and any other string, including null, selects AUTO. The context
   * is taken from Variables.context when the object is built.
   */
  public Locator(String type) {
    this.context = Variables.context;
    this.locationManager = (LocationManager) context
        .getSystemService(Context.LOCATION_SERVICE);

    if ("gps".equalsIgnoreCase(type)) {
      providerType = ProviderType.GPS;
    } else if ("network".equalsIgnoreCase(type)) {
      providerType = ProviderType.NETWORK;
    } else {
      providerType = ProviderType.AUTO;
    }
  }

  /**
   * Synchronized so two callers can't interleave resetting the callback and the flag. An exception
   * thrown while asking the providers skips straight to the cell-tower query.
   */
  public synchronized void startLocating(LocationCallback listener) {
    if (context == null) {
      return;
    }

    // Cancels the previous attempt's timeout and listeners before the new callback is installed,
    // so an old provider can't report to the new caller.
    stopUpdates();
    this.listener = listener;
    locationFound = false;
    try {
      // AUTO starts with GPS; requestGpsLocation itself moves on to the network provider when GPS
      // is off or times out.
      if (ProviderType.AUTO.equals(providerType) || ProviderType.GPS.equals(providerType)) {
        requestGpsLocation();
      } else if (ProviderType.NETWORK.equals(providerType)) {
        requestNetworkLocation();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      queryCellTowers();
    }
  }

  private void requestGpsLocation() {
    // In gps mode a disabled GPS provider reports an error at once instead of trying the network.
    if (!isGpsEnabled()) {
      if (ProviderType.AUTO.equals(providerType)) {
        requestNetworkLocation();
      } else {
        listener.onError();
      }

      return;
    }

    toString();

    // A Handler built without a Looper binds to the calling thread's Looper, so startLocating must
    // run on a thread that has one, and the timeout is delivered on that thread.
    final Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        if (msg.what == GPS_TIMEOUT_WHAT && !locationFound) {
          locationManager.removeUpdates(gpsListener);

          if (ProviderType.AUTO.equals(providerType)) {
            requestNetworkLocation();
          } else {
            listener.onError();
          }
        }
      }
    };

    timeoutHandler = handler;
    // After 30 seconds without a fix, GPS updates are removed. Auto mode then falls back to the
    // network provider, while gps mode reports an error.
    handler.sendEmptyMessageDelayed(GPS_TIMEOUT_WHAT, 30 * 1000);

    gpsListener = new LocationListener() {

      @Override
      public void onLocationChanged(Location location) {
        // Marking the fix and removing both the timeout message and this listener makes the report
        // one-shot, so later fixes from the provider are not delivered.
        locationFound = true;
        handler.removeMessages(GPS_TIMEOUT_WHAT);
        locationManager.removeUpdates(gpsListener);
        toString();

        listener.onLocationFound(location);
      }

      @Override
      public void onProviderDisabled(String provider) {
        toString();
      }

      @Override
      public void onProviderEnabled(String provider) {
        toString();
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
        toString();
      }
    };

    // A minimum time and distance of 0 ask for updates as often as the provider produces them; the
    // listener unregisters itself after the first one.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
  }

  private void requestNetworkLocation() {
    // With the network provider off, the cell-tower query is the next step in every mode.
    if (!isNetworkEnabled()) {
      queryCellTowers();
      return;
    }

    toString();
    final Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        if (msg.what == NETWORK_TIMEOUT_WHAT && !locationFound) {
          locationManager.removeUpdates(networkListener);
          queryCellTowers();
        }
      }
    };

    timeoutHandler = handler;
    // The network step waits 15 seconds, half the GPS wait, and then moves to the cell-tower query
    // in every mode.
    handler.sendEmptyMessageDelayed(NETWORK_TIMEOUT_WHAT, 15 * 1000);

    networkListener = new LocationListener() {

      @Override
      public void onLocationChanged(Location location) {
        locationFound = true;
        handler.removeMessages(NETWORK_TIMEOUT_WHAT);
        locationManager.removeUpdates(networkListener);
        toString();

        listener.onLocationFound(location);
      }

      @Override
      public void onProviderDisabled(String provider) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
    };

    locationManager
        .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
  }

  /**
   * Can be called at any time, including before any request, because each part is skipped when its
   * handler or listener does not exist yet. removeCallbacksAndMessages(null) clears every pending
   * message on the current handler.
   */
  public void stopUpdates() {
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
    }

    if (locationManager != null) {
      if (gpsListener != null) {
        locationManager.removeUpdates(gpsListener);
      }

      if (networkListener != null) {
        locationManager.removeUpdates(networkListener);
      }
    }
  }

  /**
   * Any exception from the provider check counts as disabled, so the chain moves on instead of
   * failing.
   */
  public boolean isGpsEnabled() {
    boolean enabled = false;
    try {
      enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {
      ex.printStackTrace();
      enabled = false;
    }

    return enabled;
  }

  public boolean isNetworkEnabled() {
    boolean enabled = false;
    try {
      enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {
      ex.printStackTrace();
      enabled = false;
    }

    return enabled;
  }

  /**
   * Builds geolocation request parameters from the serving cell and visible Wi-Fi access points.
   * cellId and lac start at -1 so that an unread cell can be told apart later. The radio type
   * stays empty unless the network type is one of the listed GSM- or CDMA-family types.
   */
  private void queryCellTowers() {
    toString();
    int cellId = -1;
    int lac = -1;
    int mnc = 0;
    int mcc = 0;
    String radioType = "";

    TelephonyManager mTelephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    final int phoneType = mTelephonyManager.getNetworkType();

    // Only GPRS, EDGE and the HSPA family count as GSM here; other types, such as UMTS or LTE,
    // fall through to the error report below.
    if (phoneType == TelephonyManager.NETWORK_TYPE_GPRS
        || phoneType == TelephonyManager.NETWORK_TYPE_EDGE
        || phoneType == TelephonyManager.NETWORK_TYPE_HSPA
        || phoneType == TelephonyManager.NETWORK_TYPE_HSDPA
        || phoneType == TelephonyManager.NETWORK_TYPE_HSUPA) {
      radioType = "gsm";
      GsmCellLocation gcl = (GsmCellLocation) mTelephonyManager.getCellLocation();
      if (gcl != null) {
        cellId = gcl.getCid();
        lac = gcl.getLac();
      }

      // The operator string starts with the MCC (3 digits), followed by a 2- or 3-digit MNC. For
      // example, "12345" gives mcc 123 and mnc 45.
      String operator = mTelephonyManager.getNetworkOperator();
      // An operator string shorter than five characters leaves mcc and mnc at 0.
      if (operator != null && operator.length() >= 5) {
        mnc = Integer.valueOf(operator.substring(3));
        mcc = Integer.valueOf(operator.substring(0, 3));
      }
    } else if (phoneType == TelephonyManager.NETWORK_TYPE_CDMA
        || phoneType == TelephonyManager.NETWORK_TYPE_EVDO_A
        || phoneType == TelephonyManager.NETWORK_TYPE_1xRTT) {
      radioType = "cdma";
      // For CDMA, the base station id, network id and system id go into the same cellId, lac and
      // mnc slots the GSM branch fills, and mcc is set to a fixed value.
      CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) mTelephonyManager.getCellLocation();
      if (cdmaCellLocation != null) {
        cellId = cdmaCellLocation.getBaseStationId();
        lac = cdmaCellLocation.getNetworkId();
        mnc = cdmaCellLocation.getSystemId();
        mcc = 310;
      }
    }

    // An unrecognised network type ends the chain with onError.
    if ("".equals(radioType)) {
      toString();
      listener.onError();
      return;
    }

    try {
      Map params = new HashMap();
      params.put("version", "1.1.0");
      params.put("host", "maps.google.com");
      params.put("home_mobile_country_code", mcc);
      params.put("home_mobile_network_code", mnc);
      params.put("radio_type", radioType);
      params.put("address_language", "utf-8");
      params.put("request_address", true);

      // The cell tower entry is added only when a cell id was actually read. Without one, the
      // parameters carry only the home codes and any Wi-Fi data.
      if (-1 != cellId) {
        JSONArray array = new JSONArray();
        JSONObject cell = new JSONObject();
        cell.put("cell_id", cellId);
        cell.put("location_area_code", lac);
        cell.put("mobile_country_code", mcc);
        cell.put("mobile_network_code", mnc);
        cell.put("age", 0);
        cell.put("signal_strength", 0);
        cell.put("timing_advance", 0);
        array.put(cell);

        params.put("cell_towers", array);
      }

      // mac to wifi
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      // Each access point in the scan results contributes its BSSID and signal level. An empty or
      // missing list adds no wifi_towers key.
      if (wifiManager.isWifiEnabled()) {
        List<ScanResult> list = wifiManager.getScanResults();
        if (list != null && list.size() > 0) {
          JSONArray array = new JSONArray();
          for (ScanResult scanResult : list) {
            JSONObject wifi = new JSONObject();
            wifi.put("mac_address", scanResult.BSSID);
            wifi.put("signal_strength", scanResult.level);
            wifi.put("age", 0);
            array.put(wifi);
          }
          params.put("wifi_towers", array);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      toString();
      listener.onError();
    }
  }
}
