package unnamed;

/** A screen showing an ad: told the download progress and state changes. */
public interface AdViewListener {
    void updateProgress(AdInfo ad, int progress);

    void refreshState();
}
