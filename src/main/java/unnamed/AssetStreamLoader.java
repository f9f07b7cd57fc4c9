/*
 * Supplies the InputStream-specific steps AssetFetcher needs: opening a named asset through
 * AssetManager.open, closing the stream, and reporting InputStream as the data class.
 */
package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamLoader extends AssetFetcher<InputStream> {

    @Override
    public void close(InputStream data) throws IOException {
        closeStream(data);
    }

    public void closeStream(InputStream data) throws IOException {
        data.close();
    }

    public AssetStreamLoader(AssetManager assetManager, String bStr) {
        super(assetManager, bStr);
    }

    @Override
    public InputStream openAsset(AssetManager assetManager, String asset) throws IOException {
        return assetManager.open(asset);
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
