package com.belbetro.myminicity

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.core.GlobalViewModelHolder
import androidx.core.UserAssets
import androidx.test.core.app.ApplicationProvider
import com.belbetro.myminicity.ui.main.activity.MainActivity
import gameserver.GameServer
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Base of the tests that start the game as a player does: the stand-in server runs on 127.0.0.1 with
 * fresh state, the device locale is zh-CN, and MainActivity is launched by the compose rule.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp")
abstract class GameTest {
    @get:Rule(order = 0)
    val server = object : ExternalResource() {
        override fun before() {
            GameServer.start()
            GameServer.reset()
        }
    }

    @get:Rule(order = 1)
    val rule: AndroidComposeTestRule<*, MainActivity> = createAndroidComposeRule<MainActivity>()

    val activity: MainActivity get() = rule.activity

    fun text(id: Int, vararg args: Any): String =
        ApplicationProvider.getApplicationContext<android.content.Context>().getString(id, *args)

    /** Waits (main looper idled) until [condition] holds; fails after [ms]. */
    fun waitFor(ms: Long = 10_000, condition: () -> Boolean) = rule.waitUntil(ms) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Clicks the first node showing [label] (dialogs included). */
    fun click(label: String) {
        waitFor { rule.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText(label)[0].performClick()
        rule.waitForIdle()
    }

    /** Agrees to the privacy dialog as a player does on a first start. */
    fun agreePrivacy() = click(text(R.string.confirm))

    /** Agrees to the privacy dialog and waits until the device is signed in and its assets are loaded. */
    fun signIn() {
        agreePrivacy()
        waitFor(30_000) { GlobalViewModelHolder.get().uiStateLazy.value.authCount > 0 && UserAssets.assets().value != null }
    }
}
