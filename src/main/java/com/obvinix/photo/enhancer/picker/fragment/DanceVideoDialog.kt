/*
 * Built through newInstance, which stores the photo path and the template's width-to-height ratio
 * as arguments; onCreateView reads them back. The two callbacks are plain fields set by the caller
 * after creation, so a dialog the system recreates has neither.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialogFragment
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.config.AiVideoDanceConfigBean
import unnamed.PhotoItem

/**
 * Shows the photo picked for a dance template before it is used: "Done" goes on with it, the close
 * button drops it (onCancel gets true), back or a tap outside only closes (onCancel gets false).
 */
class DanceVideoDialog : AppCompatDialogFragment() {
    private var onDanceBlock: (() -> Unit)? = null
    private var onCancelBlock: ((Boolean) -> Unit)? = null

    fun setOnDance(block: () -> Unit) {
        onDanceBlock = block
    }

    fun setOnCancel(block: (Boolean) -> Unit) {
        onCancelBlock = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_dance_video, container, false)
        val photo = view.findViewById<ImageView>(R.id.dance_video_photo)
        // The photo is framed at the template's aspect ratio, as the video will show it.
        photo.layoutParams.width = (photo.layoutParams.height * requireArguments().getFloat(KEY_RATIO, 1f)).toInt()
        Glide.with(this).load(requireArguments().getString(KEY_PATH)).centerCrop().into(photo)
        view.findViewById<View>(R.id.dance_video_start).setOnClickListener {
            // dismiss does not go through onCancel, so Done never also reports a cancel; the same
            // holds for the close button.
            dismiss()
            onDanceBlock?.invoke()
        }
        view.findViewById<View>(R.id.dance_video_close).setOnClickListener {
            dismiss()
            onCancelBlock?.invoke(true)
        }
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelBlock?.invoke(false)
    }

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_RATIO = "ratio"

        /** Null for an item with no file, a photo [size] that wasn't read or a template without a size. */
        fun newInstance(item: PhotoItem, config: AiVideoDanceConfigBean, size: IntArray): DanceVideoDialog? {
            // An empty path or an unread photo size such as [0, 0] returns null; the photo size is
            // checked but not stored.
            if (item.path.isEmpty() || size.size < 2 || size[0] <= 0 || size[1] <= 0) return null
            if (config.size.size < 2 || config.size[0] <= 0 || config.size[1] <= 0) return null
            return DanceVideoDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_PATH, item.path)
                    // toFloat keeps this from being an integer division, which would give 0 for
                    // any portrait template.
                    putFloat(KEY_RATIO, config.size[0] / config.size[1].toFloat())
                }
            }
        }
    }
}
