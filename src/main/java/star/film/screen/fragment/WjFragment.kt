/*
 * Lists local files in a RecyclerView, loading them on a background thread from FileManager
 * according to pos. In mode 1, each row can be copied, moved, deleted or opened in a details
 * dialog. initKotlinWidget attaches the list and either loads at once or shows an empty view whose
 * button requests storage permission; turnSystemPermissionBack loads again once either storage
 * permission is granted. A row action click stores the row's FileBean in model and the tapped
 * child view in clickedView, then calls showVideoAd. fragmentAdClose later branches on
 * clickedView's id and clears it.
 */
package star.film.screen.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.permissions.MyPermissionsUtils
import java.io.File
import kotlin.concurrent.thread
import star.film.screen.App
import star.film.screen.R
import star.film.screen.activity.SelectActivity
import star.film.screen.ad.AdFragment
import star.film.screen.adapter.WjAdapter
import star.film.screen.entity.FileBean
import star.film.screen.util.FileManager
import star.film.screen.view.DetailsDialog

/**
 * pos selects the FileManager query in loadData: 0 calls getFilesByType(0) and any other value
 * calls getFilesByTypejt(pos). type selects the click wiring: 1 enables row actions, 2 installs an
 * item listener that does nothing, and any other value installs no listener. The defaults give
 * the no-arg constructor the framework uses when it recreates the page (WjActivity's 0 and 1).
 */
class WjFragment(private var pos:Int=0,private var type:Int=1) : AdFragment() {
    /**
     * Assigned only in the mode-1 child click branch before showVideoAd. Every action branch of
     * fragmentAdClose reads it, so it must be set before that method runs with a non-null
     * clickedView.
     */
    lateinit var model: FileBean
    /**
     * The child view whose id picks the action in fragmentAdClose. While it is null, that method
     * only resets the check mark. It is set back to null after each run, so a later call without a
     * new click repeats nothing.
     */
    var clickedView:View?=null
    /**
     * Replaced as a whole on every loadData and handed to the adapter.
     */
    var fileList=ArrayList<FileBean>()
    /**
     * Starts with an empty list so the RecyclerView can be attached before any data is loaded.
     */
    var fileAdapter=WjAdapter(ArrayList())
    /**
     * Registered at construction, as AndroidX requires; the qtv1 branch of fragmentAdClose
     * launches it.
     */
    private val copyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()

    ) {
        if (it.resultCode== Activity.RESULT_OK){
            if (it.data != null) {
                var data=it.data
                var targetDir=data!!.getStringExtra("movePath")
                if (TextUtils.isEmpty(targetDir)){
                    Toast.makeText(
                        activity,
                        "选择目录有误！",
                        Toast.LENGTH_LONG
                    ).show()
                    return@registerForActivityResult
                }


                // The target keeps the original name inside the chosen folder.
                // For example, targetDir "/sdcard/Download" and name "a.txt" give
                // "/sdcard/Download/a.txt".
                val newPath = targetDir + "/" + model.name
                // A regular file goes through copyFiles and anything else through
                // copyFolder. Since the source stays in place, the row is not
                // removed.
                val isCopied = if (File(model.path).isFile)
                    FileUtils.copyFiles(
                        File(model.path).absolutePath,
                        newPath
                    ) else FileUtils.copyFolder(
                        File(model.path).absolutePath,
                        newPath
                    )
                if (isCopied) {
                    Toast.makeText(
                        activity,
                        "copy成功！",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    Toast.makeText(
                        activity,
                        "copy失败！",
                        Toast.LENGTH_LONG
                    ).show()
                }






            }
        }else{
            Toast.makeText(
                activity,
                "您取消了操作！",
                Toast.LENGTH_LONG
            ).show()
        }
    }
    /**
     * Registered at construction like copyLauncher; the qtv3 branch of fragmentAdClose launches it.
     */
    private val moveLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()

    ) {
        if (it.resultCode== Activity.RESULT_OK){
            if (it.data != null) {
                var data=it.data
               var targetDir=data!!.getStringExtra("movePath")
                if (TextUtils.isEmpty(targetDir)){
                    Toast.makeText(
                        activity,
                        "选择目录有误！",
                        Toast.LENGTH_LONG
                    ).show()
                    return@registerForActivityResult
                }


                val newPath = targetDir + "/" + model.name
                // The row is removed from the adapter only when moveFile returns
                // true; on failure the list is left unchanged.
                val isMoved = FileUtils.moveFile(File(model.path), newPath)
                if (isMoved) {
                    fileAdapter.remove(model)
                    Toast.makeText(
                        activity,
                        "移动成功！",
                        Toast.LENGTH_LONG
                    ).show()
                   }else{
                        Toast.makeText(
                            activity,
                            "移动失败！",
                            Toast.LENGTH_LONG
                        ).show()
                    }





            }
        }else{
            Toast.makeText(
                activity,
                "您取消了操作！",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun initKotlinWidget() {

        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager=LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter=fileAdapter
        // The permission prompt appears only when both permissions are missing; with either one
        // granted the list loads directly.
        if (!XXPermissions.isGranted(mActivity, Permission.MANAGE_EXTERNAL_STORAGE) && !XXPermissions.isGranted(
                mActivity, Permission.WRITE_EXTERNAL_STORAGE)) {
            // The button requests only MANAGE_EXTERNAL_STORAGE and passes loadData as the callback
            // to run afterwards.
            view!!.findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(
                false,
                "未授予访问存储权限，无法访问本地文档",
                "",
                "去授权"
            ) { MyPermissionsUtils.requestPermissions(
                mActivity, "读取手机文档",
                { loadData() },
                Permission.MANAGE_EXTERNAL_STORAGE
            ) }
        } else {
            loadData()
        }

       when(type){
           1->{



               // Only these five ids reach the listener. qtv1 copies, qtv3 moves, qtv4 deletes and
               // qtv5 shows details, all handled in fragmentAdClose; the check icon is handled
               // here.
               fileAdapter.addChildClickViewIds(R.id.qtv1,R.id.qtv3,R.id.qtv4,R.id.qtv5,R.id.iv_item_home_file_check)
               fileAdapter.setOnItemChildClickListener { adapter, view, position ->
                 if (view.id==R.id.iv_item_home_file_check){
                     // toggle the checked item
                     if (fileAdapter.pos==position){
                         // fileAdapter.pos holds a single checked row, or -1 for none. Example:
                         // with pos 2, tapping row 2 clears it to -1, while tapping row 5 moves it
                         // to 5.
                         fileAdapter.pos=-1
                     }else{
                         fileAdapter.pos=position
                     }



                 }else{
                     // remember the item and the clicked action, handled once the ad closes
                     model=fileAdapter.getItem(position)
                     clickedView=view
 showVideoAd()

                 }
               }



           }
           2->{
               // item clicks do nothing in this mode
               fileAdapter.setOnItemClickListener { adapter, view, position ->
               }
           }
       }

    }

    private fun loadData() {

        // The empty view is hidden before the scan, so a retry after permission is granted
        // replaces the prompt with the list.
        showLoading("加载中")
        view!!.findViewById<QMUIEmptyView>(R.id.empty_picker_media).hide()
        // The file scan runs off the main thread; the adapter is updated only inside
        // runOnUiThread.
        thread() {
            if (pos==0){
                fileList= FileManager.getInstance(App.getContext()).getFilesByType(0) as ArrayList<FileBean>
            }else{
                fileList= FileManager.getInstance(App.getContext()).getFilesByTypejt(pos) as ArrayList<FileBean>
            }

            // A fragment that has left before the scan ends has no activity to show it in.
            activity?.runOnUiThread {
                fileAdapter.setNewInstance(fileList)
                // The enptyview layout is attached as the adapter's empty view together with each
                // new data set.
                fileAdapter.setEmptyView(R.layout.enptyview)
                hideLoading()
            }

        }

    }

    override fun getLayoutId(): Int {
return R.layout.fragment_wj
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Any check mark is dropped every time this runs, whether or not an action follows.
        fileAdapter.pos=-1

             if (clickedView!=null){
               when(clickedView!!.id){
                 R.id.qtv1->{

                     // Copy: SelectActivity is launched, and the copy goes ahead only on RESULT_OK
                     // with non-null data carrying a non-empty "movePath" extra. Any other result
                     // code gives the cancelled toast.
                     copyLauncher.launch(Intent(activity, SelectActivity::class.java))
                 }
                 R.id.qtv3->{
                     // Move uses the same SelectActivity flow and "movePath" checks as copy.
                     moveLauncher.launch(Intent(activity, SelectActivity::class.java))

                 }
                 R.id.qtv4->{
                     // Deletion runs only from the confirm action of the dialog, and the listener
                     // dismisses the dialog itself before deleting.
                     deleteFileOrDirDialog{dialog,
                                                    index ->
                         dialog.dismiss()
                         // isFile chooses delFile1; any path that is not a regular file, including
                         // one that no longer exists, goes to deleteDirectory.
                         val isDelete = if (File(model.path).isFile) FileUtils.delFile1(
                             File(model.path).absolutePath
                         ) else FileUtils.deleteDirectory(
                             File(model.path).absolutePath
                         )
                         if (isDelete) {
                             Toast.makeText(
                                 activity,
                                 "删除成功！",
                                 Toast.LENGTH_LONG
                             ).show()
                             // The row disappears only after a successful delete, so a failed
                             // delete keeps it visible.
                             fileAdapter.remove(model)
                         } else {
                             Toast.makeText(
                                 activity,
                                 "删除失败！",
                                 Toast.LENGTH_LONG
                             ).show()
                         }
                     }

                 }
                 R.id.qtv5->{
                     // Details only shows model in a DetailsDialog and changes no files.
                     var dialog=DetailsDialog(activity)
                     dialog.setFmodel(model)
                     dialog.show()
                 }
             }
             }
        clickedView=null

    }

    /**
     * Builds a two-button confirmation. Cancel only dismisses, while confirm passes control to the
     * given listener, which must dismiss the dialog itself.
     */
    private fun deleteFileOrDirDialog(listener: QMUIDialogAction.ActionListener) {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
            .addAction(
                "取消"
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                "确定",
                listener
            )
        builder.show()

    }


    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Uses the same either-permission test as initKotlinWidget, so the list loads again
        // whenever the base class calls this with access now granted.
        if (XXPermissions.isGranted(
                requireActivity(),
                Permission.MANAGE_EXTERNAL_STORAGE
            ) || XXPermissions.isGranted(
                requireActivity(),
                Permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            loadData()
        }
    }
}
