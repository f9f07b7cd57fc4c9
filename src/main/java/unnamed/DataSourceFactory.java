/*
 * Registers the memory cache with the stats tracker passed as diskCache, then returns a
 * TrackedCache around it that reports through that same tracker.
 */
package unnamed;

public class DataSourceFactory {
	public static MatchableCache<CacheKey, CloseableImage> createDataSource(final Cache<CacheKey, CloseableImage> memoryCache, final CacheStatsTracker diskCache) {
		diskCache.registerCache(memoryCache);
		// 包装缓存，将命中、未命中和写入事件转发给统计器
		return new TrackedCache<>(memoryCache, new CacheTracker<CacheKey>() {
			@Override
			public void onCacheHit() {
				diskCache.onCacheHit();
			}
			
			@Override
			public void onCacheMiss() {
				diskCache.onCacheMiss();
			}
			
			@Override
			public void onCachePut(CacheKey key) {
				diskCache.onCachePut(key);
			}
		});
	}
}
