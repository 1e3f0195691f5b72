package com.belbetro.myminicity.ui.main.activity

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.core.bm
import androidx.core.by
import androidx.core.dc0
import androidx.core.a
import androidx.core.jy
import androidx.core.o1
import androidx.core.o5
import androidx.core.oc
import androidx.core.ol
import androidx.core.pg0
import androidx.core.ql
import androidx.core.qm
import androidx.core.r3
import androidx.core.r7
import androidx.core.s70
import androidx.core.sa0
import androidx.core.ta
import androidx.core.tg0
import androidx.core.ud0
import androidx.core.xl
import androidx.lifecycle.lifecycleScope
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.ui.main.MainUi
import com.belbetro.myminicity.utils.XposedDetector
import com.gameanalytics.sdk.GameAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : Hilt_MainActivity() {

    override fun init() {
        // Posting defers the call until the decor view is attached, so updateDensity reads a live
        // window.
        window.decorView.post { updateDensity(this) }

        setupServices()

        setContent {
            dc0.a {
                // The layout is scaled to a fixed width of 360 units
                CompositionLocalProvider(
                    LocalDensity provides Density(
                        density = resources.displayMetrics.widthPixels / 360f,
                        fontScale = 1f
                    )
                ) {
                    // Keyed on the sign-in count, so the effect restarts on every change of that
                    // value but acts only when it becomes 1.
                    LaunchedEffect(bm.b().uiStateLazy.value.authCount) {
                        if (bm.b().uiStateLazy.value.authCount == 1) {
                            tg0.b(intent)
                            bm.b().handleAction(xl.h)
                        }
                    }
                    MainUi()
                    ud0.d()
                    o5.a()
                    r3.a()
                    a()
                    jy.a()
                    qm.a({ initSdk() })
                    sa0.a()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (bm.b().uiStateLazy.value.authCount > 0) {
            tg0.b(intent)
        } else if (!bm.b().uiStateLazy.value.showPrivacy) {
            bm.b().handleAction(xl.b)
        }
    }

    override fun onPause() {
        super.onPause()
        if (bm.b().uiStateLazy.value.authCount > 0) {
            // A zero or negative v() is never passed to oc.Q.
            if (ol.v() > 0L) {
                oc.Q(ol.v())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ol.n()
    }

    fun checkCheating() {
        ta.d()
        lifecycleScope.launch(Dispatchers.IO) {
            val state = XposedDetector.getXposedStat()
            when {
                // The first matching check wins, so only one of the codes 1, 2 or 4 is reported
                // per run.
                state == 2 -> {
                    bm.b().handleAction(xl.e(r7(1)))
                }

                pg0.b() -> {
                    bm.b().handleAction(xl.e(r7(2)))
                }

                pg0.c(this@MainActivity) -> {
                    bm.b().handleAction(xl.e(r7(4)))
                }
            }
        }
    }

    fun setupServices() {
        bm.a().c(this)
        ql.a().c(this)
        ol.C()

        // When oc.n() is false the SDK is not started here; the callback passed to qm.a starts it
        // later without location.
        if (!oc.n()) {
            bm.b().handleAction(xl.j(true))
        } else {
            initSdk(enableLocation = true)
        }

        checkCheating()
    }

    fun initSdk(enableLocation: Boolean = false) {
        bm.b().handleAction(xl.b)
        o1.b(this)
        o1.c(this, enableLocation)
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
        fun updateDensity(activity: MainActivity) {
            if (by.b().d(activity.window)) {
                val c = by.b().c(activity.window)
                // Divides by the same width/360 scale given to LocalDensity, then adds 0.5 before
                // truncating to round to nearest; at 1080 px wide the scale is 3, so 74 becomes
                // 25.
                s70.e().value =
                    (c / (App.appContext().resources.displayMetrics.widthPixels / 360f) + 0.5f).toInt()
            }
        }
    }
}
