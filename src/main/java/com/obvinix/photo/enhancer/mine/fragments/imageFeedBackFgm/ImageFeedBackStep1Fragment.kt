/*
 * Lets the user pick one or more reasons from a checkable list, then moves to the second feedback
 * step and records the picks. The rows come from a Parcelable array in the host intent, or from a
 * fixed list of seven when that array yields none. Row clicks and toggle changes write isSelect,
 * keep selectedReasonIds in step and call back into the fragment to activate the next button.
 * selectedReasonIds is also rebuilt from the rows in onResume. On next, each selected id is mapped
 * to a fixed label, logged as one event and gathered into the draft state's sources.
 */
package com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentImageFeedBackStep1Binding
import com.obvinix.photo.enhancer.databinding.ItemImageFeedbackBinding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.AppState
import unnamed.EventTracker
import unnamed.IntentProvider
import unnamed.statusBarHeight
import unnamed.addTopMargin
import unnamed.setClickListener

class ImageFeedBackStep1Fragment : BaseFragmentVB<FragmentImageFeedBackStep1Binding>() {

    /**
     * Key under which the host intent may carry the reason array; it is only read in this class.
     */
    private var extraFeedBackType = "EXT_FEED_BACK_TYPE"

    /**
     * Ids of the selected rows: added and removed by the toggle listener in toggle order, rebuilt
     * in list order on resume, and turned into event labels on next.
     */
    private val selectedReasonIds by lazy { mutableListOf<String>() }
    /**
     * Built on first access; filterIsInstance drops any element that is not a ReasonBean, so an
     * array holding no ReasonBean falls back to the defaults just like a missing one.
     */
    private val reasonList by lazy {
        // 优先使用 intent 传入的原因列表，为空时使用默认列表
        val reasons = IntentProvider.getIntent(this)
            .getParcelableArrayExtra(extraFeedBackType)
            ?.filterIsInstance<ReasonBean>()
            ?.toTypedArray()
            ?.toMutableList()
        // The default ids "1" to "7" line up with the cases in the next-button handler; an intent
        // list with other ids gets no label there.
        if (reasons.isNullOrEmpty()) mutableListOf(
            ReasonBean("1", false, getString(R.string.simply_not_my_taste)),
            ReasonBean("2", false, getString(R.string.image_has_flaws)),
            ReasonBean("3", false, getString(R.string.doesn_t_reflect_my_gender)),
            ReasonBean("4", false, getString(R.string.doesn_t_look_like_me)),
            ReasonBean("5", false, getString(R.string.wrong_body_type)),
            ReasonBean("6", false, getString(R.string.inappropriate_content)),
            ReasonBean("7", false, getString(R.string.other_concerns))
        ) else reasons
    }

    /**
     * First touched in initViews, which also forces reasonList to be built at that point.
     */
    private val reasonAdapter by lazy { ReasonAdapter(reasonList) }

    override fun onResume() {
        super.onResume()
        // Rebuilds the reported id set from the selected rows each time the fragment resumes.
        selectedReasonIds.clear()
        // Because this reads isSelect, a row that arrives already selected in the intent list is
        // counted here before it is ever toggled.
        selectedReasonIds.addAll(reasonList.filter { it.isSelect }.map { it.id })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEvents()
    }


    private fun initViews() {
        binding.reason.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.close.addTopMargin(statusBarHeight())
        binding.reason.adapter = reasonAdapter
    }

    private fun initEvents() {
        // 关闭按钮
        binding.close.setClickListener {
            hostActivity?.onBackPressed()
        }

        // Runs after every row click or toggle change; next is activated exactly when at least one
        // row in reasonList has isSelect set, and this is the only place in the fragment that sets
        // it.
        reasonAdapter.onSelectionChanged = {
            "initEvent: $reasonList"
            binding.next.isActivated = !reasonList.none { it.isSelect }
        }
        //next按钮
        binding.next.setOnClickListener {
            // Taps while next is inactive do nothing, so the screen stays put until a reason is
            // picked.
            if (!it.isActivated) return@setOnClickListener
            // No addToBackStack is called, so this replace is not added to the back stack.
            parentFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, ImageFeedBackStep2Fragment())
                    .commit()
            hostActivity?.let { activity ->
                val reason = mutableListOf<String>()
                // One event per selected id: with "2" and "5" selected, two events are logged,
                // with Source Image_has_flaws and then Wrong_body_type, and sources ends as those
                // two labels.
                selectedReasonIds.forEach {
                    val bundle = Bundle()
                    // An id outside "1" to "7" matches no case, so its event goes out with an
                    // empty bundle and adds no label.
                    when (it) {
                        "1" -> {
                            bundle.putString("Source", "Simply_not_my_taste")
                            reason.add("Simply_not_my_taste")
                        }
                        "2" -> {
                            bundle.putString("Source", "Image_has_flaws")
                            reason.add("Image_has_flaws")
                        }
                        "3" -> {
                            bundle.putString("Source", "Doesnt_reflect_my_gender")
                            reason.add("Doesnt_reflect_my_gender")
                        }
                        "4" -> {
                            bundle.putString("Source", "Doesnt_look_like_me")
                            reason.add("Doesnt_look_like_me")
                        }
                        "5" -> {
                            bundle.putString("Source", "Wrong_body_type")
                            reason.add("Wrong_body_type")
                        }
                        "6" -> {
                            bundle.putString("Source", "Inappropriate_content")
                            reason.add("Inappropriate_content")
                        }
                        "7" -> {
                            bundle.putString("Source", "Other_concerns")
                            reason.add("Other_concerns")
                        }
                    }
                    // Assigned on every pass, so after the last id sources holds all labels
                    // collected; with no ids the loop never runs and sources is not assigned.
                    AppState.draftState.sources = reason
                    EventTracker.logBundleEvent(activity, "AIGC_Feedback_Reasons", bundle)
                }
            }
        }
    }

    /**
     * Inner so the toggle listener can update the fragment's selectedReasonIds directly.
     */
    inner class ReasonAdapter(
            data: MutableList<ReasonBean>
    ) : BaseQuickAdapter<ReasonBean, BaseViewHolder>(R.layout.item_image_feedback, data) {

        /**
         * Replaced by the fragment in initEvents; until then a change does nothing.
         */
        var onSelectionChanged: () -> Unit = {}

        override fun convert(holder: BaseViewHolder, item: ReasonBean) {
            val bind = ItemImageFeedbackBinding.bind(holder.itemView)
            bind.text.text = item.text
            // Flipping the toggle here also fires its change listener below, so onSelectionChanged
            // runs twice for one row click.
            bind.root.setOnClickListener {
                bind.toggle.isChecked = !bind.toggle.isChecked
                data[holder.absoluteAdapterPosition].isSelect = bind.toggle.isChecked
                onSelectionChanged()
            }
            // Handles direct taps on the toggle as well as flips from the row click, writing
            // isSelect at the row's current adapter position.
            bind.toggle.setOnCheckedChangeListener { button, b ->
                data[holder.absoluteAdapterPosition].isSelect = b
                onSelectionChanged()
                // remove drops only the first matching id, so an id that was added twice would
                // stay in the list once.
                if (item.isSelect) {
                    selectedReasonIds.add(item.id)
                } else {
                    selectedReasonIds.remove(item.id)
                }
                selectedReasonIds.forEach { "convert: $it" }
            }
        }

    }

    /**
     * isSelect is a var because the adapter's listeners change it in place.
     */
    data class ReasonBean(
            val id: String,
            var isSelect: Boolean,
            val text: String
    ) : Parcelable {

        /**
         * Order id, isSelect as 1 or 0, then text; createFromParcel reads in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeString(id)
            writeInt(if (isSelect) 1 else 0)
            writeString(text)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ReasonBean> {
                // A null string in the parcel makes the !! throw NullPointerException.
                override fun createFromParcel(parcel: Parcel) = ReasonBean(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!
                )
                override fun newArray(size: Int): Array<ReasonBean?> = arrayOfNulls(size)
            }

        }
    }

}
