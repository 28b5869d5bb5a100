/*
 * Shows a caller-supplied list of already inflated view bindings in a RecyclerView, hosting each
 * one inside a fresh container layout. setItems stores the list without notifying the adapter, and
 * the item count stays zero until a list is set.
 */
package com.obvinix.photo.enhancer.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obvinix.photo.enhancer.databinding.ViewMainFunctionItemContainerBinding

class HomeFunctionAdapter() : RecyclerView.Adapter<HomeFunctionAdapter.ViewHolder>() {

    private var items: List<ViewBinding>? = null

    class ViewHolder(val binding: ViewMainFunctionItemContainerBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    fun setItems(viewList: List<ViewBinding>) {
        items = viewList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewMainFunctionItemContainerBinding.inflate(LayoutInflater.from(parent.context))
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items?.let { its ->
            val item = its[position]
            item?.let {
                holder.binding.flContainer.removeAllViews()
                (it.root.parent as? ViewGroup)?.removeView(it.root)
                holder.binding.flContainer.addView(it.root)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
