/*
 * Application subclass that supplies itself as BaseApplication's instance and initializes LitePal;
 * appContext() hands that instance out as a Context.
 */
package com.belbetro.myminicity.app

import android.content.Context
import com.belbetro.myminicity.base.application.BaseApplication
import org.litepal.LitePal

class App : BaseApplication() {

    override fun initBaseConfig() {}

    override fun createInstance(): BaseApplication = this

    override fun initDependencies() {
        // LitePal must be initialized before any House row is read or saved.
        LitePal.initialize(this)
    }

    companion object {
        /** The application context, set in attachBaseContext. */
        fun appContext(): Context = baseInstance
    }
}
