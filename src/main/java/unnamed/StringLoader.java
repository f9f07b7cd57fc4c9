/*
 * Lets a String model be loaded by any loader of Uri models. The string is turned into a Uri and
 * passed to the wrapped Uri loader for the same data type. Each of the three factories builds a
 * StringLoader around the registry's matching Uri loader, for asset descriptors, input streams and
 * parcel descriptors.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;

public class StringLoader<Data> implements DataLoader<String, Data> {
   public final DataLoader<Uri, Data> uriLoader;

   public StringLoader(DataLoader<Uri, Data> uriLoader) {
      this.uriLoader = uriLoader;
   }

   @Nullable
   public static Uri parseUri(String path) {
      // Null or empty input gives null, which buildLoadData turns into a null result.
      if (TextUtils.isEmpty(path)) {
         return null;
      } else {
         Uri parsed;
         Uri uri;
         if (path.charAt(0) == '/') {
            uri = toFileUri(path);
         } else {
            parsed = Uri.parse(path);
            uri = parsed;
            if (parsed.getScheme() == null) {
               uri = toFileUri(path);
            }
         }

         return uri;
      }
   }

   public static Uri toFileUri(String path) {
      return Uri.fromFile(new File(path));
   }

   @Override
   public DataLoader.LoadData<Data> buildLoadData(@NonNull String model, int width, int height, @NonNull EncodeOptions options) {
      Uri uri = parseUri(model);
      return uri != null && this.uriLoader.handles(uri) ? this.uriLoader.buildLoadData(uri, width, height, options) : null;
   }

   @Override
   public boolean handles(@NonNull String model) {
      // Always true, so acceptance is decided in buildLoadData, which returns null when the Uri
      // loader declines.
      return true;
   }

   public static final class AssetFileDescriptorFactory implements DataLoaderFactory<String, AssetFileDescriptor> {
      @Override
      public DataLoader<String, AssetFileDescriptor> build(@NonNull LoaderRegistry registry) {
         return new StringLoader<>(registry.getLoader(Uri.class, AssetFileDescriptor.class));
      }

      /**
       * Nothing to release, because the built loader holds only the registry's loader.
       */
      @Override
      public void teardown() {
      }
   }

   public static class InputStreamFactory implements DataLoaderFactory<String, InputStream> {
      @Override
      @NonNull
      public DataLoader<String, InputStream> build(@NonNull LoaderRegistry registry) {
         return new StringLoader<>(registry.getLoader(Uri.class, InputStream.class));
      }

      @Override
      public void teardown() {
      }
   }

   public static class ParcelFileDescriptorFactory implements DataLoaderFactory<String, ParcelFileDescriptor> {
      @Override
      @NonNull
      public DataLoader<String, ParcelFileDescriptor> build(@NonNull LoaderRegistry registry) {
         return new StringLoader<>(registry.getLoader(Uri.class, ParcelFileDescriptor.class));
      }

      @Override
      public void teardown() {
      }
   }
}
