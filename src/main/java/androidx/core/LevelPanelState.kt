package androidx.core

import com.belbetro.myminicity.http.bean.levelup.LevelUpBean

/**
 * Level reward panel state held by MGameViewModel (the level-up screens read it).
 * showMask: panel shown; buildingImage: the level reached; isLoading: a reward request runs;
 * showPanel: the reward (or its failure) has arrived; reward: the server's reward;
 * canDouble: the reward may still be doubled once; showTitle: the level opened new cells;
 * messageType: 0 none, 1 reward failed, 2 doubling failed; message: the error code.
 */
data class LevelPanelState(
    val showMask: Boolean = false,
    val buildingImage: Int = 0,
    val isLoading: Boolean = false,
    val showPanel: Boolean = false,
    val reward: LevelUpBean? = null,
    val canDouble: Boolean = false,
    val showTitle: Boolean = false,
    val messageType: Int = 0,
    val message: Int? = null
) {
    companion object {
        /** Copy with a mask: a set bit i keeps field i of [s], a clear bit takes the argument. */
        fun copyWithMask(
            s: LevelPanelState, showMask: Boolean, buildingImage: Int, isLoading: Boolean, showPanel: Boolean,
            reward: LevelUpBean?, canDouble: Boolean, showTitle: Boolean, messageType: Int, message: Int?,
            mask: Int, marker: Any?
        ): LevelPanelState = LevelPanelState(
            if (mask and 1 != 0) s.showMask else showMask,
            if (mask and 2 != 0) s.buildingImage else buildingImage,
            if (mask and 4 != 0) s.isLoading else isLoading,
            if (mask and 8 != 0) s.showPanel else showPanel,
            if (mask and 16 != 0) s.reward else reward,
            if (mask and 32 != 0) s.canDouble else canDouble,
            if (mask and 64 != 0) s.showTitle else showTitle,
            if (mask and 128 != 0) s.messageType else messageType,
            if (mask and 256 != 0) s.message else message
        )
    }
}
