/*
 * Lists typefaces, drawing each title in its own typeface. The selection marker shows only on the
 * row whose position matches baseCheckPosition, which is set to the first row at construction.
 */
package star.film.screen.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.marvhong.videoeffect.stickers.TypefaceModel

import star.film.screen.R

class WatermarkTypefaceAdapter : BaseCheckPositionAdapter<TypefaceModel, BaseViewHolder>(R.layout.item_watermark_typeface) {

    init {
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: TypefaceModel) {
        holder.setVisible(R.id.v_item, baseCheckPosition == getItemPosition(item))
        val textView = holder.getView<TextView>(R.id.tv_item)
        textView.typeface = item.typeface
        textView.text = item.title
    }
}
