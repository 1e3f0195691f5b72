package androidx.core

/** Global actions handled by MGlobalViewModel.handleAction. */
sealed class GlobalAction {
    /** An action with a payload, read with value(). */
    sealed class P<T>(private val value: T) : GlobalAction() {
        fun value(): T = value
    }

    class ShowUpdate(info: UpdateInfo) : P<UpdateInfo>(info)
    class ShowPrivacy(showPrivacy: Boolean) : P<Boolean>(showPrivacy)
    class ShowPrompt(prompt: BlockingPrompt) : P<BlockingPrompt>(prompt)
    class ShowAlert(alert: BindAlert) : P<BindAlert>(alert)
    class SetAccount(account: PendingWebAccount?) : P<PendingWebAccount?>(account)
    class ShowDialog(dialog: RewardDialogState?) : P<RewardDialogState?>(dialog)
    class SignInWithDevice(deviceId: String?) : P<String?>(deviceId)
    class BindWebAccount(deviceId: String) : P<String>(deviceId)

    /** Sign in. */
    object SignIn : GlobalAction()

    /** Clear the error and sign in again. */
    object Retry : GlobalAction()
    object ClearAd : GlobalAction()

    /** Fetch the open ad. */
    object FetchOpenAd : GlobalAction()

    /** Close the success dialog. */
    object CloseDialog : GlobalAction()
}
