package com.belbetro.myminicity

import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.GlobalViewModelHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBuild

/**
 * Anti-cheat at start on a device that fails two checks: its own run puts the Xposed bridge on the
 * classpath (pom: hooked-device), and the device is an emulator too.
 */
class HookedDeviceTest : GameTest() {
    init {
        ShadowBuild.setModel("Android SDK built for x86_64")
    }

    private fun shown(id: Int) = rule.onAllNodesWithText(text(id)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theFirstFailingCheckBlocksTheGameWithItsPrompt() {
        waitFor { GlobalViewModelHolder.get().uiStateLazy.value.prompt != null }
        assertEquals(1, GlobalViewModelHolder.get().uiStateLazy.value.prompt?.code) // the Xposed check comes before the emulator's
        assertTrue(shown(R.string.prompt_xposed))
        assertFalse(shown(R.string.prompt_emulator))
        click(text(R.string.close)) // the prompt's only way out ends the game
        assertTrue(activity.isFinishing)
    }
}
