/*
 * Fills a RemoveUploadVM.ObjremParams request from values captured at construction, and can be
 * used wherever a Function1 on that request type is expected.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.graphics.Bitmap
import android.graphics.Rect
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import kotlin.jvm.internal.Ref
import unnamed.ResizeFlag

class UploadVmInitializer(
    private val bind: BaseActivityVBind<*>,
    private val view: FragmentObjRemPreView,
    private val imagePath: String,
    private val bitmap: Bitmap,
    private val resizeFlag: ResizeFlag,
    private val imageRects: Ref.ObjectRef<List<Rect>>,
    private val forceRefresh: Boolean,
) : Function1<RemoveUploadVM.ObjremParams, Unit> {

    override fun invoke(request: RemoveUploadVM.ObjremParams) {
        request.context = bind
        // Read at invoke time, as is imageRects.element below, so later changes to the view's
        // session or to the shared Ref show up in the request.
        request.number = view.readSessionTimestamp()
        request.imagePath = imagePath
        request.maskBitmap = bitmap
        request.autoFit = resizeFlag.autoFit
        request.connectedArea = imageRects.element
        request.isForceRefresh = forceRefresh
    }
}
