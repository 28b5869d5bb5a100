/*
 * Shows language names as single-choice checkbox rows and reports the chosen row's position to a
 * callback. updateData supplies the names and the language to pre-check, and binding then checks
 * that language's row. Checking any row unchecks the previous one through the shared
 * checkedButton. checkedPosition holds the selection, and onViewAttachedToWindow uses it to
 * restore rows that RecyclerView reuses.
 */
package com.obvinix.photo.enhancer.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R

class LanguageAdapter() : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    private val languages : MutableList<String> = mutableListOf()
    /**
     * Index of the selected row; while it is null, the pre-check in onBindViewHolder keeps running
     * and onViewAttachedToWindow unchecks every row.
     */
    private var checkedPosition: Int? = null
    private var checkedLanguage: String? = null
    private var listener : ((Int) -> Unit)? = null
    /**
     * Checkbox of the selected row. When another row is checked, this box is unchecked, which runs
     * its own change listener and clears that row's pressed look.
     */
    private var checkedButton : CompoundButton? = null
    private var initialized = false

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contentText : TextView? = itemView.findViewById(R.id.content)
        private val checkBox : CheckBox? = itemView.findViewById(R.id.checkbox)
        private val itemLayout : LinearLayout? = itemView.findViewById(R.id.item_layout)
        private val checkBoxLayout : LinearLayout? = itemView.findViewById(R.id.checkbox_layout)

        fun getContentText() = contentText
        fun getCheckBox() = checkBox
        fun getCheckBoxLayout() = checkBoxLayout
        fun setChecked(isChecked : Boolean) {
            itemLayout?.isPressed = isChecked
            checkBox?.isChecked = isChecked
        }
    }

    fun setListener(listener : ((Int) -> Unit)?){
        this.listener = listener
    }

    /**
     * checkedPosition is not reset here, so checkLanguage is only pre-checked if no row has been
     * checked yet.
     */
    fun updateData(data: List<String>,checkLanguage: String) {
        this.languages.clear()
        this.languages.addAll(data)
        this.checkedLanguage = checkLanguage
        notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = languages[position]
        holder.getContentText()?.text = language

        holder.getCheckBox()?.apply {
            // Swallow touches on the already checked item so it cannot be unchecked
            setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN && holder.absoluteAdapterPosition == checkedPosition){
                    return@setOnTouchListener true
                }
                return@setOnTouchListener false
            }
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    checkedButton?.isChecked = false
                    checkedButton = buttonView
                    this@LanguageAdapter.listener?.invoke(position)
                    holder.setChecked(true)
                    // indexOf returns the first match, so with duplicate names checkedPosition
                    // points at the first of them.
                    checkedPosition = languages.indexOf(language)
                }else {
                    holder.setChecked(false)
                }
            }
        }

        // Releasing a touch on an unchecked row's checkbox area checks that row; returning false
        // leaves the event to the views' normal handling.
        holder.getCheckBoxLayout()?.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP && !holder.getCheckBox()?.isChecked!!) {
                holder.setChecked(true)
            }
            return@setOnTouchListener false
        }

        // Runs until the row of checkedLanguage is first bound, wherever it sits in the list,
        // unless a row was checked before that.
        if (!initialized && checkedPosition == null){
            // For example, with data [English, French] and checkLanguage French, binding row 0
            // does nothing. Binding row 1 checks it, and through the change listener this invokes
            // the callback with 1 and sets checkedPosition to 1.
            if (language == checkedLanguage) {
                holder.setChecked(true)
                initialized = true
            }
        }
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Reused rows keep their old checkbox state, so each row is set again on attach from
        // checkedPosition.
        val position = holder.adapterPosition
        if (checkedPosition == null || position != checkedPosition) {
            holder.setChecked(false)
        } else {
            holder.setChecked(true)
        }
    }
}
