package androidx.core

import com.belbetro.myminicity.http.bean.activation.ActivationInfoBean
import com.belbetro.myminicity.http.bean.shop.ShopSku
import com.belbetro.myminicity.http.bean.upgrade.UpgradeBean

/** A failed purchase, offered again by the retry prompt. */
data class PurchasePrompt(val message: String?, val sku: ShopSku) {
    fun isValid() = !message.isNullOrEmpty()
}

data class ShopUiState(private val loading: Boolean = false, val purchase: PurchasePrompt? = null) {
    fun isLoading() = loading
}

sealed class ShopIntent {
    object Load : ShopIntent()
    data class Purchase(val sku: ShopSku) : ShopIntent()
    data class ClearError(val prompt: PurchasePrompt?) : ShopIntent()
}

/** The two boosts: level 0-10 and the gold the next level costs (bonus). */
data class UpgradeUiState(private val isLoading: Boolean = false, private val info: UpgradeBean = UpgradeBean()) {
    fun loading() = isLoading
    fun primaryLevel() = info.primaryLevel
    fun primaryBonus() = info.primaryBonus
    fun secondaryLevel() = info.secondaryLevel
    fun secondaryBonus() = info.secondaryBonus
}

sealed class UpgradeEvents {
    object Load : UpgradeEvents()
    /** Buys the next level of boost 1 or 2. */
    data class Level(val level: Int) : UpgradeEvents()
}

data class ActivationUiState(
    val isActivated: Boolean = false,
    val isLoading: Boolean = false,
    val info: ActivationInfoBean = ActivationInfoBean(),
    val canActivate: Boolean = false
)

sealed class ActivationIntent {
    object LoadInfo : ActivationIntent()
    object Activate : ActivationIntent()
}

/** Publicity counters; totalPreviewMillis is the time one preview adds. */
data class PublicityState(
    val loading: Boolean = false,
    val totalPreviewMillis: Long = 0,
    val favoriteTimes: Int = 0,
    val reachedMax: Boolean = false,
    val totalPreviewRemainTimes: Int = 0,
    val hasPreviewTimes: Int = 0
)

sealed class PublicityUiCommand {
    object LoadState : PublicityUiCommand()
    object OnDismiss : PublicityUiCommand()
    /** 1 = a preview after a rewarded ad, 2 = a favourite. */
    data class Proceed(val type: Int) : PublicityUiCommand()
}
