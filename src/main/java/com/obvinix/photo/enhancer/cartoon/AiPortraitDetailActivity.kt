package com.obvinix.photo.enhancer.cartoon

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.adapter.AiPortraitDetailAdapter
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.WebActivity
import com.obvinix.photo.enhancer.databinding.ActivityAiPortraitDetailBinding
import com.obvinix.photo.enhancer.mine.room.HistoryCache
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.ClickGate
import unnamed.ConfigMapper
import unnamed.EventTracker
import unnamed.ListUtils
import unnamed.LogWriter
import unnamed.AppPrefs
import unnamed.eventPointUpload
import unnamed.checkIntent
import unnamed.putPair

class AiPortraitDetailActivity : BaseActivityVBind<ActivityAiPortraitDetailBinding>() {

    private var model: BaseModel? = null

    companion object {
        var categoryKey = "KEY_CATEGORY"
        var categoryIdKey = "KEY_CATEGORY_ID"
        var startListKey = "KEY_START_LIST"
        fun start(context: Context, categoryId: Int, startList: ArrayList<String>) {
            val intent = Intent(context, AiPortraitDetailActivity::class.java).checkIntent().apply {
                putPair(categoryIdKey to categoryId)
                putPair(startListKey to startList)
            }
            context.startActivity(intent)
        }
    }

    private val categoryId by lazy(LazyThreadSafetyMode.NONE) {
        intent.extras?.get(categoryIdKey) as? Int
    }
    private val startList by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringArrayListExtra(startListKey)
    }

    private val adapter by lazy {
        AiPortraitDetailAdapter()
    }

    private fun initBackButton() {
        binding.incTitle.btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initView() {
        binding.rvCateGoryDetail.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        (binding.rvCateGoryDetail.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        ((binding.rvCateGoryDetail.itemAnimator) as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.rvCateGoryDetail.itemAnimator?.changeDuration = 0
        binding.rvCateGoryDetail.setHasFixedSize(true)
        startList?.let {
            adapter.setSelectedIds(it.toMutableList())
        }
        binding.rvCateGoryDetail.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val padding = view.resources.getDimensionPixelSize(R.dimen.material_detail_item_padding)
                // With two columns, each item gets the full padding on its outer edge and half on
                // its inner edge, so the gap between columns matches the outer margins. For
                // example, a 16 px padding gives 16 px at each side and 8 + 8 = 16 px between
                // columns.
                val column = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
                if (column % 2 == 0) {
                    outRect.left = padding
                    outRect.right = padding / 2
                } else {
                    outRect.right = padding
                    outRect.left = padding / 2
                }
            }

        })
        // The adapter is attached only once the RecyclerView has a completed layout. Otherwise it
        // is attached from the first layout callback, which removes itself so the attach and load
        // run once.
        if (ViewCompat.isLaidOut(binding.rvCateGoryDetail) && !binding.rvCateGoryDetail.isLayoutRequested) {
            binding.rvCateGoryDetail.adapter = adapter
            // Nothing is loaded when the category id extra is missing or isn't an Int.
            categoryId?.let {
                // loadCategory touches views, so it must run on Main. The launch only defers it
                // past the current call.
                lifecycleScope.launch(Dispatchers.Default) {
                    withContext(Dispatchers.Main) {
                        loadCategory(null)
                    }
                }
            }
        } else {
            binding.rvCateGoryDetail.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    binding.rvCateGoryDetail.adapter = adapter
                    categoryId?.let {
                        lifecycleScope.launch(Dispatchers.Default) {
                            withContext(Dispatchers.Main) {
                                loadCategory(null)
                            }
                        }
                    }
                }
            })
        }
        adapter.onBannerClickListener = { banner ->
            when (banner.clickType) {
                1 -> {// 链接
                    Intent(this@AiPortraitDetailActivity, WebActivity::class.java).apply {
                        putExtra("url", banner.url)
                        putExtra("title", banner.title.translate.getTransByLanguage(BaseActivityVBind.language))
                    }.also {
                        startActivity(it)
                    }
                }
                // Types 2, 4 and 5 finish this screen before posting, while type 3 posts first.
                // Either way the event is consumed by whatever subscribes to these keys, not by
                // this activity.
                2 -> {
                    finish()
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT").post(banner)
                }
                3 -> {
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_PHOTO_ADS_BANNER_BOX").post(banner)
                    finish()
                }
                4 -> {
                    finish()
                    // For funId 5, a routing index of 0 is posted before the function id itself.
                    if (banner.funId == 5) {
                        FlowBus.obtainEventBus<Int>("BUS_ROUTING_ADDRESS_INDEX").post(0)
                    }
                    FlowBus.obtainEventBus<Int>("BUS_MINE_ADS_BANNER_FUN").post(banner.funId)
                }
                5 -> {
                    finish()
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_VIDEO_ADS_BANNER").post(
                        banner
                    )
                }
            }
        }

        adapter.onItemClickListener = { item, isDownLoad ->
            val param = Bundle()
            var builder = StringBuilder()
            builder.append("Portrait")
            item.run {
                // The cast throws for any item that isn't an AIPhotoModel, so this listener must
                // only receive those. The model is stored before the click so the permission
                // callback can reuse it.
                this@AiPortraitDetailActivity.model = this as AIPhotoModel
                // Spaces become underscores after trimming, so " my model " with level 2 is logged
                // as "Portrait_Y_my_model". A null id is logged as "TemplateEmpty".
                modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
            }
                .also { id ->
                    if ((item as AIPhotoModel).level == 2) {
                        builder.append("_Y_$id")
                        param.putString("Template", builder.toString())
                        // Level 2 items are handled from a Default-dispatcher coroutine, while
                        // other levels are handled directly on the click.
                        lifecycleScope.launch(Dispatchers.Default) {
                            onModelClick(item)
                        }
                    } else {
                        builder.append("_N_$id")
                        param.putString("Template", builder.toString())
                        onModelClick(item)
                    }
                }
            EventTracker.logEvent(this, "AIGC_Portrait_Tem_Clk", param)
            eventPointUpload(this, "AIGC_Portrait_Tem_Clk", item.version)
            val bundle = Bundle()
            bundle.putString("Template", builder.toString())
            bundle.putString("Source", "MainPg")
            EventTracker.logEvent(this, "AIGC_Photo_Tem_Clk", bundle)
        }
        adapter.onAiArtClickListener = { item, isDownLoad ->
            val param = Bundle()
            var builder = StringBuilder()
            builder.append("Art")
            item.run {
                // The cast throws for any item that isn't an SDModel. Priority 2 selects the same
                // split as level 2 above.
                this@AiPortraitDetailActivity.model = this as SDModel
                modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
            }
                .also { id ->
                    if ((item as SDModel).priority == 2) {
                        builder.append("_Y_$id")
                        param.putString("Template", builder.toString())
                        lifecycleScope.launch(Dispatchers.Default) {
                            onModelClick(item)
                        }
                    } else {
                        builder.append("_N_$id")
                        param.putString("Template", builder.toString())
                        onModelClick(item)
                    }
                }
            EventTracker.logEvent(this, "AIGC_Art_Tem_Clk", param)
            eventPointUpload(this, "AIGC_Art_Tem_Clk", item.version)
            val bundle = Bundle()
            bundle.putString("Template", builder.toString())
            bundle.putString("Source", "MainPg")
            EventTracker.logEvent(this, "AIGC_Photo_Tem_Clk", bundle)
        }
        adapter.onDetailClickListener = { item ->
            DialogBuilder.showDetailDialog(this)

        }
        val historyDao = RepairDataBase.getDatabase(this).historyDao();
        val gson = Gson();
        // Runs on Default to keep the database queries off the main thread.
        adapter.starClickListener = { view, imageView, position, item, target ->
            lifecycleScope.launch(Dispatchers.Default) {
                val unCollect = (imageView.isChecked) && item.config != null && ListUtils.supportedTypes
                    .contains(ConfigMapper.parseFunType(item.config))
                // 点击了收藏按钮，并且不在白名单内或者处于取消收藏状态，继续处理收藏逻辑
                if (!unCollect) {
                    val curType = ConfigMapper.parseFunType(item.config)
                    // An existing row is matched by enhance type and original link, and only the
                    // first match is updated.
                    val history =
                        historyDao.selectHistory(curType.toString(), item.link)
                            .firstOrNull()
                    // Checked means starred. Unchecking an unsupported type falls back to a plain
                    // view entry rather than deleting the row.
                    val status = if (imageView.isChecked)
                        HistoryCache.STATUS_STAR else HistoryCache.STATUS_VIEW
                    if (history == null) {
                        // 列表没有收藏，新建收藏
                        historyDao.insertHistory(HistoryCache().apply {
                            this.status = status
                            coverLink = target
                            originLink = item.link
                            enhanceConfig = gson.toJson(item.config)
                            enhanceType = curType.toString()
                        })
                        // A refresh is posted after both insert and update, so star lists reload
                        // either way.
                        FlowBus.obtainEventBus<String>(com.obvinix.photo.enhancer.common.other.BUS_REFRESH_STAR).post(
                            "refresh"
                        )
                    } else {
                        history.status = status


                        historyDao.update(history)
                        FlowBus.obtainEventBus<String>(com.obvinix.photo.enhancer.common.other.BUS_REFRESH_STAR).post(
                            "refresh"
                        )
                    }
                }
            }

        }
    }

    private fun startPhotoPicker(model: BaseModel) {
        val intent = Intent(this, PhotoPickerActivity::class.java)
        // Only type 2 opens the picker in AIPhoto mode, and every other type uses SD. The enum
        // ordinal is sent, so the receiver must read it against the same enum order.
        if (model.type == 2) {
            intent.putExtra("type", EnhanceType.AIPhoto.ordinal)
        } else {
            intent.putExtra("type", EnhanceType.SD.ordinal)
        }
        intent.putExtra("model", model)
        startActivity(intent)
        LogWriter.log("cartoon select image")
    }



    private fun onModelClick(model: BaseModel) {
        this.model = model

        var mNow = System.currentTimeMillis()
        // ignore clicks that come within 1.5 s of the previous one
        if (mNow - ClickGate.lastClickTime < 1500) return
        // Without permission the picker is not opened here. The stored model is opened later from
        // the permission callback in onCreate.
        if (permissionUtils.checkPermission(this))
            startPhotoPicker(model)
        // The gate time is updated only for clicks that pass the check, even when permission is
        // missing.
        ClickGate.lastClickTime = System.currentTimeMillis()
        CoroutineScope(Dispatchers.Default).launch {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initBackButton()
        setupExtras()
        // When permission is granted, the picker opens for the most recently clicked model.
        // Nothing happens if no model was clicked.
        permissionUtils.observePermission(this) { granted ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (granted) {
                    this@AiPortraitDetailActivity.model?.run {
                        startPhotoPicker(this)
                    }
                }
            }

        }
    }

    private fun setupExtras() {
    }

    private fun loadCategory(category: Category?) {
        binding.incTitle.tvTitle.text = category?.title?.translate?.getTransByLanguage(BaseActivityVBind.language)
        val stickerItems = mutableListOf<AiPortraitDetailAdapter.DetailItem>()
        val source = AppPrefs.instance.getNatural(this)
        // banners (type 10) are shown only up to version 1.29.0 and for the matching source
        category?.detail?.filter {
            // Items that aren't type 10 always pass. For type 10, the banner's version is compared
            // as a string, and the app source must appear in its source list.
            ConfigMapper.parseFunType(it.config) != 10 || ConfigMapper.toMaterialBanner(it)
                .let { banner -> "1.29.0" >= banner?.version!! && banner!!.source.contains(source) }
        }?.forEach {
            val type = ConfigMapper.parseFunType(it.config)
            // Types outside the supported list are kept but tagged -1 instead of their own type.
            if (!ListUtils.supportedTypes.contains(type)) {
                stickerItems.add(AiPortraitDetailAdapter.DetailItem(it, -1))
            } else {
                stickerItems.add(AiPortraitDetailAdapter.DetailItem(it, type))
            }
        }
        adapter.setList(stickerItems)
    }
}
