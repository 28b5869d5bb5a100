/*
 * Decides which dialog follows a save attempt in SaveAIGCFragment. It reads the "model" extra from
 * the fragment's intent and compares its count with the cached festival day. If they match, the
 * festival's startAct flag is set and readDay returns 2, it shows the share-retention dialog with
 * finish and re-save callbacks. Otherwise, non-subscribers whose ads are reported blocked for the
 * resolved country get the interstitial no-save dialog, and everyone else gets the VIP no-save
 * dialog. Both of those dialogs are shown after switching to the main dispatcher.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CountryResolver
import unnamed.IntentProvider
import unnamed.ParamUtils

suspend fun checkAds(fragment: SaveAIGCFragment, activity: FragmentActivity) {
    val intent = IntentProvider.getIntent(fragment)
    // Typed lookup of the "model" extra
    val model: BaseModel? = when {
        // Branches are tried top to bottom, and the first extra type that BaseModel is assignable
        // to picks the getter. A failed cast yields null rather than throwing.
        Bundle::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getBundleExtra("model") as? BaseModel
        CharSequence::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getCharSequenceExtra("model") as? BaseModel
        Parcelable::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getParcelableExtra<Parcelable>("model") as? BaseModel
        Serializable::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getSerializableExtra("model") as? BaseModel
        BooleanArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getBooleanArrayExtra("model") as? BaseModel
        ByteArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getByteArrayExtra("model") as? BaseModel
        CharArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getCharArrayExtra("model") as? BaseModel
        DoubleArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getDoubleArrayExtra("model") as? BaseModel
        FloatArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getFloatArrayExtra("model") as? BaseModel
        IntArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getIntArrayExtra("model") as? BaseModel
        LongArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getLongArrayExtra("model") as? BaseModel
        ShortArray::class.java.isAssignableFrom(BaseModel::class.java) ->
            intent.getShortArrayExtra("model") as? BaseModel
        else -> throw IllegalArgumentException("Illegal value type ${BaseModel::class.java} for key \"model\"")
    }

    // Elvis binds tighter than ==, so this compares day-or-minus-2 with count-or-minus-1. The
    // different defaults keep two missing values from matching: both null gives -2 == -1, which is
    // false.
    val showRetentionDialog = (fragment.festivalConfig?.day ?: -2 == model?.count ?: -1) &&
        fragment.festivalConfig?.startAct == true && fragment.readDay() == 2

    if (showRetentionDialog) {
        val finishAction = FinishActivityAction(activity)
        val reloadAction = ReloadStateAction(fragment)
        DialogBuilder.showShareRetention(activity, finishAction, reloadAction)
        // Returning here skips the subscription and ad-block checks entirely.
        return
    }

    val subscribe = ParamUtils.isSubscribe()
    // Subscribers skip the ad-block query and fall through to the VIP dialog.
    if (!subscribe) {
        val isAdBlock = AdsController.isAdBlocked(
            activity,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            CountryResolver.getCountry(
                activity
            )
        )
        if (isAdBlock) {
            withContext(Dispatchers.Main) {
                showInterstitialDialogCoroutine(activity, fragment)
            }
            return
        }
    }

    withContext(Dispatchers.Main) {
        showDialogCoroutine(activity, fragment)
    }
}
