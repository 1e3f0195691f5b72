package com.belbetro.myminicity.ui.main.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.AdvancedState
import androidx.core.ev
import androidx.core.mf0
import androidx.core.onSignedIn
import androidx.core.u40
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
    fun assets(): State<AssetsVO?> = mf0.assets()

    fun sendEvent(event: ev) {
        when (event) {
            is ev.a -> giftBox.value = GiftBoxDot(event.value)
        }
    }

    init {
        // The header's assets and the advanced entry come from the server once signed in.
        onSignedIn {
            launch(
                block = { u40.e.i().assets(buildRequestParams()).apiResult().data },
                onSuccess = { mf0.h(it) },
                showToast = false
            )
            launch(
                block = { u40.e.i().activationInfo(buildRequestParams()).apiResult().data },
                onSuccess = { AdvancedState.update(it) },
                showToast = false
            )
        }
    }
}
