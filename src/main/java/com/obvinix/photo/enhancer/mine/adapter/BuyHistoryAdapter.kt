/*
 * Binds purchase-history records to rows of a list that supports load-more paging; each row shows
 * the coin count through a formatted string resource, the stored order time and the price.
 */
package com.obvinix.photo.enhancer.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.model.BuyHistoryModel
import com.chad.library.adapter.base.module.LoadMoreModule

class BuyHistoryAdapter(data: MutableList<BuyHistoryModel>) :
    BaseQuickAdapter<BuyHistoryModel, BaseViewHolder>(R.layout.item_buy_history, data), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: BuyHistoryModel) {
        holder.setText(R.id.buy_history_coin_count_tv, context.getString(R.string.buy_history_count_text, item.order_coins) )
        holder.setText(R.id.buy_history_date_tv, item.order_time)
        // Currency and price are joined by one space, so USD and 4.99 give "USD 4.99".
        holder.setText(R.id.buy_history_price_tv, """${item.currency} ${item.order_price}""")
    }

}
