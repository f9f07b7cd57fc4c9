package unnamed;

import com.facebook.datasource.AbstractDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Supplies data sources that subscribe to the sources of the given suppliers in order and
 * expose the best result received so far. Lower indices are preferred.
 */
@ThreadSafe
public class IncreasingQualityDataSourceSupplier<T>
        implements ResultSourceSupplier<RequestState<T>> {

    public final List<ResultSourceSupplier<RequestState<T>>> suppliers;

    public IncreasingQualityDataSourceSupplier(
            List<ResultSourceSupplier<RequestState<T>>> suppliers) {
        // An empty list is rejected, so every data source has a sourceCount of at least 1.
        Preconditions.checkArgument(!suppliers.isEmpty(), "List of suppliers is empty!");
        this.suppliers = suppliers;
    }

    /**
     * Creates an IncreasingQualityDataSourceSupplier after performing basic checks on the suppliers
     *
     * @param suppliers a list of suppliers from greatest to least quality
     * @return a new IncreasingQualityDataSourceSupplier
     */
    public static <T> IncreasingQualityDataSourceSupplier<T> create(
            List<ResultSourceSupplier<RequestState<T>>> suppliers) {
        return new IncreasingQualityDataSourceSupplier<>(suppliers);
    }

    /** @return a new IncreasingQualityDataSource */
    @Override
    public RequestState<T> get() {
        // Every call builds a new data source that subscribes to its suppliers at once.
        return new IncreasingQualityDataSource();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IncreasingQualityDataSourceSupplier)) {
            return false;
        }
        IncreasingQualityDataSourceSupplier<?> that = (IncreasingQualityDataSourceSupplier<?>) o;
        // Equality and hash depend on the supplier list alone.
        return Objects.equal(suppliers, that.suppliers);
    }

    @Override
    public int hashCode() {
        return suppliers.hashCode();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("list", this.suppliers).toString();
    }

    /**
     * Subscribes to the suppliers' data sources in order until one of them already has a result,
     * and exposes the result of the best source that has delivered one.
     */
    @ThreadSafe
    public class IncreasingQualityDataSource extends AbstractDataSource<T> {

        public final int sourceCount;

        /** Current index in the data sources list. */
        @GuardedBy("IncreasingQualityDataSource.this")
        public int currentIndex;

        /** Data sources in supplier order; null once closed. */
        @GuardedBy("IncreasingQualityDataSource.this")
        @Nullable
        public ArrayList<RequestState<T>> dataSources;

        public final AtomicInteger finishedCount = new AtomicInteger(0);

        /** Failure of the first data source, reported once all of them have finished. */
        @Nullable
        public Throwable failure;

        public IncreasingQualityDataSource() {
            sourceCount = suppliers.size();
            // Starts past the last index, so getCurrentSource stays null until a result picks an
            // index.
            currentIndex = sourceCount;
            dataSources = new ArrayList<>(sourceCount);

            for (int i = 0; i < sourceCount; i++) {
                RequestState<T> dataSource = suppliers.get(i).get();
                dataSources.add(dataSource);
                dataSource.e(
                        new IndexedSubscriber(i),
                        ExecutorSupplier.getExecutor());
                // Stops creating sources once one reports b() true. Later suppliers are never
                // asked, so dataSources can be shorter than sourceCount.
                if (dataSource.b()) {
                    break;
                }
            }
        }

        @Nullable
        private synchronized RequestState<T> getSource(int i) {
            // Returns null after close, or for an index with no created source.
            return (dataSources != null && i < dataSources.size()) ? dataSources.get(i) : null;
        }

        @Nullable
        private synchronized RequestState<T> removeSource(int i) {
            // Leaves a null slot rather than shrinking the list, so indices stay matched to
            // suppliers.
            return (dataSources != null && i < dataSources.size()) ? dataSources.set(i, null) : null;
        }

        @Nullable
        private synchronized RequestState<T> getCurrentSource() {
            return getSource(currentIndex);
        }

        private void onSourceFinished() {
            // Counts every finish notification. The stored failure is passed to l only when the
            // count equals sourceCount.
            if (finishedCount.incrementAndGet() == sourceCount) {
                Throwable failure = this.failure;
                if (failure != null) {
                    l(failure);
                }
            }
        }

        private void closeSource(RequestState<T> dataSource) {
            if (dataSource != null) {
                dataSource.close();
            }
        }

        /** Takes a data source if it has not been already taken. */
        @Nullable
        private synchronized RequestState<T> takeReplacedSource(int index, RequestState<T> source) {
            // The current source is kept open and null is returned. A source still in its slot is
            // taken out; otherwise the caller gets it back to close.
            if (source == getCurrentSource()) {
                return null;
            }
            if (source == getSource(index)) {
                return removeSource(index);
            }
            return source;
        }

        /** Updates the currently visible data source if appropriate. */
        private void updateCurrentIndex(int index, RequestState<T> source, boolean depth) {
            int minCountOfSourcesToClose;
            int successfulSourceIndex;
            synchronized (this) {
                minCountOfSourcesToClose = currentIndex;
                successfulSourceIndex = currentIndex;
                if ((source != getSource(index)) || (index == currentIndex)) {
                    // the source is no longer current or the index has already been updated
                    return;
                }

                // Moves to index when nothing is current yet, or when c() is true and index is
                // lower than the current one.
                if (getCurrentSource() == null || (depth && index < currentIndex)) {
                    // either the first result so far or a finished result of better quality
                    successfulSourceIndex = index;
                    currentIndex = index;
                }
            }

            // Runs outside the lock and only when the index changed. For example, current 2 and
            // new index 0 closes 2, then 1. Slots beyond the created sources give null.
            for (int i = minCountOfSourcesToClose; i > successfulSourceIndex; i--) {
                // close sources no longer displayed, starting from least quality
                closeSource(removeSource(i));
            }
        }

        private void onSourceFailed(int index, RequestState<T> source) {
            RequestState<T> replacedSource = takeReplacedSource(index, source);
            closeSource(replacedSource);

            // Only the failure from the main datasource is reported.
            if (index == 0) {
                failure = source.d();
            }

            onSourceFinished();
        }

        private void onSourceResult(int index, RequestState<T> source) {
            boolean depth = source.c();
            updateCurrentIndex(index, source, depth);

            if (source == getCurrentSource()) {
                // Only the current source notifies. The second argument is true only for index 0
                // with c() true.
                p(null, index == 0 && source.c());
            }

            onSourceFinished();
        }

        @Override
        public boolean close() {
            ArrayList<RequestState<T>> tmpDataSources;
            synchronized (this) {
                // A second close returns false and touches nothing. The list is detached under the
                // lock and closed outside it.
                if (!super.close()) {
                    return false;
                }
                tmpDataSources = dataSources;
                dataSources = null;
            }

            if (tmpDataSources != null) {
                for (int i = 0; i < tmpDataSources.size(); i++) {
                    closeSource(tmpDataSources.get(i));
                }
            }

            return true;
        }

        @Override
        @Nullable
        public synchronized T f() {
            RequestState<T> dataSource = getCurrentSource();
            // Gives null, and b() gives false, until some source becomes current.
            return (dataSource != null) ? dataSource.f() : null;
        }

        @Override
        public synchronized boolean b() {
            RequestState<T> dataSource = getCurrentSource();
            return dataSource != null && dataSource.b();
        }

        public class IndexedSubscriber implements RequestListener<T> {

            public int index;

            public IndexedSubscriber(int index) {
                this.index = index;
            }

            @Override
            public void onRequestStart(RequestState<T> source) {
                // ignore
            }

            @Override
            public void onRequestFailure(RequestState<T> source) {
                // A source with b() true is handled as a result. Otherwise only a source with c()
                // true counts as failed, and the rest are ignored.
                if (source.b()) {
                    onSourceResult(index, source);
                } else {
                    // we only care about finished sources
                    if (source.c()) {
                        onSourceFailed(index, source);
                    }
                }
            }

            @Override
            public void onRequestSuccess(RequestState<T> source) {
                onSourceFailed(index, source);
            }

            @Override
            public void onRequestCancel(RequestState<T> source) {
                // Track only progress of the main (first) data source.
                if (index == 0) {
                    n(source.getProgress());
                }
            }
        }
    }
}
