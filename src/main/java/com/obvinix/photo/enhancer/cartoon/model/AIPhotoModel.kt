/*
 * Holds the settings and result metadata of one AI photo variant and lets them be duplicated or
 * sent between Android components. copy() builds a separate instance with fresh arrays and lists.
 * The Parcel constructor and writeToParcel move the instance through a Parcel, and CREATOR
 * rebuilds it on the other side. The constructor must read the fields in exactly the order
 * writeToParcel writes them, so a new field has to go in at the same position in both.
 * getFilteredTags reads excludeTag, which BaseModel.populateSeeds sets differently on each variant
 * copy.
 */
package com.obvinix.photo.enhancer.cartoon.model

import android.os.Parcel
import android.os.Parcelable

class AIPhotoModel() : BaseModel(), Parcelable {
    /**
     * Nullable fields default to null, and writeValue/readValue keep null as null through a
     * Parcel, so an unset value never becomes zero or false.
     */
    var originalUrl: String? = null
    var subtitle: String? = null
    var scale: Float? = null
    var overlay: String? = null
    var style: String? = null
    var width: Int? = null
    var strength: Float? = null
    var height: Int? = null
    var prompt: String? = null
    var timestamp1: Long? = null
    var status: Int? = null
    var level: Int? = null
    var tag: String? = null
    var group: Int? = null
    var flag: Boolean? = null
    var ratio: Float? = null
    var extraInfo: String? = null
    /**
     * ready1 and quality are non-null, so they are parcelled as a raw byte and a raw int rather
     * than as boxed values.
     */
    var ready1: Boolean = false
    /**
     * Cloned in copy(), so a copy's mask array can be edited without touching the source model.
     */
    var mask: IntArray? = null
    var denoise: Int? = null
    var sharpen: Int? = null
    var quality: Int = 1
    var brightness: Int? = null
    var contrast: Int? = null
    var filterName: String? = null
    var rank: Int? = null
    var premium: Boolean? = null
    var caption: String? = null
    var attempt: Int? = null
    var channel: Int? = null
    var scaleFactor: Int? = null
    var excludeTag: String? = null
    var note: String? = null
    var preset: String? = null
    var offsetX: Float? = null
    var offsetY: Float? = null
    var zoom: Float? = null
    /**
     * getFilteredTags reads tags; tagList is copied and parcelled but is not read by anything
     * shown here.
     */
    var tags: List<String>? = null
    var tagList: List<String>? = null
    var favorite: Boolean? = null
    var liked: Boolean? = null
    var pageIndex: Int? = null
    var sortOrder: Int? = null
    /**
     * objKey is neither assigned in copy() nor parcelled, so copies and instances rebuilt from a
     * Parcel have it as null.
     */
    var objKey: String? = null

    /**
     * BaseModel declares isTemplate as an open read-only val, and the override adds a setter that
     * stores into this backing var. The same pairing is repeated for modelId, title, version,
     * hint, count, seeds, resolution and extra, so copy() and the Parcel constructor can assign
     * them.
     */
    var isTemplate1: Boolean = false
    override var isTemplate: Boolean
        get() {
            return isTemplate1
        }
        set(value) {
            isTemplate1 = value
        }

    var modelId1: String? = null
    override var modelId: String?
        get() {
            return modelId1
        }
        set(value) {
            modelId1 = value
        }

    var title1: String? = null
    override var title: String?
        get() {
            return title1
        }
        set(value) {
            title1 = value
        }

    var version1: String? = null
    override var version: String?
        get() {
            return version1
        }
        set(value) {
            version1 = value
        }

    var hint1: String? = null
    override var hint: String?
        get() {
            return hint1
        }
        set(value) {
            hint1 = value
        }

    var count1: Int? = null
    override var count: Int?
        get() {
            return count1
        }
        set(value) {
            count1 = value
        }

    /**
     * pickUnusedSeed in BaseModel reads this array through seeds and indexes it at random, so it
     * must be non-null and non-empty when that is called.
     */
    var seeds1: LongArray? = null
    override var seeds: LongArray?
        get() {
            return seeds1
        }
        set(value) {
            seeds1 = value
        }

    var resolution1: IntArray? = null
    override var resolution: IntArray?
        get() {
            return resolution1
        }
        set(value) {
            resolution1 = value
        }

    var extra1: String? = null
    override var extra: String?
        get() {
            return extra1
        }
        set(value) {
            extra1 = value
        }

    /**
     * Defaults to 2, and only setType changes it. Because it is a non-null Int, the Int? getter
     * below never returns null and the type!! calls cannot throw.
     */
    private var type1:Int = 2
    override val type: Int?
        get() {
            return type1
        }
    fun setType(type:Int){
        type1 = type
    }
    /**
     * Arrays are cloned and lists are copied into new mutable lists, while strings and boxed
     * numbers are shared because they are immutable. BaseModel's own vars, such as timestamp,
     * isReady, keywords, seedModels, priority and isVisible, are not assigned here, so the copy
     * starts with their defaults.
     */
    override fun copy(): BaseModel {
        return AIPhotoModel().apply {
            this.setType(this@AIPhotoModel.type!!)
            this.modelId = this@AIPhotoModel.modelId
            this.title = this@AIPhotoModel.title
            this.count = this@AIPhotoModel.count
            this.extra = this@AIPhotoModel.extra
            // clone() returns a new array, so later edits to either model's resolution or seeds
            // stay separate.
            this.resolution = this@AIPhotoModel.resolution?.clone()
            this.seeds = this@AIPhotoModel.seeds?.clone()
            this.originalUrl = this@AIPhotoModel.originalUrl
            this.hint = this@AIPhotoModel.hint
            this.subtitle = this@AIPhotoModel.subtitle
            this.scale = this@AIPhotoModel.scale
            this.overlay = this@AIPhotoModel.overlay
            this.style = this@AIPhotoModel.style
            this.width = this@AIPhotoModel.width
            this.strength = this@AIPhotoModel.strength
            this.height = this@AIPhotoModel.height
            this.prompt = this@AIPhotoModel.prompt
            this.timestamp1 = this@AIPhotoModel.timestamp1
            this.status = this@AIPhotoModel.status
            this.level = this@AIPhotoModel.level
            this.tag = this@AIPhotoModel.tag
            this.group = this@AIPhotoModel.group
            this.flag = this@AIPhotoModel.flag
            this.ratio = this@AIPhotoModel.ratio
            this.extraInfo = this@AIPhotoModel.extraInfo
            this.ready1 = this@AIPhotoModel.ready1
            this.mask = this@AIPhotoModel.mask?.clone()
            this.denoise = this@AIPhotoModel.denoise
            this.sharpen = this@AIPhotoModel.sharpen
            this.quality = this@AIPhotoModel.quality
            this.brightness = this@AIPhotoModel.brightness
            this.contrast = this@AIPhotoModel.contrast
            this.filterName = this@AIPhotoModel.filterName
            this.rank = this@AIPhotoModel.rank
            this.premium = this@AIPhotoModel.premium
            this.caption = this@AIPhotoModel.caption
            this.attempt = this@AIPhotoModel.attempt
            this.channel = this@AIPhotoModel.channel
            this.scaleFactor = this@AIPhotoModel.scaleFactor
            this.excludeTag = this@AIPhotoModel.excludeTag
            this.note = this@AIPhotoModel.note
            this.preset = this@AIPhotoModel.preset
            this.offsetX = this@AIPhotoModel.offsetX
            this.offsetY = this@AIPhotoModel.offsetY
            this.zoom = this@AIPhotoModel.zoom
            // toMutableList() builds a new list, so adding to or removing from the copy's tags
            // leaves the source unchanged.
            this.tags = this@AIPhotoModel.tags?.toMutableList()
            this.tagList = this@AIPhotoModel.tagList?.toMutableList()
            this.tags = this@AIPhotoModel.tags?.toMutableList()
            this.favorite = this@AIPhotoModel.favorite
            this.liked = this@AIPhotoModel.liked
            this.pageIndex = this@AIPhotoModel.pageIndex
            this.sortOrder = this@AIPhotoModel.sortOrder
            this.isTemplate = this@AIPhotoModel.isTemplate
            this.version = this@AIPhotoModel.version
        }
    }

    /**
     * Returns null when tags is null. Otherwise it returns the tags that are not equal to
     * excludeTag, in a new random order on each call. For example, tags [a, b, c] with excludeTag
     * b give [a, c] or [c, a]. A null excludeTag matches no tag, so all tags are kept.
     */
    fun getFilteredTags(): List<String>? {
        return this.tags?.filter {
            it != this.excludeTag
        }?.shuffled()
    }

    /**
     * Must mirror writeToParcel field for field. A read out of order would shift every later
     * value. The as? casts turn a null, or a value of another type, into null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        setType(parcel.readInt())
        modelId1 = parcel.readString()
        title1 = parcel.readString()
        version1 = parcel.readString()
        count1 = parcel.readValue(Int::class.java.classLoader) as? Int
        extra1 = parcel.readString()
        // createIntArray and createLongArray return null when the writer passed a null array, so a
        // null resolution, seeds or mask stays null.
        resolution1 = parcel.createIntArray()
        seeds1 = parcel.createLongArray()
        hint1 = parcel.readString()
        // Booleans stored as bytes decode as true for any nonzero byte, matching the 1/0 written
        // by writeToParcel.
        isTemplate1 = parcel.readByte() != 0.toByte()
        originalUrl = parcel.readString()
        subtitle = parcel.readString()
        scale = parcel.readValue(Float::class.java.classLoader) as? Float
        overlay = parcel.readString()
        style = parcel.readString()
        width = parcel.readValue(Int::class.java.classLoader) as? Int
        strength = parcel.readValue(Float::class.java.classLoader) as? Float
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        prompt = parcel.readString()
        timestamp1 = parcel.readValue(Long::class.java.classLoader) as? Long
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        level = parcel.readValue(Int::class.java.classLoader) as? Int
        tag = parcel.readString()
        group = parcel.readValue(Int::class.java.classLoader) as? Int
        flag = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        ratio = parcel.readValue(Float::class.java.classLoader) as? Float
        extraInfo = parcel.readString()
        ready1 = parcel.readByte() != 0.toByte()
        mask = parcel.createIntArray()
        denoise = parcel.readValue(Int::class.java.classLoader) as? Int
        sharpen = parcel.readValue(Int::class.java.classLoader) as? Int
        quality = parcel.readInt()
        brightness = parcel.readValue(Int::class.java.classLoader) as? Int
        contrast = parcel.readValue(Int::class.java.classLoader) as? Int
        filterName = parcel.readString()
        rank = parcel.readValue(Int::class.java.classLoader) as? Int
        premium = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        caption = parcel.readString()
        attempt = parcel.readValue(Int::class.java.classLoader) as? Int
        channel = parcel.readValue(Int::class.java.classLoader) as? Int
        scaleFactor = parcel.readValue(Int::class.java.classLoader) as? Int
        excludeTag = parcel.readString()
        note = parcel.readString()
        preset = parcel.readString()
        offsetX = parcel.readValue(Float::class.java.classLoader) as? Float
        offsetY = parcel.readValue(Float::class.java.classLoader) as? Float
        zoom = parcel.readValue(Float::class.java.classLoader) as? Float
        // Returns null when writeStringList was given null; otherwise it returns a new ArrayList.
        tags = parcel.createStringArrayList()
        tagList = parcel.createStringArrayList()
        favorite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        liked = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pageIndex = parcel.readValue(Int::class.java.classLoader) as? Int
        sortOrder = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Defines the Parcel layout read back by the Parcel constructor. BaseModel's timestamp,
     * isReady, keywords, seedModels, priority and isVisible, and this class's objKey, are not
     * written, so they come back as defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type!!)
        parcel.writeString(modelId1)
        parcel.writeString(title1)
        parcel.writeString(version1)
        // writeValue writes a type marker before the value, so a null Int, Float, Long or Boolean
        // can be read back as null.
        parcel.writeValue(count1)
        parcel.writeString(extra1)
        parcel.writeIntArray(resolution1)
        parcel.writeLongArray(seeds1)
        parcel.writeString(hint1)
        parcel.writeByte(if (isTemplate1) 1 else 0)
        parcel.writeString(originalUrl)
        parcel.writeString(subtitle)
        parcel.writeValue(scale)
        parcel.writeString(overlay)
        parcel.writeString(style)
        parcel.writeValue(width)
        parcel.writeValue(strength)
        parcel.writeValue(height)
        parcel.writeString(prompt)
        parcel.writeValue(timestamp1)
        parcel.writeValue(status)
        parcel.writeValue(level)
        parcel.writeString(tag)
        parcel.writeValue(group)
        parcel.writeValue(flag)
        parcel.writeValue(ratio)
        parcel.writeString(extraInfo)
        parcel.writeByte(if (ready1) 1 else 0)
        parcel.writeIntArray(mask)
        parcel.writeValue(denoise)
        parcel.writeValue(sharpen)
        parcel.writeInt(quality)
        parcel.writeValue(brightness)
        parcel.writeValue(contrast)
        parcel.writeString(filterName)
        parcel.writeValue(rank)
        parcel.writeValue(premium)
        parcel.writeString(caption)
        parcel.writeValue(attempt)
        parcel.writeValue(channel)
        parcel.writeValue(scaleFactor)
        parcel.writeString(excludeTag)
        parcel.writeString(note)
        parcel.writeString(preset)
        parcel.writeValue(offsetX)
        parcel.writeValue(offsetY)
        parcel.writeValue(zoom)
        parcel.writeStringList(tags)
        parcel.writeStringList(tagList)
        parcel.writeValue(favorite)
        parcel.writeValue(liked)
        parcel.writeValue(pageIndex)
        parcel.writeValue(sortOrder)
    }

    /**
     * Zero means the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR. Naming the
     * companion object CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<AIPhotoModel> {
        override fun createFromParcel(parcel: Parcel): AIPhotoModel {
            return AIPhotoModel(parcel)
        }

        /**
         * Used when arrays of this type are unparcelled; the slots start out null.
         */
        override fun newArray(size: Int): Array<AIPhotoModel?> {
            return arrayOfNulls(size)
        }
    }
}
