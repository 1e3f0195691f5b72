package androidx.core

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.config.bean.House
import kotlin.math.floor
import kotlin.math.roundToInt

/** Geometry and kinds of the board's cells: 4 columns, cell n at column n % 4, row n / 4. */
object HouseUtils {
    /** Cell side in px: 80 of the 360 width units the screen is laid out in. */
    fun cellSize(): Int = App.appContext().resources.displayMetrics.widthPixels * 80 / 360

    fun offsetOf(uniqueId: Int, cellSize: Int): IntOffset = IntOffset(uniqueId % 4 * cellSize, uniqueId / 4 * cellSize)

    /** The cell under the centre of a house whose top-left is at [pos]; -1 off the board. */
    fun cellAt(pos: Offset, cellSize: Int): Int {
        val col = floor((pos.x + cellSize / 2f) / cellSize).toInt()
        val row = floor((pos.y + cellSize / 2f) / cellSize).toInt()
        return if (col in 0..3 && row in 0..3) row * 4 + col else -1
    }

    /** A px size in the width units MainActivity gives LocalDensity. */
    fun dpOf(cellSize: Int): Dp = Dp(cellSize * 360f / App.appContext().resources.displayMetrics.widthPixels)

    /** A closed box: it opens on a tap and cannot be dragged. */
    fun isSpecial(house: House): Boolean = house.boxStatus != 0

    /** Types that are no house level, so they get no label or badge. */
    fun isPlaceholder(type: Int): Boolean = type < 1
}

object HouseIcons {
    /** Drawable of a house level: house_<level>. */
    fun iconRes(context: Context, type: Int): Int =
        context.resources.getIdentifier("house_$type", "drawable", context.packageName)
}

/** Constraints that fill the width and take the height from the painter's aspect ratio. */
fun painterConstraints(painter: Painter, constraints: Constraints): Constraints {
    val size = painter.intrinsicSize
    if (!constraints.hasBoundedWidth || !size.isSpecified || size.width <= 0f || size.height <= 0f) return constraints
    val width = constraints.maxWidth
    val height = (width * size.height / size.width).roundToInt().coerceIn(constraints.minHeight, constraints.maxHeight)
    return Constraints.fixed(width, height)
}

/** Runs [block] with the painter's size scaled to the width of the drawing area. */
fun drawPainter(scope: DrawScope, painter: Painter, block: DrawScope.(Size) -> Unit) {
    val size = painter.intrinsicSize
    val drawSize = if (size.isSpecified && size.width > 0f && size.height > 0f) {
        Size(scope.size.width, scope.size.width * size.height / size.width)
    } else scope.size
    scope.block(drawSize)
}
