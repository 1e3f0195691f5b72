package com.belbetro.myminicity.global

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.cm
import androidx.core.ff0
import androidx.core.jl
import androidx.core.mf0
import androidx.core.nf0
import androidx.core.oc
import androidx.core.ol
import androidx.core.p3
import androidx.core.p90
import androidx.core.ql
import androidx.core.r7
import androidx.core.ru
import androidx.core.s70
import androidx.core.ta
import androidx.core.ta0
import androidx.core.u0
import androidx.core.u40
import androidx.core.uw
import androidx.core.xl
import androidx.core.y30

import com.belbetro.myminicity.base.viewmodel.BaseViewModel

/**
 * 全局ViewModel
 *
 */
class MGlobalViewModel : BaseViewModel() {
    /**
     * Created on first access. The UI reads only the read-only uiStateLazy, so every change goes
     * through this ViewModel.
     */
    private val uiState by lazy { mutableStateOf(cm()) }
    val uiStateLazy: State<cm>
        get() = uiState

    private val dialogState by lazy { mutableStateOf<ta0?>(null) }
    val dialogStateLazy: State<ta0?>
        get() = dialogState

    /**
     * 处理全局事件
     */
    fun handleAction(action: xl) {
        when (action) {
            is xl.m -> setUpdate(action.a())
            is xl.j -> setLoggedIn(action.a())
            is xl.e -> setPrompt(action.a())
            is xl.a -> setAlert(action.a())
            is xl.i -> setAccount(action.a())
            is xl.l -> setDialog(action.a())
            is xl.b -> checkAndAuth()
            is xl.k -> reset()
            is xl.c -> {
                // Clear the account first so an account from an earlier login can't stay shown
                // while the device is authenticated again.
                setAccount(null)
                checkAndAuth(action.a())
            }

            is xl.d -> bindWebAndGame(action.a())
            is xl.f -> resetState()
            is xl.h -> getOpenAd()
            is xl.g -> setDialog(null)
        }
    }

    /**
     * 全局重置
     */
    private fun reset() {
        // Update the state before authenticating again. checkAndAuth sends a request only while
        // the current state holds no error.
        p90.a(uiState) { copy(error = null) }
        checkAndAuth()
    }

    fun checkAndAuth(deviceId: String? = null) {
        val locale = uw.e().toString()
        // Only when this check or ta.a.a() passes is the device authenticated. Otherwise the state
        // gets r7(3) and no request is sent.
        if (locale.contains("CN", true) || ta.a.a()) {
            val now = uiState.value
            // Skip the request while an error is set, so repeated calls don't authenticate
            // twice.
            if (now.error == null) {
                authDevice(deviceId)
            }
        } else {
            p90.a(uiState) { copy(prompt = r7(3)) }
        }
    }

    private fun authDevice(deviceId: String?) {
        setLoading(true)
        launch(
            block = { u40.e.i().e(y30.a.b(), buildRequestParams()).apiResult().data },
            onSuccess = { result ->
                if (result?.userInfo?.status == 2) {
                    p90.a(uiState) { copy(prompt = r7(5)) }
                    nf0.a.h()
                } else {
                    // Store the user, app info, token and ad strategy before any state change that
                    // may react to them.
                    nf0.l(result?.userInfo)
                    nf0.a.i(result?.appInfo)
                    oc.a.g0(result?.token)
                    result?.let {
                        oc.a.F(it.adStrategy)
                    }
                    p90.a(uiState) { copy(loading = false, error = null) }
                    if (result?.hasUpdate == true) {
                        setUpdate(ff0(result.force, result.updateUrl))
                    }
                    // Counts successful authentications. The count reads uiState.value, not the
                    // lambda argument.
                    p90.a(uiState) {
                        copy(authCount = uiState.value.authCount + 1)
                    }
                    // ol.a.n() runs only on the first success and only when the two values match.
                    // Otherwise jl.f is posted on every success.
                    if (oc.a.r() == nf0.a.c()) {
                        if (uiState.value.authCount == 1) {
                            ol.a.n()
                        }
                    } else {
                        ql.b.b().handleAction(jl.f)
                    }
                    // A deviceId is passed only through xl.c, so only that action binds or sets an
                    // account here.
                    if (deviceId != null) {
                        // When f() is -1, either bind the web and game accounts or just record
                        // ru(deviceId), depending on g().
                        if (mf0.a.f().value == -1) {
                            if (mf0.a.g().value) {
                                bindWebAndGame(deviceId)
                            } else {
                                setAccount(ru(deviceId))
                            }
                        } else {
                            if (mf0.a.a().value) {
                                p90.a(uiState) {
                                    copy(alert = u0(false))
                                }
                            } else {
                                s70.a.c().value = 1
                            }
                        }
                    }
                }
            },
            onError = { error ->
                if (error.b() != 18) {
                    p90.a(uiState) {
                        copy(loading = false, error = p3(error.a(), error.b() ?: -1))
                    }
                } else {
                    p90.a(uiState) { copy(loading = false, prompt = r7(5)) }
                    nf0.a.h()
                }
            },
            showToast = false,
        )
    }

    private fun bindWebAndGame(deviceId: String) {
        setLoading(true)
        launch(
            block = {
                val params = y30.a.c(deviceId)
                u40.e.i().r(params, buildRequestParams()).apiResult()
            },
            onSuccess = { result ->
                if (result.code == 1) {
                    nf0.l(result.data?.userInfo)
                    if (mf0.a.a().value) {
                        p90.a(uiState) {
                            copy(loading = false, alert = u0(false))
                        }
                    } else {
                        setLoading(false)
                        s70.a.c().value = 1
                    }
                } else {
                    p90.a(uiState) {
                        copy(loading = false, alert = u0(false, result.data?.uid))
                    }
                }
            },
            onError = { setLoading(false) },
        )
    }

    private fun resetState() {
        p90.a(uiState) { copy(ad = null) }
    }

    /**
     * Fetched without the loading indicator. A null result stores a null ad.
     */
    private fun getOpenAd() {
        launch(
            block = {
                val params = buildRequestParams()
                u40.e.i().v(params).apiResult().data
            },
            onSuccess = { bean ->
                p90.a(uiState) { copy(ad = bean?.ad) }
            },
            showToast = false,
        )
    }

    private fun setUpdate(info: ff0) {
        p90.a(uiState) { copy(update = info) }
    }

    private fun setLoading(loading: Boolean) {
        p90.a(uiState) { copy(loading = loading) }
    }

    private fun setLoggedIn(loggedIn: Boolean) {
        p90.a(uiState) { copy(showPrivacy = loggedIn) }
    }

    private fun setPrompt(info: r7) {
        p90.a(uiState) { copy(prompt = info) }
    }

    fun setAlert(info: u0) {
        p90.a(uiState) { copy(alert = info) }
    }

    private fun setAccount(account: ru?) {
        p90.a(uiState) { copy(account = account) }
    }

    /**
     * Dialogs live in their own state, so changing one doesn't touch uiState. xl.g clears it with
     * null.
     */
    private fun setDialog(dialog: ta0?) {
        dialogState.value = dialog
    }
}
