/*
 * Provides a base screen for video editing functions. init reads either one video path or a list
 * of paths from the intent, closes the screen when neither is usable, and then builds the top bar
 * and the preview player. Player state changes pass through an anonymous controller into
 * overridable hooks such as playStart, playPause and playCompleted. The export button pauses
 * playback and then either runs doExport directly or calls showVideoAd, and adCloseCallBack runs
 * doExport afterward. Subclasses start the export work themselves and route its progress through
 * getRxFFmpegSubscriber or the OnEditorListener factories, which drive the shared progress dialog
 * or loading state.
 */
package star.film.screen.activity.function

import VideoHandle.OnEditorListener

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import com.xiao.nicevideoplayer.NiceUtil
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import com.xiao.nicevideoplayer.NoneVideoPlayerController

import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.util.ArrayList

import star.film.screen.App
import star.film.screen.ad.AdActivity
import star.film.screen.ad.AdConfig

import tda.dczljq.ygbwyh.R

/**
 * Subclasses must implement doExport and may override the open hooks. All of those hooks do
 * nothing by default, except isLoop and isPlay, which both return true.
 */
abstract class BaseFunctionActivity : AdActivity() {
    /**
     * Empty when the intent carried no single path. playVideo uses this value as its default path.
     */
    protected var mVideo: String = ""
    /**
     * Never null after init, because a missing extra becomes an empty list. It holds the paths for
     * subclasses that work on several videos.
     */
    protected lateinit var mVideos: ArrayList<String>
    private var mVideoPlayerView: NiceVideoFilterPlayer? = null
    internal var mPlayBtn: QMUIAlphaImageButton? = null
    private var mVoiceBtn: QMUIAlphaImageButton? = null
    internal var mTimeView: TextView? = null
    /**
     * Volume restored when unmuting. It is read from the player in playVideo, or set to half of
     * maxVolume when the player reports zero; for example, a maxVolume of 15 gives 7 by integer
     * division.
     */
    private var mCurrentVolume: Int = 0
    /**
     * Holds only the most recently created subscriber, so onDestroy disposes only that one.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null
    private var mTopBar: QMUITopBarLayout? = null
    /**
     * At most one dialog exists at a time: showProgressDialog dismisses and replaces any current
     * one, and hideProgressDialog clears it.
     */
    private var mProgressDialog: Dialog? = null

    override fun init() {
        // A missing extra falls back to an empty string, so the checks below never see null.
        mVideo = intent.getStringExtra(paramsVideo) ?: ""
        mVideos = intent.getStringArrayListExtra(paramsVideos) ?: arrayListOf()
        // The screen stays open if the single path names an existing file or if the list is
        // non-empty; the list's entries are not checked here. With an empty path and an empty
        // list, a toast is shown and the screen finishes.
        if (mVideo.isEmpty() || !File(mVideo).exists()) {
            if (mVideos.isEmpty()) {
                Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT).show()
                finish()
                // Returning here keeps the top bar and player from being set up on a finishing
                // screen.
                return
            }
        }
        initTopBar()
        initVideoPlayerView()

    }

    private fun initTopBar() {
        mTopBar = findViewById(R.id.topBar)
        mTopBar?.addLeftBackImageButton()
                ?.setOnClickListener {
                    finish()
                }
        mTopBar?.addRightImageButton(star.film.screen.R.mipmap.ic_export, star.film.screen.R.id.top_bar_right_image)
                ?.setOnClickListener {
                    // A selected play button means playback is running, so performClick goes
                    // through its listener and pauses the video before the export starts.
                    if (mPlayBtn?.isSelected == true) {
                        mPlayBtn?.performClick()
                    }
                    if (AdConfig.adDisable) {
                        doExport()
                    } else {
                        showVideoAd()
                    }
                }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the top bar defers doExport to a later pass of the UI message queue instead
        // of running it inside the callback.
        mTopBar?.post { doExport() }
    }

    abstract fun doExport()

    private fun initVideoPlayerView() {
        mVideoPlayerView = findViewById(R.id.video_player)

        mVoiceBtn = findViewById(star.film.screen.R.id.qib_voice)
        mPlayBtn = findViewById(R.id.qib_play)
        mTimeView = findViewById(R.id.tv_time)

        val controller = object : NoneVideoPlayerController(this) {
            // playState values are the player's state codes
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    NiceVideoFilterPlayer.STATE_PREPARED -> {
                        startUpdateProgressTimer()
                        loadTotalTime()
                    }
                    NiceVideoFilterPlayer.STATE_PLAYING -> {
                        mPlayBtn?.isSelected = true
                        playStart()
                    }
                    NiceVideoFilterPlayer.STATE_PAUSED -> {
                        mPlayBtn?.isSelected = false
                        playPause()
                    }
                    NiceVideoFilterPlayer.STATE_BUFFERING_PLAYING -> {
                        mPlayBtn?.isSelected = true
                        playStart()
                    }
                    NiceVideoFilterPlayer.STATE_BUFFERING_PAUSED -> {
                        mPlayBtn?.isSelected = false
                        playPause()
                    }
                    NiceVideoFilterPlayer.STATE_ERROR, NiceVideoFilterPlayer.STATE_COMPLETED -> {
                        cancelUpdateProgressTimer()
                        // When isLoop returns false, the play button is deselected; with looping,
                        // it keeps its current state.
                        if (!isLoop()) {
                            mPlayBtn?.isSelected = false
                        }
                        playCompleted()
                    }
                    NiceVideoFilterPlayer.STATE_SIZE_KNOWN -> {
                        loadVideoSize()
                    }

                }
            }

            override fun updateProgress() {
                // Shows the text as current/total, refreshed by the progress timer started in
                // state 2.
                mTimeView?.text = NiceUtil.formatTime(mNiceVideoPlayer.currentPosition) +
                        "/" +
                        NiceUtil.formatTime(mNiceVideoPlayer.duration)
            }
        }
        mVideoPlayerView?.setController(controller)
        // The loop flag is set before playback starts. A subclass that returns false from isPlay
        // must call playVideo itself, both to load a video and to wire up the buttons.
        mVideoPlayerView?.loop(isLoop())
        if (isPlay()) {
            playVideo()
        }
    }

    protected open fun isLoop(): Boolean {
        return true
    }

    protected open fun isPlay(): Boolean {
        return true
    }

    protected open fun loadVideoSize() {

    }

    protected open fun playCompleted() {

    }

    protected open fun loadTotalTime() {

    }

    protected open fun playStart() {

    }

    protected open fun playPause() {

    }

    /**
     * Each call starts the given path and rebinds both button listeners, so calling it again with
     * a new path reuses the same player.
     */
    protected fun playVideo(path: String = mVideo) {
        mVideoPlayerView?.setUpStart(path)
        mCurrentVolume = mVideoPlayerView?.volume ?: 0
        // A player volume of zero starts the screen in the muted state, with a nonzero volume
        // saved for unmuting.
        if (mCurrentVolume == 0) {
            mCurrentVolume = (mVideoPlayerView?.maxVolume ?: 0) / 2
            mVoiceBtn?.isSelected = true
        }
        mVoiceBtn?.setOnClickListener {
            // Selected means muted: a click on a muted button restores mCurrentVolume, and a click
            // otherwise sets the volume to zero and marks the button muted.
            if (it.isSelected) {
                mVideoPlayerView?.volume = mCurrentVolume
                it.isSelected = false
            } else {
                mVideoPlayerView?.volume = 0
                it.isSelected = true
            }
        }

        mPlayBtn?.setOnClickListener {
            // Playing while buffering counts as playing, so a tap during buffering pauses the
            // video rather than calling restart.
            if (mVideoPlayerView?.isPlaying == true || mVideoPlayerView?.isBufferingPlaying == true) {
                mVideoPlayerView?.pause()

            } else {
                mVideoPlayerView?.restart()
            }
        }
    }


    override fun onPause() {
        super.onPause()
        mVideoPlayerView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the app's temporary cache folder whenever any function screen is destroyed, then
        // disposes the last subscriber and releases the player.
        FileUtils.deleteFolder(App.getContext().getCacheTempPath())
        mRxFFmpegSubscriber?.dispose()
        mVideoPlayerView?.release()
    }

    /**
     * Each call creates a new subscriber and stores it for onDestroy. Progress events open the
     * dialog on demand through updateProgressDialog. Error, finish and cancel all dismiss the
     * dialog, and only finish passes savePath on to doVideoSuccess.
     */
    protected fun getRxFFmpegSubscriber(savePath: String) = object : RxFFmpegSubscriber() {
        override fun onError(message: String?) {
            hideProgressDialog()
            doVideoFail(message)
        }

        override fun onFinish() {
            hideProgressDialog()
            doVideoSuccess(savePath)
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            updateProgressDialog(progress)
        }

        override fun onCancel() {
            hideProgressDialog()
        }
    }.also { mRxFFmpegSubscriber = it }

    protected open fun doVideoSuccess(savePath: String) {
    }

    protected open fun doVideoFail(message: String?) {
    }

    /**
     * Builds a new dialog on every call, which cannot be cancelled by back or by an outside touch.
     * The title view keeps its layout default when title is empty.
     */
    protected fun showProgressDialog(title: String = "", progress: Int = 0) {
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.dismiss()
        }
        mProgressDialog = Dialog(mContext, star.film.screen.R.style.CustomDialog)
        mProgressDialog?.setContentView(star.film.screen.R.layout.dialog_progress)
        if (title.isNotEmpty()) {
            mProgressDialog?.findViewById<TextView>(star.film.screen.R.id.tv_dialog_title)?.text = title
        }
        mProgressDialog?.findViewById<ProgressBar>(star.film.screen.R.id.progress_bar_dialog)
                ?.progress = progress

        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.show()
    }

    protected fun updateProgressDialog(progress: Int) {
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.findViewById<ProgressBar>(star.film.screen.R.id.progress_bar_dialog)
                    ?.progress = progress
        } else {
            // Opens a fresh dialog when none is visible, so the first progress event also shows
            // it.
            showProgressDialog(progress = progress)
        }
    }

    protected fun hideProgressDialog() {
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.dismiss()
        }
        // Cleared even when the dialog was not showing, so the next update or show call builds a
        // new dialog.
        mProgressDialog = null
    }

    /**
     * Loops a plain VideoView by seeking to 0 and starting again on completion; this is
     * independent of the filter player used by the other playVideo.
     */
    protected open fun playVideo(videoView: VideoView, path: String) {
        videoView.setVideoPath(path)
        videoView.setOnCompletionListener {
            videoView.seekTo(0)
            videoView.start()
        }
        videoView.start()
    }
    /**
     * Results are handled inside runOnUiThread before any views are touched. On success, the saved
     * file is passed to refreshSystemMedia and played in the preview, and then the screen
     * finishes. On failure, the output path goes to deleteVideo, deletePicture and deleteFile, and
     * the screen stays open.
     */
    protected open fun onEditorListener(savePath:String):OnEditorListener{
        return object : OnEditorListener {
            override fun onSuccess() {
                println("onSuccess: ")
                runOnUiThread {
                    hideLoading()
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    playVideo(savePath)
                    showToast("保存成功~")
                    finish()
                }
            }

            override fun onFailure() {
                println("onFailure: ")
                runOnUiThread {
                    hideLoading()

                    MediaUtils.deleteVideo(mContext, savePath)
                    MediaUtils.deletePicture(mContext, savePath)
                    FileUtils.deleteFile(savePath)
                    showToast("处理失败，可能格式不支持或已处理过！")
                }
            }

            /**
             * Progress is only printed here; no dialog or view is updated.
             */
            override fun onProgress(progress: Float) {
                println("progress: $progress")
            }
        }
    }
    /**
     * Follows the same flow as onEditorListener but does not play the saved file before finishing,
     * and it removes the file with delFile. savePath must be non-null when a success or failure
     * callback runs.
     */
    protected open fun onEditorListenerShowVideo(savePath:String?):OnEditorListener{
        return object : OnEditorListener {
            override fun onSuccess() {
                println("onSuccess: ")
                runOnUiThread {
                    hideLoading()
                    MediaUtils.refreshSystemMedia(mContext, savePath!!)
                    Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onFailure() {
                println("onFailure: ")
                runOnUiThread {
                    hideLoading()
                    MediaUtils.deleteVideo(mContext, savePath!!)
                    MediaUtils.deletePicture(mContext, savePath)
                    FileUtils.delFile(savePath)
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Float) {
                println("progress: $progress")
            }
        }
    }
    companion object {
        /**
         * Intent extra keys that init reads for the single path and the path list.
         */
        const val paramsVideo = "Video"
        const val paramsVideos = "Videos"
    }
}
