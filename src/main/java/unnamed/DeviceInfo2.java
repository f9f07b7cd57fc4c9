/*
 * Holds device, app, session and page details as plain mutable fields. Each field is read and
 * written through its own getter and setter, with no checks, conversion or synchronization, so a
 * getter returns exactly what the last caller stored.
 */
package unnamed;

public class DeviceInfo2 {
    /**
     * Every String field starts as the empty string except userAgent and sessionId, which start as
     * null. Code reading those two must handle null until their setters are called.
     */
    public String  timezone = "";
    public String  carrier = "";
    public String  network = "";
    public String  language = "";
    public String  country = "";
    public String  imei = "";
    public String  appVersion = "";
    public String  appName = "";
    public String  androidId = "";
    public String  brand = "";
    public String  model = "";
    public String  osVersion = "";
    /**
     * resolution is stored on its own. Setting width or height never updates it, and setting it
     * never updates them, so callers must keep the two forms in step.
     */
    public String  resolution = "";
    public String  channel = "";
    public String  mac = "";
    public String  packageName = "";
    public String  ipAddress = "";
    public String  deviceId = "";
    public String  sdkVersion = "";
    /**
     * This field has no initializer, so getUserAgent returns null on a freshly built object.
     */
    public String  userAgent;
    public String  userId = "";
    public String  region = "";
    public String  locale = "";
    public String  advertisingId = "";
    public String  sessionToken = "";
    public String  cityCode = "";
    public String  provider = "";
    public String  tagName = "";
    public String  keyword = "";
    public String  placement = "";
    public String  referrer = "";
    public String  pageUrl = "";
    /**
     * Like userAgent, this starts as null rather than the empty string.
     */
    public String  sessionId;
    /**
     * width, height and density are primitive ints, so they read 0 until either the three-argument
     * constructor or their setters fill them.
     */
    public int     width;
    public int     height;
    public String  hardwareType = "";
    public int     density;


    /**
     * Leaves every field at its declared default: empty strings, two nulls and zeros.
     */
    public DeviceInfo2() {
    }

    /**
     * Fills only the three dimensions, and every string field keeps its default. For example, new
     * DeviceInfo2(1080, 1920, 3) still has resolution equal to the empty string and userAgent
     * equal to null.
     */
    public DeviceInfo2(int width, int height, int density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /**
     * Getters hand back the stored reference directly and never substitute a default, so a null
     * that was set comes back as null.
     */
    public String getTimezone() {
        return timezone;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMac() {
        return mac;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getTagName() {
        return tagName;
    }

    public String getResolution() {
        return resolution;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Setters store the argument as given, including null. A field that starts as the empty string
     * can therefore later read back null.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Any int is accepted here and in the width and height setters, including zero or negative
     * values, because no range check is made.
     */
    public void setDensity(int density) {
        this.density = density;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLanguage() {
        return language;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getNetwork() {
        return network;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModel() {
        return model;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBrand() {
        return brand;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * deviceId, androidId, imei, mac and advertisingId are independent fields, and none is derived
     * from another in this class.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLocale() {
        return locale;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDensity() {
        return density;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getHeight() {
        return height;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getWidth() {
        return width;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getUserId() {
        return userId;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Replaces the initial null; passing null again restores that starting state.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCountry() {
        return country;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }
}
