/*
 * Creates the largest of these caches: a SimpleCache in temp_video_cache/page_cache that evicts
 * least-recently-used data past 512 MiB (536,870,912 bytes).
 */
package unnamed

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import com.obvinix.photo.enhancer.PhotoEnhancerApp

import java.io.File

object PageCacheFactory : () -> SimpleCache {
    override fun invoke(): SimpleCache {
        // All these factories share temp_video_cache but use separate subfolders, since each
        // SimpleCache needs a folder of its own.
        return SimpleCache(
            File(File(CacheDirProvider.getCacheDirPath(), "temp_video_cache"), "page_cache"),
            LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024),StandaloneDatabaseProvider(PhotoEnhancerApp.getInstance()!!)
        )
    }
}
