package com.belbetro.myminicity.compose.window

import androidx.compose.ui.platform.AbstractComposeView

typealias MyAbstractComposeView = AbstractComposeView
