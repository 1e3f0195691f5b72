package androidx.core

import com.google.gson.Gson

/** JSON through Gson. */
object JsonUtils {
    val gson = Gson()

    fun f(obj: Any?): String = gson.toJson(obj)

    fun <T> c(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)
}
