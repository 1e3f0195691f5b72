package com.belbetro.myminicity.ui.building.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.hn
import androidx.core.jl
import androidx.core.kb
import androidx.core.l5
import androidx.core.mf0
import androidx.core.oc
import androidx.core.p90
import androidx.core.q5
import androidx.core.ql
import androidx.core.u40
import androidx.core.xc0
import androidx.core.y30

import com.belbetro.myminicity.R
import com.belbetro.myminicity.base.viewmodel.BaseViewModel

@StabilityInferred(parameters = 0)
class BuildingViewModel : BaseViewModel() {
    val uiState: MutableState<q5> by lazy { mutableStateOf(q5()) }
    val buildingIds: SnapshotStateList<Int> by lazy { mutableStateListOf() }

    val buildingIdList: List<Int>
        get() = buildingIds

    val readOnlyUiState: State<q5>
        get() = uiState

    init {
        initBuildingIds()
    }

    fun buyWithDiamond(id: Int, code: Int) {
        if (hn.k(ql.b.b().houses)) {
            // Loading is cleared on both success and error, so a failed purchase never leaves it
            // set; only success posts event type 2.
            updateLoading(true)
            launch(
                block = { u40.e.i().g(y30.d(code), buildRequestParams()).apiResult().data },
                onSuccess = {
                    updateLoading(false)
                    postEvent(id, 2)
                    mf0.h(it.assetsVO)
                },
                onError = {
                    updateLoading(false)
                }
            )
        } else xc0.b(kb.c(R.string.tip_please_login))
    }

    fun addBuilding(id: Int) {
        if (hn.k(ql.b.b().houses)) {
            // The stored value for id rises by one before event type 3 is posted.
            oc.Y(id, oc.u(id) + 1)
            postEvent(id, 3)
        } else {
            xc0.b(kb.c(R.string.tip_please_login))
        }
    }

    /**
     * l5.a passes b() to buyWithDiamond as the id and a() as the code, the reverse of l5.c, whose
     * a() is the id.
     */
    fun handleAction(action: l5) {
        when (action) {
            is l5.c -> postEvent(action.a(), action.b())
            is l5.a -> buyWithDiamond(action.b(), action.a())
            is l5.b -> addBuilding(action.a())
        }
    }

    // Fills the list with the building ids 1 to 168
    fun initBuildingIds() {
        val list = mutableListOf<Int>()
        for (i in 1..168) {
            list.add(i)
        }
        // Clearing first keeps repeated calls from duplicating ids, so the list always ends as
        // exactly 1 to 168.
        buildingIds.clear()
        buildingIds.addAll(list)
    }

    fun postEvent(id: Int, type: Int) {
        ql.b.b().handleAction(jl.e(id, true, type))
    }

    fun updateLoading(loading: Boolean) {
        p90.a(uiState) { a(loading) }
    }
}
