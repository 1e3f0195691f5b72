/*
 * Declares the game server's HTTP calls as suspending Retrofit methods. Each call returns an
 * ApiResponse that wraps a bean type, and takes the shared query params as a map. POST calls that
 * need one also take a RequestBody. The companion's get() builds one Retrofit service for the base
 * URL read from a system property and caches it. It reuses that service until the property
 * changes, then builds a new one. It is synchronized, so concurrent callers never build two
 * services at once.
 */
package androidx.core

import com.belbetro.myminicity.http.bean.ApiResponse
import com.belbetro.myminicity.http.bean.activation.ActivationInfoBean
import com.belbetro.myminicity.http.bean.ad.OpenAdBean
import com.belbetro.myminicity.http.bean.assets.AssetsBean
import com.belbetro.myminicity.http.bean.assets.AssetsVO
import com.belbetro.myminicity.http.bean.game.GameDataBean
import com.belbetro.myminicity.http.bean.giftbox.GiftBoxBean
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean
import com.belbetro.myminicity.http.bean.levelup.LevelUpDoubleBean
import com.belbetro.myminicity.http.bean.luckydraw.LuckyDrawBean
import com.belbetro.myminicity.http.bean.publicity.PublicityBean
import com.belbetro.myminicity.http.bean.shop.ShopBuyBean
import com.belbetro.myminicity.http.bean.shop.ShopSku
import com.belbetro.myminicity.http.bean.task.TaskDotBean
import com.belbetro.myminicity.http.bean.upgrade.UpgradeBean
import com.belbetro.myminicity.http.bean.user.AuthBean
import com.belbetro.myminicity.http.bean.user.BindBean
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The game server's API. Every call carries the common params (BaseViewModel.buildRequestParams);
 * bodies come from RequestBodies.
 */
interface ApiService {
    /** Device sign-in: RequestBodies.signIn(). */
    @POST("user/auth")
    suspend fun auth(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<AuthBean>

    /** Binds a web account: RequestBodies.bind(id). */
    @POST("user/bind")
    suspend fun bind(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<BindBean>

    /**
     * Returns AssetsVO, not the AssetsBean that buyBuilding returns, so the two results are parsed
     * into different types.
     */
    @GET("user/assets")
    suspend fun assets(@QueryMap params: Map<String, String>): ApiResponse<AssetsVO>

    /** Open-screen ad. */
    @GET("ad/open")
    suspend fun openAd(@QueryMap params: Map<String, String>): ApiResponse<OpenAdBean>

    /** Buys a building with diamonds: RequestBodies.buyBuilding(code). */
    @POST("building/buy")
    suspend fun buyBuilding(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<AssetsBean>

    /** Gift-box state. */
    @GET("giftbox/state")
    suspend fun giftBoxState(@QueryMap params: Map<String, String>): ApiResponse<GiftBoxBean>

    /** Opens the gift box. */
    @POST("giftbox/open")
    suspend fun openGiftBox(@QueryMap params: Map<String, String>): ApiResponse<GiftBoxBean>

    /** A level's reward, once: RequestBodies.levelReward(level). */
    @POST("levelup/reward")
    suspend fun levelUpReward(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<LevelUpBean>

    /** Doubles a level's reward, once: RequestBodies.doubleLevelReward(level, aSign). */
    @POST("levelup/double")
    suspend fun doubleLevelUpReward(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<LevelUpDoubleBean>

    /** Uploads the saved board: RequestBodies.gameData(encrypted). */
    @POST("game/sync")
    suspend fun syncGame(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<Void>

    /** The saved board. */
    @GET("game/data")
    suspend fun gameData(@QueryMap params: Map<String, String>): ApiResponse<GameDataBean>

    /**
     * Sends only the query params and returns the same LuckyDrawBean type as luckyDraw.
     */
    @GET("luckydraw/info")
    suspend fun luckyDrawInfo(@QueryMap params: Map<String, String>): ApiResponse<LuckyDrawBean>

    /** One draw: RequestBodies.draw(todayNum). */
    @POST("luckydraw/draw")
    suspend fun luckyDraw(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<LuckyDrawBean>

    /**
     * The only call in this interface whose payload is a list: each ShopSku is one entry of the
     * goods list.
     */
    @GET("shop/goods")
    suspend fun shopGoods(@QueryMap params: Map<String, String>): ApiResponse<List<ShopSku>>

    /** RequestBodies.goods(goodsId). */
    @POST("shop/buy")
    suspend fun shopBuy(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<ShopBuyBean>

    /**
     * Returns the same UpgradeBean type as upgrade, so the info and the result of an upgrade parse
     * the same way.
     */
    @GET("upgrade/info")
    suspend fun upgradeInfo(@QueryMap params: Map<String, String>): ApiResponse<UpgradeBean>

    /** RequestBodies.type(1 or 2). */
    @POST("upgrade/level")
    suspend fun upgrade(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<UpgradeBean>

    /**
     * Returns ActivationInfoBean, the type that AdvancedState.update reads to set the advanced
     * level and activated flag.
     */
    @GET("activation/info")
    suspend fun activationInfo(@QueryMap params: Map<String, String>): ApiResponse<ActivationInfoBean>

    /**
     * A POST with no body: the server receives only the query params.
     */
    @POST("activation/activate")
    suspend fun activate(@QueryMap params: Map<String, String>): ApiResponse<ActivationInfoBean>

    /**
     * Returns the same PublicityBean type as publicity, so info and proceed results parse alike.
     */
    @GET("publicity/info")
    suspend fun publicityInfo(@QueryMap params: Map<String, String>): ApiResponse<PublicityBean>

    /** RequestBodies.type(1 = preview, 2 = favourite). */
    @POST("publicity/proceed")
    suspend fun publicity(@Body body: RequestBody, @QueryMap params: Map<String, String>): ApiResponse<PublicityBean>

    /**
     * Sends only the query params and returns a TaskDotBean.
     */
    @GET("task/dot")
    suspend fun taskDot(@QueryMap params: Map<String, String>): ApiResponse<TaskDotBean>

    /**
     * Holds the one cached service and the base URL it was built for; get() is the only way to
     * reach them.
     */
    companion object {
        /** System property holding the server's base URL; runs and tests point it at the stand-in. */
        const val BASE_URL = "myminicity.baseUrl"

        // The base URL the cached service was built with; get() compares it before reusing the
        // service.
        private var url: String? = null
        // Null until the first successful get().
        private var service: ApiService? = null

        /** The service for the current base URL. */
        @Synchronized
        fun get(): ApiService {
            // The property is read on every call, so setting it before a call switches servers
            // without a restart. When it is unset, a fixed local default is used.
            val base = System.getProperty(BASE_URL) ?: "http://127.0.0.1:8080/"
            // Reuse happens only when the base URL matches. For example, a first call with the
            // property unset caches a service for the default. A later call after the property is
            // set finds url different, so it falls through and builds a new service.
            service?.takeIf { url == base }?.let { return it }
            // Both the connect and read timeouts are 15 s; a slower server makes the suspending
            // call throw instead of waiting.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            // Retrofit rejects a base URL whose path does not end in a slash, so the property must
            // keep the trailing slash. The url and service fields are set together only after
            // create succeeds.
            return Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
                .build()
                .create(ApiService::class.java)
                .also { url = base; service = it }
        }
    }
}
