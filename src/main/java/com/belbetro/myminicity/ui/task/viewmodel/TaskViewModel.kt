package com.belbetro.myminicity.ui.task.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiService
import androidx.core.onSignedIn
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.task.TaskDotBean

/** The task entry's red dot: a new task or an unclaimed reward, as the server reports it. */
class TaskViewModel : BaseViewModel() {
    private val state = mutableStateOf(TaskDotBean())
    fun taskState(): State<TaskDotBean> = state

    init {
        onSignedIn {
            launch(
                block = { ApiService.get().taskDot(buildRequestParams()).apiResult().data },
                onSuccess = { state.value = it },
                showToast = false
            )
        }
    }
}
