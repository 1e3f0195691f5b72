package androidx.core

interface ed {
    suspend fun a(): cd
    interface a {
        /**
         * Builds an ed for one asset, using the given options and size.
         */
        fun a(asset: y80, options: gz, myMiniCitySize: ro): ed
    }
}
