/*
 * Trims a video to a time range with RxFFmpeg. loadTotalTime reads the player's duration and wires
 * the CutVideoView slider, which keeps mStartTime and mEndTime in milliseconds and updates the two
 * time labels. doExport rejects an unloaded or untouched range, builds an ffmpeg command from
 * those times, and subscribes with the shared subscriber for the output path. The results come
 * back through doVideoSuccess, which refreshes the media store and closes the screen, or through
 * doVideoFail, which shows a blocking dialog.
 */
package star.film.screen.activity.function

import android.content.Context
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import kotlinx.android.synthetic.main.activity_fun_cut.*
import org.jetbrains.anko.startActivity
import star.film.screen.App
import star.film.screen.R
import star.film.screen.view.CutVideoView

class CutActivity : BaseFunctionActivity() {

    private var mTotalTime = 0

    private var mStartTime = 0

    private var mEndTime = 0

    override fun init() {
        super.init()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频剪辑")
        showSecondPageAd_TwoBanner(
            findViewById(
                R.id.bannerView
            ), findViewById(R.id.bannerView2)
        )
        // Posting queues refreshView(mVideo) to run after the current init pass instead of
        // immediately.
        findViewById<CutVideoView>(R.id.cut_video_view).post {
            findViewById<CutVideoView>(R.id.cut_video_view).refreshView(mVideo)
        }
    }

    override fun loadTotalTime() {
        mTotalTime = findViewById<NiceVideoFilterPlayer>(R.id.video_player).duration.toInt()

        // Each load resets the selection to the full video.
        mStartTime = 0
        mEndTime = mTotalTime
        findViewById<CutVideoView>(R.id.cut_video_view).setListener(mTotalTime) { startTime, endTime ->
            if (mStartTime != startTime) {
                mStartTime = startTime
            }
            if (mEndTime != endTime) {
                mEndTime = endTime
            }

            tv_time1.text = MediaUtils.transformTime(startTime.toLong())
            tv_time2.text = MediaUtils.transformTime(endTime.toLong())
        }
    }

    override fun doExport() {
        // A start and end of zero means no duration was loaded, so the export is refused.
        if (mStartTime == 0 && mEndTime == 0) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "视频加载失败")
            return
        }

        // A range equal to the whole video would only copy it, so nothing is exported.
        if (mStartTime == 0 && mEndTime == mTotalTime) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未裁剪，无需导出")
            return
        }

        showProgressDialog("正在导出")

        val outputFileDirPath = App.getContext().videoPath

        val fileName = FileUtils.getRandomFileName()

        val dotIndex = mVideo.lastIndexOf(".")

        val outSuffix = mVideo.substring(dotIndex)

        val outputFilePath = outputFileDirPath + "/VID_" + fileName + outSuffix

        val commands = RxFFmpegCommandList()
        commands.append("-i").append(mVideo)

        // The millisecond times become seconds for ffmpeg: a start of 1500 and an end of 6500 give
        // -ss 1.5 -t 5.0. Because -ss comes after -i, ffmpeg seeks by decoding rather than jumping
        // in the input.
        commands.append("-ss")
            .append("${mStartTime / 1000f}")
            .append("-t")
            .append("${(mEndTime - mStartTime) / 1000f}")

        // No codec options are given, so ffmpeg uses its defaults for the container named by the
        // copied extension.
        commands.append(outputFilePath)

        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .subscribe(getRxFFmpegSubscriber(outputFilePath))
    }

    override fun doVideoFail(message: String?) {
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(message.takeUnless { it.isNullOrEmpty() } ?: "裁剪失败，视频有误或格式不支持！")
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .addAction("确定"
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun doVideoSuccess(savePath: String) {
        MediaUtils.refreshSystemMedia(mContext, savePath)

        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_cut
    }

    companion object {
        fun show(context: Context?, media: String) {
            // A null context is ignored silently.
            if (context == null) return
            context.startActivity<CutActivity>("Video" to media)
        }
    }

}
