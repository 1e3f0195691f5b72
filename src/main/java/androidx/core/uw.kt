package androidx.core

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.belbetro.myminicity.app.App
import java.util.Locale

/** Locale helper: the app keeps no language of its own, so it follows the device's. */
object uw {
    fun a(context: Context?): Context? = context

    fun e(): Locale =
        ConfigurationCompat.getLocales(App.appContext().resources.configuration)[0] ?: Locale.getDefault()
}
