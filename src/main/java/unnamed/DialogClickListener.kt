/*
 * Single-method callback that receives a clicked view and a BaseDialog.
 */
package unnamed

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

interface DialogClickListener {

    fun onClick(item: View, p: BaseDialog)

}
