package androidx.core

object BuildLevel {
    /** Level of the houses the build button makes, from the highest level reached. */
    fun of(level: Int): Int = maxOf(1, level - 3)
}
