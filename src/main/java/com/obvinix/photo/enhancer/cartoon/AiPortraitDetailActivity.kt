/*
 * Shows one template category as a two-column staggered grid, opened through start() with a
 * category id and a list of preselected ids in the intent. onCreate runs initView, which sets up
 * the grid and its click handlers. Once the RecyclerView has been laid out, initView attaches the
 * adapter and launches loadCategoryData; loadCategory then turns the category's details into
 * adapter items. Template clicks store the chosen model in the shared model field and either start
 * a subscription flow or go through onModelClick, which throttles clicks and asks for storage
 * permission. The permission callback registered in onCreate reads the same model field to open
 * the photo picker after a grant.
 */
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
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.WebActivity
import com.obvinix.photo.enhancer.databinding.ActivityAiPortraitDetailBinding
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
import unnamed.FiveArgFunction
import unnamed.formatTemplateName
import android.widget.FrameLayout
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import unnamed.LogWriter
import unnamed.VersionCheck
import unnamed.AppPrefs
import unnamed.eventPointUpload
import unnamed.checkIntent
import unnamed.putPair

class AiPortraitDetailActivity : BaseActivityVBind<ActivityAiPortraitDetailBinding>() {

    /**
     * Last template the user clicked, set by both template listeners and by onModelClick. It stays
     * null until the first click, and then the permission callback in onCreate does nothing.
     */
    internal var model: BaseModel? = null

    companion object {
        var categoryKey = "KEY_CATEGORY"
        var categoryIdKey = "KEY_CATEGORY_ID"
        var startListKey = "KEY_START_LIST"
        /**
         * The extras are written under categoryIdKey and startListKey, the same keys that the
         * categoryId and startList readers below use.
         */
        fun start(context: Context, categoryId: Int, startList: ArrayList<String>) {
            val intent = Intent(context, AiPortraitDetailActivity::class.java).checkIntent().apply {
                putPair(categoryIdKey to categoryId)
                putPair(startListKey to startList)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Reads the raw extra and casts it to Int. A missing extra or one of another type gives null,
     * and then initView never launches loadCategoryData.
     */
    internal val categoryId by lazy(LazyThreadSafetyMode.NONE) {
        intent.extras?.get(categoryIdKey) as? Int
    }
    /**
     * This is null when the extra is absent, and in that case the adapter keeps its own default
     * selectedIds.
     */
    private val startList by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringArrayListExtra(startListKey)
    }

    internal val adapter by lazy {
        AiPortraitDetailAdapter()
    }

    private fun initBackButton() {
        binding.incTitle.btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initView() {
        // Two spans, so every item's spanIndex is 0 or 1, which the decoration below relies on.
        binding.rvCateGoryDetail.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        (binding.rvCateGoryDetail.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        ((binding.rvCateGoryDetail.itemAnimator) as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // With change animations off and zero duration, an item that changes is redrawn in place
        // with no cross-fade.
        binding.rvCateGoryDetail.itemAnimator?.changeDuration = 0
        binding.rvCateGoryDetail.setHasFixedSize(true)
        startList?.let {
            // toMutableList makes a new list, so later edits to selectedIds by the adapter leave
            // the intent's list unchanged.
            adapter.selectedIds = it.toMutableList()
        }
        binding.rvCateGoryDetail.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val padding = view.resources.getDimensionPixelSize(R.dimen.material_detail_item_padding)
                // The cast holds because the layout manager set above is a
                // StaggeredGridLayoutManager. With a padding of 16 px, the left column gets left
                // 16 and right 8, and the right column gets left 8 and right 16. The gap between
                // the columns is then 16, the same as each outer edge.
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
        // When the list already has a layout and none is pending, the adapter is attached and the
        // load starts at once. Otherwise the same two steps wait for the first layout change.
        if (ViewCompat.isLaidOut(binding.rvCateGoryDetail) && !binding.rvCateGoryDetail.isLayoutRequested) {
            binding.rvCateGoryDetail.adapter = adapter
            categoryId?.let {
                // loadCategoryData reads the category off the main thread, then loadCategory fills
                // the views on Main.
                lifecycleScope.launch(Dispatchers.Default) {
                    loadCategoryData(this@AiPortraitDetailActivity)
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
                    // The listener removes itself first, so the adapter is set and the data loaded
                    // once, not on every later layout pass.
                    v.removeOnLayoutChangeListener(this)
                    binding.rvCateGoryDetail.adapter = adapter
                    categoryId?.let {
                        lifecycleScope.launch(Dispatchers.Default) {
                            loadCategoryData(this@AiPortraitDetailActivity)
                        }
                    }
                }
            })
        }
        // Case 1 opens a WebActivity with the banner url and a localized title and keeps this
        // screen open. Cases 2 to 5 close this screen and post to a FlowBus channel, with case 3
        // posting before finish and the others after it. Any other clickType does nothing.
        adapter.onBannerClickListener = { banner ->
            when (banner.clickType) {
                1 -> {// 链接
                    Intent(this@AiPortraitDetailActivity, WebActivity::class.java).apply {
                        putExtra("url", banner.url)
                        putExtra("title", banner.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale()))
                    }.also {
                        startActivity(it)
                    }
                }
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
                    // A funId of 5 also posts index 0 on the address bus before the funId itself
                    // is posted.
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

        // The template id comes from modelId, trimmed, with spaces turned into underscores, or
        // "TemplateEmpty" when modelId is null. For example, " Cute Girl " at level 2 yields
        // "Portrait_Y_Cute_Girl". The cast throws for any item that isn't an AIPhotoModel.
        adapter.onItemClickListener = { item, isDownLoad ->
            val param = Bundle()
            var builder = StringBuilder()
            builder.append("Portrait")
            item.run {
                this@AiPortraitDetailActivity.model = this as AIPhotoModel
                modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
            }
                .also { id ->
                    if ((item as AIPhotoModel).level == 2) {
                        builder.append("_Y_$id")
                        param.putString("Template", builder.toString())
                        // Level 2 items go through the subscription check on a Default-dispatcher
                        // coroutine, while other levels are handled directly on the click.
                        lifecycleScope.launch(Dispatchers.Default) {
                            portraitSubscribeFlow(isDownLoad, this@AiPortraitDetailActivity, item, builder, id)
                        }
                    } else {
                        builder.append("_N_$id")
                        param.putString("Template", builder.toString())
                        onModelClick(item)
                    }
                }
            EventTracker.logBundleEvent(this, "AIGC_Portrait_Tem_Clk", param)
            eventPointUpload(this, "AIGC_Portrait_Tem_Clk", item.version)
            val bundle = Bundle()
            bundle.putString("Template", builder.toString())
            bundle.putString("Source", "MainPg")
            EventTracker.logBundleEvent(this, "AIGC_Photo_Tem_Clk", bundle)
        }
        // This handler mirrors the portrait handler, with the prefix "Art", SDModel items and
        // artSubscribeFlow.
        adapter.onAiArtClickListener = { item, isDownLoad ->
            val param = Bundle()
            var builder = StringBuilder()
            builder.append("Art")
            item.run {
                // The cast throws for any item that isn't an SDModel. queueIndex (the template's
                // is_free) 2 selects the same split as level 2 above.
                this@AiPortraitDetailActivity.model = this as SDModel
                modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
            }
                .also { id ->
                    if ((item as SDModel).queueIndex == 2) {
                        builder.append("_Y_$id")
                        param.putString("Template", builder.toString())
                        lifecycleScope.launch(Dispatchers.Default) {
                            artSubscribeFlow(isDownLoad, this@AiPortraitDetailActivity, item, builder, id)
                        }
                    } else {
                        builder.append("_N_$id")
                        param.putString("Template", builder.toString())
                        onModelClick(item)
                    }
                }
            EventTracker.logBundleEvent(this, "AIGC_Art_Tem_Clk", param)
            eventPointUpload(this, "AIGC_Art_Tem_Clk", item.version)
            val bundle = Bundle()
            bundle.putString("Template", builder.toString())
            bundle.putString("Source", "MainPg")
            EventTracker.logBundleEvent(this, "AIGC_Photo_Tem_Clk", bundle)
        }
        // Any detail click just builds the version-not-available dialog with this activity as the
        // context.
        adapter.onDetailClickListener = { item ->
            DialogBuilder.getVersionNotAvailableDialog(this)

        }
        // One dao and one Gson are created per initView call, and every star callback shares them.
        val dao = RepairDataBase.getDatabase(this).aiPhotoStartDao()
        val gson = Gson()
        // A long press shows the star; its stored state is read on Default, then a tap toggles
        // the favourite.
        adapter.setOnStartLayoutClickListener(object :
            FiveArgFunction<FrameLayout, AIPhotoStarView, Int, Detail, String, Unit> {
            override fun apply(p1: FrameLayout, p2: AIPhotoStarView, p3: Int, p4: Detail, p5: String) {
                lifecycleScope.launch(Dispatchers.Default) {
                    // A null result means the template with id p5 is not a favourite yet. The
                    // result read here is passed to toggleFavorite on every later tap of this star
                    // view.
                    val fav = dao.getByTemplateId(p5)
                    p2.updateStartState(fav != null, lifecycleScope)
                    // The click listener is attached on Main because it touches the view.
                    withContext(Dispatchers.Main) {
                        p2.setOnClickListener {
                            lifecycleScope.launch(Dispatchers.Default) {
                                toggleFavorite(
                                    p2, dao, fav, this@AiPortraitDetailActivity, gson, p4, p5, p1, p3,
                                    formatTemplateName(p4.title.translate.en)
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * A model of type 2 opens the picker in AIPhoto mode, and every other type opens it in SD
     * mode. The model itself travels as the "model" extra.
     */
    private fun startPhotoPicker(model: BaseModel) {
        val intent = Intent(this, PhotoPickerActivity::class.java)
        if (model.type == 2) {
            intent.putExtra("type", EnhanceType.AIPhoto.ordinal)
        } else {
            intent.putExtra("type", EnhanceType.SD.ordinal)
        }
        intent.putExtra("model", model)
        startActivity(intent)
        LogWriter.log("cartoon select image")
    }



    internal fun onModelClick(model: BaseModel) {
        // The model is stored before the throttle check, so a throttled click still replaces it.
        this.model = model

        var mNow = System.currentTimeMillis()
        // ignore clicks that come within 1.5 s of the previous one
        if (mNow - ClickGate.lastClickTime < 1500) return
        // If the request returns true, the picker opens now. Otherwise the launcher registered in
        // onCreate decides once the permission result arrives.
        if (permissionUtils.requestStoragePermission(this))
            startPhotoPicker(model)
        // The timestamp is updated whether or not the picker opened.
        ClickGate.lastClickTime = System.currentTimeMillis()
        CoroutineScope(Dispatchers.Default).launch {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initBackButton()
        setupExtras()
        // When the permission is granted, the callback opens the picker on Main with the last
        // stored model. A denial does nothing.
        permissionUtils.registerActivityLauncher(this) { granted ->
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

    /**
     * A null category sets a null title and gives the adapter an empty list.
     */
    internal fun loadCategory(category: Category?) {
        binding.incTitle.tvTitle.text = category?.title?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
        val stickerItems = mutableListOf<AiPortraitDetailAdapter.DetailItem>()
        // The app's source value, which a type-10 banner's source list must contain to be kept.
        val source = AppPrefs.instance.getNatural(this)
        // banners (type 10) are shown only up to version 1.29.0 and for the matching source
        category?.detail?.filter {
            // Items that aren't type 10 always pass. For type 10, the banner's version is compared
            // part by part as numbers, and the app source must appear in its source list.
            ConfigMapper.parseFunType(it.config) != 10 || ConfigMapper.toMaterialBanner(it)
                .let { banner -> VersionCheck.isAtLeast(banner?.version!!) && banner!!.source.contains(source) }
        }?.forEach {
            // The type is parsed again for each kept item. A type missing from supportedTypes is
            // stored as -1, so one with type 7 that is unsupported becomes DetailItem(it, -1).
            val type = ConfigMapper.parseFunType(it.config)
            if (!ListUtils.supportedTypes.contains(type)) {
                stickerItems.add(AiPortraitDetailAdapter.DetailItem(it, -1))
            } else {
                stickerItems.add(AiPortraitDetailAdapter.DetailItem(it, type))
            }
        }
        // The adapter's list is replaced with the filtered items, kept in the category's original
        // order.
        adapter.setList(stickerItems)
    }
}
