/*
 * Red-dot flags for the task entry, filled from the server's answer.
 */
package com.belbetro.myminicity.http.bean.task

data class TaskDotBean(val hasNewTask: Boolean = false, val hasReward: Boolean = false)
