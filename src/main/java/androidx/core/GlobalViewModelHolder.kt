/*
 * Keeps one process-wide reference to MGlobalViewModel, so code without an activity can reach it
 * through get(). init must run before get(), because get() reads a lateinit field and throws until
 * it is set.
 */
package androidx.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.belbetro.myminicity.base.application.BaseApplication
import com.belbetro.myminicity.global.MGlobalViewModel

/** Holder of the app-scoped MGlobalViewModel, kept in BaseApplication's ViewModelStore. */
class GlobalViewModelHolder private constructor() {
    private lateinit var viewModel: MGlobalViewModel

    fun init(activity: ComponentActivity) {
        // Repeated init calls from new activities return the same instance, because the owner is
        // the application, not the activity.
        viewModel = ViewModelProvider(activity.application as BaseApplication)[MGlobalViewModel::class.java]
    }

    companion object {
        private val holder = GlobalViewModelHolder()

        fun instance(): GlobalViewModelHolder = holder

        fun get(): MGlobalViewModel = holder.viewModel
    }
}
