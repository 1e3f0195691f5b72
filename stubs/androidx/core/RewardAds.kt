// Stand-ins for the rewarded-ad SDKs of AdMob, Meta Audience Network, Unity Ads, ironSource and Pangle:
// loading makes the ad ready at once; showing it completes it (event 201 to the listener the code gives)
// and loads the next one. StandInRewardAd.failNextLoads makes loads fail (no fill).
package androidx.core

import android.app.Activity

open class StandInRewardAd(private val network: String) : AdController() {
    fun loadReward(activity: Activity) = loadAd(activity)

    override fun loadAd(activity: Activity) {
        if (failNextLoads > 0) {
            failNextLoads--
            setFailMessage("$network: no fill")
            return
        }
        setRetryCount(0)
        setLoaded(true)
    }

    override fun reloadAd(activity: Activity) = loadAd(activity)

    override fun show(activity: Activity) {
        if (isReady()) {
            setLoaded(false)
        } else {
            setFailMessage("$network: no ad ready")
            setRetryCount(getRetryCount() + 1)
        }
        getEventListener()?.onEvent(getAdState())
        reloadAd(activity)
    }

    companion object {
        /** Number of coming loads (of any network) that fail. */
        var failNextLoads = 0
    }
}

class AdmobRewardAd : StandInRewardAd("AdMob")

class FacebookRewardAd : StandInRewardAd("Facebook")

class UnityRewardAd : StandInRewardAd("Unity")

class IronSourceRewardAd : StandInRewardAd("ironSource")

class PangleRewardAd : StandInRewardAd("Pangle")
