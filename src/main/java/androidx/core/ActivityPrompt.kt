package androidx.core

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView

/** The prompt shown over an activity after a finished level-up: the rate dialog. */
class ActivityPrompt {
    fun show(activity: Activity) {
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = ComposeView(activity)
        view.setContent { RateDialog(onDismissCallback = { root.removeView(view) }) }
        root.addView(view)
    }

    companion object {
        val instance = ActivityPrompt()
    }
}
