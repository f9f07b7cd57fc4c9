/*
 * Specializes AssetFetcher for ParcelFileDescriptor data: openAsset obtains a descriptor for the
 * asset path, and close releases it.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public class AssetFdLoader extends AssetFetcher<ParcelFileDescriptor> {
    public AssetFdLoader(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    public void close(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    public ParcelFileDescriptor openAsset(AssetManager assetManager, String path) throws IOException {
        // AssetManager.openFd works only for assets stored uncompressed in the package; a
        // compressed asset makes it throw an IOException.
        return assetManager.openFd(path).getParcelFileDescriptor();
    }

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
