/*
 * Maps the app's channel string resource to a numeric channel id. getValue returns null when the
 * resource holds a name missing from the table.
 */
package star.film.screen.entity

import star.film.screen.App
import star.film.screen.R

object ChannelIdConfig{

    private val values= hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17
    )
    @JvmStatic
    fun getValue():Int? {
        // The resource string is used as the key exactly as written, so the lookup is
        // case-sensitive.
        return values[App.getContext().getString(R.string.channel)]
    }
}
