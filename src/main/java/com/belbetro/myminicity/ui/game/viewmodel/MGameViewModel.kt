/*
 * Keeps a board of House entries with its level, counter, special offers and level-panel state,
 * and saves the board locally with LitePal and remotely as encrypted JSON. UI events reach
 * handleAction, which sends each GameAction to one method; board changes run in viewModelScope
 * through BoardRules, SpecialItems or HouseSetup. A server restore replaces the board and then
 * uploads it again, and an empty or unreadable server copy starts a fresh four-house board. The
 * guide step in GamePrefs links these steps: a fresh board sets it to 1, handleUpgrade raises it,
 * a restore sets it to 13, and initGameData acts only on values from 1 to 12.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.core.ApiService
import androidx.core.AppUtils
import androidx.core.BoardRules
import androidx.core.BuildLevel
import androidx.core.GameAction
import androidx.core.GamePrefs
import androidx.core.GameProgress
import androidx.core.GameUiState
import androidx.core.HouseSetup
import androidx.core.JsonUtils
import androidx.core.LevelPanelState
import androidx.core.ProtocolCipher
import androidx.core.ProtocolKey
import androidx.core.SelectedPanel
import androidx.core.SpecialItems
import androidx.core.SpecialOffer
import androidx.core.StateUpdater
import androidx.core.Toasts
import androidx.core.UserAssets
import androidx.core.UserSession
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
 * and turns each GameAction action into work on them; every change goes through viewModelScope or StateUpdater.update.
 */
class MGameViewModel : BaseViewModel() {

    /**
     * Each backing state is created on first access; outside code sees only the read-only views
     * declared further down.
     */
    internal val houseList: SnapshotStateList<House> by lazy { mutableStateListOf() }
    private val specialList: SnapshotStateList<SpecialOffer> by lazy { mutableStateListOf() }
    internal val gameState: MutableState<GameUiState> by lazy { mutableStateOf(GameUiState()) }
    private val panelState: MutableState<LevelPanelState> by lazy { mutableStateOf(LevelPanelState()) }
    private val levelState: MutableState<Int> by lazy { mutableStateOf(1) }
    private val counterState: MutableState<Int> by lazy { mutableStateOf(0) }

    /**
     * The order matters: the board and guide mode load first, then the level and counter come from
     * the highest level stored in GameProgress.
     */
    init {
        initGameData()
        updateLevel(GameProgress.highestLevel().value)
    }

    fun initGameData() {
        // The stored board is loaded only when the saved data owner matches the current user;
        // otherwise the list stays empty until a restore or a fresh board fills it.
        if (GamePrefs.dataOwner() == UserSession.uid()) {
            initHouseList()
        }
        val levelRewardTime: Int = GamePrefs.guideStep()
        // Example: step 1, which a fresh board sets, launches ModeUpdater(1); step 13, which a
        // restore sets, and step 0 launch nothing.
        if (levelRewardTime in 1..12) {
            viewModelScope.launch {
                StateUpdater.update(gameState, ModeUpdater(levelRewardTime))
            }
        }
    }

    fun updateLevel(level: Int) {
        // The counter is derived from the value returned by BuildLevel.of, not from the raw argument.
        levelState.value = BuildLevel.of(level)
        // The counter is read from GamePrefs for that same normalised level, so both values always
        // describe one level.
        counterState.value = GamePrefs.counter(levelState.value)
    }

    fun updateSpecialItem(item: SelectedPanel) {
        StateUpdater.update(gameState, PanelUpdater(item))
    }

    fun handleDragStart(position: Int) {
        viewModelScope.launch {
            // The type is read inside the coroutine, so it reflects the list when the coroutine
            // runs; a type of 0 or below leaves the game state unchanged.
            val type = houseList[position].type
            if (type > 0) {
                StateUpdater.update(gameState, SetIndexState(type))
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
            // The scope and a ClickHandler bound to this view model go with the drop, so
            // BoardRules can start its own work and call back here.
            BoardRules.dropHouse(
                houseList,
                startPosition,
                dropPos,
                touchX,
                touchY,
                this,
                ClickHandler(this@MGameViewModel)
            )
            // The save runs only after dropHouse returns; houses is the same list as houseList.
            BoardRules.save(houses)
        }
    }

    fun generateHouse(
        startPosition: Int,
        isSpecial: Boolean,
        specialType: Int,
        isAuto: Boolean
    ) {
        viewModelScope.launch {
            // counterState and levelState are passed as mutable state, so building can read and
            // change the counter and level directly.
            BoardRules.build(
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
        // The new level is always one above the current one; GamePrefs.setGuideStep runs after the update so it
        // stores the incremented value.
        val newLevel = gameUiState.value.viewMode + 1
        // gameUiState reads the same state as gameState, so the value that setGuideStep stores
        // next is the one CellStateUpdater has just written.
        StateUpdater.update(gameState, CellStateUpdater(newLevel))
        GamePrefs.setGuideStep(gameUiState.value.viewMode)
    }

    fun mergeSpecialAction(special: SpecialOffer) {
        viewModelScope.launch {
            // The placement gets this coroutine's scope so that SpecialItems can launch follow-up
            // work tied to the view model.
            SpecialItems.place(houseList, this, special)
        }
    }

    fun updateTime(delayTime: Long) {
        StateUpdater.update(gameState, TimeUpdater(delayTime))
    }

    /**
     * isLevelReward defaults to false; only the two board-growing methods below pass true, so a
     * LevelPanel action always opens a non-reward panel.
     */
    internal fun setPanelVisibility(
        visible: Boolean,
        upgradeLevel: Int,
        isLevelReward: Boolean = false
    ) {
        StateUpdater.update(panelState, PanelVisibilityUpdater(visible, upgradeLevel, isLevelReward))
    }

    fun updateSpecial(special: List<SpecialOffer>) {
        viewModelScope.launch {
            // Clearing and refilling happen in one coroutine, so the list is replaced as a whole;
            // an empty input leaves it empty.
            specialList.clear()
            specialList.addAll(special)
        }
    }

    fun updateDuration(isPowerOn: Boolean, duration: Long) {
        StateUpdater.update(gameState, DurationUpdater(isPowerOn, duration))
    }

    fun resetPanel() {
        StateUpdater.update(panelState, ResetPanelUpdater)
    }

    fun handleDragEnd() {
        viewModelScope.launch {
            StateUpdater.update(gameState, SetEmptyPage)
        }
    }

    fun boxClick(position: Int) {
        viewModelScope.launch {
            // Like a drop, opening a box is followed by a save of the whole board once openBox
            // returns.
            BoardRules.openBox(houseList, position, this)
            BoardRules.save(houses)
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
            // HouseListLoader serves as the flow body, and each value it emits goes to a
            // HouseListUpdater bound to this view model; the bare collect() only drains the flow.
            flow(HouseListLoader).onEach(HouseListUpdater(this@MGameViewModel)::invoke).collect()
        }
    }

    internal fun initEmptyGameData() {
        viewModelScope.launch {
            // Old House rows are deleted first, so the saveAll below leaves exactly the four new
            // houses stored.
            LitePal.deleteAll(House::class.java)
            val newHouseList = ArrayList<House>()
            // The starting houses sit at positions 0, 1, 4 and 5
            repeat(4) { index ->
                val offset = if (index > 1) 2 else 0
                // Example: index 2 gets offset 2 and position 4; index 1 gets offset 0 and
                // position 1.
                val house = House(index + offset, -1)
                HouseSetup.prepare(house, this)
                newHouseList.add(house)
            }
            UserSession.user()
            GameProgress.setHighestLevel(GamePrefs.highestLevel())
            houseList.clear()
            houseList.addAll(newHouseList)
            // Guide step 1 set next puts the guide within the 1..12 range that initGameData acts
            // on at the next start.
            StateUpdater.update(gameState, SetInitFlag)
            GamePrefs.setGuideStep(1)
            // The save runs in its own IO coroutine, so the one-second delay and ClearFlags do not
            // wait for the database.
            viewModelScope.launch(Dispatchers.IO) {
                LitePal.saveAll(houseList)
            }
            delay(1000L)
            StateUpdater.update(gameState, ClearFlags)
        }
    }

    internal fun changeHouseListSize(position: Int, targetLevel: Int) {
        viewModelScope.launch {
            val house = House(position, -1)
            HouseSetup.prepare(house, this)
            // One house is added at the given position; the reward panel opens afterwards with
            // isLevelReward set to true.
            houseList.add(house)
            // The level-reward panel opens only when targetLevel is strictly above GamePrefs.rewardedLevel(); an
            // equal level does not open it.
            if (targetLevel > GamePrefs.rewardedLevel()) {
                setPanelVisibility(true, targetLevel, true)
            }
        }
    }

    internal fun changeHouseListSizeWithType3(targetLevel: Int) {
        viewModelScope.launch {
            // This adds two houses, at positions 2 and 6, and then applies the same rewarded-level
            // check as changeHouseListSize.
            val house = House(2, -1)
            HouseSetup.prepare(house, this)
            houseList.add(house)
            val secondHouse = House(6, -1)
            HouseSetup.prepare(secondHouse, this)
            houseList.add(secondHouse)
            if (targetLevel > GamePrefs.rewardedLevel()) {
                setPanelVisibility(true, targetLevel, true)
            }
        }
    }

    private fun startSyncGameData() {
        viewModelScope.launch {
            // Coins are converted to Double for the bean, and the house list is passed as it is at
            // this moment.
            val gameSyncBean = GameSyncBean(
                GameProgress.highestLevel().value,
                houses,
                GamePrefs.shopData(),
                1,
                GameProgress.coins().value.toDouble()
            )
            // The bean is turned into JSON and encrypted with ProtocolKey.key(); runCatching drops
            // any failure here, so nothing is uploaded in that case.
            runCatching {
                val content = ProtocolCipher.encrypt(JsonUtils.toJson(gameSyncBean), ProtocolKey.key())
                updateSyncString(content)
            }
        }
    }

    private fun updateSyncString(content: String) {
        // The upload's success and error handlers are empty and showToast is false, so the result
        // never changes local state or shows a message.
        launch(block = {
            GameDataSyncer(content, this)()
        }, onSuccess = {
        }, onError = {
        }, showToast = false)
    }

    fun getServerGameData() {
        launch(block = {
            ApiService.get().gameData(buildRequestParams()).apiResult().data
        }, onSuccess = {
            if (it == null) return@launch
            if (!it.gameData.isNullOrEmpty()) {
                // Every outcome below calls GamePrefs.setDataOwner(UserSession.uid()); a successful restore calls it twice,
                // once inside the block and once in onSuccess.
                runCatching {
                    val data = ProtocolCipher.decrypt(it.gameData, ProtocolKey.key())
                    val bean = JsonUtils.fromJson(data, GameSyncBean::class.java)
                    // Only version 1 data is restored; any other version throws the board away and
                    // starts a fresh one.
                    if (bean.version == 1) {
                        GameProgress.setHighestLevel(bean.highestLevel)
                        GameProgress.setCoins(bean.totalCoins)
                        houseList.clear()
                        houseList.addAll(bean.content)
                        // Each restored house is prepared with viewModelScope, because the houses
                        // come from JSON rather than from the constructor path used elsewhere.
                        houseList.forEach { house ->
                            HouseSetup.prepare(house, viewModelScope)
                        }
                        // Stored rows are deleted before saving, so the database ends up holding
                        // only the restored board.
                        viewModelScope.launch(Dispatchers.IO) {
                            LitePal.deleteAll(House::class.java)
                            LitePal.saveAll(houseList)
                        }
                        GamePrefs.setDataOwner(UserSession.uid())
                        StateUpdater.update(gameState, ResetGameState)
                        GamePrefs.setShopData(bean.shopData)
                        // Step 13 lies outside the 1..12 range, so a restored game starts with no
                        // guide mode.
                        GamePrefs.setGuideStep(13)
                        // The restored board is uploaded again right away, re-encrypted from the
                        // current state.
                        startSyncGameData()
                    } else {
                        GamePrefs.setDataOwner(UserSession.uid())
                        initEmptyGameData()
                    }
                }.onSuccess {
                    GamePrefs.setDataOwner(UserSession.uid())
                }.onFailure {
                    GamePrefs.setDataOwner(UserSession.uid())
                    initEmptyGameData()
                }
            } else {
                GamePrefs.setDataOwner(UserSession.uid())
                initEmptyGameData()
            }
        })
    }

    fun getLevelUpReward(level: Int) {
        // The loading state is set before the request is made, so the panel shows it even if the
        // request fails.
        StateUpdater.update(panelState, SetLoadingState)
        launch(block = {
            levelUpRewardFetch(level)
        }, onSuccess = {
            it.let {
                StateUpdater.update(panelState, SetLevelUpBean(it))
                // Storing the granted level as rewarded stops changeHouseListSize from opening the
                // reward panel again for that level.
                GamePrefs.setRewardedLevel(it.level)
                UserAssets.update(it.assetsVO)
            }
        }, onError = {
            when (it.errorCode()) {
                -100, 502 -> StateUpdater.update(panelState, SetRewardFailure(it))
                else -> StateUpdater.update(panelState, ResetPanelUpdater)
            }
        })
    }

    fun getLevelUpDoubleReward() {
        // With no reward in the panel the method returns before any state changes or network call.
        val data = panelUiState.value.reward ?: return
        StateUpdater.update(panelState, ClearLoadingState)
        launch(block = {
            levelUpDoubleRewardFetch(data)
        }, onSuccess = {
            StateUpdater.update(panelState, ApplyDoubleReward(it, this@MGameViewModel))
            UserAssets.update(it.assetsVO)
            Toasts.show(AppUtils.string(R.string.rewards_doubled))
        }, onError = {
            when (it.errorCode()) {
                -100, 502 -> StateUpdater.update(panelState, SetRewardError(it))
                else -> StateUpdater.update(panelState, ResetPanelUpdater)
            }
        })
    }

    /**
     * Only types 1, 2, 9 and 10 have their own icon string; every other type, including 0 and
     * negatives, uses the default.
     */
    fun getIcon(type: Int): String = AppUtils.string(
        when (type) {
            1 -> R.string.special_icon_1
            2 -> R.string.special_icon_2
            9 -> R.string.special_icon_9
            10 -> R.string.special_icon_10
            else -> R.string.special_icon_default
        }
    )

    /**
     * DragEnd goes to checkAndMove, which moves the house and saves, while DragStop goes to
     * handleDragEnd, which only clears the page state; NextGuideStep goes to handleUpgrade.
     */
    fun handleAction(action: GameAction) {
        // GameAction.LevelPanel passes its visibility before its level; GameAction.OfflineEarnings
        // likewise passes show before duration.
        when (action) {
            is GameAction.DragStart -> handleDragStart(action.position())
            is GameAction.DragEnd -> checkAndMove(
                action.position(),
                action.dropPos(),
                action.dropCenter(),
                action.touchX(),
                action.touchY()
            )
            is GameAction.DragStop -> handleDragEnd()
            is GameAction.Build -> generateHouse(
                action.position(),
                action.isSpecial(),
                action.type(),
                action.isAuto()
            )
            is GameAction.OpenBox -> boxClick(action.position())
            is GameAction.UpdateTime -> updateTime(action.time())
            is GameAction.UpdateSpecials -> updateSpecial(action.specials())
            is GameAction.PlaceSpecial -> mergeSpecialAction(action.special())
            is GameAction.LevelPanel -> setPanelVisibility(
                action.visible(),
                action.level()
            )
            is GameAction.OfflineEarnings -> updateDuration(action.show(), action.duration())
            is GameAction.FetchLevelReward -> getLevelUpReward(action.level())
            is GameAction.DoubleLevelReward -> getLevelUpDoubleReward()
            is GameAction.ClearPanel -> resetPanel()
            is GameAction.UploadBoard -> startSyncGameData()
            is GameAction.RestoreBoard -> getServerGameData()
            is GameAction.NextGuideStep -> handleUpgrade()
            is GameAction.HighestLevel -> updateLevel(action.level())
            is GameAction.SelectPanel -> updateSpecialItem(action.item())
        }
    }
}
