/*
 * Lets the user preview video filters from a horizontal list and export the filtered video.
 * Tapping an item checks it and applies the matching filter to the player. Export reads the
 * player's composer parameters and writes a new file under the app's video folder. Results come
 * back through the success and failure handlers on the UI thread. Position 0 counts as unfiltered,
 * so export is refused while it is checked, and any running composer is cancelled on destroy.
 */
package star.film.screen.activity.function

import android.content.Context
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.marvhong.videoeffect.helper.MagicFilterType
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils

import kotlinx.android.synthetic.main.activity_fun_filter.*

import org.jetbrains.anko.startActivity

import star.film.screen.App
import star.film.screen.R
import star.film.screen.adapter.BaseCheckPositionAdapter

class FilterActivity : BaseFunctionActivity() {

    override fun getContentViewId(): Int = R.layout.activity_fun_filter

    override fun init() {
        super.init()
        topBar.setTitle("视频滤镜")
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
        val list = MagicFilterFactory.loadFilterType()
        mFilterAdapter = object : BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder>(
            R.layout.item_filter_video, list
        ) {
            init {
                // Starts with the first filter checked, which doExport treats as no filter
                // applied.
                baseCheckPosition = 0
            }

            override fun convert(holder: BaseViewHolder, item: MagicFilterType) {
                holder.setImageResource(R.id.qiv2_item, MagicFilterFactory.filterType2Thumb(item))
                val view = holder.getView<TextView>(R.id.tv_item)
                view.setText(MagicFilterFactory.filterType2Name(item))
                // Selection is derived by comparing the stored check position with this item's
                // position, so only the checked row shows a selected label and the v_item marker.
                view.isSelected = baseCheckPosition == getItemPosition(item)
                holder.setVisible(R.id.v_item, view.isSelected)
            }
        }
        // The player's filter changes only when updateCheckPosition(i) returns true.
        mFilterAdapter.setOnItemClickListener { _, _, i ->
            if (mFilterAdapter.updateCheckPosition(i)) video_player.setFilter(
                MagicFilterFactory.getFilter(
                    mFilterAdapter.getItem(i)
                )
            )
        }
        recycler_filter.layoutManager = LinearLayoutManager(
            mContext, RecyclerView.HORIZONTAL, false
        )
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = mFilterAdapter
    }

    private lateinit var mFilterAdapter: BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder>

    /**
     * Kept so onDestroy can cancel an export that is still running.
     */
    private var mp4Composer: Mp4Composer? = null

    override fun doExport() {
        //判断是否使用了滤镜
        if (mFilterAdapter.baseCheckPosition == 0) {
            showNormalTip(topBar, "未使用滤镜，无需导出")
            return
        }

        showLoadingC("正在导出")
        val params = video_player.comproserParams
        params.destPath =
            App.getContext().videoPath + "/VID_" + FileUtils.getRandomFileName() + ".mp4"
        mp4Composer = Mp4Composer(params).listener(object : Mp4Composer.Listener {
            override fun onProgress(progress: Double) {
            }

            override fun onCompleted() {
                // Composer callbacks are switched to the UI thread before they touch dialogs or
                // finish the activity.
                runOnUiThread {
                    doVideoSuccess(params.destPath)
                }
            }

            override fun onFailed(exception: Exception) {
                runOnUiThread {
                    // Passing null makes doVideoFail fall back to its default failure message.
                    doVideoFail(null)
                }
            }
        }).start()
    }

    override fun doVideoFail(message: String?) {
        hideLoading()
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(if (message.isNullOrEmpty()) "渲染滤镜失败，视频有误或格式不支持！" else message)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    override fun doVideoSuccess(savePath: String) {
        hideLoading()
        // Asks the system media index to pick up the new file before the activity closes.
        MediaUtils.refreshSystemMedia(mContext, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a composer started by doExport exists here; otherwise the safe call does nothing.
        mp4Composer?.cancel()
    }

    companion object {
        fun show(context: Context?, media: String) {
            // Passes the chosen media path as the "Video" extra; a null context starts nothing.
            context?.startActivity<FilterActivity>("Video" to media)
        }
    }
}
