/*
 * Shows a small popup menu for one history item, offering save and delete actions. The menu view
 * is built once at construction from the item's state and operation type, so later changes to the
 * item do not alter which entries appear. Save either hands video-type items to the
 * "work_fragment" event bus or writes images on an IO coroutine and reports back on the main
 * thread. Delete asks for confirmation first, then removes the file and posts a delete event. Call
 * showAsTouch to open the menu; each action closes it through dismiss.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.dalnonia.base.component.BaseActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkMorePop(
    private val context: Context,
    private val anchor: View?,
    private val item: HistoryData
) {

    private val popup: PopupWindow? = PopupWindow(context).apply {
        contentView = View.inflate(
            context,
            R.layout.view_pop_work_more,
            null
        ).apply {
            val savePhoto = findViewById<View>(R.id.save_photo)
            val deleteAction = findViewById<View>(R.id.delete)
            // Saving is not offered for these items
            if (item.state == 2 || item.operationType == 9 || item.operationType == 10) {
                savePhoto.visibility = View.GONE
            }
            savePhoto.setOnClickListener { onSaveClicked(it) }

            // With the save entry hidden, the delete entry gets its own margins
            if (item.state == 2 || item.operationType == 9 || item.operationType == 10) {
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.topMargin = context.resources.getDimension(R.dimen.dp_12).toInt()
                lp.bottomMargin = context.resources.getDimension(R.dimen.dp_16).toInt()
                lp.marginStart = context.resources.getDimension(R.dimen.dp_16).toInt()
                lp.marginEnd = context.resources.getDimension(R.dimen.dp_16).toInt()
                deleteAction.layoutParams = lp
            }
            deleteAction.setOnClickListener { onDeleteClicked(it) }

        }
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.transparent_bg,
                null
            )
        )
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Even when the context is not a BaseActivity and nothing is saved, the analytics event is
     * still logged and the popup still closes.
     */
    private fun onSaveClicked(view: View) {
        // These types are handed to the work fragment to be saved
        if (item.operationType == 13
            || item.operationType == 16
            || item.operationType == 18){
            // These items are not written here; whichever listener collects this key on the bus
            // performs the save.
            FlowBus.obtainEventBus<FlowBus.KeyedValue<HistoryData>>("work_fragment").post(
                FlowBus.KeyedValue<HistoryData>().also {
                    it.key = "EVEN_WORK_SAVE_VIDEO"
                    it.value = item
                }
            )
        }else{
            if (context is BaseActivity) {
                // The save runs off the main thread, and its toast is shown only after switching
                // back to Main.
                context.lifecycleScope.launch(Dispatchers.IO) {
                    val file = MediaSaver.saveBitmap(
                        item.imageUrl,
                        item.oldImageUrl,
                        context.getString(R.string.app_desktop_name)
                    )
                    withContext(Dispatchers.Main) {
                        if (file != null && file.exists()) {
                            val authority = "${context.packageName}.fileprovider"
                            FileProvider.getUriForFile(context, authority, File(item.imageUrl))
                            context.showToastRes(R.string.save_success)
                        } else {
                            context.showToastRes(R.string.save_fail)
                        }
                    }
                }
            }
        }

        val bun = Bundle()
        // The operation type goes in as text, so for type 18 this logs "VideoEn_Save" with
        // item_name "18", and type 13 logs "AIVideo_Work_More_Save".
        bun.putString("item_name", "${item.operationType}")
        if (item.operationType == 18){
            Analytics2.instance.logBundleEvent(
                context,
                "VideoEn_Save",
                bun
            )
        }else{
            Analytics2.instance.logBundleEvent(
                context,
                "AIVideo_Work_More_Save",
                bun
            )
        }
        dismiss()
    }

    /**
     * When the context is not a FragmentActivity, nothing happens and the popup stays open.
     */
    private fun onDeleteClicked(view: View) {
        if (context is FragmentActivity) {
            // The lambda runs only if the user confirms; the file is removed before listeners hear
            // of the deletion.
            DialogBuilder.showWorkDeleteDialog(context) {
                deleteFile(item.imageUrl)
                FlowBus.obtainEventBus<FlowBus.KeyedValue<HistoryData>>("work_fragment").post(
                    FlowBus.KeyedValue<HistoryData>().also {
                        it.key = "Even_WORK_DELETE"
                        it.value = item
                    }
                )
            }
            // Closes the menu as soon as the dialog appears, without waiting for the user's
            // answer.
            dismiss()
        }
    }

    private fun deleteFile(path: String): Boolean {
        val file = File(path)
        // Returns false for a missing path or a directory, so only regular files are removed.
        return if (file.exists() && file.isFile) {
            file.delete()
        } else false
    }

    fun dismiss() {
        // Calling this while the popup is already hidden does nothing.
        if (popup != null && popup.isShowing) {
            popup.dismiss()
        }
    }

    fun showAsTouch(x: Int, y: Int) {
        if (context is FragmentActivity) {
            context.lifecycleScope.launch(Dispatchers.IO){
                // Store a copy of the item with its state reset from 1 to 0
                if (item.state == 1) {
                    // Only the stored row gets state 0; the in-memory item keeps state 1 because a
                    // copy is updated.
                    RepairDataBase.getDatabase(context).historyDao().update(item.copy().apply { state = 0 })
                }
            }
        }
        // Shifts the popup 100 pixels left of the touch point, so a touch at x=300 puts its left
        // edge at x=200.
        popup?.showAtLocation(
            anchor,
            Gravity.TOP or Gravity.LEFT,
            x - 100,
            y
        )
    }
}
