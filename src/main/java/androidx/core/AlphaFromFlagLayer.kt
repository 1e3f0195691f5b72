/*
 * Graphics-layer block that makes content fully opaque when the state's finished flag is true and
 * fully transparent otherwise.
 */
package androidx.core

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class AlphaFromFlagLayer(private val uiState: State<UpdateScreenState>) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = if (uiState.value.finished) 1f else 0f
    }
}
