package com.belbetro.myminicity.ui.main.activity

import com.belbetro.myminicity.base.activity.BaseActivity

/** Base of MainActivity; nothing is injected, view models come from the default factory. */
abstract class Hilt_MainActivity : BaseActivity()
