package com.belbetro.myminicity.ui.main.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.AdvancedState
import androidx.core.ApiService
import androidx.core.HomeEntryEvent
import androidx.core.UserAssets
import androidx.core.onSignedIn
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.assets.AssetsVO

/** The home gift-box entry's red dot. */
data class GiftBoxDot(private val redDot: Boolean = false) {
    fun hasRedDot() = redDot
}

/** The home screen: the gift-box red dot, the header's assets and the advanced entry. */
class MainViewModel : BaseViewModel() {
    private val giftBox = mutableStateOf(GiftBoxDot())
    fun giftBoxState(): State<GiftBoxDot> = giftBox

    /** The assets the header shows. */
    fun assets(): State<AssetsVO?> = UserAssets.assets()

    fun sendEvent(event: HomeEntryEvent) {
        when (event) {
            is HomeEntryEvent.GiftBoxOpenable -> giftBox.value = GiftBoxDot(event.value)
        }
    }

    init {
        // The header's assets and the advanced entry come from the server once signed in.
        onSignedIn {
            launch(
                block = { ApiService.get().assets(buildRequestParams()).apiResult().data },
                onSuccess = { UserAssets.update(it) },
                showToast = false
            )
            launch(
                block = { ApiService.get().activationInfo(buildRequestParams()).apiResult().data },
                onSuccess = { AdvancedState.update(it) },
                showToast = false
            )
        }
    }
}
