/*
 * Lets the user browse the folders under ThisUtils.absolutePath and pick one, which is returned to
 * the caller as the "movePath" extra with RESULT_OK. A storage permission check gates loadData,
 * which builds the HomeFileAdapter from files(). Tapping a folder saves its list position in
 * mPositions, moves mCurrentFile into that folder and reloads the list. onBack walks up one level
 * and pops the saved position to restore the scroll. After every reload, updateEmptyView updates
 * the empty view.
 */
package star.film.screen.activity

import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.quexin.pickmedialib.permissions.MyPermissionsUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_select.*
import star.film.screen.R
import star.film.screen.ad.AdActivity
import star.film.screen.adapter.HomeFileAdapter
import star.film.screen.entity.HomeFileModel
import star.film.screen.util.ThisUtils

class SelectActivity : AdActivity() {
    private var isChecked = false
    /**
     * Dates are formatted to the day only, so when sorting by time (sort 3) these strings are
     * compared and folders changed on the same day tie.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Stack of the list positions tapped on the way down; onBack pops the last one, so pushes and
     * pops must stay in step with directory changes.
     */
    private val mPositions = LinkedList<Int>()
    private var sort = 1 //排序方式 1name 2flag 3time
    //当前目录
    private lateinit var mCurrentFile: File
    //后台线程池
    private lateinit var mExecutor: ExecutorService
    //适配器
    private lateinit var adapter: HomeFileAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_select
    }

    private var adCheckModels: List<HomeFileModel> = ArrayList()
    override fun init() {
        topBar.setTitle("选择地址")
        topBar.addLeftBackImageButton()
                .setOnClickListener { finish() }
        tv_home_folder.text = ThisUtils.absolutePath
        mExecutor = Executors.newSingleThreadExecutor()
        qib_sys.setOnClickListener {
            // Confirming with no folder checked (or before the list exists, without permission)
            // shows a toast and keeps the screen open instead of returning a result.
            if (!::adapter.isInitialized || adapter.checkModels == null || adapter.checkModels.size == 0 ){
                Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show()
            }else{
                val intent = Intent()
                // The adapter is put in single-selection mode in loadData, so index 0 is the
                // chosen folder.
                intent.putExtra("movePath",adapter.checkModels.get(0).folderPath)
                setResult(RESULT_OK,intent)

                finish()
            }
        }
        // Either the all-files permission or the write permission is enough; otherwise the empty
        // view offers a request whose success callback runs loadData.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE) || XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
            loadData()
        } else {
            empty_view.show(false, "未授予访问存储权限，无法访问本地音频！", "", "去授权") {
                MyPermissionsUtils.requestPermissions(this, getString(R.string.permission_storage),{
                    loadData()
                },Permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }


    private fun loadData() {
        mCurrentFile = File(ThisUtils.absolutePath)
        // The adapter is first assigned here, and mCurrentFile is reset to the root, so every call
        // to loadData starts again at the top level.
        adapter = HomeFileAdapter(files())

        adapter.setSingle(true)

        adapter.setListener(object : HomeFileAdapter.Listener {
            override fun onItemClick(model: HomeFileModel, position: Int) {
                // The tapped position is saved before descending so onBack can scroll back to this
                // entry.
                mPositions.addLast(position)
                // The header text also acts as the back control, so inside a subfolder it shows a
                // back label above the current path.
                tv_home_folder.text = "返回上一级" + '\n' + model.folderPath
                mCurrentFile = model.file
                adapter.setList(files())
                // Scrolling to the top is only attempted when the new list has items.
                if (adapter.itemCount > 0) {
                    recycler_home.scrollToPosition(0)
                }
                updateEmptyView()
            }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {
            }
        })
        recycler_home.layoutManager = LinearLayoutManager(mActivity)
        recycler_home.adapter = adapter
        updateEmptyView()
        //注册监听事件
        initClickListener()
    }

    private fun notPermission() {
        empty_view.show(false, "未授予相关权限", null, "去授权") {
            XXPermissions.startPermissionActivity(this, arrayOf(Permission.MANAGE_EXTERNAL_STORAGE))
        }
    }

    //权限后返回
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // After returning from the system permission screen, only MANAGE_EXTERNAL_STORAGE is
        // checked; if it is granted, a loading state is shown and the list is rebuilt from the
        // root.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            empty_view.show(true, "正在加载", null, null,null)
            loadData()
        }
    }

    //遍历当前目录下的文件夹
    private fun files(): List<HomeFileModel> {
        // Returns an empty list when mCurrentFile is missing, is not a directory, or list() gives
        // null. Dot-prefixed entries, the "Android" folder and plain files are skipped, so only
        // visible subfolders reach sort.
        val models: MutableList<HomeFileModel> = ArrayList()
        if (mCurrentFile.exists() && mCurrentFile.isDirectory) {
            val files = mCurrentFile.list() ?: return models
            for (file in files) {
                if (file.startsWith(".") || "Android" == file)
                    continue
                val itemFile = File(mCurrentFile.absolutePath + "/" + file)
                if (!itemFile.exists()) {
                    continue
                }
                val model = getItemModel(file, itemFile)
                if (model.file.isFile) {
                    continue
                }
                models.add(model)
            }

        }
        return sort(models)
    }

    //将文件转为 HomeFileModel
    private fun getItemModel(fileName: String, itemFile: File): HomeFileModel {
        // Name, file, path and day stamp are set for every entry, but count, flag and icon only
        // for non-files. For example, a folder with three children gets the count "3项".
        val model = HomeFileModel()
        model.fileName = fileName
        model.file = itemFile
        model.folderPath = model.file.absolutePath
        model.time = simpleDateFormat.format(model.file.lastModified())
        if (!model.file.isFile) {
            // A null child listing counts as 0 items.
            val size = model.file.list()?.size ?: 0
            model.count = "${size}项"
            model.flag = 0
            model.icon = R.mipmap.ic_wjj
        }
        return model
    }

    //文件列表排序
    private fun sort(models: List<HomeFileModel>): List<HomeFileModel> {
        // Sorts the given list in place and returns it. The comparator's result is clamped to -1,
        // 0 or 1, and only its sign matters. Names are compared lowercased, so "Music" comes
        // before "pictures". Under sort 2 every folder has flag 0, so the stable sort keeps the
        // list() order.
        Collections.sort(models) { model1, model2 ->
            val comparison = when (sort) {
                2 -> model1.flag
                    .compareTo(model2.flag)
                3 -> model1.time
                    .compareTo(model2.time)
                else -> model1.fileName.toLowerCase(Locale.getDefault())
                    .compareTo(model2.fileName.toLowerCase(Locale.getDefault()))
            }
            when {
                comparison > 0 -> {
                    1
                }
                comparison < 0 -> {
                    -1
                }
                else -> 0
            }
        }
        return models
    }

    //当前文件夹是否为空
    private fun updateEmptyView() {
        // At the root the empty view has no button; deeper down it offers one that calls onBack.
        if (adapter.itemCount > 0) {
            empty_view.hide()
        } else {
            if (mCurrentFile.absolutePath == ThisUtils.absolutePath) {
               empty_view.show("空文件夹", null)
            } else {
                empty_view.show(false, "空文件夹", null, "返回上级目录", { onBack() })
            }
        }
    }

    private fun initClickListener() {
        // Tapping the header goes up one level unless isChecked is true.
        tv_home_folder.setOnClickListener { if (!isChecked) onBack() }
    }
    //退回上级目录
    fun onBack(): Boolean {
        // Returns true when the back action was handled here, by moving up a level or because
        // isChecked is set; it returns false at the root, where nothing changes.
        if (isChecked) {
            return true
        }
        val path = mCurrentFile.absolutePath
        return if (path != ThisUtils.absolutePath) {
            // The parent is found by cutting at the last "/", e.g. root/Movies/Kids becomes
            // root/Movies. The header shows just the root path when that parent is the root.
            val parentPath = path.substring(0, path.lastIndexOf("/"))
            if (parentPath == ThisUtils.absolutePath) {
                tv_home_folder.text = ThisUtils.absolutePath
            } else {
                tv_home_folder.text = "返回上一级\n$parentPath"
            }
            mCurrentFile = File(parentPath)
            adapter.setList(files())
            updateEmptyView()
            // Restores the scroll position saved when this folder was entered, then drops it from
            // the stack.
            if (mPositions.size > 0) {
                recycler_home.scrollToPosition(mPositions.last)
                mPositions.removeLast()
            }
            true
        } else {
            false
        }
    }
}
