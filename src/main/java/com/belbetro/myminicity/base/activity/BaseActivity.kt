/*
 * Turns every subclass activity into a fullscreen, edge-to-edge window that keeps the screen on,
 * then hands control to the subclass through onPreInit and init. From Android R on, the system
 * bars are hidden through WindowInsetsController; below R, through system UI visibility flags. On
 * both paths a listener hides the bars again whenever they come back.
 */
package com.belbetro.myminicity.base.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.uw
import androidx.core.view.WindowCompat

abstract class BaseActivity : ComponentActivity() {

    companion object {
        // Immersive sticky fullscreen system UI flags used below Android R
        private const val SYSTEM_UI_FLAGS = 67114503

        /**
         * Runs on every insets dispatch. If the bars have become visible, for example after a
         * swipe, it hides them again and returns the insets unchanged.
         */
        private fun hideSystemBarsInsets(view: View, insets: WindowInsets): WindowInsets {
            if (insets.isVisible(WindowInsets.Type.systemBars())) {
                view.windowInsetsController?.hide(WindowInsets.Type.systemBars())
            }
            return insets
        }

        private fun reapplySystemUiFlags(activity: BaseActivity, visibility: Int) {
            // The full flag set is written back only when the system has cleared the fullscreen
            // bit; otherwise nothing changes.
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                activity.window?.decorView?.systemUiVisibility = SYSTEM_UI_FLAGS
            }
        }
    }

    fun setupFullscreen() {
        // Lets content lay out under the area the hidden bars would take.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                window?.decorView?.windowInsetsController?.hide(
                    WindowInsets.Type.systemBars()
                )
                window?.decorView?.setOnApplyWindowInsetsListener { view, insets ->
                    hideSystemBarsInsets(view, insets)
                }
            }
            else -> {
                val decorView = window?.decorView
                @Suppress("DEPRECATION")
                decorView?.systemUiVisibility = SYSTEM_UI_FLAGS
                decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
                    @Suppress("DEPRECATION")
                    reapplySystemUiFlags(this, visibility)
                }
            }
        }
        // Cutouts exist from P on, also below R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Allows the window to extend into a display cutout on the short edges.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        @Suppress("DEPRECATION")
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        window.decorView.keepScreenOn = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        }
    }

    fun configureWindow() {
        // This must come before any content view is set, so onCreate calls configureWindow before
        // the subclass hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setupFullscreen()
    }

    abstract fun init()

    open fun onPreInit() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        onPreInit()
        init()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The context returned by uw.a, not newBase itself, becomes this activity's base context.
        super.attachBaseContext(uw.a(newBase))
    }
}
