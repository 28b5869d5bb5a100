/*
 * Rating listener for a feedback bottom sheet: four or more stars hide the note field and its
 * label, lower ratings show them again. A high rating made by touch also closes the sheet and
 * asynchronously requests the Play in-app review flow; on completion the companion launches the
 * review with the returned info or logs the error code.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.obvinix.photo.enhancer.common.widget.StarRatingView
import unnamed.LogWriter
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class StarRatingReviewListener(
    private val note: EditText,
    private val label: TextView,
    private val activity: FragmentActivity,
    private val dialog: BottomSheetDialog,
) : StarRatingView.OnStarRatingListener {
    override fun onRatingChanged(stars: Int, touch: Boolean) {
        // The threshold is inclusive: 4 stars hides the note, 3 stars shows it.
        if (stars >= 4) {
            note.visibility = View.GONE
            label.visibility = View.GONE
            // Only user touches start a review; ratings set in code just change visibility.
            if (touch) {
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                // The sheet closes before the request completes; the completion listener uses the
                // activity, not the sheet.
                dialog.dismiss()
                request.addOnCompleteListener { onReviewFlowComplete(manager, activity, it) }
            }
        } else {
            note.visibility = View.VISIBLE
            label.visibility = View.VISIBLE
        }
    }

    private companion object {
        fun onReviewFlowComplete(
            manager: ReviewManager,
            activity: FragmentActivity,
            task: Task<*>,
        ) {
            if (task.isSuccessful) {
                // The successful result is cast to ReviewInfo, which launchReviewFlow requires.
                val reviewInfo = task.result as ReviewInfo
                manager.launchReviewFlow(activity, reviewInfo)
                    .addOnCompleteListener { checkReviewResult(it) }
            } else {
                val exception = task.exception
                val code = (exception as ReviewException).errorCode
                LogWriter.logMessage("Review error:$code")
            }
        }

        private fun checkReviewResult(result: Task<Void?>) {
            // The result of the review flow is not used.
        }
    }
}
