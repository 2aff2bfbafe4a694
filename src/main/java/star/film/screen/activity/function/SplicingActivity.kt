/*
 * Lets the user collect up to five videos, preview them one after another and export them joined
 * end to end with FFmpeg. Each clip gets a row of thumbnail frames in ll_splicing, and every clip
 * after the first also gets a remove button placed just before its row. So rows sit at even child
 * indices and buttons at odd ones, and child index / 2 equals the clip's index in mVideos. The
 * playback callbacks step through mVideos, and doExport builds an FFmpeg filter graph from the
 * same list.
 */
package star.film.screen.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.quexin.pickmedialib.PickerMediaResutl

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import kotlinx.android.synthetic.main.activity_fun_splicing.*

import org.jetbrains.anko.startActivity

import star.film.screen.App
import star.film.screen.R
import star.film.screen.util.VideoUtils

/**
 * 视频拼接
 */
class SplicingActivity : BaseFunctionActivity() {

    /**
     * Starts this screen with the given path under the "Video" extra; with a null context nothing
     * is started.
     */
    companion object {
        fun show(context: Context?, media: String) {
            context?.startActivity<SplicingActivity>(
                "Video" to media
            )
        }
    }

    /**
     * Index into mVideos of the clip now playing, which is also the row that carries the highlight
     * border.
     */
    private var mPlayIndex = 0
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    /**
     * These sizes are given in dp and are turned into pixels in place by init, so init must finish
     * before any row is built.
     */
    private var mItemFrameWidth = 24
    private var mItemFrameHeight = 42
    private var mRemoveBtnSize = 22

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_splicing
    }

    override fun init() {
        super.init()
        topBar.setTitle("视频拼接")
        showSecondPageAd_TwoBanner(bannerView, bannerView2)

        mItemFrameWidth = QMUIDisplayHelper.dp2px(mContext, mItemFrameWidth)
        mItemFrameHeight = QMUIDisplayHelper.dp2px(mContext, mItemFrameHeight)
        mRemoveBtnSize = QMUIDisplayHelper.dp2px(mContext, mRemoveBtnSize)

        // The opening clip is added without a remove button. It therefore always stays at index 0,
        // which playPosition(0) and the wrap-around in playCompleted depend on.
        addVideo(false)

        val launcher =
            registerForActivityResult(PickerMediaContract()) { res: PickerMediaResutl ->
                if (res.isPicker()) {
                    // Only the first picked item is used, even if the picker returns several.
                    val media = res.resultData[0]
                    addVideo(true, media.path!!)
                }
            }
        qib_add_video.setOnClickListener {
            if (mVideos.size == 5) {
                showNormalTip(topBar, "最多5个视频")
            } else {
                val parameter = PickerMediaParameter().video()
                launcher.launch(parameter)
            }
        }
    }

    /**
     * Builds one thumbnail row, plus a remove button when asked, and appends the path to mVideos.
     * This keeps the even/odd child layout in step with the list order.
     */
    private fun addVideo(showRemove: Boolean = true, video: String = mVideo) {
        //  添加布局
        val layout = QMUILinearLayout(mContext)
        layout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            mItemFrameHeight
        )
        layout.radius = QMUIDisplayHelper.dp2px(mContext, 5)
        layout.orientation = LinearLayout.HORIZONTAL

        layout.setOnClickListener {
            // The index is looked up at click time because earlier removals shift the children.
            // For example, the third clip's row is child 4, and 4 / 2 = 2.
            val index = ll_splicing.indexOfChild(layout)
            if (index / 2 != mPlayIndex) {
                playPosition(index / 2)
            }
        }

        // Eight frames are requested. Each bitmap is added on the UI thread, since the callback is
        // not assumed to arrive on it.
        VideoUtils.getCoverData(video, 8, object : VideoUtils.LoadCoverBack {

            override fun loadItemFrame(bitmap: Bitmap) {
                runOnUiThread {
                    val frame = ImageView(mContext)
                    frame.layoutParams = ViewGroup.LayoutParams(mItemFrameWidth, mItemFrameHeight)
                    frame.scaleType = ImageView.ScaleType.CENTER_CROP
                    frame.setImageBitmap(bitmap)
                    layout.addView(frame)
                }
            }

            override fun loadOver() {
                // The delay gives the new frames time to be laid out before the scroll view jumps
                // to its right edge.
                hsl_splicing.postDelayed({
                    hsl_splicing.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
                }, 200)
            }
        })

        if (showRemove) {
            val removeBtn = QMUIAlphaImageButton(mContext)
            removeBtn.layoutParams = LinearLayout.LayoutParams(mRemoveBtnSize, mRemoveBtnSize)
            removeBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
            removeBtn.setImageResource(R.mipmap.ic_video_remove)
            removeBtn.setOnClickListener {
                // The button and its row are removed together so the rows stay at even indices. If
                // clip 1 (button child 1, row child 2) is removed, the row at child 4 moves to
                // child 2, which maps to clip 1.
                val index = ll_splicing.indexOfChild(layout) / 2
                if (mPlayIndex == index) {
                    playPosition(0)
                } else if (index < mPlayIndex) {
                    mPlayIndex--
                }
                ll_splicing.removeView(removeBtn)
                ll_splicing.removeView(layout)
                mVideos.remove(video)
            }
            ll_splicing.addView(removeBtn)
        } else {
            layout.setBorderColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            layout.setBorderWidth(QMUIDisplayHelper.dp2px(mContext, 1))
        }

        ll_splicing.addView(layout)
        mVideos.add(video)
    }

    /**
     * Only the first clip's size is kept. Every input is later scaled to this size during export.
     */
    override fun loadVideoSize() {
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            mVideoWidth = video_player.videoWidth
            mVideoHeight = video_player.videoHeight
        }
    }

    /**
     * After the last clip, playback wraps back to the first.
     */
    override fun playCompleted() {
        var index = mPlayIndex + 1
        if (index >= mVideos.size) {
            index = 0
        }
        playPosition(index)
    }

    /**
     * Clears the border on every row at an even index, then starts the chosen clip and highlights
     * the row at child position * 2.
     */
    private fun playPosition(position: Int) {
        val count = ll_splicing.childCount
        if (count > 0) {
            for (i in 0 until count) {
                if (i % 2 == 0) {
                    val frame = ll_splicing.getChildAt(i)
                    if (frame is QMUILinearLayout) {
                        frame.setBorderWidth(0)
                        frame.setBorderColor(0)
                    }
                }
            }
        }

        mPlayIndex = position
        video_player.setUpResetStart(mVideos[mPlayIndex])
        val frame = ll_splicing.getChildAt(mPlayIndex * 2)
        if (frame is QMUILinearLayout) {
            frame.setBorderColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            frame.setBorderWidth(QMUIDisplayHelper.dp2px(mContext, 1))
        }
    }

    override fun doExport() {
        // A single clip has nothing to join, so no export runs.
        if (mVideos.size == 1) {
            showNormalTip(topBar, "未拼接视频，无需导出")
            return
        }
        showProgressDialog("正在导出")
        val outputPath =
            App.getContext().videoPath + "/VID_" + FileUtils.getRandomFileName() + ".mp4"

        val commands = RxFFmpegCommandList()

        // With two clips the graph reads
        // [0:v]scale=W:H,setdar=W/H[outv0];[1:v]scale=W:H,setdar=W/H[outv1];[outv0][outv1]concat=n=2:v=1:a=0[outv].
        // Scaling every input to one size first lets the concat filter accept them.
        val filter = StringBuilder()
        mVideos.forEachIndexed { index: Int, path: String ->
            commands.append("-i").append(path)
            filter.append("[$index:v]scale=$mVideoWidth:$mVideoHeight,")
                .append("setdar=$mVideoWidth/$mVideoHeight[outv$index];")
        }
        for (i in mVideos.indices) {
            filter.append("[outv$i]")
        }
        filter.append("concat=n=").append(mVideos.size.toString()).append(":v=1:a=0[outv]")
        //  判断是否都有音轨
        val haveAudioTrack = isHaveAudioTrack()
        if (haveAudioTrack) {
            filter.append(";")
            for (i in mVideos.indices) {
                filter.append("[$i:a]")
            }
            filter.append("concat=n=").append(mVideos.size.toString()).append(":v=0:a=1[outa]")
        }
        commands.append("-filter_complex")
            .append(filter.toString())
            .append("-map").append("[outv]")
        if (haveAudioTrack) {
            commands.append("-map").append("[outa]")
        }
        // The superfast preset trades file size for encoding speed. The output path must be the
        // last argument.
        commands.append("-preset").append("superfast")
            .append(outputPath)

        for (command in commands.build()) {
            println(command)
        }

        // The subscriber from getRxFFmpegSubscriber receives the result for outputPath, which
        // leads to doVideoSuccess or doVideoFail.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .subscribe(getRxFFmpegSubscriber(outputPath))
    }

    /**
     * 判断所有视频是否都有音轨
     */
    private fun isHaveAudioTrack(): Boolean {
        // Returns false at the first file with no audio track. A file that throws while being
        // opened is only logged and counts as having audio.
        for (path in mVideos) {
            try {
                val mediaExtractor = MediaExtractor()
                mediaExtractor.setDataSource(path)
                if (VideoUtils.selectAudioTrack(mediaExtractor) == -1) {
                    mediaExtractor.release()
                    return false
                }
                mediaExtractor.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Shows a generic failure text when FFmpeg gives no message.
     */
    override fun doVideoFail(message: String?) {
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(
                if (message.isNullOrEmpty()) {
                    "拼接失败，视频有误或格式不支持！"
                } else {
                    message
                }
            )
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .addAction("确定") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The new file is registered with the system media store before this screen closes.
     */
    override fun doVideoSuccess(savePath: String) {
        MediaUtils.refreshSystemMedia(mContext, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Looping is turned off so that each clip completes and playCompleted can move to the next
     * one.
     */
    override fun isLoop(): Boolean {
        return false
    }
}
