package androidx.core

import android.content.Context
import android.graphics.drawable.Drawable
import okio.BufferedSource

interface ed {
    suspend fun a(): cd
    interface a {
        /**
         * Builds an ed for one asset, using the given options and size.
         */
        fun a(asset: y80, options: gz, myMiniCitySize: ro): ed
    }
}

// Coil is not served: the smallest own forms of the types the decoder interface names.
class cd(val drawable: Drawable, val isSampled: Boolean)

class y80(val source: BufferedSource, val mimeType: String?)

class gz(val context: Context)

interface ro
