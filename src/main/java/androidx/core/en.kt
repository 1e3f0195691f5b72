package androidx.core

import android.app.Application

open class en : Application()
