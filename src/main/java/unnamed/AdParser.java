/*
 * Parses an ad-server JSON response into a list of AdInfo objects, and builds a device-description
 * JSON payload for reporting. parseResponse checks the "rc" code, stores the limits found in
 * "extras" into AdPrefs, posts a REQUEST event, then passes each "ads" element to parseAd. parseAd
 * in turn uses parseImagePair, parseTrackerList/parseTracker and parseExtraMap/parseKeyValue. The
 * per-entry parsers run inside SafeRunner.run, and every caller treats a null result as a rejected
 * entry to skip, so one malformed element does not discard its siblings.
 */
package unnamed;

import android.text.TextUtils;

import com.base.lock.ad.AdEvent;
import com.base.lock.event.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  数据解析器
 */
public class AdParser implements AdReporter {

    /**
     *
     * @param response json数据
     */
    private List<AdInfo> parseResponse(String response){
        // A null or empty response returns null, the same result as a response with no usable ads,
        // so callers cannot tell these cases apart.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        DebugLog.log("resonse: " + response);
        List<AdInfo> adInfos = null;
        JSONObject rootObj = JsonParser.parseJsonObject(response);

        // 如果请求成功
        if (rootObj != null && rootObj.optInt("rc",1) ==1){
            // "extras" is handled before and independently of "ads", so these preferences are
            // updated even when the response carries no ads.
            JSONObject extrasObj = rootObj.optJSONObject("extras");
            if (extrasObj != null){
                DebugLog.log("extras: "+ extrasObj.toString());
                AdPrefs.putBoolean("fcls",extrasObj.optBoolean("fcls",false));
                // Missing keys fall back to the defaults shown, and negative values are clamped to
                // zero: for example, "mxadrqc": -5 is stored as 0.
                AdPrefs.putInt("mxadrqc",Math.max(0,extrasObj.optInt("mxadrqc",16)));
                AdPrefs.putLong("adrsht",Math.max(0, extrasObj.optLong("adrsht",180000)));
                AdPrefs.putLong("mcct",Math.max(0, extrasObj.optLong("mcct",86400000)));
            }


            JSONArray ads = rootObj.optJSONArray("ads");
            // The REQUEST event is posted once per response with a non-empty "ads" array, before
            // any entry is parsed, so it fires even if every entry is later rejected.
            if (ads != null && ads.length() > 0){
                //派发广告事件
                EventManager.getInstance().postEvent(AdEvent.REQUEST, null);
                adInfos = new ArrayList<>();
                AdInfo ad;
                for (int i=0;i<ads.length();i++){
                    ad = parseAd(ads.optJSONObject(i));
                    // An ad is kept when parsing succeeded and either it has no source label or no
                    // installed package matches that label.
                    if (ad != null && (TextUtils.isEmpty(ad.getSourceLabel()) || !DeviceInfoUtils.isPackageInstalled(ad.getSourceLabel()))){
                        // The position is the index in the raw array, not in the filtered list, so
                        // gaps are possible: if only entries 0 and 2 survive, they keep positions
                        // 0 and 2.
                        ad.setPosition(i);
                        adInfos.add(ad);
                    }
                }

                // An empty list is turned into null so callers only need a null check.
                if (adInfos.isEmpty()){
                    adInfos = null;
                }
            }
        }

        return adInfos;
    }

    /**
     *将json{k : "", v:""}转换成键值对
     */
    private KeyValuePair<String,Object> parseKeyValue(final JSONObject jsonObject){
        //尝试安全执行代码 如果代码执行失败，返回null
        return SafeRunner.run(new SafeRunner.Task<KeyValuePair<String, Object>>() {
            @Override
            public KeyValuePair<String, Object> call() throws Exception {
                // getString and get throw when "k" or "v" is missing, which makes the whole pair
                // null; "v" keeps whatever JSON type it had.
                return new KeyValuePair<>(jsonObject.getString("k"), jsonObject.get("v"));
            }
        });

    }

    private Map<String, Object> parseExtraMap(JSONArray array) {
        if (array != null && array.length() > 0) {
            Map<String, Object> map = new HashMap<>();
            KeyValuePair<String, Object> pair;
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and the task
                // then dereferences that null argument.
                pair = parseKeyValue(array.optJSONObject(i));
                // Pairs with duplicate keys overwrite earlier ones, so the last occurrence wins.
                if (pair != null && pair.getKey() != null && pair.getValue() != null) {
                    map.put(pair.getKey(), pair.getValue());
                }
            }
            // This can return an empty map when every pair was rejected, unlike parseTrackerList,
            // which returns null in that case.
            return map;
        }
        return null;
    }

    /**
     * @param imgs [{"t":1,"url":"url1"},{"t":3,"url":"url2"}]<br>
     *             "t":1 icon
     *             "t":3 image
     * @return key 为icon， value为image
     */
    private KeyValuePair<String, String> parseImagePair(JSONArray imgs) {
        // Both slots start as empty strings, so the caller always gets a non-null pair and a
        // missing icon or image stays "".
        KeyValuePair<String, String> iconAndImageUrl = new KeyValuePair<>("", "");

        if (imgs != null && imgs.length() > 0) {
            int t;
            JSONObject json;
            for (int i = 0; i < imgs.length(); i++) {
                json = imgs.optJSONObject(i);
                if (json != null) {
                    t = json.optInt("t", -1);
                    // The first t==1 URL and the first t==3 URL win, and later duplicates are
                    // ignored: [{t:1,url:a},{t:1,url:b},{t:3,url:c}] yields (a, c).
                    if (iconAndImageUrl.getKey().isEmpty() && t == 1) {
                        iconAndImageUrl.setKey(json.optString("url"));
                    } else if (iconAndImageUrl.getValue().isEmpty() && t == 3) {
                        iconAndImageUrl.setValue(json.optString("url"));
                    }
                }

                // The loop stops as soon as both URLs are found; in the example above, no element
                // after c is read.
                if (!iconAndImageUrl.getKey().isEmpty() && !iconAndImageUrl.getValue().isEmpty()) {
                    break;
                }
            }
        }

        return iconAndImageUrl;
    }

    /**
     * Builds one AdInfo. "adid", "at", "tt", "ac", "act", "exp" and "s" are required through get*
     * calls, so a missing or mistyped value makes the whole ad null. "imgs", "adt" and "ext" are
     * optional.
     */
    private AdInfo parseAd(final JSONObject json){
        return SafeRunner.run(new SafeRunner.Task<AdInfo>() {
            @Override
            public AdInfo call() throws Exception {
                AdInfo adInfo = new AdInfo();
                adInfo.setId(json.getString("adid"));
                adInfo.setType(json.getInt("at"));
                adInfo.setTitle(json.getString("tt"));

                KeyValuePair<String, String> iconAndImageUrl = parseImagePair(json.optJSONArray("imgs"));
                adInfo.setIconUrl(iconAndImageUrl.getKey());
                adInfo.setImageUrl(iconAndImageUrl.getValue());
                adInfo.setClickUrl(json.getString("ac"));
                adInfo.setActionType(json.getInt("act"));
                // 过期时间限制在 1 到 4 分钟之间
                adInfo.setExpireTime(Math.min(Math.max(json.getLong("exp"), 60 * 1000), 240 * 1000));
                adInfo.setSource(json.getInt("s"));
                adInfo.setTrackers(parseTrackerList(json.optJSONArray("adt")));

                Map<String, Object> extraMap = parseExtraMap(json.optJSONArray("ext"));
                if (extraMap != null) {
                    adInfo.setExtras(extraMap);

                    // A non-empty "pn" extra becomes the source label that parseResponse checks
                    // against installed packages. The String cast throws for a non-string value,
                    // which rejects the ad.
                    if (!TextUtils.isEmpty((String) adInfo.getExtraOr("pn", ""))) {
                        adInfo.setSourceLabel((String) adInfo.getExtraOr("pn", ""));
                    }
                }

                // Only source 1 ads with extras take their app key from "appver" and their
                // resource URL from "md5"; either defaults to "" when absent.
                if (adInfo.getSource() == 1 && adInfo.getExtras() != null) {
                    adInfo.setAppKey((String) adInfo.getExtraOr("appver", ""));
                    adInfo.setResourceUrl((String) adInfo.getExtraOr("md5", ""));
                }
                return adInfo;
            }
        });
    }

    /**
     * "t", "mt" and "url" are all required; if any is missing, the tracker is null and
     * parseTrackerList drops it.
     */
    private AdTracker parseTracker(final JSONObject json) {
        return SafeRunner.run(new SafeRunner.Task<AdTracker>() {
            @Override
            public AdTracker call() throws Exception {
                AdTracker tracker = new AdTracker();
                tracker.setTrackType(json.getInt("t"));
                tracker.setMediaType(json.getInt("mt"));
                tracker.setUrl(json.getString("url"));
                return tracker;
            }
        });
    }

    /**
     * Returns null both when "adt" is absent and when every tracker failed to parse.
     */
    private List<AdTracker> parseTrackerList(JSONArray trackers) {
        List<AdTracker> list = null;
        if (trackers != null && trackers.length() > 0) {
            list = new ArrayList<>();
            AdTracker tracker;
            for (int i = 0; i < trackers.length(); i++) {
                tracker = parseTracker(trackers.optJSONObject(i));
                if (tracker != null) {
                    list.add(tracker);
                }
            }

            if (list.isEmpty()) list = null;
        }

        return list;
    }


    @Override
    public void reportDeviceInfo(final ReportCallback callback) {
        SafeRunner.run(new SafeRunner.Task<Void>() {
            @Override
            public Void call() throws Exception {
                JSONObject appJson, deviceJson;
                JsonBuilder builder = new JsonBuilder();
                appJson = builder
                        .put("pn", DeviceInfoUtils.getPackageName2())
                        .put("vn", DeviceInfoUtils.getAppVersionName())
                        .put("vc", DeviceInfoUtils.getAppVersionCode())
                        .put("sig", DeviceInfoUtils.getAppSignature())
                        .put("ak", AdAccountConfig.getAppKey())
                        .put("pt", AdAccountConfig.getPayType())
                        .build();

                // The same builder is reused for each object, so it is reset between them to start
                // the next object from no fields.
                builder.reset();

                builder
                        .put("m", SystemInfo.getTotalMemory())
                        .put("m1", SystemInfo.getAvailableMemory())
                        .put("m2", SystemInfo.getFreeMemory())
                        .put("s", DeviceInfoUtils.getSubscriberId2())
                        .put("aid", DeviceInfoUtils.getAndroidId())
                        .put("mc", DeviceInfoUtils.getWifiMacAddress())
                        .put("vd", DeviceInfoUtils.getManufacturer())
                        .put("md", DeviceInfoUtils.getDeviceModel())
                        .put("ss", DeviceInfoUtils.getScreenResolution())
                        .put("ppi", DeviceInfoUtils.getDensity())
                        .put("nt", DeviceInfoUtils.getNetworkType())
                        .put("osvn", DeviceInfoUtils.getOsVersion())
                        .put("osvc", DeviceInfoUtils.getSdkVersion())
                        .put("ua", DeviceInfoUtils.getUserAgent())
                        .put("aaid", DeviceInfoUtils.getEmptyString());

                Map<String, Integer> si = DeviceInfoUtils.getCellLocationInfo();
                // With cell information available, "ci" is the MD5 of mcc;mnc;bid;sid;nid joined
                // by semicolons, for example "460;0;1;2;3". A key missing from the map contributes
                // the text "null".
                if (si != null) {
                    builder.put("si", si);
                    builder.put("ci", CryptoUtil.md5String(si.get("mcc") + ";" + si.get("mnc") + ";" + si.get("bid") + ";" + si.get("sid") + ";" + si.get("nid")));
                } else {
                    // Without cell information, every field is filled with -1 and "ci" is an empty
                    // string, so the payload keeps the same keys either way.
                    si = new HashMap<>();
                    si.put("mcc", -1);
                    si.put("mnc", -1);
                    si.put("bid", -1);
                    si.put("sid", -1);
                    si.put("nid", -1);
                    builder.put("si", si);
                    builder.put("ci", "");
                }

                deviceJson = builder.build();

                builder.reset();
                // The single "ext" entry reports the platform under key "pl" with type 1.
                JSONObject extraJson = builder
                        .put("t", 1)
                        .put("k", "pl")
                        .put("v", SystemInfo.getPlatform())
                        .build();

                JSONArray extraJsonArray = new JSONArray();
                extraJsonArray.put(extraJson);
                builder.reset();
                builder.put("app", appJson);
                builder.put("d", deviceJson);
                builder.put("ext", extraJsonArray);

                // In this method the assembled root JSON is only written to the debug log.
                DebugLog.log("message: " + builder.build().toString());
               return null;
            }


        });
    }
}
