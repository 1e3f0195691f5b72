package androidx.core

/** Global actions handled by MGlobalViewModel.handleAction. */
sealed class GlobalAction {
    /** An action with a payload, read with value(). */
    sealed class Payload<T>(private val value: T) : GlobalAction() {
        fun value(): T = value
    }

    class ShowUpdate(info: UpdateInfo) : Payload<UpdateInfo>(info)
    class ShowPrivacy(showPrivacy: Boolean) : Payload<Boolean>(showPrivacy)
    class ShowPrompt(prompt: BlockingPrompt) : Payload<BlockingPrompt>(prompt)
    class ShowAlert(alert: BindAlert) : Payload<BindAlert>(alert)
    class SetAccount(account: PendingWebAccount?) : Payload<PendingWebAccount?>(account)
    class ShowDialog(dialog: RewardDialogState?) : Payload<RewardDialogState?>(dialog)
    class SignInWithDevice(deviceId: String?) : Payload<String?>(deviceId)
    class BindWebAccount(deviceId: String) : Payload<String>(deviceId)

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
