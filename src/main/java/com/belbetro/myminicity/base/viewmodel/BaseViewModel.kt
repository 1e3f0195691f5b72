/*
 * Runs suspend work for subclasses in viewModelScope, routes its outcome to callbacks, and builds
 * the common request parameters. In launch, block's result is emitted once through a flow: onEach
 * passes it to onSuccess or treats null as an error, and onCompletion then runs finallyBlock.
 * Anything thrown by block or by the callbacks in onEach reaches catch. There the overridable
 * mapToError turns it into an ApiException for onError and an optional toast.
 */
package com.belbetro.myminicity.base.viewmodel

import androidx.core.ApiException
import androidx.core.AppUtils
import androidx.core.AppVersion
import androidx.core.ProtocolCipher
import androidx.core.ProtocolKey
import androidx.core.Toasts
import androidx.core.UserSession
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.R
import com.belbetro.myminicity.app.App
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONException
import retrofit2.HttpException

/**
 * @Description: ViewModel 基类
 */
open class BaseViewModel : ViewModel() {

    /**
     * 错误映射函数，用于将不同类型的异常映射为统一的错误类型。
     */
    open fun mapToError(e: Throwable): ApiException {
        // Every case uses code -100 except ApiException, which keeps its own code and message.
        // CancellationException maps to an empty message, so no toast is shown for it.
        return when (e) {
            is UnknownHostException -> ApiException(
                -100,
                AppUtils.string(R.string.error_network_abnormal)
            )

            is JSONException -> ApiException(
                -100,
                AppUtils.string(R.string.error_server_temp_unavailable)
            )

            is SocketTimeoutException -> ApiException(
                -100,
                AppUtils.string(R.string.error_request_timeout)
            )

            is ConnectException -> ApiException(
                -100,
                AppUtils.string(R.string.error_network_abnormal)
            )

            is HttpException -> ApiException(-100, "http code ${e.code()}")
            is ApiException -> ApiException(e.errorCode(), e.errorMessage())
            is CancellationException -> ApiException(-100, "")
            is SSLHandshakeException -> ApiException(-100, "SSLHandshakeException")
            else -> ApiException(-100, AppUtils.string(R.string.error_unknown_fault))
        }
    }

    /**
     * 构建通用请求参数
     */
    fun buildRequestParams(): Map<String, String> {
        val token = UserSession.token()
        val params = HashMap<String, String>()
        // Read once so the rct parameter and the encrypted text share the same value; for rct
        // 12345 the encrypted input is "12345_" followed by the package name.
        val rct = System.currentTimeMillis()
        val rcs = ProtocolCipher.encrypt(
            "${rct}_" + App.appContext().packageName,
            ProtocolKey.key()
        )
        // Without a token the token key is left out; every other key is always present.
        token?.let { params["token"] = it }
        params["rct"] = rct.toString()
        params["rcs"] = rcs
        params["platform"] = "2"
        params["version"] = AppVersion.name()
        // A new map per call, so rct and rcs are fresh for each request.
        return params
    }

    /**
     * 在 ViewModelScope 中编写 Kotlin 挂起方法。
     *
     * 包含了对结果的错误检查和回调处理。
     *
     * @param block 需要执行的异步任务代码块。
     * @param onSuccess 任务成功完成后的处理程序。
     * @param onError 发生错误时的处理程序。
     * @param showToast 是否在错误时显示 Toast 提示，默认为 true。
     */
    fun <T : Any> launch(
        block: suspend () -> T?,
        finallyBlock: (suspend () -> Unit)? = null,
        onSuccess: (suspend (T) -> Unit)? = null,
        onError: (suspend (ApiException) -> Unit)? = null,
        showToast: Boolean = true
    ) {
        // The job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Only one emission; block runs when collect starts.
            flow { emit(block()) }
                .onCompletion { finallyBlock?.invoke() }
                .onEach { data ->
                            if (data == null) {
                                // A null result from block counts as an error with a default ApiException,
                                // not a success; this path never shows a toast.
                                onError?.invoke(ApiException())
                            } else {
                                // An exception thrown here passes through onCompletion, so
                                // finallyBlock runs, and is then handled by catch and reported to
                                // onError.
                                onSuccess?.invoke(data)
                            }
                        }
                .catch { exception: Throwable ->
                        val errModel = mapToError(exception)
                        // Because onCompletion sits upstream, finallyBlock has already run by the
                        // time onError receives a thrown error.
                        onError?.invoke(errModel)
                        if(showToast) {
                            val msg = errModel.errorMessage()
                            // Empty messages are skipped; for example, an HttpException with code
                            // 404 toasts "http code 404".
                            if(!msg.isNullOrEmpty()) {
                                Toasts.show(msg)
                            }
                        }
                }
                .collect()
        }
    }
}
