/*
 * A mutable record of one lock-screen ad, filled through setters or the public fields. Besides its
 * content it carries runtime state: the AdState, which starts at INIT, the clicked and started
 * flags, the downloaded cacheFile, and the times and coordinates of the touch. copy duplicates the
 * record with a separate extras map, and getExtraOr reads extras with a fallback value.
 */
package unnamed;

import com.base.lock.ad.AdState;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad of the lock screen: what it shows, where its app comes from (sourceLabel is the app's package,
 * resourceUrl the APK's MD5), the downloaded file, its state and the touch record of a click.
 */
public class AdInfo implements Cloneable {
    public String id;
    public int type;
    public int actionType;
    public int source;
    public int position;
    public List<AdTracker> trackers;
    public String title;
    public String iconUrl;
    public String imageUrl;
    public String clickUrl;
    /**
     * These three fields start as empty strings rather than null, so they can be joined or
     * compared without a null check unless a setter stores null.
     */
    public String sourceLabel = "";
    public String resourceUrl = "";
    public String appKey = "";
    public String deepLink;
    public int priority;
    public long expireTime;
    public long showTime;
    /**
     * Values are stored untyped; getExtraOr casts them on read.
     */
    public Map<String, Object> extras = new HashMap<String, Object>();
    /**
     * AdInstaller sets this field to FAILURE when the system installer cannot be started.
     */
    public AdState state = AdState.INIT;
    public boolean clicked;
    public boolean started;
    public File cacheFile;
    /**
     * Raw record of the click gesture, with the times and coordinates of the down and up events;
     * no units are fixed here.
     */
    public long clickDownTime;
    public long clickUpTime;
    public int clickDownX;
    public int clickDownY;
    public int clickUpX;
    public int clickUpY;

    /**
     * The cast is unchecked, so a value of another type comes back without error here and fails
     * with ClassCastException where the caller uses it as T. A missing key and a stored null both
     * give defaultValue, so the two cannot be told apart.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtraOr(String key, T defaultValue) {
        Object value = extras.get(key);
        return value == null ? defaultValue : (T) value;
    }

    /** A copy with its own extras, so a new download does not change the shown ad. */
    public AdInfo copy() {
        try {
            // clone makes a shallow copy, so trackers, cacheFile and the other references stay
            // shared with the original. Because the class implements Cloneable, the catch is never
            // reached for this class.
            AdInfo copy = (AdInfo) clone();
            // Without a new map, putting a value into the copy's extras would also change the
            // original's.
            copy.extras = new HashMap<String, Object>(extras);
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void setId(String id) { this.id = id; }
    public void setType(int type) { this.type = type; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public void setPosition(int position) { this.position = position; }
    public void setTrackers(List<AdTracker> trackers) { this.trackers = trackers; }
    public Map<String, Object> getExtras() { return extras; }
    /**
     * The given map is stored as it is. A null map makes getExtraOr and copy throw
     * NullPointerException.
     */
    public void setExtras(Map<String, Object> extras) { this.extras = extras; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getClickUrl() { return clickUrl; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public String getSourceLabel() { return sourceLabel; }
    public void setSourceLabel(String sourceLabel) { this.sourceLabel = sourceLabel; }
    public String getResourceUrl() { return resourceUrl; }
    public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setDeepLink(String deepLink) { this.deepLink = deepLink; }
    public void setPriority(int priority) { this.priority = priority; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public void setShowTime(long showTime) { this.showTime = showTime; }
    public AdState getState() { return state; }
    public void setState(AdState state) { this.state = state; }
    public boolean isClicked() { return clicked; }
    public void setClicked(boolean clicked) { this.clicked = clicked; }
    public boolean isStarted() { return started; }
    public void setStarted(boolean started) { this.started = started; }
    public File getCacheFile() { return cacheFile; }
    public void setCacheFile(File cacheFile) { this.cacheFile = cacheFile; }
    public void setClickDownTime(long time) { clickDownTime = time; }
    public void setClickUpTime(long time) { clickUpTime = time; }
    public void setClickDownX(int x) { clickDownX = x; }
    public void setClickDownY(int y) { clickDownY = y; }
    public void setClickUpX(int x) { clickUpX = x; }
    public void setClickUpY(int y) { clickUpY = y; }
    /** An ad with nothing to show (the weather cards keep their current ad then). */
    public boolean isEmpty() { return title == null && imageUrl == null && iconUrl == null; }
}
