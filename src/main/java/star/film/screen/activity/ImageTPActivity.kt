/*
 * Shows one picked image at a time in an editor frame, lets the user page through the list and lay
 * watermark and text stickers over it, then passes the list to TPActivity for casting. modelList
 * arrives in the intent and may be replaced by the media picker. applySticker rewrites single
 * paths in it when stickers are merged, so casting sends the edited files. Any action that would
 * leave the current image first checks the sticker view: while stickers are pending it opens the
 * apply dialog instead. setImage is the single load path, and its callback sizes the frame and
 * binds the watermark and text panels.
 */
package star.film.screen.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.ImageUtils
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.zero.magicshow.stickers.StickerUtils

import kotlinx.android.synthetic.main.activity_image_tp.*

import org.jetbrains.anko.startActivity

import star.film.screen.App
import star.film.screen.R
import star.film.screen.ad.AdActivity
import star.film.screen.adapter.BaseCheckPositionAdapter
import star.film.screen.adapter.ColorAdapter
import star.film.screen.adapter.WatermarkAdapter
import star.film.screen.util.BigDecimalUtil
import star.film.screen.util.ThisUtils

class ImageTPActivity : AdActivity() {

    /**
     * List of images owned by this screen; the picker replaces it whole, applySticker edits paths
     * in place, and it is sent as the MODEL_LIST extra.
     */
    private var modelList = ArrayList<MediaModel>()
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Index into modelList of the shown image; the paging handlers keep it within 0..size-1 and a
     * new pick resets it to 0.
     */
    private var imagePosition = 0
    /**
     * Index of the chosen entry in initAdapter's auto-play list, not a number of seconds: 0 is the
     * first (off) entry, and picking "5S" stores 2.
     */
    private var autoPlayPosition = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_image_tp
    }

    override fun init() {
        topBar.setTitle("图片投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Casting is held back while stickers are on screen; the dialog either merges or clears
        // them, after which a second tap starts TPActivity.
        topBar.addRightTextButton("投屏", R.id.topbar_right_btn).setOnClickListener {
            if (!sticker_view.isNoneSticker) {
                applySticker()
            } else {
                startActivity<TPActivity>("MODEL_LIST" to modelList, "TYPE" to 1, "AUTO_PLAY" to autoPlayPosition)
            }
        }

        // A missing extra becomes an empty list so the size check can close the screen; the return
        // matters because setImage reads modelList[imagePosition] and would throw on an empty
        // list.
        modelList = intent.getParcelableArrayListExtra("MODEL_LIST") ?: ArrayList()
        if (modelList.size == 0) {
            ToastUtils.showLong("请选择图片")
            finish()
            return
        }

        // Paging arrows appear only when there is more than one image.
        iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        setImage()

        iv_up.setOnClickListener {
            if (!sticker_view.isNoneSticker) {
                applySticker()
            } else {
                // Both paging handlers stop at the ends with a toast rather than wrapping around,
                // which keeps imagePosition a valid index.
                if (imagePosition == 0) {
                    ToastUtils.showLong("没有上一张了")
                    return@setOnClickListener
                }
                imagePosition -= 1
                setImage()

            }
        }

        iv_next.setOnClickListener {
            if (!sticker_view.isNoneSticker) {
                applySticker()
            } else {

                if (imagePosition == modelList.size - 1) {
                    ToastUtils.showLong("没有下一张了")
                    return@setOnClickListener
                }
                imagePosition += 1
                setImage()
            }
        }

        tv_auto_play.isSelected = true
        // The two tabs are exclusive: a tap on the already selected tab returns early, otherwise
        // it swaps selection and shows only its own grid.
        tv_auto_play.setOnClickListener {
            if (tv_auto_play.isSelected) {
                return@setOnClickListener
            }
            tv_auto_play.isSelected = true
            tv_edit.isSelected = false

            recycler_view_auto_play.visibility = View.VISIBLE
            recycler_view_edit.visibility = View.GONE
        }

        tv_edit.setOnClickListener {
            if (tv_edit.isSelected) {
                return@setOnClickListener
            }
            tv_auto_play.isSelected = false
            tv_edit.isSelected = true

            recycler_view_auto_play.visibility = View.GONE
            recycler_view_edit.visibility = View.VISIBLE
        }

        initAdapter()


        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun setImage() {
        // Sizing and panel setup wait for onResourceReady, so they run again for each image that
        // is shown.
        Glide.with(this).asBitmap().load(modelList[imagePosition].path).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                hideLoading()
                iv_image.setImageBitmap(bitmap)
                // Resize once the editor frame has been laid out
                fl_picture_editor.post {
                    updateImgSize(bitmap.width, bitmap.height)
                }
                initWatermark()
                initText()
            }
        })
    }

    private fun initAdapter() {


        val autoPlayOptions = ArrayList<String>()
        autoPlayOptions.add("关闭")
        autoPlayOptions.add("3S")
        autoPlayOptions.add("5S")
        autoPlayOptions.add("8S")
        autoPlayOptions.add("10S")
        autoPlayOptions.add("15S")
        val autoPlayAdapter = object : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_image_tp, autoPlayOptions) {

            override fun convert(holder: BaseViewHolder, item: String) {
                val view = holder.getView<TextView>(R.id.tv_title)
                view.text = item
                // The selected state comes from comparing the adapter's check position with this
                // holder's position.
                view.isSelected = baseCheckPosition == holder.adapterPosition
            }
        }
        // autoPlayPosition changes only when updateCheckPosition returns true.
        autoPlayAdapter.setOnItemClickListener { _, _, position ->
            if (autoPlayAdapter.updateCheckPosition(position)) {
                autoPlayPosition = position
            }
        }
        recycler_view_auto_play.adapter = autoPlayAdapter
        recycler_view_auto_play.layoutManager = GridLayoutManager(mContext, 3)


        val editIcons = ArrayList<Int>()
        editIcons.add(R.mipmap.ic_image_icon_add)
        editIcons.add(R.mipmap.ic_image_icon_stickers)
        editIcons.add(R.mipmap.ic_image_icon_text)
        val imageEditAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_image_edit, editIcons) {

            override fun convert(holder: BaseViewHolder, item: Int) {
                holder.setImageResource(tda.dczljq.ygbwyh.R.id.iv_image, item)
            }
        }

        // Cells map by position to the icons in editIcons: 0 re-picks images, 1 opens the watermark
        // panel, 2 opens the text panel.
        imageEditAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    if (!sticker_view.isNoneSticker) {
                        applySticker()
                    } else {
                        // The current list is passed as preselected data with at most 20 pictures;
                        // requestCode 1 is what the result callback below accepts.
                        pickerMedia?.launch(PickerMediaParameter().picture().max(20).pickerData(modelList).requestCode(1))
                    }
                }
                1 -> slideIn(rl_watermark)
                2 -> {
                    QMUIKeyboardHelper.hideKeyboard(et_text)
                    slideIn(rl_text)
                }
            }
        }
        recycler_view_edit.adapter = imageEditAdapter
        recycler_view_edit.layoutManager = GridLayoutManager(mContext, 3)

        // Registered during init, before the activity starts, as the Activity Result API requires;
        // a result counts only when something was picked with requestCode 1, and the new list is
        // shown from its first image, with the paging arrows set for its size as in init.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker && result.requestCode == 1) {
                modelList = result.resultData
                imagePosition = 0
                iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                setImage()
            }
        }
    }

    private fun initWatermark() {
        // Both buttons only close the panel; a watermark is added to the sticker view as soon as
        // its cell is tapped, so cancel does not remove it.
        qib_cancel_watermark.setOnClickListener {
            slideOut(rl_watermark)
        }
        qib_sure_watermark.setOnClickListener {
            slideOut(rl_watermark)
        }
        val adapter = WatermarkAdapter()
        // Position indexes ThisUtils.getWatermark2(), so the adapter's cells must be in the same
        // order as that list.
        adapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addSticker(sticker_view, ThisUtils.getWatermark2()[position])
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = adapter
    }

    private fun initText() {
        qib_cancel_text.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            slideOut(rl_text)
        }
        // The sticker copies colour, typeface and alpha from the tv_text preview, so the colour
        // grid and seek bar settings carry over; empty input shows the field's hint as an error
        // and keeps the panel open.
        qib_sure_text.setOnClickListener {
            val text = et_text.text.toString()
            if (text.isEmpty()) {
                showErrorTip(topBar, et_text.hint.toString())
                return@setOnClickListener
            }
            QMUIKeyboardHelper.hideKeyboard(et_text)
            slideOut(rl_text)
            StickerUtils.addTextSticker(sticker_view, text, tv_text.currentTextColor, tv_text.typeface, tv_text.alpha)
        }

        val adapter = ColorAdapter()
        // The colour changes only when updateCheckPosition returns true.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position))
                tv_text.setTextColor(adapter.getItem(position))
        }
        recycler_text.layoutManager = GridLayoutManager(mContext, 10)
        recycler_text.adapter = adapter
        (recycler_text.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        et_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_text.text = et_text.text
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        seek_bar_text.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                // Maps progress to an alpha by dividing by 255, so 128 gives about 0.5; the same
                // value labels tv_alpha and sets the preview's alpha.
                val value = BigDecimalUtil.div(progress, 255, 1).toFloat()
                tv_alpha.text = "透明度:$value"
                tv_text.alpha = value
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun updateImgSize(width: Int, height: Int) {
        val imgViewLayoutParams = iv_image.layoutParams
        // Example: a 4000x3000 image (1.33) in a 1080x1200 frame (0.9) is relatively wider, so it
        // gets width 1080 and height 1080 / 1.33 = 810; a 1000x2000 image (0.5) gets height 1200
        // and width 600.
        val imgScale = width.toFloat() / height.toFloat()
        val fpeRate = fl_picture_editor.width.toFloat() / fl_picture_editor.height.toFloat()
        // Fit the image inside the editor frame, keeping its aspect ratio
        if (imgScale > fpeRate) {
            imgViewLayoutParams.apply {
                this.width = fl_picture_editor.width
                this.height = (this.width / imgScale).toInt()
            }
        } else {
            imgViewLayoutParams.apply {
                this.width = (fl_picture_editor.height * imgScale).toInt()
                this.height = fl_picture_editor.height
            }
        }
        iv_image.layoutParams = imgViewLayoutParams
        // The sticker view takes the image's size so stickers sit over the picture and its bitmap
        // lines up with the image when the two are combined.
        sticker_view.layoutParams = sticker_view.layoutParams.apply {
            this.width = imgViewLayoutParams.width
            this.height = imgViewLayoutParams.height
        }
    }

    private fun slideIn(view: View) {
        // Panels slide up from the bottom over 200 ms; slideOut uses the opposite direction.
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideOut(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    // Asks whether to merge the stickers into the current image and save it
    private fun applySticker() {
        // Cancel clears all stickers, so the next tap on a gated action goes through; confirm
        // replaces the current image with the merged one.
        QMUIDialog.MessageDialogBuilder(this)
                .setMessage("是否应用当前修改？").addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                    sticker_view.removeAllStickers()
                }.addAction("确定") { dialog, _ ->
                    showLoading("正在保存")
                    dialog.dismiss()
                    // The sticker view stays locked while its bitmap is drawn and is unlocked
                    // again before the stickers are cleared.
                    sticker_view.isLocked = true
                    // Combines a capture of iv_image with the sticker layer, saves the result as
                    // PNG under the app's image path, and points the current model at that file.
                    val combineBitmap = ImageUtils.combineBitmap(ImageUtils.getViewBitmap(iv_image), sticker_view.createBitmap())
                    val path = ImageUtils.saveBitmapPNG(mContext, combineBitmap, App.getContext().imgPath)
                    modelList[imagePosition].path = path
                    // Shows the merged bitmap directly instead of reloading it from disk; removing
                    // the stickers afterwards keeps them from being drawn twice over it.
                    iv_image.setImageBitmap(combineBitmap)
                    sticker_view.isLocked = false
                    sticker_view.removeAllStickers()
                    hideLoading()
                }.show()
    }

}
