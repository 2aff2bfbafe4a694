/*
 * Lists office and text documents found on device storage, lets the user filter them by type with
 * a horizontal tab row, and answers taps with a toast. init calls initAdapter before the storage
 * permission request, so listAdapter exists before loadData runs. loadData runs getDocument on a
 * worker thread, which walks the storage root and fills mDocumentList. The UI thread then copies
 * that result into the list held by ThisUtils and shows it. Both the tab filter and the row icons
 * rely on getFileType's lowercase suffix.
 */
package star.film.screen.activity

import android.Manifest
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quexin.pickmedialib.permissions.MyPermissionsUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.android.synthetic.main.activity_file_tp.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import star.film.screen.App
import star.film.screen.R
import star.film.screen.ad.AdActivity
import star.film.screen.adapter.BaseCheckPositionAdapter
import star.film.screen.util.ThisUtils
import android.widget.TextView

class FileTPActivity: AdActivity() {
    /**
     * Filled by getDocument during the background scan; the "全部" tab shows this list itself, while
     * the other tabs build filtered copies from it. The tabs can be tapped while the scan still
     * appends, so each reading sees a copy-on-write snapshot.
     */
    val mDocumentList = CopyOnWriteArrayList<File>()
    lateinit var listAdapter: BaseQuickAdapter<File,BaseViewHolder>
    /**
     * Suffixes the scan accepts, all lowercase: "Report.PDF" yields "pdf" and is kept, while
     * "notes.md" is skipped.
     */
    private val mSuffixList = arrayListOf("txt", "doc", "docx", "ppt", "pptx", "pdf", "xls", "xlsx")
    override fun init() {
        topBar.setTitle("文件投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        initAdapter()

        // loadData is passed as the callback of this storage permission request, so the scan
        // starts from there.
        MyPermissionsUtils.requestPermissions(mActivity,"读取手机文件",{
            loadData()
        },Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun initAdapter() {
        // Tab titles map by position to the filter branches in the click listener: 0 all, 1 DOC, 2
        // PDF, 3 PPT, 4 TXT, 5 XLS; reordering this list means changing those when branches too.
        val titleAdapter = object :BaseCheckPositionAdapter<String,BaseViewHolder>(R.layout.item_file_title,
                arrayListOf("全部","DOC","PDF","PPT","TXT","XLS")){
            override fun convert(holder: BaseViewHolder, item: String) {
                val tv_title = holder.getView<TextView>(R.id.tv_title)
                tv_title.text = item
                // Only the row whose position equals the adapter's checked position is drawn as
                // selected.
                tv_title.isSelected = baseCheckPosition == holder.adapterPosition
            }

        }
        titleAdapter.setOnItemClickListener { adapter, view, position ->
            if (titleAdapter.updateCheckPosition(position)){
                if (position==0){
                    listAdapter.setNewInstance(mDocumentList)
                }else{
                    // Tabs that cover several suffixes match all of them, so the DOC tab over
                    // a.doc, b.docx and c.pdf yields a.doc and b.docx.
                    val ls = ArrayList<File>()
                    for (file in mDocumentList) {
                        when(position){
                            1->{
                                if (getFileType(file)=="doc" || getFileType(file)=="docx"){
                                    ls.add(file)
                                }
                            }
                            2->{
                                if (getFileType(file)=="pdf"){
                                    ls.add(file)
                                }
                            }
                            3->{
                                if (getFileType(file)=="ppt"||getFileType(file)=="pptx"){
                                    ls.add(file)
                                }
                            }
                            4->{
                                if (getFileType(file)=="txt"){
                                    ls.add(file)
                                }
                            }
                            5->{
                                if (getFileType(file)=="xls" || getFileType(file)=="xlsx"){
                                    ls.add(file)
                                }
                            }
                        }

                    }
                    listAdapter.setNewInstance(ls)
                }
            }
        }
        recycler_view_title.adapter = titleAdapter
        recycler_view_title.layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
        recycler_view_title.setHasFixedSize(true)


        // Starts with the list held by ThisUtils, so documents kept there from an earlier scan
        // appear before the new scan finishes.
        listAdapter = object :BaseQuickAdapter<File,BaseViewHolder>(R.layout.item_file,ThisUtils.getDocumentList()){
            override fun convert(holder: BaseViewHolder, item: File) {
                holder.setImageResource(R.id.iv_1,
                        when{
                            // Any suffix not listed here falls back to the DOC icon.
                            getFileType(item) == "doc" || getFileType(item) == "docx" -> R.mipmap.ic_file_icon_1
                            getFileType(item) == "pdf" -> R.mipmap.ic_file_icon_2
                            getFileType(item) == "ppt" || getFileType(item) == "pptx" -> R.mipmap.ic_file_icon_3
                            getFileType(item) == "txt" -> R.mipmap.ic_file_icon_4
                            getFileType(item) == "xls" || getFileType(item) == "xlsx" -> R.mipmap.ic_file_icon_5
                            else -> R.mipmap.ic_file_icon_1
                        }
                )
                holder.setText(R.id.tv_name,item.name)
                holder.setText(R.id.tv_size,FileUtils.getSize(item))
                val iv_delete = holder.getView<ImageView>(R.id.iv_delete)
                iv_delete.setOnClickListener {
                    // Reads the holder's position at click time instead of capturing it at bind
                    // time, since rows shift after earlier removals.
                    removeAt(holder.adapterPosition)
                }
                val iv_tp = holder.getView<ImageView>(R.id.iv_tp)
                iv_tp.setOnClickListener {
                    preview(item)
                }
            }

        }
        // Tapping a row and tapping its iv_tp icon both go to preview.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            preview(listAdapter.getItem(position))
        }
        recycler_view.adapter = listAdapter
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.setHasFixedSize(true)
    }

    fun preview(file: File?) {
        // Shows a long toast with the absolute path; no file is opened or cast.
        ToastUtils.showLong("文件暂时无法投屏"+file?.absolutePath)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_file_tp
    }


    private fun loadData() {
        // The loading indicator appears only when no cached documents exist; with a cached list,
        // the scan refreshes the screen without it.
        if (ThisUtils.getDocumentList().isEmpty()) {
            showLoading("正在查找文件")
        }

        doAsync {
            val rootDirectory = App.getContext().getRootDirectory()
            // Runs on the worker thread and only appends to mDocumentList; the adapter is not
            // touched until uiThread.
            getDocument(rootDirectory)

            uiThread {
                // Replaces the contents of the shared cached list with this scan, so the next
                // opening of this screen starts with these results.
                ThisUtils.getDocumentList().clear()
                ThisUtils.getDocumentList().addAll(mDocumentList)
                listAdapter.setNewInstance(mDocumentList)
                hideLoading()
            }
        }
    }


    // Recursively collects documents with a known suffix, skipping hidden entries
    private fun getDocument(file: File) {
        val files = file.listFiles()
        // listFiles returns null for a path that is not a directory or cannot be read, which ends
        // this branch of the recursion.
        if (files == null) return
        for (item in files) {
            // Directories whose names start with "." are not descended into either.
            if (item.name.startsWith(".")) continue
            if (item.isDirectory) getDocument(item)
            else {
                val dotIndex = item.name.lastIndexOf(".")
                if (dotIndex > 0) {
                    val suffix = item.name.substring(dotIndex + 1).lowercase(Locale.getDefault())
                    if (mSuffixList.contains(suffix)) {
                        mDocumentList.add(item)
                    }
                }
            }
        }
    }

    /**
     * Returns the lowercase text after the last dot, or "" when there is no dot or the only dot is
     * the first character. For example, "Slides.v2.PPTX" gives "pptx", "README" gives "", and
     * ".bashrc" gives "".
     */
    fun getFileType(file:File):String{
        val dotIndex = file.name.lastIndexOf(".")
        if (dotIndex > 0) {
            return file.name.substring(dotIndex + 1).lowercase(Locale.getDefault())
        }
        return ""

    }
}
