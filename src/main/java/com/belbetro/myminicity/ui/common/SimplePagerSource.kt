package com.belbetro.myminicity.ui.common

import androidx.core.a80
import androidx.paging.PagingSource
import androidx.paging.PagingState

class SimplePagerSource : PagingSource<Any, Any>() {
    override fun getRefreshKey(state: PagingState<Any, Any>): Any? = a80.a(null)

    override suspend fun load(params: LoadParams<Any>): LoadResult<Any, Any> {
        // A null result from a80.b becomes an IllegalArgumentException, so load never returns
        // null.
        return a80.b<Any, Any>(null)(params)
            ?: throw IllegalArgumentException("one of pagingSource or loadData must not null")
    }
}
