package androidx.core

object l50 {
    /** Level of the houses the build button makes, from the highest level reached. */
    fun g(level: Int): Int = maxOf(1, level - 3)
}
