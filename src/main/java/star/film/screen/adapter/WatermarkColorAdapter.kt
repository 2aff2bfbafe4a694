/*
 * Shows one swatch per color int by tinting an image with it. The check mark is visible only on
 * the row at baseCheckPosition, which starts on the first item.
 */
package star.film.screen.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import star.film.screen.R

class WatermarkColorAdapter : BaseCheckPositionAdapter<Int, BaseViewHolder>(R.layout.item_watermark_color) {

    init {
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        // setColorFilter tints the swatch image with the item's ARGB value.
        holder.getView<ImageView>(R.id.iv_item2).setColorFilter(item)
        holder.setVisible(R.id.iv_item1, baseCheckPosition == getItemPosition(item))
    }
}
