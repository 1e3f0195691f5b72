package androidx.core

import androidx.annotation.Px

/**
 * Either undefined or a positive pixel count.
 */
internal sealed class Dimension2 {

    object UndefinedDimension : Dimension2() {
        override fun toString(): String = "Dimension.Undefined"
    }

    /**
     * A class that represents dimension in Pixels.
     */
    class PixelDimension(
        /**
         *  The value of this dimension.
         */
        @Px
        val pixels: Int
    ) :
        Dimension2() {
        init {
            // A value of zero or below throws IllegalArgumentException.
            require(pixels > 0) { "px must be > 0." }
        }

        /**
         * @return true if `other` is [PixelDimension] with the same Pixel value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is PixelDimension) {
                return false
            }
            return pixels == other.pixels
        }

        /**
         * Hashes by pixels alone, matching equals.
         */
        override fun hashCode(): Int = pixels

        override fun toString(): String = pixels.toString()
    }
}
