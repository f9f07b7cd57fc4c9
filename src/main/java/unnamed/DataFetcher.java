/*
 * Contract for fetching one item of type T at a Glide priority. loadData reports through
 * DataCallback with either the data, possibly null, or an exception, and cancel and cleanup end or
 * release the fetch.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataFetcher<T> {
    void cancel();

    @NonNull
    Class<T> getDataClass();

    @NonNull
    DataSource getDataSource();

    void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> dataCallback);

    void cleanup();

    interface DataCallback<T> {
        void onDataReady(@Nullable T data);

        void onLoadFailed(@NonNull Exception exception);
    }
}
