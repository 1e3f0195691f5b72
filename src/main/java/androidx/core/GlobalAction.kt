package androidx.core

/** Global actions handled by MGlobalViewModel.handleAction. */
sealed class GlobalAction {
    /** An action with a payload, read with a(). */
    sealed class P<T>(private val value: T) : GlobalAction() {
        fun a(): T = value
    }

    class m(info: UpdateInfo) : P<UpdateInfo>(info)
    class j(showPrivacy: Boolean) : P<Boolean>(showPrivacy)
    class e(prompt: BlockingPrompt) : P<BlockingPrompt>(prompt)
    class a(alert: BindAlert) : P<BindAlert>(alert)
    class i(account: PendingWebAccount?) : P<PendingWebAccount?>(account)
    class l(dialog: RewardDialogState?) : P<RewardDialogState?>(dialog)
    class c(deviceId: String?) : P<String?>(deviceId)
    class d(deviceId: String) : P<String>(deviceId)

    /** Sign in. */
    object b : GlobalAction()

    /** Clear the error and sign in again. */
    object k : GlobalAction()
    object f : GlobalAction()

    /** Fetch the open ad. */
    object h : GlobalAction()

    /** Close the success dialog. */
    object g : GlobalAction()
}
