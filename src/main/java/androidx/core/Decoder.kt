package androidx.core

import coil.decode.DecodeResult
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.Size

interface Decoder {
    suspend fun decode(): DecodeResult
    interface Factory {
        /**
         * Builds a Decoder for one asset, using the given options and size.
         */
        fun create(asset: SourceResult, options: Options, myMiniCitySize: Size): Decoder
    }
}
