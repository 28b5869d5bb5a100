/*
 * Shares one buffering policy and five disk caches across the process, and builds each cache on
 * first access.
 */
package unnamed

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.upstream.cache.SimpleCache

object VideoCaches {
    /**
     * Keeps at least 10 s and at most 20 s buffered; playback starts at 2.5 s, or at 5 s after a
     * rebuffer.
     */
    val loadControl: DefaultLoadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
        10000,
        20000,
        2500,
        5000
    ).build()
    /**
     * lazy is synchronized by default, so each factory runs at most once and each folder gets a
     * single SimpleCache.
     */
    val pageCache: SimpleCache by lazy(PageCacheFactory)
    val headVideoCache: SimpleCache by lazy(HeadVideoCacheFactory)
    val bannerVideoCache: SimpleCache by lazy(BannerVideoCacheFactory)
    val saveCompleteVideoCache : SimpleCache by lazy(SaveCompleteVideoCacheFactory)

    val faceDynamicPreviewCache : SimpleCache by lazy(FaceDynamicPreviewCacheFactory)
}
