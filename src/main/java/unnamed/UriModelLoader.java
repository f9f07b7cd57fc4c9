/*
 * Loads InputStreams for http and https Uris by turning each Uri into its string form inside a
 * UrlModel. The work is delegated to the registry's UrlModel-to-InputStream loader, passing the
 * same two ints and options. The Factory obtains that delegate from the Registry when building.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader implements ModelLoader<Uri, InputStream> {
    /**
     * Matching is case-sensitive, so a scheme of "HTTP" is not handled. A relative Uri has a null
     * scheme and is rejected too.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"http", "https"})));
    public final ModelLoader<UrlModel, InputStream> urlLoader;

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public void teardown() {
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(Registry registry) {
            return new UriModelLoader(registry.loaderFor(UrlModel.class, InputStream.class));
        }
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int i, int i2, @NonNull EncodeOptions encodeOptions) {
        // The full Uri text, including query and fragment, becomes the UrlModel string.
        return this.urlLoader.buildLoadData(new UrlModel(uri.toString()), i, i2, encodeOptions);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    public UriModelLoader(ModelLoader<UrlModel, InputStream> modelLoader) {
        this.urlLoader = modelLoader;
    }
}
