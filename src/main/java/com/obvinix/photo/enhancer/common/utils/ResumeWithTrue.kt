/*
 * Callback that resumes the waiting Boolean continuation with a successful true result.
 */
package com.obvinix.photo.enhancer.common.utils

import unnamed.ResumableContinuation

class ResumeWithTrue(
    private val continuation: ResumableContinuation<Boolean>,
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(true))
    }
}
