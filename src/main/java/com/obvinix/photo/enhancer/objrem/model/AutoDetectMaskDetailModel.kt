/*
 * Holds a named list of detected masks, each item pairing Gson-mapped detection fields with
 * runtime bitmaps, geometry and a tri-state maskState. Every assignment to maskState runs both
 * callbacks on that item, so selectMask toggling and deleteSelected both notify listeners.
 * Parceling carries only the five constructor fields, so an item read back from a Parcel starts
 * UNSELECTED with no bitmaps, path or custom callbacks.
 */
package com.obvinix.photo.enhancer.objrem.model

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class AutoDetectMaskDetailModel : ArrayList<AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem>() {
    enum class MaskState {
        UNSELECTED, SELECTED, DELETED
    }
    
    var name: String = ""
    
    // Deleted masks are ignored; true when every remaining mask is selected (or none remain)
    fun isAllSelected() = filter {
        it.maskState != MaskState.DELETED
    }.all {
        it.maskState == MaskState.SELECTED
    }
    
    // Deleted masks are ignored; true when every remaining mask is unselected (or none remain)
    fun isAllUnselected() = filter {
        it.maskState != MaskState.DELETED
    }.all {
        it.maskState == MaskState.UNSELECTED
    }
    
    /**
     * Items are marked DELETED in place rather than removed, so indexes stay stable; the setter
     * fires the callbacks once per changed item.
     */
    fun deleteSelected() {
        forEach { item ->
            if (item.maskState == MaskState.SELECTED) {
                item.maskState = MaskState.DELETED
            }
        }
    }
    
    /**
     * Entry i matches item i, deleted ones included, and may be null because maskState is
     * nullable.
     */
    fun getMaskStates(): List<MaskState?> {
        return map { it.maskState }
    }
    
    @Keep
    data class AutoDetectMaskDetailModelItem(
        @SerializedName("maskName") val maskName: String,
        @SerializedName("objName") val objName: String,
        @SerializedName("rect") val rect: List<Int>,
        @SerializedName("trust") val trust: Double,
        @SerializedName("recommend") val recommend: Boolean,
    ) : Parcelable {
        
        var thumbnail: Bitmap? = null
        var maskBitmap: Bitmap? = null
        
        var pixelCount: Int = 0
        var centroid: PointF = PointF()
        var edgePath: Path? = null
        
        /**
         * Both default to no-op lambdas; assigning null makes the setter skip them through the
         * safe call.
         */
        var changeSelectState: (() -> Unit)? = {}
        var changeSelectPreviewState: ((AutoDetectMaskDetailModelItem) -> Unit)? = {}
        
        /**
         * The setter invokes the callbacks on every assignment, even when the value is unchanged.
         */
        var maskState: MaskState? = MaskState.UNSELECTED
            set(value) {
                field = value
                changeSelectState?.invoke()
                changeSelectPreviewState?.invoke(this)
            }
        
        /**
         * DELETED or null states are left as they are, so no callback fires for them.
         */
        fun selectMask() {
            when (maskState) {
                MaskState.UNSELECTED -> {
                    maskState = MaskState.SELECTED
                }
                
                MaskState.SELECTED -> {
                    maskState = MaskState.UNSELECTED
                }
                
                else -> {}
            }
        }
        
        override fun describeContents(): Int = 0
        
        /**
         * Field order here must match createFromParcel; rect is written as its length followed by
         * its values.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(maskName)
            dest.writeString(objName)
            dest.writeInt(rect.size)
            for (i in rect) {
                dest.writeInt(i)
            }
            dest.writeDouble(trust)
            dest.writeInt(if (recommend) 1 else 0)
        }
        
        companion object CREATOR : Parcelable.Creator<AutoDetectMaskDetailModelItem> {
            override fun createFromParcel(parcel: Parcel): AutoDetectMaskDetailModelItem {
                return AutoDetectMaskDetailModelItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt().let { size ->
                        ArrayList<Int>(size).apply {
                            repeat(size) {
                                add(parcel.readInt())
                            }
                        }
                    },
                    parcel.readDouble(),
                    parcel.readInt() != 0
                )
            }
            
            override fun newArray(size: Int): Array<AutoDetectMaskDetailModelItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
