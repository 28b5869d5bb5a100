/*
 * SDModel is a mutable BaseModel that stores one image job's settings and results in its own
 * fields, and each abstract BaseModel accessor reads one of those fields. copy() builds an
 * independent duplicate, and toJson() turns the object into JSON with Gson. For Parcelable
 * support, writeToParcel and the Parcel constructor walk the same fields in one fixed order, and
 * CREATOR uses that constructor. Any new field has to be added to copy(), to writeToParcel and to
 * the Parcel constructor at the same position in both.
 */
package com.obvinix.photo.enhancer.cartoon.model

import android.os.Parcel
import android.os.Parcelable

class SDModel() : BaseModel() {
    /**
     * These overrides only rename fields: count returns seed, title returns prompt, hint returns
     * outputDir and resolution returns inputSizes. Setting one of those fields changes what
     * BaseModel callers see.
     */
    override val type: Int
        get() = modelType

    override val count: Int?
        get() = seed

    override val title: String?
        get() = prompt

    override val hint: String?
        get() = outputDir

    override val resolution: IntArray?
        get() = inputSizes

    override val seeds: LongArray?
        get() = timestamps
    override val sourceId: Int?
        get() = steps

    override val extra: String?
        get() = inputPath

    override val version: String?
        get() = resultPath

    override val modelId: String?
        get() = modelName

    /**
     * isTemplate is the done flag, so finishing a job makes this read true.
     */
    override val isTemplate: Boolean
        get() = done

    /**
     * Copies every declared field. Arrays are cloned and lists are rebuilt with toMutableList, so
     * changing an array or list on the copy leaves the original alone. Strings and boxed numbers
     * are shared, which is harmless because they are immutable. A null array or list stays null on
     * the copy.
     */
    override fun copy(): BaseModel {
        val m = SDModel()
        m.modelType = modelType
        m.modelName = modelName
        m.prompt = prompt
        m.seed = seed
        m.inputPath = inputPath
        m.inputSizes = inputSizes?.clone()
        m.timestamps = timestamps?.clone()
        m.steps = steps
        m.outputDir = outputDir

        m.cacheKey      = cacheKey
        m.scale = scale
        m.sourceName   = sourceName
        m.extension   = extension
        m.batchSize   = batchSize
        m.strength    = strength
        m.contrast    = contrast
        m.brightness  = brightness

        m.negativePrompt = negativePrompt
        m.maskSizes      = maskSizes?.clone()
        m.width          = width
        m.useCache       = useCache
        m.denoise        = denoise
        m.guidance       = guidance
        m.height         = height
        m.maskPath       = maskPath
        m.createdAt      = createdAt
        m.crop           = crop?.clone()
        m.queueIndex     = queueIndex
        m.status         = status
        m.hasAlpha       = hasAlpha
        m.tileCount      = tileCount
        m.retryCount     = retryCount
        m.sampler        = sampler
        m.cfgScale       = cfgScale
        m.clipSkip       = clipSkip
        m.workers        = workers
        m.maxSize        = maxSize
        m.minSize        = minSize
        m.priority2      = priority2
        m.autoSave       = autoSave
        m.layerCount     = layerCount
        // toMutableList makes a new list even when the source list is read-only.
        m.tags           = tags?.toMutableList()
        m.comment        = comment
        m.labels         = labels?.toMutableList()
        m.extras         = extras?.toMutableList()

        m.done = done
        m.enabled = enabled
        m.errorMessage = errorMessage
        m.taskName = taskName

        m.resultPath = resultPath
        m.styleName = styleName
        m.desc = desc
        m.promptFace = promptFace
        m.facePath = facePath
        m.originalPath = originalPath
        return m
    }


    /**
     * modelType starts at 1, so a fresh instance reports type 1 until it is changed.
     */
    var modelType:    Int          = 1
    var modelName:    String?      = null
    var prompt:       String?      = null
    var seed:         Int?         = null
    var inputPath:    String?      = null
    var inputSizes:   IntArray?    = null
    var timestamps:   LongArray?   = null
    /**
     * steps starts at -1, not null, so a new SDModel reports sourceId -1 rather than null until
     * steps is assigned.
     */
    var steps:        Int?         = -1
    var outputDir:    String?      = null

    var cacheKey:    String?   = null
    var scale:       Float?= null
    var sourceName:      String?   = null
    var extension:      String?   = null
    var batchSize:  Int?      = null
    var strength:    Float?= null
    var contrast:    Float?= null
    var brightness:  Float?= null
    var negativePrompt: String?   = null
    var maskSizes:      IntArray? = null
    var width:          Int?      = null
    var useCache:       Boolean?  = null
    var denoise:        Float?    = null
    var guidance:       Float?    = null
    var height:         Int?      = null
    var maskPath:       String?   = null
    var createdAt:      Long?     = null
    var crop:           IntArray? = null
    var queueIndex:     Int?      = null
    var status:         String?   = null
    /**
     * hasAlpha is the only non-null Boolean in this group, so it is parcelled as a byte, not with
     * writeValue.
     */
    var hasAlpha:       Boolean   = false
    var tileCount:      Int?      = null
    var retryCount:     Int?      = null
    var sampler:        Int?      = null
    var cfgScale:       Int?      = null
    var clipSkip:       Int?      = null
    var workers:        Int?      = null
    var maxSize:        Int?      = null
    var minSize:        Int?      = null
    var priority2:         Int?      = null
    var autoSave:       Boolean?  = null
    var layerCount:     Int?      = null
    /**
     * These lists are declared as List, but after a parcel round trip they come back as ArrayList
     * instances.
     */
    var tags:           List<String>? = null
    var comment:        String?   = null
    var labels:         List<String>? = null
    var extras:         List<String>? = null



    var resultPath:    String?  = null
    var done:          Boolean  = false
    var enabled:          Boolean  = false
    var errorMessage:    String?  = null
    var taskName:    String?  = null
    var styleName:    String?  = null
    var desc:    String?  = null
    var promptFace:    Boolean  = false
    var facePath:    String?  = null
    var originalPath:    String?  = null

    /**
     * Gson serializes the backing fields by reflection. The overridden vals have custom getters
     * and no backing fields, so they are not in the output, and with default Gson settings null
     * fields are left out. A new Gson instance is created on every call.
     */
    fun toJson(): String = com.google.gson.Gson().toJson(this)

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    // The write order must match the order read in the Parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // modelType is a non-null Int and uses writeInt. The nullable boxed values below use
        // writeValue, which writes a type tag so null can round-trip. For example, a null seed is
        // written as a null tag, read back as null, and as? Int leaves it null.
        parcel.writeInt(modelType)
        parcel.writeString(modelName)
        parcel.writeString(prompt)
        parcel.writeValue(seed)
        // resultPath is written here, right after seed, although it is declared far below. The
        // parcel order follows this method, not the declaration order.
        parcel.writeString(resultPath)
        parcel.writeString(inputPath)
        // A null array is written with length -1, and createIntArray on the read side turns that
        // back into null.
        parcel.writeIntArray(inputSizes)
        parcel.writeLongArray(timestamps)
        parcel.writeValue(steps)
        parcel.writeString(outputDir)
        // Booleans are stored as one byte, 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte((if (done) 1 else 0).toByte())
        parcel.writeByte((if (enabled) 1 else 0).toByte())
        parcel.writeString(errorMessage)
        parcel.writeString(taskName)

        parcel.writeString(cacheKey)
        parcel.writeValue(scale)
        parcel.writeString(sourceName)
        parcel.writeString(extension)
        parcel.writeValue(batchSize)
        parcel.writeValue(strength)
        parcel.writeValue(contrast)
        parcel.writeValue(brightness)
        parcel.writeString(negativePrompt)
        parcel.writeIntArray(maskSizes)
        parcel.writeValue(width)
        parcel.writeValue(useCache)
        parcel.writeValue(denoise)
        parcel.writeValue(guidance)
        parcel.writeValue(height)
        parcel.writeString(maskPath)
        parcel.writeValue(createdAt)
        parcel.writeIntArray(crop)
        parcel.writeValue(queueIndex)
        parcel.writeString(status)
        // Uses the same 1/0 byte encoding as done and enabled, written without an explicit toByte
        // conversion.
        parcel.writeByte(if (hasAlpha) 1 else 0)
        parcel.writeValue(tileCount)
        parcel.writeValue(retryCount)
        parcel.writeValue(sampler)
        parcel.writeValue(cfgScale)
        parcel.writeValue(clipSkip)
        parcel.writeValue(workers)
        parcel.writeValue(maxSize)
        parcel.writeValue(minSize)
        parcel.writeValue(priority2)
        parcel.writeValue(autoSave)
        parcel.writeValue(layerCount)
        // A null list is written with length -1, and createStringArrayList turns that back into
        // null.
        parcel.writeStringList(tags)
        parcel.writeString(comment)
        parcel.writeStringList(labels)
        parcel.writeStringList(extras)
        parcel.writeString(styleName)
        parcel.writeString(desc)
        // promptFace, facePath and originalPath are the last values written, so they must also be
        // the last values read in the constructor.
        parcel.writeByte((if (promptFace) 1 else 0).toByte())
        parcel.writeString(facePath)
        parcel.writeString(originalPath)
    }

    /**
     * this() runs first, so the defaults (modelType 1, steps -1) are set and then overwritten by
     * the parcel. Each read must match the type and position of the matching write. One missing or
     * reordered read shifts every later field and can make primitive reads fail.
     */
    constructor(parcel: Parcel) : this() {
        modelType  = parcel.readInt()
        modelName  = parcel.readString()
        prompt = parcel.readString()
        // readValue returns the boxed value or null. as? Int then gives null instead of throwing
        // if the entry is null.
        seed       = parcel.readValue(Int::class.java.classLoader) as? Int
        resultPath = parcel.readString()
        inputPath  = parcel.readString()
        inputSizes = parcel.createIntArray()
        timestamps = parcel.createLongArray()
        // steps is restored from the parcel, so a parcelled null replaces the -1 default with
        // null.
        steps      = parcel.readValue(Int::class.java.classLoader) as? Int
        outputDir  = parcel.readString()
        done       = parcel.readByte() != 0.toByte()
        enabled       = parcel.readByte() != 0.toByte()
        errorMessage = parcel.readString()
        taskName = parcel.readString()


        cacheKey    = parcel.readString()
        scale       = parcel.readValue(Float::class.java.classLoader) as? Float
        sourceName      = parcel.readString()
        extension      = parcel.readString()
        batchSize  = parcel.readValue(Int::class.java.classLoader) as? Int
        strength    = parcel.readValue(Float::class.java.classLoader) as? Float
        contrast    = parcel.readValue(Float::class.java.classLoader) as? Float
        brightness  = parcel.readValue(Float::class.java.classLoader) as? Float
        negativePrompt = parcel.readString()
        maskSizes      = parcel.createIntArray()
        width          = parcel.readValue(Int::class.java.classLoader) as? Int
        // Nullable Booleans come back through readValue. A null written here stays null and does
        // not become false.
        useCache       = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        denoise        = parcel.readValue(Float::class.java.classLoader) as? Float
        guidance       = parcel.readValue(Float::class.java.classLoader) as? Float
        height         = parcel.readValue(Int::class.java.classLoader) as? Int
        maskPath       = parcel.readString()
        createdAt      = parcel.readValue(Long::class.java.classLoader) as? Long
        crop           = parcel.createIntArray()
        queueIndex     = parcel.readValue(Int::class.java.classLoader) as? Int
        status         = parcel.readString()
        // hasAlpha was written as a raw byte, so it is read with readByte, not readValue.
        hasAlpha       = parcel.readByte() != 0.toByte()
        tileCount      = parcel.readValue(Int::class.java.classLoader) as? Int
        retryCount     = parcel.readValue(Int::class.java.classLoader) as? Int
        sampler        = parcel.readValue(Int::class.java.classLoader) as? Int
        cfgScale       = parcel.readValue(Int::class.java.classLoader) as? Int
        clipSkip       = parcel.readValue(Int::class.java.classLoader) as? Int
        workers        = parcel.readValue(Int::class.java.classLoader) as? Int
        maxSize        = parcel.readValue(Int::class.java.classLoader) as? Int
        minSize        = parcel.readValue(Int::class.java.classLoader) as? Int
        priority2         = parcel.readValue(Int::class.java.classLoader) as? Int
        autoSave       = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        layerCount     = parcel.readValue(Int::class.java.classLoader) as? Int
        // These return ArrayList or null, which fits the List-typed properties.
        tags           = parcel.createStringArrayList()
        comment        = parcel.readString()
        labels         = parcel.createStringArrayList()
        extras         = parcel.createStringArrayList()
        styleName      = parcel.readString()
        desc           = parcel.readString()
        promptFace     = parcel.readByte() != 0.toByte()
        facePath       = parcel.readString()
        originalPath   = parcel.readString()
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android's Parcelable
     * mechanism looks up. newArray returns an array of nulls that the caller fills in.
     */
    companion object CREATOR : Parcelable.Creator<SDModel> {
        override fun createFromParcel(parcel: Parcel) = SDModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SDModel>(size)
    }
}
