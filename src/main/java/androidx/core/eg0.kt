/*
 * Both ViewConfiguration extensions ignore the receiver and yield a fixed 48×48 dp size; b returns
 * a's result.
 */
@file:JvmName("eg0")

package androidx.core

import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

internal fun ViewConfiguration.a(): DpSize = DpSize(48.dp, 48.dp)

internal fun ViewConfiguration.b(): DpSize = a()
