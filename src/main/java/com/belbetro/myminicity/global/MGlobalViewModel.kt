package com.belbetro.myminicity.global

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.cm
import androidx.core.ff0
import androidx.core.jl
import androidx.core.ka0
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
        // f() of the current state is null.
        p90.a(uiState) { cm.b(it, false, 0, null, null, null, null, false, null, null, 503, null) }
        checkAndAuth()
    }

    fun checkAndAuth(deviceId: String? = null) {
        val locale = uw.e().toString()
        // Only when this check or ta.a.a() passes is the device authenticated. Otherwise the state
        // gets r7(3) and no request is sent.
        if (ka0.G(locale, "CN", true) || ta.a.a()) {
            val now = uiState.value
            // Skip the request when f() is already set, so repeated calls don't authenticate
            // twice.
            if (now.f() == null) {
                authDevice(deviceId)
            }
        } else {
            p90.a(uiState) { cm.b(it, false, 0, null, null, r7(3), null, false, null, null, 495, null) }
        }
    }

    private fun authDevice(deviceId: String?) {
        request(
            block = { u40.e.i().e(y30.a.b(), requestParams()).apiResult().data },
            requestCallback = { setLoading(true) },
            onResult = { result ->
                if (result?.userInfo?.status == 2) {
                    p90.a(uiState) { cm.b(it, false, 0, null, null, r7(5), null, false, null, null, 495, null) }
                    nf0.a.h()
                } else {
                    // Store the user, app info, token and ad strategy before any state change that
                    // may react to them.
                    nf0.l(nf0.a, result?.userInfo, false, 2, null)
                    nf0.a.i(result?.appInfo)
                    oc.a.g0(result?.token)
                    result?.let {
                        oc.a.F(it.adStrategy)
                    }
                    p90.a(uiState) { cm.b(it, false, 0, null, null, null, null, false, null, null, 502, null) }
                    if (result?.hasUpdate == true) {
                        setUpdate(ff0(result.force, result.updateUrl))
                    }
                    // Counts successful authentications. The count reads uiState.value, not the
                    // lambda argument.
                    p90.a(uiState) {
                        cm.b(it, false, uiState.value.k() + 1, null, null, null, null, false, null, null, 509, null)
                    }
                    // ol.a.n() runs only on the first success and only when the two values match.
                    // Otherwise jl.f.a is posted on every success.
                    if (oc.a.r() == nf0.a.c()) {
                        if (uiState.value.k() == 1) {
                            ol.a.n()
                        }
                    } else {
                        ql.b.b().x(jl.f.a)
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
                                    cm.b(it, false, 0, null, null, null, u0(false), false, null, null, 479, null)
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
                        cm.b(it, false, 0, null, p3(error.a(), error.b() ?: -1), null, null, false, null, null, 503, null)
                    }
                } else {
                    p90.a(uiState) { cm.b(it, false, 0, null, null, r7(5), null, false, null, null, 495, null) }
                    nf0.a.h()
                }
            },
            showLoading = false,
        )
    }

    private fun bindWebAndGame(deviceId: String) {
        request(
            block = {
                val params = y30.a.c(deviceId)
                u40.e.i().r(params, requestParams()).apiResult()
            },
            requestCallback = { setLoading(true) },
            onResult = { result ->
                if (result.code == 1) {
                    nf0.l(nf0.a, result.data?.userInfo, false, 2, null)
                    if (mf0.a.a().value) {
                        p90.a(uiState) {
                            cm.b(it, false, 0, null, null, null, u0(false), false, null, null, 478, null)
                        }
                    } else {
                        setLoading(false)
                        s70.a.c().value = 1
                    }
                } else {
                    p90.a(uiState) {
                        cm.b(it, false, 0, null, null, null, u0(false, result.data?.uid), false, null, null, 478, null)
                    }
                }
            },
            onError = { setLoading(false) },
        )
    }

    private fun resetState() {
        p90.a(uiState) { cm.b(it, false, 0, null, null, null, null, false, null, null, 255, null) }
    }

    /**
     * Fetched without the loading indicator. A null result stores a null ad.
     */
    private fun getOpenAd() {
        request(
            block = {
                val params = requestParams()
                u40.e.i().v(params).apiResult().data
            },
            onResult = { bean ->
                p90.a(uiState) { cm.b(it, false, 0, null, null, null, null, false, null, bean?.ad, 255, null) }
            },
            showLoading = false,
        )
    }

    private fun setUpdate(info: ff0) {
        p90.a(uiState) { cm.b(it, false, 0, info, null, null, null, false, null, null, 507, null) }
    }

    private fun setLoading(loading: Boolean) {
        p90.a(uiState) { cm.b(it, loading, 0, null, null, null, null, false, null, null, 510, null) }
    }

    private fun setLoggedIn(loggedIn: Boolean) {
        p90.a(uiState) { cm.b(it, false, 0, null, null, null, null, loggedIn, null, null, 447, null) }
    }

    private fun setPrompt(info: r7) {
        p90.a(uiState) { cm.b(it, false, 0, null, null, info, null, false, null, null, 495, null) }
    }

    fun setAlert(info: u0) {
        p90.a(uiState) { cm.b(it, false, 0, null, null, null, info, false, null, null, 479, null) }
    }

    private fun setAccount(account: ru?) {
        p90.a(uiState) { cm.b(it, false, 0, null, null, null, null, false, account, null, 383, null) }
    }

    /**
     * Dialogs live in their own state, so changing one doesn't touch uiState. xl.g clears it with
     * null.
     */
    private fun setDialog(dialog: ta0?) {
        dialogState.value = dialog
    }
}
