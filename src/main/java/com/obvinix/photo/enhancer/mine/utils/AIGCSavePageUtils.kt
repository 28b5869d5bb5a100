/*
 * Builds two horizontal rows on a save screen, one of alternative templates and one of seed
 * variants, and moves seed uploads along one at a time. showSaveAiMore loads templates off the
 * main thread and hands them to showSaveAiMoreBody, which stores them with the current title in
 * the shared TemplateCache. showSaveAiSeed connects a SaveSeedAdapter to the activity-scoped
 * upload view models from createViewModel and to FlowBus events, while initSaveSeedVM installs
 * callbacks on view models that already exist. Both keep a list of (view model, seed) pairs whose
 * head is the upload in progress. When an upload ends in the handlers written out here, its entry
 * and its slot index in cache.indexes are dropped, the row is redrawn only if the seed's template
 * title equals cache.key, and the new head is started with uploadAnRepair.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.annotation.SuppressLint
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.vm.AIComFSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleSaveUploadVM
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.mine.adapter.SaveMoreAdapter
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ValueRef
import unnamed.AdStatus
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.LogWriter
import unnamed.MaterialCacheUtils
import unnamed.TAG
import unnamed.setClickListener
import java.util.HashMap
import androidx.lifecycle.Lifecycle
import unnamed.AiComPollModel
import unnamed.AiPollUtils
import unnamed.logError
import unnamed.ParamUtils
import unnamed.LoadingDialog
import kotlin.jvm.internal.Ref
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel


/**
 * Apart from the single TemplateCache, the object holds no state, so every caller of these helpers
 * shares that one cache for as long as the object is loaded.
 */
object AIGCSavePageUtils {

    /**
     * Shared between the template row and the upload callbacks: key is the title of the template
     * whose seeds are on screen, models is the template row's list, and indexes maps a template
     * title to the seed slot indexes that the handlers here remove once an upload for that slot
     * ends.
     */
    class TemplateCache {
        var key: String? = null
        var models: MutableList<BaseModel>? = null
        val indexes: HashMap<String, MutableList<Int>> = HashMap()

        /**
         * The models list is emptied in place before the reference is dropped, so any other holder
         * of that same list instance sees it empty as well.
         */
        fun clear() {
            key = null
            models?.clear()
            models = null
            indexes.clear()
        }
    }

    /**
     * Built on first access to cache; Kotlin's default lazy is synchronized, so the main thread
     * and the default dispatcher always get the same instance.
     */
    private val cacheLazy = lazy { TemplateCache() }

    val cache: TemplateCache get() = cacheLazy.value

    // Loads the templates of the given category and appends the current model last
    suspend fun getTemplate(
        model: BaseModel,
        detailClass: String?,
        allData: MutableList<Detail>,
        allTemplate: MutableList<BaseModel>
    ): List<BaseModel> {
        // Picks the source by category: "for_you" reads getForYou alone, null or "" uses
        // getForYouAndSelect, and any other key, e.g. "anime", is passed through to
        // getForYouAndOtherALL.
        val data = when {
            detailClass == "for_you" -> MaterialCacheUtils.getForYou()
            detailClass.isNullOrEmpty() -> MaterialCacheUtils.getForYouAndSelect()
            else -> MaterialCacheUtils.getForYouAndOtherALL(detailClass)
        }
        // A null result adds nothing, so the returned list then holds just model. Null entries are
        // skipped, and every other detail lands in allData even when its fun type has no template
        // mapping.
        data?.forEach { detail ->
            if (detail == null) return@forEach
            allData.add(detail)
            // Fun types 1 and 5 become photo models, and 3, 6 and 8 become SD models; any other
            // type, e.g. 2, is kept in allData only, so the two lists can differ in length and
            // their positions need not line up.
            when (ConfigMapper.parseFunType(detail.config)) {
                1, 5 -> allTemplate.add(ConfigMapper.toAiPhotoModel(detail))
                3, 8 -> allTemplate.add(ConfigMapper.toSdModel(detail))
                6 -> allTemplate.add(ConfigMapper.toSdModel(detail))
            }
        }
        // The caller's list is mutated and returned itself, so the result and allTemplate are one
        // object; calling twice with the same list appends the templates and model a second time.
        allTemplate.add(model)
        return allTemplate
    }

    /**
     * Adds the template row into parent and fills it asynchronously. The seed array is handed to
     * showSaveAiMoreBody, which passes it on to each template tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showSaveAiMore(
        context: FragmentActivity,
        type: Int,
        parent: FrameLayout,
        path: String,
        model: BaseModel,
        seeds: IntArray? = null,
        forYou: String?,
        typeKey: String?,
        dragCallback: (Int) -> Unit = {}
    ) {
        // Maps the ordinal back to the enum; e.g. type equal to EnhanceType.SD.ordinal gives SD,
        // while a negative or too large value throws ArrayIndexOutOfBoundsException before
        // anything is inflated.
        val enhanceType = EnhanceType.values()[type]
        // With parent as root the layout is attached to it and parent itself is returned, so the
        // lookups below search the whole of parent.
        val view = View.inflate(context, R.layout.view_save_ai_more_style, parent)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val llDrag = view.findViewById<LinearLayout>(R.id.llDrag)
        val mSeeds = seeds
        val allData = mutableListOf<Detail>()
        val allTemplate = mutableListOf<BaseModel>()
        var mAdapter: SaveMoreAdapter? = null
        var templates: List<BaseModel>? = null

        // Template loading reads the material cache on the default dispatcher, and views are
        // touched only after switching to Main; lifecycleScope cancels the work if the activity is
        // destroyed first.
        context.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            templates = getTemplate(model, typeKey, allData, allTemplate)
            withContext(Dispatchers.Main) {
                // mAdapter is still null here, so showSaveAiMoreBody builds a new adapter over its
                // own copy of the templates.
                showSaveAiMoreBody(
                    templates, model, typeKey, allData, allTemplate,
                    context, rv, mAdapter, parent, path,
                    enhanceType, mSeeds
                )
            }
        }
    }


    /**
     * Adds the seed row into parent and connects it to the upload pipeline. model.seedModels must
     * not be null, because it is forced with !! before anything else is wired, and the optional
     * seeds array reaches the click handler through a ValueRef.
     */
    fun showSaveAiSeed(
        context: FragmentActivity,
        type: Int,
        parent: FrameLayout,
        path: String,
        resultPath: String,
        model: BaseModel,
        seeds: IntArray? = null
    ) {
        val view = View.inflate(context, R.layout.view_save_ai_more_seed, parent)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        // getDimension returns pixels as a float and toInt rounds down, e.g. 33.6px becomes 33;
        // the result is the spacing handed to the item decoration.
        val padding = context.resources.getDimension(R.dimen.dp_12).toInt()
        val mSeeds = seeds

        model.populateSeeds(type, model, view, resultPath, path, model.seedModels!!)
        
        rv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.addItemDecoration(
            SeedSpacingDecoration(model.seedModels, padding)
        )

        // Upload queue for this row: each pair is a view model and the seed it uploads, and entry
        // 0 is the one the failure handler in createViewModel starts next. Every handler created
        // below shares this list.
        val allViewModel = mutableListOf<Pair<ViewModel, SaveSeedModel>>()
        val mAdapter = SaveSeedAdapter(model.seedModels!!)
        // Holders let the bus and click handlers reach the view model created below; exactly one
        // of the three is set by the branch that follows, and the other two stay null.
        val viewModelAiCom = ValueRef<ViewModel?>(null)
        val viewModelAiRestyle = ValueRef<ViewModel?>(null)
        val viewModelAiPhoto = ValueRef<ViewModel?>(null)
        val seedModels = ValueRef(model.seedModels)

        if (type == EnhanceType.SD.ordinal) {
            if (model.isTemplate) {
                viewModelAiRestyle.value = createViewModel(
                    type,
                    model,
                    context,
                    mAdapter,
                    allViewModel,
                    path
                )
            } else {
                viewModelAiCom.value = createViewModel(
                    type,
                    model,
                    context,
                    mAdapter,
                    allViewModel,
                    path
                )
            }

        } else {
            viewModelAiPhoto.value =
                createViewModel(
                    type,
                    model,
                    context,
                    mAdapter,
                    allViewModel,
                    path
                )
        }

        // The seed list travels in an ObjectRef that starts out pointing at model.seedModels; the
        // observer is registered with the activity as its lifecycle owner.
        FlowBus.with<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED").observe(
            context,
            SaveAiSeedCallback(context, mAdapter, Ref.ObjectRef<List<SaveSeedModel>?>().apply { element = model.seedModels })
        )

        // Only seed results are handled here; the page's own template run (no seed) belongs to
        // its upload view.
        val pollHandler = UploadResponseHandler(mAdapter, allViewModel, path)
        FlowBus.with<AiComPollModel>(
            "BUS_AI_COMFY_UI"
        ).observe(context) { if (it.seedModel != null) pollHandler(it) }

        // SaveSeedBusHandler gets the shared seed list ref, all three view model holders and the
        // same queue, so it works on the same instances that the click handler uses.
        FlowBus.with<FlowBus.KeyedValue<BaseModel>>("BUS_SAVE_ACTIVITY_BOTTOM_SEED_UPDATE").observe(
            context, SaveSeedBusHandler(context, seedModels, viewModelAiRestyle, viewModelAiCom, viewModelAiPhoto, view, mAdapter, allViewModel, path)
        )

        // One AdStatus is made per seed row and shared by every tap on it through the click
        // handler.
        val adStatus = AdStatus()

        mAdapter.setOnItemActionListener(
            SeedSaveClickHandler(
                adStatus, type, context, mAdapter, ValueRef(mSeeds), path, allViewModel,
                viewModelAiCom, viewModelAiRestyle, viewModelAiPhoto, seedModels
            )
        )
        // The adapter is attached before it is filled: loadSeeds checks the subscription off the
        // main thread and then calls updateData on Main.
        rv.adapter = mAdapter
        context.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            loadSeeds(mAdapter, model.seedModels)

        }
    }

    /**
     * Returns the activity-scoped upload view model for type and model.isTemplate and registers
     * its result observers with the activity as owner. ViewModelProvider returns the same instance
     * of a class on every call for the same activity, so each call adds another set of observers
     * to that instance. timeStamp is the value handed to uploadAnRepair when a queued upload is
     * started.
     */
    fun createViewModel(
        type: Int,
        model: BaseModel,
        context: FragmentActivity,
        mAdapter: SaveSeedAdapter,
        allViewModel: MutableList<Pair<ViewModel, SaveSeedModel>>,
        timeStamp: String
    ): ViewModel {
        return if (type == EnhanceType.SD.ordinal) {
            if (!model.isTemplate) {
                // SD without a template uses the restyle view model: its failure stream is handled
                // inline here, and its saved results go to UploadResultHandler.
                ViewModelProvider(context).get(AIRestyleSaveUploadVM::class.java).apply {
                    // On upload failure: release the seed slot and start the next queued upload
                    downloadResult.observe(context) {
                        // The slot is marked idle and its index dropped from the cache before the
                        // row is redrawn, so the adapter reads the final state. Kotlin's
                        // MutableList.remove takes an element, so an index of 3 removes the value
                        // 3, not the entry at position 3.
                        it.second.isUploadNow = false
                        cache.indexes[it.second.model?.title]?.remove(it.second.index!!)
                        LogWriter.log("AIRestyleUpload error:$it")
                        Log.e(TAG, "AIRestyleUpload error:$it")
                        // Only the row of the template now shown is redrawn; a seed of another
                        // template has an index that means nothing in this adapter.
                        if (it.second.model?.title == cache.key) {
                            mAdapter.notifyItemChanged(it.second.index!!)
                        }
                        // Every entry whose seed equals the failed one is removed, as decided by
                        // SaveSeedModel's equals.
                        allViewModel.removeIf { pair -> pair.second == it.second }
                        // If entries remain, the new head is started, with its class chosen from
                        // its model: a template uses AIComFSaveUploadVM, type 1 the restyle one,
                        // and anything else the photo one. The stored view model must be of that
                        // class or the cast throws ClassCastException.
                        if (allViewModel.size > 0) {
                            if (allViewModel[0].second.model?.isTemplate == true) {
                                (allViewModel[0].first as AIComFSaveUploadVM).uploadAnRepair(
                                    timeStamp,
                                    PhotoEnhancerApp.instance!!,
                                    allViewModel[0].second
                                )
                            } else if (allViewModel[0].second.model?.type == 1) {
                                (allViewModel[0].first as AIRestyleSaveUploadVM).uploadAnRepair(
                                    timeStamp,
                                    PhotoEnhancerApp.instance!!,
                                    allViewModel[0].second
                                )
                            } else {
                                (allViewModel[0].first as AIPhotoSaveUploadVM).uploadAnRepair(
                                    timeStamp,
                                    PhotoEnhancerApp.instance!!,
                                    allViewModel[0].second
                                )
                            }
                        }
                    }
                    UploadResultHandler(this, mAdapter, allViewModel, timeStamp).let {
                        seedSaveResult.observe(context, it)
                    }
                }
            } else {
                // SD templates use AIComFSaveUploadVM: errors go to SeedUploadErrorHandler, and a
                // successful upload does not save directly but starts polling for the result.
                ViewModelProvider(context).get(AIComFSaveUploadVM::class.java).apply {
                    SeedUploadErrorHandler(
                        mAdapter,
                        allViewModel,
                        timeStamp
                    ).let {
                        uploadErrorLiveData.observe(context, it)
                    }
                    // The upload gives a job id; polling brings the seed's result to BUS_AI_COMFY_UI.
                    uploadSuccessLiveData.observe(context) {
                        AiPollUtils.start(context, AiComPollModel(jodId = it.first, seedModel = it.second))
                    }
                }
            }
        } else {
            // Every type other than SD uses the photo view model, with the same split as the
            // restyle branch: failures go to SeedUploadErrorHandler and saved results to
            // UploadResultHandler.
            ViewModelProvider(context).get(AIPhotoSaveUploadVM::class.java).apply {
                val mUploadErrorImpl =
                    SeedUploadErrorHandler(
                        mAdapter,
                        allViewModel,
                        timeStamp
                    )
                failureResultLive.observe(context, mUploadErrorImpl)

                UploadResultHandler(
                    this,
                    mAdapter,
                    allViewModel,
                    timeStamp
                ).let {
                    savedResultLive.observe(context, it)
                }
            }
        }
    }

    /**
     * Runs function, first asking through a bottom sheet while the result-page tip preference is
     * on; with the preference off the action runs at once and no view is inflated.
     */
    fun showTemplateSelect(activity: FragmentActivity, function: () -> Unit) {
        if (!AppPrefs.instance.isResultPageTipShown(activity)) {
            function.invoke()
            return
        }
        val mView = LayoutInflater.from(activity).inflate(R.layout.dialog_template_select, null)
        val btnSave = mView.findViewById<TextView>(R.id.switch_btn)
        val btnContinue = mView.findViewById<LinearLayout>(R.id.save_and_switch)
        val btnNotShow = mView.findViewById<LinearLayout>(R.id.not_show)
        val bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
        // Outside taps do not close the sheet, so the user picks one of the three buttons; back
        // press keeps the dialog's default behaviour.
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        // The switch button and the save-and-switch row both only dismiss and run function;
        // neither writes the preference.
        btnSave.setClickListener {
            bottomSheetDialog.dismiss()
            function.invoke()
        }
        // Turns the preference off and closes without running function, so this tap drops the
        // action while every later call runs it straight away.
        btnNotShow.setOnClickListener {
            bottomSheetDialog.dismiss()
            AppPrefs.instance.setResultPageTipShown(activity, false)
        }
        btnContinue.setClickListener {
            bottomSheetDialog.dismiss()
            function.invoke()
        }
        bottomSheetDialog.setContentView(mView)
        // Must come after setContentView, because before that mView has no parent;
        // BottomSheetBehavior.from throws unless the view it gets carries a BottomSheetBehavior in
        // its layout params, which holds for the container the dialog wraps the content in.
        val mParent = mView.parent as View
        val behavior = BottomSheetBehavior.from(mParent)
        // 1000dp in pixels, e.g. 3000px at density 3, is taller than typical phone screens, so the
        // sheet opens at full height rather than half collapsed.
        val peekHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000f, activity.resources.displayMetrics)
                .toInt()
        behavior.peekHeight = peekHeight
        bottomSheetDialog.show()
    }

    /**
     * Installs queue callbacks on view models that already exist, with company as the value passed
     * to uploadAnRepair; a null view model is skipped. All callbacks share the one list built
     * here, so uploads of all three kinds run one at a time in a single order, and queue changes
     * are ignored while lifecycle is below STARTED.
     */
    fun initSaveSeedVM(
        company: String,
        adapter: SaveSeedAdapter,
        comFVM: AIComFSaveUploadVM?,
        photoVM: AIPhotoSaveUploadVM?,
        restyleVM: AIRestyleSaveUploadVM?,
        activity: FragmentActivity,
        lifecycle: Lifecycle
    ) {
        // Uploads waiting in line; the first entry is the one being uploaded
        val list = mutableListOf<Pair<ViewModel, SaveSeedModel>>()

        comFVM?.also { vm ->
            vm.onUploadQueueDataChanged = onUploadQueueDataChanged@{ pairs ->
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@onUploadQueueDataChanged

                // Each incoming seed is handed to the adapter, appended unless already queued, and
                // started only if it is now the head; e.g. with the queue [(A, s1)], a new s2 is
                // appended behind s1 and waits.
                pairs.forEach {
                    val model = it.second.wrapped<SaveSeedModel>()
                    adapter.addDuplicatedTemp(model, it.first.wrapped())
                    // return@forEach leaves only the current lambda call, so the scan goes on
                    // after a match and has simply stays true.
                    var has = false
                    list.forEach {
                        if (it.second == model) {
                            has = true
                            return@forEach
                        }
                    }
                    if (!has) {
                        list.add(vm to model)
                    }
                    // Pair equality compares both parts with equals, so the upload starts only
                    // when the head holds this same view model and an equal seed.
                    if (list.size > 0 && list[0] == vm to model) {
                        vm.uploadAnRepair(company, PhotoEnhancerApp.instance!!, model.wrapped())
                    }
                }
            }
            // On success the seed is marked uploaded with the returned path, that path is added
            // through plus to the keywords of the cached template with the same title (a null
            // keywords stays null), and the slot index is dropped from cache.indexes.
            vm.onUploadSuccess = { pair ->
                val model = pair.second
                model.isUploadNow = false
                model.path = pair.first
                model.isUpload = true
                cache.models?.find { it.title == model.model?.title }?.let { it.keywords = it.keywords?.plus(pair.first) }
                cache.indexes[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.key) {
                    // model.index must be set or !! throws; the redraw happens only for the
                    // template currently on screen.
                    adapter.notifyItemChanged(model.index!!)
                }

                list.removeIf {
                    // The finished seed leaves the queue before the next one is chosen, so the
                    // head read below is the next upload and not this one.
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list[0]
                    val next = pair.second.model
                    // Same class rule as in createViewModel: a template goes to
                    // AIComFSaveUploadVM, type 1 to the restyle view model and anything else to
                    // the photo one, and a mismatch throws at the cast.
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).uploadAnRepair(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            // Failure follows the success path but sets neither path nor isUpload and leaves the
            // cached keywords alone; the error is logged through LogWriter and logError before the
            // queue moves on.
            vm.onUploadError = { pair ->
                val model = pair.second
                model.isUploadNow = false
                cache.indexes[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                LogWriter.append2("AIRestyleUpload error:$pair")
                vm.logError()
                if (model.model?.title == cache.key) {
                    adapter.notifyItemChanged(model.index!!)
                }

                list.removeIf {
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list[0]
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).uploadAnRepair(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            // Only the AIComF view model gets this callback; it starts polling for the job id with
            // the seed attached, as the success observer in createViewModel does.
            vm.onSaveSeedDetail = { pair ->
                AiPollUtils.start(activity, AiComPollModel(jodId = pair.first, seedModel = pair.second))
            }
        }

        // The photo and restyle blocks follow the same steps as the template block, apart from
        // their log text and small differences in order; neither sets onSaveSeedDetail, and
        // list.first() on a non-empty list is the same entry as list[0].
        photoVM?.also { vm ->
            vm.onUploadQueueDataChanged = onUploadQueueDataChanged@{ pairs ->
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@onUploadQueueDataChanged

                pairs.forEach {
                    val model = it.second.wrapped<SaveSeedModel>()
                    adapter.addDuplicatedTemp(model, it.first.wrapped())
                    var has = false
                    list.forEach {
                        if (it.second == model) {
                            has = true
                            return@forEach
                        }
                    }
                    if (!has) {
                        list.add(vm to model)
                    }
                    if (list.size > 0 && list[0] == vm to model) {
                        vm.uploadAnRepair(company, PhotoEnhancerApp.instance!!, model.wrapped())
                    }
                }
            }
            vm.onUploadSuccess = { pair ->
                val model = pair.second
                model.isUploadNow = false
                model.path = pair.first
                model.isUpload = true
                cache.models?.find { it.title == model.model?.title }?.let { it.keywords = it.keywords?.plus(pair.first) }
                cache.indexes[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.key) {
                    adapter.notifyItemChanged(model.index!!)
                }


                list.removeIf {
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list.first()
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).uploadAnRepair(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            vm.onUploadError = { pair ->
                val model = pair.second
                model.isUploadNow = false
                cache.indexes[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.key) {
                    adapter.notifyItemChanged(model.index!!)
                }
                LogWriter.append2("AIPhotoSaveUpload error:${pair.first}")
                vm.logError()

                list.removeIf {
                    it.second == model
                }


                if (list.size > 0) {
                    val pair = list[0]
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).uploadAnRepair(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
        }

        restyleVM?.also { vm ->
            vm.onUploadQueueDataChanged = onUploadQueueDataChanged@{ pairs ->
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@onUploadQueueDataChanged

                pairs.forEach {
                    val model = it.second.wrapped<SaveSeedModel>()
                    adapter.addDuplicatedTemp(model, it.first.wrapped())
                    var has = false
                    list.forEach {
                        if (it.second == model) {
                            has = true
                            return@forEach
                        }
                    }
                    if (!has) {
                        list.add(vm to model)
                    }
                    if (list.size > 0 && list[0] == vm to model) {
                        vm.uploadAnRepair(company, PhotoEnhancerApp.instance!!, model.wrapped())
                    }
                }
            }
            vm.onUploadSuccess = { pair ->
                val model = pair.second
                model.isUploadNow = false
                model.path = pair.first
                model.isUpload = true
                cache.models?.find { it.title == model.model?.title }?.let { it.keywords = it.keywords?.plus(pair.first) }
                cache.indexes[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.key) {
                    adapter.notifyItemChanged(model.index!!)
                }

                list.removeIf {
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list.first()
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).uploadAnRepair(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            vm.onUploadError = { pair ->
                val model = pair.second
                model.isUploadNow = false
                cache.indexes[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                LogWriter.append2("AIRestyleUpload error:${pair.first}")
                vm.logError()
                if (model.model?.title == cache.key) {
                    adapter.notifyItemChanged(model.index!!)
                }


                list.removeIf {
                    it.second == model
                }


                if (list.size > 0) {
                    val pair = list.first()
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).uploadAnRepair(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
        }



        // After clear the list is empty, so the branch below always runs and seeds it with any
        // upload that is still running.
        list.clear()
        // The callbacks above captured this same list, so what is added here is what they read.
        // The queue is rebuilt in the order template, photo, restyle, so a running template upload
        // becomes the head; each busy view model contributes the seed of the last entry in its
        // pendingUploadQueue, and first() is tried only when lastOrNull gives no seed.
        if (list.isNullOrEmpty()) {
            if (comFVM?.isUploadIdle == false) {
                list.add(
                    comFVM to (comFVM.pendingUploadQueue.lastOrNull()?.second?.wrapped()
                        ?: comFVM.pendingUploadQueue.first().second.wrapped())
                )
            }
            if (photoVM?.isUploadIdle == false) {
                list.add(
                    photoVM to (photoVM.pendingUploadQueue.lastOrNull()?.second?.wrapped()
                        ?: photoVM.pendingUploadQueue.first().second.wrapped())
                )
            }
            if (restyleVM?.isUploadIdle == false) {
                list.add(
                    restyleVM to (restyleVM.pendingUploadQueue.lastOrNull()?.second?.wrapped()
                        ?: restyleVM.pendingUploadQueue.first().second.wrapped())
                )
            }
        }
    }

    /**
     * Fills the "more styles" row with the loaded templates; they also become the cache that the
     * seed row reads by title. A tap goes through trackTemplateClick.
     */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun showSaveAiMoreBody(
        templates: List<BaseModel>?, model: BaseModel, typeKey: String?,
        allData: MutableList<Detail>, allTemplate: MutableList<BaseModel>,
        context: FragmentActivity, rv: RecyclerView, mAdapter: SaveMoreAdapter?, parent: FrameLayout,
        path: String, enhanceType: EnhanceType, mSeeds: IntArray?
    ) {
        // toMutableList copies the templates, so later edits through cache.models never touch the
        // caller's list; a null templates gives an empty row.
        val list = Ref.ObjectRef<MutableList<BaseModel>>().apply { element = templates.orEmpty().toMutableList() }
        cache.models = list.element
        // Setting cache.key to the current title is what lets the upload handlers tell whether a
        // finished seed belongs to the row on screen.
        cache.key = model.title
        val adapter = Ref.ObjectRef<SaveMoreAdapter>().apply { element = mAdapter ?: SaveMoreAdapter(list.element) }
        adapter.element.currentModel = model
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter.element
        // The subscription check runs on the default dispatcher and resumes on the caller's Main
        // context, so updateVipState and the listener setup run on the main thread.
        val subscribed = withContext(DispatcherHolder.defaultDispatcher) { ParamUtils.isSubscribe() }
        adapter.element.updateVipState(list.element, subscribed)
        val size = Ref.ObjectRef<IntArray?>().apply { element = mSeeds }
        // Each tap starts its own coroutine with a fresh LoadingDialog(-1), so two quick taps run
        // trackTemplateClick twice; a null typeKey is passed on as "".
        adapter.element.setOnItemClickListener { _, item ->
            item ?: return@setOnItemClickListener
            // "Y" marks a VIP template in the event names, as on the save page itself.
            val styleName = if ((item as? SDModel)?.queueIndex == 2 || (item as? AIPhotoModel)?.level == 2) "Y" else "N"
            context.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                trackTemplateClick(
                    item, styleName, context, adapter, list, parent, LoadingDialog(-1),
                    typeKey ?: "", enhanceType, size, path
                )
            }
        }
        // When a new current model is posted, every row is rebound against it; the range uses the
        // size of the list at that moment.
        FlowBus.with<BaseModel>("BUS_SAVE_ACTIVITY_BOTTOM_MORE_UPDATE").observe(context) {
            adapter.element.currentModel = it
            adapter.element.notifyItemRangeChanged(0, list.element.size)
        }
    }

    // The adapter already holds this list, so only the unlocked state and the rows are refreshed.
    private suspend fun loadSeeds(adapter: SaveSeedAdapter, seeds: MutableList<SaveSeedModel>?) {
        // Runs on the caller's dispatcher, which is the default one in showSaveAiSeed, and the
        // adapter is touched only on Main; seeds must not be null or the !! throws.
        val subscribed = ParamUtils.isSubscribe()
        withContext(Dispatchers.Main) { adapter.updateData(seeds!!, subscribed, false) }
    }

    /**
     * The cast to T is erased at run time and not checked here; a wrong type surfaces as
     * ClassCastException only at the call site where the result is used as its concrete class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any?.wrapped(): T = this as T
}
