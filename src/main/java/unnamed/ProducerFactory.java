/*
 * Keeps the caches, pools, executors, decoder and application resources an image pipeline needs,
 * all passed to the constructor, and builds producers wired to them. Static factories create
 * wrappers that need none of this state; the instance methods pass the relevant fields plus the
 * next producer, so a caller builds a chain by handing each created producer to the next factory
 * call. Local fetch producers and the decode producer run on the IO executor, the resize, WebP
 * transcode and postprocessor producers on the CPU executor, and throttling on the background
 * executor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.facebook.common.memory.PooledByteBuffer;

public class ProducerFactory {


    /**
     * Passed as the first constructor argument of every ThrottlingProducer built here.
     */
    public static  final  int DEFAULT_MAX_SIZE = 5;
    /**
     * Not final and read only by createBitmapPrepareProducer; the value is copied at creation, so
     * a change affects only producers created afterwards.
     */
    public   boolean enabled;
    public final MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache;
    public final MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache;
    public final FileCache fileCache;
    public final ByteArrayPool pool;
    /**
     * assets, contentResolver and resources all come from the application context; the context
     * passed in is not stored.
     */
    public AssetManager assets;
    public ContentResolver contentResolver;
    public final boolean resizeAndRotateEnabled;
    public final ExecutorSupplier executorSupplier;
    public final boolean useDownsampling;
    public final ProducerContext producerContext;
    public final boolean decodeCancellationEnabled;
    public final BufferedDiskCache mainBufferedDiskCache;
    public final BufferedDiskCache smallImageBufferedDiskCache;
    public final IndexedSource indexedSource;
    public final BitmapPool bitmapPool;
    public final PlatformDecoder platformDecoder;
    public final Supplier<Boolean> prefetchEnabledSupplier;
    public final  BitmapAllocator bitmapAllocator;
    public Resources resources;

    /**
     * maxWidth and maxHeight are used only by createBitmapPrepareProducer.
     */
    public  final  int  maxWidth;
    public  final  int  maxHeight;


    /**
     * context must be non-null because it is dereferenced at once; every other argument is stored
     * as given without checks.
     */
    public ProducerFactory(Context context, ByteArrayPool pool, FileCache fileCache, IndexedSource indexedSource, boolean useDownsampling, boolean resizeAndRotateEnabled, boolean decodeCancellationEnabled, Supplier<Boolean> prefetchEnabledSupplier, ExecutorSupplier executorSupplier, ProducerContext producerContext, MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache, MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache, BufferedDiskCache mainBufferedDiskCache, BufferedDiskCache smallImageBufferedDiskCache, PlatformDecoder platformDecoder, BitmapPool bitmapPool, BitmapAllocator bitmapAllocator, int maxWidth, int maxHeight, boolean enabled) {



        this.contentResolver = context.getApplicationContext().getContentResolver();

        this.resources = context.getApplicationContext().getResources();
        this.assets = context.getApplicationContext().getAssets();

        this.pool = pool ;
        this.fileCache = fileCache;
        this.indexedSource = indexedSource;
        this.useDownsampling = useDownsampling;
        this.resizeAndRotateEnabled = resizeAndRotateEnabled;
        this.decodeCancellationEnabled = decodeCancellationEnabled;
        this.prefetchEnabledSupplier = prefetchEnabledSupplier;
        this.executorSupplier = executorSupplier;
        this.producerContext = producerContext;
        this.bitmapMemoryCache = bitmapMemoryCache;
        this.encodedMemoryCache = encodedMemoryCache;
        this.mainBufferedDiskCache = mainBufferedDiskCache;
        this.smallImageBufferedDiskCache = smallImageBufferedDiskCache;
        this.platformDecoder = platformDecoder;
        this.bitmapPool = bitmapPool;
        this.bitmapAllocator = bitmapAllocator;

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.enabled = enabled;
    }


    /**
     * Static because the wrapper needs only the producer it wraps.
     */
    public static <T> SwallowResultProducer<T> createSwallowResultProducer(Producer<T> inputProducer) {
        return new SwallowResultProducer<>(inputProducer);
    }

    public static AddImageTransformMetaDataProducer createAddImageTransformMetaDataProducer(Producer<EncodedImage> inputProducer) {
        return new AddImageTransformMetaDataProducer(inputProducer);
    }

    public static BranchOnSeparateImagesProducer createBranchOnSeparateImagesProducer(Producer<EncodedImage> firstProducer, Producer<EncodedImage> secondProducer) {
        return new BranchOnSeparateImagesProducer(firstProducer, secondProducer);
    }

    /**
     * Static and stateless; each call returns a new instance.
     */
    public static  <T> NullProducer<T> createNullProducer() {
        return new NullProducer<>();
    }

    /**
     * Gets the IO executor, producerContext and the application content resolver.
     */
    public QualifiedResourceFetchProducer createQualifiedResourceFetchProducer() {
        // Uses the IO executor, like the other local fetch producers below.
        return new QualifiedResourceFetchProducer(executorSupplier.getIoExecutor(), producerContext, contentResolver);
    }

    /**
     * The parameter decodeCancellationEnabled shadows the field, so the field's value is not used
     * here. The thumbnail flag passed on is true only when thumbnailForceNoTransform is true and
     * useDownsampling is false; for example, true with downsampling on yields false.
     */
    public ResizeAndRotateProducer createResizeAndRotateProducer(Producer<EncodedImage> next, boolean thumbnailForceNoTransform, boolean decodeCancellationEnabled) {
        ResizeAndRotateProducer producer =
                new ResizeAndRotateProducer(executorSupplier.getCpuExecutor(), producerContext, thumbnailForceNoTransform && !useDownsampling, next, decodeCancellationEnabled);
        return  producer;
    }

    /**
     * Each call makes an independent throttle on the background executor, so two calls give two
     * separate limits of DEFAULT_MAX_SIZE.
     */
    public <T> ThrottlingProducer<T> createThrottlingProducer(Producer<T> inputProducer) {
        return new ThrottlingProducer<>(DEFAULT_MAX_SIZE, executorSupplier.getBackgroundExecutor(), inputProducer);
    }


    /**
     * The array is passed on as is.
     */
    public ThumbnailBranchProducer createThumbnailBranchProducer(ThumbnailProducer<EncodedImage>[] inputProducers) {
        return new ThumbnailBranchProducer(inputProducers);
    }
    public WebpTranscodeProducer createWebpTranscodeProducer(Producer<EncodedImage> inputProducer) {
        return new WebpTranscodeProducer(executorSupplier.getCpuExecutor(), producerContext, inputProducer);
    }

    /**
     * Producers built with the same queue object share it; a separate queue per call keeps them
     * apart.
     */
    public <T> ThreadHandoffProducer<T> createThreadHandoffProducer(Producer<T> inputProducer, ThreadHandoffProducerQueue threadHandoffProducerQueue) {
        return new ThreadHandoffProducer<>(inputProducer, threadHandoffProducerQueue);
    }

    /**
     * The get-only producer and createBitmapMemoryCacheProducer both receive the same
     * bitmapMemoryCache and bitmapPool.
     */
    public BitmapMemoryCacheGetProducer createBitmapMemoryCacheGetProducer(Producer<CloseableReference<CloseableImage>> next) {
        return new BitmapMemoryCacheGetProducer(bitmapMemoryCache, bitmapPool, next);
    }

    /**
     * Gets only the bitmap pool, with no memory cache.
     */
    public BitmapMemoryCacheKeyMultiplexProducer createBitmapMemoryCacheKeyMultiplexProducer(Producer<CloseableReference<CloseableImage>> next) {
        return new BitmapMemoryCacheKeyMultiplexProducer(bitmapPool, next);
    }

    public BitmapMemoryCacheProducer createBitmapMemoryCacheProducer(Producer<CloseableReference<CloseableImage>> next) {
        return new BitmapMemoryCacheProducer(bitmapMemoryCache, bitmapPool, next);
    }

    /**
     * Passes the current maxWidth, maxHeight and enabled values.
     */
    public BitmapPrepareProducer createBitmapPrepareProducer(Producer<CloseableReference<CloseableImage>> next) {
        return new BitmapPrepareProducer(next, maxWidth, maxHeight, enabled);
    }

    /**
     * Needs only producerContext, with no executor.
     */
    public DataUriFetchProducer createDataUriFetchProducer() {
        return new DataUriFetchProducer(producerContext);
    }

    /**
     * Decoding gets the IO executor, not the CPU one, plus the byte array pool, file cache,
     * indexed source, the three flags, the next producer and the prefetch supplier.
     */
    public DecodeProducer createDecodeProducer(Producer<EncodedImage> next) {
        return new DecodeProducer (pool, executorSupplier.getIoExecutor(), fileCache, indexedSource, useDownsampling, resizeAndRotateEnabled, decodeCancellationEnabled, next, prefetchEnabledSupplier);
    }

    /**
     * Reading and writing both receive the main and the small-image disk caches, so both sides see
     * the same pair of stores.
     */
    public DiskCacheReadProducer createDiskCacheReadProducer(Producer<EncodedImage> inputProducer) {
        return new DiskCacheReadProducer (mainBufferedDiskCache, smallImageBufferedDiskCache, bitmapPool, inputProducer);
    }
    public DiskCacheWriteProducer createDiskCacheWriteProducer(Producer<EncodedImage> inputProducer) {
        return new DiskCacheWriteProducer (mainBufferedDiskCache, smallImageBufferedDiskCache, bitmapPool, inputProducer);
    }

    public ImagePipelineProducer createImagePipelineProducer(Producer<EncodedImage> inputProducer) {
        // Gets only the bitmap pool and its input.
        return new ImagePipelineProducer( bitmapPool, inputProducer);
    }

    /**
     * Uses the encoded memory cache, not the bitmap one.
     */
    public EncodedMemoryCacheProducer createEncodedMemoryCacheProducer(Producer<EncodedImage> inputProducer) {
        return new EncodedMemoryCacheProducer(encodedMemoryCache, bitmapPool, inputProducer);
    }


    public LocalAssetFetchProducer createLocalAssetFetchProducer() {
        return new LocalAssetFetchProducer(executorSupplier.getIoExecutor(), producerContext, assets);
    }


    public LocalContentUriFetchProducer createLocalContentUriFetchProducer() {
        return new LocalContentUriFetchProducer(executorSupplier.getIoExecutor(), producerContext, contentResolver);
    }


    public LocalContentUriThumbnailFetchProducer createLocalContentUriThumbnailFetchProducer() {
        return new LocalContentUriThumbnailFetchProducer(executorSupplier.getIoExecutor(), producerContext, contentResolver);
    }


    /**
     * Like the other local fetch producers here, it runs on the IO executor.
     */
    public LocalExifThumbnailProducer createLocalExifThumbnailProducer() {
        return new LocalExifThumbnailProducer(executorSupplier.getIoExecutor(), producerContext,  contentResolver);
    }


    public LocalFileFetchProducer createLocalFileFetchProducer() {
        return new LocalFileFetchProducer(executorSupplier.getIoExecutor(), producerContext);
    }


    public LocalResourceFetchProducer createLocalResourceFetchProducer() {
        return new LocalResourceFetchProducer(executorSupplier.getIoExecutor(), producerContext, resources);
    }


    /**
     * Unlike the other local fetch producers, it gets no producerContext.
     */
    public LocalVideoThumbnailProducer createLocalVideoThumbnailProducer() {
        return new LocalVideoThumbnailProducer(executorSupplier.getIoExecutor(), contentResolver);
    }


    /**
     * Same cache pair as the disk cache read and write producers, plus the platform decoder.
     */
    public PartialDiskCacheProducer createPartialDiskCacheProducer(Producer<EncodedImage> inputProducer) {
        return new PartialDiskCacheProducer( mainBufferedDiskCache, smallImageBufferedDiskCache, bitmapPool, platformDecoder, inputProducer);
    }


    /**
     * The argument is a NetworkFetcher despite its name; it is passed along with producerContext
     * and the byte array pool.
     */
    public NetworkFetchProducer createNetworkFetchProducer(NetworkFetcher threadHandoffProducerQueue) {
        return new NetworkFetchProducer(producerContext, pool, threadHandoffProducerQueue);
    }


    /**
     * Gets only the main disk cache, not the small-image one.
     */
    public ProbeProducer createProbeProducer(Producer<EncodedImage> next) {
        return new ProbeProducer(mainBufferedDiskCache, bitmapPool, producerContext, pool, next);
    }


    /**
     * Shares bitmapMemoryCache and bitmapPool with the other bitmap memory cache producers.
     */
    public PostprocessorBitmapMemoryCacheProducer createPostprocessorBitmapMemoryCacheProducer(Producer<CloseableReference<CloseableImage>> next) {
        return new PostprocessorBitmapMemoryCacheProducer( bitmapMemoryCache, bitmapPool, next);
    }

    /**
     * Takes its input first, then the bitmap allocator and the CPU executor.
     */
    public PostprocessorProducer createPostprocessorProducer(Producer<CloseableReference<CloseableImage>> inputProducer) {
        return new PostprocessorProducer(inputProducer, bitmapAllocator, executorSupplier.getCpuExecutor());
    }



}
