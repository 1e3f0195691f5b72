/*
 * Graphics-layer block that makes content fully opaque while the state holds a non-null visible
 * item and fully transparent otherwise.
 */
package androidx.core

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class AlphaFromValueLayer(private val uiState: State<UpdateScreenState>) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = if (uiState.value.visibleItem != null) 1f else 0f
    }
}
