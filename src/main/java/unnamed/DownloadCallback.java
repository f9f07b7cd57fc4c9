package unnamed;

import java.io.File;

/** Told how a file download goes: progress in percent, the file, or an error code. */
public interface DownloadCallback {
    void onFailure(int errorCode);

    void onProgress(long progress);

    void onSuccess(File file);
}
