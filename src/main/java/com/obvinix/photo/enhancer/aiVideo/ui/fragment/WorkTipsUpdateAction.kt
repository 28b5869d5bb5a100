/*
 * Sets the creation status label, the counter and the works library visibility on the fragment's
 * binding from a total count, a done count and a finished flag. The checks run in order and are
 * not exclusive, so a later matching block overwrites the text an earlier one set.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.view.View
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentAiVideoComplexBinding

internal class WorkTipsUpdateAction(
    private val total: Int,
    private val done: Int,
    private val fragment: AiVideoComplexFragment,
    private val allFinished: Boolean
) {
    private val binding: FragmentAiVideoComplexBinding
        get() = fragment.binding as FragmentAiVideoComplexBinding

    // Updates the creation status text and counter shown above the works library.
    operator fun invoke() {
        // A single pending task gets the singular in-progress text, e.g. total 1 and done 0 show
        // "(0/1)".
        if (total == 1 && done == 0) {
            binding.creationTv.text = fragment.getString(R.string.creation_in_progress)
            binding.creationCount.text = "($done/$total)"
            binding.creationCount.visibility = View.VISIBLE
            binding.worksLibrary.visibility = View.VISIBLE
        }
        if (total > 1 && done == 0) {
            binding.creationTv.text = fragment.getString(R.string.creations_in_progress)
            binding.creationCount.text = "($done/$total)"
            binding.creationCount.visibility = View.VISIBLE
            binding.worksLibrary.visibility = View.VISIBLE
        }
        // Once anything is done, the plural text is always used, e.g. total 3 and done 2 show
        // "(2/3)".
        if (total >= 1 && done >= 1) {
            binding.creationTv.text = fragment.getString(R.string.creations_in_progress)
            binding.creationCount.text = "($done/$total)"
            binding.creationCount.visibility = View.VISIBLE
            binding.worksLibrary.visibility = View.VISIBLE
        }
        // This runs after the in-progress blocks and overrides them: with allFinished true, total
        // 3 and done 2, the label becomes the plural completed text and the counter "(2)". With
        // done 0, nothing here changes.
        if (total == 0 || allFinished) {
            if (done == 1) {
                binding.creationTv.text = fragment.getString(R.string.creation_completed)
                binding.creationCount.text = "($done)"
                binding.creationCount.visibility = View.VISIBLE
                binding.worksLibrary.visibility = View.VISIBLE
            }
            if (done > 1) {
                binding.creationTv.text = fragment.getString(R.string.creations_completed)
                binding.creationCount.text = "($done)"
                binding.creationCount.visibility = View.VISIBLE
                binding.worksLibrary.visibility = View.VISIBLE
            }
        }
        // This only hides the library, so the label and counter keep their earlier values.
        // Negative counts match no block and leave every view untouched.
        if (total == 0 && done == 0) {
            binding.worksLibrary.visibility = View.GONE
        }
    }
}
