/*
 * Lists the videos in the app's video folder and plays one only after a video ad closes. A tap
 * records the position and sets type to 1, then calls showVideoAd. adCloseCallBack later opens
 * SimplePlayer for the recorded item. Videos load through MediaUtils once the storage permission
 * request calls loadData.
 */
package star.film.screen.activity

import android.Manifest
import androidx.recyclerview.widget.LinearLayoutManager
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.permissions.MyPermissionsUtils
import kotlinx.android.synthetic.main.activity_mysp.*
import star.film.screen.App
import star.film.screen.R
import star.film.screen.ad.AdActivity
import star.film.screen.adapter.Tab1Adapter

class MyspActivity : AdActivity() {
    lateinit var madapter: Tab1Adapter
    /**
     * -1 means no playback is pending; 1 means the next ad close should play the video at pos.
     */
    var type:Int = -1
    var pos = -1
    override fun getContentViewId(): Int {
        return R.layout.activity_mysp
    }

    override fun init() {

        topbar.addLeftBackImageButton()
                .setOnClickListener { finish() }
        topbar.setTitle("我的视频")

        rv.layoutManager = LinearLayoutManager(activity)
        madapter = Tab1Adapter()
        rv.adapter = madapter
        madapter.setOnItemClickListener { _, _, position ->
            type = 1
            pos = position
            showVideoAd()
        }

        MyPermissionsUtils.requestPermissions(
                activity,
                getString(R.string.permission_storage),
                { loadData() },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Fills both banner views on this page with ads.
        showSecondPageAd_TwoBanner(bannerView, bannerView2)

    }

    private fun loadData() {
        MediaUtils.loadVideos(activity, App.getContext().videoPath) { videos ->
            madapter.setNewInstance(videos)
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // post defers playback to the UI message queue, so it runs after the ad-close handling
        // returns.
        topbar.post {
            if (type==1){
                SimplePlayer.show(activity, madapter.getItem(pos).name, madapter.getItem(pos).path)
            }
        }
    }
}
