package androidx.core

/** State of the level-update screen: action 1 = open the level, 2 = confirm, else only back. */
data class UpdateScreenState(
    val level: Int = 0,
    val action: Int = 0,
    val finished: Boolean = false,
    val visibleItem: Any? = null
)

/** Title shown for a player level. */
fun levelTitle(level: Int): String = "Lv.$level"

/** Income bonus of a player level, as a fraction (5 % a level above the first). */
fun levelBonus(level: Int): Double = (level - 1).coerceAtLeast(0) * 0.05
