package com.obvinix.photo.enhancer.picker.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.FileUtils
import unnamed.GifConverter
import unnamed.IntentProvider
import unnamed.ParamUtils
import unnamed.PhotoItem
import unnamed.PhotoRepository

class PhotoPickerFragment : Fragment() {
    object NoOpAction : Function0<Unit> {
        override fun invoke() {}
    }

    class ExtraValueGetter(
        private val fragment: Fragment,
        private val defaultValue: Any,
        private val sample: Any,
        private val key: String,
    ) : Function0<Any> {
        override fun invoke(): Any {
            val intent = IntentProvider.getIntent(fragment)
            // The sample's runtime type picks the typed getter and is also its fallback; any other
            // type throws IllegalArgumentException.
            val value: Any? = when (sample) {
                is Boolean -> intent.getBooleanExtra(key, sample)
                is Byte -> intent.getByteExtra(key, sample)
                is Char -> intent.getCharExtra(key, sample)
                is Double -> intent.getDoubleExtra(key, sample)
                is Float -> intent.getFloatExtra(key, sample)
                is Int -> intent.getIntExtra(key, sample)
                is Long -> intent.getLongExtra(key, sample)
                is Short -> intent.getShortExtra(key, sample)
                is CharSequence -> intent.getStringExtra(key)
                else -> throw IllegalArgumentException("Illegal value type ${sample::class.java} for key \"$key\"")
            }
            // Only a String result is returned; any other result, or a missing string extra, gives
            // defaultValue.
            return value as? String ?: defaultValue
        }
    }

    object MapNoOpConsumer : Function1<Map<String, List<PhotoItem>>, Unit> {
        override fun invoke(value: Map<String, List<PhotoItem>>) {}
    }

    class SdHandlerLambda(
        private val fragment: PhotoPickerFragment,
        private val item: PhotoItem,
        private val model: SDModel,
        private val flag: Boolean?,
    ) : Function2<Int, ArrayList<FaceBox>, Unit> {
        fun handleResult(faceCount: Int, facePoints: ArrayList<FaceBox>) {
            // The host's loading indicator is dismissed before branching, so it closes whether or
            // not faces were found.
            fragment.dismissHostLoading()
            // A count of zero or less goes to handleNoFace; a positive count goes through doHandle
            // on the main dispatcher.
            if (faceCount <= 0) {
                val scope = fragment.lifecycleScope
                val dispatcher = Dispatchers.Default
                scope.launch(dispatcher) {
                    handleNoFace(fragment, item, facePoints, model, faceCount, flag)
                }
            } else {
                launchDoHandle(fragment, item, facePoints, model, faceCount, flag)
            }
        }

        override fun invoke(faceCount: Int, facePoints: ArrayList<FaceBox>) {
            handleResult(faceCount, facePoints)
        }

        companion object {
            fun launchDoHandle(
                fragment: PhotoPickerFragment,
                item: PhotoItem,
                facePoints: ArrayList<FaceBox>,
                model: SDModel,
                faceCount: Int,
                flag: Boolean?,
            ) {
                val scope = fragment.lifecycleScope
                val dispatcher = Dispatchers.Default
                scope.launch(dispatcher) {
                    // doHandle shows toasts, dialogs and routes the selection, so it runs on Main.
                    withContext(Dispatchers.Main) {
                        doHandle(fragment, item, facePoints, model, faceCount, flag)
                    }
                }
            }
        }
    }

    companion object {
        suspend fun doHandle(
            fragment: PhotoPickerFragment,
            item: PhotoItem,
            facePoints: ArrayList<FaceBox>,
            model: SDModel,
            faceCount: Int,
            flag: Boolean?,
        ) {
            if (item.path.isNotEmpty()) {
                val extension = FileUtils.getFileExtension(item.path).uppercase()
                // The uppercase comparison also matches lowercase extensions.
                if (extension == "GIF") {
                    // Without a context the GIF is dropped and nothing is routed.
                    val context = fragment.getContext() ?: return
                    // The callback receives the converted path, or null to keep the original one
                    GifConverter.instance().convertGif(context, item.path) { out ->
                        item.path = out ?: item.path
                        // Cropping runs off the main thread, then confirmResult returns to Main.
                        fragment.lifecycleScope.launch(Dispatchers.Default) {
                            PhotoRepository.cropAndSave(item.path, facePoints, model)
                            withContext(Dispatchers.Main) {
                                confirmResult(faceCount, fragment, model, item, flag)
                            }
                        }
                    }
                    // The GIF callback alone crops and confirms; without this return the original
                    // path would also be processed below.
                    return
                }
            }
            // Empty or non-image paths, including GIFs with an empty path, show the damage toast
            // and are never cropped.
            if (ParamUtils.isImageFile(item.path)) {
                PhotoRepository.cropAndSave(item.path, facePoints, model)
                confirmResult(faceCount, fragment, model, item, flag)
            } else {
                fragment.showToastRes(R.string.photo_damage_text)
            }
        }

        suspend fun confirmResult(
            facesCount: Int,
            fragment: PhotoPickerFragment,
            model: SDModel,
            item: PhotoItem,
            flag: Boolean?,
        ) {
            // Zero faces records the path as an error before routing; exactly one routes directly.
            if (facesCount <= 1) {
                if (facesCount == 1) {
                    fragment.routeSelection(model, item.path, EnhanceType.SD, flag)
                } else {
                    model.setErrorMessage(item.path)
                    fragment.routeSelection(model, item.path, EnhanceType.SD, flag)
                }
            } else {
                // With several faces the selection is routed only when the dialog returns true;
                // without an activity nothing happens.
                val activity = fragment.getActivity() ?: return
                val shouldProceed = DialogBuilder.showNoFaceDialog(activity)
                if (shouldProceed) {
                    fragment.routeSelection(model, item.path, EnhanceType.SD, flag)
                }
            }
        }

        suspend fun checkDamage(
            item: PhotoItem,
            model: SDModel?,
            fragment: PhotoPickerFragment,
            flag: Boolean?,
        ) {
            if (ParamUtils.isImageFile(item.path)) {
                // A readable image with a null model is silently ignored.
                if (model != null) {
                    fragment.routeSelection(
                        model,
                        item.path,
                        EnhanceType.SD,
                        flag
                    )
                }
            } else {
                fragment.showToastRes(R.string.photo_damage_text)
            }
        }
    }
}
