/*
 * Keeps one process-wide manager that holds a controller for each of five reward sources. Each
 * controller is created on first use. loadRewards asks every source to load. showRandomReward
 * gathers codes of the sources that are ready, picks one and passes it to showReward. showReward
 * maps the code back to its controller, attaches a listener that forwards completion or failure to
 * the single listener set for each, and shows it through ComposeUtil.showAd.
 */
package androidx.core

import android.app.Activity
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class RewardAdManager {
    companion object {
        val TAG = RewardAdManager::class.java.simpleName

        /**
         * The synchronized lazy delegate builds just one instance, even when first reached from
         * several threads.
         */
        val instance: RewardAdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RewardAdManager()
        }
    }

    private var admobReward: AdmobRewardAd? = null
    private var ironSourceReward: IronSourceRewardAd? = null
    private var facebookReward: FacebookRewardAd? = null
    private var unityReward: UnityRewardAd? = null
    private var pangleReward: PangleRewardAd? = null

    interface ShowFailureListener {
        fun onFailed(msg: String)
    }

    private var failureListener: ShowFailureListener? = null

    interface CompletionListener {
        fun onComplete()
    }

    private var completionListener: CompletionListener? = null

    fun setOnFailureListener(listener: ShowFailureListener) {
        failureListener = listener
    }

    fun setOnCompleteListener(listener: CompletionListener) {
        completionListener = listener
    }

    /**
     * These getters create their controller on the first call and return that same object on later
     * calls.
     */
    fun getAdmobReward(): AdmobRewardAd? {
        if (admobReward == null) admobReward = AdmobRewardAd()
        return admobReward
    }

    fun getFacebookReward(): FacebookRewardAd? {
        if (facebookReward == null) facebookReward = FacebookRewardAd()
        return facebookReward
    }

    fun getIronSourceReward(): IronSourceRewardAd? {
        if (ironSourceReward == null) ironSourceReward = IronSourceRewardAd()
        return ironSourceReward
    }

    fun getPangleReward(): PangleRewardAd? {
        if (pangleReward == null) pangleReward = PangleRewardAd()
        return pangleReward
    }

    fun getUnityReward(): UnityRewardAd? {
        if (unityReward == null) unityReward = UnityRewardAd()
        return unityReward
    }

    fun loadRewards(activity: Activity) {
        getAdmobReward()?.loadReward(activity)

        getFacebookReward()?.loadReward(activity)

        getIronSourceReward()?.loadReward(activity)

        getUnityReward()?.loadReward(activity)

        getPangleReward()?.loadReward(activity)
    }

    fun showRandomReward(activity: Activity): Boolean {
        // Create list of ready rewards
        val readyRewards = mutableListOf<Int>()

        // Check each source and add to list if ready
        if (admobReward?.isReady() == true) {
            // AdmobRewardAd goes in twice to double its odds: with Facebook also ready the list is
            // [0, 0, 1], so a random pick chooses 0 two times in three.
            readyRewards.add(0)
            readyRewards.add(0)
        }
        if (facebookReward?.isReady() == true) {
            readyRewards.add(1)
        }
        if (unityReward?.isReady() == true) {
            readyRewards.add(5)
        }
        if (ironSourceReward?.isReady() == true) {
            readyRewards.add(6)
        }
        if (pangleReward?.isReady() == true) {
            // Pangle serves only as a fallback, entering the list when no other source is ready.
            if (readyRewards.isEmpty()) {
                readyRewards.add(8)
            }
        }

        // Show ad if rewards are available
        if (readyRewards.isNotEmpty()) {
            // In this mode the first entry wins, which follows check order: AdmobRewardAd if
            // ready, then Facebook, Unity, IronSource and Pangle.
            val selectedRewardSource = if (!LargeDataMgr.enabledState.value && OnlineSettings.PERSONALIZED_TYPE() == 2) {
                readyRewards.first()
            } else {
                readyRewards.random()
            }
            showReward(selectedRewardSource, activity)
            readyRewards.clear()
            // True means a ready source was handed to showReward, not that the ad has finished.
            return true
        }
        return false
    }

    fun showReward(adSource: Int, activity: Activity) {
        // These codes match those built in showRandomReward; any other code gives null, and
        // nothing is shown.
        val adController: AdController? = when (adSource) {
            0 -> getAdmobReward()
            1 -> getFacebookReward()
            5 -> getUnityReward()
            6 -> getIronSourceReward()
            8 -> getPangleReward()
            else -> null
        }

        adController?.let { controller ->
            controller.setEventListener(object : AdBase.AdEventListener {
                override fun onEvent(event: Int) {
                    when (event) {
                        AdBase.AD_COMPLETE -> {
                            completionListener?.onComplete()
                        }
                        AdBase.AD_FAILED -> {
                            failureListener?.onFailed(controller.getFailMessage())
                        }
                    }
                }
            })
            ComposeUtil.showAd { controller.show(activity) }
        }
    }

}
