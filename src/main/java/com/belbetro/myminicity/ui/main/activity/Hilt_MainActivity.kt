package com.belbetro.myminicity.ui.main.activity

import androidx.lifecycle.SavedStateHandle
import com.belbetro.myminicity.base.activity.BaseActivity
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of MainActivity. Nothing is injected, so its component lists no Hilt view models and
 * hiltViewModel() builds every view model with the activity's default factory.
 */
abstract class Hilt_MainActivity : BaseActivity(), GeneratedComponentManager<Any> {
    private val component = object : GeneratedComponent, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
        override fun getViewModelKeys(): Set<String> = emptySet()

        // Asked for when the factory is made; with no Hilt view models nothing builds it.
        override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = object : ViewModelComponentBuilder {
            override fun savedStateHandle(handle: SavedStateHandle) = this

            override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this

            override fun build(): ViewModelComponent = throw UnsupportedOperationException("no Hilt view models")
        }
    }

    override fun generatedComponent(): Any = component
}
