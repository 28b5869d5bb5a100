/*
 * Shows purchasable coin packs as a single-choice list. Tapping a row records its position and
 * redraws every row so that only the matching row is marked selected. Callers read the choice with
 * getSelectedItem, and resetData replaces the list and moves the selection back to the first pack.
 */
package com.obvinix.photo.enhancer.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.model.CoinsBean

class CoinGoodsAdapter(data: MutableList<CoinsBean>) : BaseQuickAdapter<CoinsBean, BaseViewHolder>(R.layout.item_buy_coins, data) {
    /**
     * Starts at 0, so the first pack is selected before any tap.
     */
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: CoinsBean) {
        holder.setText(R.id.buy_goods_coins_count_tv, item.license_type.coins.toString() + "")
        holder.setText(R.id.buy_goods_coins_price_tv, "${item.google_currency} ${item.google_price}")
        holder.itemView.setOnClickListener { v ->
            selectedPosition = holder.absoluteAdapterPosition
            notifyDataSetChanged()
        }
        val isSelected = selectedPosition == holder.absoluteAdapterPosition
        holder.itemView.isSelected = isSelected
    }

    fun getSelectedItem() : CoinsBean {
        return data[selectedPosition]
    }

    fun resetData(data: MutableList<CoinsBean>) {
        selectedPosition = 0
        setList(data)
    }
}
