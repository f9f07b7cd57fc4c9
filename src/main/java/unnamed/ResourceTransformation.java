/*
 * A cache-keyed transformation that maps a resource to a new resource for a target width and
 * height.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

//Resource转换
public interface ResourceTransformation<T> extends CacheKey {
  @NonNull
  Resource2<T> transform(
      @NonNull Context context, @NonNull Resource2<T> resource, int outWidth, int outHeight);
}
