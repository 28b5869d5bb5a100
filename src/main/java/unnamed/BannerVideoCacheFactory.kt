/*
 * Creates the banner video disk cache: a SimpleCache in temp_video_cache/banner_video_cache that
 * evicts least-recently-used data past 128 MiB (134,217,728 bytes).
 */
package unnamed

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import com.obvinix.photo.enhancer.PhotoEnhancerApp

import java.io.File

object BannerVideoCacheFactory : () -> SimpleCache {
    override fun invoke(): SimpleCache {
        // The cache index database needs the app instance to be set first, or the !! throws.
        return SimpleCache(File(File(CacheDirProvider.getCacheDirPath(), "temp_video_cache"), "banner_video_cache"),
            LeastRecentlyUsedCacheEvictor(128L * 1024 * 1024), StandaloneDatabaseProvider(PhotoEnhancerApp.getInstance()!!)
        )
    }
}
