/*
 * Crops and trims a video in one export. When the VideoView is first prepared, the crop overlay is
 * resized to the video's aspect ratio, and a range seek bar is set up to store the start and end
 * in whole seconds. Choosing an item in the horizontal ratio list fixes or frees the crop window's
 * aspect ratio. On save, the crop edges are scaled from overlay pixels to video pixels and passed,
 * with the clip range, to EpEditor. The playback position is kept in msec across pause and resume.
 */
package star.film.screen.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edmodo.cropper.adapter.CropAdapter
import com.edmodo.cropper.cropwindow.edge.Edge
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import kotlinx.android.synthetic.main.activity_fun_cc.*
import org.jetbrains.anko.startActivity
import star.film.screen.App
import star.film.screen.R

class CropActivity : BaseFunActivity() {

    private var videoWidth = 0
    private var videoHeight = 0
    private var start = 0
    private var end = 0
    private var x = 0f
    private var y = 0f
    private var w = 0f
    private var h = 0f
    /**
     * Guards the one-time setup in the prepared listener, so a later prepare callback only resumes
     * playback and never resets the overlay size or the seek range.
     */
    private var isPrepared = false
    /**
     * Playback position in milliseconds, saved in onPause and used to seek back both on resume and
     * when the player is prepared again.
     */
    private var msec = 0

    override fun init() {
        initTopBar(findViewById(R.id.topBar), "视频剪辑")
        if (loadVideoPath()) initView()
        showSecondPageAd_TwoBanner(
            findViewById(
                R.id.bannerView
            ), findViewById(R.id.bannerView2)
        )
    }

    private fun initView() {
        video_view.setOnPreparedListener { mediaPlayer ->
            if (!video_view.isPlaying) {
                video_view.seekTo(msec)
                video_view.start()
            }
            if (isPrepared) return@setOnPreparedListener
            videoWidth = mediaPlayer.videoWidth
            videoHeight = mediaPlayer.videoHeight
            val layoutParams = crop_view.layoutParams
            val whRatio = videoWidth.toFloat() / videoHeight
            // Fits the overlay inside its current bounds while keeping the video's ratio. Example:
            // a 1920x1080 video (ratio 1.78) in a 1000x800 view (ratio 1.25) is wider, so the
            // overlay becomes 1000 wide and 1000/1.78 = 562 high.
            if (whRatio > crop_view.width.toFloat() / crop_view.height) { // 视频宽高比大于控件宽高比
                layoutParams.width = crop_view.width
                layoutParams.height = (crop_view.width / whRatio).toInt()
            } else { // 视频宽高比小于或等于控件宽高比
                layoutParams.width = (whRatio * crop_view.height).toInt()
                layoutParams.height = crop_view.height
            }
            crop_view.layoutParams = layoutParams
            // A new ARGB_8888 bitmap is fully transparent, so the crop view gets an image of
            // exactly the fitted size without covering the video.
            crop_view.setImageBitmap(
                Bitmap.createBitmap(layoutParams.width, layoutParams.height,
                    Bitmap.Config.ARGB_8888))
            video_seek_bar.setSeekBarChangeListener { minValue, maxValue ->
                tv_time1.text = MediaUtils.updateTime2(minValue.toLong())
                tv_time2.text = MediaUtils.updateTime2(maxValue.toLong())
                // The seek bar runs from 0 to the player's duration in milliseconds, and integer
                // division truncates to seconds: 12750 ms becomes 12.
                start = minValue / 1000
                end = maxValue / 1000

                tv_video_cutter_time.text = MediaUtils.formatTimeUnit1("裁剪时长：", end, start)
            }
            video_seek_bar.setMaxValue(mediaPlayer.duration)
            video_seek_bar.setLeftProgress(0)
            video_seek_bar.setRightProgress(mediaPlayer.duration)
            video_seek_bar.setProgressMinDiff(0)
            isPrepared = true
        }
        // 播放视频
        playVideo(video_view, videoPath)

        recycler_crop.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_crop.adapter = CropAdapter()
            .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setListener { cropModel ->
                crop_view.setFixedAspectRatio(cropModel.isFixAspectRatio)
                if (cropModel.isFixAspectRatio)
                    crop_view.setAspectRatio(cropModel.aspectRatioX, cropModel.aspectRatioY)
            }
    }

    override fun doSave() {
        showProgressDialog("正在导出")
        // Edge coordinates are in overlay pixels, and scaling by videoWidth / crop_view.width maps
        // them to video pixels. Example: with a 1000-pixel-wide overlay, a 1920-pixel-wide video
        // and the left edge at 250, x = 480. The width and height are right minus left and bottom
        // minus top.
        x = Edge.LEFT.coordinate * videoWidth / crop_view.width
        y = Edge.TOP.coordinate * videoHeight / crop_view.height
        w = Edge.RIGHT.coordinate * videoWidth / crop_view.width - x
        h = Edge.BOTTOM.coordinate * videoHeight / crop_view.height - y

        val outputDirPath = App.getContext().videoPath
        val fileName = FileUtils.getRandomFileName()
        val outputFilePath: String =
            outputDirPath + "/video_" + fileName + videoPath.substring(videoPath.lastIndexOf("."))
        val epVideo = EpVideo(videoPath)
        // The second argument is the length, end - start, not the end point.
        epVideo.clip(start, end - start)
        epVideo.crop(w, h, x, y)
        EpEditor.exec(epVideo, EpEditor.OutputOption(outputFilePath),
            onEditorListenerShowVideo(outputFilePath))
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
            msec = video_view.currentPosition
            video_view.pause()
        }

        super.onPause()
    }

    override fun getContentViewId(): Int = R.layout.activity_fun_cc

    companion object {

        @JvmStatic
        fun show(context: Context, path: String) {
            // The path travels as the "videoPath" intent extra.
            context.startActivity<CropActivity>("videoPath" to path)
        }

    }
}
