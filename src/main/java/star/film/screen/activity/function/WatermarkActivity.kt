/*
 * Places text and image stickers over a video preview and burns them into a new copy of the video.
 * Text stickers take their typeface, color and opacity from two horizontal pickers and a seek bar.
 * Image stickers come from a grid of preset cells rendered to bitmaps, or from a picked image.
 * Selecting a sticker pushes its settings back into the pickers, and changing a picker rewrites
 * the selected sticker through refreshTextSticker. On export, the sticker layer is flattened to a
 * PNG at the video's resolution and overlaid on the video with an FFmpeg command; the overrides at
 * the end handle success or failure.
 */
package star.film.screen.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.TextSticker
import com.marvhong.videoeffect.stickers.TxtInputDialog
import com.marvhong.videoeffect.stickers.TypefaceModel
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.ImageUtils
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_fun_watermark.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import star.film.screen.App
import star.film.screen.R
import star.film.screen.adapter.WatermarkAdapter
import star.film.screen.adapter.WatermarkColorAdapter
import star.film.screen.adapter.WatermarkTypefaceAdapter

class WatermarkActivity : BaseFunctionActivity() {
    companion object {
        /**
         * Opens this screen with the video path under the "Video" extra; with a null context
         * nothing starts.
         */
        fun show(context: Context?, media: String) {
            context?.startActivity<WatermarkActivity>("Video" to media)
        }
    }

    /**
     * initSticker only registers listeners that read the lateinit adapters when an event fires, so
     * the adapters created after it are ready before any user interaction.
     */
    override fun init() {
        super.init()
        topBar.setTitle("文字添加")
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
        initSticker()
        initTypeface()
        initColor()
        initWatermark()
    }

    /**
     * Fits the video's aspect ratio inside the sticker view's current bounds so the sticker layer
     * covers exactly the shown frame. For example, a 1920x1080 video (ratio 1.78) in a 1080x1920
     * view (0.5625) is wider, so the width stays 1080 and the height becomes 1080/1.78 ≈ 607.
     */
    override fun loadVideoSize() {
        val pVideoSize = video_player.videoWidth.toFloat() / video_player.videoHeight
        val pViewSize = sticker_view.width.toFloat() / sticker_view.height
        val vlp = sticker_view.layoutParams
        if (pVideoSize > pViewSize) {
            vlp.width = sticker_view.width
            vlp.height = (sticker_view.width / pVideoSize).toInt()
        } else {
            vlp.width = (pVideoSize * sticker_view.height).toInt()
            vlp.height = sticker_view.height
        }
        sticker_view.layoutParams = vlp
    }

    private fun initSticker() {
        sticker_view.setOnCheckStickerListener {
            if (it is TextSticker) {
                mTypefaceAdapter.updateCheckPosition(mTypefaceAdapter.getItemPosition(it.typeface))
                mColorAdapter.updateCheckPosition(mColorAdapter.getItemPosition(it.textColor))
                // The seek bar holds alpha minus 55, the same offset used when text stickers are
                // created and refreshed, so alpha 155 shows as progress 100.
                sb_opacity.progress = it.alpha - 55
            }
        }
        // Switches the panel between the text controls and the preset image grid.
        rg_watermark.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_watermark_text -> {
                    ll_watermark.setBackgroundColor(Color.TRANSPARENT)
                    cl_watermark_text.visibility = View.VISIBLE
                    recycler_watermark.visibility = View.GONE
                }
                R.id.rb_watermark_icon -> {
                    ll_watermark.setBackgroundColor(Color.TRANSPARENT)
                    cl_watermark_text.visibility = View.GONE
                    recycler_watermark.visibility = View.VISIBLE
                }
            }
        }
        sb_opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Opacity is applied only when dragging stops, not on every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                refreshTextSticker()
            }
        })
        qib_add_text.setOnClickListener {
            TxtInputDialog(mContext).setClickListener(object : TxtInputDialog.ClickListener() {
                override fun onSureClick(dialog: TxtInputDialog) {
                    val content = dialog.content
                    // Empty input shows a toast, and super.onSureClick is reached only for
                    // non-empty text, so the dialog's default confirm handling runs only then.
                    if (content.isEmpty()) {
                        toast("请输入文字！")
                    } else {
                        super.onSureClick(dialog)
                        StickerUtils.addTextSticker(sticker_view, content, mColorAdapter.checkData(),
                                mTypefaceAdapter.checkData(), sb_opacity.progress + 55)
                    }
                }
            }).show()
        }
    }

    lateinit var mTypefaceAdapter: WatermarkTypefaceAdapter
    private fun initTypeface() {
        mTypefaceAdapter = WatermarkTypefaceAdapter().apply {
            // The selected sticker is rewritten only when updateCheckPosition returns true.
            setOnItemClickListener { _, _, position ->
                if (updateCheckPosition(position)) refreshTextSticker()
            }
        }
        // Turning off change animations stops items from flashing when only their checked state
        // changes; the cast expects the RecyclerView's default animator type.
        recycler_typeface.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = mTypefaceAdapter
        loadTypeface()
    }

    /**
     * The four built-in entries come first, so they keep the first positions whatever the assets
     * hold; the adapter gets the full list once, on the UI thread, after every asset font has been
     * read.
     */
    private fun loadTypeface() {
        val list = arrayListOf<TypefaceModel>()
        list.add(StickerUtils.getSystemTypeface())
        list.add(TypefaceModel("Serif", Typeface.SERIF))
        list.add(TypefaceModel("Sans-Serif", Typeface.SANS_SERIF))
        list.add(TypefaceModel("Monospace", Typeface.MONOSPACE))
        // Fonts bundled in assets/typeface are loaded off the main thread
        thread {
            assets.list("typeface")?.forEach {
                // The display name is the file name with ".ttf" removed, so "Title.ttf" becomes
                // "Title".
                val name = it.replace(".ttf", "")
                val typeface = Typeface.createFromAsset(assets, "typeface/$it")
                list.add(TypefaceModel(name, typeface))
            }
            runOnUiThread {
                mTypefaceAdapter.setList(list)
            }
        }
    }

    lateinit var mColorAdapter: WatermarkColorAdapter

    private fun initColor() {
        mColorAdapter = WatermarkColorAdapter().apply {
            setOnItemClickListener { _, _, position ->
                if (updateCheckPosition(position)) refreshTextSticker()
            }
        }
        recycler_color.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = mColorAdapter
        mColorAdapter.setNewInstance(getColor())
    }

    /**
     * White and black, then 19 palette colors, 21 entries in all; this order fixes the positions
     * that getItemPosition resolves when a sticker is selected.
     */
    private fun getColor() = arrayListOf<Int>().apply {
        add(Color.WHITE)
        add(Color.BLACK)
        arrayOf("#f44336", "#e91e63", "#9c27b0", "#673ab7", "#3f51b5", "#2196f3", "#03a9f4", "#00bcd4", "#009688", "#4caf50", "#8bc34a", "#cddc39", "#ffeb3b", "#ffc107", "#ff9800", "#ff5722", "#795548", "#9e9e9e", "#607d8b").forEach {
            add(Color.parseColor(it))
        }
    }

    /**
     * Does nothing when the current sticker is an image or none is selected. The new typeface,
     * color and alpha are set before resizeText and invalidate, so the redraw uses all of them.
     */
    private fun refreshTextSticker() {
        val sticker = sticker_view.getCurrentSticker()
        if (sticker is TextSticker) {
            sticker.setTypeface(mTypefaceAdapter.checkData())
            sticker.textColor = mColorAdapter.checkData()
            sticker.alpha = sb_opacity.progress + 55
            sticker.resizeText()
            sticker_view.invalidate()
        }
    }

    private lateinit var mWatermarkAdapter: WatermarkAdapter
    private fun initWatermark() {
        // Only the first picked item is used; it is decoded off the main thread while the loading
        // indicator shows, then added as a sticker on the UI thread. Item 0 of the grid opens it.
        val pickerMedia = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                showLoadingC("")
                thread {
                    val bitmap = ImageUtils.getBitmap(it.resultData[0].path)
                    val drawable = BitmapDrawable(resources, bitmap)
                    runOnUiThread {
                        hideLoading()
                        StickerUtils.addSticker(sticker_view, drawable)
                    }
                }
            }
        }
        mWatermarkAdapter = WatermarkAdapter().apply {
            setOnItemClickListener { _, view, position ->
                if (position != 0) {
                    view.findViewById<ConstraintLayout>(R.id.cl_item)?.let {
                        val bitmap = ImageUtils.getViewBitmap(it)
                        val drawable = BitmapDrawable(resources, bitmap)
                        StickerUtils.addSticker(sticker_view, drawable)
                    }
                } else {
                    pickerMedia.launch(PickerMediaParameter().picture())
                }
            }
        }
        recycler_watermark.layoutManager = GridLayoutManager(mContext, 4)
        (recycler_watermark.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_watermark.adapter = mWatermarkAdapter
    }

    override fun doExport() {
        // With no stickers there is nothing to overlay, so a tip is shown and no work starts.
        if (sticker_view.isNoneSticker()) {
            showNormalTip(topBar, "未添加水印，无需导出")
            return
        }
        // Stickers are locked for the duration of the export; doVideoFail unlocks them again.
        sticker_view.setLocked(true)
        showProgressDialog("正在导出")
        thread {
            val bitmap = sticker_view.createBitmap()
            // Scale the sticker layer to the video's resolution before overlaying it
            val matrix = Matrix()
            // Maps the sticker layer onto the video's pixel size. A 1080x607 layer on a 1920x1080
            // video scales by about 1.778 by 1.779, giving a 1920x1080 PNG that lines up with the
            // frame.
            matrix.postScale(video_player.videoWidth * 1.0f / bitmap.width, video_player.videoHeight * 1.0f / bitmap.height)
            val outputBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val outputPath = ImageUtils.saveBitmapPNG(mContext, outputBitmap, App.getContext().cacheTempPath)
            Log.i("8989", "doExport: $outputPath")
            runOnUiThread {
                // The output file keeps the source's extension, taken from its last dot.
                val output = "${App.getContext().videoPath}/VID_${FileUtils.getRandomFileName()}${mVideo.substring(mVideo.lastIndexOf("."))}"
                Log.i("8989", "doExport: $output")
                val cmd = RxFFmpegCommandList()
                cmd.append("-i").append(mVideo)
                cmd.append("-i").append(outputPath)
                // FFmpeg's overlay filter draws the second input, the PNG, over the first at the
                // top-left corner, so a full-frame PNG lines up with the video.
                cmd.append("-filter_complex").append("overlay")
                cmd.append(output)
                RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.build()).subscribe(getRxFFmpegSubscriber(output))
            }
        }
    }

    override fun doVideoFail(message: String?) {
        // A null or empty message falls back to a generic text. The dialog cannot be cancelled, so
        // only its button unlocks the stickers.
        QMUIDialog.MessageDialogBuilder(mContext).setMessage(if (message.isNullOrEmpty()) "添加水印失败，视频有误或格式不支持！" else message).setCanceledOnTouchOutside(false).setCancelable(false).addAction("确定") { dialog, _ ->
            sticker_view.setLocked(false)
            dialog.dismiss()
        }.show()
    }

    override fun doVideoSuccess(savePath: String) {
        // Registers the new file with the system media store so galleries can list it, then closes
        // the screen.
        MediaUtils.refreshSystemMedia(mContext, savePath)
        toast("导出成功~")
        finish()
    }

    override fun getContentViewId() = R.layout.activity_fun_watermark
}
