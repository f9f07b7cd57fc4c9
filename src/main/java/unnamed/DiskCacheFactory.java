/*
 * Builds a size-limited disk cache in a directory that is resolved only when build runs. The
 * directory comes from a path string, a parent and child pair, or a custom DirectoryProvider.
 */
package unnamed;

import java.io.File;

public class DiskCacheFactory implements DiskCache.Factory {
    public final long maxSize;
    public final DirectoryProvider directoryProvider;

    public interface DirectoryProvider {
        File getDirectory();
    }

    public DiskCacheFactory(final String directory, long maxSize) {
        this(new DirectoryProvider() {
            @Override
            public File getDirectory() {
                return new File(directory);
            }
        }, maxSize);
    }

    public DiskCacheFactory(final String parentDirectory, final String cacheDirectory, long maxSize) {
        this(new DirectoryProvider() {
            @Override
            public File getDirectory() {
                return new File(parentDirectory, cacheDirectory);
            }
        }, maxSize);
    }

    public DiskCacheFactory(DirectoryProvider directoryProvider, long maxSize) {
        this.maxSize = maxSize;
        this.directoryProvider = directoryProvider;
    }

    @Override
    public DiskCache build() {
        File cacheDir = directoryProvider.getDirectory();
        // A provider that returns null means no cache, and build signals this with a null result.
        if (cacheDir == null) {
            return null;
        }
        // mkdirs returns false when the directory already exists, so that case passes only if the
        // path exists and is a directory. A regular file at the path, or a failed creation, yields
        // null.
        if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            return null;
        }
        return DiskCacheWrapper.create(cacheDir, maxSize);
    }
}
