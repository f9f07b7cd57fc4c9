package unnamed;

import java.io.File;

/**
 * Callback for file events.
 */
public interface FileChangeListener {
    void onFileAdded(File file);
    void onFileRemoved(File file);
    void onFileChanged(File file);
}
