/*
 * Replaces the device's media store and the user's taps for picker tests. install keeps the files
 * in shared object fields and registers MediaProvider, which builds every query's cursor from
 * those fields, so install must run before any screen queries media. open, tap and handBack must
 * then run in that order: tap needs the built picker, and handBack needs it to have finished.
 * await is the common wait; it pumps the main looper and returns the first non-null value.
 */
package com.obvinix.photo.enhancer.picker

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.picker.fragment.PhotoPickerFragment
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import unnamed.PhotoItem

/**
 * The media store and the user's hand in the picker: [install] registers a `media` provider holding the test's
 * files, [open] builds the picker an activity started, [tap] taps a grid cell, [handBack] returns the picker's
 * result to its caller; [choose] does the three in turn; [tile] clicks a Home tile.
 */
object PickerFixture {
    /**
     * Read by every MediaProvider query. install replaces both lists, so a later install changes
     * what the next query returns.
     */
    private var images = emptyList<File>()
    private var videos = emptyList<Pair<File, Long>>()

    /** Grants media access and serves [images] and [videos] (file to duration in ms), newest first in this order. */
    fun install(images: List<File>, videos: List<Pair<File, Long>> = emptyList()) {
        this.images = images
        this.videos = videos
        // Both media read permissions are granted, so the app's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Each video's duration is registered under its path as a string of milliseconds, for code
        // that reads it through MediaMetadataRetriever.
        videos.forEach { (f, ms) ->
            ShadowMediaMetadataRetriever.addMetadata(f.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
        }
        // Registered under MediaStore.AUTHORITY, so media store queries reach MediaProvider. This
        // happens again on every install.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /** Runs the main looper with pauses for background threads until [done] gives a value, within 20 s. */
    fun <T : Any> await(what: String, done: () -> T?): T {
        // The looper is idled before each check, so a value already posted is found on the first
        // pass. Because T is non-null, a null from done means the wait goes on.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The picker that [from] started (waited for), created and resumed. */
    fun open(from: Activity): PhotoPickerActivity {
        val intent = await("the picker") {
            // Peeking leaves the intent queued, so a later nextStartedActivity still sees it. Only
            // an intent for PhotoPickerActivity ends the wait.
            shadowOf(from).peekNextStartedActivity()?.takeIf { it.component?.className == PhotoPickerActivity::class.java.name }
        }
        // The picker is built from the very intent that was started, so it gets the caller's
        // extras.
        return Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
    }

    /** The paths [picker]'s grid shows, once it shows any photo or video. */
    fun listed(picker: PhotoPickerActivity): List<String> = await("the grid") {
        // Empty paths are dropped and an empty list counts as not yet loaded, so the wait lasts
        // until at least one real item appears.
        fragment(picker).photoAdapter?.data?.map { it.path }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }
    }

    /** Clicks Home's grid tile titled [title] in [main] (the first function is the top banner, `R.id.inc_banner`). */
    fun tile(main: FragmentActivity, title: String) = await("the $title tile") {
        // Each grid cell holds one tile, whose root is its button.
        main.findViewById<RecyclerView>(R.id.rv_function_container)?.children?.map { (it as ViewGroup).getChildAt(0) }
            ?.firstOrNull { it?.findViewById<TextView>(R.id.main_function_title_tv)?.text?.toString() == title }
    }.performClick()

    /** Waits until [picker]'s grid holds a laid-out cell for [path] and clicks it; returns the fragment. */
    fun tap(picker: PhotoPickerActivity, path: String): PhotoPickerFragment = tap(picker, path) { it.path == path }

    /** As [tap], for the first cell whose item matches [cell] (described by [what]). */
    fun tap(picker: PhotoPickerActivity, what: String, cell: (PhotoItem) -> Boolean): PhotoPickerFragment {
        val grid = picker.findViewById<RecyclerView>(R.id.rv_image_preview)
        val fragment = fragment(picker)
        await("a cell for $what") {
            // indexOfFirst gives -1 when nothing matches, and a missing adapter or data also gives
            // -1. No view holder is then found, so the wait goes on.
            val pos = fragment.photoAdapter?.data?.indexOfFirst(cell) ?: -1
            // Scrolling brings the row into range. findViewHolderForAdapterPosition gives null for
            // rows not yet laid out, so the click waits until a later pass lays the row out.
            if (pos >= 0) grid.scrollToPosition(pos)
            grid.findViewHolderForAdapterPosition(pos)?.itemView
        }.performClick()
        return fragment
    }

    /** Waits until [picker] finishes and gives its result to [from], the activity that started it. */
    fun handBack(from: Activity, picker: PhotoPickerActivity) {
        // The result code and intent are read only after the picker has finished.
        await("the picker's result") { picker.takeIf { it.isFinishing } }
        // receiveResult needs the caller's startActivityForResult intent. If none was recorded,
        // started is null and the next line throws.
        val started = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Opens the picker [from] started, taps [path] and hands the result back; returns the picker. */
    fun choose(from: Activity, path: String): PhotoPickerActivity =
        open(from).also { tap(it, path); handBack(from, it) }

    /**
     * Throws if the picker holds no PhotoPickerFragment.
     */
    private fun fragment(picker: PhotoPickerActivity) =
        picker.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().first()

    /** Answers MediaStore image and video queries with the installed files, in the asked columns; keeps what the app saves. */
    class MediaProvider : ContentProvider() {
        // Maps each URI handed out by insert to the file behind it, for query and openFile.
        private val saved = mutableMapOf<Uri, File>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val video = uri.pathSegments.contains("video")
            // A saved URI answers with its one file. Otherwise a "video" path segment chooses the
            // video list, and any other URI gets the images, each with duration 0.
            val rows = saved[uri]?.let { listOf(it to 0L) } ?: if (video) videos else images.map { it to 0L }
            // Without a projection, only the DATA column is returned.
            val columns = projection ?: arrayOf(MediaStore.MediaColumns.DATA)
            val cursor = MatrixCursor(columns)
            rows.forEachIndexed { i, (f, ms) ->
                cursor.addRow(columns.map { c ->
                    when (c) {
                        MediaStore.MediaColumns.DATA -> f.path
                        MediaStore.MediaColumns.DISPLAY_NAME -> f.name
                        // DATE_ADDED falls by one per row from 1,000,000, and video rows are
                        // shifted down by the number of images. With two images and one video, the
                        // images get 1,000,000 and 999,999 and the video 999,998, so sorting
                        // newest first lists images, then videos, each in install order.
                        MediaStore.MediaColumns.DATE_ADDED -> "${1_000_000 - i - (if (video) images.size else 0)}"
                        // _ID counts from 1 within each query, so an image and a video can share
                        // an id.
                        MediaStore.MediaColumns._ID -> "${i + 1}"
                        // An image's MIME type comes from its file extension, for example
                        // image/png for a.png.
                        MediaStore.MediaColumns.MIME_TYPE -> if (video) "video/mp4" else "image/" + f.extension
                        MediaStore.MediaColumns.SIZE -> "${f.length()}"
                        MediaStore.MediaColumns.DURATION -> "$ms"
                        else -> null
                    }
                })
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        /** A saved file goes under external storage's RELATIVE_PATH, as on a phone. */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1000L + saved.size).also {
            // Ids are 1000 plus the number saved so far, so the first insert gets 1000 and the
            // second 1001. The target directory is created at once so openFile can write there. A
            // null values argument throws.
            saved[it] = File(Environment.getExternalStorageDirectory(), values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
                .apply { mkdirs() }.resolve(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        }

        // Opens the file recorded by insert in the requested mode. A URI that did not come from
        // insert has no entry here.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(saved[uri], ParcelFileDescriptor.parseMode(mode))
        // Delete and update change nothing and report zero rows.
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
