/*
 * Shares one Gson instance for turning objects into JSON strings and back.
 */
package androidx.core

import com.google.gson.Gson

/** JSON through Gson. */
object JsonUtils {
    val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)
}
