/*
 * Flow body that emits all House rows read through LitePal as one list.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import com.belbetro.myminicity.config.bean.House
import kotlinx.coroutines.flow.FlowCollector
import org.litepal.LitePal

val HouseListLoader: suspend FlowCollector<List<House>>.() -> Unit = {
    emit(LitePal.findAll(House::class.java))
}
