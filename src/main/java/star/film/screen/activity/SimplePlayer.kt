/*
 * Plays one video whose path and title arrive as intent extras, set through the companion show().
 * init reads the path and closes the screen if it is empty; otherwise it sets up video_player with
 * a TxVideoPlayerController and starts playback. The player is paused in onPause and released in
 * onDestroy. Pressing back first leaves full screen before normal handling.
 */
package star.film.screen.activity

import android.content.Context
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_simple_play.*
import org.jetbrains.anko.startActivity
import star.film.screen.R
import star.film.screen.ad.AdActivity

class SimplePlayer : AdActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_simple_play
    }

    private lateinit var mPath: String
    private lateinit var title: String
    override fun init() {
        topBar.addLeftBackImageButton()
            .setOnClickListener { finish() }
        // A missing extra becomes "", which closes the screen before any player setup.
        mPath = intent.getStringExtra(paramsVideo) ?: ""
        if (mPath.isEmpty()) {
            finish()
            return
        }
        title = intent.getStringExtra(paramsTitle) ?: ""
        topBar.setTitle(title)
        video_player.setUp(mPath, null)
        val controller = TxVideoPlayerController(this)
        // The controller title is left blank because topBar already shows it.
        controller.setTitle("")

        video_player.setController(controller)
        video_player.start()

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))

    }

    override fun onPause() {
        super.onPause()
        video_player.pause()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy tears down the activity.
        video_player?.release()
        super.onDestroy()
    }

    override fun doOnBackPressed() {
        // While in full screen, back only exits full screen; otherwise the default handling runs.
        if (video_player?.isFullScreen == true) {
            video_player?.exitFullScreen()
            return
        }
        super.doOnBackPressed()
    }


    companion object {
        private const val paramsVideo = "VIDEO"
        private const val paramsTitle = "title"
        /**
         * A null context starts nothing. A null title or video is read back as "" in init.
         */
        fun show(context: Context?, title: String?, video: String?) {
            context?.startActivity<SimplePlayer>(
                paramsTitle to title,
                paramsVideo to video
            )
        }
    }
}
