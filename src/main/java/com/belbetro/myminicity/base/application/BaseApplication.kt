/*
 * Application base that stores a subclass-supplied instance for static access and owns one
 * app-wide ViewModelStore, created in onCreate before initDependencies runs.
 */
package com.belbetro.myminicity.base.application

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.uw
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

abstract class BaseApplication : Application(), ViewModelStoreOwner {

    /**
     * Assigned only in onCreate; reading viewModelStore before then throws.
     */
    lateinit var mAppViewModelStore: ViewModelStore

    companion object {
        lateinit var baseInstance: BaseApplication

        /**
         * True when the FLAG_DEBUGGABLE bit is set; baseInstance must already be assigned.
         */
        val isDebuggable: Boolean
            get() = baseInstance.applicationInfo != null &&
                0 != baseInstance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
    }

    override fun attachBaseContext(base: Context?) {
        // Both hooks run before super.attachBaseContext, so no base context is attached yet while
        // they execute.
        initBaseConfig()
        baseInstance = createInstance()
        super.attachBaseContext(uw.a(base))
    }


    abstract fun initBaseConfig()

    abstract fun createInstance(): BaseApplication

    override fun onCreate() {
        super.onCreate()
        mAppViewModelStore = ViewModelStore()
        initDependencies()
    }

    abstract fun initDependencies()

    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore
}
