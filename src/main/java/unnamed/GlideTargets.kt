package unnamed

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget

/** The Glide types the template adapters name. */
typealias LoadTarget<T> = CustomTarget<T>
typealias ViewLoadTarget<V, T> = CustomViewTarget<V, T>

/** Template previews are cached once fetched, as the source data. */
object CacheStrategy {
    val PREVIEW: DiskCacheStrategy = DiskCacheStrategy.DATA
}
