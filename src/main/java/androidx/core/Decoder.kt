package androidx.core

import android.content.Context
import android.graphics.drawable.Drawable
import okio.BufferedSource

interface Decoder {
    suspend fun decode(): DecodeResult
    interface Factory {
        /**
         * Builds a Decoder for one asset, using the given options and size.
         */
        fun create(asset: SourceResult, options: Options, myMiniCitySize: Size): Decoder
    }
}

// The smallest own forms of the types the decoder interface names.
class DecodeResult(val drawable: Drawable, val isSampled: Boolean)

class SourceResult(val source: BufferedSource, val mimeType: String?)

class Options(val context: Context)

interface Size
