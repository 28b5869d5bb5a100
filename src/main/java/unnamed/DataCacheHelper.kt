/*
 * Caches app configuration in MMKV and prepares festival UI material on disk. Every accessor opens
 * the default MMKV instance with the same arguments, so each nested object reads and writes its
 * own fixed key in one shared store. FestivalCache.getFestivalData requests the material list and
 * saves the festival config. It then makes sure the config's zip is unpacked under a folder named
 * by a digest of its URL, reusing a valid cached zip and otherwise downloading it. The folder is
 * recorded with savePath only after extraction succeeds, and getFestivalPath returns it later.
 */
package unnamed

import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIConfigBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIMaterialBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.tencent.mmkv.MMKV
import com.dalnonia.network.gson.BaseResult
import java.io.File
import java.math.BigInteger
import kotlin.text.Charsets

/**
 * Every read and write in this object passes this same key, so data saved by one accessor is
 * readable by the others only through it.
 */
private const val MMKV_CRYPT_KEY = "YOUR_MMKV_CRYPT_KEY"

object DataCacheHelper {

    var enabled: Boolean = false


    object FestivalCache {

        fun saveConfig(config: FestivalUIConfigBean){
            MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).encode("FestivalUIConfig",config)
        }
        /**
         * Reads back the bean that saveConfig wrote under the same key, or null when nothing has
         * been stored.
         */
        fun getConfig2(): FestivalUIConfigBean? {
            return MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).decodeParcelable("FestivalUIConfig", FestivalUIConfigBean::class.java)
        }

        fun savePath(festivalMaterialPath:String){
            MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).encode("festivalMaterialPath",festivalMaterialPath)
        }
        /**
         * The empty-string default means a missing path comes back as "" rather than null.
         */
        fun getFestivalPath():String?  {
            return  MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).decodeString("festivalMaterialPath","")
        }

        /**
         * Returns true only when the download yields a path, the archive is a valid zip and
         * extraction does not throw. Only then is the destination saved as the festival path.
         */
        private suspend fun downloadZip(url:String,zipDestination:String,destination:String) :Boolean {
            val service = ApiClient.instance.createClient("https://oss-bucket.example/", false)
            val filePath = ApiClient.instance.downloadFile(service, url, zipDestination)
            // An empty path from downloadFile is treated as a failed download.
            if (filePath.isNotEmpty()) {
                val zipArchive = ZipArchive(filePath)
                return if (zipArchive.isValidZipFile()) {
                    try {
                        zipArchive.extractAll(destination)
                    } catch (e: Exception) {
                        e.message?.let { LogWriter.write(it) }
                        return false
                    }
                    savePath(destination)
                    true
                } else {
                    false
                }
            }
            return false
        }

        /**
         * Returns false when the request fails, no config is present, or the config is not marked
         * to show. Otherwise the result depends on unpacking the material zip.
         */
        suspend fun getFestivalData():Boolean{
            val service = ApiClient.instance.createClient("https://material.example", false)
            val api: BaseResult? = ApiClient.instance.requestResult(
                service,
                "/api/client/getmaterial",
                linkedMapOf<String, Any>(
                    "env" to "test",
                    "version" to "1.29.0",
                    "pro_id" to 21,
                    "language" to "en",
                    "effect_type" to "effect118",
                    "page" to true,
                    "page_index" to 1,
                    "page_num" to 9999999,
                    "palette_type_id" to 600
                )
            )
            if (api != null && api.isSuccess()){
                // The response data is serialized and re-parsed into FestivalUIMaterialBean. The
                // config of the first detail in the first category is then parsed again as
                // FestivalUIConfigBean. If any of these levels is missing, the method returns
                // false.
                val config= Gson().fromJson(
                    Gson().fromJson(
                        Gson().toJson(api.data),
                        FestivalUIMaterialBean::class.java
                    ).effect.category.firstOrNull()
                        ?.detail?.firstOrNull()?.config ?: return false,
                    FestivalUIConfigBean::class.java
                )
                // Returning here happens before saveConfig, so a hidden config leaves any
                // previously saved config in place.
                if (!config.show){
                    return false
                }
                saveConfig(config)
                val imageUrl = "https://oss-bucket.example/"+config.imagesUrl
                // the cache folder is named after the hex digest of the image URL
                val hash = BigInteger(1, HashUtils.digest(imageUrl.toByteArray(Charsets.UTF_8))).toString(16)
                // The zip and its extraction folder share one directory. For digest h they are
                // baseDir/festivalMaterial/h/h.zip and baseDir/festivalMaterial/h/h/.
                val cachePath = StoragePaths.baseDir + "/festivalMaterial/" + hash + "/" + hash + ".zip"
                val destination = StoragePaths.baseDir + "/festivalMaterial/" + hash + "/" + hash + "/"
                // The length is read before createOrExistsFile below, so the empty file that call
                // may create does not count as a cached zip.
                val length = File(cachePath).length()
                val result = FileUtils.isFileExists(cachePath) && length > 0L
                FileUtils.createOrExistsFile(cachePath)
                FileUtils.createOrExistsDir(destination)
                LogWriter.write("Whether festival-related UI files exist -> $result")
                StringBuilder().append("getFestivalData: 是否存在节庆相关UI文件").append(result)
                // A valid cached zip is extracted in place. If extraction throws or the zip is
                // invalid, it is downloaded again, and the same happens when no cached zip exists.
                return if (result){
                    val zipArchive = ZipArchive(cachePath)
                    val zipResult =zipArchive.isValidZipFile()
                    if (zipResult){
                        try {
                            zipArchive.extractAll(destination)
                        } catch (e: Exception) {
                            e.message?.let { LogWriter.write(it) }
                            return downloadZip(imageUrl,cachePath,destination)
                        }
                        savePath(destination)
                        true
                    }else {
                        downloadZip(imageUrl,cachePath,destination)
                    }
                }else {
                    downloadZip(imageUrl,cachePath,destination)
                }
            }else {
                return false
            }
        }
    }
    object ForYouBannerCache {
        fun save(data:String){
            MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).encode("ForYouBannerConfig",data)
        }

    }

    object AiVideoBannerCache {
        fun save(data:String){
            MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).encode("AIVideoBannerConfig",data)
        }
        fun getBanner():MaterialBanner? {
             // decodeString without a default can return null; in that case Gson's fromJson gives
             // null, and malformed JSON is caught to give null too.
             val config = MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).decodeString("AIVideoBannerConfig")
            return try {
                Gson().fromJson(config, MaterialBanner::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    object FaceDynamicCache {
        fun save(data:String){
            MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).encode("FaceDynamicConfig",data)
        }
        fun get2():String?{
            return MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).decodeString("FaceDynamicConfig")
        }
    }

    object NoFaceImageCache {
        /**
         * Each access reads the stored set again; the result is null when the key has never been
         * written.
         */
        val uploadedImages: List<String>?
            get() {
                val set: Set<String>? = MMKV.defaultMMKV(1, MMKV_CRYPT_KEY).decodeStringSet("NoFaceImageUploadCompletedList")
                return set?.toList()
            }

        /**
         * Read, append and rewrite as a set, so adding an md5 that is already stored leaves the
         * set unchanged.
         */
        fun add(faceMd5: String) {
            val uploadedMd5: MutableList<String> = this.uploadedImages?.toMutableList()
                ?: ArrayList<String>()
            uploadedMd5.add(faceMd5)
            MMKV.defaultMMKV(1, MMKV_CRYPT_KEY)
                .encode("NoFaceImageUploadCompletedList", uploadedMd5.toSet())
        }
    }

}
