/*
 * MGlobalViewModel keeps app-wide UI state in two Compose states: a GlobalUiState changed only
 * through StateUpdater.update with copy, and a separate reward dialog state. handleAction routes
 * each GlobalAction either to a setter or to a network flow. checkAndAuth gates authDevice, which
 * stores session, token and ad strategy on success, counts successful authentications, and then
 * either offers offline earnings or posts RestoreBoard. For device sign-in it then binds, records
 * a pending account, alerts or sets the page. bindWebAndGame and getOpenAd are further requests
 * whose results are written back into the same uiState.
 */
package com.belbetro.myminicity.global

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiService
import androidx.core.BindAlert
import androidx.core.BlockingPrompt
import androidx.core.GameAction
import androidx.core.GamePrefs
import androidx.core.GameProgress
import androidx.core.GameViewModelHolder
import androidx.core.GlobalAction
import androidx.core.GlobalUiState
import androidx.core.PendingWebAccount
import androidx.core.RequestBodies
import androidx.core.RewardDialogState
import androidx.core.ScreenState
import androidx.core.SignInError
import androidx.core.StateUpdater
import androidx.core.UpdateInfo
import androidx.core.UserAssets
import androidx.core.UserSession
import androidx.core.ta
import androidx.core.uw

import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.ApiResponse

/**
 * 全局ViewModel
 *
 */
class MGlobalViewModel : BaseViewModel() {
    /**
     * Private and mutable, exposed read-only through uiStateLazy; every change copies the whole
     * GlobalUiState, so readers always see one consistent value.
     */
    private val uiState by lazy { mutableStateOf(GlobalUiState()) }
    val uiStateLazy: State<GlobalUiState>
        get() = uiState

    /**
     * Starts as null and is kept apart from uiState, so dialog changes don't go through
     * StateUpdater.
     */
    private val dialogState by lazy { mutableStateOf<RewardDialogState?>(null) }
    val dialogStateLazy: State<RewardDialogState?>
        get() = dialogState

    /**
     * 处理全局事件
     */
    fun handleAction(action: GlobalAction) {
        // SignIn and Retry both end in checkAndAuth, but Retry clears the error first; SignIn with
        // an error still set sends no request.
        when (action) {
            is GlobalAction.ShowUpdate -> setUpdate(action.value())
            is GlobalAction.ShowPrivacy -> setShowPrivacy(action.value())
            is GlobalAction.ShowPrompt -> setPrompt(action.value())
            is GlobalAction.ShowAlert -> setAlert(action.value())
            is GlobalAction.SetAccount -> setAccount(action.value())
            is GlobalAction.ShowDialog -> setDialog(action.value())
            is GlobalAction.SignIn -> checkAndAuth()
            is GlobalAction.Retry -> reset()
            is GlobalAction.SignInWithDevice -> {
                // Clears any PendingWebAccount left from an earlier attempt before authenticating;
                // authDevice may set a new one once the request succeeds.
                setAccount(null)
                checkAndAuth(action.value())
            }

            is GlobalAction.BindWebAccount -> bindWebAndGame(action.value())
            is GlobalAction.ClearAd -> clearOpenAd()
            is GlobalAction.FetchOpenAd -> getOpenAd()
            is GlobalAction.CloseDialog -> setDialog(null)
        }
    }

    /**
     * 全局重置
     */
    private fun reset() {
        // Update the state before authenticating again. checkAndAuth sends a request only while
        // the current state holds no error.
        StateUpdater.update(uiState) { copy(error = null) }
        checkAndAuth()
    }

    /**
     * Public, so it can be called outside handleAction; with the default null deviceId the account
     * binding branch in authDevice is skipped.
     */
    fun checkAndAuth(deviceId: String? = null) {
        // Compared with "CN" ignoring case, so a string containing "cn" passes as well.
        val locale = uw.e().toString()
        // Only when this check or ta.a.a() passes is the device authenticated. Otherwise the state
        // gets BlockingPrompt(3) and no request is sent.
        if (locale.contains("CN", true) || ta.a.a()) {
            val now = uiState.value
            // Skip the request while an error is set, so repeated calls don't authenticate
            // twice.
            if (now.error == null) {
                authDevice(deviceId)
            }
        } else {
            StateUpdater.update(uiState) { copy(prompt = BlockingPrompt(3)) }
        }
    }

    private fun authDevice(deviceId: String?) {
        // Loading is set before the request; the error handler and the normal success path set it
        // back to false.
        setLoading(true)
        launch(
            block = { ApiService.get().auth(RequestBodies.signIn(), buildRequestParams()).apiResult().data },
            onSuccess = { result ->
                if (result?.userInfo?.status == 2) {
                    StateUpdater.update(uiState) { copy(prompt = BlockingPrompt(5)) }
                    UserSession.signOut()
                } else {
                    // A null result also lands here and stores null user, app info and token; only
                    // the ad strategy is skipped, because it is read from a non-null result.
                    UserSession.setUser(result?.userInfo)
                    UserSession.setAppInfo(result?.appInfo)
                    GamePrefs.setToken(result?.token)
                    result?.let {
                        GamePrefs.setAdStrategy(it.adStrategy)
                    }
                    // Clearing the error here lets later checkAndAuth calls send requests again.
                    StateUpdater.update(uiState) { copy(loading = false, error = null) }
                    if (result?.hasUpdate == true) {
                        // hasUpdate == true proves result is non-null, so force and updateUrl are
                        // read without safe calls.
                        setUpdate(UpdateInfo(result.force, result.updateUrl))
                    }
                    // Counts successful authentications held in this state; the check below
                    // compares the count with 1.
                    StateUpdater.update(uiState) {
                        copy(authCount = uiState.value.authCount + 1)
                    }
                    // GameProgress.offerOfflineEarnings() runs only on the first success and only when the two values match.
                    // Otherwise GameAction.RestoreBoard is posted on every success.
                    if (GamePrefs.dataOwner() == UserSession.uid()) {
                        if (uiState.value.authCount == 1) {
                            GameProgress.offerOfflineEarnings()
                        }
                    } else {
                        GameViewModelHolder.get().handleAction(GameAction.RestoreBoard)
                    }
                    // A deviceId is passed only through GlobalAction.SignInWithDevice, so only that action binds or sets an
                    // account here.
                    if (deviceId != null) {
                        // With no web account bound, either bind the web and game accounts or just record
                        // PendingWebAccount(deviceId), depending on bindAtOnce().
                        if (UserAssets.webAccountState().value == -1) {
                            if (UserAssets.bindAtOnce().value) {
                                bindWebAndGame(deviceId)
                            } else {
                                setAccount(PendingWebAccount(deviceId))
                            }
                        } else {
                            // With a web account state other than -1, alertOnBind decides between
                            // a BindAlert(false) and switching ScreenState.page() to 1.
                            if (UserAssets.alertOnBind().value) {
                                StateUpdater.update(uiState) {
                                    copy(alert = BindAlert(false))
                                }
                            } else {
                                ScreenState.page().value = 1
                            }
                        }
                    }
                }
            },
            onError = { error ->
                if (error.errorCode() != 18) {
                    StateUpdater.update(uiState) {
                        copy(loading = false, error = SignInError(error.errorMessage(), error.errorCode() ?: -1))
                    }
                } else {
                    StateUpdater.update(uiState) { copy(loading = false, prompt = BlockingPrompt(5)) }
                    UserSession.signOut()
                }
            },
            showToast = false,
        )
    }

    /**
     * Reached from BindWebAccount or from authDevice when bindAtOnce is set; its failure only
     * clears loading and sets no error, so it does not block later authentication.
     */
    private fun bindWebAndGame(deviceId: String) {
        setLoading(true)
        launch(
            block = {
                val params = RequestBodies.bind(deviceId)
                ApiService.get().bind(params, buildRequestParams()).apiResult()
            },
            onSuccess = { result ->
                if (result.code == ApiResponse.SUCCESS) {
                    UserSession.setUser(result.data?.userInfo)
                    if (UserAssets.alertOnBind().value) {
                        StateUpdater.update(uiState) {
                            copy(loading = false, alert = BindAlert(false))
                        }
                    } else {
                        setLoading(false)
                        ScreenState.page().value = 1
                    }
                } else {
                    StateUpdater.update(uiState) {
                        copy(loading = false, alert = BindAlert(false, result.data?.uid))
                    }
                }
            },
            onError = { setLoading(false) },
        )
    }

    /**
     * Sets ad to null without any request; FetchOpenAd loads it again.
     */
    private fun clearOpenAd() {
        StateUpdater.update(uiState) { copy(ad = null) }
    }

    /**
     * Leaves the loading flag untouched, and a null bean also resets ad to null.
     */
    private fun getOpenAd() {
        launch(
            block = {
                val params = buildRequestParams()
                ApiService.get().openAd(params).apiResult().data
            },
            onSuccess = { bean ->
                StateUpdater.update(uiState) { copy(ad = bean?.ad) }
            },
            showToast = false,
        )
    }

    private fun setUpdate(info: UpdateInfo) {
        StateUpdater.update(uiState) { copy(update = info) }
    }

    private fun setLoading(loading: Boolean) {
        StateUpdater.update(uiState) { copy(loading = loading) }
    }

    private fun setShowPrivacy(show: Boolean) {
        StateUpdater.update(uiState) { copy(showPrivacy = show) }
    }

    private fun setPrompt(info: BlockingPrompt) {
        StateUpdater.update(uiState) { copy(prompt = info) }
    }

    /**
     * Public unlike the other setters, so callers can set an alert directly as well as through
     * GlobalAction.ShowAlert.
     */
    fun setAlert(info: BindAlert) {
        StateUpdater.update(uiState) { copy(alert = info) }
    }

    /**
     * A null account clears any pending web account; SignInWithDevice uses this before
     * authenticating.
     */
    private fun setAccount(account: PendingWebAccount?) {
        StateUpdater.update(uiState) { copy(account = account) }
    }

    /**
     * Dialogs live in their own state, so changing one doesn't touch uiState. GlobalAction.CloseDialog clears it with
     * null.
     */
    private fun setDialog(dialog: RewardDialogState?) {
        dialogState.value = dialog
    }
}
