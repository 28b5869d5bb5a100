/*
 * Turns a dialog dismissal into the resumption of a suspended coroutine: when the dialog closes,
 * the stored continuation resumes with status.value as read at that moment. A continuation can be
 * resumed only once, so each listener must see a single dismissal.
 */
package com.obvinix.photo.enhancer.common.utils

import android.content.DialogInterface
import kotlin.coroutines.Continuation
import unnamed.AdStatus

/**
 * DialogInterface.OnDismissListener 实现类
 * 监听对话框关闭事件
 */
class ResumeOnDismissListener :
    DialogInterface.OnDismissListener {

    private val continuation: Continuation<Boolean>
    private val status: AdStatus

    constructor(continuation: Continuation<Boolean>, status: AdStatus) {
        this.continuation = continuation
        this.status = status
    }

    override fun onDismiss(dialog: DialogInterface) {
        continuation.resumeWith(Result.success(status.value))
    }
}
