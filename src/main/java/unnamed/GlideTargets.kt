/*
 * Adapters that rename Glide's target callbacks: each Glide override forwards straight to the
 * matching method here, so subclasses implement only these names. CacheStrategy supplies the disk
 * cache mode for previews.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** A Glide target under the callback names the template adapters use. */
abstract class LoadTarget<T : Any> : CustomTarget<T>() {
    abstract fun onReady(resource: T, transition: Transition<in T>?)

    abstract fun onCleared(placeholder: Drawable?)

    override fun onResourceReady(resource: T, transition: Transition<in T>?) = onReady(resource, transition)

    override fun onLoadCleared(placeholder: Drawable?) = onCleared(placeholder)
}

/** A Glide view target under the callback names the template adapters use. */
abstract class ViewLoadTarget<V : View, T : Any>(view: V) : CustomViewTarget<V, T>(view) {
    /**
     * Open with an empty body, so subclasses that show no placeholder need not override it; the
     * other three callbacks stay abstract.
     */
    open fun onLoading(placeholder: Drawable?) {}

    abstract fun onReady(resource: T, transition: Transition<in T>?)

    abstract fun onFailed(errorDrawable: Drawable?)

    abstract fun onViewCleared(placeholder: Drawable?)

    override fun onResourceLoading(placeholder: Drawable?) = onLoading(placeholder)

    override fun onResourceReady(resource: T, transition: Transition<in T>?) = onReady(resource, transition)

    override fun onLoadFailed(errorDrawable: Drawable?) = onFailed(errorDrawable)

    override fun onResourceCleared(placeholder: Drawable?) = onViewCleared(placeholder)
}

/** Template previews are cached once fetched, as the source data. */
object CacheStrategy {
    /**
     * DATA writes the fetched bytes to disk before decoding, so a preview shown at another size is
     * decoded from the cache instead of being fetched again.
     */
    val PREVIEW: DiskCacheStrategy = DiskCacheStrategy.DATA
}
