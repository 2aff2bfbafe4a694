/*
 * Feeds a fixed list of eight watermark templates to a multi-type list, where each entry's item
 * type is its own layout id. convert fills that layout's text views with place names from a
 * default WatermarkLocationModel and with the current date and time. One SimpleDateFormat is
 * shared across bindings, so every branch sets its pattern before formatting. A main-looper
 * handler, started from init, wakes on each minute boundary, rebinds positions 3 and 5 and
 * schedules itself again while the list is on screen.
 */
package star.film.screen.adapter

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import star.film.screen.R
import star.film.screen.entity.WatermarkLocationModel
import star.film.screen.entity.WatermarkModel

class WatermarkAdapter : BaseMultiItemQuickAdapter<WatermarkModel, BaseViewHolder>(
        arrayListOf(
                WatermarkModel(R.layout.item_watermark01),
                WatermarkModel(R.layout.item_watermark02),
                WatermarkModel(R.layout.item_watermark03),
                WatermarkModel(R.layout.item_watermark04),
                WatermarkModel(R.layout.item_watermark05),
                WatermarkModel(R.layout.item_watermark06),
                WatermarkModel(R.layout.item_watermark07),
                WatermarkModel(R.layout.item_watermark08)
        )
) {

    /**
     * Private and never changed in this class, so location rows show its default values.
     */
    private val locationModel = WatermarkLocationModel()
    /**
     * This formatter is shared and mutable: applyPattern in convert changes it for every later
     * call, so no branch relies on its starting pattern.
     */
    private val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    // Refreshes the time-showing items at the start of every minute
    private val refreshTime = object : Handler(Looper.getMainLooper()) {

        fun start() {
            // The delay runs to the next whole minute: at second 42 it is (60 - 42) * 1000 = 18000
            // ms, and at second 0 it is a full 60000 ms.
            sendEmptyMessageDelayed(0, ((60 - Calendar.getInstance()[Calendar.SECOND]) * 1000).toLong())
        }

        override fun handleMessage(msg: Message) {
            // Positions 3 and 5 hold the item_watermark04 and item_watermark06 entries, the two
            // that print HH:mm.
            notifyItemChanged(3)
            notifyItemChanged(5)
            // Each round works out the delay again from the current second, so the refresh stays
            // on minute boundaries instead of drifting. It ends once the list has left the screen
            // or been given another adapter, so a closed screen is not kept.
            if (recyclerViewOrNull?.isAttachedToWindow == true) start()
        }
    }

    init {
        // The type key equals the layout id, matching the itemType each WatermarkModel in the list
        // was built with.
        addItemType(R.layout.item_watermark01, R.layout.item_watermark01)
        addItemType(R.layout.item_watermark02, R.layout.item_watermark02)
        addItemType(R.layout.item_watermark03, R.layout.item_watermark03)
        addItemType(R.layout.item_watermark04, R.layout.item_watermark04)
        addItemType(R.layout.item_watermark05, R.layout.item_watermark05)
        addItemType(R.layout.item_watermark06, R.layout.item_watermark06)
        addItemType(R.layout.item_watermark07, R.layout.item_watermark07)
        addItemType(R.layout.item_watermark08, R.layout.item_watermark08)

        // Starting here means the minute refresh runs from construction, before any view is
        // attached.
        refreshTime.start()
    }

    override fun convert(holder: BaseViewHolder, item: WatermarkModel) {
        // item_watermark01 has no branch, so its layout is shown without any text being set.
        when (item.itemType) {
            R.layout.item_watermark02 -> {
                holder.setText(R.id.tv_item2, locationModel.latitude)
                holder.setText(R.id.tv_item4, locationModel.longitude)
            }
            R.layout.item_watermark03 -> {
                holder.setText(R.id.tv_item, locationModel.province)
            }
            R.layout.item_watermark04 -> {
                // Reading one Calendar per branch keeps the time and date fields on the same
                // instant.
                val calendar = Calendar.getInstance()
                sdf.applyPattern("HH:mm")
                holder.setText(R.id.tv_item1, sdf.format(calendar.time))
                // After the time is formatted, the pattern is switched back to the dotted date for
                // the second field.
                sdf.applyPattern("yyyy.MM.dd")
                holder.setText(R.id.tv_item2, sdf.format(calendar.time))
            }
            R.layout.item_watermark05 -> {
                val calendar = Calendar.getInstance()
                // Calendar.MONTH counts from 0, so March yields 2 and prints as 03.
                holder.setText(R.id.tv_item1, String.format("%02d", calendar[Calendar.MONTH] + 1))
                holder.setText(R.id.tv_item2, calendar[Calendar.YEAR].toString())
                holder.setText(R.id.tv_item3, String.format("%02d", calendar[Calendar.DAY_OF_MONTH]))
            }
            R.layout.item_watermark06 -> {
                holder.setText(R.id.tv_item1, locationModel.city)
                val calendar = Calendar.getInstance()
                sdf.applyPattern("yyyy-MM-dd")
                holder.setText(R.id.tv_item2, sdf.format(calendar.time))
                sdf.applyPattern("HH:mm")
                holder.setText(R.id.tv_item3, sdf.format(calendar.time))
            }
            R.layout.item_watermark07 -> {
                val calendar = Calendar.getInstance()
                holder.setText(R.id.tv_item1, getWeek(calendar[Calendar.DAY_OF_WEEK]))
                holder.setText(R.id.tv_item2, String.format("%02d", calendar[Calendar.DAY_OF_MONTH]))
            }
            R.layout.item_watermark08 -> {
                holder.setText(R.id.tv_item1, locationModel.province)
                val calendar = Calendar.getInstance()
                sdf.applyPattern("yyyy.MM.dd")
                holder.setText(R.id.tv_item2, sdf.format(calendar.time) + " " + getWeek(calendar[Calendar.DAY_OF_WEEK]))
            }
        }
    }

    /**
     * Maps Calendar day-of-week constants to weekday labels; Sunday and any value outside 1 to 7
     * fall to the else branch.
     */
    private fun getWeek(dayOfWeek: Int): String {
        return when (dayOfWeek) {
            Calendar.MONDAY -> "星期一"
            Calendar.TUESDAY -> "星期二"
            Calendar.WEDNESDAY -> "星期三"
            Calendar.THURSDAY -> "星期四"
            Calendar.FRIDAY -> "星期五"
            Calendar.SATURDAY -> "星期六"
            else -> "星期日"
        }
    }
}
