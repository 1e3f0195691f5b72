package androidx.core

/** Global actions handled by MGlobalViewModel.handleAction. */
sealed class xl {
    /** An action with a payload, read with a(). */
    sealed class P<T>(private val value: T) : xl() {
        fun a(): T = value
    }

    class m(info: ff0) : P<ff0>(info)
    class j(showPrivacy: Boolean) : P<Boolean>(showPrivacy)
    class e(prompt: r7) : P<r7>(prompt)
    class a(alert: u0) : P<u0>(alert)
    class i(account: ru?) : P<ru?>(account)
    class l(dialog: ta0?) : P<ta0?>(dialog)
    class c(deviceId: String?) : P<String?>(deviceId)
    class d(deviceId: String) : P<String>(deviceId)

    /** Sign in. */
    object b : xl()

    /** Clear the error and sign in again. */
    object k : xl()
    object f : xl()

    /** Fetch the open ad. */
    object h : xl()

    /** Close the success dialog. */
    object g : xl()
}
