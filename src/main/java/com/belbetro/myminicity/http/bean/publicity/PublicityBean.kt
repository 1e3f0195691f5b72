package com.belbetro.myminicity.http.bean.publicity

/** totalPreviewMillis: time one preview adds; remainTime: ms of publicity left. */
data class PublicityBean(
    val totalPreviewMillis: Long = 0,
    val favoriteTimes: Int = 0,
    val reachedMax: Boolean = false,
    val totalPreviewRemainTimes: Int = 0,
    val hasPreviewTimes: Int = 0,
    val remainTime: Long = 0
)
