/*
 * Reads one extra from the host activity's current intent and returns it only if it is an
 * AiVideoMaterialDetailData. The class given at construction decides which typed getter is used.
 * Because the class implements a no-argument function type, it can be invoked like a function, and
 * each call reads the intent again.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import java.io.Serializable

internal class IntentExtraLoader(
    private val activity: Activity,
    private val type: Class<*>,
    private val key: String
) : () -> AiVideoMaterialDetailData? {
    override operator fun invoke(): AiVideoMaterialDetailData? {
        val intent = activity.intent
        // Branches are tested in order with isAssignableFrom, so the first matching supertype
        // wins. For example, a class that is both Parcelable and Serializable takes the Parcelable
        // getter.
        val result: AiVideoMaterialDetailData? = when {
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key) as? AiVideoMaterialDetailData
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key) as? AiVideoMaterialDetailData
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key) as? AiVideoMaterialDetailData
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key) as? AiVideoMaterialDetailData
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key) as? AiVideoMaterialDetailData
            ByteArray::class.java.isAssignableFrom(type) -> intent.getByteArrayExtra(key) as? AiVideoMaterialDetailData
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key) as? AiVideoMaterialDetailData
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key) as? AiVideoMaterialDetailData
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key) as? AiVideoMaterialDetailData
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key) as? AiVideoMaterialDetailData
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key) as? AiVideoMaterialDetailData
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key) as? AiVideoMaterialDetailData
            else -> throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
        }
        // The result is null when the key is absent or the stored value is not an
        // AiVideoMaterialDetailData. A type that matches no branch throws IllegalArgumentException
        // before this point.
        return result
    }
}
