package androidx.core

/** Result alert of a web/game account bind; uid names the account the device is bound to. */
data class BindAlert(val flag: Boolean, val uid: Long? = null)
