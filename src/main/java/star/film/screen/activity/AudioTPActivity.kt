/*
 * Shows a list of local audio files that can be renamed, removed or passed on to TPActivity, plus
 * a record button. Storage permission gates the first load, and isLoad stops the record button
 * from loading the list again. Recordings arrive as RecordEvent on the main thread and are put at
 * the top of the list. The adapter must exist before any loadData or event call touches
 * listAdapter.
 */
package star.film.screen.activity

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.permissions.MyPermissionsUtils
import kotlinx.android.synthetic.main.activity_audio_tp.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import star.film.screen.R
import star.film.screen.ad.AdActivity
import star.film.screen.entity.RecordEvent
import star.film.screen.view.RecordDialog
import star.film.screen.view.RenameDialog

class AudioTPActivity : AdActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_audio_tp
    }

    /**
     * Set as soon as a load starts, so the record button only triggers a load if none has been
     * started yet.
     */
    private var isLoad = false
    override fun init() {
        topBar.setTitle("音频投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        initAdapter()
        // Either storage permission counts as granted, but the empty-view button asks only for
        // WRITE_EXTERNAL_STORAGE, and a grant leads straight to loadData.
        if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE) && !XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
            empty_picker_media.show(false, "未授予访问存储权限，无法访问本地音频！", "", "去授权") {
                MyPermissionsUtils.requestPermissions(this, getString(R.string.permission_storage), {
                    loadData()
                }, Permission.WRITE_EXTERNAL_STORAGE)
            }
        } else {
            loadData()
        }
        iv_add.setOnClickListener {
            // Recording needs both storage and microphone access; if either is missing, both are
            // requested and the same dialog opens on grant.
            if (XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE) && XXPermissions.isGranted(mContext, Permission.RECORD_AUDIO)) {
                XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .enableDrag(false)
                    .asCustom(RecordDialog(mContext))
                    .show()
                if (!isLoad){
                    loadData()
                }
            } else {
                MyPermissionsUtils.requestPermissions(activity, getString(R.string.permission_record_storage), {
                    XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .enableDrag(false)
                        .asCustom(RecordDialog(mContext))
                        .show()
                    if (!isLoad){
                        loadData()
                    }
                }, Permission.RECORD_AUDIO, Permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    private fun loadData() {
        isLoad = true
        // The callback replaces the adapter's whole list through setNewInstance, so any rows added
        // before it returns are swapped out for the loaded list.
        MediaUtils.loadAudios(activity) { list ->
            listAdapter.setNewInstance(list)
        }
    }

    private lateinit var listAdapter: BaseQuickAdapter<MediaModel, BaseViewHolder>
    private fun initAdapter() {
        listAdapter = object : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_audio) {
            override fun convert(holder: BaseViewHolder, item: MediaModel) {
                holder.setText(R.id.tv_name, item.name)
                holder.setText(R.id.tv_time, item.duration)
                // adapterPosition is read at click time, not bind time, so rows inserted at the
                // top after binding still remove the right item.
                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener { removeAt(holder.adapterPosition) }
                holder.getView<ImageView>(R.id.iv_tp).setOnClickListener { tp(item) }
                holder.getView<ImageView>(R.id.iv_rename).setOnClickListener{
                    // only the base name is edited; the extension is kept
                    val name = item.name.substringBeforeLast(".")
                    // For "song.mp3" this gives name "song" and suffix ".mp3", and the dialog then
                    // rebuilds "newName.mp3"; a name without a dot has no suffix.
                    val suffix = if (item.name.contains(".")) "." + item.name.substringAfterLast(".") else ""
                    RenameDialog(mActivity,name){newName->
                        item.name = "${newName}${suffix}"
                        // Writes the changed model back at its current position so that row is
                        // redrawn with the new name.
                        setData(holder.adapterPosition,item)
                    }.show()
                }
            }
        }
        recycler_view.adapter = listAdapter
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.setHasFixedSize(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: RecordEvent) {
        // Each new recording goes in at index 0 and the list scrolls to it, so the newest
        // recording is always on top.
        val model = MediaModel(event.name,event.path,event.duration)
        listAdapter.addData(0,model)
        recycler_view.scrollToPosition(0)
    }

    private fun tp(model: MediaModel) {
        // Passes the whole model under "MODEL" and the fixed value 3 under "TYPE".
        startActivity<TPActivity>("MODEL" to model, "TYPE" to 3)
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Runs the same either-permission check as init, so the list loads after access is granted
        // on the system permission screen.
        if (XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE) || XXPermissions.isGranted(activity, Permission.WRITE_EXTERNAL_STORAGE)) {
           loadData()
        }
    }
}
