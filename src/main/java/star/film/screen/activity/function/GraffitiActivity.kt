/*
 * Lets the user draw over a playing video and burns the drawing into a new video file. When the
 * player is prepared, the drawing surface is resized to the video's aspect ratio. A color list, an
 * eraser toggle and a seek bar set the stroke. On save, the drawn bitmap is scaled to the video's
 * pixel size, written as a PNG and overlaid on the source video by an EpEditor command. The
 * playback position msec is saved on pause and restored on resume and on prepare.
 */
package star.film.screen.activity.function

import Jni.VideoUitls

import VideoHandle.EpEditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.ImageUtils

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_fun_graffiti.*

import org.jetbrains.anko.startActivity

import star.film.screen.App
import star.film.screen.R
import star.film.screen.adapter.GraffitiColorAdapter
import star.film.screen.view.GraffitiView

class GraffitiActivity : BaseFunActivity() {

    /**
     * Makes the resize run only once, since the prepared listener can fire again whenever playback
     * is prepared.
     */
    private var isPrepared = false
    /**
     * Playback position in milliseconds, saved in onPause and used for seekTo.
     */
    private var msec = 0
    private var videoWidth = 0
    private var videoHeight = 0

    override fun init() {
        initTopBar(topBar, "添加涂鸦")
        // When loadVideoPath returns false, nothing else on the screen is set up.
        if (!loadVideoPath()) return
        initView()
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    private fun initView() {
        video_view.setOnPreparedListener {
            if (!video_view.isPlaying) {
                video_view.seekTo(msec)
                video_view.start()
            }
            if (isPrepared) return@setOnPreparedListener
            videoWidth = it.videoWidth
            videoHeight = it.videoHeight
            // Fit the drawing area to the video's aspect ratio
            val params = graffiti_view.layoutParams
            val videoProportion = videoWidth.toFloat() / videoHeight.toFloat()
            // Example: a 1920x1080 video has a ratio of 1.78, which is wider than a 1000x1000
            // view, so the width stays 1000 and the height becomes 562. A taller video would keep
            // the view's height and shrink its width instead.
            if (videoProportion > graffiti_view.width / graffiti_view.height.toFloat()) {
                params.width = graffiti_view.width
                params.height = (graffiti_view.width / videoProportion).toInt()
            } else {
                params.width = (videoProportion * graffiti_view.height).toInt()
                params.height = graffiti_view.height
            }
            graffiti_view.layoutParams = params
            graffiti_view.setGraffitiSize(params.width, params.height)
            isPrepared = true
        }
        playVideo(video_view, videoPath)

        initGraffiti()
    }

    private fun initGraffiti() {

        val adapter = GraffitiColorAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position)) {
                graffiti_view.setColor(adapter.getItem(position))
            }
        }
        recycler_graffiti.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_graffiti.adapter = adapter

        ib_graffiti_rubber.setOnClickListener {
            ib_graffiti_rubber.isSelected = !ib_graffiti_rubber.isSelected
            graffiti_view.isEraser = ib_graffiti_rubber.isSelected
            // The seek bar is set from the stroke width of the mode that is now active (progress
            // is the width minus 5, as the label and onStopTrackingTouch read it).
            seek_bar_graffiti.progress = if (ib_graffiti_rubber.isSelected) {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_graffiti_rubber_select)
                graffiti_view.eraserWidth.toInt() - 5
            } else {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_graffiti_rubber)
                graffiti_view.graffitiWidth.toInt() - 5
            }
        }

        seek_bar_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows progress plus 5, which matches the width applied on release, so
                // progress 0 means width 5.
                tv_graffiti_size.text = "粗细：${progress + 5}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Widths change only when the user releases the bar, not while dragging.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser) {
                    graffiti_view.eraserWidth = seek_bar_graffiti.progress + 5f
                } else {
                    graffiti_view.graffitiWidth = seek_bar_graffiti.progress + 5f
                }
            }

        })
    }

    override fun doSave() {
        // When isPaint is false, nothing has been drawn, so no file is produced.
        if (!graffiti_view.isPaint) {
            showNormalTip(topBar, "未添加涂鸦，无需保存")
            return
        }
        if (video_view.isPlaying) video_view.pause()
        showProgressDialog("")
        // Bitmap scaling and PNG writing run off the UI thread, and the edit command is started
        // back on the UI thread.
        thread {
            var bitmap = graffiti_view.paintBit
            val matrix = Matrix()
            // Example: a 1000x562 drawing over a 1920x1080 video scales by about 1.92 on each
            // axis, so the PNG matches the video's pixel size.
            matrix.postScale(videoWidth * 1f / bitmap.width, videoHeight * 1f / bitmap.height)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val bitmapPath = ImageUtils.saveBitmapPNG(this, bitmap, App.getContext().cacheTempPath)
            val outputPath = App.getContext().videoPath + "/video_${FileUtils.getRandomFileName()}.mp4"
            // The overlay filter draws the second input, the PNG, over the first, the video,
            // starting at the top-left corner.
            val cmd = arrayOf("-i", videoPath, "-i", bitmapPath, "-filter_complex", "overlay", outputPath)
            runOnUiThread {
                EpEditor.execCmd(cmd, VideoUitls.getDuration(videoPath), onEditorListenerShowVideo(outputPath))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            // The position is recorded only while playing, so a paused video keeps its earlier
            // msec.
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    override fun getContentViewId() = R.layout.activity_fun_graffiti

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            // Passes the source path under the extra key videoPath.
            context.startActivity<GraffitiActivity>("videoPath" to path)
        }
    }
}
