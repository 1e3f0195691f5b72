package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.core.SpecialItems
import androidx.core.SelectedPanel
import androidx.core.SpecialOffer
import androidx.core.ProtocolKey
import androidx.core.BoardRules
import androidx.core.GameAction
import androidx.core.AppUtils
import androidx.core.BuildLevel
import androidx.core.UserAssets
import androidx.core.JsonUtils
import androidx.core.UserSession
import androidx.core.ProtocolCipher
import androidx.core.GamePrefs
import androidx.core.GameProgress
import androidx.core.LevelPanelState
import androidx.core.StateUpdater
import androidx.core.GameUiState
import androidx.core.ApiService
import androidx.core.HouseSetup
import androidx.core.Toasts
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
 * and turns each GameAction action into work on them; every change goes through viewModelScope or StateUpdater.a.
 */
class MGameViewModel : BaseViewModel() {

    internal val houseList: SnapshotStateList<House> by lazy { mutableStateListOf() }
    private val specialList: SnapshotStateList<SpecialOffer> by lazy { mutableStateListOf() }
    internal val gameState: MutableState<GameUiState> by lazy { mutableStateOf(GameUiState()) }
    private val panelState: MutableState<LevelPanelState> by lazy { mutableStateOf(LevelPanelState()) }
    private val levelState: MutableState<Int> by lazy { mutableStateOf(1) }
    private val counterState: MutableState<Int> by lazy { mutableStateOf(0) }

    init {
        initGameData()
        updateLevel(GameProgress.p().value)
    }

    fun initGameData() {
        // Saved houses are loaded from LitePal only when this check passes; otherwise the list
        // stays empty.
        if (GamePrefs.r() == UserSession.c()) {
            initHouseList()
        }
        val levelRewardTime: Int = GamePrefs.t()
        // Only values 1 to 12 are applied; 0 and anything above 12 leave the game state as it is.
        if (levelRewardTime in 1..12) {
            viewModelScope.launch {
                StateUpdater.a(gameState, ModeUpdater(levelRewardTime))
            }
        }
    }

    fun updateLevel(level: Int) {
        // The counter is derived from the value returned by BuildLevel.g, not from the raw argument.
        levelState.value = BuildLevel.g(level)
        counterState.value = GamePrefs.j(levelState.value)
    }

    fun updateSpecialItem(item: SelectedPanel) {
        StateUpdater.a(gameState, PanelUpdater(item))
    }

    fun handleDragStart(position: Int) {
        viewModelScope.launch {
            // The index is read when the coroutine runs, so it must still be in range then; an
            // out-of-range position throws.
            val type = houseList[position].type
            if (type > 0) {
                StateUpdater.a(gameState, SetIndexState(type))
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
            BoardRules.b(
                houseList,
                startPosition,
                dropPos,
                touchX,
                touchY,
                this,
                ClickHandler(this@MGameViewModel)
            )
            BoardRules.p(houses)
        }
    }

    fun generateHouse(
        startPosition: Int,
        isSpecial: Boolean,
        specialType: Int,
        isAuto: Boolean
    ) {
        viewModelScope.launch {
            BoardRules.d(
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
        // The new level is always one above the current one; GamePrefs.X runs after the update so it
        // stores the incremented value.
        val newLevel = gameUiState.value.viewMode + 1
        StateUpdater.a(gameState, CellStateUpdater(newLevel))
        GamePrefs.X(gameUiState.value.viewMode)
    }

    fun mergeSpecialAction(special: SpecialOffer) {
        viewModelScope.launch {
            SpecialItems.j(houseList, this, special)
        }
    }

    fun updateTime(delayTime: Long) {
        StateUpdater.a(gameState, TimeUpdater(delayTime))
    }

    internal fun setPanelVisibility(
        visible: Boolean,
        upgradeLevel: Int,
        isLevelReward: Boolean = false
    ) {
        StateUpdater.a(panelState, PanelVisibilityUpdater(visible, upgradeLevel, isLevelReward))
    }

    fun updateSpecial(special: List<SpecialOffer>) {
        viewModelScope.launch {
            specialList.clear()
            specialList.addAll(special)
        }
    }

    fun updateDuration(isPowerOn: Boolean, duration: Long) {
        StateUpdater.a(gameState, DurationUpdater(isPowerOn, duration))
    }

    fun resetPanel() {
        StateUpdater.a(panelState, ResetPanelUpdater)
    }

    fun handleDragEnd() {
        viewModelScope.launch {
            StateUpdater.a(gameState, SetEmptyPage)
        }
    }

    fun boxClick(position: Int) {
        viewModelScope.launch {
            BoardRules.a(houseList, position, this)
            BoardRules.p(houses)
        }
    }

    val gameUiState: State<GameUiState> get() = gameState
    val houses: List<House> get() = houseList
    val counter: State<Int> get() = counterState
    val level: State<Int> get() = levelState
    val specials: List<SpecialOffer> get() = specialList
    val panelUiState: State<LevelPanelState> get() = panelState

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
                HouseSetup.a(house, this)
                newHouseList.add(house)
            }
            UserSession.g()
            GameProgress.y(GamePrefs.e())
            houseList.clear()
            houseList.addAll(newHouseList)
            StateUpdater.a(gameState, SetInitFlag)
            GamePrefs.X(1)
            // Saving runs on IO in its own coroutine and is not awaited; the second game-state
            // update follows one second after the first.
            viewModelScope.launch(Dispatchers.IO) {
                LitePal.saveAll(houseList)
            }
            delay(1000L)
            StateUpdater.a(gameState, ClearFlags)
        }
    }

    internal fun changeHouseListSize(position: Int, targetLevel: Int) {
        viewModelScope.launch {
            val house = House(position, -1)
            HouseSetup.a(house, this)
            houseList.add(house)
            // The level-reward panel opens only when targetLevel is strictly above GamePrefs.p(); an
            // equal level does not open it.
            if (targetLevel > GamePrefs.p()) {
                setPanelVisibility(true, targetLevel, true)
            }
        }
    }

    internal fun changeHouseListSizeWithType3(targetLevel: Int) {
        viewModelScope.launch {
            val house = House(2, -1)
            HouseSetup.a(house, this)
            houseList.add(house)
            val secondHouse = House(6, -1)
            HouseSetup.a(secondHouse, this)
            houseList.add(secondHouse)
            if (targetLevel > GamePrefs.p()) {
                setPanelVisibility(true, targetLevel, true)
            }
        }
    }

    private fun startSyncGameData() {
        viewModelScope.launch {
            val gameSyncBean = GameSyncBean(
                GameProgress.p().value,
                houses,
                GamePrefs.i(),
                1,
                GameProgress.w().value.toDouble()
            )
            // A failure while encoding the sync data is swallowed, so nothing is sent and no error
            // reaches the UI.
            runCatching {
                val content = ProtocolCipher.d(JsonUtils.f(gameSyncBean), ProtocolKey.b())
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
            ApiService.i().j(buildRequestParams()).apiResult().data
        }, onSuccess = {
            if (it == null) return@launch
            if (!it.gameData.isNullOrEmpty()) {
                // Every outcome below calls GamePrefs.V(UserSession.c()); a successful restore calls it twice,
                // once inside the block and once in onSuccess.
                runCatching {
                    val data = ProtocolCipher.b(it.gameData, ProtocolKey.b())
                    val bean = JsonUtils.c(data, GameSyncBean::class.java)
                    // Only version 1 data is restored; any other version discards local houses and
                    // starts a fresh game.
                    if (bean.version == 1) {
                        GameProgress.y(bean.highestLevel)
                        GameProgress.B(bean.totalCoins)
                        houseList.clear()
                        houseList.addAll(bean.content)
                        houseList.forEach { house ->
                            HouseSetup.a(house, viewModelScope)
                        }
                        // Delete and save share one IO coroutine so the old rows are always gone
                        // before the restored ones are written.
                        viewModelScope.launch(Dispatchers.IO) {
                            LitePal.deleteAll(House::class.java)
                            LitePal.saveAll(houseList)
                        }
                        GamePrefs.V(UserSession.c())
                        StateUpdater.a(gameState, ResetGameState)
                        GamePrefs.M(bean.shopData)
                        GamePrefs.X(13)
                        // A successful restore is uploaded again straight away.
                        startSyncGameData()
                    } else {
                        GamePrefs.V(UserSession.c())
                        initEmptyGameData()
                    }
                }.onSuccess {
                    GamePrefs.V(UserSession.c())
                }.onFailure {
                    GamePrefs.V(UserSession.c())
                    // Any exception in the block, even after houseList was already cleared, ends
                    // in a fresh game.
                    initEmptyGameData()
                }
            } else {
                GamePrefs.V(UserSession.c())
                initEmptyGameData()
            }
        })
    }

    fun getLevelUpReward(level: Int) {
        StateUpdater.a(panelState, SetLoadingState)
        launch(block = {
            levelUpRewardFetch(level)
        }, onSuccess = {
            it.let {
                StateUpdater.a(panelState, SetLevelUpBean(it))
                GamePrefs.T(it.level)
                UserAssets.h(it.assetsVO)
            }
        }, onError = {
            when (it.b()) {
                -100, 502 -> StateUpdater.a(panelState, SetRewardFailure(it))
                else -> StateUpdater.a(panelState, ResetPanelUpdater)
            }
        })
    }

    fun getLevelUpDoubleReward() {
        // Without panel data the double reward is not requested at all.
        val data = panelUiState.value.reward ?: return
        StateUpdater.a(panelState, ClearLoadingState)
        launch(block = {
            levelUpDoubleRewardFetch(data)
        }, onSuccess = {
            StateUpdater.a(panelState, ApplyDoubleReward(it, this@MGameViewModel))
            UserAssets.h(it.assetsVO)
            Toasts.b(AppUtils.c(R.string.rewards_doubled))
        }, onError = {
            when (it.b()) {
                -100, 502 -> StateUpdater.a(panelState, SetRewardError(it))
                else -> StateUpdater.a(panelState, ResetPanelUpdater)
            }
        })
    }

    /**
     * Only types 1, 2, 9 and 10 have their own icon; every other type, including 3 to 8, gets the
     * default.
     */
    fun getIcon(type: Int): String = AppUtils.c(
        when (type) {
            1 -> 2131689767
            2 -> 2131689769
            9 -> 2131689773
            10 -> 2131689774
            else -> 2131689768
        }
    )

    fun handleAction(action: GameAction) {
        // For GameAction.n the visibility comes from b() and the level from a(); GameAction.o likewise takes b()
        // before a().
        when (action) {
            is GameAction.h -> handleDragStart(action.a())
            is GameAction.d -> checkAndMove(
                action.a(),
                action.b(),
                action.c(),
                action.d(),
                action.e()
            )
            is GameAction.g -> handleDragEnd()
            is GameAction.e -> generateHouse(
                action.a(),
                action.b(),
                action.c(),
                action.d()
            )
            is GameAction.a -> boxClick(action.a())
            is GameAction.m -> updateTime(action.a())
            is GameAction.r -> updateSpecial(action.a())
            is GameAction.k -> mergeSpecialAction(action.a())
            is GameAction.n -> setPanelVisibility(
                action.b(),
                action.a()
            )
            is GameAction.o -> updateDuration(action.b(), action.a())
            is GameAction.j -> getLevelUpReward(action.a())
            is GameAction.i -> getLevelUpDoubleReward()
            is GameAction.b -> resetPanel()
            is GameAction.p -> startSyncGameData()
            is GameAction.f -> getServerGameData()
            is GameAction.l -> handleUpgrade()
            is GameAction.q -> updateLevel(action.a())
            is GameAction.c -> updateSpecialItem(action.a())
        }
    }
}
