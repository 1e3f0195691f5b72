/*
 * Context helpers: one opens a URL with an ACTION_VIEW intent, the other walks the ContextWrapper
 * chain to the hosting Activity.
 */
package androidx.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri

/** Opens [url] in the browser. */
fun openBrowser(context: Context, url: String) {
    try {
        // NEW_TASK lets a non-activity context start the browser. If no app can handle the URL,
        // the exception is swallowed and nothing happens.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
    }
}

/** The Activity behind [context], unwrapping ContextWrappers, or null. */
fun findActivity(context: Context): Activity? {
    var c: Context? = context
    // The loop ends at the first context that is not a wrapper, and the result is then null.
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}
