/*
 * Replacement for Anko's internals (not served): builds the Intent with its extras for
 * startActivity, also called directly from Kotlin code with an array of pairs.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(
        ctx: Context,
        activity: Class<out Activity>,
        params: Array<out Pair<String, Any?>>
    ) {
        val intent = Intent(ctx, activity)
        params.forEach { (name, value) -> putExtra(intent, name, value) }
        ctx.startActivity(intent)
    }

    @Suppress("UNCHECKED_CAST")
    private fun putExtra(intent: Intent, name: String, value: Any?) {
        when (value) {
            null -> intent.putExtra(name, null as Serializable?)
            is Int -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is CharSequence -> intent.putExtra(name, value)
            // A list of Parcelables (picked media) is read back with getParcelableArrayListExtra.
            is ArrayList<*> -> if (value.all { it is Parcelable }) {
                intent.putParcelableArrayListExtra(name, value as ArrayList<Parcelable>)
            } else {
                intent.putExtra(name, value)
            }
            is Parcelable -> intent.putExtra(name, value)
            is Serializable -> intent.putExtra(name, value)
            else -> throw IllegalArgumentException("Intent extra $name has wrong type ${value.javaClass.name}")
        }
    }
}
