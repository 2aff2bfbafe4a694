/*
 * Runs the casting home screen. Each action button stores an action code in clickPos and shows a
 * video ad. When the base class reports that the ad has closed, fragmentAdClose reads clickPos and
 * either opens the media picker, starts an activity, shows the connect dialog, or, at -1, plays
 * the last tapped article video. Picker results come back with that same code as the request code,
 * so one number carries the choice from the click, through the ad and the picker, to the screen
 * that finally opens. The fragment also shows the device model, the Wi-Fi name once location
 * permission is granted, and a two-column article grid.
 */
package star.film.screen.fragment

import android.Manifest
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.quexin.pickmedialib.permissions.MyPermissionsUtils
import org.jetbrains.anko.startActivity
import star.film.screen.App
import star.film.screen.MainActivity
import star.film.screen.R
import star.film.screen.activity.AudioTPActivity
import star.film.screen.activity.ImageTPActivity
import star.film.screen.activity.SimplePlayer
import star.film.screen.activity.VideoTPActivity
import star.film.screen.activity.WjActivity
import star.film.screen.activity.function.CropActivity
import star.film.screen.activity.function.FilterActivity
import star.film.screen.activity.function.GraffitiActivity
import star.film.screen.activity.function.SplicingActivity
import star.film.screen.ad.AdFragment
import star.film.screen.adapter.ArticleAdapter2
import star.film.screen.decoration.GridSpaceItemDecoration
import star.film.screen.entity.VideoModel
import star.film.screen.util.DataUtil
import star.film.screen.util.DeviceInfoManager

/**
 * @describe 投屏编辑
 */
class TpFragment : AdFragment() {

    private lateinit var adapter1: ArticleAdapter2
    /**
     * Set only by an article tap, and read when the ad closes while clickPos is -1.
     */
    private lateinit var model: VideoModel
    /**
     * Pending action to run after the ad closes. -1 plays model, 1/2/6–9 open the picker, 3 and 4
     * start activities, and 10 opens the connect dialog.
     */
    private var clickPos = -1
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun initKotlinWidget() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("投屏编辑")
        showFeedAd(requireView().findViewById<ViewGroup>(R.id.fl_feed))
        // Connecting needs no device check, so this always queues the connect dialog.
        requireView().findViewById<ImageView>(R.id.iv_connect).setOnClickListener {
            clickPos = 10
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.iv_image).setOnClickListener {
            // Without a connected device, the casting buttons show a toast and queue the connect
            // dialog (10) instead of their own action.
            if (App.getContext().isConnected) {
                clickPos = 2
                showVideoAd()
            } else {
                ToastUtils.showLong("请先连接设备")
                clickPos = 10
                showVideoAd()
            }
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.iv_video).setOnClickListener {
            if (App.getContext().isConnected) {
                clickPos = 1
                showVideoAd()
            } else {
                ToastUtils.showLong("请先连接设备")
                clickPos = 10
                showVideoAd()
            }
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.iv_audio).setOnClickListener {
            if (App.getContext().isConnected) {
                clickPos = 3
                showVideoAd()
            } else {
                ToastUtils.showLong("请先连接设备")
                clickPos = 10
                showVideoAd()
            }
        }
        // Opening files does not require a connected device.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.iv_folder).setOnClickListener {
            clickPos = 4
            showVideoAd()
        }
        // qib1–qib4 map to codes 6–9, and each of these picks one video and opens an editing
        // screen with its path.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib1).setOnClickListener {
            clickPos = 6
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib2).setOnClickListener {
            clickPos = 7
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib3).setOnClickListener {
            clickPos = 8
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib4).setOnClickListener {
            clickPos = 9
            showVideoAd()
        }
        // Codes 1 and 2 pass the whole picked list under MODEL_LIST, while 6–9 use only the first
        // item, since their picker was limited to one. For example, qib3 gives code 8, then a
        // video picker with request code 8, then FilterActivity with that video's path. Cancelled
        // picks leave clickPos unchanged.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                when (result.requestCode) {
                    1 -> {
                        requireActivity().startActivity<VideoTPActivity>("MODEL_LIST" to result.resultData)
                    }
                    2 -> {
                        requireActivity().startActivity<ImageTPActivity>("MODEL_LIST" to result.resultData)
                    }
                    6 -> {// 剪辑
                        CropActivity.show(mContext, result.resultData[0].path)
                    }
                    7 -> {// 涂鸦
                        GraffitiActivity.show(mContext, result.resultData[0].path)
                    }
                    8 -> {// 滤镜
                        FilterActivity.show(mContext, result.resultData[0].path)
                    }
                    9 -> {// 拼接
                        SplicingActivity.show(mContext, result.resultData[0].path)
                    }
                }
                // Clearing the pending action here means the next ad close with no new button
                // press takes the play branch.
                clickPos = -1
            }
        }
        requireView().findViewById<TextView>(R.id.phonename)
            .setText("本机：" + DeviceInfoManager.getSystemModel())
        // The Wi-Fi name is read only once fine location is granted. Otherwise the permission is
        // requested with a reason text, and the label is filled in from the granted callback.
        requireView().findViewById<TextView>(R.id.tv_network_name).setOnClickListener {
            if (XXPermissions.isGranted(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requireView().findViewById<TextView>(R.id.tv_network_name)
                    .setText("已连接网络：" + DeviceInfoManager.getWifiSSID(context))
            } else {
                MyPermissionsUtils.requestPermissions(
                    mActivity,
                    "读取网络信息",
                    {
                        requireView().findViewById<TextView>(R.id.tv_network_name)
                            .setText("已连接网络：" + DeviceInfoManager.getWifiSSID(context))
                    },
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        }
        // Articles come from a bundled JSON path and fill a two-column grid. The two dp values set
        // the spacing between cells.
        val list = DataUtil.getVideo(mContext, "json/影视资讯.json")
        requireView().findViewById<RecyclerView>(R.id.list1)
            .setLayoutManager(GridLayoutManager(context, 2))
        requireView().findViewById<RecyclerView>(R.id.list1).addItemDecoration(
            GridSpaceItemDecoration(
                2,
                QMUIDisplayHelper.dp2px(mContext, 26),
                QMUIDisplayHelper.dp2px(mContext, 24)
            )
        )
        adapter1 = ArticleAdapter2()
        requireView().findViewById<RecyclerView>(R.id.list1).adapter = adapter1
        adapter1.setNewInstance(list)
        // Storing the item before showing the ad gives fragmentAdClose something to play when
        // clickPos is -1.
        adapter1.setOnItemClickListener { _, _, position ->
            model = adapter1.getItem(position)
            // 清除之前按钮留下的待执行操作，广告关闭后播放所选视频
            clickPos = -1
            showVideoAd()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tp
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // post queues the action on the view's message queue, so it runs after the current
        // ad-close callback returns. requireView() throws if the fragment's view is already gone.
        requireView().findViewById<TextView>(R.id.tv_network_name).post {// 广告关闭后执行对应的操作
            if (clickPos != -1) {
                when (clickPos) {
                    // Video casting and all four editors share a single-video picker, and the
                    // request code carries clickPos back to the result callback to pick the
                    // destination.
                    1, 6, 7, 8, 9 -> {// 选择视频
                        pickerMedia?.launch(
                            PickerMediaParameter().video().max(1)
                                .requestCode(clickPos)
                        )
                    }
                    // Up to 20 images can be picked, and the result for code 2 opens
                    // ImageTPActivity with the list.
                    2 -> {// 选择图片
                        pickerMedia?.launch(
                            PickerMediaParameter().picture().max(20)
                                .requestCode(clickPos)
                        )
                    }
                    3 -> {
                        requireActivity().startActivity<AudioTPActivity>()
                        // No picker result follows for this code, so the pending action is cleared
                        // here instead of in the result callback.
                        clickPos = -1
                    }
                    4 -> {
                        requireActivity().startActivity<WjActivity>("type" to 1)
                        clickPos = -1
                    }
                    // The cast assumes the host activity is MainActivity, which provides the
                    // connect dialog.
                    10 -> {
                        (mActivity as MainActivity).showConnectDialog()
                    }
                }
            } else {
                // Plays the article that was tapped before the ad, using its title and URL.
                SimplePlayer.show(context, model.title, model.url)
            }
        }
    }
}
