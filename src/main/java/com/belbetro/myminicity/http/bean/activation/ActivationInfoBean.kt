package com.belbetro.myminicity.http.bean.activation

/** What the advanced tier requires; -1 = not known yet. */
data class ActivationInfoBean(
    val requireLogin: Boolean = false,
    val currentIsLogin: Boolean = false,
    val currentBigTurntable: Int = 0,
    val requireBigTurntable: Int = -1,
    val activated: Boolean = false
)
