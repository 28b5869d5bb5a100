/*
 * Skins the main screen's tab bar, try-now button and AI photo area with festival artwork kept on
 * disk. Every method reads the cached config bean from DataCacheHelper.FestivalCache and returns
 * silently if it is null. Those that need files also read the festival directory path, list every
 * file under it recursively, and take the first file whose name equals a name from the config.
 * That file is then decoded through BitmapSaver or loaded with Glide and attached to the passed
 * view. The object holds no fields, so calls can come in any order, but each one walks the
 * directory again.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.graphics.drawable.toDrawable
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIConfigBean
import java.io.File

object FestivalTabUi {
    /**
     * Overlays the configured right-hand image on viewGroup, sized by the config's size pair in dp
     * and offset by -12 and -30 dp; it passes 1 where addAiPhotoLeft passes 3.
     */
    fun addAiPhotoRight(viewGroup: ViewGroup) {
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return
        // Passing true recurses into subdirectories; an empty result ends the call before the
        // config is read further.
        val aiPhotoImageRightFile: List<File> = FileUtils.listFilesInDir(festivalPath2, true)
        if (aiPhotoImageRightFile.isEmpty()) {
            return
        }
        val aiPhotoRight: FestivalUIConfigBean.AiPhotoRight = cache2.aiPhotoRight
        val aiPhotoRightFiles = ArrayList<File>()
        // Names must match exactly, and if several subdirectories hold that name only the first
        // file listed is used below.
        for (file in aiPhotoImageRightFile) {
            if (file.exists() && file.name == aiPhotoRight.image) {
                aiPhotoRightFiles.add(file)
            }
        }
        // size must hold a width and a height, so [60, 40] gives a 60×40 dp overlay after dpToPx.
        if (aiPhotoRight.size.size < 2) {
            return
        }
        // 加载图片
        if (aiPhotoRightFiles.isEmpty()) return
        val originImg: Bitmap = BitmapSaver.getBitmap(aiPhotoRightFiles[0].absolutePath)
        viewGroup.addOverlayImage(
            originImg,
            1,
            dpToPx(aiPhotoRight.size[0]),
            dpToPx(aiPhotoRight.size[1]),
            dpToPxFloat(-12),
            dpToPxFloat(-30f)

        )

    }

    /**
     * Same flow as addAiPhotoRight, but it passes 3 and offsets by -12 and 0 dp.
     */
    fun addAiPhotoLeft(viewGroup: ViewGroup) {
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return
        val aiPhotoImageLeftFile: List<File> = FileUtils.listFilesInDir(festivalPath2, true)
        if (aiPhotoImageLeftFile.isEmpty()) {
            return
        }
        val aiPhotoLeft: FestivalUIConfigBean.AiPhotoLeft = cache2.aiPhotoLeft
        val aiPhotoLeftFiles = ArrayList<File>()
        for (file in aiPhotoImageLeftFile) {
            if (file.exists() && file.name == aiPhotoLeft.image) {
                aiPhotoLeftFiles.add(file)
            }
        }
        if (aiPhotoLeft.size.size < 2) {
            return
        }
        // 加载图片
        if (aiPhotoLeftFiles.isEmpty()) return
        if (aiPhotoLeftFiles[0].absolutePath.isEmpty()) {
            return
        }
        val originImg: Bitmap = BitmapSaver.getBitmap(aiPhotoLeftFiles[0].absolutePath)
        viewGroup.addOverlayImage(
            originImg,
            3,
            dpToPx(aiPhotoLeft.size[0]),
            dpToPx(aiPhotoLeft.size[1]),
            dpToPxFloat(-12f),
            dpToPxFloat(0)
        )

    }

    /**
     * Unlike the overlay methods it skips the exists() check; Glide falls back to
     * R.mipmap.main_ai_photo only when a matching file fails to load, and with no match the view
     * is left unchanged.
     */
    fun loadAiPhotoView(view: ImageFilterView) {
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return
        val aiPhotoBgFiles: List<File> = FileUtils.listFilesInDir(festivalPath2, true)
        val aiPhotoBgFile = ArrayList<File>()
        for (file in aiPhotoBgFiles) {
            if (file.name == cache2.aiPhotoBg) {
                aiPhotoBgFile.add(file)
            }
        }
        if (aiPhotoBgFile.isEmpty()) {
            return
        }
        if (aiPhotoBgFile[0].absolutePath.isEmpty()) {
            return
        }
        Glide.with(view.context)
            .load(aiPhotoBgFile[0].absolutePath)
            .error(R.mipmap.main_ai_photo)
            .into(view)
    }

    /**
     * Variant of setupTryNowButton that matches cache2.tryNow2 and leaves the button's existing
     * text untouched.
     */
    fun setupTryNowButton2(
        tryBtn: TextView,
        ivTryNowBg: AppCompatImageView,
    ) {

        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return

        val tryNowImgFile: List<File> = FileUtils.listFilesInDir(festivalPath2, true)

        val tryNowFile = ArrayList<File>()
        for (file in tryNowImgFile) {
            if (file.name == cache2.tryNow2) {
                tryNowFile.add(file)
            }
        }
        if (tryNowFile.isEmpty()) {
            return
        }

        // name equals cache2.tryNow2 by construction, so loadTryNowImage filters the same list
        // again and finds this same file.
        val name = tryNowFile[0].name
        loadTryNowImage(tryBtn, ivTryNowBg, tryNowImgFile, name)

    }

    /**
     * Paints the top band of the configured tab background image behind the tab bar.
     */
    fun applyMainTabBackground(mainTabBg: AppCompatImageView) {
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return

        val festivalBgFile: List<File> = FileUtils.listFilesInDir(festivalPath2, true)

        val tabBgFile = ArrayList<File>()
        for (file in festivalBgFile) {
            if (file.name == cache2.tabBg) {
                tabBgFile.add(file)
            }
        }

        if (tabBgFile.isEmpty()) {
            return
        }
        // Scaling to a square as wide as the screen makes the clip below span the full width
        // regardless of the source size.
        val newW = ScreenUtils.screenWidth()

        // 加载图片
        val scaledBitmap: Bitmap = BitmapSaver.scaleBitmap(
            BitmapSaver.getBitmap(tabBgFile[0].absolutePath),
            newW,
            newW,
            true
        )
        // Only the top band is kept: from (0,0), full width and as tall as the tab bar. For
        // example, with newW 1080 and a 160 px tab bar, the 1080×1080 bitmap becomes 1080×160.
        val clipBitmap: Bitmap = BitmapSaver.clipBitmap(
            scaledBitmap,
            0,
            0,
            newW,
            MainActivity.tabHeight,
            true
        )
        // Set as background rather than as an image, so the bitmap is stretched to the view's
        // bounds.
        mainTabBg.background = clipBitmap.toDrawable(mainTabBg.resources)

    }

    /**
     * Also rebuilds the button label as the try-now string, two spaces and a white icon; the label
     * is only changed when a matching file exists.
     */
    fun setupTryNowButton(
        tryBtn: TextView,
        ivTryNowBg: AppCompatImageView,
    ) {

        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return

        val tryNowImgFile: List<File> = FileUtils.listFilesInDir(festivalPath2, true)

        val tryNowFile = ArrayList<File>()
        for (file in tryNowImgFile) {
            if (file.name == cache2.tryNow1) {
                tryNowFile.add(file)
            }
        }
        if (tryNowFile.isEmpty()) {
            return
        }

        // 设置文字和图标
        tryBtn.text = SpanUtils()
            .append(
                tryBtn.context.getString(R.string.main_try_now_text)
            )
            .appendSpace(2)
            .appendImage(R.drawable.icon_try_now_white, 2)
            .create()

        // The first match's name is handed on with the full list, so loadTryNowImage repeats the
        // lookup.
        val name = tryNowFile[0].name
        loadTryNowImage(tryBtn, ivTryNowBg, tryNowImgFile, name)

    }

    /**
     * Finds the file called name in tryNowImgFile and loads it asynchronously; a null name never
     * equals a file name, so it returns early.
     */
    fun loadTryNowImage(
        tryBtn: TextView,
        ivTryNowBg: AppCompatImageView,
        tryNowImgFile: List<File>,
        name: String?,
    ) {

        val tryNowFileFilter = ArrayList<File>()
        for (file in tryNowImgFile) {
            if (file.name == name) {
                tryNowFileFilter.add(file)
            }
        }
        if (tryNowFileFilter.isEmpty()) {
            return
        }

        // 加载图片
        val target = object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
            ) {
                // Text turns white only once the image is ready, so if the load fails the button
                // keeps its previous color.
                ivTryNowBg.setImageDrawable(resource)
                tryBtn.setTextColor(Color.WHITE)
            }


            // Nothing is cleared here, so the image view keeps the last drawable when Glide
            // releases the request.
            override fun onLoadCleared(placeholder: Drawable?) {}

        }

        // DiskCacheStrategy.DATA caches the file's source data rather than transformed results.
        Glide.with(tryBtn.context)
            .asDrawable()
            .load(tryNowFileFilter[0].absolutePath)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
            .into(target)
    }

    // 应用 Tab1 按钮
    fun applyTab1Button(mainTabView: MainTabView) {
        // The config is read only to pick the two names; applyTabButton reads it again for the
        // path and size.
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        applyTabButton(
            mainTabView = mainTabView,
            selectName = cache2.tabBtn1.imageSelect,
            normalName = cache2.tabBtn1.imageNormal
        )
    }

    // 应用 Tab2 按钮
    fun applyTab2Button(mainTabView: MainTabView) {
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        applyTabButton(
            mainTabView = mainTabView,
            selectName = cache2.tabBtn2.imageSelect,
            normalName = cache2.tabBtn2.imageNormal
        )
    }

    // 应用 Tab3 按钮
    fun applyTab3Button(mainTabView: MainTabView) {
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        applyTabButton(
            mainTabView = mainTabView,
            selectName = cache2.tabBtn3.imageSelect,
            normalName = cache2.tabBtn3.imageNormal
        )
    }

    // 通用方法：应用标签按钮图标
    fun applyTabButton(
        mainTabView: MainTabView,
        selectName: String,
        normalName: String
    ) {
        // Re-read because the icon size below comes from the config, not from the parameters.
        val cache2: FestivalUIConfigBean =
            DataCacheHelper.FestivalCache.getConfig2() ?: return
        val festivalPath2: String =
            DataCacheHelper.FestivalCache.getFestivalPath() ?: return

        // 获取指定目录下的所有文件
        val files: List<File> = FileUtils.listFilesInDir(festivalPath2, true)

        // 过滤选中状态图标文件
        val selectFiles = ArrayList<File>()
        for (file in files) {
            if (file.name == selectName) {
                selectFiles.add(file)
            }
        }

        // 过滤未选中状态图标文件
        val normalFiles = ArrayList<File>()
        for (file in files) {
            if (file.name == normalName) {
                normalFiles.add(file)
            }
        }

        // Both state images are required; if either is missing the tab icon is left as it was.
        if (selectFiles.isEmpty() || normalFiles.isEmpty()) {
            return
        }

        val file1 = selectFiles[0]
        val file2 = normalFiles[0]
        // Every tab is sized by tabBtn1.size, whichever pair of names was passed in.
        val tabBtn1Size = cache2.tabBtn1.size

        // A StateListDrawable uses the first state that matches, so the selected image is added
        // first and -state_selected then covers every unselected case.
        val resBg = StateListDrawable()

        val bitmap1 = BitmapSaver.getBitmap(file1)

        // 添加选中状态
        resBg.addState(
            intArrayOf(android.R.attr.state_selected), bitmap1.toDrawable(
                mainTabView.context
                    .resources
            )
        )

        val bitmap2 = BitmapSaver.getBitmap(file2)
        // 添加默认状态
        resBg.addState(
            intArrayOf(-android.R.attr.state_selected), bitmap2.toDrawable(
                mainTabView.context
                    .resources
            )
        )

        // 设置图标大小（根据配置中的尺寸）
        val layoutParams = mainTabView.tabIcon?.layoutParams
        // With tabIcon null these calls do nothing; a size of [24, 24] gives a square of
        // dpToPx(24) pixels.
        layoutParams?.width = dpToPx(tabBtn1Size[0])
        layoutParams?.height = dpToPx(tabBtn1Size[1])
        // Assigning the params back is what makes the view lay itself out again with the new size.
        mainTabView.tabIcon?.layoutParams = layoutParams
        mainTabView.tabIcon?.setImageDrawable(resBg)


    }
}
