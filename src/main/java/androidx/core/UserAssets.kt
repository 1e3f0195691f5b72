package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.belbetro.myminicity.http.bean.assets.AssetsVO

/** User assets and the state of the web-account link. */
class UserAssets private constructor() {
    companion object {
        private val assets = mutableStateOf<AssetsVO?>(null)
        private val bindAtOnce = mutableStateOf(true)
        private val alertOnBind = mutableStateOf(false)

        fun assets(): State<AssetsVO?> = assets

        /** Replaces the assets with the server's; a missing answer keeps them. */
        fun update(assetsVO: AssetsVO?) {
            if (assetsVO != null) assets.value = assetsVO
        }

        /** Web account bound to the signed-in user: -1 none, 1 bound. */
        fun webAccountState(): State<Int> = mutableStateOf(if (UserSession.user()?.webId == null) -1 else 1)

        /** A web device id is bound without asking. */
        fun bindAtOnce(): State<Boolean> = bindAtOnce

        /** A bind ends in an alert rather than on page 1. */
        fun alertOnBind(): State<Boolean> = alertOnBind
    }
}
