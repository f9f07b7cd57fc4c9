package unnamed;

/** A tracking url of an ad ("adt"): when it is called (track type) and for which media. */
public class AdTracker {
    public int trackType;
    public int mediaType;
    public String url;

    public void setTrackType(int trackType) { this.trackType = trackType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public void setUrl(String url) { this.url = url; }
}
