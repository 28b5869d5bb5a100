/*
 * Lists four fixed questions built from string resources in a vertical RecyclerView through
 * QNAdapter, and the back button finishes the activity. The third title is formatted with the app
 * name, and every entry is created with false as its third argument.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityQAndABinding
import com.obvinix.photo.enhancer.mine.adapter.QNAdapter
import unnamed.Question

class QAActivity : BaseActivityVBind<ActivityQAndABinding>() {
    /**
     * Filled once in onCreate and passed to the adapter, so both refer to the same list.
     */
    private val questions: MutableList<Question> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        questions.add(
            Question(
                getString(R.string.qa_1),
                getString(R.string.qa_1_content),
                false
            )
        )
        questions.add(
            Question(
                getString(R.string.qa_2),
                getString(R.string.qa_2_content),
                false
            )
        )
        // Only this title is formatted, so R.string.qa_3 must contain a placeholder for the value
        // returned by AppUtils.getAppName().
        questions.add(
            Question(
                getString(R.string.qa_3).format(AppUtils.getAppName()),
                getString(R.string.qa_3_content),
                false
            )
        )
        questions.add(
            Question(
                getString(R.string.qa_4),
                getString(R.string.qa_4_content),
                false
            )
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = QNAdapter(questions)
        binding.recyclerView.adapter = adapter
        // Notifies positions 0 to 3, which are the four items added above.
        adapter.notifyItemRangeChanged(0, questions.size)
        binding.back.setOnClickListener {
            finish()
        }
    }
}
