/*
 * A watermark list entry whose itemType, a layout id, selects its view type.
 */
package star.film.screen.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class WatermarkModel(override val itemType: Int) : MultiItemEntity
