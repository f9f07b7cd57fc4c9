package unnamed;

/** Sends this device's description to the ad server; the answer goes to the callback. */
public interface AdReporter {
    void reportDeviceInfo(ReportCallback callback);
}
