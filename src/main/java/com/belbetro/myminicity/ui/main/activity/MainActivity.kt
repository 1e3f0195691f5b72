/*
 * Sets up the game's single Compose screen and its startup services. init defers a status-bar
 * measurement until after layout, prepares the view model holders and saved progress, then either
 * asks for privacy consent or starts the ad and analytics SDKs, and runs device checks. The
 * composed tree puts MainUi first, followed by the dialogs and overlays. The global view model's
 * UI state, mainly authCount and showPrivacy, decides how new intents, pauses and the first
 * sign-in are handled.
 */
package com.belbetro.myminicity.ui.main.activity

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.core.AdSdk
import androidx.core.BlockingPrompt
import androidx.core.BlockingPromptDialog
import androidx.core.DeviceChecks
import androidx.core.DisplayCutout
import androidx.core.GamePrefs
import androidx.core.GameProgress
import androidx.core.GameTheme
import androidx.core.GameViewModelHolder
import androidx.core.GlobalAction
import androidx.core.GlobalViewModelHolder
import androidx.core.LaunchIntents
import androidx.core.LevelUpOverlay
import androidx.core.LoadingLayer
import androidx.core.OfflineEarnings
import androidx.core.PrivacyConsent
import androidx.core.ScreenState
import androidx.core.SignInDialogs
import androidx.core.SuccessDialog
import androidx.core.ta
import androidx.lifecycle.lifecycleScope
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.ui.main.MainUi
import com.belbetro.myminicity.utils.XposedDetector
import com.gameanalytics.sdk.GameAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : Hilt_MainActivity() {

    override fun init() {
        // Posting waits until the decor view has been attached and laid out, so the window's
        // cutout insets can be read; this runs after init returns.
        window.decorView.post { updateDensity(this) }

        // This runs before setContent, so the holders are initialised before the composition first
        // reads GlobalViewModelHolder.get().
        setupServices()

        setContent {
            GameTheme.Apply {
                // The layout is scaled to a fixed width of 360 units
                CompositionLocalProvider(
                    LocalDensity provides Density(
                        density = resources.displayMetrics.widthPixels / 360f,
                        fontScale = 1f
                    )
                ) {
                    // Keyed on the sign-in count, so the effect restarts on every change of that
                    // value but acts only when it becomes 1.
                    LaunchedEffect(GlobalViewModelHolder.get().uiStateLazy.value.authCount) {
                        if (GlobalViewModelHolder.get().uiStateLazy.value.authCount == 1) {
                            LaunchIntents.handle(intent)
                            GlobalViewModelHolder.get().handleAction(GlobalAction.FetchOpenAd)
                        }
                    }
                    MainUi()
                    BlockingPromptDialog.Show()
                    LevelUpOverlay.Show()
                    SignInDialogs.Show()
                    LoadingLayer()
                    OfflineEarnings.Show()
                    // This callback is the path for users who agree during the session; it starts
                    // the SDKs with enableLocation left at its default of false.
                    PrivacyConsent.Show({ initSdk() })
                    SuccessDialog.Show()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent means the LaunchedEffect, which reads intent once authCount
        // reaches 1, handles the newest intent rather than the one the activity was launched with.
        setIntent(intent)
        // While the privacy prompt is showing and no sign-in has happened, nothing is done now;
        // the intent saved above is handled later.
        if (GlobalViewModelHolder.get().uiStateLazy.value.authCount > 0) {
            LaunchIntents.handle(intent)
        } else if (!GlobalViewModelHolder.get().uiStateLazy.value.showPrivacy) {
            GlobalViewModelHolder.get().handleAction(GlobalAction.SignIn)
        }
    }

    override fun onPause() {
        super.onPause()
        if (GlobalViewModelHolder.get().uiStateLazy.value.authCount > 0) {
            // A zero or negative leave time is never passed to GamePrefs.setPauseTime.
            if (GameProgress.leaveTime() > 0L) {
                GamePrefs.setPauseTime(GameProgress.leaveTime())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after init.
        GameProgress.offerOfflineEarnings()
    }

    fun checkCheating() {
        ta.d()
        // The checks run on the IO dispatcher, so they do not block the main thread. Only the
        // first matching check shows a prompt, in the order Xposed, root, then emulator. If none
        // match, nothing happens.
        lifecycleScope.launch(Dispatchers.IO) {
            val state = XposedDetector.getXposedStat()
            when {
                state == 2 -> {
                    GlobalViewModelHolder.get().handleAction(GlobalAction.ShowPrompt(BlockingPrompt(1)))
                }

                DeviceChecks.isRooted() -> {
                    GlobalViewModelHolder.get().handleAction(GlobalAction.ShowPrompt(BlockingPrompt(2)))
                }

                DeviceChecks.isEmulator(this@MainActivity) -> {
                    GlobalViewModelHolder.get().handleAction(GlobalAction.ShowPrompt(BlockingPrompt(4)))
                }
            }
        }
    }

    fun setupServices() {
        // Both holders are initialised before GameProgress.load and before any handleAction call
        // below.
        GlobalViewModelHolder.instance().init(this)
        GameViewModelHolder.instance().init(this)
        GameProgress.load()

        // When GamePrefs.privacyAgreed() is false the SDK is not started here; the callback passed to PrivacyConsent.Show starts it
        // later without location.
        if (!GamePrefs.privacyAgreed()) {
            GlobalViewModelHolder.get().handleAction(GlobalAction.ShowPrivacy(true))
        } else {
            // Users who agreed in an earlier session get the SDKs started at once, with location
            // enabled.
            initSdk(enableLocation = true)
        }

        checkCheating()
    }

    fun initSdk(enableLocation: Boolean = false) {
        // Sign-in is dispatched before the ad SDK is initialised and started, and analytics starts
        // last.
        GlobalViewModelHolder.get().handleAction(GlobalAction.SignIn)
        AdSdk.init(this)
        AdSdk.start(this, enableLocation)
        initGameAnalytics()
    }

    fun initGameAnalytics() {
        GameAnalytics.initialize(
            this,
            "YOUR_GAME_ANALYTICS_GAME_KEY",
            "YOUR_GAME_ANALYTICS_SECRET_KEY"
        )
    }

    companion object {
        /**
         * Only the status bar height is set, converted to the 360-unit scale and rounded half up.
         * For example, a 100px cutout on a 1080px-wide screen gives 100 / 3 + 0.5 = 33.83, which
         * becomes 33. Without a cutout, the value is left unchanged.
         */
        fun updateDensity(activity: MainActivity) {
            if (DisplayCutout.instance().hasCutout(activity.window)) {
                val cutoutTop = DisplayCutout.instance().topInset(activity.window)
                ScreenState.statusBarHeight().value =
                    (cutoutTop / (App.appContext().resources.displayMetrics.widthPixels / 360f) + 0.5f).toInt()
            }
        }
    }
}
