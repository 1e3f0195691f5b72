// Stand-in for the game server: an in-memory HTTP server on 127.0.0.1 (JDK HttpServer) for runs and tests.
package gameserver

import androidx.core.ApiService
import androidx.core.JsonUtils
import androidx.core.ProtocolCipher
import androidx.core.ProtocolKey
import com.belbetro.myminicity.http.bean.ApiResponse
import com.belbetro.myminicity.http.bean.activation.ActivationInfoBean
import com.belbetro.myminicity.http.bean.ad.AdBean
import com.belbetro.myminicity.http.bean.ad.OpenAdBean
import com.belbetro.myminicity.http.bean.assets.AssetsBean
import com.belbetro.myminicity.http.bean.assets.AssetsVO
import com.belbetro.myminicity.http.bean.game.GameDataBean
import com.belbetro.myminicity.http.bean.giftbox.GiftBoxBean
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean
import com.belbetro.myminicity.http.bean.levelup.LevelUpDoubleBean
import com.belbetro.myminicity.http.bean.luckydraw.LuckyDrawBean
import com.belbetro.myminicity.http.bean.luckydraw.LuckyDrawInfo
import com.belbetro.myminicity.http.bean.publicity.PublicityBean
import com.belbetro.myminicity.http.bean.shop.ShopBuyBean
import com.belbetro.myminicity.http.bean.shop.ShopSku
import com.belbetro.myminicity.http.bean.task.TaskDotBean
import com.belbetro.myminicity.http.bean.upgrade.UpgradeBean
import com.belbetro.myminicity.http.bean.user.AppInfo
import com.belbetro.myminicity.http.bean.user.AuthBean
import com.belbetro.myminicity.http.bean.user.BindBean
import com.belbetro.myminicity.http.bean.user.UserInfo
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * start() serves on a free port, points ApiService at it (system property ApiService.BASE_URL) and returns the
 * base URL; reset() forgets every user; advance(ms) moves the server's clock on. Error codes:
 * 2 not enough assets, 3 not ready yet, 4 limit reached, 5 already claimed, 6 bad request,
 * 7 web account bound to another user, 8 activation conditions not met, 10 bad rcs, 11 not signed in.
 */
object GameServer {
    /** Versions below latestVersion are offered an update; below minVersion it is forced. */
    var latestVersion = "1.0.0"
    var minVersion = "0"

    /** Device ids whose users are banned (sign-in answers status 2). */
    val banned = HashSet<String>()

    /** The open ad the server hands out at start (none unless set). */
    var openAd: AdBean? = null
    const val GIFT_WAIT = 30 * 60_000L
    const val GIFT_REWARD = 10
    const val DRAW_WAIT = 60_000L
    const val MAX_DRAWS = 5
    const val BUILDING_PRICE = 10
    const val PREVIEW_MILLIS = 5 * 60_000L
    const val MAX_PREVIEWS = 12
    const val MAX_FAVORITES = 10
    const val REQUIRED_DRAWS = 10
    private const val DAY = 86_400_000L

    val WHEEL = listOf(
        LuckyDrawInfo(10, 1), LuckyDrawInfo(5, 2), LuckyDrawInfo(30, 3),
        LuckyDrawInfo(20, 1), LuckyDrawInfo(10, 2), LuckyDrawInfo(60, 3)
    )
    val GOODS = listOf(
        ShopSku(1, 1, 5, 3, "30"), ShopSku(2, 2, 10, 3, "20"), ShopSku(3, 3, 100_000, 1, "3"),
        ShopSku(4, 3, 500_000, 2, "10"), ShopSku(5, 3, 2_000_000, 3, "50")
    )

    private class Fail(val code: Int, msg: String) : Exception(msg)

    private class User(val uid: Long, val deviceId: String) {
        var webId: String? = null
        var gold = 1000L
        var diamond = 50
        var dc = 0
        var vod = 0
        var giftBoxAt = 0L
        var day = -1L
        var giftBoxesToday = 0
        var drawsToday = 0
        var previewsToday = 0
        var draws = 0
        var drawAt = 0L
        val levels = HashMap<Int, LevelUpBean>()
        val doubled = HashSet<Int>()
        var gameData: String? = null
        val boosts = intArrayOf(0, 0)
        var activated = false
        var favorites = 0
        var publicityUntil = 0L
    }

    private var server: HttpServer? = null
    private var url = ""
    private var offset = 0L
    private val byToken = HashMap<String, User>()
    private val byDevice = HashMap<String, User>()

    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
            url = "http://127.0.0.1:${server!!.address.port}/"
        }
        System.setProperty(ApiService.BASE_URL, url)
        return url
    }

    @Synchronized
    fun reset() {
        byToken.clear()
        byDevice.clear()
        offset = 0
        latestVersion = "1.0.0"
        minVersion = "0"
        banned.clear()
        openAd = null
    }

    @Synchronized
    fun advance(ms: Long) {
        offset += ms
    }

    private fun now() = System.currentTimeMillis() + offset

    private fun handle(ex: HttpExchange) {
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = ex.requestBody.reader().readText()
        @Suppress("UNCHECKED_CAST")
        val body = (if (text.isBlank()) null else JsonUtils.fromJson(text, Map::class.java) as Map<String, Any?>).orEmpty()
        val answer = synchronized(this) {
            try {
                answer(ex.requestURI.path.trim('/'), query, body)
            } catch (f: Fail) {
                ApiResponse<Any>(f.code, f.message)
            }
        }
        val bytes = (answer?.let { JsonUtils.toJson(it) } ?: "").toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** The answer to one request, or null for an unknown path (HTTP 404). */
    private fun answer(path: String, query: Map<String, String>, body: Map<String, Any?>): ApiResponse<*>? {
        val rct = query["rct"] ?: ""
        val signed = runCatching { ProtocolCipher.decrypt(query["rcs"] ?: "", ProtocolKey.key()).startsWith("${rct}_") }.getOrDefault(false)
        if (!signed || rct.isEmpty()) throw Fail(10, "bad rcs")
        fun int(key: String) = (body[key] as? Number)?.toInt() ?: throw Fail(6, "missing $key")
        fun str(key: String) = body[key] as? String ?: throw Fail(6, "missing $key")
        if (path == "user/auth") return ok(signIn(str("deviceId"), query["version"].orEmpty()))
        val u = byToken[query["token"]] ?: throw Fail(11, "not signed in")
        val day = now() / DAY
        if (u.day != day) {
            u.day = day
            u.giftBoxesToday = 0
            u.drawsToday = 0
            u.previewsToday = 0
        }
        return ok(when (path) {
            "user/bind" -> bind(u, str("deviceId"))
            "user/assets" -> assets(u)
            "ad/open" -> OpenAdBean(openAd)
            "building/buy" -> {
                pay(u.diamond, BUILDING_PRICE)
                u.diamond -= BUILDING_PRICE
                AssetsBean(assets(u))
            }
            "giftbox/state" -> GiftBoxBean(maxOf(0, u.giftBoxAt - now()))
            "giftbox/open" -> {
                if (u.giftBoxAt > now()) throw Fail(3, "the gift box is not ready")
                u.diamond += GIFT_REWARD
                u.giftBoxesToday++
                u.giftBoxAt = now() + GIFT_WAIT
                GiftBoxBean(GIFT_WAIT, GIFT_REWARD, assets(u))
            }
            "levelup/reward" -> levelReward(u, int("level"))
            "levelup/double" -> {
                val bean = u.levels[int("level")]
                if (bean == null || bean.aSign != str("aSign")) throw Fail(6, "bad aSign")
                if (!u.doubled.add(bean.level)) throw Fail(5, "already doubled")
                u.gold += bean.coins
                LevelUpDoubleBean(bean.coins * 2, assets(u))
            }
            "game/sync" -> {
                val data = str("gameData")
                runCatching { ProtocolCipher.decrypt(data, ProtocolKey.key()) }.getOrElse { throw Fail(6, "unreadable game data") }
                u.gameData = data
                null
            }
            "game/data" -> GameDataBean(u.gameData)
            "luckydraw/info" -> wheel(u, -1)
            "luckydraw/draw" -> draw(u, int("todayNum"))
            "shop/goods" -> goods(u)
            "shop/buy" -> buy(u, int("goodsId"))
            "upgrade/info" -> boosts(u)
            "upgrade/level" -> upgrade(u, int("type"))
            "activation/info" -> activation(u)
            "activation/activate" -> {
                val info = activation(u)
                if (!info.currentIsLogin || info.currentBigTurntable < info.requireBigTurntable) {
                    throw Fail(8, "conditions not met")
                }
                u.activated = true
                activation(u)
            }
            "publicity/info" -> publicity(u)
            "publicity/proceed" -> proceed(u, int("type"))
            "task/dot" -> {
                val done = listOf(u.giftBoxesToday, u.drawsToday, u.previewsToday).count { it > 0 }
                TaskDotBean(hasNewTask = done < 3, hasReward = done > 0)
            }
            else -> return null
        })
    }

    private fun ok(data: Any?) = ApiResponse(ApiResponse.SUCCESS, null, data)

    private fun pay(owned: Int, price: Int) {
        if (owned < price) throw Fail(2, "not enough")
    }

    private fun assets(u: User) = AssetsVO(u.gold, u.diamond, u.dc, u.vod)

    private fun signIn(deviceId: String, version: String): AuthBean {
        val u = byDevice.getOrPut(deviceId) { User(10_001L + byDevice.size, deviceId) }
        byToken.values.remove(u)
        val token = UUID.randomUUID().toString()
        byToken[token] = u
        val older = older(version, latestVersion)
        val status = if (deviceId in banned) 2 else 1
        return AuthBean(
            UserInfo(u.uid, status, u.webId), AppInfo(latestVersion), token, 1, older, older(version, minVersion),
            if (older) url else null
        )
    }

    private fun older(version: String, than: String): Boolean {
        val mine = version.split('.').map { it.toIntOrNull() ?: 0 }
        val other = than.split('.').map { it.toIntOrNull() ?: 0 }
        return mine.zip(other).firstOrNull { it.first != it.second }?.let { it.first < it.second }
            ?: (mine.size < other.size)
    }

    private fun bind(u: User, webId: String): BindBean {
        byDevice.values.firstOrNull { it.webId == webId && it !== u }?.let {
            throw Fail(7, "the web account is bound to user ${it.uid}")
        }
        u.webId = webId
        return BindBean(UserInfo(u.uid, 1, webId), u.uid)
    }

    private fun levelReward(u: User, level: Int): LevelUpBean {
        if (level < 1) throw Fail(6, "bad level")
        if (level in u.levels) throw Fail(5, "already claimed")
        val coins = 500L * level * level
        u.gold += coins
        u.diamond += level
        return LevelUpBean(level, coins, level, ProtocolCipher.encrypt("${u.uid}_$level", ProtocolKey.key()), assets(u))
            .also { u.levels[level] = it.copy(assetsVO = null) }
    }

    private fun wheel(u: User, index: Int) = LuckyDrawBean(
        WHEEL, u.drawsToday, MAX_DRAWS, ((u.drawAt - now() + 999) / 1000).coerceAtLeast(0).toInt(), index,
        if (index >= 0) assets(u) else null
    )

    private fun draw(u: User, todayNum: Int): LuckyDrawBean {
        if (todayNum != u.drawsToday) throw Fail(6, "stale draw count")
        if (u.drawsToday >= MAX_DRAWS) throw Fail(4, "no draws left today")
        if (u.drawAt > now()) throw Fail(3, "the wheel is cooling down")
        val index = ((u.uid + u.draws * 7) % WHEEL.size).toInt()
        val item = WHEEL[index]
        // Type 3 (minutes of earnings) is applied by the app, which knows the earning rate.
        when (item.type) {
            1 -> u.diamond += item.number
            2 -> u.dc += item.number
        }
        u.drawsToday++
        u.draws++
        u.drawAt = now() + DRAW_WAIT
        return wheel(u, index)
    }

    private fun goods(u: User) = GOODS.map { it.copy(currentVodNum = u.vod) }

    private fun buy(u: User, goodsId: Int): ShopBuyBean {
        val sku = GOODS.firstOrNull { it.goodsId == goodsId } ?: throw Fail(6, "no such goods")
        val price = sku.goodsPrice!!.toInt()
        when (sku.goodsUseType) {
            1 -> pay(u.vod, price).also { u.vod -= price }
            2 -> pay(u.dc, price).also { u.dc -= price }
            else -> pay(u.diamond, price).also { u.diamond -= price }
        }
        when (sku.goodsType) {
            1 -> u.vod += sku.goodsNum.toInt()
            2 -> u.dc += sku.goodsNum.toInt()
            else -> u.gold += sku.goodsNum
        }
        return ShopBuyBean(sku.copy(currentVodNum = u.vod), goods(u), assets(u))
    }

    private fun cost(level: Int) = if (level >= 10) 0 else 1000 * (level + 1) * (level + 1)

    private fun boosts(u: User) =
        UpgradeBean(u.boosts[0], cost(u.boosts[0]), u.boosts[1], cost(u.boosts[1]), assets(u))

    private fun upgrade(u: User, type: Int): UpgradeBean {
        if (type !in 1..2) throw Fail(6, "bad type")
        val cost = cost(u.boosts[type - 1])
        if (cost == 0) throw Fail(4, "top level")
        if (u.gold < cost) throw Fail(2, "not enough gold")
        u.gold -= cost
        u.boosts[type - 1]++
        return boosts(u)
    }

    private fun activation(u: User) =
        ActivationInfoBean(true, u.webId != null, u.draws, REQUIRED_DRAWS, u.activated)

    private fun publicity(u: User) = PublicityBean(
        PREVIEW_MILLIS, u.favorites, u.favorites >= MAX_FAVORITES, MAX_PREVIEWS, u.previewsToday,
        maxOf(0, u.publicityUntil - now())
    )

    private fun proceed(u: User, type: Int): PublicityBean {
        when (type) {
            1 -> {
                if (u.previewsToday >= MAX_PREVIEWS) throw Fail(4, "no previews left today")
                u.previewsToday++
                u.publicityUntil = maxOf(now(), u.publicityUntil) + PREVIEW_MILLIS
            }
            2 -> {
                if (u.favorites >= MAX_FAVORITES) throw Fail(4, "favourites at their maximum")
                u.favorites++
            }
            else -> throw Fail(6, "bad type")
        }
        return publicity(u)
    }
}
