/*
 * Stores material data in MMKV, opening the instance with defaultMMKV in mode 1 and the given
 * crypt key string on every call. Category objects are stored per endpoint, while one list of
 * selected details is stored under a single fixed key. A List cannot be stored as a Parcelable
 * directly, so the details list goes through a private wrapper that writes a count and then each
 * Detail, and reading reverses that order.
 */
package com.obvinix.photo.enhancer.aiStyle.utils

import android.os.Parcel
import android.os.Parcelable
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.tencent.mmkv.MMKV

object MaterialCacheSingleton {

    // 保存分类数据
    // MMKV 实例：单进程模式（1），第二个参数为加密密钥
    fun saveCategory(endPointKey: String, categoryList: Category?) {
        // The key is the endpoint key followed by "MaterialCache", so endpoint "style" uses
        // "styleMaterialCache". Each endpoint keeps its own entry, and saving again for the same
        // endpoint overwrites it.
        MMKV.defaultMMKV(1, "YOUR_MMKV_CRYPT_KEY").encode(endPointKey + "MaterialCache", categoryList)
    }

    // 获取分类数据
    fun getCategory(endPointKey: String): Category? {
        // Returns null when nothing has been stored under this endpoint's key.
        return MMKV.defaultMMKV(1, "YOUR_MMKV_CRYPT_KEY").decodeParcelable(endPointKey + "MaterialCache", Category::class.java)
    }

    // 保存已选择的Details数据
    fun saveSelectedDetails(detailList: List<Detail>?) {
        // A null list leaves the stored selection unchanged rather than clearing it. An empty list
        // is still written and replaces the stored one.
        if (detailList == null)
            return
        MMKV.defaultMMKV(1, "YOUR_MMKV_CRYPT_KEY").encode("selectMaterialCache", MMKVDetailWrapper(detailList))
    }



    // 获取已选择的Details数据
    fun getSelectedDetails(): List<Detail>? {
        // The safe call turns a missing entry into null, while a stored empty list comes back as
        // an empty list.
        return MMKV.defaultMMKV(1, "YOUR_MMKV_CRYPT_KEY").decodeParcelable("selectMaterialCache", MMKVDetailWrapper::class.java)?.list
    }

    private data class MMKVDetailWrapper(
        var list: List<Detail>
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MMKVDetailWrapper) return false

            if (this.list != other.list) return false

            return true
        }

        override fun hashCode(): Int {
            return list.hashCode()
        }

        /**
         * The layout is an int count followed by each Detail in order. createFromParcel reads in
         * exactly this order, so any change here must be made there too.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            val items = list
            parcel.writeInt(items.size)
            for (item in items) item.writeToParcel(parcel, i)
        }

        companion object CREATOR : Parcelable.Creator<MMKVDetailWrapper> {
            override fun createFromParcel(parcel: Parcel): MMKVDetailWrapper {
                val size = parcel.readInt()
                // For a count of 3, Detail.CREATOR runs three times, and each call reads the next
                // Detail from the current parcel position.
                return MMKVDetailWrapper(List(size) {
                    Detail.CREATOR.createFromParcel(parcel)
                })
            }

            override fun newArray(size: Int): Array<MMKVDetailWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }


    private data class MMKVCateGoryWrapper(var list: List<Category>): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MMKVCateGoryWrapper) return false

            if (this.list != other.list) return false

            return true
        }

        override fun hashCode(): Int {
            return list.hashCode()
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            val items = list
            parcel.writeInt(items.size)
            for (item in items) item.writeToParcel(parcel, i)
        }

        companion object CREATOR : Parcelable.Creator<MMKVCateGoryWrapper> {
            override fun createFromParcel(parcel: Parcel): MMKVCateGoryWrapper {
                val size = parcel.readInt()
                return MMKVCateGoryWrapper(List(size) {
                    Category.CREATOR.createFromParcel(parcel)
                })
            }

            override fun newArray(size: Int): Array<MMKVCateGoryWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
