package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.core.a90
import androidx.core.d30
import androidx.core.d90
import androidx.core.dg
import androidx.core.hn
import androidx.core.jl
import androidx.core.kb
import androidx.core.l50
import androidx.core.mf0
import androidx.core.mm
import androidx.core.nf0
import androidx.core.o
import androidx.core.oc
import androidx.core.ol
import androidx.core.p5
import androidx.core.p90
import androidx.core.rl
import androidx.core.u40
import androidx.core.xc
import androidx.core.xc0
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.R
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.config.bean.House
import com.belbetro.myminicity.config.bean.sync.GameSyncBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.litepal.LitePal

/**
 * Holds the game board, special items, game and panel state, level and counter as Compose state,
 * and turns each jl action into work on them; every change goes through viewModelScope or p90.a.
 */
class MGameViewModel : BaseViewModel() {

    internal val houseList: SnapshotStateList<House> by lazy { mutableStateListOf() }
    private val specialList: SnapshotStateList<d90> by lazy { mutableStateListOf() }
    internal val gameState: MutableState<rl> by lazy { mutableStateOf(rl()) }
    private val panelState: MutableState<p5> by lazy { mutableStateOf(p5()) }
    private val levelState: MutableState<Int> by lazy { mutableStateOf(1) }
    private val counterState: MutableState<Int> by lazy { mutableStateOf(0) }

    init {
        initGameData()
        updateLevel(ol.p().value)
    }

    fun initGameData() {
        // Saved houses are loaded from LitePal only when this check passes; otherwise the list
        // stays empty.
        if (oc.r() == nf0.c()) {
            initHouseList()
        }
        val levelRewardTime: Int = oc.t()
        // Only values 1 to 12 are applied; 0 and anything above 12 leave the game state as it is.
        if (levelRewardTime in 1..12) {
            viewModelScope.launch {
                p90.a(gameState, ModeUpdater(levelRewardTime))
            }
        }
    }

    fun updateLevel(level: Int) {
        // The counter is derived from the value returned by l50.g, not from the raw argument.
        levelState.value = l50.g(level)
        counterState.value = oc.j(levelState.value)
    }

    fun updateSpecialItem(item: d30) {
        p90.a(gameState, PanelUpdater(item))
    }

    fun handleDragStart(position: Int) {
        viewModelScope.launch {
            // The index is read when the coroutine runs, so it must still be in range then; an
            // out-of-range position throws.
            val type = houseList[position].type
            if (type > 0) {
                p90.a(gameState, SetIndexState(type))
            }
        }
    }

    fun checkAndMove(
        startPosition: Int,
        dropPos: Offset,
        dropCenter: Offset,
        touchX: MutableState<Float>,
        touchY: MutableState<Float>
    ) {
        viewModelScope.launch {
            hn.b(
                houseList,
                startPosition,
                dropPos,
                touchX,
                touchY,
                this,
                ClickHandler(this@MGameViewModel)
            )
            hn.p(houses)
        }
    }

    fun generateHouse(
        startPosition: Int,
        isSpecial: Boolean,
        specialType: Int,
        isAuto: Boolean
    ) {
        viewModelScope.launch {
            hn.d(
                houseList, this,
                startPosition,
                isSpecial,
                specialType,
                counterState,
                levelState,
                isAuto
            )
        }
    }

    fun handleUpgrade() {
        // The new level is always one above the current one; oc.X runs after the update so it
        // stores the incremented value.
        val newLevel = gameUiState.value.viewMode + 1
        p90.a(gameState, CellStateUpdater(newLevel))
        oc.X(gameUiState.value.viewMode)
    }

    fun mergeSpecialAction(special: d90) {
        viewModelScope.launch {
            a90.j(houseList, this, special)
        }
    }

    fun updateTime(delayTime: Long) {
        p90.a(gameState, TimeUpdater(delayTime))
    }

    internal fun setPanelVisibility(
        visible: Boolean,
        upgradeLevel: Int,
        isLevelReward: Boolean = false
    ) {
        p90.a(panelState, PanelVisibilityUpdater(visible, upgradeLevel, isLevelReward))
    }

    fun updateSpecial(special: List<d90>) {
        viewModelScope.launch {
            specialList.clear()
            specialList.addAll(special)
        }
    }

    fun updateDuration(isPowerOn: Boolean, duration: Long) {
        p90.a(gameState, DurationUpdater(isPowerOn, duration))
    }

    fun resetPanel() {
        p90.a(panelState, ResetPanelUpdater)
    }

    fun handleDragEnd() {
        viewModelScope.launch {
            p90.a(gameState, SetEmptyPage)
        }
    }

    fun boxClick(position: Int) {
        viewModelScope.launch {
            hn.a(houseList, position, this)
            hn.p(houses)
        }
    }

    val gameUiState: State<rl> get() = gameState
    val houses: List<House> get() = houseList
    val counter: State<Int> get() = counterState
    val level: State<Int> get() = levelState
    val specials: List<d90> get() = specialList
    val panelUiState: State<p5> get() = panelState

    fun initHouseList() {
        viewModelScope.launch {
            flow(HouseListLoader).onEach(HouseListUpdater(this@MGameViewModel)::invoke).collect()
        }
    }

    internal fun initEmptyGameData() {
        viewModelScope.launch {
            LitePal.deleteAll(House::class.java)
            val newHouseList = ArrayList<House>()
            // The starting houses sit at positions 0, 1, 4 and 5
            repeat(4) { index ->
                val offset = if (index > 1) 2 else 0
                val house = House(index + offset, -1)
                xc.a(house, this)
                newHouseList.add(house)
            }
            nf0.g()
            ol.y(oc.e())
            houseList.clear()
            houseList.addAll(newHouseList)
            p90.a(gameState, SetInitFlag)
            oc.X(1)
            // Saving runs on IO in its own coroutine and is not awaited; the second game-state
            // update follows one second after the first.
            viewModelScope.launch(Dispatchers.IO) {
                LitePal.saveAll(houseList)
            }
            delay(1000L)
            p90.a(gameState, ClearFlags)
        }
    }

    internal fun changeHouseListSize(position: Int, targetLevel: Int) {
        viewModelScope.launch {
            val house = House(position, -1)
            xc.a(house, this)
            houseList.add(house)
            // The level-reward panel opens only when targetLevel is strictly above oc.p(); an
            // equal level does not open it.
            if (targetLevel > oc.p()) {
                setPanelVisibility(true, targetLevel, true)
            }
        }
    }

    internal fun changeHouseListSizeWithType3(targetLevel: Int) {
        viewModelScope.launch {
            val house = House(2, -1)
            xc.a(house, this)
            houseList.add(house)
            val secondHouse = House(6, -1)
            xc.a(secondHouse, this)
            houseList.add(secondHouse)
            if (targetLevel > oc.p()) {
                setPanelVisibility(true, targetLevel, true)
            }
        }
    }

    private fun startSyncGameData() {
        viewModelScope.launch {
            val gameSyncBean = GameSyncBean(
                ol.p().value,
                houses,
                oc.i(),
                1,
                ol.w().value.toDouble()
            )
            // A failure while encoding the sync data is swallowed, so nothing is sent and no error
            // reaches the UI.
            runCatching {
                val content = o.d(mm.f(gameSyncBean), dg.b())
                updateSyncString(content)
            }
        }
    }

    private fun updateSyncString(content: String) {
        // Request results and failures are both ignored here.
        launch(block = {
            GameDataSyncer(content, this)()
        }, onSuccess = {
        }, onError = {
        }, showToast = false)
    }

    fun getServerGameData() {
        launch(block = {
            u40.i().j(buildRequestParams()).apiResult().data
        }, onSuccess = {
            if (it == null) return@launch
            if (!it.gameData.isNullOrEmpty()) {
                // Every outcome below calls oc.V(nf0.c()); a successful restore calls it twice,
                // once inside the block and once in onSuccess.
                runCatching {
                    val data = o.b(it.gameData, dg.b())
                    val bean = mm.c(data, GameSyncBean::class.java)
                    // Only version 1 data is restored; any other version discards local houses and
                    // starts a fresh game.
                    if (bean.version == 1) {
                        ol.y(bean.highestLevel)
                        ol.B(bean.totalCoins)
                        houseList.clear()
                        houseList.addAll(bean.content)
                        houseList.forEach { house ->
                            xc.a(house, viewModelScope)
                        }
                        // Delete and save share one IO coroutine so the old rows are always gone
                        // before the restored ones are written.
                        viewModelScope.launch(Dispatchers.IO) {
                            LitePal.deleteAll(House::class.java)
                            LitePal.saveAll(houseList)
                        }
                        oc.V(nf0.c())
                        p90.a(gameState, ResetGameState)
                        oc.M(bean.shopData)
                        oc.X(13)
                        // A successful restore is uploaded again straight away.
                        startSyncGameData()
                    } else {
                        oc.V(nf0.c())
                        initEmptyGameData()
                    }
                }.onSuccess {
                    oc.V(nf0.c())
                }.onFailure {
                    oc.V(nf0.c())
                    // Any exception in the block, even after houseList was already cleared, ends
                    // in a fresh game.
                    initEmptyGameData()
                }
            } else {
                oc.V(nf0.c())
                initEmptyGameData()
            }
        })
    }

    fun getLevelUpReward(level: Int) {
        p90.a(panelState, SetLoadingState)
        launch(block = {
            levelUpRewardFetch(level)
        }, onSuccess = {
            it.let {
                p90.a(panelState, SetLevelUpBean(it))
                oc.T(it.level)
                mf0.h(it.assetsVO)
            }
        }, onError = {
            when (it.b()) {
                -100, 502 -> p90.a(panelState, SetRewardFailure(it))
                else -> p90.a(panelState, ResetPanelUpdater)
            }
        })
    }

    fun getLevelUpDoubleReward() {
        // Without panel data the double reward is not requested at all.
        val data = panelUiState.value.reward ?: return
        p90.a(panelState, ClearLoadingState)
        launch(block = {
            levelUpDoubleRewardFetch(data)
        }, onSuccess = {
            p90.a(panelState, ApplyDoubleReward(it, this@MGameViewModel))
            mf0.h(it.assetsVO)
            xc0.b(kb.c(R.string.rewards_doubled))
        }, onError = {
            when (it.b()) {
                -100, 502 -> p90.a(panelState, SetRewardError(it))
                else -> p90.a(panelState, ResetPanelUpdater)
            }
        })
    }

    /**
     * Only types 1, 2, 9 and 10 have their own icon; every other type, including 3 to 8, gets the
     * default.
     */
    fun getIcon(type: Int): String = kb.c(
        when (type) {
            1 -> 2131689767
            2 -> 2131689769
            9 -> 2131689773
            10 -> 2131689774
            else -> 2131689768
        }
    )

    fun handleAction(action: jl) {
        // For jl.n the visibility comes from b() and the level from a(); jl.o likewise takes b()
        // before a().
        when (action) {
            is jl.h -> handleDragStart(action.a())
            is jl.d -> checkAndMove(
                action.a(),
                action.b(),
                action.c(),
                action.d(),
                action.e()
            )
            is jl.g -> handleDragEnd()
            is jl.e -> generateHouse(
                action.a(),
                action.b(),
                action.c(),
                action.d()
            )
            is jl.a -> boxClick(action.a())
            is jl.m -> updateTime(action.a())
            is jl.r -> updateSpecial(action.a())
            is jl.k -> mergeSpecialAction(action.a())
            is jl.n -> setPanelVisibility(
                action.b(),
                action.a()
            )
            is jl.o -> updateDuration(action.b(), action.a())
            is jl.j -> getLevelUpReward(action.a())
            is jl.i -> getLevelUpDoubleReward()
            is jl.b -> resetPanel()
            is jl.p -> startSyncGameData()
            is jl.f -> getServerGameData()
            is jl.l -> handleUpgrade()
            is jl.q -> updateLevel(action.a())
            is jl.c -> updateSpecialItem(action.a())
        }
    }
}
