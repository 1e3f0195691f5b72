/*
 * Shows a short toast through the application context, needing no activity.
 */
package androidx.core

import android.widget.Toast
import com.belbetro.myminicity.app.App

/** Toast. */
object Toasts {
    fun show(message: String) {
        Toast.makeText(App.appContext(), message, Toast.LENGTH_SHORT).show()
    }
}
