/*
 * Drives the building screen: it keeps a loading flag in a Compose state and a snapshot list of
 * building ids, and sends building requests on to the shared game view model. Both ways of getting
 * a building first check the houses from GameViewModelHolder for an empty cell. Buying with
 * diamonds calls the API with the loading flag on, then posts a type 2 build event and updates
 * user assets. Adding raises a stored count and posts type 3.
 */
package com.belbetro.myminicity.ui.building.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.ApiService
import androidx.core.AppUtils
import androidx.core.BoardRules
import androidx.core.BuildingAction
import androidx.core.BuildingUiState
import androidx.core.GameAction
import androidx.core.GamePrefs
import androidx.core.GameViewModelHolder
import androidx.core.RequestBodies
import androidx.core.StateUpdater
import androidx.core.Toasts
import androidx.core.UserAssets

import com.belbetro.myminicity.R
import com.belbetro.myminicity.base.viewmodel.BaseViewModel

@StabilityInferred(parameters = 0)
class BuildingViewModel : BaseViewModel() {
    /**
     * Both properties are lazy, but init reads buildingIds at once, so the list exists and is
     * filled by the end of construction.
     */
    val uiState: MutableState<BuildingUiState> by lazy { mutableStateOf(BuildingUiState()) }
    val buildingIds: SnapshotStateList<Int> by lazy { mutableStateListOf() }

    val buildingIdList: List<Int>
        get() = buildingIds

    val readOnlyUiState: State<BuildingUiState>
        get() = uiState

    init {
        initBuildingIds()
    }

    fun buyWithDiamond(id: Int, code: Int) {
        // When no cell is empty, no request is made and only the tip_please_login toast is shown.
        if (BoardRules.hasEmptyCell(GameViewModelHolder.get().houses)) {
            updateLoading(true)
            // Loading is cleared on both success and error, so the flag cannot stay on after the
            // call ends; an error posts no event and leaves assets unchanged.
            launch(
                block = { ApiService.get().buyBuilding(RequestBodies.buyBuilding(code), buildRequestParams()).apiResult().data },
                onSuccess = {
                    updateLoading(false)
                    postEvent(id, 2)
                    UserAssets.update(it.assetsVO)
                },
                onError = {
                    updateLoading(false)
                }
            )
        } else Toasts.show(AppUtils.string(R.string.tip_please_login))
    }

    fun addBuilding(id: Int) {
        if (BoardRules.hasEmptyCell(GameViewModelHolder.get().houses)) {
            // The count is read, raised by one and written back, with no network call.
            GamePrefs.setBuildingCount(id, GamePrefs.buildingCount(id) + 1)
            postEvent(id, 3)
        } else {
            Toasts.show(AppUtils.string(R.string.tip_please_login))
        }
    }

    /**
     * BuildingAction.Buy passes its id to buyWithDiamond first and its code second.
     */
    fun handleAction(action: BuildingAction) {
        when (action) {
            is BuildingAction.PostEvent -> postEvent(action.id(), action.type())
            is BuildingAction.Buy -> buyWithDiamond(action.id(), action.code())
            is BuildingAction.Add -> addBuilding(action.id())
        }
    }

    // Fills the list with the building ids 1 to 168
    fun initBuildingIds() {
        val list = mutableListOf<Int>()
        for (i in 1..168) {
            list.add(i)
        }
        // Clearing first keeps the list at exactly 168 entries even if this runs again.
        buildingIds.clear()
        buildingIds.addAll(list)
    }

    fun postEvent(id: Int, type: Int) {
        // Every build event passes true as its second value; only id and type vary, such as 2
        // after a diamond purchase and 3 after an add.
        GameViewModelHolder.get().handleAction(GameAction.Build(id, true, type))
    }

    fun updateLoading(loading: Boolean) {
        StateUpdater.update(uiState) { withLoading(loading) }
    }
}
