package androidx.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import com.belbetro.myminicity.app.App

/** App-context utilities. */
object AppUtils {
    fun string(@StringRes id: Int): String = App.appContext().getString(id)

    /** Opens the store page of the package; without a store app nothing opens. */
    fun openStore(context: Context, packageName: String) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
        }
    }
}
