package androidx.core

/** Success (reward) dialog: type 1 and 2 have their own icons; amount is the reward. */
class RewardDialogState(val show: Boolean, private val type: Int, private val amount: Int) {
    fun amount(): Int = amount

    fun type(): Int = type
}
