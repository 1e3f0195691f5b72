/*
 * Keeps one process-wide reference to MGameViewModel, so code without an activity can reach it
 * through get(). init must run before get(), because get() reads a lateinit field and throws until
 * it is set.
 */
package androidx.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.belbetro.myminicity.base.application.BaseApplication
import com.belbetro.myminicity.ui.game.viewmodel.MGameViewModel

/** Holder of the app-scoped MGameViewModel, kept in BaseApplication's ViewModelStore. */
class GameViewModelHolder private constructor() {
    private lateinit var viewModel: MGameViewModel

    fun init(activity: ComponentActivity) {
        // Repeated init calls from new activities return the same instance, because the owner is
        // the application, not the activity.
        viewModel = ViewModelProvider(activity.application as BaseApplication)[MGameViewModel::class.java]
    }

    companion object {
        private val holder = GameViewModelHolder()

        fun instance(): GameViewModelHolder = holder

        fun get(): MGameViewModel = holder.viewModel
    }
}
