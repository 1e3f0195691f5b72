package androidx.core

/**
 * State every ad wrapper keeps: retry count, loaded flag, one event listener, the last event (201 complete,
 * 202 failed) and the last failure message.
 */
abstract class AdBase {
    interface AdEventListener {
        fun onEvent(event: Int)
    }

    companion object {
        const val AD_COMPLETE = 201
        const val AD_FAILED = 202

        // Immediate reloads allowed before the delayed retry.
        fun maxRetryCount(): Int = 3

        // Wait in ms before the retry count is reset and the ad reloaded.
        fun retryDelay(): Long = 10_000L
    }

    private var retryCount = 0
    private var loaded = false
    private var eventListener: AdEventListener? = null
    private var adState = 0
    private var failMessage = ""

    fun getRetryCount(): Int = retryCount

    // A count above the last one means the last load failed.
    fun setRetryCount(count: Int) {
        if (count > retryCount) adState = AD_FAILED
        retryCount = count
    }

    fun isReady(): Boolean = loaded

    // A loaded ad that stops being loaded has been shown and closed: it completed.
    fun setLoaded(loaded: Boolean) {
        if (this.loaded && !loaded) adState = AD_COMPLETE
        this.loaded = loaded
    }

    fun getEventListener(): AdEventListener? = eventListener

    fun setEventListener(listener: AdEventListener) {
        eventListener = listener
    }

    fun getAdState(): Int = adState

    fun getFailMessage(): String = failMessage

    fun setFailMessage(message: String) {
        failMessage = message
    }
}
