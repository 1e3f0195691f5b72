package com.belbetro.myminicity.http.bean

import androidx.core.ApiException

/** Every answer of the game server: code [SUCCESS] or an error code with its message. */
class ApiResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {
    /** This answer when it is a success; any other code throws ApiException(code, msg). */
    fun apiResult(): ApiResponse<T> = if (code == SUCCESS) this else throw ApiException(code, msg)

    companion object {
        const val SUCCESS = 1
    }
}
