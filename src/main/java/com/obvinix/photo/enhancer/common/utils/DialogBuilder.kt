/*
 * Builds and shows the app's modal dialogs, bottom sheets, popups and full-window animations from
 * one object that keeps no state between calls. Most methods inflate a layout or view binding,
 * wrap it in BaseDialog, BottomSheetDialog, PopupWindow or FullWinDialog, wire its buttons to the
 * caller's lambdas and log Analytics2 events along the way. Most suspend methods turn a dialog
 * into an answer: a button sets a local flag and dismisses, and the dismiss listener resumes the
 * coroutine with that flag. Share buttons report through logShareInstall or logShareResult, and
 * most upsell buttons open SubscribeActivity through a SubscribeLauncher with source, sort and
 * isCallback extras. Only showNoFaceDialog switches to the main thread itself; the rest create
 * views on the calling thread, which Android requires to be the main thread.
 */
package com.obvinix.photo.enhancer.common.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.broadcastReceiver.ShareSelectReceiver
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.widget.CropBoxView
import com.obvinix.photo.enhancer.common.widget.LoadingRotateAnimator
import com.obvinix.photo.enhancer.common.widget.ObjectCompareView
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView
import com.obvinix.photo.enhancer.common.widget.StarRatingView
import com.obvinix.photo.enhancer.databinding.DialogAiVideoLimitBinding
import com.obvinix.photo.enhancer.databinding.DialogBlindBoxTipsBinding
import com.obvinix.photo.enhancer.databinding.DialogFaceDynamicSwitchSaveTipsBinding
import com.obvinix.photo.enhancer.databinding.DialogFacedynamicSaveBinding
import com.obvinix.photo.enhancer.databinding.DialogGenderSelectionBinding
import com.obvinix.photo.enhancer.databinding.DialogNetworkErrorBinding
import com.obvinix.photo.enhancer.databinding.DialogNofaceBinding
import com.obvinix.photo.enhancer.databinding.DialogPermissionCameraBinding
import com.obvinix.photo.enhancer.databinding.DialogRewards1000UsdBinding
import com.obvinix.photo.enhancer.databinding.DialogScaleTipsBinding
import com.obvinix.photo.enhancer.databinding.DialogShareRetentionBinding
import com.obvinix.photo.enhancer.databinding.DialogSubCancelFeedbackBinding
import com.obvinix.photo.enhancer.databinding.DialogSubCancelFeedbackSubmitBinding
import com.obvinix.photo.enhancer.databinding.DialogSubPriceFailureBinding
import com.obvinix.photo.enhancer.databinding.DialogTimeNotEnoughWithOkBinding
import com.obvinix.photo.enhancer.databinding.DialogVersiorNotSupportBinding
import com.obvinix.photo.enhancer.databinding.DialogWaitForCurrentResultBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.component.BaseActivity
import com.dalnonia.base.dialog.BaseDialog
import com.dalnonia.base.dialog.FullWinDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.Analytics2
import unnamed.MediaSaver
import unnamed.AppLogger
import unnamed.DebugLog
import unnamed.EnhanceOption
import unnamed.StoragePermissionHelper
import unnamed.AppPrefs
import unnamed.ClickGate
import com.blankj.utilcode.util.RegexUtils
import unnamed.subCancelFeedback
import unnamed.EnhanceType
import unnamed.HighlightGuide
import unnamed.LinkOpener
import unnamed.LoadingDialog
import unnamed.ObservableValue
import unnamed.ParamUtils
import com.blankj.utilcode.util.PermissionUtils
import unnamed.ReviewReporter
import com.blankj.utilcode.util.ScreenUtils
import unnamed.ShareState
import unnamed.ShareHelper
import unnamed.SubscribeLauncher
import unnamed.TimeUtils
import unnamed.PhotoEventTracker
import unnamed.dpToPx
import unnamed.setOnSingleClickListener
import unnamed.setMarginTop

/**
 * Has no fields. Every call inflates fresh views, so two calls never share widgets. A dialog's
 * lifetime is set by its own buttons, dismiss listeners and the handle a method returns.
 */
object DialogBuilder {

    /**
     * Asks before leaving an AI screen. The dialog is built non-cancelable, so its two buttons are
     * its exits. Cancel only dismisses. The creation button dismisses first and then runs block,
     * so block sees the dialog already closed.
     */
    fun noSubscribeAiExit(activity: FragmentActivity, block: () -> Unit) {
        val layout = DialogAiVideoLimitBinding.inflate(LayoutInflater.from(activity))
        val dialog =
            BaseDialog.Builder(activity)
                .setCancelable(false)
                .setView(layout.root)
                .build()
        // Dismissal comes before block so that, if block starts another screen or dialog, this one
        // is not left on top of it.
        layout.tvCreation.setOnClickListener { v: View ->
            dialog.dismiss()
            block()
        }
        layout.tvCancel.setOnClickListener { v: View ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Offers an app update. Update opens the store listing and then dismisses; close and cancel
     * only dismiss. The handle comes from build().show() and is used with ?., so a null handle
     * would leave the buttons unable to dismiss.
     */
    fun getVersionNotAvailableDialog(context: FragmentActivity) {
        val dialogBind = DialogVersiorNotSupportBinding.inflate(LayoutInflater.from(context))
        val dialog = BaseDialog.Builder(context)
            .setView(dialogBind.root)
            .build().show()
        dialogBind.cancel.setOnClickListener {
            dialog?.dismiss()
        }
        dialogBind.update.setOnClickListener {
            // The market is opened before dismissal, so the store screen is already starting while
            // the dialog closes.
            LinkOpener.openMarket(context)
            dialog?.dismiss()
        }
        dialogBind.close.setOnClickListener {
            dialog?.dismiss()
        }
    }

    /**
     * Shows no dialog. It only runs block in a coroutine tied to the activity's lifecycle, so
     * block is cancelled if the activity is destroyed before block finishes.
     */
    fun showSubSucceedDialog(activity: FragmentActivity, block: () -> Unit) {
        activity.lifecycleScope.launch {
            block()
        }
    }

    /**
     * Daily-limit dialog for a feature type. It shows the remaining uses and reset time and offers
     * the subscribe page. When sharing is allowed, it also shows a row of share-to-app buttons.
     * Text shares go out through launcher. Link and image shares report their result code to
     * block. Returns the shown dialog so the caller can close it.
     */
    fun showDialogUseTimesOverwrite(
        activity: FragmentActivity,
        type: EnhanceType,
        subLaunchUtils: SubscribeLauncher,
        function: (() -> Unit)? = null,
        launcher: ActivityResultLauncher<Intent>,
        block: (Int) -> Unit,
    ): BaseDialog {
        // The count of remaining uses for this type is formatted into the not_enough_tips_two
        // text, which becomes the body shown in contentTv.
        val string = activity.resources.getString(
            R.string.not_enough_tips_two,
            ParamUtils.getRemainingUses(activity, type)
        )
        val finalDesc = String.format(string)
        val source = ParamUtils.getTypeName(type)
        // The same dialog_time_not_enough layout is reused by showBlindBoxLimitDialog, which hides
        // the share row instead of filling it.
        val layout = View.inflate(activity, R.layout.dialog_time_not_enough, null)
        val resetTimeTv = layout.findViewById<TextView>(R.id.resetTime)
        // The reset hour comes from TimeUtils.getDayLastHour() and is formatted into reset_time as
        // a string.
        resetTimeTv.setText(
            String.format(
                activity.resources.getString(
                    R.string.reset_time,
                    TimeUtils.getDayLastHour().toString()
                )
            )
        )

        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout)
                .build()
        val contentTv = layout.findViewById<TextView>(R.id.tips_cotent_text)
        val removeRestrictions = layout.findViewById<TextView>(R.id.tips_remove_restrictions)
        val moreBtn = layout.findViewById<RelativeLayout>(R.id.tips_buy_subscribe_btn)
        contentTv.text = finalDesc
        // Close only dismisses and logs item_name=Close under AllFunction_NonVip_Limit. No
        // callback runs.
        layout.findViewById<ImageView>(R.id.tips_cancel_btn).setOnClickListener {
            val params = Bundle()
            params.putString("item_name", "Close")
            Analytics2.logBundleEvent(activity, "AllFunction_NonVip_Limit", params)
            dialog.dismiss()
        }

        // The dialog is dismissed before the subscribe page is launched. The optional function is
        // handed to the launcher as its callback and is not called here. Three events follow. For
        // example, with getTypeName giving "X", they are Subscribe_Page_Open_NonVip_Limit with
        // Source=X, AllFunction_NonVip_Limit with item_name=Remove, and Subscribe_Page_Open_All
        // with Source=NonVip_Limit.
        moreBtn.setOnClickListener {
            dialog.dismiss()
            val subIntent = Intent(activity, SubscribeActivity::class.java)
            subIntent.putExtra("sort", ParamUtils.getStyleId(type))
            subIntent.putExtra("source", source)
            subIntent.putExtra("isCallback", true)
            subLaunchUtils.launchIntent(subIntent) { function?.invoke() }
            val sourceParams = Bundle()
            sourceParams.putString("Source", source)
            Analytics2.logBundleEvent(activity, "Subscribe_Page_Open_NonVip_Limit", sourceParams)
            val removeParams = Bundle()
            removeParams.putString("item_name", "Remove")
            Analytics2.logBundleEvent(activity, "AllFunction_NonVip_Limit", removeParams)
            val allParams = Bundle()
            allParams.putString("Source", "NonVip_Limit")
            Analytics2.logBundleEvent(activity, "Subscribe_Page_Open_All", allParams)
        }
        val shareApp = layout.findViewById<LinearLayout>(R.id.share_app_ll)
        // The share row appears only when both checks pass: AppPrefs allows share-to-app and the
        // type is available. Otherwise only the plain upsell layout is used.
        if (AppPrefs.instance.shouldShowShareApp(activity)
            && ParamUtils.isTypeAvailable(activity, type)
        ) {
            // In share mode the body text and reset time are hidden. The remove-restrictions label
            // loses its background and turns grey, and the subscribe button sits 22dp down instead
            // of 26dp.
            shareApp.visibility = View.VISIBLE
            contentTv.visibility = View.GONE
            resetTimeTv.visibility = View.GONE
            removeRestrictions.background = null
            removeRestrictions.setTextColor(Color.parseColor("#818181"))
            removeRestrictions.setMarginTop(dpToPx(12))
            moreBtn.setMarginTop(dpToPx(22))
        } else {
            moreBtn.setMarginTop(dpToPx(26))
            shareApp.visibility = View.GONE
        }
        // The share text is filled with the app title and a base link that ends in a source
        // parameter. Each text-share button appends its target package name, so the link records
        // which app it was shared to.
        val shareText = activity.getString(
            R.string.share_text_content_text,
            activity.getString(R.string.app_title_name),
            "https://share.example/app/share.html?source="
        )
        // Message handed to ShareHelper for use when the target app cannot be reached.
        val callbackNotAvailable = activity.getString(R.string.app_not_install_text)

        // Text-share pattern, repeated for the four other text buttons below. ShareHelper builds
        // an intent for one package, and launcher starts it only when it is non-null.
        // logShareInstall runs in both cases and records a null intent as a _0 result.
        layout.findViewById<LinearLayout>(R.id.share_app_text_instagram_btn).setOnClickListener {
            val shareIntent = ShareHelper.createTextShareIntent(
                activity,
                shareText + "com.instagram.android",
                "com.instagram.android",
                callbackNotAvailable
            )
            if (shareIntent != null) {
                launcher.launch(shareIntent)
            }
            logShareInstall(activity, shareIntent, activity.getString(R.string.share_instagram_text))
        }

        // Link-share pattern. ShareHelper reports an Int result code, which is forwarded to the
        // caller's block first and then logged by logShareResult under the label passed here.
        layout.findViewById<LinearLayout>(R.id.share_app_text_facebook_btn).setOnClickListener {
            ShareHelper.shareUrl(
                activity,
                "https://share.example/app/share.html?source=" + "com.facebook.katana",
                activity.getString(R.string.app_title_name),
                "com.facebook.katana",
                callbackNotAvailable,
                block = { result: Int ->
                    block(result)
                    logShareResult(activity, result, "Facebook")
                }
            )
        }
        // Same flow as the previous button, but shareUrlWithoutTags is used for this target
        // package.
        layout.findViewById<LinearLayout>(R.id.share_app_text_messenger_btn).setOnClickListener {
            ShareHelper.shareUrlWithoutTags(
                activity,
                "https://share.example/app/share.html?source=" + "com.facebook.orca",
                activity.getString(R.string.app_title_name),
                "com.facebook.orca",
                callbackNotAvailable
            ) { result: Int ->
                block(result)
                logShareResult(activity, result, "Messenger")
            }
        }

        layout.findViewById<LinearLayout>(R.id.share_app_text_snapchat_btn).setOnClickListener {
            val shareIntent = ShareHelper.createTextShareIntent(
                activity,
                shareText + "com.snapchat.android",
                "com.snapchat.android",
                callbackNotAvailable
            )
            if (shareIntent != null) {
                launcher.launch(shareIntent)
            }
            logShareInstall(activity, shareIntent, activity.getString(R.string.share_snapchat_text))
        }

        // Shares the app logo image saved by MediaSaver.saveLogo through shareToApp, not a link.
        // The result code goes to block and to logShareResult.
        layout.findViewById<LinearLayout>(R.id.share_app_text_tiktok_btn).setOnClickListener {
            ShareHelper.shareToApp(
                activity,
                MediaSaver.saveLogo(activity),
                callbackNotAvailable
            ) { result: Int ->
                block(result)
                logShareResult(activity, result, "TikTok")
            }
        }

        layout.findViewById<LinearLayout>(R.id.share_app_text_pinterest_btn).setOnClickListener {
            val shareIntent = ShareHelper.createTextShareIntent(
                activity,
                shareText + "com.pinterest",
                "com.pinterest",
                callbackNotAvailable
            )
            if (shareIntent != null) {
                launcher.launch(shareIntent)
            }
            logShareInstall(activity, shareIntent, activity.getString(R.string.share_pinterest_text))
        }

        layout.findViewById<LinearLayout>(R.id.share_app_text_whatsapp_btn).setOnClickListener {
            val shareIntent = ShareHelper.createTextShareIntent(
                activity,
                shareText + "com.whatsapp",
                "com.whatsapp",
                callbackNotAvailable
            )
            if (shareIntent != null) {
                launcher.launch(shareIntent)
            }
            logShareInstall(activity, shareIntent, activity.getString(R.string.share_whatsapp_text))
        }

        layout.findViewById<LinearLayout>(R.id.share_app_text_line_btn).setOnClickListener {
            val shareIntent = ShareHelper.createTextShareIntent(
                activity,
                shareText + "jp.naver.line.android",
                "jp.naver.line.android",
                callbackNotAvailable
            )
            if (shareIntent != null) {
                launcher.launch(shareIntent)
            }
            logShareInstall(activity, shareIntent, activity.getString(R.string.share_line_text))
        }
        // Only the AIPhoto and SD types log AIGC_Photo_Daily_Limit; every other type logs nothing
        // extra here.
        when (type) {
            EnhanceType.AIPhoto, EnhanceType.SD -> {
                Analytics2.logEvent(activity, "AIGC_Photo_Daily_Limit", "")
            }
            else -> {}
        }
        dialog.show()
        return dialog
    }

    /**
     * Changes the alpha of the whole activity window and sets FLAG_DIM_BEHIND. The attributes are
     * written back to the window, because changing the copy alone has no effect.
     * showFaceDynamicSavePopup calls this with 0.5 and restores 1.0 when its popup closes.
     */
    fun setBackgroundAlpha(alpha: Float, activity: FragmentActivity) {
        val attributes = activity.window.attributes
        attributes.alpha = alpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = attributes
    }

    /**
     * Suspends until the multiple-faces warning is dismissed. Returns true only if tvKeep was
     * tapped. Close and re-select both return false. If the dialog is never dismissed, the caller
     * stays suspended.
     */
    suspend fun showMoreFaceDialog(activity: FragmentActivity): Boolean {
        return suspendCoroutine { continuation ->
            val binding = DialogNofaceBinding.inflate(activity.layoutInflater)
            binding.contentOne.visibility = View.VISIBLE
            binding.content.text = activity.getString(R.string.your_photos_contain_more_than_one_face)
            binding.contentOne.text = activity.getString(R.string.we_suggest_a_single_photo)
            binding.tvKeep.visibility = View.VISIBLE
            // keep is read by the dismiss listener. Each button sets it before calling dismiss, so
            // the resumed value reflects the button that closed the dialog.
            var keep = false
            val dialog = BaseDialog.Builder(activity)
                .setView(binding.root)
                .setOnDismissListener { continuation.resume(keep) }
                .build()
            binding.tvKeep.setOnSingleClickListener {
                keep = true
                dialog.dismiss()
            }
            binding.ivClose.setOnClickListener { dialog.dismiss() }
            binding.tvReSelect.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * Same layout as showVipNoSaveDialog, with the save button relabelled for video. The dialog is
     * non-cancelable. Save runs block and then dismisses, close only dismisses, and exit ends the
     * activity.
     */
    fun showVipNoSaveVideoDialog(activity: FragmentActivity, block: () -> Unit): BaseDialog {
        val layout = View.inflate(activity, R.layout.dialog_vip_no_save_photo, null)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .build()
        val saveBtn = layout.findViewById<TextView>(R.id.dialog_vip_not_save_btn_tv)
        saveBtn.text = activity.getString(R.string.save_video)
        val exitBtn = layout.findViewById<TextView>(R.id.exit_btn)
        saveBtn.setOnClickListener {
            block()
            dialog.dismiss()
        }
        exitBtn.setOnClickListener {
            // Exit finishes the activity without dismissing the dialog first, and then logs
            // AllFunction_Save_Cancel with item_name=Close.
            activity.finish()
            val params = Bundle()
            params.putString("item_name", "Close")
            Analytics2.logBundleEvent(activity, "AllFunction_Save_Cancel", params)
        }
        layout.findViewById<View>(R.id.close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        return dialog
    }

    suspend fun showNoFaceDialog(activity: FragmentActivity, type: EnhanceType?): Boolean {
        // Suspends until dismissal and returns true only after tvKeep. tvKeep is hidden unless the
        // cached config enables running without a face, so with the flag off every way out returns
        // false. The picker calls it off the main thread, so the dialog is built on Main.
        return withContext(Dispatchers.Main) { suspendCoroutine { continuation ->
            val enableNofaceAlsoExecution =
                AppPrefs.instance.getDiscountConfig().enableNofaceAlsoExecution
            // The face-detect dialog event is logged only when running without a face is enabled.
            if (enableNofaceAlsoExecution) {
                PhotoEventTracker.logFaceDetectDialog(activity, type)
            }
            val binding = DialogNofaceBinding.inflate(activity.layoutInflater)
            DebugLog.log(this@DialogBuilder)
            "dialogNoFace: \u662f\u5426\u5f00\u542f\u65e0\u8138\u4e5f\u5141\u8bb8\u6267\u884c\u529f\u80fd = $enableNofaceAlsoExecution"
            if (enableNofaceAlsoExecution) {
                binding.tvKeep.visibility = View.VISIBLE
            } else {
                binding.tvKeep.visibility = View.GONE
            }
            // Same flag-then-dismiss handshake as showMoreFaceDialog; with tvKeep hidden, keep can
            // only stay false.
            var keep = false
            val dialog = BaseDialog.Builder(activity)
                .setView(binding.root)
                .setOnDismissListener { continuation.resume(keep) }
                .build()
            binding.tvKeep.setOnSingleClickListener {
                keep = true
                dialog.dismiss()
            }
            binding.ivClose.setOnClickListener { dialog.dismiss() }
            binding.tvReSelect.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } }
    }

    /**
     * Suspends until the network-error dialog is dismissed and always resumes with true. The
     * result only signals that the user has seen it. The width is 80% of the app screen width; for
     * example, 1080 px gives 864 px.
     */
    suspend fun showNetWorkError(activity: FragmentActivity): Boolean {
        return suspendCoroutine { continuation ->
            val layout = DialogNetworkErrorBinding.inflate(activity.layoutInflater)
            val dialog =
                BaseDialog.Builder(activity)
                    .setView(layout.root)
                    .setWidth((ScreenUtils.getAppScreenWidth() * 0.8f).toInt())
                    .setOnDismissListener { continuation.resume(true) }
                    .build()
            layout.yes.setOnSingleClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * One-button notice; yes just dismisses and nothing is reported back.
     */
    fun showWaitForCurrentResult(activity: FragmentActivity) {
        val layout = DialogWaitForCurrentResultBinding.inflate(activity.layoutInflater)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout.root)
                .build()
        layout.yes.setOnSingleClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Logs a share result code. The code -99 logs only Share_Install_Result with suffix _0. Any
     * other code logs Share_Install_Result with _1 and also Share_Limit_Result: suffix _1 when
     * code is 0, _0 otherwise. For example, name "Messenger" with code 0 gives item_name
     * Messenger_1 and Source Messenger_1.
     */
    fun logShareResult(context: Context, code: Int, name: String) {
        // The share event goes on the "baseActivity" bus before any branching, so listeners hear
        // of every attempt whatever its code.
        FlowBus.obtainEventBus<String>("baseActivity").post("even_app_share")
        if (code != -99) {
            if (code != 0) {
                val bundle = Bundle()
                bundle.putString("item_name", name + "_1")
                Analytics2.logBundleEvent(context, "Share_Install_Result", bundle)
                val limitBundle = Bundle()
                limitBundle.putString("Source", name + "_0")
                Analytics2.logBundleEvent(context, "Share_Limit_Result", limitBundle)
            } else {
                val bundle = Bundle()
                bundle.putString("item_name", name + "_1")
                Analytics2.logBundleEvent(context, "Share_Install_Result", bundle)
                val limitBundle = Bundle()
                limitBundle.putString("Source", name + "_1")
                Analytics2.logBundleEvent(context, "Share_Limit_Result", limitBundle)
            }
        } else {
            val bundle = Bundle()
            bundle.putString("item_name", name + "_0")
            Analytics2.logBundleEvent(context, "Share_Install_Result", bundle)
        }
    }

    /**
     * Save dialog for non-subscribers. It offers saving after an ad, or removing ads through
     * removeAdsSave. The dialog is non-cancelable and returned to the caller. The ad path hands
     * callback to watchAdsSave, and the dialog closes when that value is reported back.
     */
    fun buildNoSaveDialog(
        activity: FragmentActivity,
        watchAdsSave: (ObservableValue<Boolean>) -> Unit,
        removeAdsSave: () -> Unit,
    ): BaseDialog {
        val layout = View.inflate(activity, R.layout.dialog_not_vip_no_save, null)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .build()

        val removeAdsSaveBtn = layout.findViewById<LinearLayout>(R.id.btn_remove_ads_save)
        val exitBtn = layout.findViewById<TextView>(R.id.exit_btn)
        val watchAdsLayout = layout.findViewById<LinearLayout>(R.id.watch_ads_layout)
        val loadinglayout = layout.findViewById<LinearLayout>(R.id.loading_layout)
        val loadingView = layout.findViewById<LoadingRotateAnimator>(R.id.loading_view)
        // The observer registered on callback is how the ad flow hands control back. It hides the
        // spinner, restores the ad button and dismisses the dialog.
        val callback = ObservableValue<Boolean>(false)
        callback.observe {
            loadinglayout.visibility = View.GONE
            watchAdsLayout.visibility = View.VISIBLE
            dialog.dismiss()
        }

        layout.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }
        // Tapping the ad row swaps it for a rotating spinner before watchAdsSave is called, so the
        // row cannot be tapped again while the ad loads.
        watchAdsLayout.setOnClickListener {
            watchAdsLayout.visibility = View.GONE
            loadinglayout.visibility = View.VISIBLE
            loadingView.startRotation()
            watchAdsSave(callback)
            Analytics2.logEvent(activity, "Save_Photo_By_Ad_Click", "")
        }
        // removeAdsSave does not dismiss the dialog; closing it is left to the caller, which holds
        // the returned handle.
        removeAdsSaveBtn.setOnClickListener {
            removeAdsSave()
        }
        // As in the other save dialogs, exit finishes the activity while the dialog is still
        // showing, and then logs the cancel event.
        exitBtn.setOnClickListener {
            activity.finish()
            val params = Bundle()
            params.putString("item_name", "Close")
            Analytics2.logBundleEvent(activity, "AllFunction_Save_Cancel", params)
        }
        dialog.show()
        return dialog
    }

    /**
     * Logs whether a text share could be started. A null intent logs only Share_Install_Result
     * with suffix _0. A non-null intent logs Share_Install_Result and Share_Limit_Result, both
     * with _1. For example, a null intent with name "Line" gives item_name Line_0. Like
     * logShareResult, it posts the share event first.
     */
    fun logShareInstall(context: Context, intent: Intent?, name: String) {
        FlowBus.obtainEventBus<String>("baseActivity").post("even_app_share")
        if (intent == null) {
            val bundle = Bundle()
            bundle.putString("item_name", name + "_0")
            Analytics2.logBundleEvent(context, "Share_Install_Result", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("item_name", name + "_1")
            Analytics2.logBundleEvent(context, "Share_Install_Result", bundle)
            val limitBundle = Bundle()
            limitBundle.putString("Source", name + "_1")
            Analytics2.logBundleEvent(context, "Share_Limit_Result", limitBundle)
        }
    }

    /**
     * Non-cancelable prompt shown when leaving without saving. Each button dismisses first and
     * then runs its own callback, so exactly one of stillExiting or savePhoto runs per tap.
     */
    fun showShareRetention(
        activity: FragmentActivity,
        stillExiting: () -> Unit,
        savePhoto: () -> Unit,
    ) {
        val dialogBinding = DialogShareRetentionBinding.inflate(LayoutInflater.from(activity))
        val dialog =
            BaseDialog.Builder(activity)
                .setCancelable(false)
                .setView(dialogBinding.root)
                .build()
                .show()
        dialogBinding.stillExiting.setOnSingleClickListener {
            dialog?.dismiss()
            stillExiting()
        }
        dialogBinding.savePhotos.setOnSingleClickListener {
            dialog?.dismiss()
            savePhoto()
        }
    }

    /**
     * Reports the chosen gender through dismissCallBack, which runs on every dismissal. Values are
     * 1 for male and 2 for female. Other, back or an outside tap all leave 0.
     */
    fun showGenderSelection(activity: FragmentActivity, dismissCallBack: (Int) -> Unit) {
        var select = 0
        val binding = DialogGenderSelectionBinding.inflate(LayoutInflater.from(activity))
        val dialog = BaseDialog.Builder(activity)
            .setView(binding.root)
            .setOnDismissListener { dismissCallBack(select) }
            .build()
            .show()
        // One bundle is shared by the three buttons. Each button overwrites Source before logging,
        // and the first tap dismisses the dialog, so only one value is sent.
        val bundle = Bundle()
        binding.female.setOnClickListener {
            select = 2
            bundle.putString("Source", "Female")
            Analytics2.logBundleEvent(activity, "RandomStyleGender", bundle)
            dialog?.dismiss()
        }
        binding.male.setOnClickListener {
            select = 1
            bundle.putString("Source", "Male")
            Analytics2.logBundleEvent(activity, "RandomStyleGender", bundle)
            dialog?.dismiss()
        }
        // Other logs its event but leaves select at 0, so the callback cannot tell it apart from
        // closing the dialog.
        binding.other.setOnClickListener {
            bundle.putString("Source", "Other")
            Analytics2.logBundleEvent(activity, "RandomStyleGender", bundle)
            dialog?.dismiss()
        }
    }

    /**
     * Dims the screen with maskColor, cuts a circular hole around lightView and shows the save
     * choices in dialog_not_vip_save. For subscribers the ad option is hidden. The guide is set to
     * close itself.
     */
    fun showNoVipSaveGuide(
        activity: FragmentActivity,
        lightView: View,
        maskColor: Int,
        watchAdsSave: (ObservableValue<Boolean>) -> Unit,
        isVip: Boolean,
        removeAdsSave: () -> Unit,
    ) {
        // The hole radius is the view width divided by 2.9. For example, a 290 px wide view gets a
        // 100 px radius, which is slightly larger than the 145 px half-width.
        HighlightGuide(activity)
            .setMaskColor(maskColor)
            .addHighlight(lightView, HighlightGuide.Shape.Circle, (lightView.width.toFloat() / 2.9).toFloat())
            .setAutoDismiss(true)
            .show(
                R.layout.dialog_not_vip_save, true, R.id.dialog_layout,
                { layout: View ->
                    if (isVip) {
                        layout.findViewById<View>(R.id.watch_ads_layout).visibility = View.GONE
                    }
                    layout.findViewById<View>(R.id.watch_ads_layout).setOnClickListener {
                        // A fresh ObservableValue is passed, and this guide never observes it, so
                        // it does not react to the ad flow's result.
                        watchAdsSave(ObservableValue(false))
                        Analytics2.logEvent(activity, "Save_Photo_By_Ad_Click", "")
                    }
                    layout.findViewById<View>(R.id.btn_remove_ads_save).setOnClickListener {
                        removeAdsSave()
                    }
                },
                { lightView.invalidate() }
            )
        // The show event is logged after show() returns, once per call.
        Analytics2.logEvent(activity, "Save_Photo_Dialog_Show", "")
    }

    /**
     * Non-cancelable prompt about notifications. Ignore dismisses and runs block at once. Continue
     * hands control to openNotificationSettings, and only that helper's callback dismisses and
     * runs block. Until the helper calls back, the dialog stays open.
     */
    fun showNotifyPermissionDialog(
        activity: FragmentActivity,
        permissionUtils: StoragePermissionHelper,
        block: () -> Unit,
    ) {
        val layout = View.inflate(activity, R.layout.dialog_notify, null)
        val dialog = BaseDialog.Builder(activity)
            .setCancelable(false)
            .setView(layout)
            .build()
        val continueTv = layout.findViewById<TextView>(R.id.continue_btn)
        val ignoreTv = layout.findViewById<TextView>(R.id.ignore_btn)
        continueTv.setOnClickListener {
            permissionUtils.openNotificationSettings(activity) {
                dialog.dismiss()
                block()
            }
        }
        ignoreTv.setOnClickListener {
            dialog.dismiss()
            block()
        }
        dialog.show()
    }

    /**
     * Daily-limit notice that takes the remaining count from the caller, not from ParamUtils.
     * Subscribe opens SubscribeActivity with only the isCallback extra and an empty callback.
     */
    fun showDialogLimitNotCountOverwrite(
        activity: FragmentActivity,
        usageCount: Int,
        subLaunchUtils: SubscribeLauncher,
    ) {
        val numberText = String.format(
            activity.resources.getString(R.string.not_enough_tips_two, usageCount)
        )
        val binding = DialogTimeNotEnoughWithOkBinding.inflate(LayoutInflater.from(activity))
        binding.tipsCotentText.text = numberText
        binding.resetTime.text = String.format(
            activity.resources.getString(
                R.string.reset_time,
                TimeUtils.getDayLastHour().toString()
            )
        )
        val dialog =
            BaseDialog.Builder(activity)
                .setView(binding.root)
                .build()
        dialog.show()
        binding.cancel.setOnSingleClickListener { dialog.dismiss() }
        binding.tipsBuySubscribeBtn.setOnSingleClickListener {
            dialog.dismiss()
            val subIntent = Intent(activity, SubscribeActivity::class.java)
            subIntent.putExtra("isCallback", true)
            subLaunchUtils.launchIntent(subIntent) {}
        }
    }

    /**
     * Suspends on the limit dialog and returns true only when the subscribe button closed it.
     * Cancel, back or an outside tap return false. The body text is visible only when showContent
     * is true. The reset time is always shown.
     */
    suspend fun showNoSubscribeAnim(
        activity: FragmentActivity,
        usageCount: Int,
        showContent: Boolean = false,
    ): Boolean {
        return suspendCoroutine { continuation ->
            val numberText = String.format(
                activity.resources.getString(R.string.not_enough_tips_two, usageCount)
            )
            val binding = DialogTimeNotEnoughWithOkBinding.inflate(LayoutInflater.from(activity))
            binding.tipsCotentText.text = numberText
            binding.resetTime.text = String.format(
                activity.resources.getString(
                    R.string.reset_time,
                    TimeUtils.getDayLastHour().toString()
                )
            )
            if (showContent) {
                binding.tipsCotentText.visibility = View.VISIBLE
            } else {
                binding.tipsCotentText.visibility = View.GONE
            }
            // subscribe is set before dismiss, so the dismiss listener resumes with the button's
            // choice.
            var subscribe = false
            val dialog =
                BaseDialog.Builder(activity)
                    .setView(binding.root)
                    .setOnDismissListener { continuation.resume(subscribe) }
                    .build()
            dialog.show()
            binding.cancel.setOnSingleClickListener { dialog.dismiss() }
            binding.tipsBuySubscribeBtn.setOnSingleClickListener {
                subscribe = true
                dialog.dismiss()
            }
        }
    }

    /**
     * Posts the same share event as the log helpers and then clears the global sharing flag on
     * ShareState, without logging anything.
     */
    fun resetShareState() {
        FlowBus.obtainEventBus<String>("baseActivity").post("even_app_share")
        ShareState.getInstance().setSharing(false)
    }

    /**
     * Non-cancelable reward popup that shows shareText. Its only button dismisses and then runs
     * copyShare, so the popup cannot close without copyShare running.
     */
    fun showSuccessPop(
        activity: FragmentActivity,
        shareText: String?,
        copyShare: () -> Unit,
    ) {
        val dialogBinding = DialogRewards1000UsdBinding.inflate(LayoutInflater.from(activity))
        dialogBinding.tvShareText.text = shareText
        val dialog =
            BaseDialog.Builder(activity)
                .setCancelable(false)
                .setView(dialogBinding.root)
                .build()
                .show()
        dialogBinding.copyShare.setOnSingleClickListener {
            dialog?.dismiss()
            copyShare()
        }
    }

    /**
     * Suspends until showNotifyPermissionDialog runs its block, then always returns true. The
     * ignore path resumes at once; the continue path resumes only when the settings helper calls
     * back.
     */
    suspend fun awaitNotifyPermission(
        activity: FragmentActivity,
        permissionUtils: StoragePermissionHelper,
    ): Boolean {
        return suspendCoroutine { continuation ->
            showNotifyPermissionDialog(activity, permissionUtils) { continuation.resume(true) }
        }
    }

    /**
     * Non-cancelable update prompt. Both buttons dismiss and run function. Update-now also opens
     * the store afterwards, so function runs before the store screen is started.
     */
    fun showUpdateDialog(activity: FragmentActivity, function: (() -> Unit)?) {
        val layout = View.inflate(activity, R.layout.dialog_update, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(layout)
            .setCancelable(false)
            .build()
        layout.findViewById<TextView>(R.id.btn_update_exit).setOnClickListener {
            dialog.dismiss()
            function?.invoke()
        }
        layout.findViewById<TextView>(R.id.btn_update_now).setOnClickListener {
            dialog.dismiss()
            function?.invoke()
            LinkOpener.openMarket(activity)
        }
        dialog.show()
    }

    /** Asks before a work is deleted; [delete] runs only on the delete button. */
    fun showWorkDeleteDialog(activity: FragmentActivity, delete: () -> Unit) {
        val layout = View.inflate(activity, R.layout.dialog_work_delete, null)
        val dialog = BaseDialog.Builder(activity).setView(layout).build()
        layout.findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.dismiss() }
        layout.findViewById<TextView>(R.id.delete).setOnClickListener {
            dialog.dismiss()
            delete()
        }
        dialog.show()
    }

    /** Shows the hashtags that go with a shared video; the button runs [copyAndShare]. */
    fun showTagDialog(activity: FragmentActivity, tags: String, copyAndShare: () -> Unit) {
        val layout = View.inflate(activity, R.layout.dialog_share_tags, null)
        val dialog = BaseDialog.Builder(activity).setView(layout).build()
        layout.findViewById<TextView>(R.id.tv_tags).text = tags
        layout.findViewById<TextView>(R.id.tv_copy_share).setOnClickListener {
            dialog.dismiss()
            copyAndShare()
        }
        dialog.show()
    }

    /**
     * Confirms spending on an AI video. Confirm dismisses and runs confim; cancel and close only
     * dismiss. AIGC_Video_Cost_Show is logged on every call. All three buttons use single-click
     * listeners to drop repeated taps.
     */
    fun builderAiVideoDialog(
        activity: FragmentActivity,
        type: Int,
        confim: () -> Unit,
    ) {
        val binding = LayoutInflater.from(activity).inflate(R.layout.dialog_ai_video_dec_count, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(binding)
            .build().show()
        binding.findViewById<TextView>(R.id.tv_confim).setOnSingleClickListener {
            dialog?.dismiss()
            confim()
        }
        binding.findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener { dialog?.dismiss() }
        binding.findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener { dialog?.dismiss() }
        Analytics2.logEvent(activity, "AIGC_Video_Cost_Show", "")
        // type is compared with an enum ordinal, so callers must pass EnhanceType.ordinal values.
        if (type == EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
            Analytics2.logEvent(activity, "VideoEn_Video_Crop_Show", "")
        }
    }

    /**
     * Suspends on the leave-editing prompt and returns true only when discard was tapped. Keep
     * editing, back or an outside tap return false.
     */
    suspend fun showObjectRemoveExit(activity: FragmentActivity): Boolean {
        return suspendCoroutine { continuation ->
            val dialogBinding = LayoutInflater.from(activity).inflate(R.layout.dialog_object_remove_exit, null)
            var discard = false
            val dialog =
                BaseDialog.Builder(activity)
                    .setView(dialogBinding)
                    .setOnDismissListener { continuation.resume(discard) }
                    .build()
                    .show()
            dialogBinding.findViewById<TextView>(R.id.discardEdit).setOnSingleClickListener {
                discard = true
                dialog?.dismiss()
            }
            dialogBinding.findViewById<TextView>(R.id.keepEditing).setOnSingleClickListener {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Plays the blind-box animation from assets in a full-window dialog. The dialog closes itself
     * when the animation ends or is cancelled. Playback starts before the dialog is shown and
     * before the listener is attached.
     */
    fun showMoreFaceTipsOne(context: FragmentActivity) {
        val blindBind = DialogBlindBoxTipsBinding.inflate(LayoutInflater.from(context))
        val fullWin = FullWinDialog().setViewCreator { blindBind.root }
        blindBind.pagAnim.setComposition(PAGFile.Load(context.assets, "anim/blindBox.pag"))
        blindBind.pagAnim.play()
        fullWin.show()
        blindBind.pagAnim.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView?) {
            }

            // Ending and cancelling both dismiss. Start, repeat and update callbacks are left
            // empty.
            override fun onAnimationEnd(view: PAGView?) {
                fullWin.dismiss()
            }

            override fun onAnimationCancel(view: PAGView?) {
                fullWin.dismiss()
            }

            override fun onAnimationRepeat(view: PAGView?) {
            }

            override fun onAnimationUpdate(view: PAGView?) {
            }
        })
    }

    /**
     * Warns that a file is over the size limit. The width is 80% of the screen. Each button logs
     * Dynamic_Spec_Limit with its own Source: Close, Compress or Remove. Close and compress only
     * dismiss.
     */
    fun showOverSizeDialog(activity: FragmentActivity) {
        val layout = View.inflate(activity, R.layout.dialog_over_size, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(layout)
            .setWidth((ScreenUtils.getAppScreenWidth() * 0.8f).toInt())
            .build()
        layout.findViewById<TextView>(R.id.tips_content_text).text =
            activity.getString(R.string.over_size_pro1_text) + "\n" +
                activity.getString(R.string.over_size_pro2_text)
        // The remove button text is the unlimited-use label followed by a 6dp gap and the pro
        // icon, built as one span.
        layout.findViewById<TextView>(R.id.over_size_remove_btn).text =
            SpanUtils().append(activity.getString(R.string.guide_sub_test_daily_unlimited_text))
                .appendSpace(dpToPx(6)).appendImage(R.mipmap.icon_pro, 2).create()
        layout.findViewById<ImageView>(R.id.over_size_close_btn).setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("Source", "Close")
            Analytics2.logBundleEvent(activity, "Dynamic_Spec_Limit", bundle)
        }
        layout.findViewById<TextView>(R.id.over_size_cancel_btn).setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("Source", "Compress")
            Analytics2.logBundleEvent(activity, "Dynamic_Spec_Limit", bundle)
        }
        // Remove opens SubscribeActivity directly with startActivity, not through a
        // SubscribeLauncher, so no result comes back here.
        layout.findViewById<TextView>(R.id.over_size_remove_btn).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(activity, SubscribeActivity::class.java)
            intent.putExtra("source", "Dynamic_Spec")
            intent.putExtra("sort", 4)
            activity.startActivity(intent)
            val bundle = Bundle()
            bundle.putString("Source", "Remove")
            Analytics2.logBundleEvent(activity, "Dynamic_Spec_Limit", bundle)
        }
        dialog.show()
    }

    /**
     * Bottom sheet showing good and bad sample photos for the dance feature. Upload dismisses the
     * sheet and then runs function. The show event is logged before the sheet is built.
     */
    fun showObjectRepeatDialog(
        context: Context,
        function: () -> Unit,
    ) {
        Analytics2.logEvent(context, "AIGC_Video_Dance_GuidShow", "")
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_dance_king, null)
        sheetView.findViewById<RoundCornerImageView>(R.id.correct_a)
            .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_32, null))
        sheetView.findViewById<RoundCornerImageView>(R.id.correct_b)
            .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_33, null))
        sheetView.findViewById<RoundCornerImageView>(R.id.error_a)
            .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_34, null))
        sheetView.findViewById<RoundCornerImageView>(R.id.error_b)
            .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_35, null))
        sheetView.findViewById<RoundCornerImageView>(R.id.error_c)
            .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_36, null))
        sheetView.findViewById<RoundCornerImageView>(R.id.error_d)
            .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_37, null))
        sheetView.findViewById<TextView>(R.id.tips_a).setText(context.getString(R.string.good_photo_tip))
        sheetView.findViewById<TextView>(R.id.tips_b).setText(context.getString(R.string.bad_photo_tip))
        sheetView.findViewById<TextView>(R.id.upload_image).setOnClickListener {
            dialog.dismiss()
            function()
        }
        // The content is set before BottomSheetBehavior.from is called. sheetView has no parent
        // until then, and the cast of a null parent to View would throw.
        dialog.setContentView(sheetView)
        val behavior = BottomSheetBehavior.from(sheetView.parent as View)
        // The peek height is 88% of the display height. For example, 2400 px gives 2112 px.
        behavior.setPeekHeight((context.resources.displayMetrics.heightPixels * 0.88f).toInt())
        dialog.show()
    }

    /**
     * Non-cancelable save prompt for subscribers. Save runs block and then dismisses, close only
     * dismisses, and exit finishes the activity while the dialog is still showing. Returns the
     * dialog so the caller can close it.
     */
    fun showVipNoSaveDialog(
        activity: FragmentActivity,
        block: () -> Unit,
    ): BaseDialog {
        val layout = View.inflate(activity, R.layout.dialog_vip_no_save_photo, null)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .build()

        val removeAdsSaveBtn = layout.findViewById<TextView>(R.id.dialog_vip_not_save_btn_tv)
        val exitBtn = layout.findViewById<TextView>(R.id.exit_btn)

        removeAdsSaveBtn.setOnClickListener {
            block()
            dialog.dismiss()
        }
        exitBtn.setOnClickListener {
            activity.finish()
            val params = Bundle()
            params.putString("item_name", "Close")
            Analytics2.logBundleEvent(activity, "AllFunction_Save_Cancel", params)
        }
        layout.findViewById<View>(R.id.close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        return dialog
    }

    /**
     * The type argument is an EnhanceType ordinal. AI_VIDEO_DANCE gets the dance sample sheet with
     * an empty upload callback; every other value goes to showGuideDialog.
     */
    fun showGuide(context: Context, type: Int) {
        if (type == EnhanceType.AI_VIDEO_DANCE.ordinal) {
            showObjectRepeatDialog(context) {}
        } else {
            showGuideDialog(context, type)
        }
    }

    /**
     * Tutorial bottom sheet for a feature, chosen by EnhanceType ordinal. REMOVE_OBJECT gets a
     * before/after comparison. Every other value gets three good and three bad sample images with
     * two tips, and logs AllFunction_Tutorial with a Source label.
     */
    fun showGuideDialog(context: Context, type: Int) {
        val bottomSheetDialog: BottomSheetDialog
        val sheetView: View
        // Both branches assign bottomSheetDialog and sheetView exactly once. This is what lets
        // them be declared as vals without an initial value.
        if (type != EnhanceType.REMOVE_OBJECT.ordinal) {
            bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
            sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null)
            val close_btn = sheetView.findViewById<ImageView>(R.id.close)
            val startBtn = sheetView.findViewById<TextView>(R.id.start_use)
            val correct_a = sheetView.findViewById<RoundCornerImageView>(R.id.correct_a)
            val correct_b = sheetView.findViewById<RoundCornerImageView>(R.id.correct_b)
            val correct_c = sheetView.findViewById<RoundCornerImageView>(R.id.correct_c)
            val error_a = sheetView.findViewById<RoundCornerImageView>(R.id.error_a)
            val error_b = sheetView.findViewById<RoundCornerImageView>(R.id.error_b)
            val error_c = sheetView.findViewById<RoundCornerImageView>(R.id.error_c)
            val tips_a = sheetView.findViewById<TextView>(R.id.tips_a)
            val tips_b = sheetView.findViewById<TextView>(R.id.tips_b)
            when (type) {
                // AIPhoto, FACE_CARTOON and SD all log Source=Cartoon. AIPhoto and FACE_CARTOON
                // use identical images and tips, while SD uses its own bad samples and tips.
                EnhanceType.AIPhoto.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_18, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_22, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_27, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_4, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_9, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_14, null))
                    tips_a.setText(context.getString(R.string.close_up_selfie_face))
                    tips_b.setText(context.getString(R.string.group_photo_small_tv))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Cartoon")
                    })
                }

                EnhanceType.FACE_CARTOON.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_18, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_22, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_27, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_4, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_9, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_14, null))
                    tips_a.setText(context.getString(R.string.close_up_selfie_face))
                    tips_b.setText(context.getString(R.string.group_photo_small_tv))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Cartoon")
                    })
                }

                EnhanceType.SD.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_18, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_22, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_27, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_2, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_7, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_12, null))
                    tips_a.setText(context.getString(R.string.the_subject_is_clear_tv))
                    tips_b.setText(context.getString(R.string.severely_damaged_photos_tv))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Cartoon")
                    })
                }

                EnhanceType.FACE_DYNAMIC.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_18, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_22, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_27, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_4, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_9, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_14, null))
                    tips_a.setText(context.getString(R.string.badly_damaged_photos))
                    tips_b.setText(context.getString(R.string.guid_cartoon_b))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Dynamic")
                    })
                }

                EnhanceType.FACE_REPAIR.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_19, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_23, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_28, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_5, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_10, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_4, null))
                    tips_a.setText(context.getString(R.string.badly_damaged_photos))
                    tips_b.setText(context.getString(R.string.guid_cartoon_b))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "FaceRepair")
                    })
                }

                EnhanceType.PHOTO_COLOR.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_17, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_21, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_26, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_3, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_8, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_13, null))
                    tips_a.setText(context.getString(R.string.guid_color_a))
                    tips_b.setText(context.getString(R.string.guid_color_b))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Color")
                    })
                }

                EnhanceType.AUTO_BEAUTY.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_29, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_30, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_31, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_6, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_11, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_16, null))
                    tips_a.setText(context.getString(R.string.guid_beauty_a))
                    tips_b.setText(context.getString(R.string.guid_cartoon_b))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Beauty")
                    })
                }

                EnhanceType.CreaseRepair.ordinal -> {
                    correct_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_1, null))
                    correct_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_20, null))
                    correct_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_24, null))
                    error_a.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_2, null))
                    error_b.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_7, null))
                    error_c.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.guide_12, null))
                    tips_a.setText(context.getString(R.string.old_photos_with_scratches))
                    tips_b.setText(context.getString(R.string.badly_damaged_photos))
                    Analytics2.logBundleEvent(context, "AllFunction_Tutorial", Bundle().apply {
                        putString("Source", "Descratch")
                    })
                }

                else -> {}
            }
            // In this branch only start dismisses from code; the close view found above gets no
            // listener here.
            startBtn.setOnClickListener { bottomSheetDialog.dismiss() }
        } else {
            bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
            // The object-removal guide uses its own layout. Close and start both only dismiss.
            sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_object, null)
            sheetView.findViewById<ImageView>(R.id.close).setOnClickListener { bottomSheetDialog.dismiss() }
            sheetView.findViewById<TextView>(R.id.start_use).setOnClickListener { bottomSheetDialog.dismiss() }
            val compareView = sheetView.findViewById<ObjectCompareView>(R.id.guide_compareView)
            // Both bitmaps are decoded in full on the calling thread on every call. The compare
            // view receives the new image first, the old one second, and the value 32f.
            val originalBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.dialog_object_old)
            val newBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.dialog_object_new)
            compareView.setBitmaps(newBitmap, originalBitmap, 32f)
        }
        // The content view must be set before the behavior lookup below, because the sheet's
        // parent is only attached by setContentView.
        bottomSheetDialog.setContentView(sheetView)
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        // The peek is 1000dp converted to pixels for this display. For example, at density 3.0 it
        // is 3000 px.
        mBehavior.setPeekHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1000.0f,
                context.resources.displayMetrics
            ).toInt()
        )
        bottomSheetDialog.show()
    }

    /**
     * Points the user to the app's settings page to grant storage access. The no-permission event
     * is logged with requestCode whether or not the user continues. Returns whatever show()
     * returns.
     */
    fun openPermissionSettingDialog(activity: FragmentActivity, requestCode: Int? = null): BaseDialog? {
        val layout = View.inflate(activity, R.layout.dialog_goto_permission_setting, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(layout)
            .build()
        layout.findViewById<TextView>(R.id.tv_permission_tips).text =
            activity.getString(R.string.storage_permission_setting_tips)
        layout.findViewById<TextView>(R.id.btn_goto_setting_permission_ok).setOnClickListener {
            dialog.dismiss()
            // The settings intent targets this package's details screen. FLAG_ACTIVITY_NEW_TASK is
            // added before starting it from the activity.
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
        PhotoEventTracker.logNoPermission(activity, requestCode)
        return dialog.show()
    }

    /**
     * Reuses the delete layout as a non-cancelable notice. Cancel only dismisses. Delete dismisses
     * and then runs deleteFunc.
     */
    fun showChangeNoticeDialog(
        activity: FragmentActivity,
        deleteFunc: () -> Unit,
    ) {
        val layout = View.inflate(activity, R.layout.dialog_work_delete, null)
        val cancelTv: TextView = layout.findViewById(R.id.cancel)
        val deleteTv: TextView = layout.findViewById(R.id.delete)
        val dialog = BaseDialog.Builder(activity)
            .setCancelable(false)
            .setView(layout).build()
        cancelTv.setOnClickListener {
            dialog.dismiss()
        }
        deleteTv.setOnClickListener {
            dialog.dismiss()
            deleteFunc()
        }
        dialog.show()
    }

    /**
     * Rating and feedback bottom sheet. fromSetting picks the Source label (Setting or Create) on
     * the start, submit and cancel events. Submit logs the star count, sends any written text in
     * the background, and shows a thank-you toast.
     */
    fun showReview(activity: FragmentActivity, fromSetting: Boolean) {
        val reviewDialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
        val sheetView = LayoutInflater.from(activity).inflate(R.layout.dialog_review, null)
        val ratingView = sheetView.findViewById<StarRatingView>(R.id.success_rating_view)
        val submitTv = sheetView.findViewById<TextView>(R.id.btn_review)
        val reviewEt = sheetView.findViewById<EditText>(R.id.review_content_et)
        reviewEt.hint = activity.getString(R.string.review_et_hint_text, activity.getString(R.string.app_name))
        // Submit starts disabled; the two listeners below turn it on once the user gives a rating
        // or types.
        submitTv.isEnabled = false
        // A rating above zero, or any text, enables submit. Four or five stars hide the note and
        // submit, and a touch on them hands over to Play's in-app review.
        val starListener = StarRatingReviewListener(reviewEt, submitTv, activity, reviewDialog)
        ratingView.setOnStarRatingListener(object : StarRatingView.OnStarRatingListener {
            override fun onRatingChanged(rating: Int, updateSelection: Boolean) {
                submitTv.isEnabled = rating > 0 || reviewEt.text.isNotEmpty()
                starListener.onRatingChanged(rating, updateSelection)
            }
        })
        reviewEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                submitTv.isEnabled = reviewEt.text.isNotEmpty()
            }
        })
        // The star count is read from the view at tap time, so it reflects the final selection,
        // not the value from the last rating callback.
        submitTv.setOnClickListener {
            reviewDialog.dismiss()
            val starCount = ratingView.star
            DebugLog.log("review start $starCount")
            val bundle = Bundle()
            // where begins as Setting and changes only on the Create path. It is kept separately
            // because it also goes into the combined item_name.
            var where = "Setting"
            if (fromSetting) {
                bundle.putString("Source", "Setting")
            } else {
                bundle.putString("Source", "Create")
                where = "Create"
            }
            bundle.putString("GRADE", starCount.toString())
            // item_name joins stars and origin with &. For example, 3 stars from creation gives
            // "3&Create".
            bundle.putString("item_name", "$starCount&$where")
            Analytics2.logBundleEvent(activity, "App_Rating_Submit", bundle)
            val reviewContent = reviewEt.text.toString()
            // Text is sent only when non-empty, on the IO dispatcher in the activity's lifecycle
            // scope. A rating with no text is only logged.
            if (reviewContent.isNotEmpty()) {
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    ReviewReporter.submit(activity, starCount, reviewContent)
                }
            }
            Toast.makeText(activity, R.string.thanks_feed_back, Toast.LENGTH_SHORT).show()
            reviewDialog.dismiss()
        }
        reviewDialog.setContentView(sheetView)
        // Same 1000dp peek as the guide sheet, converted with this activity's display metrics.
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.setPeekHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1000.0f,
                activity.resources.displayMetrics
            ).toInt()
        )
        // The close button dismisses and logs App_Rating_Cancel; no rating is sent.
        sheetView.findViewById<ImageView>(R.id.review_dialog_close_btn).setOnClickListener {
            reviewDialog.dismiss()
            val bundle = Bundle()
            if (fromSetting) {
                bundle.putString("Source", "Setting")
            } else {
                bundle.putString("Source", "Create")
            }
            Analytics2.logBundleEvent(activity, "App_Rating_Cancel", bundle)
        }
        reviewDialog.show()
        // App_Rating_Start is logged once the sheet has been shown, with the same Source rule as
        // submit and cancel.
        val bundle = Bundle()
        if (fromSetting) {
            bundle.putString("Source", "Setting")
        } else {
            bundle.putString("Source", "Create")
        }
        Analytics2.logBundleEvent(activity, "App_Rating_Start", bundle)
    }

    /**
     * Sends the user to the app's settings page. It has the same intent as
     * openPermissionSettingDialog but uses a different layout. requestCode is accepted but not
     * read, and nothing is logged.
     */
    fun showNotify(activity: FragmentActivity, requestCode: Int? = null) {
        val layout = DialogPermissionCameraBinding.inflate(activity.layoutInflater)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout.root)
                .build()
        layout.yes.setOnSingleClickListener {
            dialog.dismiss()
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
        layout.closeBtn.setOnSingleClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Non-cancelable dialog for entering a redeem code. Confirm stays inactive while the field is
     * empty. A valid tap opens the store's redeem page with the code added and leaves the dialog
     * open; only cancel closes it.
     */
    fun showRedeemCodeDialog(activity: FragmentActivity) {
        val layout = View.inflate(activity, R.layout.dialog_code_convert, null)
        val cancelTv = layout.findViewById<TextView>(R.id.tv_cancel)
        val confirmTv = layout.findViewById<TextView>(R.id.tv_confirm)
        val confirmLayout = layout.findViewById<LinearLayout>(R.id.layout_confirm)
        val edit = layout.findViewById<EditText>(R.id.edit)
        val dialog = BaseDialog.Builder(activity)
            .setView(layout)
            .setCancelable(false)
            .build()
        confirmTv.setOnClickListener {
            // The code is trimmed before the empty check, so a field holding only spaces makes
            // confirm do nothing.
            val code = edit.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                return@setOnClickListener
            }
            LinkOpener.openUrl(
                activity,
                "https://play.google.com/redeem?code=$code",
                activity.resources.getString(R.string.mine_redeem_text)
            )
        }
        // Only letters and digits may be typed into the code field
        val pattern = Regex("[a-zA-Z0-9]+")
        // The filter sees each inserted chunk whole. Typing "A" passes, while pasting "AB-12"
        // fails the pattern and is dropped entirely, not trimmed to "AB12". Deletions arrive as an
        // empty source, which fails the + pattern, and returning "" keeps them as deletions.
        edit.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
            if (!pattern.matches(source.toString())) "" else null
        })
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both the confirm layout and its text are enabled together from the current text, so
            // they stay in step.
            override fun afterTextChanged(s: Editable?) {
                val enable = !s.isNullOrEmpty()
                confirmLayout.isEnabled = enable
                confirmTv.isEnabled = enable
            }
        })
        cancelTv.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Bottom-sheet save prompt. It offers saving after an ad through model.saveByAds, or
     * subscribing, which reports back through model.onSubscribeResult. While an ad save is
     * running, isLoading blocks both close and subscribe. The dialog closes once saveByAds reports
     * through adsLoading.
     */
    fun showSaveFunctionUseDialog(
        activity: FragmentActivity,
        permissionUtils: StoragePermissionHelper,
        content: ViewGroup,
        model: EnhanceOption,
        loadingDialog: LoadingDialog<Int>,
        result: LoadingDialog<Boolean>,
        subLaunchUtils: SubscribeLauncher,
        block: () -> Unit,
    ) {
        val layout = View.inflate(activity, R.layout.dialog_save_function_use, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(layout)
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .build()
        val removeAdsSaveBtn = layout.findViewById<LinearLayout>(R.id.btn_ads_save)
        val closeBtn = layout.findViewById<TextView>(R.id.close_btn)
        val watchAdsLayout = layout.findViewById<LinearLayout>(R.id.watch_ads_layout)
        val loadingLayout = layout.findViewById<LinearLayout>(R.id.loading_layout)
        val loadingView = layout.findViewById<LoadingRotateAnimator>(R.id.loading_view)
        // isLoading is set when the ad flow starts and cleared only by the adsLoading observer.
        // Nothing else resets it, so while an ad save is running only the flow's report can close
        // the dialog.
        var isLoading = false
        val adsLoading = ObservableValue<Boolean>(false)
        // Runs when the ad flow reports through adsLoading. It clears the lock, swaps the spinner
        // back for the ad row and dismisses the dialog.
        adsLoading.observe {
            isLoading = false
            loadingLayout.visibility = View.GONE
            watchAdsLayout.visibility = View.VISIBLE
            dialog.dismiss()
        }
        // The subscribe launch hands model.onSubscribeResult to the launcher as its callback, so
        // the model hears the outcome, not this dialog.
        removeAdsSaveBtn.setOnSingleClickListener {
            if (!isLoading) {
                dialog.dismiss()
                val subIntent = Intent(activity, SubscribeActivity::class.java)
                subIntent.putExtra("isCallback", true)
                subLaunchUtils.launchIntent(subIntent) { model.onSubscribeResult() }
            }
        }
        closeBtn.setOnClickListener {
            if (!isLoading) {
                dialog.dismiss()
            }
        }
        watchAdsLayout.setOnClickListener {
            // Ignore repeated taps within 1.5 s
            if (System.currentTimeMillis() - ClickGate.getLastClickTime() >= 1500L) {
                // ClickGate keeps one shared timestamp. A tap 1.2 s after any other gated click is
                // ignored, and one at 1.6 s proceeds. The timestamp is refreshed right after the
                // save starts.
                watchAdsLayout.visibility = View.GONE
                loadingLayout.visibility = View.VISIBLE
                loadingView.startRotation()
                isLoading = true
                // saveByAds runs on the Default dispatcher in the activity's lifecycle scope. It
                // receives adsLoading, so its report reaches the observer above.
                activity.lifecycleScope.launch(Dispatchers.Default) {
                    model.saveByAds(activity, content, adsLoading, loadingDialog, result, permissionUtils, block)
                }
                ClickGate.setLastClickTime(System.currentTimeMillis())
                CoroutineScope(Dispatchers.Default).launch {
                    delay(1500L)
                }
            }
        }
        dialog.show()
    }

    /**
     * Shows a loading dialog with the progress spinner tinted by multiplying in the
     * gradient_purple color. Returns the dialog so the caller can dismiss it when saving ends.
     */
    fun builderSaveDialog(activity: FragmentActivity): BaseDialog {
        val layout = View.inflate(activity, R.layout.dialog_save_loading, null)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout)
                .build()
        layout.findViewById<ContentLoadingProgressBar>(R.id.save_loading_pb).indeterminateDrawable.colorFilter =
            PorterDuffColorFilter(
                ContextCompat.getColor(activity, R.color.gradient_purple),
                PorterDuff.Mode.MULTIPLY
            )
        // show() is skipped if the dialog reports isAdded, so a dialog that is already added is
        // not shown twice.
        if (!dialog.isAdded) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Non-cancelable crop dialog, 80% of the screen wide and 60% tall. It loads bitmap into a
     * CropBoxView with the model's mask sizes and width. Continue crops in the background and then
     * hands the result path to function.
     */
    fun showGenderNoMainSubject(
        activity: FragmentActivity,
        bitmap: Bitmap,
        sdModel: SDModel,
        function: (String) -> Unit,
    ) {
        val layout = View.inflate(activity, R.layout.dialog_sd_cut, null)
        val dialog = BaseDialog.Builder(activity)
            .setCancelable(false)
            .setWidth((ScreenUtils.getScreenWidth() * 0.8f).toInt())
            .setHeight((ScreenUtils.getScreenHeight() * 0.6f).toInt())
            .setView(layout)
            .build()

        val backView = layout.findViewById<ImageView>(R.id.back)
        val cropView = layout.findViewById<CropBoxView<SDModel>>(R.id.crop_box_view)
        val continueTv = layout.findViewById<TextView>(R.id.continue_tv)
        // Both values are unwrapped with !!, so a model missing maskSizes or width throws a
        // NullPointerException before anything is shown.
        val sizes = sdModel.maskSizes!!
        val sizeIndex = sdModel.width!!
        cropView.setImage(bitmap, sizes, sizeIndex, sdModel)
        backView.setOnClickListener { dialog.dismiss() }
        Analytics2.logEvent(activity, "AIGC_Art_Crop_Show", "")
        // The crop runs on the Default dispatcher. The callback and dismissal return to Main
        // because they touch views. Tapping continue again before that finishes starts another
        // crop.
        continueTv.setOnClickListener {
            activity.lifecycleScope.launch(Dispatchers.Default) {
                val path = cropView.cropImage()
                withContext(Dispatchers.Main) {
                    function.invoke(path)
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    /**
     * Shows share targets for a saved file at uri. Each button passes the file, its MIME type, a
     * target package name and a shared PendingIntent to ShareHelper, which starts the share
     * through launcher. Done only dismisses.
     */
    fun showSaveShareDialog(
        activity: FragmentActivity,
        mimeType: String,
        uri: Uri,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        val layout = View.inflate(activity, R.layout.dialog_save_share, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(layout)
            .build()
        layout.findViewById<TextView>(R.id.save_success_done_btn).setOnClickListener { dialog.dismiss() }
        // On API 23 and up FLAG_IMMUTABLE is added; apps targeting Android 12 must name a
        // mutability flag or creation throws. Request code 0 with FLAG_UPDATE_CURRENT makes each
        // call reuse and refresh the same broadcast to ShareSelectReceiver.
        val broadcast = PendingIntent.getBroadcast(
            activity, 0,
            Intent(activity, ShareSelectReceiver::class.java),
            if (Build.VERSION.SDK_INT >= 23) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        layout.findViewById<LinearLayout>(R.id.share_image_instagram_btn).setOnSingleClickListener {
            ShareHelper.shareImage(activity, uri, mimeType, "com.instagram.android", broadcast, launcher)
        }
        layout.findViewById<LinearLayout>(R.id.share_image_facebook_btn).setOnSingleClickListener {
            ShareHelper.shareImage(activity, uri, mimeType, "com.facebook.katana", broadcast, launcher)
        }
        layout.findViewById<LinearLayout>(R.id.share_image_messenger_btn).setOnSingleClickListener {
            ShareHelper.shareImage(activity, uri, mimeType, "com.facebook.orca", broadcast, launcher)
        }
        layout.findViewById<LinearLayout>(R.id.share_image_snapchat_btn).setOnSingleClickListener {
            ShareHelper.shareImage(activity, uri, mimeType, "com.snapchat.android", broadcast, launcher)
        }
        layout.findViewById<LinearLayout>(R.id.share_image_twitter_btn).setOnSingleClickListener {
            ShareHelper.shareImage(activity, uri, mimeType, "com.twitter.android", broadcast, launcher)
        }
        layout.findViewById<LinearLayout>(R.id.share_image_pinterest_btn).setOnSingleClickListener {
            ShareHelper.shareImage(activity, uri, mimeType, "com.pinterest", broadcast, launcher)
        }
        // Email and More take no package name and go through their own ShareHelper entry points.
        // Like the other buttons, they use the same PendingIntent and launcher.
        layout.findViewById<LinearLayout>(R.id.share_image_email_btn).setOnSingleClickListener {
            ShareHelper.shareImageByEmail(activity, uri, broadcast, launcher)
        }
        layout.findViewById<LinearLayout>(R.id.share_image_more_btn).setOnSingleClickListener {
            ShareHelper.shareImageToMore(activity, uri, mimeType, broadcast, launcher)
        }
        dialog.show()
    }

    /**
     * Shows the pinch-to-zoom hint only until it has been dismissed once. The dismiss listener
     * records that it was shown, and each later call returns at the first check.
     */
    fun showScaleTips(context: FragmentActivity) {
        if (!AppPrefs.instance.isShowScaleTips()) {
            return
        }
        val binding = DialogScaleTipsBinding.inflate(LayoutInflater.from(context))
        val dialog = BaseDialog.Builder(context)
            .setView(binding.root)
            .setOnDismissListener { AppPrefs.instance.setScaleTipsShown() }
            .build()
        binding.pagAnim.setComposition(PAGFile.Load(context.assets, "anim/scale.pag"))
        binding.pagAnim.setRepeatCount(0)
        binding.pagAnim.play()
        // The handle from show() is what the timer and the tap both dismiss.
        val shownDialog = dialog.show()
        // Closes the hint after 3000 ms. The delay runs on Default and the dismissal hops to Main.
        // The job is scoped to the activity, so it ends if the activity is destroyed first.
        val job = context.lifecycleScope.launch(Dispatchers.Default) {
            delay(3000L)
            withContext(Dispatchers.Main) {
                shownDialog?.dismiss()
            }
        }
        // A tap anywhere dismisses at once and cancels the timer, so the delayed dismiss does not
        // run again on a closed dialog.
        binding.root.setOnClickListener {
            shownDialog?.dismiss()
            job.cancel()
        }
    }

    /**
     * One-button notice; ok just dismisses.
     */
    fun showDisconnectDialog(activity: FragmentActivity) {
        val layout = View.inflate(activity, R.layout.dialog_disconnect_google, null)
        val dialog =
            BaseDialog.Builder(activity)
                .setView(layout)
                .build()
        layout.findViewById<TextView>(R.id.disconnect_google_ok).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Drop-down under tView for choosing GIF or MP4 export. The window is dimmed to half alpha
     * while the popup is open. The callbacks get the PopupWindow and must dismiss it themselves,
     * which also restores full alpha.
     */
    fun showFaceDynamicSavePopup(
        activity: FragmentActivity,
        tView: View,
        isVip: Boolean,
        gifSave: (PopupWindow) -> Unit,
        mp4Save: (PopupWindow) -> Unit,
    ) {
        setBackgroundAlpha(0.5f, activity)
        val binding = DialogFacedynamicSaveBinding.inflate(LayoutInflater.from(activity))
        if (isVip) {
            binding.gifVipIcon.visibility = View.GONE
        }
        // The transparent background together with outside-touchable and focusable lets a tap
        // outside or back close the popup, and that runs the alpha restore.
        val window = PopupWindow(activity)
        window.contentView = binding.root
        window.setBackgroundDrawable(ColorDrawable(0))
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.isTouchable = true
        window.setOnDismissListener { setBackgroundAlpha(1.0f, activity) }
        // The popup is placed below tView, shifted down 10dp, with Gravity.BOTTOM.
        window.showAsDropDown(tView, 0, dpToPx(10), Gravity.BOTTOM)
        binding.dynamicSaveGifBtn.setOnClickListener { gifSave(window) }
        binding.dynamicSaveVideoBtn.setOnClickListener { mp4Save(window) }
    }

    /**
     * Two-step survey shown when a subscription is cancelled. Step one picks a reason, which swaps
     * the same dialog's content to the feedback form. Step two takes an email and comments. block
     * runs on either close button and on a valid submit.
     */
    fun showSubCancelFeedback(activity: FragmentActivity, block: () -> Unit) {
        val binding = DialogSubCancelFeedbackBinding.inflate(activity.layoutInflater)
        val dialog = BaseDialog.Builder(activity)
            .setWidth(ScreenUtils.getScreenWidth())
            .setCancelable(false)
            .setView(binding.root)
            .build()
        val subBind = DialogSubCancelFeedbackSubmitBinding.inflate(activity.layoutInflater)
        // Reasons accumulate in the list. Only one is normally added, because the first tap swaps
        // the content away, and the list is sent with the submit.
        val contentList = ArrayList<String>()
        dialog.isCancelable = false
        // Each reason button swaps in the submit view, records its English label, and logs the
        // detail event with that label plus the show event for step two.
        binding.notUsedOften.setOnClickListener {
            dialog.dialog?.setContentView(subBind.root)
            contentList.add("Infrequent use")
            val bundle = Bundle()
            bundle.putString("Source", "Infrequent use")
            Analytics2.logBundleEvent(activity, "SubCancelnterview1_Detail", bundle)
            Analytics2.logEvent(activity, "SubCancelnterview2_Show", "")
        }
        binding.subscriptionByMistake.setOnClickListener {
            dialog.dialog?.setContentView(subBind.root)
            contentList.add("Missubscribe")
            val bundle = Bundle()
            bundle.putString("Source", "Missubscribe")
            Analytics2.logBundleEvent(activity, "SubCancelnterview1_Detail", bundle)
            Analytics2.logEvent(activity, "SubCancelnterview2_Show", "")
        }
        binding.technicalIssues.setOnClickListener {
            dialog.dialog?.setContentView(subBind.root)
            contentList.add("Technical problem")
            val bundle = Bundle()
            bundle.putString("Source", "Technical problem")
            Analytics2.logBundleEvent(activity, "SubCancelnterview1_Detail", bundle)
            Analytics2.logEvent(activity, "SubCancelnterview2_Show", "")
        }
        binding.price.setOnClickListener {
            dialog.dialog?.setContentView(subBind.root)
            contentList.add("Price")
            val bundle = Bundle()
            bundle.putString("Source", "Price")
            Analytics2.logBundleEvent(activity, "SubCancelnterview1_Detail", bundle)
            Analytics2.logEvent(activity, "SubCancelnterview2_Show", "")
        }
        binding.findABetterApp.setOnClickListener {
            dialog.dialog?.setContentView(subBind.root)
            contentList.add("Find a better app to use")
            val bundle = Bundle()
            bundle.putString("Source", "Find a better app to use")
            Analytics2.logBundleEvent(activity, "SubCancelnterview1_Detail", bundle)
            Analytics2.logEvent(activity, "SubCancelnterview2_Show", "")
        }
        binding.other.setOnClickListener {
            dialog.dialog?.setContentView(subBind.root)
            contentList.add("Other")
            val bundle = Bundle()
            bundle.putString("Source", "Other")
            Analytics2.logBundleEvent(activity, "SubCancelnterview1_Detail", bundle)
            Analytics2.logEvent(activity, "SubCancelnterview2_Show", "")
        }
        // The step-one close button is hidden for 3000 ms. The timer is scoped to the activity, so
        // it stops if the activity is destroyed.
        binding.close.visibility = View.GONE
        activity.lifecycleScope.launch {
            delay(3000L)
            binding.close.visibility = View.VISIBLE
        }
        // Closing step one dismisses before calling block; step two's close calls block before
        // dismissing.
        binding.close.setOnClickListener {
            dialog.dismiss()
            Analytics2.logEvent(activity, "SubCancelnterview1_Close", "")
            block()
        }
        subBind.close.setOnClickListener {
            block()
            dialog.dismiss()
            Analytics2.logEvent(activity, "SubCancelnterview2_Close", "")
        }
        subBind.emailEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both watchers apply the same rule. Submit becomes active and clickable only when the
            // email and the reason fields are both non-empty, whichever one changed.
            override fun afterTextChanged(s: Editable?) {
                val enable = subBind.emailEd.text.isNotEmpty() && subBind.cancelReasonEd.text.isNotEmpty()
                subBind.submit.isActivated = enable
                subBind.submit.isClickable = enable
            }
        })
        subBind.cancelReasonEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val enable = subBind.emailEd.text.isNotEmpty() && subBind.cancelReasonEd.text.isNotEmpty()
                subBind.submit.isActivated = enable
                subBind.submit.isClickable = enable
            }
        })
        // Submit starts inactive and unclickable, so an empty form cannot be sent before either
        // watcher fires.
        subBind.submit.isActivated = false
        subBind.submit.isClickable = false
        subBind.submit.setOnClickListener {
            val email = Regex("\\s+").replace(subBind.emailEd.text, "")
            if (!RegexUtils.isEmail(email)) {
                if (activity is BaseActivity) {
                    activity.showToastRes(R.string.recover_way1_input_email)
                }
                return@setOnClickListener
            }
            // On a valid address, block runs before the feedback is sent and the dialog closed.
            // The toast again depends on the activity being a BaseActivity.
            block()
            if (activity is BaseActivity) {
                activity.showToastRes(R.string.sub_cancel_thanks_feed_back)
            }
            subCancelFeedback(
                activity,
                subBind.cancelReasonEd.text.toString(),
                contentList,
                email
            )
            dialog.dismiss()
            Analytics2.logEvent(activity, "SubCancelnterview2_Submit", "")
        }
        dialog.show()
    }

    /**
     * Bottom sheet asking whether to save before switching templates. Each button dismisses with
     * animation first. Switch runs swillSwitch, and save-and-switch runs saveAndSwitch.
     */
    fun showSwitchSaveTips(
        activity: FragmentActivity,
        swillSwitch: () -> Unit,
        saveAndSwitch: () -> Unit,
    ) {
        val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
        val binding = DialogFaceDynamicSwitchSaveTipsBinding.inflate(LayoutInflater.from(activity))
        dialog.setDismissWithAnimation(true)
        dialog.setContentView(binding.root)
        dialog.show()
        binding.tipsText.text = SpanUtils().append(activity.getString(R.string.do_i_need_to_save_and_then_switch))
            .append("\n").append(activity.getString(R.string.you_can_switch_templates_freely)).create()
        binding.swillSwitch.setOnSingleClickListener {
            dialog.dismiss()
            swillSwitch()
        }
        binding.saveAndSwitch.setOnSingleClickListener {
            dialog.dismiss()
            saveAndSwitch()
        }
        // neverShow only dismisses here; it records no preference.
        binding.neverShow.setOnSingleClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Non-cancelable code-entry dialog, 80% wide and 60% tall. Confirm passes the typed text to
     * block without closing the dialog; the caller closes it through the returned handle. While it
     * is open, a back callback swallows back presses.
     */
    fun showKolDialog(
        activity: FragmentActivity,
        kolCallBack: ObservableValue<Boolean>,
        block: (String) -> Unit,
    ): BaseDialog {
        val layout = View.inflate(activity, R.layout.dialog_kol, null)
        val dialog = BaseDialog.Builder(activity)
            .setCancelable(false)
            .setView(layout)
            .setWidth((ScreenUtils.getScreenWidth() * 0.8f).toInt())
            .setHeight((ScreenUtils.getScreenHeight() * 0.6f).toInt())
            .setView(layout)
            .build()
        // Swallows back presses while the dialog is open
        val cb = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }
        val confirmTv = layout.findViewById<TextView>(R.id.tv_confirm)
        val confirmLayout = layout.findViewById<LinearLayout>(R.id.layout_confirm)
        val edit = layout.findViewById<EditText>(R.id.edit)
        layout.findViewById<ImageView>(R.id.close).setOnClickListener {
            dialog.dismiss()
            cb.remove()
        }
        // cb is removed when the user closes the dialog or when kolCallBack reports, so back works
        // again after either.
        kolCallBack.observe { cb.remove() }
        // Same all-or-nothing alphanumeric filter as the redeem dialog. A pasted chunk with any
        // other character is dropped whole.
        val pattern = Regex("[a-zA-Z0-9]+")
        edit.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
            if (!pattern.matches(source.toString())) "" else null
        })
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val enable = !s.isNullOrEmpty()
                confirmLayout.isEnabled = enable
                confirmTv.isClickable = enable
            }
        })
        // Confirm is made unclickable below and becomes clickable only once the field has text, so
        // block is not called with an empty code from a fresh dialog.
        confirmTv.setOnClickListener {
            block(edit.text.toString())
            DebugLog.log(this@DialogBuilder)
        }
        confirmTv.isClickable = false
        // The callback is registered against the activity as lifecycle owner, so it is also
        // dropped when the activity is destroyed.
        activity.onBackPressedDispatcher.addCallback(activity, cb)
        dialog.show()
        return dialog
    }

    /**
     * Non-blocking dialog for a limit that has reached zero. Subscribe dismisses and opens the
     * subscribe page with the type's name and style id, handing function to the launcher as its
     * callback. Both buttons log T4_NonVip_Limit with Remove or Close.
     */
    fun showDialogLimitZeroOverwrite(
        activity: FragmentActivity,
        type: EnhanceType,
        subLaunchUtils: SubscribeLauncher,
        function: (() -> Unit)? = null,
    ) {
        val dialogBinding = View.inflate(activity, R.layout.dialog_limit_zero, null)
        val dialog = BaseDialog.Builder(activity)
            .setView(dialogBinding)
            .build()
        dialogBinding.findViewById<TextView>(R.id.tips_buy_subscribe_btn).setOnClickListener {
            dialog.dismiss()
            val subIntent = Intent(activity, SubscribeActivity::class.java)
            subIntent.putExtra("source", ParamUtils.getTypeName(type))
            subIntent.putExtra("sort", ParamUtils.getStyleId(type))
            subIntent.putExtra("isCallback", true)
            subLaunchUtils.launchIntent(subIntent) { function?.invoke() }
            val params = Bundle()
            params.putString("item_name", "Remove")
            Analytics2.logBundleEvent(activity, "T4_NonVip_Limit", params)
        }
        dialogBinding.findViewById<ImageView>(R.id.tips_cancel_btn).setOnClickListener {
            dialog.dismiss()
            val params = Bundle()
            params.putString("item_name", "Close")
            Analytics2.logBundleEvent(activity, "T4_NonVip_Limit", params)
        }
        dialog.show()
    }

    /**
     * The blind box's free uses for today are spent: says how many a day are free and when they
     * reset, and offers the subscribe page.
     */
    fun showBlindBoxLimitDialog(activity: FragmentActivity, limit: Int, subLaunchUtils: SubscribeLauncher) {
        val layout = View.inflate(activity, R.layout.dialog_time_not_enough, null)
        val dialog = BaseDialog.Builder(activity).setView(layout).build()
        layout.findViewById<TextView>(R.id.tips_cotent_text).text =
            activity.getString(R.string.not_enough_tips_two, limit.toString())
        layout.findViewById<TextView>(R.id.resetTime).text =
            activity.getString(R.string.reset_time, TimeUtils.getDayLastHour().toString())
        // The share row in the shared layout is hidden, so this dialog only offers close and
        // subscribe.
        layout.findViewById<View>(R.id.share_app_ll).visibility = View.GONE
        layout.findViewById<View>(R.id.tips_cancel_btn).setOnClickListener { dialog.dismiss() }
        layout.findViewById<View>(R.id.tips_buy_subscribe_btn).setOnClickListener {
            dialog.dismiss()
            val subIntent = Intent(activity, SubscribeActivity::class.java)
            subIntent.putExtra("source", "BlindBox")
            subIntent.putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_CARTOON))
            subIntent.putExtra("isCallback", true)
            // The launch passes no callback, so nothing here reacts to the subscription's outcome.
            subLaunchUtils.launchIntent(subIntent)
        }
        dialog.show()
    }

    /**
     * Tells the user the daily allowance is used up and when it resets. Close only dismisses.
     */
    fun showSubOverDialog(activity: FragmentActivity) {
        val headView = View.inflate(activity, R.layout.dialog_sub_over, null)
        val tipsWithTime = headView.findViewById<TextView>(R.id.tipsWithTime)
        tipsWithTime.text = String.format(
            activity.resources.getString(
                R.string.sub_over_content_text_fail_with_time,
                TimeUtils.getDayLastHour().toString()
            )
        )
        val dialog =
            BaseDialog.Builder(activity)
                .setView(headView)
                .build()
        // The tomorrow button dismisses and starts MainActivity with a plain intent and no flags.
        headView.findViewById<TextView>(R.id.sub_over_tomorrow_btn).setOnClickListener {
            dialog.dismiss()
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
        headView.findViewById<ImageView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Suspending form of the zero-limit dialog. It returns true only when subscribe closed it and
     * opens nothing itself, so the caller decides what to launch.
     */
    suspend fun showDialogLimitZeroOverwrite(activity: FragmentActivity): Boolean {
        return suspendCoroutine { continuation ->
            val dialogBinding = View.inflate(activity, R.layout.dialog_limit_zero, null)
            var subscribe = false
            val dialog = BaseDialog.Builder(activity)
                .setView(dialogBinding)
                .setOnDismissListener { continuation.resume(subscribe) }
                .build()
            // subscribe is set before dismiss, so the dismiss listener resumes with true. Cancel,
            // back or an outside tap leave it false.
            dialogBinding.findViewById<TextView>(R.id.tips_buy_subscribe_btn).setOnClickListener {
                subscribe = true
                dialog.dismiss()
            }
            dialogBinding.findViewById<ImageView>(R.id.tips_cancel_btn).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Non-cancelable notice that subscription prices could not be loaded. OK dismisses and
     * finishes the activity, so it is the way out of both.
     */
    fun showSubPriceFailure(activity: FragmentActivity) {
        val binding = DialogSubPriceFailureBinding.inflate(activity.layoutInflater)
        val dialog = BaseDialog.Builder(activity)
            .setCancelable(false)
            .setView(binding.root)
            .build()
        binding.ok.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
        // The flag is set on the built dialog as well as on the builder before showing.
        dialog.isCancelable = false
        dialog.show()
    }
}
