/*
 * Shows the result screen for an AI-generated image and lets the user save it. setupViews reads
 * the launch extras (source and result paths, enhance type, detail JSON), wires the title-bar
 * buttons and draws the result scaled to the screen. bindSaveContent then fills template panels
 * for the SD and AIPhoto types. The save icon, the rewarded-ad callback, the subscribe callback
 * and a bus event are the routes that lead to runSave. FlowBus handlers, registered last in
 * onViewCreated, later replace the shown image, the template id and detail JSON, tracking values
 * and the back-key guard, so they rely on the fields setupViews and bindSaveContent already
 * filled.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIConfigBean
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSaveAigcBinding
import com.obvinix.photo.enhancer.mine.ui.ImageFeedBackActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.utils.AIGCSavePageUtils
import com.obvinix.photo.enhancer.mine.vm.SaveVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.DebugLog
import unnamed.dpToPx
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.IntentProvider
import unnamed.ListUtils2
import unnamed.ObservableValue
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.WatermarkHelper
import unnamed.setClickListener

class SaveAIGCFragment : BaseFragmentVB<FragmentSaveAigcBinding>() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read must not race a read from another
     * thread; the extra is read once and cached.
     */
    private val exitDirectly: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        IntentProvider.intentOf(this).extras?.get("exitDirectly") as? Boolean ?: false
    }

    /**
     * Falls back to -999999 when the extra is missing or not an Int, a value that none of the day
     * checks in setupViews match.
     */
    private val dayArg: Int by lazy(LazyThreadSafetyMode.NONE) {
        IntentProvider.intentOf(this).extras?.get("EXT_CURR_DAY") as? Int ?: -999999
    }

    /**
     * Falls back to an empty string; setupViews copies it into detailJson, and an empty value lets
     * the first detail bus event supply both the JSON and the id.
     */
    private val detailArg: String by lazy(LazyThreadSafetyMode.NONE) {
        IntentProvider.intentOf(this).extras?.get("detail") as? String ?: ""
    }

    internal val festivalConfig: FestivalUIConfigBean? by lazy(FestivalConfigProvider)
    private val saveVm: SaveVM by lazy {
        ViewModelProvider(this)[SaveVM::class.java]
    }
    internal val gson: Gson by lazy {
        Gson()
    }
    /**
     * Source image path; the BUS_SAVE_ACTIVITY handler compares each new result path against it to
     * decide whether saving is allowed.
     */
    private var oldImagePath: String? = null
    /**
     * Path of the result currently shown; each BUS_SAVE_ACTIVITY event replaces it.
     */
    internal var newImagePath: String? = null
    private var enhanceType: EnhanceType? = null
    /**
     * Template id, null until the first BUS_SAVE_ACTIVITY_BOTTOM_USE_DETAIL event; getTemplateId
     * returns it.
     */
    private var id: String? = null
    internal var dialog: BaseDialog? = null
    internal var detailJson: String? = null
    /**
     * Becomes true on the first tap of the save icon; from then on trackSaveResult skips the
     * save-succeed event, so that event is logged once per fragment.
     */
    internal var saveStarted: Boolean = false
    /**
     * Set by confirmExit just before it re-dispatches back, so the second pass through
     * onBackClicked hands back to the activity instead of launching confirmExit again.
     */
    private var backPressed: Boolean = false
    private var savedImagePath: String? = null
    private val arrow: ImageView by lazy {
        binding.fragmentContent.findViewById(R.id.arrow)
    }
    /**
     * Set only for the SD and AIPhoto types in bindSaveContent; for other types it stays null and
     * goes out as the subscribe page's "source" extra.
     */
    private var subscribeSource: String? = null
    internal var adWatched: Boolean = false
    /**
     * Mirrors the bottom panel's loading flag; while true, handleBackKey lets the back key through
     * unhandled.
     */
    private var bottomLoading: Boolean = false
    /**
     * Captures this fragment through showRewardedAd; onDestroy clears it.
     */
    internal var rewardedCallback: ((ObservableValue<Boolean>) -> Unit)? = null
    internal var subscribeAction: (() -> Unit)? = null
    /**
     * Comes from the SD model's version or a KEY_SID bus event, and is passed to save-succeed
     * tracking.
     */
    internal var sid: String? = null
    private var title: String = ""

    fun getEnhanceType(): EnhanceType? = enhanceType

    /**
     * Returns the same value as getEnhanceType; null before setupViews reads the handlertype
     * extra, or when that extra is not an EnhanceType.
     */
    fun getPageParam(): EnhanceType? = enhanceType

    fun getSourcePath(): String? = oldImagePath

    fun getTemplateId(): String? = id

    private fun setupViews() {
        val activity = hostActivity ?: return
        // The face-tips dialog appears only for day values 3, 2 or 999999; a missing extra gives
        // -999999 and shows nothing.
        if (readDay() == 3 || readDay() == 2 || readDay() == 999999) {
            DialogBuilder.showMoreFaceTipsOne(activity)
        }
        // Whoever calls this passes a loading flag; it saves at once if an ad was already watched,
        // otherwise it loads a rewarded ad.
        rewardedCallback = { loadingDialog -> showRewardedAd(loadingDialog) }
        detailJson = readDetail()
        binding.incTitleBar.saveTopTitle.visibility = View.GONE
        binding.incTitleBar.saveIcon.isActivated = true

        // Opens the subscribe page through buildSubscribeBundle, then logs the VIP-save click,
        // both page-open events and the save popup with source Save_AD_Free; enhanceType is read
        // only when the lambda runs.
        val handleSubscribeAction: () -> Unit = {
            buildSubscribeBundle(subscribeSource)
            val saveBundle = Bundle()
            saveBundle.putString("Source", "Save_AD_Free")
            EventTracker.logEvent(activity, "Save_Photo_By_VIP_Click", "")
            val openSaveBundle = Bundle()
            openSaveBundle.putString("Source", ParamUtils.getTypeName(enhanceType))
            EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_Save", openSaveBundle)
            val openAllBundle = Bundle()
            openAllBundle.putString("Source", "Save")
            EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_All", openAllBundle)
            PhotoEventTracker.logSavePopup(activity, saveBundle, enhanceType)
        }
        subscribeAction = handleSubscribeAction
        binding.incTitleBar.saveTopTitle.text = getString(R.string.result)

        val isFromShare = IntentProvider.intentOf(this).getBooleanExtra("fromShare", false)

        // Chooses one of three paths. From share, it restarts MainActivity and finishes. Once
        // backPressed is set, it passes back to the activity. Otherwise it finishes at once when
        // exitDirectly is set, or hops to confirmExit, which sets backPressed and presses back
        // again on the main dispatcher.
        fun onBackClicked(fromShare: Boolean, host: FragmentActivity) {
            if (fromShare) {
                host.startActivity(Intent(host, MainActivity::class.java))
                host.finish()
            } else if (backPressed) {
                host.onBackPressed()
            } else {
                if (readExitDirectly()) {
                    host.finish()
                    return
                }
                // Launched on the default dispatcher; confirmExit switches to the main dispatcher
                // before it touches the activity.
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    confirmExit(host)
                }
            }
        }

        binding.incTitleBar.saveBackBtn.setOnClickListener {
            onBackClicked(isFromShare, activity)
        }
        // The lambdas above read enhanceType only when they run, so setting it here still reaches
        // them; bindSaveContent, called after setupViews, depends on it.
        enhanceType = IntentProvider.intentOf(this).getSerializableExtra("handlertype") as? EnhanceType
        binding.issue.setClickListener {
            context?.let {
                ImageFeedBackActivity.start(it)
                EventTracker.logEvent(it, "AIGC_Feedback", "")
            }
        }
        val start = binding.incTitleBar.start
        start.visibility = View.VISIBLE
        // The button is disabled on the main dispatcher before MainActivity restarts, so a second
        // tap cannot launch it twice.
        start.setOnClickListener {
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                onStartClicked(activity, start)
            }
        }
        binding.incTitleBar.saveIcon.setClickListener {
            // Runs before saveStarted is set, so the save-succeed event fires only on the first
            // tap.
            trackSaveResult()
            saveStarted = true
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                runSaveAdFlow(activity)
            }
        }
        // Marks the blind-box state enabled only when an item name is present.
        if (AppState.trimState.first != null) {
            AppState.trimState.enabled = true
        }

        oldImagePath = IntentProvider.intentOf(this).getCharSequenceExtra("oldImagePath") as? String
        savedImagePath = IntentProvider.intentOf(this).getCharSequenceExtra("oldImagePath") as? String
        newImagePath = IntentProvider.intentOf(this).getCharSequenceExtra("newImagePath") as? String
        // Draws the result image; the source path is passed along but the decode uses
        // newImagePath.
        loadPhoto(oldImagePath, newImagePath)
    }

    /**
     * Activity and view calls have to run on the main dispatcher, so the body switches there
     * first.
     */
    private suspend fun onStartClicked(activity: FragmentActivity, start: ImageView) {
        withContext(DispatcherHolder.mainDispatcher) {
            start.isEnabled = false
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    }

    private suspend fun confirmExit(activity: FragmentActivity) {
        withContext(DispatcherHolder.mainDispatcher) {
            backPressed = true
            activity.onBackPressed()
        }
    }

    /**
     * The flag defaults to true; the BUS_TEMPLATE_SAVE handler passes false. The save icon is
     * disabled and deactivated only after saveCoroutine returns. Without a host activity nothing
     * happens.
     */
    internal fun runSave(flag: Boolean? = true) {
        val activity = hostActivity ?: return
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            saveCoroutine(activity, flag)
            binding.incTitleBar.saveIcon.isEnabled = false
            binding.incTitleBar.saveIcon.isActivated = false
        }
    }

    /**
     * Logs BlindBox_Save when the blind-box item name is set, with the source taken from the
     * second value. The save-succeed event reports "Y" only when the isVip extra is exactly true;
     * missing or false give "N".
     */
    private fun trackSaveResult() {
        val activity = hostActivity
        if (activity != null) {
            val trimState = AppState.trimState
            if (trimState.first != null) {
                val bundle = Bundle()
                bundle.putString("Source", trimState.second)
                bundle.putString("item_name", trimState.first)
                EventTracker.logBundleEvent(activity, "BlindBox_Save", bundle)
            }
            if (!saveStarted) {
                val sdTitle = IntentProvider.intentOf(this).getCharSequenceExtra("sdTitle") as? String
                val isVip = IntentProvider.intentOf(this).getSerializableExtra("isVip") as? Boolean
                PhotoEventTracker.logSaveSucceed(
                    activity, enhanceType, if (isVip == true) "Y" else "N", sdTitle, sid
                )
            }
        }
    }

    private fun loadPhoto(oldPath: String?, newImagePath: String?) {
        val activity = hostActivity ?: return
        val width = WatermarkHelper.getScreenWidth(activity)
        val height = WatermarkHelper.getScreenHeight(activity)
        val discountConfig = AppPrefs.instance.getDiscountConfig(activity)
        // decodeFile returns null for a missing or undecodable file, and the lost-photo
        // placeholder is shown instead.
        var bitmap = BitmapFactory.decodeFile(newImagePath) ?: BitmapFactory.decodeResource(resources, R.mipmap.icon_photo_lost)
        // Scales only when compression is on and the pixel count exceeds the screen's. Example: a
        // 2160x2160 bitmap (4,665,600 px) on a 1080x2340 screen (2,527,200 px) scales, with width
        // and height ratios of 0.5 and about 1.083 fed to coerceAtMost.
        if (discountConfig.isCompress && bitmap.width * bitmap.height > width * height) {
            val scalingFactor = ListUtils2.coerceAtMost(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scalingFactor).toInt(), (bitmap.height * scalingFactor).toInt(), true)
            // The full-size bitmap is recycled once the scaled copy exists, so only one copy is
            // kept.
            bitmap.recycle()
            bitmap = scaled
        }
        binding.photoView.setImageBitmap(bitmap)
    }

    /**
     * Only the SD and AIPhoto types fill the content and seed panels. Every type reports the coin
     * payment, hides enhanceSelect and logs AllFunction_Savepg.
     */
    private fun bindSaveContent() {
        val activity = hostActivity ?: return
        val type = IntentProvider.intentOf(this).getIntExtra("type", 1)
        val coin = IntentProvider.intentOf(this).getBooleanExtra("coin", false)
        readSaveVm().getCoinsPayOk(type, activity, coin)

        binding.incTitleBar.enhanceSelect.visibility = View.GONE
        val forYou = IntentProvider.intentOf(this).getCharSequenceExtra("forYou") as? String
        val typeKey = IntentProvider.intentOf(this).getStringExtra("typeKey") ?: ""

        if (enhanceType == EnhanceType.SD) {
            subscribeSource = "AIStyle_AIArt_Save"
            val resolution = IntentProvider.intentOf(this).getSerializableExtra("resolution") as? IntArray
            val path = IntentProvider.intentOf(this).getCharSequenceExtra("aiAriPath") as? String
            val model = IntentProvider.intentOf(this).getParcelableExtra<Parcelable>("model") as? SDModel
            sid = model?.version
            // Requires newImagePath: the `!!` throws if the extra was absent. The model is reset
            // to hold only the result path as keyword and no seeds before the panels get it.
            model?.keywords = arrayListOf(newImagePath!!)
            model?.seedModels = ArrayList()

            val layoutParams = binding.llComponents.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = dpToPx(0)
            binding.llComponents.layoutParams = layoutParams

            // path and model must both be present; the `!!` throws otherwise.
            AIGCSavePageUtils.showSaveAiMore(activity, EnhanceType.SD.ordinal, binding.fragmentContent, path!!, model!!, resolution, forYou, typeKey)
            val modelId = model.modelId ?: "TemplateEmpty"
            val bundle = Bundle()
            // Example: model id "Ink Wash" with queueIndex 2 gives "Art_Y_Ink_Wash"; a null id
            // with any other queueIndex gives "Art_N_TemplateEmpty".
            val templateModelId = modelId.trim().replace(" ", "_")
            val vipStatus = if (model.queueIndex == 2) "Y" else "N"
            bundle.putString("Template", "Art_${vipStatus}_${templateModelId}")
            EventTracker.logBundleEvent(activity, "AIGC_Art_Savepg", bundle)

            AIGCSavePageUtils.showSaveAiSeed(activity, EnhanceType.SD.ordinal, binding.fragmentSeed, path, newImagePath!!, model, resolution)
            AppPrefs.instance.handleFirstUsePhoto(activity)

            // Reports blind-box completion only when an item name is set.
            val trimState = AppState.trimState
            val items = trimState.first
            if (items != null) {
                val bundle2 = Bundle()
                bundle2.putString("Source", AppState.trimState.second)
                bundle2.putString("item_name", items)
                EventTracker.logBundleEvent(activity, "BlindBox_Completed", bundle2)
            }
        } else if (enhanceType == EnhanceType.AIPhoto) {
            subscribeSource = "AIStyle_AIPortrait_Save"
            val model = IntentProvider.intentOf(this).getParcelableExtra<Parcelable>("model") as? AIPhotoModel
            model?.keywords = arrayListOf(newImagePath!!)
            model?.seedModels = ArrayList()

            val layoutParams = binding.llComponents.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = dpToPx(0)
            binding.llComponents.layoutParams = layoutParams

            // Unlike SD, AIPhoto passes the source path and no resolution to the panels, and takes
            // VIP status from level rather than queueIndex.
            AIGCSavePageUtils.showSaveAiMore(activity, EnhanceType.AIPhoto.ordinal, binding.fragmentContent, oldImagePath!!, model!!, null, forYou, typeKey)
            val modelId = model.modelId ?: "TemplateEmpty"
            val bundle = Bundle()
            // Example: id " Star Girl " at level 1 is trimmed to "Star Girl" and becomes
            // "Portrait_N_Star_Girl".
            val templateModelId = modelId.trim().replace(" ", "_")
            val vipStatus = if (model.level == 2) "Y" else "N"
            bundle.putString("Template", "Portrait_${vipStatus}_${templateModelId}")
            EventTracker.logBundleEvent(activity, "AIGC_Portrait_Savepg", bundle)

            AIGCSavePageUtils.showSaveAiSeed(activity, EnhanceType.AIPhoto.ordinal, binding.fragmentSeed, oldImagePath!!, newImagePath!!, model)
            AppPrefs.instance.handleFirstUsePhoto(activity)

            val trimState = AppState.trimState
            val items = trimState.first
            if (items != null) {
                val bundle2 = Bundle()
                bundle2.putString("Source", AppState.trimState.second)
                bundle2.putString("item_name", items)
                EventTracker.logBundleEvent(activity, "BlindBox_Completed", bundle2)
            }
        }

        EventTracker.logEvent(activity, "AllFunction_Savepg", "")
    }

    private fun subscribeBus() {
        FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY").register(this) { key: String ->
            newImagePath = key
            // Save is allowed only when the shown image differs from the source, so switching back
            // to the original disables it.
            if (oldImagePath == key) {
                binding.incTitleBar.saveIcon.isEnabled = false
                binding.incTitleBar.saveIcon.isActivated = false
            } else {
                binding.incTitleBar.saveIcon.isEnabled = true
                binding.incTitleBar.saveIcon.isActivated = true
            }
            loadPhoto(oldImagePath, key)
        }

        FlowBus.obtainEventBus<FlowBus.KeyedValue<String>>("BUS_SAVE_ACTIVITY_BOTTOM_USE_DETAIL").register(this) { event: FlowBus.KeyedValue<String> ->
            if (id == null) {
                if (detailJson.isNullOrEmpty()) {
                    detailJson = event.value
                    id = event.key
                } else {
                    val detail = readGson().fromJson(detailJson, Detail::class.java)
                    id = ConfigMapper.parseId(detail.config)
                }
            } else {
                detailJson = event.value
                id = event.key
            }
            // refreshSaveState re-enables save only when detailJson is non-empty after this
            // update.
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                refreshSaveState()
            }
            DebugLog.log(this@SaveAIGCFragment)
            StringBuilder().append("observe: ").append(event.value)
        }

        FlowBus.obtainEventBus<FlowBus.KeyedValue<Any>>("BUS_SAVE_ACTIVITY_DATA_UPDATE").register(this) { event: FlowBus.KeyedValue<Any> ->
            when (event.key) {
                "KEY_SID" -> {
                    sid = event.value.toString()
                }
                "KEY_IS_VIP" -> {
                    // The value is cast to Boolean and throws ClassCastException for any other
                    // type; with no arguments bundle nothing is stored.
                    arguments?.putBoolean("isVip", event.value as Boolean)
                }
                "KEY_TITLE" -> {
                    arguments?.putString("sdTitle", event.value as String)
                }
            }
        }

        FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE_LOADING").register(this) { loading: Boolean ->
            bottomLoading = loading
        }

        // The event's payload is ignored; it saves with the flag set to false.
        FlowBus.obtainEventBus<Boolean>("BUS_TEMPLATE_SAVE").register(this) { _: Boolean ->
            runSave(false)
        }
    }

    /**
     * Routes the key through the back button's click handler, so the key and the title-bar button
     * share onBackClicked. Other keys, or any key while bottomLoading is true, return false.
     */
    fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        var eventHandled = false

        if (keyCode == KeyEvent.KEYCODE_BACK && !bottomLoading) {
            binding.incTitleBar.saveBackBtn.performClick()
            eventHandled = true
        }
        return eventHandled
    }

    /**
     * Drops the callbacks and dialog that reference this fragment, and empties the shared
     * AIGCSavePageUtils cache.
     */
    override fun onDestroy() {
        rewardedCallback = null
        dialog = null
        subscribeAction = null
        AIGCSavePageUtils.cache.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val activity = hostActivity ?: return
        // setupViews must run before bindSaveContent, which reads the enhanceType and paths it
        // sets.
        setupViews()
        bindSaveContent()

        // A granted permission saves with the default flag; a denial does nothing.
        permissionUtils.registerFragmentLauncher(this) { granted: Boolean ->
            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                if (granted) runSave()
            }
        }

        PhotoEventTracker.logFirstEvent(1, activity, enhanceType)
        EventTracker.logEvent(activity, "AIGC_Photo_Savepg", "")
        AppPrefs.instance.incrementDiscountShowsAgain(activity)

        // Tells the work screen to refresh by posting the EVEN_WORK_REFRESH key with no value.
        val bus = FlowBus.obtainEventBus<FlowBus.KeyedValue<Any>>("work_fragment")
        val entity = FlowBus.KeyedValue<Any>().apply {
            this.key = "EVEN_WORK_REFRESH"
        }
        bus.post(entity)
        // Registered last, so handlers see the fields that setupViews and bindSaveContent filled.
        subscribeBus()
    }

    /**
     * Does nothing for a null or empty detailJson and never disables save; it only switches the
     * icon on, on the main dispatcher.
     */
    private suspend fun refreshSaveState() {
        val detail = detailJson
        if (detail.isNullOrEmpty()) return
        withContext(DispatcherHolder.mainDispatcher) {
            binding.incTitleBar.saveIcon.isEnabled = true
            binding.incTitleBar.saveIcon.isActivated = true
        }
    }

    private fun showRewardedAd(loadingDialog: ObservableValue<Boolean>) {
        val activity = hostActivity ?: return
        // After a watched ad, later calls skip the ad and save directly, logging the popup with
        // source Save_AD.
        if (adWatched) {
            runSave()
            val bundle = Bundle()
            bundle.putString("Source", "Save_AD")
            PhotoEventTracker.logSavePopup(activity, bundle, enhanceType)
            return
        }
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            loadRewardedAds(loadingDialog)
        }
    }

    private suspend fun loadRewardedAds(loadingDialog: ObservableValue<Boolean>) {
        // The reward listener sets adWatched and saves once the ad has been watched.
        rewardedAdLoader(hostActivity ?: return, this, loadingDialog)
    }

    /**
     * Launches SubscribeActivity with source, isCallback and sort extras, handing the result to
     * SaveResultHandler; the cast throws if the host is not a BaseActivityVBind. The returned
     * bundle carries the type name as Source, and stays empty without a host.
     */
    private fun buildSubscribeBundle(source: String?): Bundle {
        val bundle = Bundle()
        val activity = hostActivity
        if (activity != null) {
            val intent = Intent(activity, SubscribeActivity::class.java)
            intent.putExtra("source", source)
            intent.putExtra("isCallback", true)
            intent.putExtra("sort", ParamUtils.getStyleId(enhanceType))
            bundle.putString("Source", ParamUtils.getTypeName(enhanceType))
            (hostActivity as BaseActivityVBind<*>).subLaunchUtils.launchIntent(
                intent, SaveResultHandler(intent, this)
            )
            val openAllBundle = Bundle()
            openAllBundle.putString("Source", "WaterMark")
            EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_All", openAllBundle)
        }
        return bundle
    }

    /**
     * Each accessor reads a lazy field, so its first call triggers the extras lookup.
     */
    private fun readExitDirectly(): Boolean = exitDirectly
    private fun readDetail(): String = detailArg
    internal fun readDay(): Int = dayArg
    private fun readFestival(): FestivalUIConfigBean? = festivalConfig
    private fun readSaveVm(): SaveVM = saveVm
    private fun readGson(): Gson = gson


}
