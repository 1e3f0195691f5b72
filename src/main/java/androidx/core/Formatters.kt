package androidx.core

import java.util.Locale
import kotlin.math.abs

/** Compact amounts: 999 stays "999", 1234 becomes "1.23K", then M, B, T. */
object MoneyFormatter {
    private val units = arrayOf("", "K", "M", "B", "T")

    fun format(value: Number): String {
        var v = value.toDouble()
        var unit = 0
        while (abs(v) >= 1000 && unit < units.size - 1) {
            v /= 1000
            unit++
        }
        if (unit == 0) return v.toLong().toString()
        val text = String.format(Locale.US, "%.2f", v).trimEnd('0').trimEnd('.')
        return text + units[unit]
    }
}

/** A duration in ms as "HH:MM:SS"; 90000 gives "00:01:30". */
fun Long.formatTime(): String {
    val s = coerceAtLeast(0) / 1000
    return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
}
