package androidx.core

import android.widget.Toast
import com.belbetro.myminicity.app.App

/** Toast. */
object Toasts {
    fun b(message: String) {
        Toast.makeText(App.appContext(), message, Toast.LENGTH_SHORT).show()
    }
}
