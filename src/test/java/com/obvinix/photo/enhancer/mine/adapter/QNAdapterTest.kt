/*
 * Binds one question through QNAdapter and taps its row twice. The answer view starts gone,
 * becomes visible on the first tap and is gone again on the second.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obvinix.photo.enhancer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.Question

/** Q&A: an answer starts folded, a tap on its row opens it and a second tap folds it again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QNAdapterTest {
    @Test
    fun aTapOpensAndFoldsTheAnswer() {
        val question = Question("How do I restore?", "Tap Restore on the subscribe page.", false)
        val adapter = QNAdapter(mutableListOf(question))
        // A bare FrameLayout is enough as parent, because the row is checked without any layout
        // pass.
        val row = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0))
        adapter.bindViewHolder(row, 0)
        val answer = row.getView<TextView>(R.id.content)
        assertEquals("Tap Restore on the subscribe page.", answer.text.toString())
        assertEquals(View.GONE, answer.visibility)

        // The tap goes to the row's content layout, not to the answer text.
        row.getView<View>(R.id.content_layout).performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        row.getView<View>(R.id.content_layout).performClick()
        assertEquals(View.GONE, answer.visibility)
    }
}
