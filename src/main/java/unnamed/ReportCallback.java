package unnamed;

import java.util.List;

/** The answer to an ad request. */
public interface ReportCallback {
    void onLoaded(List<AdInfo> ads);

    void onFail();
}
