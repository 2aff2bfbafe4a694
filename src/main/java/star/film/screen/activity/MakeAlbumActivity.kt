/*
 * Builds a photo slideshow video: photos come from the launching intent or the media picker, are
 * wrapped in a movie of the chosen transition type, and play as a looping preview on the texture
 * view. Filter and transition lists slide up from the bottom; picking an item changes the preview
 * renderer's filter or rebuilds the movie. The complete button shows a video ad when photos exist,
 * and the ad-close callback records the same photos, transition type and music into an MP4,
 * refreshes the media store and closes. The photos list, current movie, music path and player are
 * shared by every rebuild.
 */
package star.film.screen.activity

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hw.photomovie.PhotoMovie
import com.hw.photomovie.PhotoMovieFactory
import com.hw.photomovie.PhotoMoviePlayer
import com.hw.photomovie.model.PhotoData
import com.hw.photomovie.model.PhotoSource
import com.hw.photomovie.model.SimplePhotoData
import com.hw.photomovie.record.GLMovieRecorder
import com.hw.photomovie.render.GLSurfaceMovieRenderer
import com.hw.photomovie.render.GLTextureMovieRender
import com.hw.photomovie.timer.IMovieTimer
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import java.io.File
import kotlinx.android.synthetic.main.activity_make_album.*
import org.jetbrains.anko.startActivity
import star.film.screen.App
import star.film.screen.R
import star.film.screen.ad.AdActivity
import star.film.screen.adapter.FilterAdapter
import star.film.screen.adapter.TurnAdapter
import star.film.screen.entity.FilterModel

/**
 * Registers itself as the player's movie listener, but all of those callbacks at the end are left
 * empty.
 */
class MakeAlbumActivity : AdActivity(), IMovieTimer.MovieListener {
    /**
     * Set when photos arrive from the intent or the picker so the next onResume skips its
     * re-prepare; onResume always clears it again.
     */
    private var isPickerPicture: Boolean = false
    /**
     * Holds a texture-view renderer that takes filter changes and is also wrapped for recording.
     */
    private var mMovieRenderer: GLSurfaceMovieRenderer? = null

    private var mPhotoMovie: PhotoMovie<Any>? = null
    private var mPhotoMoviePlayer: PhotoMoviePlayer? = null
    /**
     * Grows across picker rounds, because each pick appends, and addPhotos builds every new movie
     * source from the whole list.
     */
    private val photos = ArrayList<PhotoData>()
    /**
     * Read every time a movie is generated, for the preview as well as for recording.
     */
    private var mMovieType = PhotoMovieFactory.PhotoMovieType.HORIZONTAL_TRANS

    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Stays null until audio is picked, and then neither the preview nor the recording has music.
     */
    private var mMusicPath: String? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_make_album
    }

    override fun init() {
        topBar.setTitle("电子相册制作").setTextColor(Color.WHITE)
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val button = topBar.addRightImageButton(R.mipmap.ic_complete, R.id.topbar_right_btn)
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
        button.setOnClickListener {
            if (photos.isNotEmpty()) {
                showVideoAd()
            } else {
                showNormalTip(topBar, "未选择图片")
            }

        }
        // One launcher serves both buttons, and the request code tells them apart; results with
        // isPicker false are ignored.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                when (result.requestCode) {
                    R.id.qib_add -> {
                        // Stops the running preview before appending, since addPhotos regenerates
                        // the movie from the full list and prepares it again.
                        if (photos.isNotEmpty()) {
                            mPhotoMoviePlayer?.stop()
                        }

                        for (model in result.resultData) {
                            photos.add(SimplePhotoData(this, model.path, 2))
                        }
                        addPhotos()

                    }
                    R.id.qib_music -> {
                        // Only the first picked file is used; prepare is skipped without photos,
                        // and a finished prepare starts playback through onPrepared.
                        mMusicPath = result.resultData[0].path
                        mPhotoMoviePlayer?.setMusic(mMusicPath)
                        if (photos.isNotEmpty()) {
                            mPhotoMoviePlayer?.prepare()
                        }
                    }
                }
            }

        }
        // The player must exist before initFirstData calls addPhotos, which sets its data source
        // and prepares it.
        initMoviePlayer()
        initData()
        initListener()
        initFirstData()
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }
    private fun initFirstData() {
        // Media passed by show() under the same key; addPhotos runs even when none were passed.
        val medias = intent.getParcelableArrayListExtra<MediaModel>("medias")

        medias?.let {
            for (media in it) {
                photos.add(SimplePhotoData(this, media.path, 2))
                isPickerPicture=true
            }
        }
        addPhotos()
    }

    private fun initMoviePlayer() {
        mMovieRenderer = GLTextureMovieRender(gl_texture)
        mPhotoMoviePlayer = PhotoMoviePlayer(App.getContext())
        mPhotoMoviePlayer?.setMovieRenderer(mMovieRenderer)
        mPhotoMoviePlayer?.setMovieListener(this)
        // Preview loops, and onPrepared posts start() to the main thread once preparing completes.
        mPhotoMoviePlayer?.setLoop(true)
        mPhotoMoviePlayer?.setOnPreparedListener(object : PhotoMoviePlayer.OnPreparedListener {
            override fun onPreparing(moviePlayer: PhotoMoviePlayer?, progress: Float) {

            }

            override fun onPrepared(moviePlayer: PhotoMoviePlayer?, prepared: Int, total: Int) {
                runOnUiThread {
                    mPhotoMoviePlayer?.start()
                }
            }

            override fun onError(moviePlayer: PhotoMoviePlayer?) {
            }
        })
    }

    private fun initData() {
        val filterAdapter = FilterAdapter(FilterModel.getAlbumModel())
        // updateCheckPosition reports whether the selection changed, so tapping the already
        // checked filter does nothing.
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.updateCheckPosition(position)) {
                mMovieRenderer?.setMovieFilter(FilterModel.initFilter(filterAdapter.getItem(position).icon))
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val turnAdapter = TurnAdapter()
        turnAdapter.setOnItemClickListener { _, _, position ->
            if (turnAdapter.updateCheckPosition(position)) {
                mMovieType = turnAdapter.getItem(position).type
                // Rebuilding needs an existing movie, so a new transition with no photos is only
                // stored for the next build.
                if (photos.isNotEmpty()) {
                    restartAlbum()
                }
            }
        }
        recycler_turn.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_turn.adapter = turnAdapter
        (recycler_turn.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun initListener() {
        // Tapping the preview closes whichever option list is open, and the filter list is checked
        // first.
        v_make_album.setOnClickListener {
            if (recycler_filter.visibility == View.VISIBLE) {
                hideOp(recycler_filter)
            } else if (recycler_turn.visibility == View.VISIBLE) {
                hideOp(recycler_turn)
            }

        }
        qib_filter.setOnClickListener {
            showOp(recycler_filter)
        }
        qib_turn.setOnClickListener {
            showOp(recycler_turn)
        }
        qib_music.setOnClickListener {
            pickerMedia?.launch(PickerMediaParameter().audio().requestCode(R.id.qib_music))
        }
        qib_add.setOnClickListener {
            // Set before launching so the onResume after the picker returns skips its prepare,
            // leaving the result handler to rebuild and prepare.
            isPickerPicture=true
            // At most 20 per pick, but repeated picks keep adding to the list.
            pickerMedia?.launch(PickerMediaParameter().picture().max(20).requestCode(R.id.qib_add))
        }

    }

    /**
     * Hides the bottom button row and slides the list up over 200 ms; hideOp restores the row only
     * when its slide-out ends.
     */
    private fun showOp(view: View) {
        ll_make_album.visibility = View.GONE
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun hideOp(view: View) {
        QMUIViewHelper.slideOut(view, 200, object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                ll_make_album.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        }
                , true, QMUIDirection.TOP_TO_BOTTOM)
    }


    private fun addPhotos() {
        // Rebuilds the movie from the full list with the current transition; prepare leads to
        // onPrepared, which starts playback.
        mPhotoMovie = PhotoMovieFactory.generatePhotoMovie(PhotoSource(photos), mMovieType)
        mPhotoMoviePlayer?.setDataSource(mPhotoMovie)
        if (!mMusicPath.isNullOrEmpty()) {
            val musicFile = File(mMusicPath!!)
            if (musicFile.exists()) { // 注意处理文件不存在的情况(没有此音乐或文件已被用户删除)
                mPhotoMoviePlayer?.setMusic(mMusicPath)
            }
        }
        mPhotoMoviePlayer?.prepare()
    }

    /**
     * Unlike addPhotos, stops playback first and reuses the current movie's photo source, so only
     * the transition changes.
     */
    private fun restartAlbum() {
        mPhotoMoviePlayer?.stop()
        mPhotoMovie = PhotoMovieFactory.generatePhotoMovie(mPhotoMovie!!.photoSource, mMovieType)
        mPhotoMoviePlayer?.setDataSource(mPhotoMovie)
        if (!mMusicPath.isNullOrEmpty()) {
            val musicFile = File(mMusicPath!!)
            if (musicFile.exists()) { // 注意处理文件不存在的情况(没有此音乐或文件已被用户删除)
                mPhotoMoviePlayer?.setMusic(mMusicPath)
            }
        }
        mPhotoMoviePlayer?.prepare()
    }

    /**
     * Runs after the video ad closes; the complete button shows that ad only when photos exist.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted to the top bar so the recording setup runs later on the main thread.
        topBar.post {
            mPhotoMoviePlayer?.pause()
            showLoadingC("正在保存视频...")
            val recorder = GLMovieRecorder(this)
            val file = FileUtils.createFile(App.getContext().videoPath + "/video_" + FileUtils.getRandomFileName() + ".mp4")
            // Higher bit rate for large surfaces
            val bitRate: Int = if (gl_texture.width * gl_texture.height > 1500000) {
                8000000
            } else {
                4000000
            }

            // The output size matches the preview texture, at 30 frames per second, written to the
            // new file.
            recorder.configOutput(gl_texture.width, gl_texture.height, bitRate, 30, 1, file.absolutePath)
            // A fresh movie and a separate surface renderer built from the preview renderer drive
            // the recording, while the preview stays paused.
            val movie = PhotoMovieFactory.generatePhotoMovie(mPhotoMovie!!.photoSource, mMovieType)
            val renderer = GLSurfaceMovieRenderer(mMovieRenderer)
            renderer.setPhotoMovie(movie)
            if (!TextUtils.isEmpty(mMusicPath)) {
                // Unlike the preview, the music file's existence is not checked here.
                recorder.setMusic(mMusicPath)
            }
            recorder.setDataSource(renderer)
            recorder.startRecord(object : GLMovieRecorder.OnRecordListener {
                override fun onRecordFinish(success: Boolean) {
                    hideLoading()

                    // An audio exception counts as failure even when success is true; on success
                    // the file is added to the media store and the screen closes.
                    if (recorder.audioRecordException != null) {
                        showNormalTip(topBar, "视频创建失败")
                    }else{
                        if (success) {
                            Toast.makeText(this@MakeAlbumActivity, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT).show()
                            MediaUtils.refreshSystemMedia(this@MakeAlbumActivity.mContext, file.absolutePath)
                            this@MakeAlbumActivity.finish()
                        } else {
                            showNormalTip(topBar, "视频创建失败")
                        }
                    }
                }

                override fun onRecordProgress(recordedDuration: Int, totalDuration: Int) {
                    // Logs a whole percentage, e.g. 4500 of 9000 ms recorded prints 50.
                    println("onRecordProgress: ${(recordedDuration.toFloat() / totalDuration * 100).toInt()}")

                }
            })

        }

    }

    override fun onResume() {
        super.onResume()
        gl_texture.onResume()
        // A preview paused in onPause goes on where it stopped.
        mPhotoMoviePlayer?.start()
        // Re-prepares a stopped preview on other returns, such as after the ad, but not right
        // after a picker result.
        if (photos.isNotEmpty()&&!isPickerPicture) {
            if (mPhotoMoviePlayer?.isPlaying == false) {
                mPhotoMoviePlayer?.prepare()
            }
        }
        isPickerPicture=false
    }

    override fun onPause() {
        super.onPause()
        // The GL texture view and the preview with its music are paused and resumed together
        // with the activity.
        gl_texture.onPause()
        mPhotoMoviePlayer?.pause()
    }

    /**
     * Back first closes an open option list and leaves the screen only when neither is visible.
     */
    override fun doOnBackPressed() {
        if (recycler_filter.visibility == View.VISIBLE) {
            hideOp(recycler_filter)
        } else if (recycler_turn.visibility == View.VISIBLE) {
            hideOp(recycler_turn)
        } else {
            super.doOnBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the preview, its music and a prepare still running, which would otherwise start it.
        mPhotoMoviePlayer?.stop()
        photos.clear()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, photos: ArrayList<MediaModel>) {
            // Starts this screen with the picked media under the key that initFirstData reads.
            context.startActivity<MakeAlbumActivity>("medias" to photos)
        }
    }

    /**
     * Empty because the listener interface requires these callbacks.
     */
    override fun onMovieUpdate(movieTime: Int) {
    }

    override fun onMovieResumed() {
    }

    override fun onMovieStarted() {
    }

    override fun onMoviedPaused() {
    }

    override fun onMovieEnd() {
    }
}
